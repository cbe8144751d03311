/*
 * Fills list rows from item_washcar_product_detail_pingjia with Pingjia reviews: the user name,
 * the content, the creation time, an overall score and three sub-scores. Rows are recycled through
 * a Holder stored as the view tag, so each row's views are looked up only when it is first
 * inflated. The overall score appears both as text and on a RatingBar. The bar value is made by
 * turning the score into a string and parsing it, so a score whose string form Float.parseFloat
 * rejects throws NumberFormatException while the row is bound.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Pingjia;

import java.util.List;

public class WashcarDetailPingjiaAdapter extends ArrayAdapter<Pingjia>{

    private ListView listView;
    private LayoutInflater inflater;
	private static final String TAG = "WashcarDetailPingjiaAdapter";
	private Context context;
	
	/**
	 * Each field matches one view id in the row layout; tv_servictscore holds the procedure score.
	 */
	static class Holder {
		TextView tv_username; 
		RatingBar rb_score;
		TextView tv_score;
		TextView tv_content;
		TextView tv_createtime;
		TextView tv_servictscore;
		TextView tv_qualityscore;
		TextView tv_pricescore; 
	}
   
	public WashcarDetailPingjiaAdapter(Activity activity, List<Pingjia> imageAndTexts,ListView listView ) { 
		// getView inflates its own layout, so it does not use the resource id passed here.
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context = activity;
	}
	
	 @Override
	 public View  getView(int position, View convertView, ViewGroup parent) {
		Holder holder; 
		if (convertView == null) { 
			convertView = inflater.inflate(R.layout.item_washcar_product_detail_pingjia, null);
			holder = new Holder();
			holder.tv_username = (TextView)convertView.findViewById(R.id.item_washcar_product_detail_tv_username);
	    	holder.rb_score = (RatingBar)convertView.findViewById(R.id.item_washcar_product_detail_rb_score);
			holder.tv_score = (TextView)convertView.findViewById(R.id.item_washcar_product_detail_tv_score);
			holder.tv_content = (TextView)convertView.findViewById(R.id.item_washcar_product_detail_tv_content);
			holder.tv_createtime = (TextView)convertView.findViewById(R.id.item_washcar_product_detail_tv_createtime);
			holder.tv_servictscore = (TextView)convertView.findViewById(R.id.item_washcar_product_detail_tv_servicescore);
			holder.tv_qualityscore = (TextView)convertView.findViewById(R.id.item_washcar_product_detail_tv_qualityscore);
			holder.tv_pricescore = (TextView)convertView.findViewById(R.id.item_washcar_product_detail_tv_pricescore); 
			// The tag lets later calls reuse these lookups through the else branch.
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		Pingjia pingjia = getItem(position);
		holder.tv_username.setText(pingjia.getUserName());
		holder.tv_score.setText(pingjia.getScore()+""); 
		holder.tv_content.setText(pingjia.getContent());
		// The time is shown exactly as getCreateTime() returns it, with no formatting here.
		holder.tv_createtime.setText(pingjia.getCreateTime());
		// Sub-scores are shown with labels for procedure, attitude and price, each followed by "分".
		holder.tv_servictscore.setText("操作规范："+pingjia.getServiceScore()+"分");
		holder.tv_qualityscore.setText("态度："+pingjia.getQualityScore()+"分");
		holder.tv_pricescore.setText("价格："+pingjia.getPriceScore()+"分");  
		// For example, getScore() 4 becomes "4" and then 4.0f; how many stars that fills depends
		// on the RatingBar's settings in the layout.
		holder.rb_score.setRating(Float.parseFloat(pingjia.getScore()+""));
        // This replaces the text set a few lines up, so a score of 4 ends up shown as "4分".
        holder.tv_score.setText(pingjia.getScore()+"分");

		return convertView;
	}  

	
}
