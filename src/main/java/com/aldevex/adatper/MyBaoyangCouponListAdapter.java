/*
 * Shows Coupon items as rows of the my_baoyang_coupon_list_item layout, with id, shop name, end
 * time and mark. The end time string passes through Util.StringToDateeee before display. The mark
 * is shown as given, unlike MyAllCouponListAdapter, which maps it to a label. Rows are recycled,
 * with child views cached in a Holder set as the view's tag.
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
import com.aldevex.utils.Util;

import java.util.List;

public class MyBaoyangCouponListAdapter extends ArrayAdapter<Coupon> {
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	private static final String TAG = "MyBaoyangCouponListAdapter";

	public MyBaoyangCouponListAdapter(Activity activity, List<Coupon> ncwList,
			ListView listView) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation and the four lookups run only for new row views; recycled ones give back their
		// Holder through getTag.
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
		// Every field is set on each bind, so a reused row shows nothing from a previous item.
		holder.id.setText(coupon.getId());
		holder.shop_name.setText(coupon.getShop_name());
		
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
