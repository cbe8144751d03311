/*
 * Runs a maintenance diagnosis for a chosen car and lists the result. onCreate reads the mileage,
 * dates and car ids from the extras, shows them, and calls initData. initData posts those values
 * and, on status "200", shows the result text, the diagnosis time and one list row per returned
 * item. The reply's data object is kept as jianyi. The advice link appears only after that object
 * arrives, and its click passes the car ids plus fields from jianyi to BaoyangZdjyActivity.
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
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.BaoyangZdAdapter;
import com.aldevex.bean.BaoyangZd;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 保养诊断结果
 */
public class BaoyangZdResultActivity extends Activity {

	private static final String TAG = "BaoyangZdResultActivity";

	private TextView tv_zdjg, tv_zdjy, tv_zdtime;
	private View rlay_anm;
	private ListView listView;
	private Dialog dialog = null;
	/**
	 * All read from the intent extras as strings; pinpaiid, chexiid and niankuanid go to the
	 * server as brandid, seriesid and cartypeid.
	 */
	private String dq_licheng, sc_bylicheng, gc_date, sc_bydate, pinpaiid, chexiid, niankuanid, niankuanname;
	/**
	 * Null until a successful reply; the advice link stays hidden until then, so its click never
	 * reads a null object.
	 */
	private JSONObject jianyi;//诊断建议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_zd_result);
		// Requires the extras: getExtras returns null when none were attached.
		Bundle b = getIntent().getExtras();
		dq_licheng = b.getString("dq_licheng");
		sc_bylicheng = b.getString("sc_bylicheng");
		gc_date = b.getString("gc_date");
		sc_bydate = b.getString("sc_bydate");
		pinpaiid = b.getString("pinpaiid");
		chexiid = b.getString("chexiid");
		niankuanid = b.getString("niankuanid");
		niankuanname = b.getString("niankuanname");

		View top_panel = findViewById(R.id.baoyang_zd_result_top_panel);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("诊断结果");
		((TextView) findViewById(R.id.baoyang_zd_result_tv_chename)).setText(niankuanname);
		((TextView) findViewById(R.id.baoyang_zd_result_tv_gc_date)).setText("购车时间：" + gc_date);
		((TextView) findViewById(R.id.baoyang_zd_result_tv_dq_licheng)).setText("当前里程：" + dq_licheng + "公里");
		((TextView) findViewById(R.id.baoyang_zd_result_tv_sc_bylicheng)).setText("上次保养里程：" + sc_bylicheng + "公里");
		((TextView) findViewById(R.id.baoyang_zd_result_tv_sc_bydate)).setText("上次保养时间：" + sc_bydate);
		rlay_anm = findViewById(R.id.baoyang_zd_result_rlay_anm);
		tv_zdjg = (TextView) findViewById(R.id.baoyang_zd_result_tv_zdjg);
		tv_zdjy = (TextView) findViewById(R.id.baoyang_zd_result_tv_zdjy);
		tv_zdtime = (TextView) findViewById(R.id.baoyang_zd_result_tv_zdtime);
		listView = (ListView) findViewById(R.id.baoyang_zd_result_listview);
		// Hidden until a diagnosis arrives, since its click reads jianyi.
		tv_zdjy.setVisibility(View.GONE);
		tv_zdjy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BaoyangZdResultActivity.this, BaoyangZdjyActivity.class);
				intent.putExtra("pinpaiid", pinpaiid);
				intent.putExtra("chexiid", chexiid);
				intent.putExtra("niankuanid", niankuanid);
				intent.putExtra("niankuanname", niankuanname);
				// Fields of the diagnosis reply are passed by name; optString gives an empty
				// string for any key the reply lacks.
				intent.putExtra("lichengid", jianyi.optString("lichengid"));
				intent.putExtra("baoyangtype", jianyi.optString("baoyangtype"));
				intent.putExtra("baoyangtypename", jianyi.optString("baoyangtypename"));
				intent.putExtra("zc_byjg_gongli", jianyi.optString("zc_byjg_gongli"));
				intent.putExtra("zc_byjg_yueshu", jianyi.optString("zc_byjg_yueshu"));
				intent.putExtra("zc_byjg_projectnames", jianyi.optString("zc_byjg_projectnames"));
				startActivity(intent);
			}
		});
		initData();
	}

	public void initData() {
		// Closed in both callbacks through dialogDismiss.
		dialog = Util.createLoadingDialog(this, "正在诊断。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "analyze");
		params.put("brandid", pinpaiid);
		params.put("seriesid", chexiid);
		params.put("cartypeid", niankuanid);
		params.put("mileage", dq_licheng);
		params.put("lastmileage", sc_bylicheng);
		params.put("buydate", gc_date);
		params.put("lastdate", sc_bydate);
		// The path comes from CansTantString.MAINTAINANALYZE appended to the host.
		chlient.chlientPost("http://api.example" + CansTantString.MAINTAINANALYZE, params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "保养诊断返回：" + response);
				// The progress area is hidden on any reply, successful or not, but stays visible
				// after a network failure.
				rlay_anm.setVisibility(View.GONE);
				try {
					JSONObject obj = new JSONObject(response);
					if (!"200".equals(obj.optString("status"))) {
						Util.displayToast(BaoyangZdResultActivity.this, obj.optString("message"));
						return;
					}
					// getJSONObject throws when data is missing, which lands in the format-error
					// toast below.
					JSONObject data = obj.getJSONObject("data");
					jianyi = data;
					tv_zdjg.setText(data.optString("result"));
					// The diagnosis time comes from Util.GetNowDate on the device, not from the
					// reply.
					tv_zdtime.setText("诊断时间：" + Util.GetNowDate());
					tv_zdjy.setVisibility(View.VISIBLE);
					List<BaoyangZd> list = new ArrayList<BaoyangZd>();
					JSONArray array = data.optJSONArray("items");
					// A missing items array gives an empty list rather than an error.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						list.add(new BaoyangZd(item.optString("mname"), item.optString("pname"), item.optString("suggest"),
								item.optString("description"), item.optString("status"), item.optString("clostatus")));
					}
					listView.setAdapter(new BaoyangZdAdapter(BaoyangZdResultActivity.this, list));
				} catch (Exception e) {
					e.printStackTrace();
					Util.displayToast(BaoyangZdResultActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error + "###" + content);
				Util.displayToast(BaoyangZdResultActivity.this, R.string.netNull);
			}
		});
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
