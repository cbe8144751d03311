/*
 * Binds Qungou items to rows of item_qungou_zhuanqu, the same layout QungouMyListAdapter uses,
 * with a fixed status label and a deadline text chosen by the sign of the status. getView reuses
 * views through Holder and starts an image load keyed by the full URL stored as the image view's
 * tag. The callback finds the row again through the ListView passed to the constructor. Negative
 * status codes show a fixed ended text, while zero and positive codes show a day and hour
 * countdown to the join end time.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Qungou;
import com.aldevex.utils.AsyncImageLoader;
import com.aldevex.utils.Util;

import java.util.Date;
import java.util.List;

public class QungouZhuanquAdapter extends ArrayAdapter<Qungou> {
	private LayoutInflater inflater;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	private Context context;

	public QungouZhuanquAdapter(Activity activity, List<Qungou> imageAndTexts, ListView listView) {
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_qungou_zhuanqu, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_qungou_zhuanqu_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_qungou_zhuanqu_tv_title);
			holder.tv_nick_name = (TextView) convertView.findViewById(R.id.item_qungou_zhuanqu_tv_nick_name);
            holder.tv_car_name = (TextView) convertView.findViewById(R.id.item_qungou_zhuanqu_tv_car_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.item_qungou_zhuanqu_tv_price);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_qungou_zhuanqu_tv_time);
			holder.tv_count = (TextView) convertView.findViewById(R.id.item_qungou_zhuanqu_tv_count);
			holder.tv_status = (TextView) convertView.findViewById(R.id.item_qungou_zhuanqu_tv_status);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Qungou shopInfo = getItem(position);

		// 加载图片
		String imageUrl = shopInfo.getThumbnailImage();
		String imUrl = "http://api.example:1753" + imageUrl;

		// The tag must be set before loadDrawable so the callback can find this view by URL; once
		// the row is recycled for another item, its tag no longer matches and a late image is
		// dropped.
		holder.img.setTag(imUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(context, imUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// On a cache miss the placeholder shows until the callback replaces it.
		if (cachedImage == null) {
			holder.img.setImageResource(R.drawable.details_car);
		} else {
			holder.img.setImageDrawable(cachedImage);
		}

		holder.tv_title.setText("" + shopInfo.getTitle());
		holder.tv_nick_name.setText(shopInfo.getNickName());
        holder.tv_car_name.setText(shopInfo.getCarName());
		String minRankPrice = shopInfo.getMinRankPrice();
		// An empty price or the exact string "0.0" shows the no-quote text; anything else is shown
		// as given after the yuan sign.
		if ("".equals(minRankPrice)) {
			holder.tv_price.setText("暂无报价");
		} else if ("0.0".equals(minRankPrice)) {
			holder.tv_price.setText("暂无报价");
		} else {
			holder.tv_price.setText("¥" + shopInfo.getMinRankPrice());
		}
		// Every row gets the same fixed label here, whereas QungouMyListAdapter shows each item's
		// action text.
		holder.tv_status.setText("查看详情");
		
		int status = shopInfo.getStatus();
		// Any negative status counts as ended; the countdown is only computed for zero and
		// positive codes.
		if (status < 0) {
			holder.tv_time.setText("报名结束");
		}else{
			// 截止时间问题
			Date myDate = Util.GetDate();
			Long time = myDate.getTime();
			Date lastDate = Util.StringToDat(shopInfo.getJionEndTime());
			Long tiem1 = lastDate.getTime();
			// With 200,000,000 ms left, time2 is 2 and tem is 172,800,000, so temHour is
			// 27,200,000; day is then 2 and hour is 7, since 27,200,000 / 3,600,000 truncates.
			Long timeCha = tiem1 - time;
			Long time2 = timeCha / 1000 / 60 / 60 / 24;
			long tem = time2 * 1000 * 60 * 60 * 24;
			long temHour = timeCha - tem;
			Long day = timeCha / 86400000;// 天
			Long hour = temHour / 3600000; // 小时
			// Once the deadline is at least an hour past, hour turns negative and the text is
			// blanked. Within the first hour after it, truncation toward zero gives 0 days and 0
			// hours, which still passes.
			if(day>=0&&hour>=0){
				holder.tv_time.setText("仅剩" + day + "天" + hour + "小时");
			}else{
				holder.tv_time.setText("");
			}
		}	
		// The count text is shown exactly as the item supplies it, with nothing added here.
		holder.tv_count.setText(shopInfo.getStrQuantity());

		return convertView;
	}

	static class Holder {
		ImageView img;
		TextView tv_title;
		TextView tv_nick_name;
        TextView tv_car_name;
		TextView tv_price;
		TextView tv_time;
		TextView tv_count;
		TextView tv_status;
	}
}
