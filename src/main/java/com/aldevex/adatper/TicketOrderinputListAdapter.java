/*
 * Lists the passengers for order entry, one row each with id, name, certificate type and
 * certificate number, read from a TicketPerson. Rows are recycled through a Holder kept as the
 * view's tag, so view lookups happen only when a row is first inflated.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.TicketPerson;

import java.util.List;

/**
 * 个人
 */
public class TicketOrderinputListAdapter extends ArrayAdapter<TicketPerson> {

	@SuppressWarnings("unused")
	private static final String TAG = "TicketOrderinputListAdapter";

	private ListView listView;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * The list becomes the backing data, and the activity supplies the inflater.
	 */
	public TicketOrderinputListAdapter(Activity activity,List<TicketPerson> ncwList,	ListView listView) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ticket_orderinput_person, null);

			holder = new Holder();
			
			holder.id = (TextView) convertView.findViewById(R.id.item_ticket_orderinput_person_tv_id);
			holder.name = (TextView) convertView.findViewById(R.id.item_ticket_orderinput_person_tv_name);
			holder.zjlx = (TextView) convertView.findViewById(R.id.item_ticket_orderinput_person_tv_zjlx);
			holder.zjhm = (TextView) convertView.findViewById(R.id.item_ticket_orderinput_person_tv_zjhm);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		TicketPerson ticketPerson = getItem(position);
		
		// The id and the certificate number are concatenated into strings before setText, while
		// the name and the certificate type are set as returned.
		holder.id.setText(""+ticketPerson.getId());
		holder.name.setText(ticketPerson.getPassengerName());
		holder.zjlx.setText(ticketPerson.getCertType());
		holder.zjhm.setText(""+ticketPerson.getCertNo());
		
		return convertView;
	}

	/**
	 * Cached text views for one passenger row.
	 */
	private class Holder {
		private TextView id,name,zjlx,zjhm;
	}
}
