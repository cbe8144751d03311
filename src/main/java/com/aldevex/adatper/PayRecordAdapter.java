/*
 * Shows payment records in item_person_yue rows, binding id, amount, time and type. getView
 * inflates a row only when no recycled row is offered, and keeps the row's TextViews in a Holder
 * set as the view's tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.PayRecord;
import com.aldevex.utils.Util;

import java.util.List;

public class PayRecordAdapter extends ArrayAdapter<PayRecord>{
	
	private LayoutInflater inflater;
	
	public PayRecordAdapter(Activity activity, List<PayRecord> accountList,ListView yueListView) {
		super(activity, 0,accountList);
		inflater =activity.getLayoutInflater();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_person_yue,null);
			holder = new Holder();
			holder.id = (TextView)convertView.findViewById(R.id.accma_item_id);
			holder.yue = (TextView)convertView.findViewById(R.id.accma_item_yue);
			holder.time = (TextView)convertView.findViewById(R.id.accma_item_time);
			holder.type = (TextView)convertView.findViewById(R.id.accma_item_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		PayRecord accountYue = getItem(position);
		holder.id.setText(accountYue.getId());
		// Concatenating 元 makes a String, so setText shows the amount as text.
		holder.yue.setText(accountYue.getMoney()+"元");
		// The raw added date is passed through Util.StringToDateeee, and its result is what is
		// shown.
		holder.time.setText(Util.StringToDateeee(accountYue.getAdddate()));
		holder.type.setText(accountYue.getOtype());
		return convertView;
	}
	
	/**
	 * The tag cast in getView relies on every inflated row carrying this Holder.
	 */
	private class Holder {
		private TextView id,yue,time,type;
	}
}
