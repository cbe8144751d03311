/*
 * Binds each WashCar product to an item_product_list row showing its image, name, sale and market
 * prices, score, savings, sales count, address and distance. Rows are recycled through a Holder
 * kept in the view tag. A non-empty title image URL is loaded through AsyncImageLoader, which
 * either returns a cached drawable at once or calls back later. The callback finds the row in the
 * owning ListView by the URL tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

public class ProductListAdapter extends ArrayAdapter<WashCar> {

	private static final String TAG = "ProductListAdapter"; 
	
	private LayoutInflater inflater;
	
	private ListView listView;
	
	private AsyncImageLoader asyncImageLoader;
	
	private Context context;
	public ProductListAdapter(Activity activity, List<WashCar> imageAndTexts, ListView listView) {
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		this.inflater = activity.getLayoutInflater();
		context = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_product_list, null);
			
			holder = new Holder();
			holder.img = (ImageView)convertView.findViewById(R.id.item_product_list_img);
			holder.tv_name = (TextView)convertView.findViewById(R.id.item_product_list_tv_name);
			holder.tv_salePrice = (TextView)convertView.findViewById(R.id.item_product_list_tv_salePrice);
			holder.tv_marketPrice = (TextView)convertView.findViewById(R.id.item_product_list_tv_marketPrice);
			holder.tv_score = (TextView)convertView.findViewById(R.id.item_product_list_tv_score);
			holder.rb_score = (RatingBar)convertView.findViewById(R.id.item_product_list_rb_score);
			holder.tv_ls = (TextView)convertView.findViewById(R.id.item_product_list_tv_js);
			holder.tv_sale = (TextView)convertView.findViewById(R.id.item_product_list_tv_sale);
			holder.tv_address = (TextView)convertView.findViewById(R.id.item_product_list_tv_address);
			holder.tv_distance = (TextView)convertView.findViewById(R.id.item_product_list_tv_distance);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}							
		
		WashCar washCar = getItem(position);
		
		// getTitleImage must not be null, because equals is called on it. An empty string means no
		// image, so the tag is cleared and the default picture shown, which also stops a recycled
		// row from matching a late callback for its old URL.
		String imUrl = washCar.getTitleImage();
		if(imUrl.equals("")){
			holder.img.setTag(null);
			holder.img.setImageResource(R.drawable.details_car);
		}else{
			holder.img.setTag(imUrl);
			
			Drawable cachedImage = asyncImageLoader.loadDrawable(context,imUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// findViewWithTag matches on the URL tag, so a row rebound to another
							// product in the meantime is not found and keeps its own image.
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							Log.i(TAG, "Drawable cachedImage = asyncImageLoader.loadDrawable( )-->" );
							if (imageViewByTag != null && imageDrawable!=null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}				
						}
			});
			
			// A null result means the image is not cached yet; the default picture stays until the
			// callback sets the real one.
			if (null == cachedImage) {
				holder.img.setImageResource(R.drawable.details_car);
			} else {
				holder.img.setImageDrawable(cachedImage);
			}
			
		}
		
		holder.tv_name.setText(washCar.getName());
		holder.tv_salePrice.setText("" + washCar.getSalePrice());
		// The score is turned into a string and parsed back to a float for the RatingBar, so a
		// score of 4.0 gives a rating of 4.0.
		holder.rb_score.setRating(Float.parseFloat(washCar.getScore() + ""));

		holder.tv_marketPrice.setText("¥" + washCar.getMarketPrice());
		// ORing in the strike-through flag keeps the other paint flags; setting it again on a
		// recycled row changes nothing because the flag is already present.
		holder.tv_marketPrice.setPaintFlags(holder.tv_marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The score is shown with one decimal, so 4.0 becomes "4.0分".
		holder.tv_score.setText(String.format("%.1f", washCar.getScore()) + "分");
		
		// The saving is market minus sale price, e.g. 50 − 35 gives "立省15元"; it goes negative if
		// the sale price is above the market price.
		int i_ls = washCar.getMarketPrice() - washCar.getSalePrice();
		holder.tv_ls.setText("立省" + i_ls + "元");
		holder.tv_sale.setText(washCar.getSales() + "");
		holder.tv_address.setText(washCar.getAddress());
		Double distance = washCar.getDistance();
		// Distance is shown with one decimal, e.g. 1.26 becomes "距我1.3km".
		holder.tv_distance.setText("距我" + String.format("%.1f", distance) + "km");
		return convertView;
	}
	
	
	static class Holder {
		ImageView img;
		TextView tv_name;
		TextView tv_salePrice;
		TextView tv_marketPrice;
		TextView tv_score;
		RatingBar rb_score;
		TextView tv_ls;
		TextView tv_sale;
		TextView tv_address;
		TextView tv_distance;
	}

}
