/*
 * Binds each QueryResult push message to a push_msg_item row showing its plate, time and content,
 * recycling rows through a Holder kept in the view tag. The row background alternates between two
 * colours based on the message's num field rather than its list position.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.QueryResult;

import java.util.List;

public class PushMsgItemListAdapter extends ArrayAdapter<QueryResult> {
	private static final String TAG = "PushMsgItemListAdapter";
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	
	public PushMsgItemListAdapter(Activity activity, List<QueryResult> qrList, ListView listView) {
		super(activity, 0, qrList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.push_msg_item, null);
			
			holder = new Holder();
			holder.llay_logo = (LinearLayout)convertView.findViewById(R.id.push_msg_item_llay_logo);
			holder.llay_all = (LinearLayout)convertView.findViewById(R.id.push_msg_item_llay_all);
			holder.tv_cph = (TextView)convertView.findViewById(R.id.push_msg_item_tv_cph);
			holder.tv_time = (TextView)convertView.findViewById(R.id.push_msg_item_tv_time);
			holder.tv_content = (TextView)convertView.findViewById(R.id.push_msg_item_tv_content);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}							
		
		// Each call rewrites all three text fields, so nothing from a recycled row's earlier item
		// stays visible in them.
		QueryResult queryResult = getItem(position);
		
		holder.tv_cph.setText(queryResult.getPlate());
		holder.tv_time.setText(queryResult.getTime());
		holder.tv_content.setText(queryResult.getContet());
		
		int i_num = queryResult.getNum();
		// An odd num such as 3 gives the adc_bg_qian colour and an even one such as 4 gives
		// adc_bg_shen. A negative odd num yields -1 under Java's %, matching neither branch, so a
		// recycled row keeps its earlier background.
		if (1 == (i_num % 2)) {
			holder.llay_all.setBackgroundResource(R.color.adc_bg_qian);
		} else if ( i_num % 2 == 0) {
			holder.llay_all.setBackgroundResource(R.color.adc_bg_shen);
		}
		
		return convertView;
	}
	
	/**
	 * Views found once per inflated row and reused on each rebind.
	 */
	static class Holder {
		LinearLayout llay_logo;
		LinearLayout llay_all;
		TextView tv_cph;
		TextView tv_time;
		TextView tv_content;
	}

}
