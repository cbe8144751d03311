/*
 * Lists PayRecord entries in rows inflated from item_xfmx, keeping their four TextViews in a
 * Holder set as the row tag so a recycled row is rebound without new lookups. Each row shows the
 * record id, the amount with 元 appended, a date from Util.StringToDateeee, and the otype value in
 * the shop-name view.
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

public class XfjlAdapter extends ArrayAdapter<PayRecord>{
	
	private LayoutInflater inflater;
	
	public XfjlAdapter(Activity context, List<PayRecord> accountList, ListView yueListView) {
		super(context, 0, accountList);
		this.inflater = context.getLayoutInflater();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_xfmx, null);
			holder = new Holder();
			
			holder.id = (TextView)convertView.findViewById(R.id.item_xfmx_id);
			holder.price = (TextView)convertView.findViewById(R.id.item_xfmx_price);	
			holder.time = (TextView)convertView.findViewById(R.id.item_xfmx_date);
			holder.shop_name = (TextView)convertView.findViewById(R.id.item_xfmx_shopname);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		PayRecord accountYue = getItem(position);
		holder.id.setText(accountYue.getId());
		// The unit is appended as text, so a money value of 25 displays as 25元.
		holder.price.setText(accountYue.getMoney()+"元");
		holder.time.setText(Util.StringToDateeee(accountYue.getAdddate()));
		holder.shop_name.setText(accountYue.getOtype());
		
		return convertView;
	}
	
	private class Holder{
		private TextView id,price,time,shop_name;
	}
}
