/*
 * Binds Rewiew items into rows of item_merchant_list_rewiew, showing the id, either the name or a
 * masked phone, the time, the intro and three scores, each with a text prefix. Views are cached in
 * a Holder set as the row tag, so a recycled row only has its text rebound.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Rewiew;

import java.util.List;

public class RewiewAdatper extends ArrayAdapter<Rewiew>{
	
	private LayoutInflater inflater;
	
	/**
	 * The listView argument is accepted but not kept.
	 */
	public RewiewAdatper(Activity activity, List<Rewiew> imageAndTexts,ListView listView){
		
		super(activity,0,imageAndTexts);
		
		inflater = activity.getLayoutInflater();
		
	}
	
	public View getView(final int position,View convertView,ViewGroup parent){
		Holder holder = null;
		if(convertView==null){
		    convertView = inflater.inflate(R.layout.item_merchant_list_rewiew, null);
			holder = new Holder();
			holder.id = (TextView) convertView.findViewById(R.id.shop_lr_id);
			holder.phone = (TextView) convertView.findViewById(R.id.shop_lr_phone);
			holder.time = (TextView) convertView.findViewById(R.id.shop_lr_time);
			holder.intro = (TextView) convertView.findViewById(R.id.shop_lr_intro);
			holder.xjb_score = (TextView) convertView.findViewById(R.id.shop_lr_xjb_score);
			holder.fwtd_score = (TextView) convertView.findViewById(R.id.shop_lr_fwtd_score);
			holder.czgf_score = (TextView) convertView.findViewById(R.id.shop_lr_czgf_score);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		
		
		Rewiew shopInfo = getItem(position);
		holder.id.setText(shopInfo.getId());
		String phoneStr = shopInfo.getPhone();
		String nameStr = shopInfo.getName();
		// Phones of 7 or more characters keep the first three characters and everything from index
		// 7 on, with the four characters between them replaced by asterisks; for example,
		// 13812345678 becomes 138****5678. Shorter values are shown unmasked.
		if(phoneStr.length()>=7){
			phoneStr = phoneStr.substring(0,3)+"****"+phoneStr.substring(7,phoneStr.length());
		}
		// The phone is shown only when the name is exactly empty; any non-empty name takes
		// precedence.
		if("".equals(nameStr)){
			holder.phone.setText(phoneStr);
		}else{
			holder.phone.setText(nameStr);
		}
		holder.time.setText(shopInfo.getTime());	
		holder.intro.setText(shopInfo.getIntro());
		holder.xjb_score.setText("价格:"+shopInfo.getXjb_score());
		holder.fwtd_score.setText("服务:"+shopInfo.getFwtd_score());
		holder.czgf_score.setText("操作规范:"+shopInfo.getCzgf_score());
		
		return convertView;
	}
	
	/**
	 * The fields are private, yet getView can still use them because Holder is nested in the same
	 * top-level class.
	 */
	static class Holder{
		private TextView id;
		private TextView phone;
		private TextView time;
		private TextView intro;
		private TextView xjb_score;
		private TextView fwtd_score;
		private TextView czgf_score;
		
	}

}
