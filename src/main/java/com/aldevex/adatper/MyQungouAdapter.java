/*
 * Shows Hongbao items as rows of the item_my_hongbao layout. Each row has a picture chosen by
 * channel, an overlay image toggled by the bool flag, the id, the type name, a validity line and
 * the batch name. The flag is fixed at construction and applies to every row alike. Rows are
 * recycled, with their six child views cached in a Holder stored as the view's tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Hongbao;
import com.aldevex.utils.Util;

import java.util.List;

public class MyQungouAdapter extends ArrayAdapter<Hongbao> {
	Boolean bool;
	private LayoutInflater inflater;
	private Context context;
	private ListView listView;
	private static final String TAG = "MyHongbaoAdapter";

	/**
	 * bool must not be null, since getView unboxes it for each row.
	 */
	public MyQungouAdapter(Activity activity, List<Hongbao> xcList,
			ListView listView, Boolean bool) {
		super(activity, 0, xcList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
		this.bool = bool;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_hongbao, null);
			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_my_hongbao_img);
			holder.img_ysy = (ImageView) convertView
					.findViewById(R.id.item_my_hongbao_img_ysy);
			holder.id = (TextView) convertView
					.findViewById(R.id.item_my_hongbao_id);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_my_hongbao_tv_name);
			holder.yxq = (TextView) convertView
					.findViewById(R.id.item_my_hongbao_tv_yxq);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_my_hongbao_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Hongbao hongbao = getItem(position);
		// Both branches set visibility, so a reused row follows the current flag.
		if (bool) {
			holder.img_ysy.setVisibility(View.VISIBLE);
		} else {
			holder.img_ysy.setVisibility(View.GONE);
		}
		int channel = hongbao.getChannel();
		// Channels 1, 2 and 3 each pick a drawable; any other value sets no image, so the view
		// keeps whatever it held.
		if (1 == channel) {
			holder.img.setImageResource(R.drawable.hongbao_xi);
		} else if (2 == channel) {
			holder.img.setImageResource(R.drawable.hongbao_yang);
		} else if (3 == channel) {
			holder.img.setImageResource(R.drawable.hongbao_piao);
		}
		holder.id.setText(hongbao.getId() + "");
		holder.name.setText(hongbao.getTypeName());
		int isId = hongbao.getIsValId();
		// With isValId 1, the line shows the validity label, then the start and end dates through
		// Util.StringToDateStr joined by "至"; with 0, it shows getValidDate as it is; any other
		// value leaves the text unchanged.
		if (1 == isId) {
			holder.yxq.setText("有效期："
					+ Util.StringToDateStr(hongbao.getValidStart()) + "至"
					+ Util.StringToDateStr(hongbao.getValidEnd()));
		} else if (isId == 0) {
			holder.yxq.setText("有效期：" + hongbao.getValidDate());
		}
		holder.content.setText(hongbao.getBatchName());
		return convertView;
	}

	static class Holder {
		ImageView img;
		ImageView img_ysy;
		TextView name;
		TextView yxq;
		TextView id;
		TextView content;
	}
}
