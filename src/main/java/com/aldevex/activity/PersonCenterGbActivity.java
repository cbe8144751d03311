/*
 * Personal centre that switches between a logged-out and a logged-in view and routes to account
 * screens. showUser picks the view from both the global CansTantString.LOGINFLAG and the saved
 * login JSON. It runs on every onResume and after every activity result, so the screen follows
 * login and logout done elsewhere. Most menu entries go through checkLogin, which opens the login
 * screen when the user is not logged in and returns the flag. Logout clears cookies and saved
 * credentials, resets the flag and redraws.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
 * 个人中心
 */
public class PersonCenterGbActivity extends Activity {
	private static final String TAG = "PersonCenterGbActivity";
	private RelativeLayout rlay_no_login;
	private LinearLayout llay_login;
	private ImageView head_image;
	private TextView nick_name, phone, vip_text;
	private Button btn_zhuxiao;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_center);
		View top_panel = findViewById(R.id.ps_center_gb_panel_top);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("个人中心");
		top_panel.findViewById(R.id.btn_top_left).setVisibility(View.GONE);
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		rlay_no_login = (RelativeLayout) findViewById(R.id.ps_center_gb_rlay_no_login);
		llay_login = (LinearLayout) findViewById(R.id.ps_center_gb_llay_login);
		head_image = (ImageView) findViewById(R.id.ps_center_gb_head_image);
		nick_name = (TextView) findViewById(R.id.ps_center_gb_nick_name);
		phone = (TextView) findViewById(R.id.ps_center_gb_phone);
		vip_text = (TextView) findViewById(R.id.ps_center_gb_vip_text);
		btn_zhuxiao = (Button) findViewById(R.id.ps_center_gb_btn_zhuxiao);
		head_image.setImageResource(R.drawable.touxiang);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUser();
	}

	private void showUser() {
		SharedPreferences pres = getSharedPreferences(CansTantString.LOGIN, MODE_PRIVATE);
		String info = pres.getString(CansTantString.LOGINSUCCESSINFO, "");
		// A cleared flag and an empty info string each count as logged out, so the user panel
		// needs both the flag and the saved info.
		if (!CansTantString.LOGINFLAG || "".equals(info)) {
			rlay_no_login.setVisibility(View.VISIBLE);
			llay_login.setVisibility(View.GONE);
			btn_zhuxiao.setVisibility(View.GONE);
			return;
		}
		rlay_no_login.setVisibility(View.GONE);
		llay_login.setVisibility(View.VISIBLE);
		btn_zhuxiao.setVisibility(View.VISIBLE);
		// The phone number comes from its own preference key, not from the login JSON.
		phone.setText(pres.getString(CansTantString.PHONE, ""));
		try {
			JSONObject json = new JSONObject(info);
			nick_name.setText(json.optJSONObject("data").optString("nickname"));
			// uservip sits at the top level of the saved JSON, next to data; when it is missing,
			// the VIP label is blanked.
			JSONObject uservip = json.optJSONObject("uservip");
			vip_text.setText(uservip == null ? "" : uservip.optString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean checkLogin(int requestCode) {
		if (!CansTantString.LOGINFLAG) {
			// Returns the flag as it is at that moment, so a tap made while logged out only opens
			// login, and the user taps again after returning.
			startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
		}
		return CansTantString.LOGINFLAG;
	}

	public void loginClick(View v) {
		checkLogin(0);
	}

	public void nicknameClick(View v) {
		// Request code 1 is paired with result code 1 in onActivityResult, which then shows the
		// returned nickname.
		startActivityForResult(new Intent(this, UpdateNicknameActivity.class), 1);
	}

	/** 车辆管理 **/
	public void cheliangClick(View v) {
		if (checkLogin(0)) {
			startActivity(new Intent(this, RemindSetActivity.class));
		}
	}

	/** 驾照管理 **/
	public void jiazhaoClick(View v) {
		if (checkLogin(0)) {
			startActivity(new Intent(this, RemindCarpersonSetActivity.class));
		}
	}

	/** 订单管理 **/
	public void ddglClick(View v) {
		if (checkLogin(0)) {
			startActivity(new Intent(this, XiaofeiglGbActivity.class));
		}
	}

	/** 修改密码 **/
	public void mimaClick(View v) {
		if (checkLogin(0)) {
			startActivity(new Intent(this, UpdatePwdActivity.class));
		}
	}

	/** 我的评价 **/
	public void pingjiaClick(View v) {
		if (checkLogin(0)) {
			startActivity(new Intent(this, PersonPingjiaActivity.class));
		}
	}

	/** 意见反馈 **/
	public void yjfkClick(View v) {
		startActivity(new Intent(this, FeedBackActivity.class));
	}

	/** 分享 **/
	public void fxClick(View v) {
		Util.goEventt(this, "我在用" + getString(R.string.app_name) + "，查违章、洗车、保养都很方便！");
	}

	/** 关于我们 **/
	public void guwmClick(View v) {
		// The dialog is stored in the field before its listener can run, so the listener dismisses
		// it through dialog.
		dialog = Util.showDialog(this, "关于我们", getString(R.string.app_name) + " " + Util.getVerName(this), "确定", null, true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, null);
		dialog.show();
	}

	/** 版本更新 **/
	public void bbgxClick(View v) {
		RequestParams params = new RequestParams();
		params.put("a", "ver");
		chlient.chlientPost("http://api.carservice.example/center/version.aspx", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				JSONObject data;
				try {
					data = new JSONObject(response).optJSONObject("data");
				} catch (JSONException e) {
					data = null;
				}
				// A parse failure, a missing data object, or a verCode equal to or below the
				// installed one all show the up-to-date message; e.g. server 12 against installed
				// 11 reports the new verName.
				if (data != null && data.optInt("verCode") > Util.getVerCode(PersonCenterGbActivity.this)) {
					Util.displayToast(PersonCenterGbActivity.this, "发现新版本:" + data.optString("verName"));
				} else {
					Util.displayToast(PersonCenterGbActivity.this, "当前已是最新版本");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(PersonCenterGbActivity.this, R.string.netNull);
			}
		});
	}

	/** 注销 **/
	public void zhuxiaoClick(View v) {
		// Saved cookies are cleared together with the login info and password, so no stored
		// session or password is left.
		getSharedPreferences("CookiePrefsFile", MODE_PRIVATE).edit().clear().commit();
		getSharedPreferences(CansTantString.LOGIN, MODE_PRIVATE).edit().putString(CansTantString.LOGINSUCCESSINFO, "")
				.putString(CansTantString.PWD, "").commit();
		CansTantString.LOGINFLAG = false;
		showUser();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws first for every request code, because a login may have happened in the opened
		// screen; a nickname result then replaces the name read from the saved info.
		showUser();
		if (requestCode == 1 && resultCode == 1 && data != null) {
			nick_name.setText(data.getStringExtra("nickname"));
		}
	}
}
