/*
 * Adapter for a brand list that loads each logo from assets and shows a letter header above the
 * first brand of each letter group.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Brand;
import com.aldevex.utils.ReadImageFromAssets;

import java.util.List;

/**
 * 品牌列表（本地assets），每个字母的第一项显示字母
 */
public class BrandListAdapter extends ArrayAdapter<Brand> {
	private LayoutInflater inflater;
	private Context context;

	public BrandListAdapter(Context context, List<Brand> list, Activity activity) {
		super(context, 0, list);
		this.context = context;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled through Holder, so the header's visibility must be set both ways
		// below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brand_list_item, null);
			holder = new Holder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Brand brand = getItem(position);
		// Comparing with the previous item assumes the list is ordered by letter: letters A, A, B
		// show headers at positions 0 and 2 only.
		if (position == 0 || !brand.getLetter().equals(getItem(position - 1).getLetter())) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(brand.getLetter());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		// The logo is decoded from assets/brand_images on every bind; nothing is cached here.
		holder.img.setImageBitmap(ReadImageFromAssets.getFromAssetsImag("brand_images/" + brand.getImg(), context));
		holder.title.setText(brand.getName());
		return convertView;
	}

	static class Holder {
		TextView catalog, title;
		ImageView img;
	}
}
