/*
 * Shows Merchant items as rows of the merchant_item_wordlist layout: an image from the item's
 * resource id, plus its name, address, distance, price and id as text. Row views are reused, and
 * the six child views are found once and kept in a Holder as the view's tag.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Merchant;

import java.util.List;

public class MerchantAdatper extends ArrayAdapter<Merchant>{
	private LayoutInflater inflater;

	public MerchantAdatper(Activity activity, List<Merchant> list,
			ListView yueListView) {
		super(activity, 0, list);
		inflater = activity.getLayoutInflater();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// When no recycled view is given, a row is inflated and its children cached; later binds
		// read the Holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.merchant_item_wordlist,
					null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.mc_item_wl_image);
			holder.name = (TextView) convertView.findViewById(R.id.mc_item_wl_shop_name);
			holder.dddress = (TextView) convertView.findViewById(R.id.mc_item_wl_shop_add);
			holder.distance = (TextView) convertView.findViewById(R.id.mc_item_wl_distace);
			holder.price = (TextView) convertView.findViewById(R.id.mc_item_wl_money);
			holder.id = (TextView) convertView.findViewById(R.id.mc_item_wl_shop_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Merchant m = getItem(position);
		holder.id.setText(m.getId());
		// getImageId is used as an image resource id.
		holder.image.setImageResource(m.getImageId());
		// Every field on a reused row is overwritten here, so no value from an earlier item stays
		// visible.
		holder.name.setText(m.getName());
		holder.distance.setText(m.getDistance());
		holder.dddress.setText(m.getAdress());
		holder.price.setText(m.getPrice());
		return convertView;
	}

	static class Holder {
		private ImageView image;
		private TextView name;
		private TextView dddress;
		private TextView distance;
		private TextView price;
		private TextView id;
	}
}
