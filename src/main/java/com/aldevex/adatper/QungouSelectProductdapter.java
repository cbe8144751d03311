/*
 * Binds Product items to two-line rows of item_qungou_select_product, with the category name as
 * the title and the children name as the content. getView reuses row views through Holder. The
 * hideContent flag, fixed in the constructor, hides the content line on every row it binds.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Product;

import java.util.List;

public class QungouSelectProductdapter extends ArrayAdapter<Product> {
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;

	private boolean hideContent;

	public QungouSelectProductdapter(Activity activity,
			List<Product> imageAndTexts, ListView listView, boolean hideContent) {
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		this.context = activity;
		this.hideContent = hideContent;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_qungou_select_product,
					null);
			holder = new Holder();
			holder.title = (TextView) convertView
					.findViewById(R.id.item_qungou_select_product_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_qungou_select_product_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Product baoyangCoupon = getItem(position);
		// hideContent never changes after construction, so every row takes the same branch; when
		// it is false, visibility stays as the layout inflates it.
		if (hideContent) {
			holder.content.setVisibility(View.GONE);
		}
		// Concatenating with "" turns a null name into the text "null" rather than passing null to
		// setText.
		holder.title.setText("" + baoyangCoupon.getCategoryName());
		holder.content.setText("" + baoyangCoupon.getChildrenName());

		return convertView;
	}

	public class Holder {
		TextView title;
		TextView content;
	}
}
