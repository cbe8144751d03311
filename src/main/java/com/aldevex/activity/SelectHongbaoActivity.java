/*
 * Fetches the user's usable red packets from the server and returns the chosen one to the caller.
 * onCreate binds the list, calls initData to post the query, and installs a click handler that
 * sends the tapped Hongbao back with result code 20 and then finishes. initData's reply handler
 * puts a "no red packet" row of type -10 ahead of any fetched packets. On status 405 it sends the
 * user to LoginActivity, and on a network or format error it closes the screen. A login that
 * returns result code 1 makes onActivityResult call initData again.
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
import android.widget.ListView;

import com.aldevex.adatper.SelectHongbaoAdapter;
import com.aldevex.bean.Hongbao;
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
 * 选择红包
 * 
 */
public class SelectHongbaoActivity extends Activity {

	private static final String TAG = "SelectHongbaoActivity";

	private SelectHongbaoAdapter selectHongbaoAdapter;

	/**
	 * Backing list for the adapter; initData only appends to it and never clears it.
	 */
	List<Hongbao> quyuLList = new ArrayList<Hongbao>();

	private ListView listView;

	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_hongbao);
		initView();
		initData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The item comes from the adapter; choosing the placeholder row returns a Hongbao
				// whose type is -10.
				Hongbao hongbao = (Hongbao) parent.getItemAtPosition(position);
				Log.i(TAG, "id:" + hongbao.getId() + ",text:" + hongbao.getBatchName() + "  " + hongbao.getTypeName() + "  " + hongbao.getType());
				Intent intent = new Intent();
				// Putting an object extra like this requires Hongbao to be Serializable or
				// Parcelable.
				intent.putExtra("hongbao", hongbao);
				// The caller gets result code 20 for every selection, the placeholder row
				// included.
				setResult(20, intent);
				SelectHongbaoActivity.this.finish();
			}
		});

	}

	public void initData() {
		RequestParams params = new RequestParams();
		params.put("a", "GetUserRed");
		params.put("CHANNEL", "1");
		// TYPE is sent empty and STATUS as "0"; only the first page of 20 entries is requested.
		params.put("TYPE", "");
		params.put("STATUS", "0");
		params.put("PAGESIZE", "20");
		params.put("PAGEINDEX", "1");
		chlient.chlientPost("http://api.roadinfo.example:1753/Red/RedPack.aspx", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "可使用红包：" + response);
				// An empty reply body does nothing: it shows no list, no toast and keeps the
				// screen open.
				if (response.length() > 0) {
					try {
						JSONObject json = new JSONObject(response);
						String status = json.optString("status");
						String message = json.optString("message");
						if ("200".equals(status)) {
							listView.setVisibility(View.VISIBLE);
							JSONArray jsonArray = json.optJSONArray("data");
							// With a non-empty array the placeholder takes position 0 and the
							// fetched packets follow, so 3 packets give 4 rows.
							if (jsonArray.length() != 0) {
								Hongbao quyu = new Hongbao();
								quyu.setType(-10);
								quyu.setBatchName("不使用红包");
								quyuLList.add(quyu);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.getJSONObject(i);
									quyu = new Hongbao();
									quyu.setId(item.optInt("ID"));
									quyu.setType(item.optInt("TYPE"));
									quyu.setTypeName(item.optString("TYPENAME"));
									quyu.setBatchName(item.optString("BATCHNAME"));
									quyu.setMoney(item.optDouble("MONEY"));
									quyuLList.add(quyu);
								}
								selectHongbaoAdapter = new SelectHongbaoAdapter(SelectHongbaoActivity.this, quyuLList, listView);
								listView.setAdapter(selectHongbaoAdapter);
							} else {
								// An empty array still shows the placeholder, so there is always
								// one row to pick.
								Hongbao quyu = new Hongbao();
								quyu.setType(-10);
								quyu.setBatchName("不使用红包");
								quyuLList.add(quyu);
								selectHongbaoAdapter = new SelectHongbaoAdapter(SelectHongbaoActivity.this, quyuLList, listView);
								listView.setAdapter(selectHongbaoAdapter);
							}
						} else if ("405".equals(status)) {
							Util.displayToast(SelectHongbaoActivity.this, message);
							Intent intent = new Intent(SelectHongbaoActivity.this, LoginActivity.class);
							startActivityForResult(intent, 10);
						} else {
							Hongbao quyu = new Hongbao();
							quyu.setType(-10);
							quyu.setBatchName("不使用红包");
							quyuLList.add(quyu);
							selectHongbaoAdapter = new SelectHongbaoAdapter(SelectHongbaoActivity.this, quyuLList, listView);
							listView.setAdapter(selectHongbaoAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(SelectHongbaoActivity.this, "数据格式有误!");
						// Malformed JSON closes the screen without calling setResult.
						SelectHongbaoActivity.this.finish();
						dialogDismiss();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "车型数据服务器连接失败!" + error.toString() + "###" + content);
				dialogDismiss();
				Util.displayToast(SelectHongbaoActivity.this, R.string.netNull);
				// On failure the screen finishes without setResult, so the caller gets the default
				// canceled result.
				listView.setVisibility(View.GONE);
				SelectHongbaoActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Only a return from login request 10 with result code 1 reloads. The 405 path added no
		// rows, so this reload starts from an empty list.
		if (10 == requestCode && 1 == resultCode) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void initView() {
		listView = (ListView) findViewById(R.id.select_hongbao_listview);
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
