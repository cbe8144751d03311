/*
 * Fills item_select_hongbao rows from a list of Hongbao, showing the id, getBatchName and
 * getTypeName in three text views. The views are cached in a Holder set as the row tag, so
 * recycled rows skip the lookups.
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
import com.aldevex.bean.Hongbao;

import java.util.List;

public class SelectHongbaoAdapter extends ArrayAdapter<Hongbao>{
	
	private static final String TAG = "SelectHongbaoAdapter";
	
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	
	/**
	 * The activity supplies both the inflater and the stored context. The list is handed to
	 * ArrayAdapter, which serves getItem.
	 */
	public SelectHongbaoAdapter(Activity activity, List<Hongbao> xcList, ListView listView){
		super(activity,0,xcList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context = activity;
	}
	
	public View getView(int position,View convertView,ViewGroup parent){
		Holder holder = null;
		if(convertView==null){
		    convertView = inflater.inflate(R.layout.item_select_hongbao, null);
			holder = new Holder();
			holder.id = (TextView) convertView.findViewById(R.id.item_select_hongbao_id);
			holder.name = (TextView) convertView.findViewById(R.id.item_select_hongbao_name);
			holder.price = (TextView) convertView.findViewById(R.id.item_select_hongbao_price);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		
		Hongbao shopInfo = getItem(position);
		// Concatenating with an empty string passes text to setText. A bare int would select the
		// setText(int) overload, which treats the number as a string resource id.
		holder.id.setText(shopInfo.getId()+"");
		holder.name.setText(shopInfo.getBatchName());
		holder.price.setText(shopInfo.getTypeName());
		
		return convertView;
	}
	
	static class Holder{
		TextView id;
		TextView name;
		TextView price;
		
	}

}
