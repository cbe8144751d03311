/*
 * Looks up traffic violations for the Car extra and lists them under two tabs keyed on each
 * record's Clbj value, with a count and fine total per tab. initData posts the car's fields. On
 * status 200, ReadJsonForQueryResult.readJson parses the same response into qrList and wclClick
 * shows the "0" tab. show filters qrList, maps each match into a row for a SimpleAdapter, and
 * updates the summary, empty panel and hint.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.aldevex.bean.Car;
import com.aldevex.bean.QueryResult;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.json.ReadJsonForQueryResult;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆违章查询结果：未处理、已处理
 */
public class QueryRequstActivity extends Activity {
	private static final String TAG = "QueryRequstActivity";
	private Button btn_wcl, btn_ycl;
	private TextView tv_info, tv_tishi;
	private ListView listView;
	private LinearLayout llay_nodata;
	private Dialog dialog = null;
	private Car car;
	/**
	 * Empty until a successful reply; each success replaces it as a whole.
	 */
	private List<QueryResult> qrList = new ArrayList<QueryResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query_results);
		car = (Car) getIntent().getSerializableExtra("Car");
		btn_wcl = (Button) findViewById(R.id.query_result_btn_wcl);
		btn_ycl = (Button) findViewById(R.id.query_result_btn_ycl);
		tv_info = (TextView) findViewById(R.id.query_result_tv_weizhang_info);
		listView = (ListView) findViewById(R.id.qu_re_list);
		llay_nodata = (LinearLayout) findViewById(R.id.qu_re_llay_nodata);
		tv_tishi = (TextView) findViewById(R.id.qu_re_llay_tv_tishi);
		// Only the plate is shown until show writes the count and total.
		tv_info.setText(car.getPlate());
		initData();
	}

	/** 查询违章 */
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("hpzl", car.getHpzl());
		params.put("hphm", car.getPlate());
		params.put("clsbdh", car.getVin());
		params.put("pp", car.getBrand());
		params.put("pptp", car.getImage());
		params.put("cxsj", car.getCxsj());
		params.put("txbj", car.getTxbj() + "");
		params.put("sjly", "4");
		chlient.chlientPost("http://carservice.example/api/car/listCarViolation", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "违章信息：" + response);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(response);
					if (200 == json.optInt("status")) {
						// The response is parsed twice: once above for the status, and again
						// inside readJson for the records.
						qrList = ReadJsonForQueryResult.readJson(response);
						wclClick(null);
					} else {
						Util.displayToast(QueryRequstActivity.this, json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(QueryRequstActivity.this, "数据格式有误！");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				dialogDismiss();
				Util.displayToast(QueryRequstActivity.this, R.string.netNull);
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
	 * Rows match on Clbj exactly, so a record with any other value shows in neither tab.
	 */
	private void show(String clbj) {
		btn_wcl.setSelected("0".equals(clbj));
		btn_ycl.setSelected("1".equals(clbj));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		int fkje = 0;
		for (QueryResult qr : qrList) {
			if (clbj.equals(qr.getClbj())) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("wfsj", qr.getWfsj());
				row.put("wfdz", qr.getWfdz());
				row.put("wfxw", "违法代码：" + qr.getWfxw());
				row.put("clbj", "1".equals(qr.getClbj()) ? "已处理" : "未处理");
				// Anything but "1", a null Jkbj included, is shown as 未缴款.
				row.put("jkbj", "1".equals(qr.getJkbj()) ? "已缴款" : "未缴款");
				row.put("fkje", "罚款" + qr.getFkje() + "元");
				rows.add(row);
				// Fkje must hold a whole-number string. For example, fines of 200 and 50 in the
				// tab add up to 250.
				fkje += Integer.parseInt(qr.getFkje());
			}
		}
		// For example, two unprocessed records totalling 250 give the plate followed by "
		// 未处理违章2条，罚款250元".
		tv_info.setText(car.getPlate() + ("0".equals(clbj) ? " 未处理违章" : " 已处理违章") + rows.size() + "条，罚款" + fkje + "元");
		// The key array and the id array are paired by position, so "wfsj" fills qu_re_it_wfsj and
		// so on; reordering one means reordering the other.
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.query_results_item,
				new String[] { "wfsj", "wfdz", "wfxw", "clbj", "jkbj", "fkje" },
				new int[] { R.id.qu_re_it_wfsj, R.id.qu_re_it_wfdz, R.id.qu_re_it_wfxw, R.id.qu_re_it_clbj, R.id.qu_re_it_jkbj, R.id.qu_re_it_fkje }));
		llay_nodata.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		tv_tishi.setText("0".equals(clbj) ? "恭喜您，暂无未处理的违章记录" : "暂无已处理的违章记录");
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
