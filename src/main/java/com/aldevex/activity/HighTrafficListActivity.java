/*
 * Loads a list of highway traffic notices from a remote endpoint and shows them in a ListView, or
 * a placeholder text when there are none. onCreate runs initView before initData because the
 * response handler writes to the views found there. initData shows a loading dialog and posts the
 * request. On success the handler closes the dialog, stamps the refresh time, parses the JSON into
 * LukuangInfo items and sets a new adapter. On failure it shows a network message and closes the
 * screen. refresh repeats the same request, and the top-right button opens
 * HighwayTrafficStatActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.HighTrafficListAdapter;
import com.aldevex.bean.LukuangInfo;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighTrafficListActivity extends Activity {
	private static final String TAG="HighTrafficListActivity";
	private TextView top_title,nodata,tv_frashDate;//nodata:列表无数据提示文字
	private Button left_button, right_button;
	private View panel_top;
	private ListView listView;
	
	/**
	 * Holds the newest loading dialog; initData replaces it on each call and dialogDismiss closes
	 * it when the response arrives.
	 */
	private Dialog dialog = null; //对话框
	/**
	 * Recreated on every parsed result, the empty case included, so rows from an earlier load are
	 * replaced rather than added to.
	 */
	HighTrafficListAdapter  highTrafficListAdapter=null;  //路况列表适配器
	private RelativeLayout refrashLay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hightraffic_list);
		// Views must be found first, since the request callback uses tv_frashDate, listView and
		// nodata.
		initView();
		initData();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
			
		});
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(){
		// The dialog is created and shown before the post, so it covers the whole wait until one
		// of the callbacks dismisses it.
		dialog=Util.createLoadingDialog(HighTrafficListActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getofficial");
		params.put("roadname", "");
		params.put("mtype", "1");
		
		// Both callbacks work on this activity's views and dialog, and the outcome decides whether
		// the list, the placeholder or a toast is shown.
		chlient.chlientPost("http://api.example:1753/map/share.aspx", params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "高速路况公告返回："+response);
				dialogDismiss();
				// The refresh time is updated on every successful HTTP reply, even when the body
				// is empty or the status is not 200.
				tv_frashDate.setText(Util.GetNowDateae());
				// An empty body hides the list and shows the placeholder but keeps the current
				// adapter.
				if(response.length() != 0){
					try {
						JSONObject json = new JSONObject(response);
						String status=json.optString("status");
						String message=json.optString("message");
						// The status is compared as the string "200"; any other value shows the
						// server's message and sets an empty adapter.
						if("200".equals(status)){
							if (json!=null&&!json.equals("")) {
								List<LukuangInfo> list=new ArrayList<LukuangInfo>();
								// optJSONArray returns null when "data" is missing, and that
								// case is shown the same as an empty array.
								JSONArray jsonArray=json.optJSONArray("data");
								
								// No data, or a zero-length array, sets an empty adapter so older
								// rows disappear, then returns before the loop.
								if(jsonArray==null||jsonArray.length()==0){
									listView.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
									highTrafficListAdapter=new HighTrafficListAdapter(HighTrafficListActivity.this, list,listView);
									listView.setAdapter(highTrafficListAdapter);
									return;
								}else{
									listView.setVisibility(View.VISIBLE);
									nodata.setVisibility(View.GONE);
								}
								// Each element becomes one LukuangInfo; optString gives an empty
								// string for a missing key, while getJSONObject throws if an
								// element is not an object, which ends in the catch below.
								for(int i=0;i<jsonArray.length();i++){
									JSONObject jo=jsonArray.getJSONObject(i);
									LukuangInfo lukuangInfo=new LukuangInfo();
									lukuangInfo.setNo(jo.optString("no"));
									lukuangInfo.setName(jo.optString("name"));
									lukuangInfo.setDate(jo.optString("date"));
									lukuangInfo.setAddtime(jo.optString("addtime"));
									lukuangInfo.setMessage(jo.optString("message"));
									
									list.add(lukuangInfo);
								}
								highTrafficListAdapter=new HighTrafficListAdapter(HighTrafficListActivity.this, list,listView);
								listView.setAdapter(highTrafficListAdapter);
							}
						}else{
							Util.displayToast(HighTrafficListActivity.this, message);
							listView.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
							List<LukuangInfo> list=new ArrayList<LukuangInfo>();
							highTrafficListAdapter=new HighTrafficListAdapter(HighTrafficListActivity.this, list,listView);
							listView.setAdapter(highTrafficListAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// On malformed JSON only a toast is shown; the visibility of the list and
						// placeholder is left as it was.
						Util.displayToast(HighTrafficListActivity.this, "数据格式有误!");
						dialogDismiss();
					}
				}else{
					listView.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(HighTrafficListActivity.this, R.string.netNull);
				// A failed request closes the screen after the toast, so the user goes back
				// instead of seeing an empty list.
				finish();
			}
		});
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			// The map button opens the map view of the same traffic data.
			case R.id.btn_top_right:
				Intent intent=new Intent(HighTrafficListActivity.this, HighwayTrafficStatActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	// 初始化内容
	public void initView() {
		panel_top = findViewById(R.id.hightraffic_list_panel_top);

		left_button = (Button) panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");  
		left_button.setOnClickListener(clickListener);
		right_button = (Button) panel_top.findViewById(R.id.btn_top_right);
		right_button.setText("地图");
		right_button.setOnClickListener(clickListener);

		top_title = (TextView) panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("高速路况");
		
		tv_frashDate=(TextView) findViewById(R.id.hightraffic_list_frash_date);
		
		listView = (ListView) findViewById(R.id.hightraffic_list_listview);
		nodata=(TextView) findViewById(R.id.hightraffic_list_nodata_text);
		 
		refrashLay=(RelativeLayout) findViewById(R.id.hightraffic_list_refresh_lay); 
		
	}
	
	// 刷新
	public void refresh(View view) {
		// Pull-again path: shows a new loading dialog and sends the same request as onCreate.
		initData();
	}
	
	// 对话框消失
	public void dialogDismiss() {
		// Both checks are needed: the dialog may be null, and dismissing one that is not showing
		// is skipped.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// StatService.onPause and onResume are called as a pair so the statistics library can
		// measure how long the page is shown.
		Log.w("Baidu Mobstat", "onPause()");
		//统计页面时长
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("Baidu Mobstat", "OnResume()");
		StatService.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
