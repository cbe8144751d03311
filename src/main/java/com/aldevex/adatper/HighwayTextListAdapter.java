/*
 * Shows Coupon items in a ListView as rows of the hightway_text_list_item layout, each with the
 * shop name and the add time as given. A new row is inflated only when no recycled view is passed,
 * and its two text views are cached in a Holder set as the view's tag.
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

public class HighwayTextListAdapter extends ArrayAdapter<Coupon> {
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	private static final String TAG = "HighwayTextListAdapter";

	public HighwayTextListAdapter(Activity activity, List<Coupon> ncwList,
			ListView listView) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row keeps the Holder made when it was inflated, so findViewById runs once per
		// row view, not once per bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hightway_text_list_item,
					null);
			holder = new Holder();
			holder.text = (TextView) convertView
					.findViewById(R.id.hightway_text_text);
			holder.time = (TextView) convertView
					.findViewById(R.id.hightway_text_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Coupon coupon = getItem(position);
		holder.text.setText(coupon.getShop_name());
		holder.time.setText(coupon.getAddtime());
		return convertView;
	}

	static class Holder {
		TextView text;
		TextView time;
	}
}
