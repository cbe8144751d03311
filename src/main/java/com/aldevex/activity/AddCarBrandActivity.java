/*
 * Collects a car brand, series and model the user could not find and posts them as a feedback
 * message. onCreate wires the title bar and the three inputs. submitClick is bound from the
 * layout: it checks the brand, shows a loading dialog and posts the message. The response
 * callbacks close the dialog through dialogDismiss, then either finish or leave the form open for
 * another try.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

/**
 * 没有我的车系：填写品牌、车系、车型，作为意见反馈提交
 */
public class AddCarBrandActivity extends Activity {
	private static final String TAG = "AddCarBrandActivity";
	private EditText ed_pinpai, ed_chexi, ed_chexing;
	/**
	 * Loading dialog created for each submission; kept in a field so both response callbacks can
	 * close it.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_car_brand);
		View top_panel = findViewById(R.id.add_car_brand_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("添加车型");
		ed_pinpai = (EditText) findViewById(R.id.add_car_brand_ed_car_pinpai);
		ed_chexi = (EditText) findViewById(R.id.add_car_brand_ed_chexi);
		ed_chexing = (EditText) findViewById(R.id.add_car_brand_ed_chexing);
	}

	/** 提交 */
	public void submitClick(View v) {
		String pinpai = ed_pinpai.getText().toString().trim();
		// Only the brand is required; series and model may be blank, so brand "A", an empty series
		// and model "B" give the content "没有我的车系：A  B" with two spaces.
		if ("".equals(pinpai)) {
			Util.displayToast(this, "请输入品牌");
			return;
		}
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "feedback");
		params.put("type", "0");
		// Phone saved at login in the private "login" preferences; an empty string is sent when
		// none is stored.
		params.put("phone", getSharedPreferences("login", MODE_PRIVATE).getString("phone", ""));
		params.put("content", "没有我的车系：" + pinpai + " " + ed_chexi.getText().toString().trim() + " " + ed_chexing.getText().toString().trim());
		chlient.chlientPost("http://api.example/msg/feedback.aspx", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "添加车型：" + content);
				try {
					JSONObject json = new JSONObject(content);
					Util.displayToast(AddCarBrandActivity.this, json.optString("message"));
					// The server message is shown either way, but the screen closes only on status
					// "200", so a failed submission keeps the typed values.
					if ("200".equals(json.optString("status"))) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(AddCarBrandActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(AddCarBrandActivity.this, R.string.netNull);
			}
		});
	}

	public void dialogDismiss() {
		// Guards against a null dialog (no submission yet) and one already dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
