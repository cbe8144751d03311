/*
 * Binds each maintenance offer to a recycled list row with shop name, batch name, type label,
 * capacity list, distance, sale price and a struck-through original price. Views are looked up
 * once per inflated row and cached in a Holder kept as the view tag. The type label comes from the
 * numeric ctype, the capacity view is hidden when empty, and the distance is shown with one
 * decimal place and a KM suffix.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Baoyang;
import com.aldevex.utils.AsyncImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 保养列表
 * 
 */
public class BaoyangWordListAdapter extends ArrayAdapter<Baoyang>
{
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	private static final String TAG = "BaoyangWordListAdapter";
	private Context context;
	private ImageLoader imageLoader = null;

	public BaoyangWordListAdapter(Activity activity,
			List<Baoyang> imageAndTexts, ListView listView)
	{
		// Resource id 0 is passed because getView inflates its own row layout.
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		asyncImageLoader = new AsyncImageLoader();
		this.context = activity;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Holder holder;
		// New rows only: views are found and the strike-through set up once, then the Holder is
		// stored as the tag that recycled rows read back.
		if (convertView == null)
		{
			convertView = inflater
					.inflate(R.layout.baoyang_item_wordlist, null);
			holder = new Holder();
			holder.id = (TextView) convertView
					.findViewById(R.id.by_item_wl_id);
			holder.sp_name = (TextView) convertView
					.findViewById(R.id.by_item_wl_sp_name);
			holder.bac_name = (TextView) convertView
					.findViewById(R.id.by_item_wl_ba_name);
			holder.distc = (TextView) convertView
					.findViewById(R.id.by_item_wl_dst);
			holder.xianjia = (TextView) convertView
					.findViewById(R.id.by_item_wl_xianjia);
			holder.by_type = (TextView) convertView
					.findViewById(R.id.by_item_wl_bytype);
			holder.pailiang = (TextView) convertView
					.findViewById(R.id.by_item_wl_pailiang);
			holder.yuanjia = (TextView) convertView
					.findViewById(R.id.by_item_wl_yuanjia);
			// setFlags replaces every flag on this view's paint, so anti-aliasing is included to
			// keep text smooth; done once per inflated row because the paint stays with the
			// TextView through recycling.
			holder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);

			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		Baoyang baoyang = getItem(position);
		holder.id.setText(baoyang.getId() + "");
		holder.bac_name.setText(baoyang.getBatch_name());
		holder.sp_name.setText(baoyang.getShop_name());
		int ctype = baoyang.getCtype();
		String type = "";
		// Codes 5 to 9 each map to a fixed label; any other code yields an empty label, which also
		// clears text left on a recycled row.
		if (ctype == 5)
		{
			type = "优惠券";
		} else if (ctype == 6)
		{
			type = "大保养";
		} else if (ctype == 7)
		{
			type = "小保养";
		} else if (ctype == 8)
		{
			type = "现金券";
		} else if (ctype == 9)
		{
			type = "其他套餐";
		}
		holder.by_type.setText(type);

		String plStr = baoyang.getCapacity_list();
		// Null or empty capacity hides the view with GONE; both branches set visibility since a
		// recycled row may have been hidden or shown before.
		if (plStr == null || plStr.equals(""))
		{
			holder.pailiang.setVisibility(View.GONE);
		} else
		{
			holder.pailiang.setText(plStr);
			holder.pailiang.setVisibility(View.VISIBLE);
		}
		Double distance = baoyang.getDistance();
		// One decimal place, rounded, so a distance of 2.06 becomes "2.1KM" and 3.0 becomes
		// "3.0KM".
		holder.distc.setText(String.valueOf(String.format("%.1f", distance))
				+ "KM");
		holder.xianjia.setText("¥" + baoyang.getSava_money());
		// Original price uses the strike-through paint set when the row was inflated.
		holder.yuanjia.setText("¥" + baoyang.getOriginal_money());
		return convertView;
	}

	static class Holder
	{
		TextView sp_name; // 保养店名称
		TextView bac_name; // 保养名称
		TextView by_type;// 保养类型,分为小,大,优惠券
		TextView id; // 保养优惠券ID
		TextView distc; // 距离保留一位小数,如1.0KM或者2.1KM
		TextView pailiang; // 排量
		TextView xianjia; // 售卖价格
		TextView yuanjia; // 原价
	}

}
