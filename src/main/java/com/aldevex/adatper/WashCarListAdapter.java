/*
 * Binds WashCar entries to item_wash_car_list rows: an image, the name, the sale price, a
 * struck-through market price, a rating bar with score text, the saving, sales, the address and
 * the distance. Images load through AsyncImageLoader, and the URL is set as the ImageView tag so
 * the callback can find the right row in listView. An empty URL shows the placeholder and starts
 * no load. Views are cached in a Holder set as the row tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.WashCar;
import com.aldevex.utils.AsyncImageLoader;

import java.util.List;

public class WashCarListAdapter extends ArrayAdapter<WashCar>{
	
	private static final String TAG = "WashCarListAdapter";
	
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	private Context context;
	
	public WashCarListAdapter(Activity activity, List<WashCar> imageAndTexts,ListView listView){
		super(activity,0,imageAndTexts);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		inflater = activity.getLayoutInflater();
		context = activity;
	}
	
	public View getView(final int position,View convertView,ViewGroup parent){
		Holder holder = null;
		if(convertView==null){
		    convertView = inflater.inflate(R.layout.item_wash_car_list, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_wash_car_list_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_wash_car_list_tv_name);
			holder.tv_salePrice = (TextView) convertView.findViewById(R.id.item_wash_car_list_tv_salePrice);
			holder.tv_marketPrice = (TextView) convertView.findViewById(R.id.item_wash_car_list_tv_marketPrice);
			holder.tv_score = (TextView) convertView.findViewById(R.id.item_wash_car_list_tv_score);
			holder.rb_score = (RatingBar) convertView.findViewById(R.id.item_wash_car_list_rb_score);
			holder.tv_ls = (TextView) convertView.findViewById(R.id.item_wash_car_list_tv_js);
			holder.tv_sale = (TextView) convertView.findViewById(R.id.item_wash_car_list_tv_sale);
			holder.tv_address = (TextView) convertView.findViewById(R.id.item_wash_car_list_tv_address);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.item_wash_car_list_tv_distance);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		
		
		final WashCar shopInfo = getItem(position);
		String imUrl=shopInfo.getTitleImage();
		// An empty image URL shows the placeholder and starts no load; the tag is cleared in
		// this case.
		if (imUrl.equals("")) {
			holder.img.setTag(null);
			holder.img.setImageResource(R.drawable.details_car);
		}else{
			// The tag must be set before loadDrawable so a callback, even one that fires at once,
			// can find this view.
			holder.img.setTag(imUrl);
			
			Drawable cachedImage = asyncImageLoader.loadDrawable(context,imUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// findViewWithTag searches listView's current views, so the drawable goes only
					// to a row still tagged with this URL; a row recycled to another item is
					// skipped.
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable!=null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});

			if (cachedImage == null) {
				holder.img.setImageResource(R.drawable.details_car);
			}else{
				holder.img.setImageDrawable(cachedImage);
				
			}
		}
		holder.tv_name.setText(shopInfo.getName());
		holder.tv_salePrice.setText(""+shopInfo.getSalePrice());	
		// The score is turned into text and parsed back as a float for the rating bar; for
		// example, 4.5 becomes 4.5f.
		holder.rb_score.setRating(Float.parseFloat(shopInfo.getScore()+""));
		holder.tv_marketPrice.setText("¥"+shopInfo.getMarketPrice());
		// The flag is OR-ed into the current paint flags, so other flags stay set and reapplying
		// it on a recycled row changes nothing more.
		holder.tv_marketPrice.getPaint().setFlags(holder.tv_marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		// One decimal, formatted with the default locale; for example, a score of 4 shows as 4.0分.
		holder.tv_score.setText(String.format("%.1f", shopInfo.getScore())+"分");
		// The saving is the market price minus the sale price, as an int; for example, 58 and 38
		// give 20. A sale price above the market price gives a negative number, which is shown as
		// is.
		int i_ls = shopInfo.getMarketPrice()-shopInfo.getSalePrice();
		holder.tv_ls.setText("立省"+i_ls+"元");
		holder.tv_sale.setText(""+shopInfo.getSales());
		holder.tv_address.setText(shopInfo.getAddress());
		Double distance = shopInfo.getDistance();

		// One decimal, so 1.26 is shown as 1.3 in the default locale.
		holder.tv_distance.setText("距我"+String.format("%.1f", distance)+"km");
		return convertView;
	}
	
	static class Holder{
		ImageView img;
		TextView tv_name;
		TextView tv_salePrice;
		TextView tv_marketPrice;
		RatingBar rb_score;
		TextView tv_score;
		TextView tv_ls;
		TextView tv_sale;
		TextView tv_address;
		TextView tv_distance;
	}

}
