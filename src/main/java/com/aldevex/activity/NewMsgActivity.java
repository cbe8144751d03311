/*
 * Shows a message list with two tabs, each loaded from its own server endpoint into one ListView.
 * The field b_f records which tab is active: left() sets it true and loads via initData, while
 * right() sets it false and loads via initDataPj. Each response handler checks b_f and drops a
 * reply that belongs to the tab no longer shown. onCreate opens the tab chosen by business, and
 * onResume may switch to the second tab when the screen was opened from a push notification. The
 * back key and the top-left button share the exit logic driven by str_app.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.PushMsgItemListAdapter;
import com.aldevex.bean.QueryResult;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.Util;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息列表
 */
public class NewMsgActivity extends Activity {
	private static final String TAG = "PushMsgListActivity";
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private View top_panel;
	private ListView listView;

	PushMsgItemListAdapter pushMsgItemListAdapter = null;
	private Dialog dialog = null;
	/**
	 * True while the left tab is active; item clicks and the left tab's response handler act only
	 * in that state.
	 */
	private boolean b_f = true;
	
	private Button btn_left;
	private Button btn_right;
	
	/**
	 * Read from the notification payload in onResume; the default value makes onCreate open the
	 * left tab.
	 */
	private String business = "TrafficViolation";
	/**
	 * Compared against the string "true" when leaving the screen; onResume fills it from the
	 * payload's startApp key, with "false" as the default.
	 */
	private String str_app = "false";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_push_msg_list);
		initView();
		
		// The item's type picks the target screen: 1 or 2 opens MsgSyDetailActivity and 3 opens
		// MsgWzDetailActivity, both receiving the whole QueryResult. Type 4 opens
		// PublicWebActivity with the plate as title and the url. Any other type, or any click
		// while the right tab is active, does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				QueryResult queryResult = (QueryResult) arg0.getItemAtPosition(position);
				if (b_f) {
					Log.i(TAG, "点击:" + queryResult.getPlate() + "  @" + queryResult.getType() + " @id" + queryResult.getId());
					String id = queryResult.getId();
					int type = queryResult.getType();
					if (type == 1 || type == 2) {
						Intent intent = new Intent(NewMsgActivity.this, MsgSyDetailActivity.class);
						intent.putExtra("QueryResult", queryResult);
						startActivity(intent);
					}else if(type == 3){
						Intent intent = new Intent(
								NewMsgActivity.this,
								MsgWzDetailActivity.class);
						intent.putExtra("QueryResult", queryResult);
						startActivity(intent);
					}else if(type == 4){
						String title = queryResult.getPlate();
						String url = queryResult.getUrl();
						Intent intent = new Intent(NewMsgActivity.this, PublicWebActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
			}
		});
		// business still holds its default here, so the left tab loads first; onResume runs
		// afterwards and may switch tabs.
		if ("TrafficViolation".equals(business)) {
			left();
		} else {
			right();
		}
	}

	/**
	 * 初始化加载数据
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(NewMsgActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("pageNo", "1");
		params.put("pageSize", "20");
		
		chlient.chlientPost("http://vehicle.service.example/api/message/listMessage", params, NewMsgActivity.this,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String eanHistory) {
						Log.i(TAG, "my msg list:：" + eanHistory);
						// The user may have switched to the right tab before this reply arrived;
						// the reply is then ignored so it cannot overwrite the other tab's list.
						if (!b_f) return;
						dialogDismiss();

						try {
							JSONObject json = new JSONObject(eanHistory);
							int status = json.optInt("status");
							String message = json.optString("message");

							List<QueryResult> qrList = new ArrayList<QueryResult>();

							if (200 == status) {
								JSONArray jsonArray = json.optJSONArray("list");
								QueryResult car = null;
								JSONObject item = null;
								// j numbers the rows from 1, so the third entry in "list" gets num
								// 3.
								int j = 0;
								for (int i = 0; i < jsonArray.length(); i++) {
									item = jsonArray.getJSONObject(i);
									car = new QueryResult();
									car.setNum(++j);
									// The integer id is turned into a string because QueryResult
									// keeps ids as text; a missing id becomes "0" through optInt.
									car.setId(item.optInt("id") + "");
									car.setType(item.optInt("type"));
									car.setPlate(item.optString("name"));
									car.setContet(item.optString("content"));
									car.setTime(item.optString("createtime"));
									car.setUrl(item.optString("url"));
									qrList.add(car);
								}
								pushMsgItemListAdapter = new PushMsgItemListAdapter(
										NewMsgActivity.this, qrList, listView);
							} else {
								// clearList has already installed an empty adapter, so the
								// setAdapter call after this block sets that same empty adapter.
								clearList();
								dialogDismiss();
								Util.displayToast(NewMsgActivity.this,
										message);
							}
							listView.setAdapter(pushMsgItemListAdapter);

						} catch (JSONException e) {
							e.printStackTrace();
							dialogDismiss();
							clearList();
							Util.displayToast(NewMsgActivity.this,
									"数据格式有误！");
						}
					}

					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						dialogDismiss();
						clearList();
						Util.displayToast(NewMsgActivity.this,
								R.string.netNull);
					}

				});

	}
	
	/**
	 * 商家消息
	 */
	public void initDataPj() {
		dialog = Util.createLoadingDialog(NewMsgActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("pageNo", "1");// 页码1开始
		params.put("pageSize", "100");// 每页显示的数量
		chlient.chlientPost("http://app.service.example/api/message/userList", params, NewMsgActivity.this, new AsyncHttpResponseHandler() {

					public void onSuccess(String eanHistory) {
						Log.i(TAG, "新消息返回："+eanHistory);
						// The reverse guard of initData: the reply is dropped if the user has gone
						// back to the left tab.
						if (b_f) return;
						dialogDismiss();
						try {

							JSONObject json = new JSONObject(eanHistory);
								int status = json
										.optInt("status");
								String message = json
										.optString("message");

								if (200 == status) {
									List<QueryResult> qrList = new ArrayList<QueryResult>();

									JSONArray jsonArray = json.optJSONArray("list");
									QueryResult car = null;
									JSONObject item = null;
									int j = 0;
									for (int i = 0; i < jsonArray.length(); i++) {
										item = jsonArray.getJSONObject(i);
										car = new QueryResult();
										car.setNum(++j);
										// Only shop name, content and send time are filled in, so
										// these rows carry no type or url. In any case, item
										// clicks are ignored while this tab is active.
										car.setPlate(item.optString("shopName"));
										car.setContet(item.optString("content"));
										car.setTime(item.optString("sendTime"));
										qrList.add(car);
									}
									pushMsgItemListAdapter = new PushMsgItemListAdapter(
											NewMsgActivity.this, qrList, listView);
									listView.setAdapter(pushMsgItemListAdapter);
								} else {
									clearList();
									Util.displayToast(NewMsgActivity.this,
											message);
								}
							
						} catch (JSONException e) {
							e.printStackTrace();
							clearList();
							Util.displayToast(NewMsgActivity.this,
									"数据格式有误!");
						}
					}

					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						clearList();
						Util.displayToast(NewMsgActivity.this,
								R.string.netNull);
					}
				});
	}
	
	/**
	 * 清除list数据
	 */
	public void clearList(){
		List<QueryResult> qrList = new ArrayList<QueryResult>();
		pushMsgItemListAdapter = new PushMsgItemListAdapter(
				NewMsgActivity.this, qrList, listView);
		listView.setAdapter(pushMsgItemListAdapter);
	}
	
	
	
	/**
	 * Closes only the loading dialog, and only when it is showing, so calling it twice or before
	 * any request is harmless.
	 */
	public void dialogDismiss(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void initView() {
		top_panel = (View) findViewById(R.id.push_msg_list_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		// The right header button is hidden, and the click listener acts only on the left button.
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("消息盒子");
		listView = (ListView) findViewById(R.id.push_msg_list_listview);
		
		btn_left = (Button) findViewById(R.id.push_msg_list_btn_left);
		btn_right = (Button) findViewById(R.id.push_msg_list_btn_right);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:// 返回
				Log.i(TAG, "str_app1:"+str_app);
				if("true".equals(str_app)){
					Intent intent = new Intent(NewMsgActivity.this, MainTabActivity.class);
	                // navigateUpTo returns false when no MainTabActivity instance is found and
	                // this screen just finishes; a fresh MainTabActivity is then started so the
	                // user still lands on the main screen.
	                boolean is_finish = navigateUpTo(intent); 
	                 if (!is_finish) {
	                	 Intent intent1 = new Intent(NewMsgActivity.this, MainTabActivity.class);
	                	 startActivity(intent1);
	                 }
				}else{
					finish();
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	public void leftClick(View v){
		left();
	}
	
	/**
	 * Highlights the left tab and dims the right one, then clears the list. b_f must be set before
	 * initData so that its response passes the guard.
	 */
	public void left(){
		btn_left.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_right.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_left.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_right.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		clearList();
		b_f = true;
		initData();
	}
	
	public void rightClick(View v){
		right();
	}
	
	public void right(){
		btn_left.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_right.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_left.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_right.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		// Any loading dialog from a left-tab request is closed first, because that request's reply
		// will be dropped by its guard.
		dialogDismiss();
		clearList();
		b_f = false;
		initDataPj();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Returns non-null when this screen was opened by tapping a push notification. Its custom
		// content is a JSON string whose business and startApp keys drive tab choice and exit
		// behaviour.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			AutoLogin.checkLogin(this);
			Log.i(TAG, "通知被点击了！" + click.toString());
			String cm = click.getCustomContent();
			if(cm != null && cm.length() != 0){
				try {
					JSONObject json = new JSONObject(cm);
					Log.i(TAG, "cm:" + json);
					business = json.optString("business");
					str_app = json.optString("startApp", "false");
					// Only a business other than "TrafficViolation" switches tabs, because
					// onCreate has already loaded the left tab.
					if (!"TrafficViolation".equals(business)) right();
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
			
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Mirrors the top-left button: it returns to MainTabActivity when str_app is "true",
		// otherwise it finishes. Returning true stops the default back handling from running as
		// well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "str_app1:"+str_app);
			if("true".equals(str_app)){
				Intent intent = new Intent(NewMsgActivity.this, MainTabActivity.class);
                boolean is_finish = navigateUpTo(intent); 
                 if (!is_finish) {
                	 Intent intent1 = new Intent(NewMsgActivity.this, MainTabActivity.class);
                	 startActivity(intent1);
                 }
			}else{
				finish();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}


}
