/*
 * An auto-advancing banner. setBitmapList fills the pager with one ImageView per URL, showing a
 * default image until the loader supplies a drawable. It also sizes the page dots and titles and
 * resets to the first screen. Page changes reach the dot view through the pager's callback. start
 * and stop post and remove a self-reposting runnable on a Handler.
 */
package selritra.edu.cn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.utils.AsyncImageLoader;

import java.util.List;

/**
 * 自动轮播的广告图：图片按网址异步加载，底部显示标题和页码小点
 */
public class ScrollImage extends FrameLayout {

	private ImageScrollView imageScrollView;
	private PageControlView pageControlView;
	private TextView tvTitle;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private View.OnClickListener clickListener;
	/**
	 * Created on the constructing thread, normally the UI thread, so the runnable below touches
	 * the views on that thread.
	 */
	private Handler handler = new Handler();
	private int delay;
	private Runnable runnable = new Runnable() {
		public void run() {
			int count = imageScrollView.getChildCount();
			if (count > 1) {
				// Wraps around with modulo. For example, with 3 images on screen 2, it advances to
				// (2 + 1) % 3 = 0. With one image or none, nothing moves.
				imageScrollView.snapToScreen((imageScrollView.getCurScreen() + 1) % count);
			}
			// The runnable reposts itself, so rotation continues until stop removes it.
			handler.postDelayed(this, delay);
		}
	};

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_image, this);
		imageScrollView = (ImageScrollView) findViewById(R.id.myImageScrollView);
		pageControlView = (PageControlView) findViewById(R.id.myPageControlView);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// The dot view is the pager's callback, so every screen change, swiped or automatic,
		// updates the dots.
		imageScrollView.setScrollToScreenCallback(pageControlView);
	}

	/**
	 * 设置图片网址和标题（两个列表一样长）
	 */
	public void setBitmapList(List<String> list, List<String> titles) {
		// Old images are dropped, so repeated calls replace the banner rather than append to it.
		imageScrollView.removeAllViews();
		for (String url : list) {
			final ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.util_banner_default);
			// Uses the listener known at this moment; setClickListener reassigns it on children
			// already added.
			iv.setOnClickListener(clickListener);
			Drawable cachedImage = asyncImageLoader.loadDrawable(getContext(), url, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						iv.setImageDrawable(imageDrawable);
					}
				}
			});
			// A non-null drawable returned directly is used at once. Otherwise the image is left
			// to the callback, which ignores a null drawable.
			if (cachedImage != null) {
				iv.setImageDrawable(cachedImage);
			}
			imageScrollView.addView(iv);
		}
		pageControlView.setCount(list.size());
		pageControlView.setPicTitle(tvTitle, titles);
		// Jumping to screen 0 after the dots are set fires the callback with 0, so the first dot
		// and title match the first image.
		imageScrollView.setToScreen(0);
	}

	/**
	 * 开始自动轮播，ms为间隔毫秒
	 */
	public void start(int ms) {
		delay = ms;
		// Removing first means calling start twice never runs two rotation loops at once.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, ms);
	}

	public void stop() {
		handler.removeCallbacks(runnable);
	}

	public int getPosition() {
		return imageScrollView.getCurScreen();
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
		for (int i = 0; i < imageScrollView.getChildCount(); i++) {
			imageScrollView.getChildAt(i).setOnClickListener(listener);
		}
	}
}
