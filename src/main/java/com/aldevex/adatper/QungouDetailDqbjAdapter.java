/*
 * Shows Qungou items in item_qungou_detail_dqbj rows with an originate id, a supplier name and a
 * current price. getView inflates a row only when no recycled row is offered, and caches the three
 * TextViews in a Holder set as the view's tag. All three are bound again on every call.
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
import com.aldevex.bean.Qungou;

import java.util.List;

public class QungouDetailDqbjAdapter extends ArrayAdapter<Qungou> {
	private static final String TAG = "QungouDetailDqbjAdapter";
	
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	
	public QungouDetailDqbjAdapter(Activity activity, List<Qungou> imageAndTexts, ListView listView) {
		super(activity, 0,imageAndTexts);
		this.listView = listView;
		inflater =activity.getLayoutInflater();
		context = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_qungou_detail_dqbj,null);
			holder = new Holder();
			holder.tv_num = (TextView)convertView.findViewById(R.id.item_qungou_detail_dqbj_num);
			holder.tv_name = (TextView)convertView.findViewById(R.id.item_qungou_detail_dqbj_name);
			holder.tv_price = (TextView)convertView.findViewById(R.id.item_qungou_detail_dqbj_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		Qungou baoyang = getItem(position);
		// Prefixing "" makes a String, so the id is shown as text; an int passed alone would be
		// used as a resource id.
		holder.tv_num.setText(""+baoyang.getOriginateID());
		holder.tv_name.setText(baoyang.getSupplierName());
		// The price gets a ¥ prefix, e.g. 25 shows as ¥25.
		holder.tv_price.setText("¥"+baoyang.getCurrentPrice());
		return convertView;
	}
	
	static class Holder {
		TextView tv_num,tv_name,tv_price;
	}
}
