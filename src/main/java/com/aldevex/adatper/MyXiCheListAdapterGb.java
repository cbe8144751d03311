/*
 * Binds a list of XiChe coupons into rows of my_xiche_list_item_gb, one row per item. getView
 * inflates a row only when no recycled view is offered, and keeps the row's TextViews in a Holder
 * set as the view's tag, along with the pay-type label's original colours. Each call then fills in
 * shop name, id, vehicle type and price, and maps the flag to a label; for flag 4 it also picks a
 * colour.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.XiChe;

import java.util.List;

public class  MyXiCheListAdapterGb extends ArrayAdapter<XiChe> {
	
	private static final String TAG = "MyXiCheListAdapter";
	
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	
	public MyXiCheListAdapterGb(Activity activity, List<XiChe> xcList,ListView listView) {
		super(activity, 0,xcList);
		this.listView = listView;
		inflater =activity.getLayoutInflater();
		context = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_xiche_list_item_gb,null);
			holder = new Holder();
			holder.shop_name = (TextView)convertView.findViewById(R.id.my_xiche_item_shopname_gb);
			holder.id = (TextView)convertView.findViewById(R.id.my_xiche_item_id_gb);
			holder.price = (TextView)convertView.findViewById(R.id.my_xiche_item_price_gb);
			holder.ptype = (TextView)convertView.findViewById(R.id.my_xiche_item_paytype_gb);
			// Captured once, at inflation and before any colour change, so every later bind can
			// restore the layout's own colours.
			holder.ptypeDefaultColors = holder.ptype.getTextColors();
			holder.batch_name = (TextView)convertView.findViewById(R.id.my_xiche_item_batchname_gb);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		XiChe coupon = getItem(position);
		holder.id.setText(coupon.getId());
		holder.shop_name.setText(coupon.getShop_name());
		holder.batch_name.setText(coupon.getCarLeixing());
		holder.price.setText("¥" + coupon.getSave_money());
		int ccType = coupon.getFlag();
		String ccctype = "";
		// Reset first because a recycled row may still carry the blue or grey set for an earlier
		// flag-4 item; flags 0, 2 and 3 rely on this reset. Flag 1, or any flag not listed, gets
		// an empty label.
		holder.ptype.setTextColor(holder.ptypeDefaultColors);
		if(ccType == 0){
			ccctype = "优惠券";
		}else if(ccType == 2){
			ccctype = "洗车券";
		}else if(ccType == 3){
			ccctype = "立即支付";
		}else if(ccType == 4){
			// With flag 4, appraisal 1 or 2 picks both label and colour; any other appraisal
			// leaves an empty label in the layout's default colour.
			int appraisal = coupon.getAppraisal();
			if(appraisal == 1){
				ccctype = "去评价";
				// The colour is read from the activity's base context; the cast holds because an
				// Activity is a ContextWrapper.
				holder.ptype.setTextColor(((ContextWrapper)context).getBaseContext().getResources().getColor(R.color.lanse));
			}else if(appraisal == 2){
				ccctype = "已评价";
				holder.ptype.setTextColor(((ContextWrapper)context).getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
			}
		}
		holder.ptype.setText(ccctype);
		
		return convertView;
	}
	
	static class Holder {
		TextView id;
		TextView shop_name;
		TextView batch_name;
		TextView price;
		TextView ptype;
		ColorStateList ptypeDefaultColors;
	}
}
