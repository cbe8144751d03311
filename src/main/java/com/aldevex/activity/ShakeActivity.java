/*
 * Listens to the accelerometer while in the foreground and, on a hard enough shake, requests one
 * offer of the selected type and shows it. xcClick and mryhClick set typeId and recolour the two
 * choice labels, and shake sends it. The loading flag, set in shake and cleared in both callbacks,
 * blocks further requests while one is pending. The loading panel and result panel swap visibility
 * around each request.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇：摇动手机，随机得到一个附近商家的洗车或每日优惠产品
 */
public class ShakeActivity extends Activity implements SensorEventListener {
	private static final String TAG = "ShakeActivity";
	private SensorManager sensorManager;
	private RelativeLayout rlay_jz;
	private LinearLayout llay_jg;
	private TextView tv_product_name, tv_product_price, tv_product_ls_price, tv_shop_name, tv_shop_add, tv_jl, tv_xc, tv_mryh;
	/** 1洗车、0每日优惠 */
	private String typeId = "1";
	/**
	 * True from shake until either callback runs; sensor events arriving in between are ignored.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shake_activity);
		View top_panel = findViewById(R.id.shake_top);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("摇一摇");
		top_panel.findViewById(R.id.btn_top_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rlay_jz = (RelativeLayout) findViewById(R.id.shake_rlay_jz);
		llay_jg = (LinearLayout) findViewById(R.id.shake_llay_yyy_jg);
		tv_product_name = (TextView) findViewById(R.id.shake_tv_product_name);
		tv_product_price = (TextView) findViewById(R.id.shake_tv_product_price);
		tv_product_ls_price = (TextView) findViewById(R.id.shake_tv_product_ls_price);
		tv_shop_name = (TextView) findViewById(R.id.shake_tv_shop_name);
		tv_shop_add = (TextView) findViewById(R.id.shake_tv_shop_add);
		tv_jl = (TextView) findViewById(R.id.shake_tv_jl);
		tv_xc = (TextView) findViewById(R.id.shake_tv_xc);
		tv_mryh = (TextView) findViewById(R.id.shake_tv_mryh);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Starts with typeId "1" selected and its label highlighted.
		xcClick(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so shakes are only read while this screen
		// is in front.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	/** 摇洗车 **/
	public void xcClick(View v) {
		typeId = "1";
		tv_xc.setTextColor(getResources().getColor(R.color.lanse));
		tv_mryh.setTextColor(getResources().getColor(R.color.all_biaoti_two_color));
	}

	/** 摇每日优惠 **/
	public void mryhClick(View v) {
		typeId = "0";
		tv_xc.setTextColor(getResources().getColor(R.color.all_biaoti_two_color));
		tv_mryh.setTextColor(getResources().getColor(R.color.lanse));
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Any one axis above 15 m/s² counts. Gravity alone gives about 9.8 on one axis, so a phone
		// at rest does not trigger.
		if (!loading && (Math.abs(values[0]) > 15 || Math.abs(values[1]) > 15 || Math.abs(values[2]) > 15)) {
			shake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void shake() {
		loading = true;
		rlay_jz.setVisibility(View.VISIBLE);
		// The previous result is hidden while the new one loads.
		llay_jg.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("typeId", typeId);
		chlient.chlientPost("http://app.portal.example" + CansTantString.CARAPISHAKE + "get", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "摇一摇：" + response);
				loading = false;
				rlay_jz.setVisibility(View.GONE);
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = json.optJSONObject("data");
					// A status other than "200", or a reply without a data object, shows the
					// server message and leaves the result panel hidden.
					if (!"200".equals(json.optString("status")) || data == null) {
						Util.displayToast(ShakeActivity.this, json.optString("message"));
						return;
					}
					llay_jg.setVisibility(View.VISIBLE);
					tv_product_name.setText(data.optString("name"));
					// The prices are read as strings and shown as given after the currency sign;
					// the distance gets "km" appended.
					tv_product_price.setText("￥" + data.optString("salePrice"));
					tv_product_ls_price.setText("原价￥" + data.optString("marketPrice"));
					tv_shop_name.setText(data.optString("shopName"));
					tv_shop_add.setText(data.optString("address"));
					tv_jl.setText(data.optString("distance") + "km");
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(ShakeActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Clearing loading here too lets the next shake retry after a failure.
				loading = false;
				rlay_jz.setVisibility(View.GONE);
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(ShakeActivity.this, R.string.netNull);
			}
		});
	}
}
