package com.aldevex.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Pingjia;

import java.util.List;

/**
 * 评价的回复列表
 */
public class CustomerPingjiaRepliesListAdapter extends ArrayAdapter<Pingjia> {
	private LayoutInflater inflater;

	public CustomerPingjiaRepliesListAdapter(Activity activity, List<Pingjia> list, ListView listView) {
		super(activity, 0, list);
		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_replies, null);
		}
		Pingjia clerk = getItem(position);
		((TextView) convertView.findViewById(R.id.item_replies_name)).setText(clerk.getShopToUser() == 1 ? "商家回复：" : "我的回复：");
		((TextView) convertView.findViewById(R.id.item_replies_content)).setText(clerk.getContent());
		((TextView) convertView.findViewById(R.id.item_replies_datetime)).setText(clerk.getCreateTime());
		return convertView;
	}
}
