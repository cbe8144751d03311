/*
 * Shows Coupon items as rows of the my_baoyang_list_item layout, with id, shop name, batch name, a
 * yen-prefixed saving and the item's ctypename as status. Row views are recycled, and their five
 * text views are looked up once and kept in a Holder stored as the view's tag.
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

public class MyBaoyangListAdapter extends ArrayAdapter<Coupon> {
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	private static final String TAG = "MyBaoyangListAdapter";

	public MyBaoyangListAdapter(Activity activity, List<Coupon> ncwList,
			ListView listView) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when the list passes no recycled view; otherwise the Holder
		// saved with setTag is read back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_baoyang_list_item, null);
			holder = new Holder();
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.my_baoyang_list_item_shop_name);
			holder.id = (TextView) convertView
					.findViewById(R.id.my_baoyang_list_item_id);
			holder.batch_name = (TextView) convertView
					.findViewById(R.id.my_baoyang_list_item_batch_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.my_baoyang_list_item_price);
			holder.status = (TextView) convertView
					.findViewById(R.id.my_baoyang_list_item_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Coupon coupon = getItem(position);
		holder.id.setText(coupon.getId());
		holder.shop_name.setText(coupon.getShop_name());
		holder.batch_name.setText(coupon.getBatch_name());
		// For example, a save money of 35 shows as "¥35".
		holder.price.setText("¥" + coupon.getSave_money());
		// The status text comes from ctypename as it is, unlike MyAllCouponListAdapter, which
		// derives it from the mark.
		holder.status.setText(coupon.getCtypename());
		return convertView;
	}

	static class Holder {
		TextView shop_name;
		TextView id;
		TextView batch_name;
		TextView price;
		TextView status;
	}
}
