/*
 * Adapter for a brand list from the server that shows names only. A letter header, computed by
 * PinyinComparator.letterOf, appears above the first brand whose letter differs from the one
 * before it.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Brand;
import com.aldevex.utils.PinyinComparator;

import java.util.List;

/**
 * 品牌列表（服务器），每个字母的第一项显示字母
 */
public class BrandpinpaiListAdapter extends ArrayAdapter<Brand> {
	private LayoutInflater inflater;

	/**
	 * The first parameter only feeds the superclass; the inflater comes from the second.
	 */
	public BrandpinpaiListAdapter(Activity context, List<Brand> list, Activity activity) {
		super(context, 0, list);
		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brand_pinpai_list_item, null);
			holder = new Holder();
			holder.catalog = (TextView) convertView.findViewById(R.id.brand_pinpai_list_item_catalog);
			holder.title = (TextView) convertView.findViewById(R.id.brand_pinpai_list_item_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Brand brand = getItem(position);
		String letter = PinyinComparator.letterOf(brand);
		// The previous item's letter is computed again on every bind. Headers group correctly only
		// when the list is sorted by that letter, so B, B, C show headers at 0 and 2.
		if (position == 0 || !letter.equals(PinyinComparator.letterOf(getItem(position - 1)))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(letter);
		} else {
			// Hidden explicitly because a recycled row may still show a header.
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(brand.getName());
		return convertView;
	}

	static class Holder {
		TextView catalog, title;
	}
}
