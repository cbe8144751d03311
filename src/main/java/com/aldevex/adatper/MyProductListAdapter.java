/*
 * Shows each purchased product as a row with service name, shop name, price and creation time, and
 * reuses recycled rows through a Holder kept in the view tag.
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
import com.aldevex.bean.XiChe;

import java.util.List;

/**
 *  已购买产品列表Adapter
 */
public class MyProductListAdapter extends ArrayAdapter<XiChe> {
	private LayoutInflater inflater;
	private Context context;

	private ListView listView;

	private static final String TAG = "MyProductListAdapter";

	public MyProductListAdapter(Activity activity, List<XiChe> xcList,
			ListView listView) {
		// Passes 0 as the layout resource because getView inflates item_my_product_list itself.
		super(activity, 0, xcList);
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_product_list, null);
			holder = new Holder();

			holder.tv_service_name = (TextView) convertView
					.findViewById(R.id.item_my_product_list_tv_service_name);
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.item_my_product_list_tv_shop_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.item_my_product_list_tv_service_price);
			holder.tv_tishi = (TextView) convertView
					.findViewById(R.id.item_my_product_list_tv_tishi);


			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (Holder) convertView.getTag();
		}

		final XiChe xiChe = this.getItem(position);

		holder.tv_service_name.setText(xiChe.getName());
		holder.tv_shop_name.setText(xiChe.getShop_name());
		// The total amount string is parsed with Double.valueOf and printed with two decimals
		// after a yuan sign, so "12.5" gives "¥12.50". A non-numeric value throws
		// NumberFormatException while the row is being bound.
		holder.tv_price.setText("¥" + String.format("%.2f", Double.valueOf(xiChe.getTotalAmount())));
		// The tip view shows the creation time string exactly as given, with no formatting.
		holder.tv_tishi.setText(xiChe.getCreateTime());

		return convertView;
	}

	static class Holder {
		// 已购买服务名称
		TextView tv_service_name;

		// 商家名称
		TextView tv_shop_name;

		// 服务价格
		TextView tv_price;

		// 提示
		TextView tv_tishi;
	}
}
