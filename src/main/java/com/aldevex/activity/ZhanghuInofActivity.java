/*
 * Shows the wallet screen with three balances: car wash, air ticket and offset. The balances are
 * first filled from the login response cached in shared preferences, then refreshed from a server
 * request each time the screen is created or restarted. getUserInfo must run before initView,
 * because initView parses the cached text that getUserInfo loads. The server callback later
 * overwrites the same balance fields and labels, and those fields feed the intents that open the
 * detail screens. The back key is intercepted so that two presses within 2000 ms end the whole
 * process.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 钱包界面
 */
public class ZhanghuInofActivity extends Activity {
	private static final String TAG = "ZhanghuInofActivity";
	private View top_panel;
	// 左右两个按钮
	private Button left_button, right_button;
	// 显示标题
	private TextView top_title;

	// 本地保存的登录信息
	private String mobilee;
	private String pwddd;
	private String loginsuccessinfo;

	/**
	 * A new loading dialog is created by each initYuEDate call, and dialogDismiss only reaches the
	 * most recently created one.
	 */
	private Dialog dialog = null;
	/**
	 * 洗车余额、机票余额、抵值余额及抵值说明链接
	 */
	private TextView xc_ye, jp_ye, dz_ye, why;
	/**
	 * Ticket balance handed to the ticket detail screen; it stays empty until the cached parse or
	 * a server reply succeeds.
	 */
	String fxye = "";

	/**
	 * 抽取的json数据的洗车余额、机票余额、抵值余额
	 */
	private String xc_yue, jp_yue, dz_yue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhanghu_info);
		// The order matters: getUserInfo loads the JSON that initView parses, and the request
		// callback writes into the labels that initView looks up.
		getUserInfo();
		initView();
		initYuEDate();// 从接口获取余额信息
	}

	/**
	 * @description 初始化控件
	 */

	protected void initView() {
		top_panel = this.findViewById(R.id.zhanghu_info_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		// The button is hidden, so leaving the screen goes through the back key handler below,
		// although the listener stays attached.
		left_button.setVisibility(View.GONE);
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		//隐藏右边按钮
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("钱包");

		xc_ye = (TextView) findViewById(R.id.ps_info_xc);
		jp_ye = (TextView) findViewById(R.id.ps_info_jp);
		dz_ye = (TextView) findViewById(R.id.ps_info_dz);
		
		why = (TextView)findViewById(R.id.ps_info_why);
		// LinkMovementMethod makes links in the text respond to taps, and the underline and blue
		// colour make it look like a link.
		why.setMovementMethod(LinkMovementMethod.getInstance());
		why.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		why.setTextColor(Color.BLUE);

		// Shows the cached balances right away, before the network reply. The car wash balance
		// sits at the top level as user_purse, while ticket and offset sit inside ticket_data. An
		// empty string is not valid JSON, so missing cached data lands in the catch and the labels
		// keep their layout text.
		try {
			JSONObject jsonn = new JSONObject(loginsuccessinfo);
			JSONObject json = jsonn.optJSONObject("ticket_data");
			xc_yue = jsonn.optString("user_purse");
			jp_yue = json.optString("ticket");
			dz_yue = json.optString("activity");
			Log.i(TAG, "洗车:" + xc_yue + "机票:" + jp_yue + "抵值:" + dz_yue);
			xc_ye.setText(xc_yue + "元");
			jp_ye.setText(jp_yue + "元");
			dz_ye.setText(dz_yue + "元");
			// fxye mirrors jp_yue so the ticket detail screen gets the last known ticket balance.
			fxye = jp_yue;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @description 获取账户信息【包含余额，抵值，机票】
	 */
	public void initYuEDate() {
		// The dialog stays up until one of the callbacks below calls dialogDismiss.
		dialog = Util.createLoadingDialog(ZhanghuInofActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getpurse");
		chlient.post("http://wallet-api.example:1753/user/purse.aspx", params, ZhanghuInofActivity.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						dialogDismiss();
						Log.i(TAG, "余额返回：" + content);
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");
							// The status is compared as text, and any other value shows the
							// server's message as a toast. Example:
							// {"status":"200","data":{"money":"12"},"ticket_data":{"ticket":"5","activity":"0"}}
							// gives the labels 12元, 5元 and 0元.
							if ("200".equals(status)) {
								JSONObject dataJsonn = json
										.optJSONObject("data");
								// In the server reply, the car wash balance comes from data.money
								// rather than from the user_purse key used in the cached login
								// JSON.
								xc_yue = dataJsonn.optString("money");
								JSONObject tickeJsonn = json
										.optJSONObject("ticket_data");
								jp_yue = tickeJsonn.optString("ticket");
								dz_yue = tickeJsonn.optString("activity");
								Log.i(TAG, "洗车:" + xc_yue + "机票:" + jp_yue + "抵值:"
										+ dz_yue);
								xc_ye.setText(xc_yue + "元");
								jp_ye.setText(jp_yue + "元");
								dz_ye.setText(dz_yue + "元");
								fxye = jp_yue;
							} else {
								Util.displayToast(ZhanghuInofActivity.this,
										message);
								// Repeats the dismiss done at the top, which has no effect because
								// dialogDismiss checks isShowing.
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(ZhanghuInofActivity.this,
									"数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On a transport failure, the error and body are logged and the generic
						// network string resource is shown.
						super.onFailure(error, content);
						dialogDismiss();
						Log.e(TAG, error + "###" + content);
						Util.displayToast(ZhanghuInofActivity.this,
								R.string.netNull);
					}
				});
	}

	/**
	 * 
	 * @description 查看为何会有抵值活动
	 */
	
	public void whyClick(View v) {
		Intent intent = new Intent(ZhanghuInofActivity.this,
				DzWhyActivity.class);
		startActivity(intent);
	}

	/**
	 * @description 跳转到洗车余额明细
	 */
	public void xcyueDetails(View v) {
		Intent intent = new Intent(ZhanghuInofActivity.this,
				PersonYueActivity.class);
		// Passes the current car wash balance, which is still null if neither the cached parse nor
		// the request has succeeded.
		intent.putExtra("yue", xc_yue);
		startActivity(intent);
	}

	/**
	 * @description 点击机票余额，进入详细列表
	 */
	public void fxyeDetail(View v) {
		Intent mIntent = new Intent(ZhanghuInofActivity.this,TicketFXmainActivity.class);
		mIntent.putExtra("jp_ye",fxye);
		startActivity(mIntent);
	}

	/**
	 * 
	 * @description 再次进入当前界面时，重新获取账户余额信息
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-runs the request whenever the stopped activity comes back, for example after
		// returning from a detail screen.
		initYuEDate();
	}

	// 左侧按钮点击事件
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		}
	};
	// 连按两次返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Returning true consumes the back key, so the default finish never runs and
		// pressAgainExit decides instead.
		case KeyEvent.KEYCODE_BACK:
			pressAgainExit();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	Exit exit = new Exit();

	private void pressAgainExit() {
		// A second press while the flag is still set finishes the activity and then terminates the
		// whole process.
		if (exit.isExit()) {
			this.finish();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			exit();
		} else {
			// On the first press, a hint is shown and the flag is armed for 2000 ms.
			Util.displayToast(ZhanghuInofActivity.this, "再按一次退出程序");
			exit.doExitInOneSecond();
		}
	}

	// 退出
	private void exit() {
		ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		actMgr.restartPackage(getPackageName());
	}

	class Exit {
		/**
		 * The field is volatile because the reset task writes it on the HandlerThread while the
		 * main thread reads it.
		 */
		private volatile boolean isExit = false;
		private Runnable task = new Runnable() {
			public void run() {
				isExit = false;
			}
		};

		public void doExitInOneSecond() {
			isExit = true;
			// Each call starts a fresh background thread whose looper runs the reset. The quit
			// Runnable is posted second with the same 2000 ms delay, so it runs after the reset.
			final HandlerThread thread = new HandlerThread("doTask");
			thread.start();
			Handler handler = new Handler(thread.getLooper());
			handler.postDelayed(task, 2000);
			handler.postDelayed(new Runnable() {
				public void run() {
					thread.quit();
				}
			}, 2000);
		}

		/**
		 * @return the isExit
		 */
		public boolean isExit() {
			return isExit;
		}

		/**
		 * @param isExit
		 *            the isExit to set
		 */
		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already closed, so callbacks may call it more
	 * than once.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	/**
	 * 
	 * @description 从本地存储获取用户登陆的信息
	 */
	public void getUserInfo() {
		// Mode 0 is MODE_PRIVATE, and missing keys come back as empty strings.
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
