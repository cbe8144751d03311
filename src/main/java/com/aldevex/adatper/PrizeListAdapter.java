/*
 * Shows each PrizeInfo as a row of show_prize_list_item with the prize name, phone and win date,
 * recycling rows through a Holder stored in the view tag. The claim button in each row is looked
 * up but always hidden, so rows only display data.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.PrizeInfo;

import java.util.List;

public class PrizeListAdapter extends ArrayAdapter<PrizeInfo>{
	private static final String TAG = "PrizeListAdapter";  
	
	private Dialog showdialog;
	
	private Activity context;
	
	private LayoutInflater inflater;
	
	private ListView listView;
	
	public PrizeListAdapter(Activity activity,List<PrizeInfo> Texts,ListView listView){
		super(activity,0,Texts);
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		this.context = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(null==convertView){
			convertView = inflater.inflate(R.layout.show_prize_list_item, null);

			holder = new Holder();
			holder.prize_Name = (TextView)convertView.findViewById(R.id.prize_Name);
			holder.prize_Phone = (TextView)convertView.findViewById(R.id.prize_Phone);
			holder.prize_Date = (TextView)convertView.findViewById(R.id.prize_Date);
			holder.getPrize = (Button)convertView.findViewById(R.id.getPrize);

			convertView.setTag(holder);
			
		}else {
			holder = (Holder)convertView.getTag();
		}
		
		PrizeInfo prizeInfo = this.getItem(position);
		holder.prize_Name.setText(prizeInfo.getPrizeName());
		holder.prize_Phone.setText(prizeInfo.getPhone());
		// A null win date gives an empty string instead of a NullPointerException; otherwise the
		// date object's toString form is shown.
		holder.prize_Date.setText((prizeInfo.getWinPrizeDate() == null)?"":prizeInfo.getWinPrizeDate().toString());
		// 隐藏领奖按钮
		holder.getPrize.setVisibility(View.GONE);
		// Logs each position as it is bound.
		Log.i("test", "position = "+position);

		return convertView;
	}
	
	/**
	 * Holds the four views looked up when a row is first inflated.
	 */
	static class Holder {
		TextView prize_Date;
		TextView prize_Name;
		TextView prize_Phone;
		Button  getPrize;
	}
}
