/*
 * Binds each maintenance item record to a recycled list row showing its name, brand and actual
 * price, with the image view always hidden. Views are found once per inflated row and cached in a
 * Holder kept as the view tag.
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
import com.aldevex.bean.Baoyangxiang;

import java.util.List;

/**
 * 
 * 保养项目列表
 * 
 */
public class BaoyangxiangAdapter extends ArrayAdapter<Baoyangxiang>
{

	private LayoutInflater inflater;
	private ListView listView;
	private static final String TAG = "BaoyangxiangAdapter";
	private Context context;

	public BaoyangxiangAdapter(Activity activity,
			List<Baoyangxiang> imageAndTexts, ListView listView)
	{
		// Resource id 0 is passed because getView inflates its own row layout.
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Holder holder;
		if (convertView == null)
		{
			convertView = inflater
					.inflate(R.layout.baoyangxiang_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView
					.findViewById(R.id.byx_item_tv_name);
			holder.note = (TextView) convertView
					.findViewById(R.id.byx_item_tv_note);
			holder.bibao = (ImageView) convertView
					.findViewById(R.id.byx_item_img_bibao);
			holder.price = (TextView) convertView
					.findViewById(R.id.byx_item_tv_price);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		Baoyangxiang baoyang = getItem(position);
		holder.name.setText(baoyang.getItemname());
		// Leading and trailing whitespace is removed from the brand before display.
		String strBrand = baoyang.getItem_brand().trim();
		holder.note.setText(strBrand);
		holder.price.setText("¥" + baoyang.getActualPrice());
		// The image is set to GONE on every bind, so no row shows it and it takes no space.
		holder.bibao.setVisibility(View.GONE);
		return convertView;
	}

	static class Holder
	{
		TextView name; // 保养名称
		TextView note; // 品牌
		TextView price; // 价格
		ImageView bibao; // 图片
	}

}
