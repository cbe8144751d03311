/*
 * Shows XiChe items as rows of the my_xiche_list_item layout, with id, shop name, a status label
 * mapped from the mark, card number and the add time formatted by Util.StringToDateeee. Rows are
 * recycled, and their five text views are cached in a Holder stored as the view's tag.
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
import com.aldevex.utils.Util;

import java.util.List;

public class MyXiCheListAdapter extends ArrayAdapter<XiChe> {
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	private static final String TAG = "MyXiCheListAdapter";

	public MyXiCheListAdapter(Activity activity, List<XiChe> xcList,
			ListView listView) {
		super(activity, 0, xcList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A row is inflated and its children looked up only when the list gives no recycled view;
		// otherwise the Holder is read from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_xiche_list_item,
					null);
			holder = new Holder();
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.my_xiche_item_shop_name);
			holder.id = (TextView) convertView
					.findViewById(R.id.my_xiche_item_id);
			holder.mark = (TextView) convertView
					.findViewById(R.id.my_xiche_item_mark);
			holder.cardno = (TextView) convertView
					.findViewById(R.id.my_xiche_item_cardno);
			holder.addtime = (TextView) convertView
					.findViewById(R.id.my_xiche_item_addtime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		XiChe coupon = getItem(position);
		holder.id.setText(coupon.getId());
		holder.shop_name.setText(coupon.getShop_name());
		// Marks "0", "1" and "2" map to the not-consumed, in-progress and consumed labels; equals
		// is called on the literal, so a null mark falls through without throwing.
		if("0".equals(coupon.getMark())){
			holder.mark.setText("未消费");
		}else if("1".equals(coupon.getMark())){
			holder.mark.setText("消费中");
		}else if("2".equals(coupon.getMark())){
			holder.mark.setText("已消费");
		}else{
			// Any other mark, null included, clears the text, so a reused row shows no stale
			// status.
			holder.mark.setText("");
		}
		// The card number is shown as given, with no formatting.
		holder.cardno.setText(coupon.getCardno());
		holder.addtime.setText(Util.StringToDateeee(coupon.getAddtime()));
		return convertView;
	}

	static class Holder {
		TextView shop_name;
		TextView id;
		TextView mark;
		TextView cardno;
		TextView addtime;
	}
}
