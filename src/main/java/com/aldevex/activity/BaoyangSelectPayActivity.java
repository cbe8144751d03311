/*
 * Shows the payment choice for a maintenance order and hands the chosen payment flow the shop
 * name, batch name, price and batch id it received. The alipay and ddzf methods each store a
 * payment-mode label in the static CansTantString.ZHIFUFANGSHI, forward the four values under the
 * same keys and start the next screen with request code 1000. When that screen answers with result
 * 1000, this screen also returns 1000 and closes, so a finished payment reaches the screen that
 * opened it.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.utils.CansTantString;

public class BaoyangSelectPayActivity extends Activity {
	private Button left_button, right_button;
	private TextView top_title;
	private Dialog dialog = null;
	private View top_panel;

	private String shop_name;
	private String batch_name;
	private String price;
	private String batch_id;
	private static final String TAG = "BaoyangSelectPayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_select_pay);

		shop_name = getIntent().getStringExtra("shop_name");
		batch_name = getIntent().getStringExtra("batch_name");
		// The price arrives under the "save_money" key and is sent on under that same key.
		price = getIntent().getStringExtra("save_money");
		batch_id = getIntent().getStringExtra("batch_id");
		initView();
	}

	protected void initView() {
		top_panel = (View) findViewById(R.id.baoyang_select_payy_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("保养选择支付");
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				BaoyangSelectPayActivity.this.finish();
				break;
			default:

				break;
			}
		}
	};

	public void alipay(View v) {
		// The label is kept in a static field, so it can still be read after this screen has
		// closed.
		CansTantString.ZHIFUFANGSHI = "支付宝支付";
		Intent i = new Intent(BaoyangSelectPayActivity.this,
				BaoyangAlipayActivity.class);
		i.putExtra("shop_name", shop_name);
		i.putExtra("batch_name", batch_name);
		i.putExtra("save_money", price);
		i.putExtra("batch_id", batch_id);
		// Request code 1000 is the value onActivityResult checks to recognise a finished payment.
		startActivityForResult(i, 1000);
	}

	public void ddzf(View view) {
		CansTantString.ZHIFUFANGSHI = "到店支付";
		Intent i = new Intent(BaoyangSelectPayActivity.this,
				BaoyangDdzfActivity.class);
		i.putExtra("shop_name", shop_name);
		i.putExtra("batch_name", batch_name);
		i.putExtra("save_money", price);
		i.putExtra("batch_id", batch_id);
		startActivityForResult(i, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// A completed payment is passed back to the caller
		if (1000 == requestCode
				&& 1000 == resultCode) {
			// No data intent is returned, so the caller can rely only on the result code.
			this.setResult(1000, null);
			finish();
		}
		// The superclass is called on every path, including after finish().
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks for null and for visibility first, so it can be called at any time without error.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
