/*
 * Binds Qungou items to rows of item_qungou_zhuanqu showing image, title, nickname, car name,
 * price, status, deadline and sign-up count. getView reuses row views through Holder, starts an
 * image load keyed by the full URL stored as the image view's tag, and fills the text fields from
 * the item. The image callback searches for the tagged view in the ListView given to the
 * constructor, so that must be the list showing these rows. The deadline text depends on the
 * item's status code: the listed codes show the action text, and all others show a day and hour
 * countdown from Util.GetDate to the join end time.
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

public class QungouMyListAdapter extends ArrayAdapter<Qungou> {
	private LayoutInflater inflater;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	private Context context;

	public QungouMyListAdapter(Activity activity, List<Qungou> imageAndTexts,
			ListView listView) {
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
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_qungou_zhuanqu_img);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.item_qungou_zhuanqu_tv_title);
			holder.tv_nick_name = (TextView) convertView
					.findViewById(R.id.item_qungou_zhuanqu_tv_nick_name);
            holder.tv_car_name = (TextView) convertView
                    .findViewById(R.id.item_qungou_zhuanqu_tv_car_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.item_qungou_zhuanqu_tv_price);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.item_qungou_zhuanqu_tv_time);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.item_qungou_zhuanqu_tv_count);
            holder.tv_status = (TextView) convertView
                    .findViewById(R.id.item_qungou_zhuanqu_tv_status);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Qungou shopInfo = getItem(position);

		// 加载图片
		String imageUrl = shopInfo.getThumbnailImage();
		String imUrl = "http://api.example:1753" + imageUrl;
		// Setting the tag before the load lets the callback match the row by URL; a row recycled
		// for another item no longer matches, so an old image is not drawn into it.
		holder.img.setTag(imUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(context, imUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// On a cache miss the placeholder shows until the callback supplies the drawable.
		if (cachedImage == null) {
			holder.img.setImageResource(R.drawable.details_car);
		} else {
			holder.img.setImageDrawable(cachedImage);
		}

		holder.tv_title.setText("" + shopInfo.getTitle());
		holder.tv_nick_name.setText(shopInfo.getNickName());
        holder.tv_car_name.setText(shopInfo.getCarName());
		String minRankPrice = shopInfo.getMinRankPrice();
		// An empty price or the exact string "0.0" shows the no-quote text; any other value is
		// shown as given with the yuan sign in front, so "12.5" becomes "¥12.5".
		if ("".equals(minRankPrice)) {
			holder.tv_price.setText("暂无报价");
		} else if ("0.0".equals(minRankPrice)) {
			holder.tv_price.setText("暂无报价");
		} else {
			holder.tv_price.setText("¥" + shopInfo.getMinRankPrice());
		}
        String strAction = shopInfo.getStrAction();
        // Both branches set the status text, so a recycled row never keeps the previous item's
        // status.
        if("".equals(strAction)){
            holder.tv_status.setText("");
        }else {
            holder.tv_status.setText(strAction);
        }

        // For exactly these status codes the time view repeats the action text instead of a
        // countdown; every other code, including other negative ones, goes to the countdown
        // branch.
        int int_status = shopInfo.getStatus();
        if(int_status == 0 || int_status == 8 ||int_status == -1 ||int_status == -2 ||int_status == -3
                ||int_status == -4 ||int_status == -5 ||int_status == -6 ||int_status == -7
                ||int_status == 106 ||int_status == -107 ||int_status == -108 ||int_status == -109
                ||int_status == -110 ||int_status == -111){
            holder.tv_time.setText(strAction);
        }else{
            // 截止时间问题
            Date myDate = Util.GetDate();
            Long time = myDate.getTime();
            Date lastDate = Util.StringToDat(shopInfo.getJionEndTime());
            Long tiem1 = lastDate.getTime();
            // timeCha is the number of milliseconds until the join end time. For 90,000,000 ms,
            // time2 is 1 whole day, tem is 86,400,000 and temHour is 3,600,000, so day is 1, hour
            // is 1 and the text reads one day one hour.
            Long timeCha = tiem1 - time;
            Long time2 = timeCha / 1000 / 60 / 60 / 24;
            long tem = time2 * 1000 * 60 * 60 * 24;
            long temHour = timeCha - tem;
            // day always equals time2, since both divide by one day in milliseconds. Long division
            // truncates toward zero, so a deadline 3,600,000 ms past gives day 0 and hour -1,
            // which fails the check below and blanks the text.
            Long day = timeCha / 86400000;// 天
            Long hour = temHour / 3600000; // 小时
            if (day >= 0 && hour >= 0) {
                holder.tv_time.setText("仅剩" + day + "天" + hour + "小时");
            } else {
                holder.tv_time.setText("");
            }
        }

		// The count is wrapped in the fixed sign-up prefix and suffix, unlike
		// QungouZhuanquAdapter, which shows the item's own quantity string.
		holder.tv_count.setText("已报名：" + shopInfo.getQuantityCount() + "人");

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
