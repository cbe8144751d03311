/*
 * Shows a list of Coupon records, one row each from item_washcar_shop_detail_coupon, and reuses
 * recycled rows through a Holder of four TextViews kept in the view tag. Each row gets the config
 * name, batch name, note, and a validity line built from the begin and end datetimes.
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
import com.aldevex.bean.Coupon;

import java.util.List;

public class WashcarDetailCouponAdapter extends ArrayAdapter<Coupon>{
	
	private static final String TAG = "WashcarDetailCouponAdapter";
	private ListView listView;
	private LayoutInflater inflater;
	private Context context;
	
	public WashcarDetailCouponAdapter(Activity context, List<Coupon> ncwList, ListView listView){
		super(context, 0, ncwList);
		this.listView = listView;
		this.inflater = context.getLayoutInflater();
		this.context = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		Holder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_washcar_shop_detail_coupon, null);
			holder = new Holder();
			holder.tv_type=(TextView)convertView.findViewById(R.id.item_washcar_shop_detail_coupon_tv_type);
			holder.tv_name=(TextView)convertView.findViewById(R.id.item_washcar_shop_detail_coupon_tv_name);
			holder.tv_content=(TextView)convertView.findViewById(R.id.item_washcar_shop_detail_coupon_tv_content);
			holder.tv_yxq=(TextView)convertView.findViewById(R.id.item_washcar_shop_detail_coupon_tv_yxq);		
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		Coupon item = getItem(position);
		// Only the config name goes through string concatenation, which turns any value, null
		// included, into text before setText.
		holder.tv_type.setText(""+item.getConfig_name());
		holder.tv_name.setText(item.getBatch_name());
		holder.tv_content.setText(item.getNote());
		// Both datetimes are inserted as returned, unformatted, with a hyphen between them after
		// the fixed label. A null end shows as null.
		holder.tv_yxq.setText("有效期:"+item.getBegin_datetime()+"-"+item.getEnd_datetime());
		
		return convertView;
	}
	
	private class Holder{
		private TextView tv_type,tv_name,tv_content,tv_yxq;
	}
	

}
