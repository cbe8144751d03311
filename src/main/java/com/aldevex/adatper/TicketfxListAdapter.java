/*
 * Binds a list of TicketFxInfo records to ListView rows. Each row is inflated from
 * item_ticket_fx_list only when no recycled view is passed in, and its four TextViews are cached
 * in a Holder stored as the row's tag, so a reused row skips the findViewById lookups.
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
import com.aldevex.bean.TicketFxInfo;
import com.aldevex.utils.Util;

import java.util.List;

public class TicketfxListAdapter extends ArrayAdapter<TicketFxInfo>{
	
	private static final String TAG = "TicketfxListAdapter";
	private ListView listView;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Passing 0 as the layout resource is workable because getView is overridden and inflates its
	 * own layout instead of the ArrayAdapter default.
	 */
	public TicketfxListAdapter(Activity context, List<TicketFxInfo> ncwList, ListView listView){
		super(context, 0, ncwList);
		this.listView = listView;
		this.inflater = context.getLayoutInflater();
		this.context = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		Holder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_ticket_fx_list, null);
			holder = new Holder();
			holder.id=(TextView)convertView.findViewById(R.id.item_ticket_fx_list_tv_id);
			holder.price=(TextView)convertView.findViewById(R.id.item_ticket_fx_list_tv_price);
			holder.time=(TextView)convertView.findViewById(R.id.item_ticket_fx_list_tv_date);
			holder.city=(TextView)convertView.findViewById(R.id.item_ticket_fx_list_tv_city);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		TicketFxInfo item = getItem(position);
		// Concatenating with "" hands setText a String whatever type the id and product getters
		// return, and a null reference shows as the text null.
		holder.id.setText(""+item.getId());
		holder.price.setText(item.getReturnMoney());
		holder.time.setText(Util.StringToDateStrr(item.getCreateTime()));
		holder.city.setText(""+item.getProduct());
		return convertView;
	}
	
	private class Holder{
		private TextView id,city,price,time;
	}
	

}
