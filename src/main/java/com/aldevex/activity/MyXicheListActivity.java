/*
 * Shows the user's car-wash coupons in a list. onCreate builds the top bar and list view, wires
 * row clicks, then initData posts a "getcard" request. On status "200" each element of the
 * response's "data" array becomes a XiChe that feeds a new adapter. On "405" it shows the server
 * message and opens LoginActivity with request code 10, and onActivityResult reloads the list when
 * that screen returns result code 1. Tapping a row passes the XiChe and its id to the details
 * screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.MyXiCheListAdapter;
import com.aldevex.bean.XiChe;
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
 * 我的洗车券的列表
 */
public class MyXicheListActivity extends Activity{
	private static final String TAG = "MyXicheListActivity";
	private Button left_button;
	private Button right_button;
	private View top_panel;
	private TextView top_title;
	/**
	 * Created in initData and kept in a field so dialogDismiss can close it from the async
	 * callbacks; null until the first request starts.
	 */
	private Dialog dialog = null;
	private ListView listView;
	MyXiCheListAdapter myXiCheListAdapter = null;
	
	/**
	 * Filled only by getUserInfo; each value is an empty string when its key is absent from the
	 * "login" preferences.
	 */
	private String mobilee, pwddd, loginsuccessinfo;
	private TextView to_reg;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_xiche_list);
		
		initView();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The cast relies on the adapter's items being XiChe objects, which initData
				// supplies.
				XiChe xiChe = (XiChe) arg0.getItemAtPosition(position);
				Intent intent = new Intent(MyXicheListActivity.this, MyXiCheDetailsActivity.class);
				// putExtra accepts this object only because XiChe is Serializable or Parcelable;
				// the id is also sent separately as "orderId".
				intent.putExtra("XiChe", xiChe);
				intent.putExtra("orderId", xiChe.getId());
				startActivity(intent);
			}
			
		});
		
		// Runs last, so the listener is already in place when the adapter is attached later from
		// the response callback.
		initData();
	}

	protected void initView() {
		top_panel= findViewById(R.id.my_xiche_list_panel_top);
		
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		
		right_button = (Button)top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("我的洗车券");
		
		listView = (ListView)findViewById(R.id.my_xiche_list_listview);
		
	}
	
	/**
	 * Only the left button is registered with this listener, so any other id falls through to
	 * default.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_top_left:
				MyXicheListActivity.this.finish();
				break;

			default:
				break;
			}

		}
	};
	
	/**
	 * 获取我的洗车券列表
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
	public void initData() {
		// Shown before the request; each status branch, the JSON error handler and the failure
		// callback call dialogDismiss.
		dialog = Util.createLoadingDialog(MyXicheListActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// The "a" parameter selects the server action.
		params.put("a", "getcard");
		
		chlient.chlientPost("http://api.carservice.example:1753/business/wash.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "我的洗车券返回：" + content);
				JSONObject obj;
				try {
					obj = new JSONObject(content);
					String status = obj.optString("status");
					String message = obj.optString("message");
					// optString returns "" when "status" is missing, so such a reply takes the
					// final else branch and toasts the message.
					if ("200".equals(status)) {
						JSONObject jsonObj = obj;
						if (jsonObj == null || jsonObj.equals("")) {
						} else {
							List<XiChe> xiCheList = new ArrayList<XiChe>();
							XiChe xiChe;
							
							// Each object maps "batch_name" to the car type and "note" to the
							// service content; for example, a "data" array of two objects yields a
							// two-row list.
							JSONArray array = jsonObj.optJSONArray("data");
							for(int i=0;i<array.length();i++){
								JSONObject object = array.getJSONObject(i);
								xiChe = new XiChe();
								xiChe.setId(object.optString("id"));
								xiChe.setCardno(object.optString("cardno"));
								xiChe.setMark(object.optString("mark"));
								xiChe.setShop_name(object.optString("shop_name"));
								xiChe.setAddtime(object.optString("addtime"));
								xiChe.setCarLeixing(object.optString("batch_name"));
								xiChe.setFw_content(object.optString("note"));
								xiCheList.add(xiChe);
							}
							// A new adapter replaces any earlier one, so a reload after login
							// shows a fresh list instead of appending rows.
							myXiCheListAdapter = new MyXiCheListAdapter(MyXicheListActivity.this, xiCheList, listView);
							listView.setAdapter(myXiCheListAdapter);
						}
						dialogDismiss();
					} else if ("405".equals(status)) {
						Util.displayToast(MyXicheListActivity.this, message);
						dialogDismiss();
						// Request code 10 is the value onActivityResult checks before reloading.
						Intent i = new Intent(MyXicheListActivity.this,LoginActivity.class);
						startActivityForResult(i, 10);
					} else {
						Util.displayToast(MyXicheListActivity.this, message);
						dialogDismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(MyXicheListActivity.this, "数据格式有误!");
					dialogDismiss();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(MyXicheListActivity.this, R.string.netNull);
				dialogDismiss();
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Reloads only on result code 1; any other result leaves the list as it was.
		if (10 == requestCode && 1 == resultCode) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 取消进度条
	 */
	public void dialogDismiss() {
		// The null check covers a call before initData has run, and isShowing skips a dialog that
		// is already closed.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen directly, the same as the left top button.
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 从配置文件里获取用户名、密码和登录信息
	 */
	public void getUserInfo() {
		// Mode 0 is MODE_PRIVATE, so only this app reads the "login" file.
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
