/*
 * Binds a list of City items to rows of item_qungou_detail_grally, each row showing a remote
 * image, a title and a sign-up count. getView reuses row views through Holder, tags the image view
 * with the full image URL and asks AsyncImageLoader for the drawable. When the loader calls back
 * later, the callback looks the view up again by that tag inside the MovieLayout passed to the
 * constructor. Late images can therefore only reach rows hosted inside that container.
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
import android.widget.TextView;

import com.aldevex.activity.MovieLayout;
import com.aldevex.activity.R;
import com.aldevex.bean.City;
import com.aldevex.utils.AsyncImageLoader;

import java.util.List;

public class QungouDetailGrallyAdapter extends ArrayAdapter<City> {
	private static final String TAG = "BaoyangxiangAdapter";
	private LayoutInflater inflater;
	private MovieLayout listView;
	private AsyncImageLoader asyncImageLoader;
	private Context context;

	int mScreenWidth = 0;

	public QungouDetailGrallyAdapter(Activity activity,
			List<City> imageAndTexts, MovieLayout listView) {
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		mScreenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		asyncImageLoader = new AsyncImageLoader();
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are cached in a Holder stored as the view's tag; later calls reuse
		// them without another findViewById.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_qungou_detail_grally,
					null);
			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_qungou_detail_grally_img);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.item_qungou_detail_grally_tv_title);
			holder.tv_bmrs = (TextView) convertView
					.findViewById(R.id.item_qungou_detail_grally_tv_bmrs);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The City fields are used as the code reads them: the name supplies the image path, the
		// city id the title and the cid the sign-up count.
		City baoyang = getItem(position);

		// 加载图片
		String imageUrl = baoyang.getName();
		String imUrl = "http://api.example:1753" + imageUrl;
		// The tag must be set before loadDrawable, because the callback finds its target by
		// comparing tags with the URL. A row recycled for another item no longer matches, so a
		// late drawable for the old URL is dropped instead of landing on the wrong row.
		holder.img.setTag(imUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(context, imUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						Log.i(TAG,
								"Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// A null return means the image is not cached yet, so a placeholder shows until the
		// callback replaces it.
		if (cachedImage == null) {
			holder.img.setImageResource(R.drawable.details_car);
		} else {
			holder.img.setImageDrawable(cachedImage);
		}

		holder.tv_title.setText(baoyang.getCityid());
		holder.tv_bmrs.setText("已报名：" + baoyang.getCid() + "人");

		return convertView;
	}

	static class Holder {
		ImageView img;
		TextView tv_title;
		TextView tv_bmrs;

	}
}
