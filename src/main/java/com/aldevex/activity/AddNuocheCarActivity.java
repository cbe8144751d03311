/*
 * A one-step form that posts a plate number, frame number and contact phone number to the
 * registration endpoint. add_car checks only that the three fields are non-empty, then addCar
 * shows a loading dialog and sends the plate and frame number upper-cased. A "200" status sets
 * result 1 and finishes, so a screen that started this one for a result can see the registration
 * succeeded. A "405" status opens LoginActivity with request code 10, and onActivityResult resends
 * the request when login returns result 1. selectCar opens BrandActivity for a result.
 */
package com.aldevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class AddNuocheCarActivity extends Activity {
	private static final String TAG = "AddNuocheCarActivity";
	private EditText car_num, chejiahao, phone;
	private View top_panel;
	private Button left_button, right_button;
	private TextView top_title;
	boolean flag2 = false, flag1;
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_nuoche_car);

		initView();
	}

	protected void initView() {
		top_panel = findViewById(R.id.add_nuoche_car_panel_top);
		left_button = ((Button) top_panel.findViewById(R.id.btn_top_left));
		left_button.setOnClickListener(clickListener);
		left_button.setText("");
		right_button = ((Button) top_panel.findViewById(R.id.btn_top_right));
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		top_title = ((TextView) top_panel.findViewById(R.id.tv_top_center));
		top_title.setText("挪车登记");
		car_num = (EditText) findViewById(R.id.add_nuoche_car_ed_car_num);
		chejiahao = (EditText) findViewById(R.id.add_nuoche_car_ed_chejiahao);
		phone = (EditText) findViewById(R.id.add_nuoche_car_ed_phonee);

	}

	// 点击事件
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				AddNuocheCarActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	// 非空检测
	public boolean checkNull() {
		boolean isValid = false;
		// No length rules here: any text that is non-empty after trimming passes, while a field
		// holding only spaces fails.
		if (car_num.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入车牌号码");
		} else if (chejiahao.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入车架号码");
		} else if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入联系手机号");
		} else {
			isValid = true;
		}
		return isValid;
	}

	// 添加车辆
	public void add_car(View v) {
		if (checkNull()) {
			addCar();
		}
	}

	public void addCar() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "add");
		// Unlike the two-step screen, the keys are carnumber and Vin, and no verification code is
		// sent.
		params.put("carnumber", car_num.getText().toString().trim()
				.toUpperCase());
		params.put("Vin", chejiahao.getText().toString().trim().toUpperCase());
		params.put("phone", phone.getText().toString().trim());

		chlient.chlientPost(
				"http://api.vehicle.example:1753/maintenance/movecar.aspx",
				params, this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "添加挪车登记：" + response);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							if ("200".equals(status)) {
								Util.displayToast(AddNuocheCarActivity.this,
										message);
								// Result 1 is set before finishing so the calling activity
								// receives it in its own onActivityResult.
								AddNuocheCarActivity.this.setResult(1);
								AddNuocheCarActivity.this.finish();
							} else if ("405".equals(status)) {
								Util.displayToast(AddNuocheCarActivity.this,
										message);
								Intent intent = new Intent(
										AddNuocheCarActivity.this,
										LoginActivity.class);
								// Request code 10 is the only code onActivityResult acts on, and
								// only when login returns result 1.
								startActivityForResult(intent, 10);
							} else {
								Util.displayToast(AddNuocheCarActivity.this,
										message);
							}
						} catch (JSONException e) {
							// The dialog was already dismissed above, and this second call changes
							// nothing because dialogDismiss checks isShowing.
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(AddNuocheCarActivity.this,
									"数据格式有误！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Closes the loading dialog first, then logs the error and shows the
						// netNull string resource.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(AddNuocheCarActivity.this,
								R.string.netNull);
					}
				});
	}

	// 选择车型简称
	public void selectCar(View v) {
		Intent intent = new Intent(this, BrandActivity.class);
		// Request code 0 identifies the brand selection in onActivityResult, which only reacts to
		// code 10.
		startActivityForResult(intent, 0);
	}

	// onActivityResult获取页面数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		if (requestCode == 10 && resultCode == 1) {
			addCar();
		}
	}

	// 关闭加载等待
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
