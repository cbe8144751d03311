/*
 * Shows Taocan items as rows of the item_my_taocan layout, filling name, state and order time from
 * the item's lgname, csname and createtime as given. Row views are recycled, with the three text
 * views found once and kept in a Holder set as the view's tag.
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
import com.aldevex.bean.Taocan;

import java.util.List;

public class MyTaocanAdapter extends ArrayAdapter<Taocan> {
	private LayoutInflater inflater;
	private Context context;
	private ListView listView;
	private static final String TAG = "MyTaocanAdapter";

	public MyTaocanAdapter(Activity activity, List<Taocan> xcList,
			ListView listView) {
		super(activity, 0, xcList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only new row views are inflated and searched; recycled ones return their cached Holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_taocan, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.item_my_taocan_order_name);
			holder.state = (TextView) convertView.findViewById(R.id.item_my_taocan_order_state);
			holder.orderTime = (TextView) convertView.findViewById(R.id.item_my_taocan_order_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Taocan taocan = getItem(position);
		
		// All three views are set on each bind, so nothing from an earlier item stays on a reused
		// row.
		holder.name.setText(taocan.getLgname());
		holder.state.setText(taocan.getCsname());
		holder.orderTime.setText(taocan.getCreatetime());
		return convertView;
	}
	static class Holder {
		TextView name;
		TextView state;//状态
		TextView orderTime;
	}
}
