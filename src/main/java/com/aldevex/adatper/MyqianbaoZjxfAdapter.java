/*
 * Binds IdAndText records to item_myqianbao_zjxf rows of two text views, reusing rows through a
 * Holder tag.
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
import com.aldevex.bean.IdAndText;

import java.util.List;

/**
 *  钱包有关：最近洗车
 */
public class MyqianbaoZjxfAdapter extends ArrayAdapter<IdAndText> {
	private LayoutInflater inflater;
	private Context context;

	private ListView listView;

	private static final String TAG = "CustomerDetailListAdapter";

	public MyqianbaoZjxfAdapter(Activity activity,List<IdAndText> ncwList,
			ListView listView) {
		// Passes 0 as the layout resource because getView inflates the row layout itself.
		super(activity, 0, ncwList);
		this.listView = listView;
		this.inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflates only when the list offers no recycled row to reuse.
			convertView = inflater.inflate(R.layout.item_myqianbao_zjxf, null);
			holder = new Holder();

			holder.tv_ordertime = (TextView) convertView
					.findViewById(R.id.item_myhb_zjxf_tv_time);
			holder.tv_business = (TextView) convertView
					.findViewById(R.id.item_myhb_zjxf_tv_shopname);

			
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (Holder) convertView.getTag();
		}

		final IdAndText nearContactWash = this.getItem(position);
		// The view looked up as the time view is filled from getEndPrice and the shop-name view
		// from getText, so these two getters alone decide what each row shows.
		holder.tv_ordertime.setText(nearContactWash.getEndPrice());
		holder.tv_business.setText(nearContactWash.getText());

		
		return convertView;
	}

	static class Holder {
		TextView tv_ordertime;
		TextView tv_business;
	}
}
