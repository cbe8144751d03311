package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.NuocheMainAdapter;
import com.aldevex.bean.Car;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挪车登记（旧版）：我登记的车辆，添加（AddNuocheCarActivity）和删除（NuocheMainAdapter）
 */
public class NuocheMainActivity extends Activity {
	private static final String TAG = "NuocheMainActivity";
	private ListView listView;
	private TextView nodata;
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nuoche_main);
		View top_panel = findViewById(R.id.nuoche_main_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		Button right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("添加");
		right_button.setOnClickListener(clickListener);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("挪车登记");
		listView = (ListView) findViewById(R.id.nuoche_main_old_listview);
		nodata = (TextView) findViewById(R.id.nuoche_main_nodata);
		initData();
	}

	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "list");
		chlient.chlientPost("http://api.carapp.example:1753/maintenance/movecar2.aspx", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "挪车登记车辆：" + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							List<Car> carList = new ArrayList<Car>();
							if ("200".equals(status)) {
								JSONArray jsonArray = json.optJSONArray("data");
								for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);
									Car car = new Car();
									car.setId(jo.optInt("id"));
									car.setCarNum(jo.optString("carNumber"));
									car.setPhone(jo.optString("phone"));
									carList.add(car);
								}
							} else if ("405".equals(status)) {
								startActivityForResult(new Intent(NuocheMainActivity.this, LoginActivity.class), 100);
							}
							nodata.setVisibility(carList.size() == 0 ? View.VISIBLE : View.GONE);
							listView.setAdapter(new NuocheMainAdapter(NuocheMainActivity.this, carList, listView, true,
									NuocheMainActivity.this));
						} catch (JSONException e) {
							Util.displayToast(NuocheMainActivity.this, "数据格式有误！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(NuocheMainActivity.this, R.string.netNull);
					}
				});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				startActivityForResult(new Intent(NuocheMainActivity.this, AddNuocheCarActivity.class), 10);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		if (resultCode == 1) {
			initData();
		}
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
