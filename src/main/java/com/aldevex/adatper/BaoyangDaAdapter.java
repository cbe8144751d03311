/*
 * Binds each maintenance package record to a recycled list row with its id, batch name, price, a
 * type label and an optional displacement. Rows cache their views in a Holder kept as the view
 * tag. The type label is chosen from the record's numeric ctype, and the displacement view is
 * hidden when there is no value.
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
import com.aldevex.bean.Baoyang;

import java.util.List;

/**
 * 
 * 保养大AdapterList
 * 
 */
public class BaoyangDaAdapter extends ArrayAdapter<Baoyang>
{

	private LayoutInflater inflater;
	private ListView listView;
	private static final String TAG = "BaoyangDaAdapter";
	private Context context;

	public BaoyangDaAdapter(Activity activity, List<Baoyang> imageAndTexts,
			ListView listView)
	{
		// Resource id 0 is passed because getView inflates its own row layout instead of using
		// ArrayAdapter's default.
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
			convertView = inflater.inflate(R.layout.baoyang_da_item_wordlist,
					null);
			holder = new Holder();
			holder.id = (TextView) convertView
					.findViewById(R.id.by_da_item_wl_id);
			holder.ba_name = (TextView) convertView
					.findViewById(R.id.by_da_item_wl_ba_name);
			holder.by_type = (TextView) convertView
					.findViewById(R.id.by_da_item_wl_bytype);
			holder.pailiang = (TextView) convertView
					.findViewById(R.id.by_da_item_wl_pailiang);
			holder.xianjia = (TextView) convertView
					.findViewById(R.id.by_da_item_wl_xianjia);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		Baoyang baoyang = getItem(position);
		holder.id.setText(baoyang.getId() + "");
		holder.ba_name.setText(baoyang.getBatch_name());

		holder.xianjia.setText("¥" + baoyang.getSava_money());
		int ctype = baoyang.getCtype();
		String type = "";
		// Codes 5 to 9 map to coupon, major maintenance, minor maintenance, cash coupon and other
		// package; any other code leaves the empty string, which also clears the label a recycled
		// row may still hold.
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
		String plStr = baoyang.getDeliverycapacity();
		// A null or empty displacement hides the view with GONE so it takes no space; visibility
		// is set in both branches because a recycled row may arrive in either state.
		if (plStr == null || plStr.equals(""))
		{
			holder.pailiang.setVisibility(View.GONE);
		} else
		{
			holder.pailiang.setText(plStr);
			holder.pailiang.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class Holder
	{
		TextView id; // 保养优惠券ID
		TextView ba_name; // 保养名称
		TextView by_type;// 保养类型,分为小,大,优惠券
		TextView pailiang; // 排量
		TextView xianjia; // 售卖价格
	}

}
