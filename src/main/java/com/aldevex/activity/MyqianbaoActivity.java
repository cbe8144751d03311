/*
 * Shows a wallet screen: on creation it posts an empty request to a purse endpoint and fills the
 * balance, four count fields and an order list from the JSON reply. Every reply path funnels
 * through dialogDismiss, and failure paths call clearList so old orders are not left on screen. A
 * 405 status opens LoginActivity with request code 10, and onActivityResult reloads when that
 * screen returns result 1. onResume repeats the load silently once an adapter exists, and the Exit
 * helper makes the back key close the app only on a second press within two seconds.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.MyqianbaoZjxfAdapter;
import com.aldevex.bean.IdAndText;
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
 * @ClassName: MyqianbaoActivity
 * @Description: 我的钱包
 */
public class MyqianbaoActivity extends Activity {
	/**
	 * Filled only from the purse reply: wallet balance, total of two counts, and three separate
	 * usage counts.
	 */
	private TextView tv_qbye,tv_xcq,tv_mryhq,tv_yhq,tv_hb;
	private LinearLayout llay_xcqd;
	private static final String TAG = "MyqianbaoActivity";
	private ListView listView;
	private View top_panel;
	private TextView top_title; // 标题
	private Button left_button, right_button; // 标题栏左右两侧按钮
	private Dialog dialog = null;
	/**
	 * Written only by getUserInfo, from the "login" preferences.
	 */
	private String loginsuccessinfo = "";
	MyqianbaoZjxfAdapter customerDetailListAdapter = null; // 客户详情list适配器
	/**
	 * Raw balance as text, e.g. 12.5 becomes "12.5", kept apart from the two-decimal value shown
	 * in tv_qbye.
	 */
	String xc_yue = "";
	/**
	 * One instance per activity, so the double-press flag survives between back-key events.
	 */
	Exit exit = new Exit();
	private String mobilee,pwddd;
	/** 定义一个退出的类（内部） */
	class Exit {
		private boolean isExit = false;
		/**
		 * Posted by doExitInOneSecond to close the double-press window.
		 */
		private Runnable task = new Runnable() {
			@Override
			public void run() {
				isExit = false;
			}
		};

		/**
		 * Marks the first back press. The flag is cleared 2000 ms later on the main looper,
		 * so a second press within two seconds exits.
		 */
		public void doExitInOneSecond() {
			isExit = true;
			new Handler(Looper.getMainLooper()).postDelayed(task, 2000);
		}

		public boolean isExit() {
			return isExit;
		}

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_qianbao);
		Log.i(TAG, "dgasdddddddddddddddddddddddd");
		initView();
		// Runs after initView because the reply handler writes into the views found there.
		postCustomer(true);
	}

	public void initView() {
		top_panel = this.findViewById(R.id.my_qianbao_panel_top);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("我的钱包");
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		// The button is hidden, so its finish listener only takes effect if something makes it
		// visible again.
		left_button.setVisibility(View.GONE);
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyqianbaoActivity.this.finish(); // 结束本页面
			}
		});
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		listView=(ListView)this.findViewById(R.id.my_qianbao_zjxf_listview);
		tv_qbye=(TextView)this.findViewById(R.id.my_qianbao_tv_ye);
		tv_xcq=(TextView)this.findViewById(R.id.my_qianbao_tv_xcq);
		tv_mryhq=(TextView)this.findViewById(R.id.my_qianbao_tv_mryhq);
		tv_yhq=(TextView)this.findViewById(R.id.my_qianbao_tv_yhq);
		tv_hb=(TextView)this.findViewById(R.id.my_qianbao_tv_hb);
		// Hidden until a reply reports a payingCount above zero.
		llay_xcqd=(LinearLayout)this.findViewById(R.id.my_qianbao_llay_xcdd);llay_xcqd.setVisibility(View.GONE);
	}

	/**
	 * When boo is true, a loading dialog is shown first. Every branch dismisses it, including 405
	 * before the login screen opens.
	 */
	public void postCustomer(boolean boo) {
		if (boo) {
			dialog = Util.createLoadingDialog(MyqianbaoActivity.this, "请稍候。。。");
			dialog.show();
		}
		// No parameters are added, so the endpoint gets an empty body.
		RequestParams params = new RequestParams();
		chlient.chlientPost("https://app.wallet-service.example/carapi/purse/index", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "我的钱包返回返回：" + content);
						try {
							JSONObject json = new JSONObject(content);
							int status = json.optInt("status");
							String message = json.optString("message");
							if (status == 200) {
								MyqianbaoActivity.this.dialogDismiss(); // 请求成功，取消显示加载中
								JSONObject datajJsonObject=json.optJSONObject("data") ;
								// optDouble yields NaN when "balance" is absent, which then shows
								// as text rather than failing.
								xc_yue=datajJsonObject.optJSONObject("purse").optDouble("balance")+"";
								// Two decimals, e.g. 12.5 shows as "12.50".
								tv_qbye.setText(String.format("%.2f",datajJsonObject.optJSONObject("purse").optDouble("balance")));//两位小数
								JSONObject jsonObject1=datajJsonObject.optJSONObject("statistic");
								// Total shown is both counts, e.g. payingCount 2 and usingCount 3
								// display as 5.
								int totalCoupon = jsonObject1.optInt("payingCount")+ jsonObject1.optInt("usingCount");
								tv_xcq.setText(totalCoupon+"");
								
								int payingCount = jsonObject1.optInt("payingCount");
								// Only a positive payingCount shows the row; zero or a missing
								// value hides it again after an earlier reply.
								if (payingCount >0) {
									llay_xcqd.setVisibility(View.VISIBLE);
								} else {
									llay_xcqd.setVisibility(View.GONE);
								}
								tv_mryhq.setText(jsonObject1.optInt("settleUsingCount")+"");
								tv_yhq.setText(jsonObject1.optInt("promoteUsingCount")+"");
								tv_hb.setText(datajJsonObject.optJSONObject("red").optInt("usingCount")+"");
								
								if (json != null && !json.equals("")) {
									List<IdAndText> customerDetailList = new ArrayList<IdAndText>();
									JSONArray jsonArray = datajJsonObject
											.optJSONArray("orders");

									// getJSONObject throws JSONException if an entry is not an
									// object, which lands in the catch block below and empties the
									// list.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonobject = jsonArray
												.getJSONObject(i);
										IdAndText customer = new IdAndText();
										// Date and name share one field, separated by four spaces;
										// optString gives an empty string for missing keys.
										customer.setEndPrice(jsonobject.optString("createTime") + "    "+ jsonobject.optString("name"));
										customer.setText("    " + jsonobject.optString("shopName"));
										customerDetailList.add(customer);
									}
									// A new adapter per reply replaces the whole list rather than
									// appending to it.
									customerDetailListAdapter = new MyqianbaoZjxfAdapter(
											MyqianbaoActivity.this,
											customerDetailList, listView);
									listView.setAdapter(customerDetailListAdapter);
								}
							} else if (status == 405) {
								Util.displayToast(MyqianbaoActivity.this,message);// 错误提示
								Intent intent = new Intent(MyqianbaoActivity.this,LoginActivity.class);
								intent.putExtra("flag", true);
								// The dialog is dismissed before the login screen opens.
								MyqianbaoActivity.this.dialogDismiss();
								// Request code 10 is the one onActivityResult checks to reload.
								startActivityForResult(intent, 10);
							} else {
								MyqianbaoActivity.this.dialogDismiss();
								// Other statuses show the server message and an empty list.
								clearList();
								Util.displayToast(MyqianbaoActivity.this,message);// 错误提示
							}
						} catch (JSONException e) {
							MyqianbaoActivity.this.dialogDismiss();
							e.printStackTrace();
							clearList();
							Util.displayToast(MyqianbaoActivity.this, "数据格式有误!");// 错误提示
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Network failures show a fixed string resource instead of the reply
						// content.
						MyqianbaoActivity.this.dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						clearList();
						Util.displayToast(MyqianbaoActivity.this,
								R.string.netNull);// 错误提示
					}
				});
	}
	/**
	 * @Title: chongzhiClick
	 * @Description: 充值click
	 */
	public void chongzhiClick(View view) {
		Intent intent = new Intent(MyqianbaoActivity.this,YuePrepaidActivity.class);
		startActivity(intent);
	}
	/**
	 * @Title: xicheClick
	 * @Description: 洗车卷超管
	 */
	public void xicheClick(View view) {
		Intent intent = new Intent(MyqianbaoActivity.this,MyXicheListNewActivity.class);
		startActivity(intent);
	}
	/**
	 * @Title: mryhqClick
	 * @Description: 每日优惠券
	 */
	public void mryhqClick(View view) {
		Intent intent = new Intent(MyqianbaoActivity.this,MyProductListActivity.class);
		intent.putExtra("type", "0");
		startActivity(intent);
	}
	/**
	 * @Title: yhqClick
	 * @Description: 优惠券
	 */
	public void yhqClick(View view) {
		Intent intent = new Intent(MyqianbaoActivity.this,MyProductListActivity.class);
		intent.putExtra("type", "1");
		startActivity(intent);
	}
	/**
	 * @Title: hongbaoClick
	 * @Description: 红包
	 */
	public void hongbaoClick(View view) {
		Intent intent = new Intent(MyqianbaoActivity.this,MyHongbaoListActivity.class);
		intent.putExtra("flag", false);
		startActivity(intent);
	}

	/**
	 * Installing an empty adapter also makes getAdapter non-null, so later onResume calls reload
	 * even after a failed first load.
	 */
	public void clearList() {
		List<IdAndText> sh_a = new ArrayList<IdAndText>();
		customerDetailListAdapter = new MyqianbaoZjxfAdapter(this, sh_a,
				listView);
		listView.setAdapter(customerDetailListAdapter);
	}

	@Override
	protected void onResume() {
		// Reloads the wallet each time it comes back (after a recharge) without the loading dialog.
		if (listView.getAdapter() != null) this.postCustomer(false);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled, so the default back action that would finish the
		// activity does not run.
		boolean isConsumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.pressAgainExit();
			break;
		default:
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	/* 双击退出 */
	private void pressAgainExit() {
		// True only within 2000 ms of the previous back press, because the posted task clears it
		// afterwards.
		if (exit.isExit()) {
			finish();
			finish();
			// 其原理是：因为当某个应用程序的进程被杀的话，这个程序的相关所有资源也都会被系统自动收回。
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			exit();
		} else {
			Util.displayToast(this, "再按一次退出程序");
			// First press shows the hint and opens the two-second window.
			exit.doExitInOneSecond();
		}
	}

	// 用restartPackage结束本应用的进程
	private void exit() {
		ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		actMgr.restartPackage(getPackageName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		switch (requestCode) {
		case 10:
			// Reloads with the dialog only when the login screen returns result code 1; any other
			// result leaves the screen as it is.
			if (resultCode == 1) {
				this.postCustomer(true);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getUserInfo() {
		// Missing keys give empty strings, so the three fields are never null after this runs.
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	public void dialogDismiss() {
		// dialog is only created when postCustomer runs with true, so it may still be null on
		// silent reloads.
		if (null != dialog) {
			// The isShowing check lets every reply path call this even after the dialog is already
			// gone.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
