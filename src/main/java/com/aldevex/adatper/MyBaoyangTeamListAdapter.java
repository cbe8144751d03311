/*
 * Shows Coupon items with the same my_baoyang_coupon_list_item layout and view ids as
 * MyBaoyangCouponListAdapter: id, shop name, end time via Util.StringToDateeee, and the raw mark.
 * It differs from that adapter only in logging each row's end time before formatting it. Row views
 * are recycled, with child views cached in a Holder set as the view's tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Coupon;
import com.aldevex.utils.Util;

import java.util.List;

public class MyBaoyangTeamListAdapter extends ArrayAdapter<Coupon> {
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	private static final String TAG = "MyBaoyangTeamListAdapter";

	public MyBaoyangTeamListAdapter(Activity activity, List<Coupon> ncwList,
			ListView listView) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new row view pays for inflation and the four findViewById calls; a recycled one
		// hands back its Holder via getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_baoyang_coupon_list_item,
					null);
			holder = new Holder();
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.my_baoyang_coupon_item_shop_name);
			holder.id = (TextView) convertView
					.findViewById(R.id.my_baoyang_coupon_item_id);
			holder.endtime = (TextView) convertView
					.findViewById(R.id.my_baoyang_coupon_item_endtime);
			holder.mark = (TextView) convertView
					.findViewById(R.id.my_baoyang_coupon_item_mark);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Coupon coupon = getItem(position);
		holder.id.setText(coupon.getId());
		holder.shop_name.setText(coupon.getShop_name());
		
		// The end time is logged as the raw string, before StringToDateeee formats it for the row.
		Log.i(TAG, "endTime:"+coupon.getEnd_datetime());
		holder.endtime.setText(Util.StringToDateeee(coupon.getEnd_datetime()));
		holder.mark.setText(coupon.getMark());
		return convertView;
	}

	static class Holder {
		TextView shop_name;
		TextView id;
		TextView endtime;
		TextView mark;
	}
}
