/*
 * Shows one road report image: the small image at picurl_s is requested as a placeholder, and the
 * full image at picurl replaces it when it arrives. The fullImageShown flag keeps a late
 * small-image callback from overwriting the full image.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevex.utils.AsyncImageLoader;
import com.aldevex.utils.AsyncImageLoader.ImageCallback;

public class RoadConditionImgActivity extends Activity {
	private static final String TAG = "RoadConditionImgActivity";
	private View top_panel;

	private TextView top_title;

	private Button left_button, right_button;// 顶部左右两侧按钮

	private ImageView imageView;// 图片

	private AsyncImageLoader asyncImageLoader;

	private String picurl;

	private String picurl_s;

	private boolean fullImageShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将此Activity设置为无标题状态
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_road_condition_img);
		// 初始化控件
		initView();
		// 初始化数据
		initData();
	}

	/** 初始化页面控件 */
	public void initView() {
		top_panel = (View) findViewById(R.id.road_condition_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RoadConditionImgActivity.this.finish();
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("路况图片");

		imageView = (ImageView) findViewById(R.id.rci_image);

	}

	public void initData() {
		asyncImageLoader = new AsyncImageLoader();
		Bundle bundle = getIntent().getExtras();
		// Both paths come from the intent extras and are appended to the server host to form the
		// request addresses.
		picurl = bundle.getString("picurl");
		picurl_s = bundle.getString("picurl_s");
		imageView.setTag("http://www.roadinfo.example" + picurl);
		Drawable cachedImage1 = asyncImageLoader.loadDrawable(this, "http://www.roadinfo.example" + picurl_s,
				new ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// Skipped once the full image is displayed, since the two loads may finish
						// in either order.
						if (imageView != null && imageDrawable != null && !fullImageShown) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
		Drawable cachedImage = asyncImageLoader.loadDrawable(this, "http://www.roadinfo.example" + picurl,
				new ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageView != null && imageDrawable != null) {
							// Set before drawing so that any later small-image callback is
							// ignored.
							fullImageShown = true;
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
		// The returned drawables are used as immediate results: a non-null full image is shown at
		// once; otherwise the small-image result, possibly null, is shown until a callback
		// replaces it.
		if (cachedImage == null) {
			imageView.setImageDrawable(cachedImage1);
		} else {
			fullImageShown = true;
			imageView.setImageDrawable(cachedImage);
		}

	}
}
