/*
 * Queries the record of the CarPerson extra and lists its violations under two tabs split by each
 * record's Jkbj value. initData posts the person's fields. On status 200 it builds the summary
 * line and qrList, shows the "0" tab through wclClick and calls LoadData.getJiazhao. On 405 it
 * starts login with request code 1, and onActivityResult reruns the query when that login returns
 * result code 1. Both tab handlers go through show, which filters qrList and rebuilds the list,
 * empty panel and hint.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.QueryPersonResultListAdapter;
import com.aldevex.bean.CarPerson;
import com.aldevex.bean.QueryResult;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.LoadData;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾照查询结果：下次年审、累计扣分、未处理和已处理的违章
 */
public class QueryCappersonRequstActivity extends Activity {
	private static final String TAG = "QueryCappersonRequstActivity";
	private Button btn_wcl, btn_ycl;
	private TextView tv_info, tv_tishi;
	private ListView listView;
	private LinearLayout llay_nodata;
	private Dialog dialog = null;
	/**
	 * Read as a Serializable extra. onCreate uses its name at once, so the screen needs this
	 * extra.
	 */
	private CarPerson cp;
	/**
	 * Summary line above the list. It stays empty until a successful reply, and show writes it on
	 * every tab switch.
	 */
	private String info = "";
	/**
	 * Starts empty, so tapping a tab before the reply shows the no-data panel.
	 */
	private List<QueryResult> qrList = new ArrayList<QueryResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query_carperson_results);
		cp = (CarPerson) getIntent().getSerializableExtra("CarPerson");
		btn_wcl = (Button) findViewById(R.id.query_cp_result_btn_wcl);
		btn_ycl = (Button) findViewById(R.id.query_cp_result_btn_ycl);
		tv_info = (TextView) findViewById(R.id.query_cp_result_tv_weizhang_info);
		listView = (ListView) findViewById(R.id.qu_cp_re_list);
		llay_nodata = (LinearLayout) findViewById(R.id.qu_cp_re_llay_nodata);
		tv_tishi = (TextView) findViewById(R.id.qu_cp_llay_tv_tishi);
		// Only the name is shown until show replaces it with the summary.
		tv_info.setText(cp.getXm());
		initData();
	}

	/** 查询驾照扣分和违章 */
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("xm", cp.getXm());
		params.put("sfzmhm", cp.getSfzmhm());
		params.put("dabh", cp.getDabh());
		// Numeric fields are sent in their string form.
		params.put("jl", cp.getJl() + "");
		params.put("txbj", cp.getTxbj() + "");
		params.put("umSystem", "Android");
		chlient.chlientPost("http://api.example:1753/vehicle/Traffic.asmx/Driver_AddOrSelect", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "驾照违章信息：" + response);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					if (200 == status) {
						// For example, an ljjf of 6 ends the line with "累计扣分：6分"; a missing ljjf
						// shows 0.
						info = cp.getXm() + " 下次年审：" + json.optString("syrq") + "，累计扣分：" + json.optInt("ljjf") + "分";
						// A new list replaces the old one, so a rerun after login does not append
						// duplicates.
						qrList = new ArrayList<QueryResult>();
						JSONArray jsonArray = json.optJSONArray("data");
						for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							QueryResult qr = new QueryResult();
							qr.setWfsj(item.optString("Wfsj"));
							qr.setWfdz(item.optString("Wfdz"));
							qr.setJllx(item.optString("wfxwnote"));
							// Fkje and Jkbj are read as integers and stored as strings so show can
							// compare Jkbj with "0" or "1". A missing Jkbj becomes "0" and lands
							// in the unprocessed tab.
							qr.setFkje("" + item.optInt("Fkje"));
							qr.setJkbj("" + item.optInt("Jkbj"));
							qr.setWfjfs(item.optInt("Wfjfs"));
							qrList.add(qr);
						}
						// Each successful query resets the view to the "0" tab.
						wclClick(null);
						LoadData.getJiazhao(QueryCappersonRequstActivity.this);
					} else if (405 == status) {
						Util.displayToast(QueryCappersonRequstActivity.this, json.optString("message"));
						// The rerun after this login happens in onActivityResult.
						startActivityForResult(new Intent(QueryCappersonRequstActivity.this, LoginActivity.class), 1);
					} else {
						Util.displayToast(QueryCappersonRequstActivity.this, json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(QueryCappersonRequstActivity.this, "数据格式有误！");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				dialogDismiss();
				Util.displayToast(QueryCappersonRequstActivity.this, R.string.netNull);
			}
		});
	}

	/** 未处理 */
	public void wclClick(View v) {
		show("0");
	}

	/** 已处理 */
	public void yclClick(View v) {
		show("1");
	}

	/**
	 * Exact string match, so a Jkbj other than "0" or "1" appears in neither tab. For example,
	 * records with Jkbj 0, 1 and 0 give two rows for wclClick and one for yclClick.
	 */
	private void show(String jkbj) {
		// Exactly one tab button is marked selected for "0" or "1".
		btn_wcl.setSelected("0".equals(jkbj));
		btn_ycl.setSelected("1".equals(jkbj));
		List<QueryResult> list = new ArrayList<QueryResult>();
		for (QueryResult qr : qrList) {
			if (jkbj.equals(qr.getJkbj())) {
				list.add(qr);
			}
		}
		tv_info.setText(info);
		listView.setAdapter(new QueryPersonResultListAdapter(this, list, listView));
		llay_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		tv_tishi.setText("0".equals(jkbj) ? "恭喜您，暂无未处理的违章记录" : "暂无已处理的违章记录");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 for request 1 reruns the query; any other return leaves the screen as
		// it is.
		if (requestCode == 1 && resultCode == 1) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
