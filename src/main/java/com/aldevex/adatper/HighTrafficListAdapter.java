/*
 * Fills ListView rows from LukuangInfo items using the item_hightraffic layout. Each row's child
 * views are cached in a Holder stored as the view's tag, so recycled rows skip the lookups. Only
 * the first row shows the share view, and tapping it passes text built from that row's item to
 * Util.goEventt.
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
import com.aldevex.bean.LukuangInfo;
import com.aldevex.utils.Util;

import java.util.List;

public class HighTrafficListAdapter extends ArrayAdapter<LukuangInfo> {
	private LayoutInflater inflater;
	private Context context;
	private ListView listView;
	private static final String TAG = "BaoyangDaAdapter";
	public HighTrafficListAdapter(Activity activity, List<LukuangInfo> imageAndTexts,ListView listView) {
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// When no recycled row is given, one is inflated and its children are found once;
		// otherwise the cached Holder comes back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hightraffic, null);
			holder = new Holder();
			holder.id = (TextView) convertView.findViewById(R.id.item_hightraffic_tv_id);
			holder.date = (TextView) convertView.findViewById(R.id.item_hightraffic_tv_date);
			holder.content = (TextView) convertView.findViewById(R.id.item_hightraffic_tv_content);
			holder.imgshare = (TextView) convertView.findViewById(R.id.item_hightraffic_img_share);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Log.i(TAG, "position:"+position);
		// Both branches set visibility, since a recycled row once shown at position 0 would
		// otherwise keep its share view visible.
		if (position == 0) {
			holder.imgshare.setVisibility(View.VISIBLE);
		}else{
			holder.imgshare.setVisibility(View.GONE);
		}
		final LukuangInfo lukuangInfo = getItem(position);
		holder.id.setText(lukuangInfo.getNo()+"");
		holder.date.setText(Util.StringToTimesas(lukuangInfo.getAddtime()));
		holder.content.setText(lukuangInfo.getMessage());
		// The listener is replaced on each bind, so a reused row shares the item now at its
		// position, not an earlier one.
		holder.imgshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, name "A", no 3, message "jam" and addtime "t" give "A3jam t"; only
				// the time is set off by a space.
				Util.goEventt(context,lukuangInfo.getName()+lukuangInfo.getNo()+lukuangInfo.getMessage()+" "+lukuangInfo.getAddtime());
			}
		});
		return convertView;
	}

	static class Holder {
		TextView id;
		TextView date;
		TextView content;
		TextView imgshare;
	}
}
