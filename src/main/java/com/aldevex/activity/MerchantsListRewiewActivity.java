/*
 * Loads one shop's text reviews from the server and shows them in a list. onCreate reads the
 * shopId extra and sets up the top bar, then shopListRewiew shows a loading dialog and posts the
 * request. The success callback parses the JSON "data" array into Rewiew objects and binds them to
 * the ListView through RewiewAdatper; a failure only shows a toast. The dialog field is shared
 * between the request start and dialogDismiss, which every callback path calls.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.RewiewAdatper;
import com.aldevex.bean.Rewiew;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺列表文字评论Activity
 *
 */
public class MerchantsListRewiewActivity extends Activity {

	private static final String TAG = "MerchantsListRewiewActivity";
	private Button left_button,right_button;		// 左右按钮
	private TextView top_title;						// 顶部标题
	private View panel_top;							// 页首面板
	/**
	 * Null until shopListRewiew creates it, which is why dialogDismiss checks for null.
	 */
	private Dialog dialog = null;
	private ListView listView;
	/**
	 * Recreated empty on each shopListRewiew call, before the request is sent, and filled only by
	 * the success callback.
	 */
	private List<Rewiew> rewiewList;
	/**
	 * Shop identifier taken from the launching intent and sent as the shopid parameter.
	 */
	private String shopId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchants_list_rewiew);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras holding a shopId string, read here before the request that
		// needs it is made.
		shopId = bundle.getString("shopId");
		initView();
		// Runs after initView, so the top bar is ready before any callback can run.
		shopListRewiew();
	}

	/** 初始化界面控件 */
	protected void initView() {
		// 获取界面控件
		panel_top = findViewById(R.id.shop_list_rewiew_panel_top);
		left_button = (Button) panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) panel_top.findViewById(R.id.btn_top_right);
		right_button.setText("我要点评");
		// Hidden, so the left button is the only top-bar control with behaviour.
		right_button.setVisibility(View.GONE);
		top_title = (TextView) panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("评论内容");
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
	/** 正在载入数据 */
	protected void shopListRewiew() {
		// Shown before the request; both the success and the failure callback dismiss it.
		dialog = Util.createLoadingDialog(this, "请稍等。。。");
		dialog.show();
		rewiewList = new ArrayList<Rewiew>();
		com.aldevex.http.RequestParams params = new com.aldevex.http.RequestParams();
		params.put("a", "getshop");
		params.put("shopid", shopId);
		// Only the first page of at most 100 reviews is requested; this class fetches no further
		// pages.
		params.put("pageno","1");
		params.put("pagesize","100");
		chlient.chlientPost("http://api.carservice.example/business/appraisal.aspx",
				params, this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// Dismissed first so the dialog closes on every outcome, including a parse
						// error; the later calls are then no-ops.
						dialogDismiss();
						Log.i(TAG,"评论列表："+ content);
						try {
							JSONObject json = new JSONObject(content);
							// optString returns an empty string for a missing key, so a reply
							// without status goes to the else branch and toasts the message value.
							String status = json.optString("status");
							String message = json.optString("message");
							// 若获取数据成功，则更新至客户端（回调状态为 200）
							if ("200".equals(status)) {
								JSONArray jsonArray = json.optJSONArray("data");
								// A status of "200" with no "data" array leaves jsonArray null, so
								// this loop is skipped and the list stays empty.
								for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
									JSONObject jsonItem = jsonArray.optJSONObject(i);
									String id = jsonItem.optString("id");
									String nickname = jsonItem.optString("nickname");
									String phone = jsonItem.optString("phone");
									String appraisal_text =  jsonItem.optString("appraisal_text");
									String score = jsonItem.optString("score");
									// The score field is split on commas into its three parts.
									String[] scores=score.split(",");
									String appraisal_date = jsonItem.optString("appraisal_date");
									Rewiew rewiew = new Rewiew(id,nickname,
											phone, appraisal_date, appraisal_text,
											scores[0], scores[1], scores[2]);
									rewiewList.add(rewiew);
								}
								// Looked up only after parsing succeeds, so on error or non-200
								// status no adapter is set.
								listView = (ListView) findViewById(R.id.shop_list_word_rewiew_listview);
								RewiewAdatper adapter = new RewiewAdatper(
										MerchantsListRewiewActivity.this,
										rewiewList, listView);
								listView.setAdapter(adapter);
								dialogDismiss();
							} else {
								Util.displayToast(MerchantsListRewiewActivity.this, message);
								dialogDismiss();
							}
							// JSON数据解析异常
						} catch (JSONException e) {
							e.printStackTrace();
							dialogDismiss();
						}
					}

					// 请求服务器连接失败
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(MerchantsListRewiewActivity.this,
								R.string.netNull);
					}
				});
	}
	//取消中间对话窗
	public void dialogDismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
