/*
 * Lists the user's package orders and opens a detail screen for the tapped one. onCreate looks up
 * the views and calls initWSYData, which shows a loading dialog and posts act=orderlist. The
 * reply's data array fills listView through a new MyTaocanAdapter, and an error or failure
 * installs an empty one. A tap starts MyTaocanDetailActivity with the order number under request
 * code 10. When that screen returns result code 1, onActivityResult reloads the list. A "405"
 * status opens LoginActivity with the same request code.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.MyTaocanAdapter;
import com.aldevex.bean.Taocan;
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
 * 我的订单(套餐)
 */
public class MyTaocanListActivity extends Activity {

	private static final String TAG = "MyTaocanListActivity";
	private View top_panel;
	private Button left_button, right_button;
	private TextView top_title;
	private ListView listView;
	private Dialog dialog = null;
	MyTaocanAdapter myTaocanAdapter = null;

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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_taocan_list);
		initView();
		initWSYData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the adapter returning Taocan items from getItemAtPosition.
				Taocan pTem = (Taocan) parent.getItemAtPosition(position);
				Log.i(TAG, pTem.getLgname() + "  id:" + pTem.getId() + "  markName:" + pTem.getMarkname());
				Intent intent = new Intent(MyTaocanListActivity.this, MyTaocanDetailActivity.class);
				// The detail screen receives the order number string under the key "orderId", not
				// the numeric id.
				intent.putExtra("orderId", pTem.getOrderNo());
				// Request code 10 is the value onActivityResult checks before reloading.
				startActivityForResult(intent, 10);
			}
		});
	}

	protected void initView() {
		top_panel = this.findViewById(R.id.my_taocan_list_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("我的订单");
		listView = (ListView) findViewById(R.id.my_taocan_list_listview);
	}

	/**
	 * The request carries only act=orderlist and no phone or other user field. Each call also
	 * replaces the dialog field with a new loading dialog.
	 */
	public void initWSYData() {
		dialog = Util.createLoadingDialog(MyTaocanListActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("act", "orderlist");
		chlient.chlientPost("http://api.carshop.example:1753/mall/presell.aspx", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(final String response) {
				Log.i(TAG, "我的套餐返回：" + response);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(response);
					// Read as a string, so both a numeric 200 and "200" match, because optString
					// converts numbers to text.
					String status = json.optString("status");
					String message = json.optString("message");
					if ("200".equals(status)) {
						if (json != null && !json.equals("")) {
							Taocan shopInfo = null;
							List<Taocan> list = new ArrayList<Taocan>();
							JSONArray jsonArray = json.optJSONArray("data");
							// The null check in the loop condition turns a missing data array into
							// an empty list rather than an exception.
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								shopInfo = new Taocan();
								shopInfo.setId(item.optInt("id"));
								shopInfo.setCreatetime(item.optString("createtime"));
								shopInfo.setLgname(item.optString("lgname"));
								shopInfo.setMarkname(item.optString("markname"));
								shopInfo.setOrderNo(item.optString("orderNo"));
								shopInfo.setCsname(item.optString("csname"));
								list.add(shopInfo);
							}
							myTaocanAdapter = new MyTaocanAdapter(MyTaocanListActivity.this, list, listView);
							listView.setAdapter(myTaocanAdapter);
						}
						dialogDismiss();
					} else if ("405".equals(status)) {
						Util.displayToast(MyTaocanListActivity.this, message);
						Intent intent = new Intent(MyTaocanListActivity.this, LoginActivity.class);
						startActivityForResult(intent, 10);
					} else {
						// Any other status shows the server message and replaces the list with an
						// empty adapter.
						Util.displayToast(MyTaocanListActivity.this, message);
						dialogDismiss();
						List<Taocan> list = new ArrayList<Taocan>();
						myTaocanAdapter = new MyTaocanAdapter(MyTaocanListActivity.this, list, listView);
						listView.setAdapter(myTaocanAdapter);
					}
				} catch (JSONException e) {
					// Malformed JSON gets the same empty-list handling, with a format-error toast.
					e.printStackTrace();
					Util.displayToast(MyTaocanListActivity.this, "数据格式有误!");
					dialogDismiss();
					List<Taocan> list = new ArrayList<Taocan>();
					myTaocanAdapter = new MyTaocanAdapter(MyTaocanListActivity.this, list, listView);
					listView.setAdapter(myTaocanAdapter);
				}

			}

			@Override
			public void onFailure(final Throwable error, final String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(MyTaocanListActivity.this, R.string.netNull);
				dialogDismiss();
				List<Taocan> list = new ArrayList<Taocan>();
				myTaocanAdapter = new MyTaocanAdapter(MyTaocanListActivity.this, list, listView);
				listView.setAdapter(myTaocanAdapter);
				finish();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Only result code 1 from a request-code-10 launch refreshes. A return with any other code
		// leaves the list as it is.
		if (requestCode == 10 && resultCode == 1) {
			initWSYData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The isShowing check makes later calls do nothing once the dialog is closed, so several calls
	 * per response are harmless.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
