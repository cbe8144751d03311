/*
 * Loads the service mileage options for a car series and model from the server and returns the
 * tapped option with result code 333. onCreate reads the series and model ids, builds the view and
 * then calls initData once. initData either shows a single catch-all row with an empty id or posts
 * the two ids and fills the list from the response's data array. Every list it builds starts with
 * that catch-all row. A connection failure closes the screen without setting a result.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.CityQuyulistAdapter;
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
 * 选择里程
 * 
 */
public class BaoyangSelectLichengActivity extends Activity{

	private static final String TAG = "BaoyangSelectLichengActivity";

	private View top_panel;	
	private Button left_button,right_button;
	private TextView top_title;
	
	private Dialog dialog = null;
	private ListView listView;
	private CityQuyulistAdapter cityQuyulistAdapter;
	
	/**
	 * Rows backing the list; initData only appends to it, and it runs once from onCreate.
	 */
	List<IdAndText> quyuLList = new ArrayList<IdAndText>();
	
	/**
	 * The car model and car series ids come from the Intent; an empty series id skips the server
	 * request.
	 */
	private String cheguanId="",chexiId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_select_other);
		
		cheguanId = getIntent().getStringExtra("cheguanId");
		chexiId = getIntent().getStringExtra("chexiId");
		
		initView();
		
		initData();
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
                Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText());
                Intent intent = new Intent();
                // Returns the tapped row's id and text under the keys id and name.
                intent.putExtra("id", idAndTextt.getId());
                intent.putExtra("name", idAndTextt.getText());
                setResult(333, intent);
                finish();
			}
		});
		

	}
	
	public void initData(){
		// Without a series id, the list holds only the catch-all row, whose id is empty.
		if("".equals(chexiId)){
			quyuLList.add(new IdAndText("", "不限", ""));
			cityQuyulistAdapter=new CityQuyulistAdapter(this,quyuLList,false);
			listView.setAdapter(cityQuyulistAdapter);
		}else{
			RequestParams params=new RequestParams();
			
			Log.i(TAG,"车系:"+chexiId+" 车款:"+cheguanId);
			//参数
			params.put("seriesId", chexiId);// 车系
			params.put("cartypeId", cheguanId);// 车款
			
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			
			
			String springURL="http://api.example/maintenance/ServiceMileage.aspx";
			chlient.chlientPost(springURL,params,this,new AsyncHttpResponseHandler() {
	
				@Override
				public void onSuccess(String str) {
					dialogDismiss();
					Log.i(TAG,"保养里程数据："+str);
					// An empty response body skips parsing, so the dialog closes and no adapter is
					// set.
					if(str.length()>0){
						try {
							JSONObject obj = new JSONObject(str);
							String status = obj.optString("status");
							String message = obj.optString("message");
							// Status 200 with data, 200 without data, and any other status all add
							// the same catch-all row first, so choosing that row always returns an
							// empty id.
							if ("200".equals(status)) {
								listView.setVisibility(View.VISIBLE);
								JSONArray dateArray = obj.optJSONArray("data");
								if (dateArray != null && dateArray.length() != 0) {
									quyuLList.add(new IdAndText("", "不限", ""));
									
									for (int i = 0; i < dateArray.length(); i++) {
										JSONObject temp = dateArray.getJSONObject(i);
										IdAndText idAndText = new IdAndText();
										// Each mileage entry uses its server id as the row id and
										// mileageText as the label.
										idAndText.setId(temp.optString("id"));
										idAndText.setText(temp.optString("mileageText"));
										idAndText.setTypeId(temp.optString(""));
										quyuLList.add(idAndText);
									}
									cityQuyulistAdapter = new CityQuyulistAdapter(BaoyangSelectLichengActivity.this, quyuLList,false);
									listView.setAdapter(cityQuyulistAdapter);
									
								} else {
									quyuLList.add(new IdAndText("", "不限", ""));
									cityQuyulistAdapter = new CityQuyulistAdapter(BaoyangSelectLichengActivity.this, quyuLList,false);
									listView.setAdapter(cityQuyulistAdapter);
								}
							} else{
								quyuLList.add(new IdAndText("", "不限", ""));
								cityQuyulistAdapter = new CityQuyulistAdapter(BaoyangSelectLichengActivity.this, quyuLList,false);
								listView.setAdapter(cityQuyulistAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(BaoyangSelectLichengActivity.this, "数据格式有误!");
							dialogDismiss();
						}
					}
				}
	
				@Override
				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "车型数据服务器连接失败!" + error.toString() + "###" + content);
					dialogDismiss();
					Util.displayToast(BaoyangSelectLichengActivity.this,R.string.netNull);
					// On a connection failure, the list is hidden and the screen closes with no
					// result.
					listView.setVisibility(View.GONE);
					finish();
				}
			});
		}
	}
	
	protected void initView() {	
		top_panel = (View) findViewById(R.id.baoyang_select_other_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择里程");
		listView = (ListView) findViewById(R.id.baoyang_select_other_listview);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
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
	
	/**
	 * Does nothing when no dialog was created or it is already closed.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

}
