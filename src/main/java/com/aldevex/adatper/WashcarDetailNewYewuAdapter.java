/*
 * Shows Coupon entries as list rows from item_washcar_detai_new_yewu, reusing recycled rows
 * through a Holder kept as the view tag. Each row picks an icon from the coupon's type and
 * business id, then shows the name and a starting price taken from getJgq(). The divider under a
 * row is hidden when its position equals the coupon's getI_count() minus one, so each coupon
 * carries the list length used for that check.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.R;
import com.aldevex.bean.Coupon;

import java.util.List;

public class WashcarDetailNewYewuAdapter  extends ArrayAdapter<Coupon>{

	private LayoutInflater inflater;
	private static final String TAG = "WashcarDetailNewYewuAdapter";
	private ListView listView;
	private Context context;

	private class Holder{
		private ImageView img;
		private TextView tv_name;
		private TextView tv_jgq;
		private LinearLayout lline;
	}

	public WashcarDetailNewYewuAdapter(Activity activity ,List<Coupon> ncwList,ListView listView) {
		super(activity, 0, ncwList);
		this.listView = listView;
		inflater = activity.getLayoutInflater();
		context = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_washcar_detai_new_yewu, null);
			holder = new Holder();
			holder.img = (ImageView)convertView.findViewById(R.id.washcar_detil_new_yewu_img);
			holder.tv_name = (TextView)convertView.findViewById(R.id.washcar_detil_new_yewu_tv_name);
			holder.tv_jgq = (TextView)convertView.findViewById(R.id.washcar_detil_new_yewu_tv_jgq);
			holder.lline = (LinearLayout)convertView.findViewById(R.id.washcar_detil_new_yewu_llay_line);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		Coupon coupon = getItem(position);
		int type_id = coupon.getBusinessId();
		int type = coupon.getType();
		// Type 1 is checked first, so a coupon with type 1 and business id 1 gets wash_ic_cx.
		// Business id 1 with any other type gets wash_ic_xc, and everything else gets wash_ic_yw.
		if(type == 1){
			holder.img.setImageResource(R.drawable.wash_ic_cx);
		} else if(type_id == 1){
			holder.img.setImageResource(R.drawable.wash_ic_xc);
		}else {
			holder.img.setImageResource(R.drawable.wash_ic_yw);
		}
		// Concatenating with "" makes a null name show as the text "null".
		holder.tv_name.setText(""+coupon.getName());
		// The value is appended as is, so getJgq() 30 shows "¥30起".
		holder.tv_jgq.setText("¥"+coupon.getJgq() + "起");
		
		// For example, getI_count() 4 gives 3, so only row 3 hides its line; the other branch
		// re-shows it on recycled rows.
		int length = coupon.getI_count() - 1;
		if (length == position) {
			holder.lline.setVisibility(View.GONE);
		}else {
			holder.lline.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
