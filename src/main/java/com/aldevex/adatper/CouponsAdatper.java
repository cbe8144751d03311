/*
 * Binds Coupon records to rows that show id, name, validity range, scope and count, caching each
 * row's views in a Holder stored in the view tag. Each row's button carries its current position
 * as a tag. A click puts that Coupon into the hosting activity's intent and starts
 * CouponsCarbeautyActivity through Util.goEvent with request code 99.
 */
package com.aldevex.adatper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.CouponsCarbeautyActivity;
import com.aldevex.activity.R;
import com.aldevex.bean.Coupon;
import com.aldevex.utils.Util;

import java.util.List;

/**
 * 优惠券列表适配器
 */
public class CouponsAdatper extends ArrayAdapter<Coupon> {
	private static final String TAG="CouponsAdatper";
	private Dialog dialog = null;
	private LayoutInflater inflater;
	private Activity context;
	
	public CouponsAdatper(Activity context, List<Coupon> list,
			ListView listView) {
		super(context, 0, list);
		this.inflater = context.getLayoutInflater();
		this.context = context;
	}
	
	static class Holder {
		private TextView id;
		private TextView name;
		private TextView validity;
		private TextView scope;
		private TextView count;
		private Button btn;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if (convertView == null) {
			// 加载列表子布局样式
			convertView = inflater.inflate(R.layout.item_merchant_list_coupon,
					null);
			holder = new Holder();
			holder.id=(TextView) convertView.findViewById(R.id.merchant_list_coupon_id);
			holder.name = (TextView) convertView
					.findViewById(R.id.merchant_list_coupon_name);
			holder.validity = (TextView) convertView
					.findViewById(R.id.merchant_list_coupon_validity);
			holder.scope = (TextView) convertView
					.findViewById(R.id.merchant_list_coupon_scope);
			holder.count = (TextView) convertView
					.findViewById(R.id.merchant_list_coupon_count);

			holder.btn = (Button) convertView
					.findViewById(R.id.merchant_list_coupon_bt);
			// The button is shown on every row; its visibility is set once per inflation and is
			// not changed on rebind.
			holder.btn.setVisibility(View.VISIBLE);
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read from the tag at click time, so a recycled row opens the
					// coupon it shows now.
					Coupon coupon = getItem((Integer) v.getTag());
					Intent intent = context.getIntent();
					// The activity's own intent is changed in place and reused, so the "Coupon"
					// extra stays on it after the launch. For putExtra to accept Coupon, it must
					// be Serializable or Parcelable.
					intent.putExtra("Coupon", coupon);//传递
					Util.goEvent(intent, context, CouponsCarbeautyActivity.class, 99);

				}
			});

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Re-tagged on every bind, for new and reused rows alike, because the click listener
		// depends on it.
		holder.btn.setTag(position);

		Coupon coupon = getItem(position);
		holder.id.setText(coupon.getId());
		holder.name.setText(coupon.getBatch_name());
		// Builds the text "有效期：" followed by the begin value, a hyphen and the end value, joined
		// exactly as the getters return them.
		holder.validity.setText("有效期："+coupon.getBegin_datetime()+"-"+coupon.getEnd_datetime());
		holder.scope.setText(coupon.getLimit());
		holder.count.setText(coupon.getCount());

		return convertView;// 返回子布局样式
	}
	
	/**
	 * 取消dialog
	 */
	public void dialogDismiss() {
		// Does nothing when no dialog has been assigned or the dialog is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


}
