/*
 * Lists the user's coupons, one row per Coupon, showing id, shop name, expiry, a status label,
 * card number and add time. getView inflates my_coupon_list_item only when it is given no recycled
 * row, and it keeps the six views in a Holder tag. Every bind rewrites all six views, so a
 * recycled row shows nothing of its previous coupon.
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

/**
 *  优惠券有关：我的优惠券
 */
public class MycouponListAdapter extends ArrayAdapter<Coupon> {
	private LayoutInflater inflater;
	private Context context;

	private ListView listView;

	private static final String TAG = "MycouponListAdapter";

	public MycouponListAdapter(Activity activity, List<Coupon> ncwList,
			ListView listView) {
		// Passes 0 as the layout resource because rows are always inflated in getView.
		super(activity, 0, ncwList);
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_coupon_list_item, null);
			holder = new Holder();

			holder.shop_name = (TextView) convertView
					.findViewById(R.id.my_coupon_item_shop_name);
			holder.id = (TextView) convertView
					.findViewById(R.id.my_coupon_item_id);
			holder.endtime = (TextView) convertView
					.findViewById(R.id.my_coupon_item_endtime);
			holder.mark = (TextView) convertView.findViewById(R.id.my_coupon_item_mark);

			holder.cardno = (TextView) convertView.findViewById(R.id.my_coupon_cardno);

			holder.addtime = (TextView) convertView.findViewById(R.id.my_coupon_addtime);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (Holder) convertView.getTag();
		}

		final Coupon nearContactWash = this.getItem(position);
		
		holder.id.setText(nearContactWash.getId());
		holder.shop_name.setText(nearContactWash.getShop_name());
		// The end datetime string passes through Util.StringToDateeee before it is displayed.
		holder.endtime.setText(Util.StringToDateeee(nearContactWash
				.getEnd_datetime()));

		// Only codes "0" to "3" set a label. For any other code the label is cleared, so a
		// recycled row shows no label of another coupon.
		if("0".equals(nearContactWash.getMark())){
			holder.mark.setText("未消费");
		}else if("1".equals(nearContactWash.getMark())){
			holder.mark.setText("消费中");
		}
		else if("2".equals(nearContactWash.getMark())){
			holder.mark.setText("已消费");
		}
		else if("3".equals(nearContactWash.getMark())){
			holder.mark.setText("已过期");
		}
		else{
			// A null mark also lands here, because every comparison calls equals on the literal
			// rather than on the mark.
			holder.mark.setText("");
		}
	
		holder.cardno.setText(nearContactWash.getCardno());
		holder.addtime.setText(nearContactWash.getAddtime());

		
		return convertView;
	}

	static class Holder {
		// 送优惠券的商家名
		TextView shop_name;
		// 优惠券id
		TextView id;
		// 优惠券有效期
		TextView endtime;
		// 优惠券的状态
		TextView mark;
		/**
		 * The card number and add time are shown as the raw strings the coupon holds.
		 */
		TextView cardno;
		TextView addtime;	
	}
	
}
