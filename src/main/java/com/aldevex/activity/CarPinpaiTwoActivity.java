/*
 * Second step of the car selection: takes a brand id from the "id" extra, posts a level-2 request
 * with it as "cid" and lists the returned series. A fixed entry with id "0" and text "全系" is added
 * before the server's items. Tapping an entry returns result 22 with chexingid and chexingname and
 * finishes. onActivityResult handles request 22 with result 22 by forwarding chexiid, name,
 * niankuanid and lichengid as this screen's own result 22.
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

import com.aldevex.adatper.CarPinpaiListAdapter;
import com.aldevex.bean.IdAndText;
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
 * 车系
 */
public class CarPinpaiTwoActivity extends Activity {
	private static final String TAG = "CarPinpaiActivity";
	
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	
	/**
	 * -10 is the fallback when the "id" extra is missing, and it is then sent as cid "-10".
	 */
	private int id = -10;
	private ListView lisView;
	private Button jiazai; 
	/**
	 * Set on every tap and read later by onActivityResult, together with name.
	 */
	private String chexiid = "";
	private String name = "";
	private Dialog dialog = null;
	/**
	 * Filled by each successful response; the fixed "0" entry is always appended before that
	 * response's server items.
	 */
	List<IdAndText>quyuLList  = new ArrayList<IdAndText>();
	CarPinpaiListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_pinpai);
		Intent intent = getIntent();
		// Read as an int, matching the int brand id the brand screen puts into the intent.
		id = intent.getIntExtra("id", -10);
		initView();
		initData();
		lisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            IdAndText idAndText = (IdAndText) parent.getItemAtPosition(position);
	            Log.i(TAG, "车型id:"+idAndText.getId()+",车型名称：:"+idAndText.getText());
	            chexiid = idAndText.getId();
	             // Only an entry with an empty id returns empty series fields. The "全系" entry has
	             // id "0", so it takes the else branch and returns "0" and "全系".
	             if("".equals(idAndText.getId())){
		             Intent intent=new Intent();  
		             intent.putExtra("chexingid", "");
			         intent.putExtra("chexingname", "");
		             setResult(22,intent);
		    	    finish();
	            }else{
	            	name = idAndText.getText();
	            	Intent intent=new Intent();  
		             intent.putExtra("chexingid",chexiid);
			         intent.putExtra("chexingname",name);
		             setResult(22,intent);
		    	    finish();
	            }
	        }  
		});
		
	 }
	 
	 /**
	  * Posts a=car, level=2 and the brand id as cid, e.g. id 15 is sent as "15". The loading
	  * dialog is shown before the request, and both callbacks dismiss it.
	  */
	 public void initData(){
			RequestParams params = new RequestParams();
			params.put("a", "car");
			params.put("cid", ""+id);
			params.put("level", "2");
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			chlient.chlientPost("http://api.example:1753/maintenance/cartype.aspx", params, this, new AsyncHttpResponseHandler(){
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "车系数据："+content);
					if(content.length()>0){
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");
		        	 		// "200" lists the fixed entry plus any server items. "201" shows the
		        	 		// server message and lists only the fixed entry. Any other status only
		        	 		// shows the message and leaves the list as it was.
		        	 		if("200".equals(status)){  //数据获取成功
		        	 			lisView.setVisibility(View.VISIBLE);
		        	 			jiazai.setVisibility(View.GONE);
		        	 			JSONArray jsonArray = json.optJSONArray("data");
		        	 			if(jsonArray!=null && jsonArray.length()!=0){
		        	 			    // Added before the loop so that the all-series choice is
		        	 			    // always the first row.
		        	 			    quyuLList.add(new IdAndText("0","全系",0+""));  //模拟数据
			        	 			for(int i = 0; i < jsonArray.length(); i++) {
			        	 				JSONObject item = jsonArray.getJSONObject(i);
			        	 				IdAndText idAndText = new IdAndText();
			        	 				idAndText.setId(item.optString("id"));
				        	 			idAndText.setText(item.optString("brands"));
				        	 			// The type id is filled with the same "id" value as the
				        	 			// entry id.
				        	 			idAndText.setTypeId(item.optString("id"));
				        	 			quyuLList.add(idAndText);
			        	 			}
		        	 			
			        	 			// The adapter is also given the ListView itself.
			        	 			adapter = new CarPinpaiListAdapter(CarPinpaiTwoActivity.this,quyuLList,lisView);
			        	 			lisView.setAdapter(adapter);
		        	 			}else{
		        	 				quyuLList.add(new IdAndText("0","全系",0+""));  //模拟数据
		        	 				adapter = new CarPinpaiListAdapter(CarPinpaiTwoActivity.this,quyuLList,lisView);
		        	 				lisView.setAdapter(adapter);
		        	 			}
		        	 		}else if("201".equals(status)){
		        	 			lisView.setVisibility(View.VISIBLE);
		        	 			jiazai.setVisibility(View.GONE);
		        	 			quyuLList.add(new IdAndText("0","全系",0+""));  //模拟数据
		        	 			Util.displayToast(CarPinpaiTwoActivity.this, message);
		        	 			adapter = new CarPinpaiListAdapter(CarPinpaiTwoActivity.this,quyuLList,lisView);
		        	 			lisView.setAdapter(adapter);
		        	 		}else{
		        	 			// For a status other than "200" or "201" the reload button keeps
		        	 			// its current visibility.
		        	 			Util.displayToast(CarPinpaiTwoActivity.this, message);
		        	 		}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(CarPinpaiTwoActivity.this, "数据格式有误!");
							// The dialog was already dismissed at the top of onSuccess; this extra
							// call does nothing because of the isShowing check.
							dialogDismiss();
						}
					}
				}
				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "车型数据服务器连接失败!"+error.toString()+"###"+content);
					dialogDismiss();
					// On a network failure the list is hidden and the reload button shown; the
					// button's jiazai handler repeats the same request.
					lisView.setVisibility(View.GONE);
					jiazai.setVisibility(View.VISIBLE);
				}
			});
		}
	 public void jiazai(View view){
	    	initData();
	 }
	protected void initView() {
		top_panel =  findViewById(R.id.car_pinpai_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择车系");
		lisView = (ListView) findViewById(R.id.car_pinpai_listview);
		jiazai = (Button) findViewById(R.id.car_pinpai_jiazai);
	}

	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
	    	switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};
	/**
	 * 接收另一界面返回的数据
	 * requestCode-请求码，判断来自哪个类的请求
	 * resultCode-返回码，即返回数据来自哪个界面
	 * data-返回数据放在intent中
	 */
	protected  void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		//接收返回的数据
		if (22 == requestCode) {
			if (22 == resultCode) {
				// niankuanid and lichengid come from the returned data, which must be present when
				// the result is 22.
				String niankuanid = data.getExtras().getString("niankuanid");  //年款
				String lcid =  data.getExtras().getString("lichengid");  //里程 
				// When both values are empty, the current series id and name are forwarded with
				// empty niankuanid and lichengid.
				if("".equals(niankuanid)&&"".equals(lcid)){
					 	Intent intent=new Intent();  
			            intent.putExtra("chexiid",chexiid);
			            intent.putExtra("name",name);
			            intent.putExtra("niankuanid", "");
			            intent.putExtra("lichengid", "");
			            setResult(22,intent);
			    	    finish();
				}else{
					// Otherwise the series name is replaced by the "name" the returning screen
					// sent, and its niankuanid and lichengid are passed on.
					name =  data.getExtras().getString("name");  //车型名称
					String lichengid =  data.getExtras().getString("lichengid");  //里程 

					Intent intent=new Intent();  
		            intent.putExtra("chexiid",chexiid);
		            intent.putExtra("name",name);
		            intent.putExtra("niankuanid", niankuanid);
		            intent.putExtra("lichengid", lichengid);
		            setResult(22,intent);
		    	    finish();
				}
			}
		}
	}
	/**
	 * Safe to call repeatedly or before any dialog exists, because of the null and isShowing
	 * checks.
	 */
	public void dialogDismiss(){
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
