/*
 * Lists the group-purchase items the logged-in user has marked as favourites. onCreate first reads
 * the saved phone number from the "login" shared preferences, then binds the views and POSTs
 * phone, page size and page index. A status-200 response turns its "favData" array into Qungou
 * objects shown through QungouZhuanquAdapter. An empty array, a non-200 status, a JSON error or a
 * network failure instead resets the list to empty through cleraListview. Tapping a row opens
 * QungouDetailsActivity with the item's OriginateID as the "id" extra, and getUserInfo must run
 * before initData because the request depends on the phone it loads.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.QungouZhuanquAdapter;
import com.aldevex.bean.Qungou;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QungouShoucangListActivity extends Activity{

	private static final String TAG = "QungouShoucangListActivity";
	private View top_panel;
	private Button left_button,right_button;
	private TextView top_title;
	private Dialog dialog = null;
	private ListView listView;
	
	QungouZhuanquAdapter qungouZhuanquAdapter =null;
	
	/**
	 * Filled by getUserInfo from shared preferences; of the three, only mobilee is used, as the
	 * request's phone parameter.
	 */
	private String loginsuccessinfo,  mobilee, pwddd  ;
	private String strGroupStatus = "10";
	/**
	 * initData sends these as pageIndex and pageSize, so the request asks for page 1 with up to
	 * 100 favourites.
	 */
	private int int_page =1,int_pageSize=100;
	/**
	 * Updated from "favCount" on every parsed response and used here only in the log line.
	 */
	private int totalCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_qungou_shoucang_list);
		
		getUserInfo();
		initView();
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Qungou entity = (Qungou)parent.getItemAtPosition(position);
				Intent intent = new Intent(QungouShoucangListActivity.this,QungouDetailsActivity.class);
				
				Log.i(TAG, "id:"+entity.getOriginateID());
			    // OriginateID is an int, so it is sent as a String extra by appending "".
			    intent.putExtra("id",entity.getOriginateID()+"");
				QungouShoucangListActivity.this.startActivity(intent);
			}
		});
	}
	protected void initView() {
		top_panel = findViewById(R.id.qungou_shoucang_list_panel_top);
		
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("群购收藏");
		listView = (ListView) findViewById(R.id.qungou_shoucang_list_listview);
	}

	

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btn_top_left:
				QungouShoucangListActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	public void initData(){ 
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		 
		Log.i(TAG, "phone:"+mobilee);
        // If no phone was saved, getUserInfo's default "" is what gets sent.
        params.put("phone", mobilee); 
        params.put("pageSize", int_pageSize+"");
        params.put("pageIndex", int_page+"");
		chlient.chlientPost("http://shopapi.example:1753/shop/PersonalCenterEngine.asmx/GetGroupFavoriteList",params, 
				new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				JSONArray qcArr;
				Log.i(TAG, "我的收藏群购："+content); 
				dialogDismiss();
				JSONObject jsobj;
				try {
					jsobj = new JSONObject(content);
					//发送状态。 200：成功，其他状态：异常 
					int status=jsobj.optInt("status");
					String message=jsobj.optString("message");
					// Read before the status check, so even a failing response overwrites the
					// previous count.
					totalCount =jsobj.optInt("favCount");
					if(200==status){
						dialogDismiss();
						List<Qungou> zhuanquList = new ArrayList<Qungou>();
						qcArr = jsobj.optJSONArray("favData");
						// An empty array goes to cleraListview so that rows from an earlier
						// adapter do not stay visible.
						if(qcArr.length()!=0){
							for (int i = 0; i < qcArr.length(); i++) {
								JSONObject qc = qcArr.getJSONObject(i);
								Qungou shopInfo = new Qungou();
								shopInfo.setOriginateID(qc.optInt("OriginateID"));
								shopInfo.setTitle(qc.optString("Title"));
								shopInfo.setCarName(qc.optString("CarName"));
								shopInfo.setJionEndTime(qc.optString("JionEndTime"));
								shopInfo.setStatus(qc.optInt("GroupStatus"));
								shopInfo.setNickName(qc.optString("NickName"));
								shopInfo.setThumbnailImage(qc.optString("ThumbnailImage"));
								shopInfo.setQuantityCount(qc.optString("QuantityCount"));
								shopInfo.setMinRankPrice(qc.optString("MinRankPrice"));
								zhuanquList.add(shopInfo);
							} 
							qungouZhuanquAdapter = new QungouZhuanquAdapter(QungouShoucangListActivity.this,zhuanquList,listView);
							listView.setAdapter(qungouZhuanquAdapter);
							// The computed amount is page × size, for example 1 × 100 = 100,
							// logged next to favCount for comparison.
							Log.i(TAG , "初始页码："+int_page+" 页量："+int_pageSize+" 总量："+totalCount+"计算量："+(int_page*int_pageSize));
						}else{
							cleraListview(); 
						}
						
					}else{
						Util.displayToast(QungouShoucangListActivity.this, message); 
						cleraListview();
					}
	  		    }catch(JSONException e){
							e.printStackTrace(); 
							cleraListview();
								Util.displayToast(QungouShoucangListActivity.this,"数据格式有误!");
	  		    }
	  		 }
	  		 @Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(QungouShoucangListActivity.this, R.string.netNull);
				dialogDismiss();
				cleraListview();
			}
		});
		
	}


	/**
	 * Attaches a fresh adapter over a new empty list, which blanks the ListView; every error path
	 * calls it so stale rows are cleared.
	 */
	public void cleraListview(){
		 List<Qungou>zhuanquList = new ArrayList<Qungou>();
		 qungouZhuanquAdapter = new QungouZhuanquAdapter(QungouShoucangListActivity.this,zhuanquList,listView);
		listView.setAdapter(qungouZhuanquAdapter);
		 
	}
	
	//获取用户信息
		public void getUserInfo() {
			
			// A private preferences file; any missing key falls back to "".
			SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
			mobilee = pres.getString("phone", "");
			pwddd = pres.getString("pwd", "");
			loginsuccessinfo = pres.getString("loginsuccessinfo", "");

		}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the codes before passing them on; this screen opens details with
		// startActivity, not startActivityForResult.
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		
		 
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Safe to call repeatedly: onSuccess calls it twice on status 200, and the isShowing check
	 * makes the second call a no-op.
	 */
	public void dialogDismiss(){
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	
}
