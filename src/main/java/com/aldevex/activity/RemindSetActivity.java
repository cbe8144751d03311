/*
 * Loads the user's registered cars from the server and lists them, where tapping a row opens
 * QueryRequstActivity with that Car. initData posts to the car list endpoint, maps each JSON
 * entry's plate, VIN, plate type, brand, query time and image into a Car numbered from 1, and
 * binds the list. onCreate loads behind a loading dialog and onResume loads again silently, so the
 * first start sends two requests. Status 201 clears the list, other non-200 statuses toast the
 * server message, and network or JSON errors close the screen.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.RemindSetListAdapter;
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

public class RemindSetActivity extends Activity {

	private static final String TAG = "RemindSetActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ListView listView;
	/**
	 * Set to null on status 201, which empties the list; unchanged on other error statuses.
	 */
	RemindSetListAdapter remindSetListAdapter = null;
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remind_set);
		// listView is assigned here, so this must come before the item listener is set.
		initView();
		initData(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Car car = (Car) parent.getItemAtPosition(position); // 获取当前点击的item点
				Intent intent = new Intent(RemindSetActivity.this,
						QueryRequstActivity.class);
				// The Car goes as an extra, so it must be Serializable or Parcelable.
				intent.putExtra("Car", car);
				startActivity(intent);
			}
		});
	}

	/**
	 * 查询所有的车辆
	 */
	public void initData(boolean boo) {
		// True only from onCreate; onResume passes false, so refreshes show no dialog.
		if (boo) {
			// 显示loading.....
			dialog = Util.createLoadingDialog(RemindSetActivity.this,
					"请稍候。。。");
			dialog.show();
		}
		// 封装参数
		RequestParams params = new RequestParams();
		String url = "http://api.example/api/car/list";
		chlient.chlientPost(url, params, RemindSetActivity.this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "my all car data:：" + content);
						// 获取数据成功 dismiss 对话框
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(content);
							// A missing status reads as 0 and ends in the toast branch.
							int status = json.optInt("status"); // 获取状态码
							String message = json.optString("message");
							List<Car> qrList = new ArrayList<Car>();
							if (200 == status) {
								JSONArray jsonArray = json.optJSONArray("list");
								// Yields a 1-based index: the first car gets num 1, the second 2.
								int i = 0;
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject object = jsonArray.getJSONObject(j);
									Car car = new Car();
									i++;
									car.setNum(i);
									car.setId(object.optInt("id"));
									// Server keys differ from the setters: hphm is stored as
									// plate, clsbdh as vin, pp as brand and pptp as image.
									car.setPlate(object.optString("hphm"));
									car.setVin(object.optString("clsbdh"));
									car.setHpzl(object.optString("hpzl"));
									car.setTxbj(object.optInt("txbj"));
									car.setBrand(object.optString("pp"));
									car.setCxsj(object.optString("cxsj"));
									car.setImage(object.optString("pptp"));
									qrList.add(car);
								}
								remindSetListAdapter = new RemindSetListAdapter(
										RemindSetActivity.this, qrList,
										RemindSetActivity.this,listView);
							} else if (201 == status) {
								// 没有数据
								dialogDismiss();
								// Clearing the adapter removes rows left by an earlier load.
								remindSetListAdapter = null;
								
							} else {
								dialogDismiss();
								// 提示服务器返回的信息
								Util.displayToast(RemindSetActivity.this,
										message);
							}
							// On an error status the previous adapter is re-set unchanged.
							listView.setAdapter(remindSetListAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
							dialogDismiss();
							// Malformed JSON, or a list entry that is not an object, closes the
							// screen before the toast.
							RemindSetActivity.this.finish();
							Util.displayToast(RemindSetActivity.this, "数据格式有误！");
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						dialogDismiss();
						// Connection failure closes the screen.
						RemindSetActivity.this.finish();
						Util.displayToast(RemindSetActivity.this,
								R.string.netNull);
					}
				});
	}

	public void dialogDismiss() {
		// Guards both the no-dialog case and the double call from onSuccess.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				RemindSetActivity.this.finish();
				break;
			case R.id.btn_top_right:
				Intent intent = new Intent(RemindSetActivity.this,
						AddCarActivity.class);
				// AddCarActivity gets flag false; this branch runs only if the hidden right button
				// is made visible.
				intent.putExtra("flag", false);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	// 初始化界面
	protected void initView() {
		top_panel = findViewById(R.id.remind_set_panel_top);
		left_button = ((Button) top_panel.findViewById(R.id.btn_top_left));
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = ((Button) top_panel.findViewById(R.id.btn_top_right));
		right_button.setText("添加");
		// Hidden despite its text, so the add branch in clickListener is not reachable from the
		// screen.
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		top_title = ((TextView) top_panel.findViewById(R.id.tv_top_center));
		top_title.setText("车辆管理");
		listView = (ListView) findViewById(R.id.remind_set_list);
	}

	

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		// Refreshes on each return from another screen, such as the add or detail screen.
		initData(false);
		super.onResume();
	}

}
