/*
 * Lists saved passengers, each with a checkbox and an edit button. Selection lives in the caller's
 * isCheck array, indexed by list position. Each getView sets the checkbox from that array, and a
 * click on the checkbox writes the new state back, so the caller can read which passengers are
 * chosen. The edit button opens TicketAddPersonActivity with that row's passenger.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.activity.TicketAddPersonActivity;
import com.aldevex.bean.TicketPerson;
import com.aldevex.utils.Util;

import java.util.List;

public class TicketSelectPersonListAdapter extends ArrayAdapter<TicketPerson> {

	private static final String TAG = "TicketSelectPersonListAdapter";

	private ListView listView;
	private LayoutInflater inflater;
	private Context context;
	
	private int count;
	private boolean[] isCheck;

	/**
	 * isCheck is kept by reference, so writes here show up in the caller's array, and it needs an
	 * entry for every list position. count is stored as given.
	 */
	public TicketSelectPersonListAdapter(Activity activity,List<TicketPerson> ncwList,	ListView listView,int count,boolean []isCheck) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context = activity;
		this.count=count;
		this.isCheck=isCheck;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int positionTemp=position;
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_person, null);

			holder = new Holder();
			
			holder.chb_chosse=(CheckBox)convertView.findViewById(R.id.item_select_chebox);
			holder.id = (TextView) convertView.findViewById(R.id.item_select_tv_id);
			holder.name = (TextView) convertView.findViewById(R.id.item_select_tv_name);
			holder.zjlx = (TextView) convertView.findViewById(R.id.item_select_tv_zjlx);
			holder.zjhm = (TextView) convertView.findViewById(R.id.item_select_tv_zjhm);
			holder.update=(Button)convertView.findViewById(R.id.item_select_btn_update);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		TicketPerson ticketPerson = getItem(position);
		// The state is set on every call, because a recycled row's checkbox still shows the state
		// of the position it last displayed.
		if(isCheck[position]){
			holder.chb_chosse.setChecked(true);
		}else{
			holder.chb_chosse.setChecked(false);
		}
		final Holder clickHolder =holder;
		// Each call replaces the old listener, so a recycled checkbox writes to the position it
		// now shows. The setChecked call above does not fire this click listener.
		holder.chb_chosse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickHolder.chb_chosse.isChecked()){
					isCheck[positionTemp]=true;
				}else{
					isCheck[positionTemp]=false;
				}					
			}
		});	
		holder.update.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:"+positionTemp);
				TicketPerson ticketPerson = getItem(positionTemp);
				Log.i(TAG, "name："+ticketPerson.getPassengerName());
				// The passenger and flag true travel as extras, and 10 is passed to Util.goEvent.
				// putExtra can take the TicketPerson only as a Serializable or a Parcelable. The
				// cast of context holds because the constructor stores an Activity.
				Intent intent=new Intent();
				intent.putExtra("flag", true);
				intent.putExtra("TicketPerson", ticketPerson);
				Util.goEvent(intent, (Activity)context, TicketAddPersonActivity.class, 10);
			}
		});		
		holder.id.setText(""+ticketPerson.getId());
		holder.name.setText(ticketPerson.getPassengerName());
		holder.zjlx.setText(ticketPerson.getCertType());
		holder.zjhm.setText(""+ticketPerson.getCertNo());
		return convertView;
	}

	/**
	 * Cached views for one row, including the checkbox and the edit button whose listeners are
	 * reset on every getView.
	 */
	private class Holder {
		private TextView id,name,zjlx,zjhm;
		private CheckBox chb_chosse;
		private Button update;
	}
}
