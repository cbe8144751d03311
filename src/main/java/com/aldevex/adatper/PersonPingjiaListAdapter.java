/*
 * Binds each Pingjia review to a row showing the reviewer image and name, business and shop, three
 * scores as text and on RatingBars, the time, an edit link and a nested list of replies. getView
 * recycles rows through a Holder kept in the view tag and loads the user image through
 * AsyncImageLoader. It fills the nested MyListview with a CustomerPingjiaRepliesListAdapter, then
 * sizes it with setListViewHeightBasedOnChildren so every reply fits inside the outer row. The
 * edit link opens UpdatePingjiaActivity with the order id, scores and content as extras, and the
 * reply link opens PingjiaDetailActivity with the comment id.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldevex.activity.PingjiaDetailActivity;
import com.aldevex.activity.R;
import com.aldevex.activity.UpdatePingjiaActivity;
import com.aldevex.bean.Pingjia;
import com.aldevex.utils.AsyncImageLoader;
import com.aldevex.utils.Util;
import com.my.listview.MyListview;

import java.util.List;

public class PersonPingjiaListAdapter extends ArrayAdapter<Pingjia>  {
	private static final String TAG = "MainPingjiaListAdapter";
	private LayoutInflater inflater;
	/**
	 * Outer list whose attached children the image callback scans to place a loaded image.
	 */
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	private Context context;
	
	public PersonPingjiaListAdapter(Activity activity, List<Pingjia> ncwList, ListView listView) {
		super(activity, 0,ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.asyncImageLoader = new AsyncImageLoader();
		context = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy of position so the edit click listener can log it.
		final int index = position;
		Holder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_person_pingjia_all, null);
			
			holder = new Holder();
			holder.img_logo = (ImageView) convertView
					.findViewById(R.id.item_person_pingjia_all_img_logo);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.item_person_pingjia_all_tv_username);
			holder.tv_business = (TextView) convertView
					.findViewById(R.id.item_person_pingjia_all_tv_businessname);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.item_person_pingjia_all_tv_content);
			holder.tv_shopname = (TextView) convertView
					.findViewById(R.id.item_person_pingjia_all_tv_shopname);
			holder.rb_pricescore = (RatingBar) convertView
					.findViewById(R.id.item_person_pingjia_all_rb_pricescore);
			holder.rb_servicescore = (RatingBar) convertView
					.findViewById(R.id.item_person_pingjia_all_rb_servicescore);
			holder.rb_zhiliangscore = (RatingBar) convertView
					.findViewById(R.id.item_person_pingjia_all_rb_zhiliangscore);
			
			holder.tv_pricescore = (TextView) convertView
					.findViewById(R.id.item_person_pingjia_all_pricescore);
			holder.tv_servicescore = (TextView) convertView
					.findViewById(R.id.item_person_pingjia_all_servicescore);
			holder.tv_zhiliangscore = (TextView) convertView
					.findViewById(R.id.item_person_pingjia_all_zhiliangscore);
			
			holder.tv_creattime = (TextView) convertView
					.findViewById(R.id.item_person_pingjia_all_tv_creattime);
			holder.tv_xgpingjia = (TextView) convertView
					.findViewById(R.id.item_person_pingjia_all_tv_update);
			holder.tv_hf = (TextView) convertView
					.findViewById(R.id.item_person_pingjia_all_tv_hf);
			holder.llay_rep1 = (LinearLayout) convertView
					.findViewById(R.id.item_main_pingjia_all_llay_rep1);
			holder.listView = (MyListview) convertView
					.findViewById(R.id.item_main_pingjia_listview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}							
		
		final Pingjia clerk = getItem(position);
		
		String imUrl = clerk.getUserImage();
		// The URL is stored on the ImageView so the callback can tell whether a visible row still
		// shows this user's image.
		holder.img_logo.setTag(imUrl);
		
		Drawable cachedImage = asyncImageLoader.loadDrawable(context,imUrl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						Log.i(TAG, "Drawable cachedImage = asyncImageLoader.loadDrawable( )-->" );
						// Walks only the rows currently attached to the outer list and reads each
						// Holder from the row tag. A row whose image tag now holds another URL,
						// after recycling, is skipped, and several rows with the same URL all get
						// the image.
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object childTag = listView.getChildAt(i).getTag();
							if (childTag instanceof Holder) {
								ImageView imageViewByTag = ((Holder) childTag).img_logo;
								if (imageUrl != null && imageUrl.equals(imageViewByTag.getTag()) && imageDrawable!=null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						}				
					}
		});
		
		// A null result means the image is not cached yet, so the default avatar is shown until
		// the callback replaces it.
		if (null == cachedImage) {
			holder.img_logo.setImageResource(R.drawable.touxiang);
		} else {
			holder.img_logo.setImageDrawable(cachedImage);
		}
		
		holder.tv_user_name.setText(clerk.getUserName());
		holder.tv_business.setText(clerk.getBusinessName());
		holder.tv_shopname.setText(clerk.getShopName());
		holder.tv_content.setText(clerk.getContent());
		
		// Scores are shown as text with the unit 分 and below as RatingBar values; going through a
		// string means an int score of 4 becomes "4" and then 4.0f.
		holder.tv_pricescore.setText(clerk.getPriceScore() + "分");
		holder.tv_servicescore.setText(clerk.getServiceScore() + "分");
		holder.tv_zhiliangscore.setText(clerk.getQualityScore() + "分");

		holder.rb_pricescore.setRating(Float.parseFloat(clerk.getPriceScore() + "")); 
		holder.rb_servicescore.setRating(Float.parseFloat(clerk.getServiceScore() + "")); 
		holder.rb_zhiliangscore.setRating(Float.parseFloat(clerk.getQualityScore() + ""));

		
		holder.tv_creattime.setText(clerk.getCreateTime());
		// The edit link is shown only for reviews whose editable flag is set; the else branch
		// matters because a recycled row may still carry VISIBLE from an earlier item.
		boolean b_editable = clerk.getEditable();
		if (b_editable) {
			holder.tv_xgpingjia.setVisibility(View.VISIBLE);
		} else {
			holder.tv_xgpingjia.setVisibility(View.GONE);
		}
		
		// getReplies must return a non-null list, since size is called on it directly. A new
		// replies adapter is built on every bind, and the nested list's height is then set from
		// its items so all replies fit.
		List<Pingjia> pingjias = clerk.getReplies();
		int in_pj_length = pingjias.size();
		if (in_pj_length > 0) {
			CustomerPingjiaRepliesListAdapter adapter = new CustomerPingjiaRepliesListAdapter((Activity)context,pingjias,holder.listView);
			holder.listView.setAdapter(adapter);
			setListViewHeightBasedOnChildren(holder.listView);
			
			holder.llay_rep1.setVisibility(View.VISIBLE);
		} else {
			// With no replies the whole reply block is hidden; the nested list keeps whatever
			// adapter a recycled row had, but it is not shown.
			holder.llay_rep1.setVisibility(View.GONE);
		}
		
		// Values are copied into finals at bind time so each listener sends this row's data even
		// after the row is rebound. The + "" turns numeric scores into string extras, and a null
		// content becomes the text "null".
		final String str_orderid = clerk.getOrderId();
		final String str_serviceScore = clerk.getServiceScore() + "";
		final String str_priceScore = clerk.getPriceScore() + "";
		final String str_qualityScore = clerk.getQualityScore() + "";
		final String str_content = clerk.getContent() + "";
		
		// setOnClickListener replaces the listener a recycled row carried, so a click always acts
		// on the item bound last.
		holder.tv_xgpingjia.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Log.i(TAG, "adsa:"+index+ "  orderId:"+str_orderid);
				Log.i(TAG, "a:" + str_serviceScore 
						+ ",b:" + str_priceScore 
						+ ",c:" + str_qualityScore 
						+ ",d:" + str_content);
				Intent intent = new Intent();
				
				intent.putExtra("orderId", str_orderid);
				
				intent.putExtra("serviceScore", str_serviceScore);
				intent.putExtra("priceScore", str_priceScore);
				intent.putExtra("qualityScore", str_qualityScore);
				intent.putExtra("content", str_content);
				
				
				Util.goEvent(intent,context,UpdatePingjiaActivity.class);	
				
			}
		});
		
		final String str_commentId = clerk.getCommentId();
		final String str_username = clerk.getUserName();
		
		holder.tv_hf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.i(TAG, "commId:" + str_commentId + "  userName:" + str_username);
				
				Intent intent = new Intent();
				intent.putExtra("commentId", str_commentId);

				Util.goEvent(intent,context,PingjiaDetailActivity.class);		
			}
		});
				
		return convertView;
	}
	
	
	/**
	 * Measures every item the adapter produces with unspecified size, sums their heights and adds
	 * one divider between each pair, then writes the total into the list's layout params. For
	 * example, items of 40, 40 and 60 pixels with a 2-pixel divider give 140 + 2 × 2 = 144.
	 * Nothing changes if no adapter is set; the list must already have layout params, since they
	 * are read and changed in place.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter == null) { 
			return; 
		} 

		int totalHeight = 0; 
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目 
			// Passing null as the convert view makes the adapter build a fresh view for each item
			// just for measuring.
			View listItem = listAdapter.getView(i, null, listView); 
			listItem.measure(0, 0); // 计算子项View 的宽高 
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
		} 

		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		// With zero items the divider term would turn negative; in this class the method is
		// reached only when there is at least one reply.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
		// listView.getDividerHeight()获取子项间分隔符占用的高度 
		// params.height最后得到整个ListView完整显示需要的高度 
		listView.setLayoutParams(params); 
	}
	
/**
 * Views found once per inflated row and reused on each rebind.
 */
static class Holder {
		
		ImageView img_logo;
		TextView tv_user_name;
		TextView tv_business;
		TextView tv_shopname;
		TextView tv_content;
		TextView tv_xgpingjia;
		TextView tv_huifu;
		TextView tv_hf;
		RatingBar rb_pricescore;
		RatingBar rb_servicescore;
		RatingBar rb_zhiliangscore;
		TextView tv_pricescore;
		TextView tv_servicescore;
		TextView tv_zhiliangscore;
		
		
		TextView tv_creattime;
		LinearLayout llay_rep;
		LinearLayout llay_rep1;
		MyListview listView;
	}
}
