/*
 * Binds a list of Yewu items to grid cells inflated from item_washmain_grid, reusing recycled
 * cells through a Holder stored as the view tag. Each cell shows the item's name, then either a
 * "敬请期待" notice when its product count is zero or a starting price formatted to two decimals. The
 * divider line is hidden on the cell whose position equals the item's getLength() minus one, so
 * each item must carry the list length for the last cell to lose its divider.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Yewu;

import java.util.List;

public class WashMainGridAdapter extends ArrayAdapter<Yewu> {
	private LayoutInflater inflater;
	private static final String TAG = WashMainGridAdapter.class.getSimpleName();
	private GridView gridView;
	private Context context;

	/**
	 * Caches the cell's views once at inflation, so a recycled cell skips the findViewById
	 * lookups.
	 */
	static class Holder {
		TextView text;
		TextView num;
		TextView tv_jgts;
		LinearLayout lline;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public WashMainGridAdapter(Activity activity,
			List<Yewu> imageAndTexts,
			GridView gridView) {
		// getView below inflates its own layout, so it does not use the resource id passed here.
		super(activity, 0, imageAndTexts);
		this.gridView = gridView;
		inflater = activity.getLayoutInflater();
		context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_washmain_grid, null);
			holder = new Holder();
			holder.text = (TextView)convertView.findViewById(R.id.item_washmain_grid_text);
			holder.num = (TextView)convertView.findViewById(R.id.item_washmain_grid_num);
			holder.tv_jgts = (TextView)convertView.findViewById(R.id.item_washmain_grid_jgts);
			holder.lline = (LinearLayout)convertView.findViewById(R.id.item_washmain_grid_line);
			// Storing the holder as the tag lets the else branch recover it when the grid hands
			// this view back.
			convertView.setTag(holder);
		
		} else {
			holder = (Holder) convertView.getTag();
		}

		Yewu mainMenus = getItem(position);
		holder.text.setText(mainMenus.getName());
		holder.num.setText(mainMenus.getProductCount()+"");
		int i_count = mainMenus.getProductCount();
		// A count of zero switches the label to the notice in the secondary title colour; any
		// other count shows the price in the price colour.
		if(i_count == 0){
			holder.tv_jgts.setText("敬请期待");
			holder.tv_jgts.setTextColor(context.getResources().getColor(R.color.all_biaoti_two_color));
			holder.num.setVisibility(View.GONE);
		}else {
			// For example, a start price of 25.5 gives "¥25.50起".
			holder.tv_jgts.setText("¥"+String.format("%.2f", mainMenus.getStartPrice())+"起");
			holder.tv_jgts.setTextColor(context.getResources().getColor(R.color.pricecolor));
			holder.num.setVisibility(View.GONE);
		}
		
		
		// For example, getLength() 6 gives 5, so only position 5 hides its divider; every other
		// cell sets it visible again, because a recycled view may still have it hidden from an
		// earlier use.
		int i_length = mainMenus.getLength() - 1;
		Log.i(TAG, "length:"+i_length+" position:"+position);
		if(i_length == position){
			holder.lline.setVisibility(View.GONE);
			Log.i(TAG, "111");
		}else {
			holder.lline.setVisibility(View.VISIBLE);
			Log.i(TAG, "222");
		}

		return convertView;
	}
}
