/*
 * Binds each Pingjia reply record to a row of the item_new_huifu layout, filling the shop image,
 * shop name, content, commented text and creation time. Rows are recycled through a Holder kept in
 * the view tag. The shop image comes from AsyncImageLoader: a cached drawable is shown at once,
 * otherwise a placeholder is shown and the callback later finds the row in the owning ListView by
 * its URL tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Pingjia;
import com.aldevex.utils.AsyncImageLoader;

import java.util.List;

public class NewHuifuListAdapter extends ArrayAdapter<Pingjia> {
	private static final String TAG = "NewHuifuListAdapter";
	private LayoutInflater inflater;
	/**
	 * The list that owns these rows; the image callback searches it by tag, so it must be the
	 * ListView this adapter is set on.
	 */
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	private Context context;
	
	public NewHuifuListAdapter(Activity activity, List<Pingjia> ncwList, ListView listView) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.asyncImageLoader = new AsyncImageLoader();
		context = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			// A new row is inflated only when there is no recycled view; its child views are
			// looked up once and kept in a Holder on the row's tag.
			convertView = inflater.inflate(R.layout.item_new_huifu, null);
			
			holder = new Holder();
			holder.img_logo = (ImageView) convertView
					.findViewById(R.id.item_new_huifu_img_logo);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.item_new_huifu_tv_username);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.item_new_huifu_tv_content);
			holder.tv_commentContent = (TextView) convertView
					.findViewById(R.id.item_new_huifu_tv_content_content);
			holder.tv_creattime = (TextView) convertView
					.findViewById(R.id.item_new_huifu_tv_creattime);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}							
		
		final Pingjia clerk = getItem(position);
		
		String imUrl = clerk.getShopImage();
		// Tagging the ImageView with its URL lets the callback find the row still showing this
		// item; a recycled row gets a new tag, so an image that arrives late for its old item no
		// longer matches.
		holder.img_logo.setTag(imUrl);
		
		Drawable cachedImage = asyncImageLoader.loadDrawable(context,imUrl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						Log.i(TAG, "Drawable cachedImage = asyncImageLoader.loadDrawable( )-->" );
						if (imageViewByTag != null && imageDrawable!=null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}				
					}
		});
		
		// loadDrawable returns null when the image is not cached yet; the placeholder then stays
		// until the callback sets the real image.
		if (null == cachedImage) {
			holder.img_logo.setImageResource(R.drawable.touxiang);
		} else {
			holder.img_logo.setImageDrawable(cachedImage);
		}
		
		holder.tv_user_name.setText(clerk.getShopName());
		holder.tv_content.setText(clerk.getContent());
		holder.tv_commentContent.setText(clerk.getCommentContent());
		holder.tv_creattime.setText(clerk.getCreateTime());
		return convertView;
	}
	
	static class Holder {
		ImageView img_logo;
		TextView tv_user_name;
		TextView tv_content;
		TextView tv_commentContent;
		TextView tv_creattime;
	}

}
