/*
 * Shows each series record as a grid cell with its brand text and an image fetched through
 * AsyncImageLoader. The image address is a fixed host prefix plus the record's file path, and that
 * address is stored as the image view's tag. When a load finishes later, the callback finds the
 * view by tag in the grid, so a cell recycled for another record is not given the wrong picture.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Chexi;
import com.aldevex.utils.AsyncImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChexiGridAdapter extends ArrayAdapter<Chexi>
{
	private AsyncImageLoader asyncImageLoader;
	private LayoutInflater inflater;
	private GridView gridView;
	private static final String TAG = "BaoyangWordListAdapter";
	private Context context;
	private ImageLoader imageLoader = null;

	public ChexiGridAdapter(Activity activity,
			List<Chexi> imageAndTexts, GridView gridView)
	{
		// Resource id 0 is passed because getView inflates its own cell layout.
		super(activity, 0, imageAndTexts);
		this.gridView = gridView;
		inflater = activity.getLayoutInflater();
		asyncImageLoader = new AsyncImageLoader();
		this.context = activity;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = inflater
					.inflate(R.layout.item_chexi_grid, null);
			holder = new Holder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.text = (TextView) convertView
					.findViewById(R.id.text);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		Chexi chexi = getItem(position);
		holder.text.setText(chexi.getBrands());
		
		String imUrl = "http://www.carservice.example" + chexi.getFilepath();
		Log.i(TAG, "imgUrl:" + imUrl);
		// The tag must be set before loading starts, since the callback's findViewWithTag only
		// matches a view still tagged with this address.
		holder.image.setTag(imUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(context, imUrl,
				new AsyncImageLoader.ImageCallback()
				{
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl)
					{
						// A cell reused for another record now carries a different tag, so the
						// lookup fails and the late drawable is dropped; a null drawable is
						// ignored as well.
						ImageView imageViewByTag = (ImageView) gridView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null)
						{
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// When loadDrawable returns null a placeholder is shown until the callback supplies the
		// image; otherwise the returned drawable is used at once.
		if (cachedImage == null)
		{
			holder.image.setImageResource(R.drawable.details_ssss);
		} else
		{
			holder.image.setImageDrawable(cachedImage);
		}
		return convertView;
	}

	static class Holder
	{
		TextView text;
		ImageView image;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
