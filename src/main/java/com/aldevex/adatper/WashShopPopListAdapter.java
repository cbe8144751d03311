/*
 * Renders IdAndText entries as list rows from wash_shop_pop_item, putting each entry's text, type
 * id and id into three text views, with the type-id view hidden. A constructor flag decides
 * whether every row shows the child-indicator image. A stored index picks the one row whose name
 * is drawn in the lanse colour, while the rest use the regular title colour. The list, the flag
 * and the selection are fixed at construction, since no member here changes them.
 */
package com.aldevex.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.IdAndText;

import java.util.List;

public class WashShopPopListAdapter extends BaseAdapter{
	private Context context;                            //运行上下文
	private int i_postion;
	private List<IdAndText> itemList;
	private Boolean showChild ;
	/**
	 * showChild shows or hides the child-indicator image on every row; in_postin is the selected row
	 * index, or -1 when none is selected.
	 */
	public WashShopPopListAdapter(Context context,List<IdAndText> item,boolean showChild,int in_postin){
		this.context = context;                       
		this.itemList=item;   
		this.showChild = showChild;
		this.i_postion = in_postin;
	}
	
	@Override
	public int getCount() {
		// The list is used as passed in, so changes made to it by the caller show up in the count.
		return itemList.size(); 
	}

	@Override
	public Object getItem(int position) {
		return  itemList.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused
		final  Datalist  d = new Datalist();
		View view = LayoutInflater.from(context).inflate(R.layout.wash_shop_pop_item,null);
		d.mNameTextView = (TextView) view.findViewById(R.id.name);
		d.countTextView =(TextView)view.findViewById(R.id.count);
		d.id = (TextView)view.findViewById(R.id.id);
		d.mImage = (ImageView)view.findViewById(R.id.haschild);
		d.mNameTextView.setText(itemList.get(position).getText());
		d.countTextView.setText(itemList.get(position).getTypeId());
		d.id.setText(itemList.get(position).getId());
		if (showChild ) {
			d.mImage.setVisibility(View.VISIBLE);
		}else {
			d.mImage.setVisibility(View.GONE);
		}
		// The count view is hidden on every row, so the type id it holds is set but not displayed.
		d.countTextView.setVisibility(View.GONE);
		
		// With -1 no position can match, because positions start at 0, so the inner comparison
		// alone would give the same colours. For example, with the index 2, only row 2 turns
		// lanse.
		if (i_postion == -1) {
			d.mNameTextView.setTextColor(context.getResources().getColor(R.color.all_big_biaoti_color)); 
		}else{
			if (position == i_postion) {
				d.mNameTextView.setTextColor(context.getResources().getColor(R.color.lanse)); 
			}else {
				d.mNameTextView.setTextColor(context.getResources().getColor(R.color.all_big_biaoti_color)); 
			} 
		}
		  return  view;
	}
	
	/**
	 * Holds one row's views; it is created on each call and never set as a tag, so nothing is
	 * carried over between calls.
	 */
	private class Datalist {
	
	    public  TextView mNameTextView;           //标题
	 
	    public ImageView mImage;
	    public TextView countTextView;
	    public TextView id;
	}
}
