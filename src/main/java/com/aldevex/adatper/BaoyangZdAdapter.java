/*
 * Lists diagnosis result items, grouping consecutive items that share a name under one title. The
 * adapter holds the list it was given and answers count and item queries against it, treating a
 * null list as empty. Each row colors the suggestion text and picks an icon from the item's
 * status; the first row of each run of equal names shows the title and colors the group layout
 * from the item's cloStatus, other rows hide the title.
 */
package com.aldevex.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.BaoyangZd;

import java.util.List;

// 保养诊断结果
public class BaoyangZdAdapter extends BaseAdapter
{
	private static final String TAG = "BaoyangZdAdapter";
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * The same list object passed to the constructor, not a copy, so edits to it show after the
	 * list is refreshed.
	 */
	private List<BaoyangZd> mData;
	public BaoyangZdAdapter(Context pContext , List<BaoyangZd> pData)
	{
		mContext = pContext;
		mData = pData;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
		// Views are found once per inflated row and kept in a ViewHolder set as the tag, which
		// recycled rows read back.
		if(convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.baoyang_zd_result_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.by_zd_rlt_itm_title);
			viewHolder.pname =  (TextView)convertView.findViewById(R.id.by_zd_rlt_itm_pname);
			viewHolder.suggest = (TextView)convertView.findViewById(R.id.by_zd_rlt_itm_suggest);
			viewHolder.des = (TextView)convertView.findViewById(R.id.by_zd_rlt_itm_des);
			viewHolder.img= (ImageView)convertView.findViewById(R.id.by_zd_rlt_itm_img);
			viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.by_zd_rlt_itm_lay);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getItem returns Object, so the item is cast to its bean type.
		BaoyangZd itemEntity = (BaoyangZd) getItem(position);
		viewHolder.title.setText(itemEntity.getmName());
		viewHolder.pname.setText(itemEntity.getpName());
		viewHolder.suggest.setText(itemEntity.getSuggest());
		viewHolder.des.setText(itemEntity.getDescription());
		// Statuses "1", "2" and "3" each set a suggestion color and an icon; any other value
		// changes neither, so a recycled row keeps the color and icon it had.
		if(itemEntity.getStatus().equals("1"))
		{
			viewHolder.suggest.setTextColor(mContext.getResources().getColor(R.color.qingse));
			viewHolder.img.setImageResource(R.drawable.byzd_a);
		}else if(itemEntity.getStatus().equals("2"))
		{
			viewHolder.suggest.setTextColor(mContext.getResources().getColor(R.color.huangse));
			viewHolder.img.setImageResource(R.drawable.byzd_c);
		}else if(itemEntity.getStatus().equals("3"))
		{
			viewHolder.suggest.setTextColor(mContext.getResources().getColor(R.color.hongse));
			viewHolder.img.setImageResource(R.drawable.byzd_b);
		}
		
		// A row heads a group when needTitle is true; then the group layout background follows
		// cloStatus "3", "2" or "1", and any other value leaves the background from a recycled
		// row.
		if(needTitle(position))
		{
			if(itemEntity.getCloStatus().equals("3"))
			{
				viewHolder.layout.setBackgroundResource(R.color.hongse);
			}else if(itemEntity.getCloStatus().equals("2"))
			{
				viewHolder.layout.setBackgroundResource(R.color.huangse);
			}else if(itemEntity.getCloStatus().equals("1"))
			{
				viewHolder.layout.setBackgroundResource(R.color.qingse);
			}
			viewHolder.title.setVisibility(View.VISIBLE);
		}else {
			viewHolder.title.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	@Override
	public int getCount() 
	{
		// A null list is counted as empty rather than failing.
		return mData != null ? mData.size() : 0;
	}
	@Override
	public Object getItem(int position) 
	{
		// Returns null when there is no list or the position is at or past the count; needTitle
		// treats a null item as no title.
		return mData != null && position < getCount() ? mData.get(position) : null;
	}
	@Override
	public long getItemId(int position) 
	{
		// The item id is the position itself, so ids follow the current order of the list.
		return position;
	}
	private class ViewHolder
	{
		TextView title;
		TextView pname;
		TextView suggest;
		TextView des;
		ImageView img;
		LinearLayout layout;
	}
	// 与上一项名称不同时显示分组标题
	private boolean needTitle(int position) 
	{
		boolean result = true;
		if (position == 0) {
		}else
		{
			if (position < 0)
			{
				result = false;
			}else
			{
				BaoyangZd currentEntity = (BaoyangZd) getItem(position);
				BaoyangZd previousEntity = (BaoyangZd) getItem(position - 1);
				if (currentEntity == null || previousEntity == null)
					result = false;
				else {
					String currentTitle = currentEntity.getmName();
					String previousTitle = previousEntity.getmName();
					if (previousTitle == null || currentTitle == null)
						result = false;
					else if (currentTitle.equals(previousTitle))
						result = false;
				}
			}
		}
		return result;
	}
}
