/*
 * Filter screen with three checkboxes, preset from the string extras xche, yhui and yyue, where
 * "1" means checked. Confirming turns the boxes into a three-bit index and returns that table
 * entry as the result code; the back button returns 8.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 商家筛选：洗车、优惠券、预约，按 MerchantsWordListActivity 的约定返回 1..9（9：全部取消）
 */
public class ShopShaixuanActivity extends Activity {

	private static final String TAG = "ShopShaixuanActivity";
	//下标 = 洗车*4 + 优惠*2 + 预约
	private static final int[] RESULT = { 9, 7, 6, 4, 1, 3, 2, 5 };

	private CheckBox cb_xc, cb_yh, cb_yy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_shaixuan);
		View top_panel = findViewById(R.id.shop_shaixuan_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 8 is returned when the user leaves without confirming.
				setResult(8);
				finish();
			}
		});
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("筛选");
		cb_xc = (CheckBox) findViewById(R.id.shop_shaixuan_cb_xc);
		cb_yh = (CheckBox) findViewById(R.id.shop_shaixuan_cb_yh);
		cb_yy = (CheckBox) findViewById(R.id.shop_shaixuan_cb_yy);
		cb_xc.setChecked("1".equals(getIntent().getStringExtra("xche")));
		cb_yh.setChecked("1".equals(getIntent().getStringExtra("yhui")));
		cb_yy.setChecked("1".equals(getIntent().getStringExtra("yyue")));
	}

	/**
	 * 确定
	 */
	public void queding(View view) {
		int i = (cb_xc.isChecked() ? 4 : 0) + (cb_yh.isChecked() ? 2 : 0) + (cb_yy.isChecked() ? 1 : 0);
		Log.i(TAG, "筛选结果：" + RESULT[i]);
		setResult(RESULT[i]);
		finish();
	}
}
