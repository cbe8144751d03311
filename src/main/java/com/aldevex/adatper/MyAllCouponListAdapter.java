/*
 * Shows Coupon items as rows of the my_all_coupon_list_item layout, with shop name, batch name, a
 * yen-prefixed saving and a status label derived from the item's mark. Rows are recycled, and
 * their four text views are found once and held in a Holder kept as the view's tag.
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

public class MyAllCouponListAdapter extends ArrayAdapter<Coupon> {
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	private static final String TAG = "MyAllCouponListAdapter";

	public MyAllCouponListAdapter(Activity activity, List<Coupon> ncwList,
			ListView listView) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_all_coupon_list_item,
					null);
			holder = new Holder();
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.my_all_coupon_list_item_shop_name);
			holder.batch_name = (TextView) convertView
					.findViewById(R.id.my_all_coupon_list_item_batch_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.my_all_coupon_list_item_price);
			holder.status = (TextView) convertView
					.findViewById(R.id.my_all_coupon_list_item_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Coupon coupon = getItem(position);
		holder.shop_name.setText(coupon.getShop_name());
		holder.batch_name.setText(coupon.getBatch_name());
		// For example, a save money of 20 shows as "¥20".
		holder.price.setText("¥" + coupon.getSave_money());
		String mark = coupon.getMark();
		// Starting from "" means any mark other than "0" or "2", "1" included, clears the status
		// text on a reused row instead of keeping the last item's label.
		String str_statue = "";
		// Mark "0" maps to the not-consumed label and "2" to the consumed label; equals is called
		// on the literal, so a null mark matches neither and throws nothing.
		if ("0".equals(mark)) {
			str_statue = "未消费";
		} else if ("2".equals(mark)) {
			str_statue = "已消费";
		}
		holder.status.setText(str_statue);
		return convertView;
	}

	static class Holder {
		TextView shop_name;
		TextView batch_name;
		TextView price;
		TextView status;
	}
}
