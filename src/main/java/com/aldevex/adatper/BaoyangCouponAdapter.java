/*
 * Binds each coupon record to a recycled list row showing its id, name, stock, remaining time,
 * price and purchase count. Text views are looked up once per inflated row and kept in a Holder
 * stored as the view's tag, so recycled rows skip the lookups. Remaining time comes from the
 * current date and the record's end datetime, both turned into milliseconds through Util, then
 * split into whole days and leftover whole hours.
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
import com.aldevex.bean.BaoyangCoupon;
import com.aldevex.utils.Util;

import java.util.Date;
import java.util.List;

public class BaoyangCouponAdapter extends ArrayAdapter<BaoyangCoupon>
{

	private LayoutInflater inflater;
	private ListView listView;
	private static final String TAG = "BaoyangCouponAdapter";
	private Context context;

	public BaoyangCouponAdapter(Activity activity,
			List<BaoyangCoupon> imageAndTexts, ListView listView)
	{
		// The resource id passed to ArrayAdapter is 0 because getView is overridden and inflates
		// its own layout.
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Holder holder;
		// Inflate only when the list has no row to recycle; the tag set below is what the else
		// branch reads back, so every row this adapter returns carries a Holder.
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.baoyang_coupon_item_wordlist, null);
			holder = new Holder();
			holder.id = (TextView) convertView
					.findViewById(R.id.by_coupon_item_tv_id);
			holder.name = (TextView) convertView
					.findViewById(R.id.by_coupon_item_tv_name);
			holder.kucunliang = (TextView) convertView
					.findViewById(R.id.by_coupon_item_tv_kcl);
			holder.shengyushijian = (TextView) convertView
					.findViewById(R.id.by_coupon_item_tv_sysj);
			holder.jiage = (TextView) convertView
					.findViewById(R.id.by_coupon_item_tv_xj);
			holder.goumailiang = (TextView) convertView
					.findViewById(R.id.by_coupon_item_tv_gml);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		BaoyangCoupon baoyangCoupon = getItem(position);
		// Appending an empty string turns the value into a String, so setText receives text
		// whatever type the getter returns.
		holder.id.setText(baoyangCoupon.getId() + "");
		holder.name.setText(baoyangCoupon.getBatch_name() + "");
		holder.kucunliang.setText("库存量：" + baoyangCoupon.getStock_number());
		Date date = Util.GetDate();
		Long nowMinutes = date.getTime();
		Long endMinutes = Util.StringToDat(baoyangCoupon.getEnd_datetime())
				.getTime();
		Log.i(TAG, "nowMinutes:" + nowMinutes + "  endMinutes:" + endMinutes);
		// Difference in milliseconds, for example 2 days, 5 hours and 30 minutes is 192,600,000;
		// dividing by 86,400,000 gives 2 days, and the remaining 19,800,000 divided by 3,600,000
		// gives 5 hours, integer division dropping the 30 minutes.
		Long timeCha = endMinutes - nowMinutes;
		Long tianshuCha = timeCha / (1000 * 60 * 60 * 24);
		Log.i(TAG, "timeCha:" + timeCha + "天数差：" + tianshuCha);
		long xiaoshiCha = (timeCha - (tianshuCha * (1000 * 60 * 60 * 24)))
				/ (1000 * 60 * 60);
		Log.i(TAG, "xiaoshiCha:" + xiaoshiCha);
		holder.shengyushijian
				.setText("还剩" + tianshuCha + "天" + xiaoshiCha + "小时");
		holder.jiage.setText("¥" + baoyangCoupon.getSave_money());
		holder.goumailiang.setText(baoyangCoupon.getTrade() + "人已购");
		return convertView;
	}

	static class Holder
	{
		TextView id; // 优惠券ID
		TextView name; // 优惠券名称
		TextView kucunliang;// 库存量
		TextView shengyushijian;// 剩余时间
		TextView jiage; // 优惠券抵扣价格
		TextView goumailiang;// 购买量
	}

}
