/*
 * Shows the user's wash balance and one list that switches between consumption records and top-up
 * records, each loaded by its own POST request. onCreate first shows the balance passed in the
 * launching intent, then loads consumption records and asks the server for a fresh balance; the
 * header refresh button re-requests only the balance. Both record loaders share the dialog field
 * and the noData label, and every response path installs a new list adapter. A 405 status opens
 * LoginActivity with request code 10 or 20, and onActivityResult reruns the matching loader when
 * login returns result 1.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.PayRecordAdapter;
import com.aldevex.adatper.XfjlAdapter;
import com.aldevex.bean.PayRecord;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍：个人余额界面
 */
public class PersonYueActivity extends Activity{
	private static final String TAG = "PersonYueActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	//显示余额为
	private TextView  yueTv;
	//余额列表
	private ListView yueListView;
	/**
	 * Holds the loading dialog of the latest record request; initXfData and initData each
	 * overwrite it before showing it, and dialogDismiss closes whatever it currently holds.
	 */
	private Dialog dialog = null;
	//消费明细按钮
	private Button btn_xfmx;
	//充值明细按钮
	private Button  btn_czmx;
	//提示信息
	private TextView noData;
	/**
	 * 重写创建方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a window feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_yue);
		// Runs before the loaders because their callbacks write to yueListView, noData and yueTv,
		// which are only looked up here.
		initView();
		//消费记录
		initXfData();
		// Runs alongside the consumption request without a dialog of its own, so the two responses
		// may arrive in either order.
		initYuEDate();
	}
	/**
	 * 功能介绍：初始化界面
	 */
	protected void initView() {
		top_panel = findViewById(R.id.person_yue_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		//左上角按钮
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonYueActivity.this.finish();
			}
		});
		//头部右边的按钮
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("刷新");
		right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initYuEDate();
			}
		});
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("洗车余额");
		//显示条形列表
		yueListView = (ListView) findViewById(R.id.person_yue_list);
		//显示余额
		yueTv = (TextView) findViewById(R.id.person_yue_yue);
		// Requires the launching intent to carry extras, since getExtras returns null otherwise;
		// this value stays on screen until a successful initYuEDate response replaces it.
		String yue = PersonYueActivity.this.getIntent().getExtras().getString("yue");
		yueTv.setText(yue);
		//下面的消费明细按钮
		btn_xfmx = (Button) findViewById(R.id.person_yue_btn_xfmx);
		btn_czmx = (Button) findViewById(R.id.person_yue_btn_czmx);
		noData = (TextView) findViewById(R.id.person_yue_tv_nodata);
	}
	/**
	 * 消费记录事件
	 * @param view
	 */
	public void xiaofeimx(View view){
		// Marks the consumption tab as selected by swapping backgrounds and text colours with the
		// top-up tab, then reloads the list; chongzhimx does the mirror image and never reads its
		// view argument.
		btn_xfmx.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_czmx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_xfmx.setTextColor(this.getBaseContext().getResources().getColor(R.color.lanse));
		btn_czmx.setTextColor(this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		initXfData();
	}
	/**
	 * 充值记录
	 * @param view
	 */
	public void chongzhimx(View view){
		btn_xfmx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_czmx.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_xfmx.setTextColor(this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_czmx.setTextColor(this.getBaseContext().getResources().getColor(R.color.lanse));
		initData();
	}
	
	/**
	 * 功能介绍：消费记录网络请求
	 * 
	 */
	public void initXfData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getmwashlist");
		chlient.post("http://api.carwash.example:1753/business/wash.aspx", params, PersonYueActivity.this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Dismissed at once so no branch below leaves the dialog up; the later dismiss
				// calls do nothing because dialogDismiss checks isShowing.
				dialogDismiss();
				Log.i(TAG, "消费记录返回："+content);
				// Set on every response but only seen when a branch below makes noData visible.
				noData.setText("无消费记录！");
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					// Status is compared as text, so a numeric 200 in the JSON matches as well; a
					// missing status falls through to the last branch.
					if("200".equals(status)){
						noData.setVisibility(View.GONE);
						List<PayRecord>	yueList = new ArrayList<PayRecord>();
						JSONArray jsonArray = json.optJSONArray("data");
						// Builds one PayRecord per array item in order, mapping save_money,
						// finishdate and shop_name; a non-object item makes getJSONObject throw,
						// sending the whole response to the catch block.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							String id = jsonItem.optString("id");
							String money = jsonItem.optString("save_money");
							String adddate = jsonItem.optString("finishdate");
							String shopname = jsonItem.optString("shop_name");
							PayRecord payRecord = new PayRecord(id, money, adddate, shopname);
							yueList.add(payRecord);
						}
						XfjlAdapter accountYueAdapter = new XfjlAdapter(PersonYueActivity.this, yueList, yueListView);
						yueListView.setAdapter(accountYueAdapter);
						dialogDismiss();
					}else if("405".equals(status)){
						dialogDismiss();
						Util.displayToast(PersonYueActivity.this, message);
						Intent intent = new Intent(PersonYueActivity.this, LoginActivity.class);
						startActivityForResult(intent, 10);
					}else{
						noData.setVisibility(View.VISIBLE);
						Util.displayToast(PersonYueActivity.this, message);
						dialogDismiss();
						List<PayRecord>	yueList = new ArrayList<PayRecord>();
						XfjlAdapter accountYueAdapter = new XfjlAdapter(PersonYueActivity.this, yueList, yueListView);
						yueListView.setAdapter(accountYueAdapter);
					}
				} catch (JSONException e) {
					// Unparsable JSON is handled like an error status: empty list, visible noData
					// and a format-error toast.
					noData.setVisibility(View.VISIBLE);
					e.printStackTrace();
					Util.displayToast(PersonYueActivity.this, "数据格式有误！");
					dialogDismiss();
					List<PayRecord>	yueList = new ArrayList<PayRecord>();
					XfjlAdapter accountYueAdapter = new XfjlAdapter(PersonYueActivity.this, yueList, yueListView);
					yueListView.setAdapter(accountYueAdapter);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network failure also empties the list, so records from an earlier tab are never
				// left under the wrong heading.
				noData.setVisibility(View.VISIBLE);
				Util.displayToast(PersonYueActivity.this, R.string.netNull);
				dialogDismiss();
				List<PayRecord>	yueList = new ArrayList<PayRecord>();
				XfjlAdapter accountYueAdapter = new XfjlAdapter(PersonYueActivity.this, yueList, yueListView);
				yueListView.setAdapter(accountYueAdapter);
			}
		});
	}
	
	
	/**	
	 * 功能介绍：充值记录网络请求
	 * 
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Posts to the same purse endpoint as initYuEDate but with a different action value, and
		// follows the same branch layout as initXfData.
		params.put("a", "getorder");
		chlient.post("http://api.carwash.example:1753/user/purse.aspx", params, PersonYueActivity.this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogDismiss();
				Log.i(TAG, "充值记录返回："+content);
				// Set before parsing so every branch that shows noData says there are no top-up
				// records.
				noData.setText("无充值记录！");
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					if("200".equals(status)){
						noData.setVisibility(View.GONE);
						List<PayRecord>	yueList = new ArrayList<PayRecord>();
						JSONArray jsonArray = json.optJSONArray("data");
						// A missing or non-array data value yields an empty list on the success
						// branch.
						for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							String id = jsonItem.optString("id");
							// Top-up items use money, adddate and msg, so the fourth PayRecord
							// argument carries a message here instead of a shop name.
							String money = jsonItem.optString("money");
							String adddate = jsonItem.optString("adddate");
							String otype = jsonItem.optString("msg");
							 PayRecord payRecord = new PayRecord(id, money, adddate, otype);
							 yueList.add(payRecord);
						}
						// The success branch renders through PayRecordAdapter, unlike the
						// empty-list branches below.
						PayRecordAdapter accountYueAdapter = new PayRecordAdapter(PersonYueActivity.this, yueList, yueListView);
						yueListView.setAdapter(accountYueAdapter);
						dialogDismiss();
					}else if("405".equals(status)){
						dialogDismiss();
						Util.displayToast(PersonYueActivity.this, message);
						Intent intent = new Intent(PersonYueActivity.this, LoginActivity.class);
						// Request code 20 tells onActivityResult to rerun initData rather than
						// initXfData after login.
						startActivityForResult(intent, 20);
					}else{
						noData.setVisibility(View.VISIBLE);
						Util.displayToast(PersonYueActivity.this, message);
						dialogDismiss();
						List<PayRecord>	yueList = new ArrayList<PayRecord>();
						XfjlAdapter accountYueAdapter = new XfjlAdapter(PersonYueActivity.this, yueList, yueListView);
						yueListView.setAdapter(accountYueAdapter);
					}
				} catch (JSONException e) {
					noData.setVisibility(View.VISIBLE);
					e.printStackTrace();
					Util.displayToast(PersonYueActivity.this, "数据格式有误！");
					dialogDismiss();
					List<PayRecord>	yueList = new ArrayList<PayRecord>();
					XfjlAdapter accountYueAdapter = new XfjlAdapter(PersonYueActivity.this, yueList, yueListView);
					yueListView.setAdapter(accountYueAdapter);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				noData.setVisibility(View.VISIBLE);
				Util.displayToast(PersonYueActivity.this, R.string.netNull);
				dialogDismiss();
				List<PayRecord>	yueList = new ArrayList<PayRecord>();
				XfjlAdapter accountYueAdapter = new XfjlAdapter(PersonYueActivity.this, yueList, yueListView);
				yueListView.setAdapter(accountYueAdapter);
			}
		});
	}
	
	/**
	 * 功能介绍：搜索商圈
	 */
	public void searchShop(View v) {
		Intent intent = new Intent(this, MerchantsWordListActivity.class);
		startActivity(intent);
	}

	/**
	 * 功能介绍：从别的界面切换过来处理的逻辑
	 * 
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "CansTantString.YUEFLAG"+CansTantString.YUEFLAGA);
		// CansTantString.YUEFLAGA is static state shared with other screens; when it is set,
		// coming back here reloads the balance and switches to the top-up tab. Both flags are
		// cleared first so this reload happens once per setting.
		if(CansTantString.YUEFLAGA){
			CansTantString.YUEFLAGA = false;
			CansTantString.YUEFLAGB = false;
			initYuEDate();
			chongzhimx(null);
		}
		Log.i(TAG, "-------------------onRestart--------------------");
	}
	
	/**
	 * 功能介绍：获取余额
	 * 
	 */
	public void initYuEDate() {
		// Shows no dialog and only acts on status 200; other statuses and parse errors change
		// nothing on screen.
		RequestParams params = new RequestParams();
		params.put("a", "getpurse");
		chlient.post("http://api.carwash.example:1753/user/purse.aspx", params, PersonYueActivity.this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.i(TAG, "余额返回："+content);
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					if("200".equals(status)){
						// Cleared here too, so a successful balance fetch also stops the onRestart
						// reload.
						CansTantString.YUEFLAGA = false;
						JSONObject yueJson = new JSONObject(content).optJSONObject("data");
						String yueDate = yueJson.optString("money");
						yueTv.setText(yueDate);
						SharedPreferences pres = PersonYueActivity.this.getSharedPreferences("login", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pres.edit();
						// Stores the whole raw response, not just the money value, so readers of
						// the yue key must parse the JSON themselves.
						editor.putString("yue", content);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.e(TAG, error + "###" + content);
				Util.displayToast(PersonYueActivity.this, R.string.netNull);
			}
		});
	}

	/**
	 * 重写回调方法
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Result code 1 is taken as a successful login; for example requestCode 20 with result 1
		// reruns initData, while any other result leaves the list as it was.
		if (10 == requestCode && 1 == resultCode) {
			initXfData();
		}else if (20 == requestCode && 1 == resultCode) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 功能介绍：预存洗车余额
	 */
	public void prepaid(View v){
		Intent intent = new Intent(this, YuePrepaidActivity.class);
		startActivity(intent);
		
	}
	
	/*
	 * 功能：关闭dialog
	 */
	public void dialogDismiss() {
		// Can be called before any dialog exists or after it is closed, because of both checks.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * 功能介绍：百度活跃度统计
	 */
	@Override
	public void onResume(){
		Log.w("Baidu Mobstat", "OnResume()");
		super.onResume();
		// The statistics calls are paired in onResume and onPause so each visit to this screen is
		// measured from resume to pause.
		StatService.onResume(this);
	}
	
	/**
	 * 功能介绍：百度活跃度统计
	 */
	@Override
	public void onPause(){
		Log.w("Baidu Mobstat", "onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
