/*
 * Binds Tehui products to item_tehui_zhuanqu rows showing a thumbnail, the name, the price, the
 * freight text and a buyer count. The thumbnail URL is a fixed host prefix plus getThumbnailUrl,
 * and it is set as the ImageView's tag before loading. AsyncImageLoader either returns a cached
 * drawable at once or calls back later. The callback looks the view up by that tag in listView, so
 * the image only lands on a row still showing that URL. Views are cached in a Holder set as the
 * row tag.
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
import com.aldevex.bean.Tehui;
import com.aldevex.utils.AsyncImageLoader;

import java.util.List;

public class TehuiZhuanquAdapter extends ArrayAdapter<Tehui>{
	private static final String TAG = "QungouZhuanquAdapter";
	
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	private Context context;
	
	public TehuiZhuanquAdapter(Activity activity, List<Tehui> imageAndTexts,ListView listView){
		super(activity,0,imageAndTexts);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		inflater = activity.getLayoutInflater();
		context = activity;
	}
	
	public View getView(final int position,View convertView,ViewGroup parent){
		Holder holder = null;
		if(convertView==null){
		    convertView = inflater.inflate(R.layout.item_tehui_zhuanqu, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_tehui_zhuanqu_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_tehui_zhuanqu_tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.item_tehui_zhuanqu_tv_price);
			holder.tv_yn_by = (TextView) convertView.findViewById(R.id.item_tehui_zhuanqu_tv_yn_by);
			holder.tv_count = (TextView) convertView.findViewById(R.id.item_tehui_zhuanqu_tv_buy_count);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		
		Tehui shopInfo = getItem(position);
		String imageUrl=shopInfo.getThumbnailUrl();
		// getThumbnailUrl is treated as a path appended to the fixed host, with no empty check
		// before loading.
		String imUrl="http://api.carservice.example"+imageUrl;
		Log.i(TAG, "打印："+imUrl);
		// Tagging before the load lets the callback find this view by URL. Once the row is
		// recycled and retagged, the lookup no longer matches and a late image is dropped.
		holder.img.setTag(imUrl);
		
		Drawable cachedImage = asyncImageLoader.loadDrawable(context,imUrl, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
				Log.i(TAG, "Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
				if (imageViewByTag != null && imageDrawable!=null) {
					imageViewByTag.setImageDrawable(imageDrawable);
					
					}
			}
		});
		// When there is no cached drawable, the placeholder shows until the callback replaces it.
		if (cachedImage == null) {
			holder.img.setImageResource(R.drawable.details_car);
		}else{
			holder.img.setImageDrawable(cachedImage);
			
			}
		holder.tv_name.setText(""+shopInfo.getProductName());
		// Two decimals, formatted with the default locale; for example, 9.5 shows as ¥9.50.
		holder.tv_price.setText("¥"+String.format("%.2f", shopInfo.getLowestSalePrice()));	
		holder.tv_yn_by.setText(shopInfo.getFreightActual());
		// The buyer count is followed by a fixed suffix.
		holder.tv_count.setText(shopInfo.getBuyerCount()+"人付款");
		
		return convertView;
	}
	
	static class Holder{
		ImageView img;
		TextView tv_name;
		TextView tv_price;
		TextView tv_yn_by;
		TextView tv_count;
	}

}
