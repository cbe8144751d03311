/*
 * Queries a driver's violation records using a name, id number and dabh taken from the Intent,
 * then shows the returned records in a list. onCreate reads the extras, initView binds the views
 * and may add a one-time overlay, and initData posts the query behind a loading dialog and fills
 * the list from the JSON reply. A 405 status opens login for a result, and onActivityResult reruns
 * the query when login returns code 1; the refresh button also reruns it. Page views are reported
 * to Baidu StatService in onResume and onPause.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.QueryPersonResultListAdapter;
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

public class QueryPersonRequstActivity extends Activity{
	private static final String TAG =QueryPersonRequstActivity.class.getSimpleName();
	
	private ListView listView;
	private RelativeLayout rlay_rfash, rlay_err;
	private TextView tv_top_text, tv_error, tv_rf_time, tv_top_text1;
	ImageView imageView;
    private RelativeLayout layout=null;
	
	QueryPersonResultListAdapter queryPersonResultListAdapter = null;
	private Dialog dialog = null;
	/**
	 * When the Intent sets this, every successful reply is followed by LoadData.getJiazhao.
	 */
	private boolean flag = false;
	/**
	 * These defaults are overwritten in onCreate; getStringExtra yields null when an extra is
	 * absent.
	 */
	private String name = "";
	private String idnum = "";
	private String dabh="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query_person_results);
		
		flag = getIntent().getBooleanExtra("flag", false);
		name = getIntent().getStringExtra("name");
		idnum = getIntent().getStringExtra("idnum");
		dabh = getIntent().getStringExtra("dabh");
		
		Log.i(TAG, "flag:"+flag+",name:"+name+",idnum:"+idnum+",dabh:"+dabh);
		// initView must run before initData, because the response handler writes to views that
		// initView binds.
		initView();
		initData();
		
	}
	protected void initData() {
	    // Each call creates a fresh dialog and stores it in the field, so dialogDismiss only
	    // closes the latest one.
	    dialog = Util.createLoadingDialog(QueryPersonRequstActivity.this, "请稍候。。。");
	    dialog.show();
		RequestParams params = new RequestParams();
		params.put("xm", name);
		params.put("sfzmhm", idnum);
		params.put("dabh", dabh);
		params.put("umSystem", "Android");
        // Both the success and failure callbacks dismiss the loading dialog before they touch the
        // UI.
        chlient.chlientPost("http://api.example:1753/vehicle/Traffic.asmx/Driver_AddOrSelect", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i(TAG, "驾照违章信息：" + response);
                        dialogDismiss();
                        try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");//状态200，成功
							String message = json.optString("message");//返回状态描述
							// The summary line is set before the status check, so it updates even
							// on an error status; missing keys show as an empty string and 0.
							tv_top_text1.setText("下次年审："+json.optString("syrq")+",累计扣分："+ json.optInt("ljjf")+"分");
							
							if (200 == status) {
								int countt = json.optInt("count");
								// The count field, not the array length, decides between the list
								// and the no-record layout.
								if(countt > 0){//有违法记录
									List<QueryResult> qrList = new ArrayList<QueryResult>();
									JSONArray jsonArray = json.optJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray.getJSONObject(i);
										QueryResult queryResult = new QueryResult();
										queryResult.setWfsj(item.optString("Wfsj"));
										queryResult.setWfdz(item.optString("Wfdz"));
										queryResult.setJllx(item.optString("wfxwnote"));
										// Fkje and Jkbj are read as ints and turned into strings;
										// for example, a missing Fkje becomes "0".
										queryResult.setFkje(""+item.optInt("Fkje"));
										queryResult.setJkbj(""+item.optInt("Jkbj"));
										queryResult.setWfjfs(item.optInt("Wfjfs"));
										qrList.add(queryResult);
									}
									queryPersonResultListAdapter = new QueryPersonResultListAdapter(QueryPersonRequstActivity.this, qrList, listView);
									listView.setAdapter(queryPersonResultListAdapter);
									
									// The refresh time is updated only when records are shown.
									String date = Util.GetNowDate();
									tv_rf_time.setText(date + "刷新");
								}else{//查询成功，无违法记录
									rlay_err.setVisibility(View.GONE);
									rlay_rfash.setVisibility(View.VISIBLE);
								}
							}else if(status == 405){
								Util.displayToast(QueryPersonRequstActivity.this, message);
								Intent intent = new Intent(QueryPersonRequstActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, 1);
							}else{
								rlay_err.setVisibility(View.VISIBLE);
								rlay_rfash.setVisibility(View.GONE);
								dialogDismiss();
								Util.displayToast(QueryPersonRequstActivity.this, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialogDismiss();
							Util.displayToast(QueryPersonRequstActivity.this, "数据格式有误！");
						}
                        // This runs after the try/catch whatever the status or parse outcome was,
                        // but never on network failure.
                        if(flag){//关联驾照
    						LoadData.getJiazhao(QueryPersonRequstActivity.this);
    					}
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                        dialogDismiss();
                        Util.displayToast(QueryPersonRequstActivity.this, R.string.netNull);
                    }

                });

	}
	
	protected void initView(){
		listView = (ListView) findViewById(R.id.query_person_listview);
		tv_top_text = (TextView) findViewById(R.id.query_person_tv_text);
		tv_top_text1 = (TextView) findViewById(R.id.query_person_tv_text1);
		tv_rf_time = (TextView) findViewById(R.id.query_person_tv_rf_time);
		tv_error = (TextView) findViewById(R.id.query_person_tv_error);
		rlay_rfash = (RelativeLayout) findViewById(R.id.query_person_bottom_lay);
		rlay_err = (RelativeLayout) findViewById(R.id.query_person_lay_error);
		layout=(RelativeLayout) this.findViewById(R.id.query_person_re_lay);
		
		tv_top_text.setText(name);
		
		// qrFlag2 in the "set" preferences records whether the full-screen overlay was ever
		// dismissed; until then, each launch adds the overlay on top of the layout.
		SharedPreferences sp = getSharedPreferences("set", 0);
        boolean qrFlag= sp.getBoolean("qrFlag2", false);
        if(!qrFlag){
        	if(imageView==null){
        		imageView=new ImageView(this);
        		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        		imageView.setBackgroundResource(R.drawable.zzcc);
    		}
        	layout.addView(imageView);
        }
        // imageView stays null when the overlay was already dismissed, so no listener is attached.
        if(imageView!=null){
        	imageView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					layout.removeView(imageView);
					SharedPreferences sp1 = getSharedPreferences("set", 0);
			        Editor editAldevex = sp1.edit();
			        editAldevex.putBoolean("qrFlag2", true);
			        // commit writes synchronously, so the flag is stored before the overlay could
			        // be shown again.
			        editAldevex.commit();
				}
        		
        	});
        }
	}
//	设置提醒
	public void szjstx(View v){
    	Intent intent = new Intent(this, CarPersonRemindSetActivity.class);
    	startActivity(intent);
    }
//	刷新
	public void refresh(View v){
		// This reruns the whole request, including a new loading dialog and a fresh adapter when
		// records come back.
		initData();
	}
	
//	关闭
	public void dialogDismiss(){
		// The null and isShowing guard lets this be called twice in one reply and before initData
		// has created a dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
//	返回
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:"+requestCode+":"+resultCode);
		// Only the login started for a 405 reply with result code 1 triggers a new query; other
		// results are ignored.
		if(requestCode == 1 && resultCode == 1){
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 @Override
	 public void onResume() {
        super.onResume();
        // StatService calls are paired with onPause so that each visible period is timed.
        StatService.onResume(this);
	 }
	 
	 @Override
	 public void onPause() {
	        super.onPause();
	        StatService.onPause(this);

	 } 	
	
}
