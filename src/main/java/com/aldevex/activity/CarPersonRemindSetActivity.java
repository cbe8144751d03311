/*
 * Shows the licence records kept in the private preferences file "data" under key "jiazhaodata" as
 * a list. Tapping a record opens AddCarPersonActivity with that record and flag true. initData
 * runs from onCreate and again from every onResume, so the list is rebuilt from preferences each
 * time the screen returns to the foreground, including twice on first start.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Context;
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

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.CarpersonRemindSetListAdapter;
import com.aldevex.bean.CarPerson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车人提醒设置
 */
public class CarPersonRemindSetActivity extends Activity {
	
	private static final String TAG = CarPersonRemindSetActivity.class.getSimpleName();
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ListView listView;//车人列表
	CarpersonRemindSetListAdapter carpersonRemindSetListAdapter = null;
	private String jzData = "";
	/**
	 * Reassigned to a new list by initData and clearListview rather than cleared, so each adapter
	 * keeps its own list.
	 */
	List<CarPerson>  listcCarPersons = new ArrayList<CarPerson>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remind_set);
		initView();
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            CarPerson carPerson = (CarPerson) parent.getItemAtPosition(position);
	            Intent intent=new Intent(CarPersonRemindSetActivity.this,AddCarPersonActivity.class);	
				 // Putting the object into the intent compiles only because CarPerson is
				 // Serializable or Parcelable; the opened screen gets a copy, not this instance.
				 intent.putExtra("carPerson",carPerson);
				 intent.putExtra("flag",true);
				CarPersonRemindSetActivity.this.startActivity(intent);
	        }  
		});
	}
	
	/**
	 * Reads the stored JSON text into jzData, parses it into CarPerson objects and attaches a new
	 * adapter. An empty stored value gives an empty list.
	 */
	public void initData(){
		listcCarPersons = new ArrayList<CarPerson>();
		getJzData();
		Log.i(TAG, "jzData:"+jzData);
		if(jzData.equals("") && jzData.length()==0){
        	clearListview();
        }else{
        	try {
				JSONObject json = new JSONObject(jzData);
				int status = json.optInt("status");
				int count = json.optInt("count");
				Log.i(TAG, "status:"+status+",count:"+count);
				// optInt also accepts a numeric string such as "200". Items are collected only
				// when the status equals 200.
				if(status == 200){
					JSONArray jsonArray = json.optJSONArray("data");
					// The null check in the loop condition turns a missing "data" array into zero
					// iterations instead of an exception.
					for(int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						CarPerson carPerson = new CarPerson();
						carPerson.setId(item.optInt("id"));
						carPerson.setDabh(item.optString("dabh"));
						carPerson.setXm(item.optString("xm"));
						carPerson.setSfzmhm(item.optString("sfzmhm"));
						carPerson.setAddtime(item.optString("addtime"));
						carPerson.setWarntype(item.optInt("warntype"));
						Log.i(TAG, "item:"+carPerson.getXm());
						listcCarPersons.add(carPerson);
					}
				}
				// The stored "count", not the number of parsed items, decides what is shown. For
				// example, count 3 with status 500 shows an empty adapter, while count 0 hides any
				// parsed items.
				if(count>0){
					carpersonRemindSetListAdapter = new CarpersonRemindSetListAdapter(this,listcCarPersons,this);
					listView.setAdapter(carpersonRemindSetListAdapter);
				}else{
					clearListview();
				}
			} catch (JSONException e) {
				// Malformed JSON is only printed, so the list view keeps whatever adapter it
				// already had, or none on the first load.
				e.printStackTrace();
			}
        }
		
	}
	
	/**
	 * Attaches an adapter over a fresh empty list so that stale records disappear from the view.
	 */
	public void clearListview(){
		listcCarPersons = new ArrayList<CarPerson>();
		carpersonRemindSetListAdapter = new CarpersonRemindSetListAdapter(this,listcCarPersons,this);
		listView.setAdapter(carpersonRemindSetListAdapter);
	}
	
	protected void initView() {
		top_panel =  findViewById(R.id.remind_set_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("提醒设置");
		listView = (ListView)findViewById(R.id.remind_set_list);
	}
	
	/*
	 * 读取驾照数据
	 */
	public void getJzData(){
        SharedPreferences sp = getSharedPreferences("data",Context.MODE_PRIVATE);
        // Returns "" when nothing has been stored yet, which initData treats as no records.
        jzData = sp.getString("jiazhaodata", "");
	}
	private View.OnClickListener clickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				// The back button finishes with RESULT_CANCELED and no data.
				setResult(RESULT_CANCELED,null);
				finish();
				break;
				
			}
		}
	};
	
	@Override
	public void onResume() {
	    Log.w("Baidu Mobstat", "OnResume()");
		// Runs before super.onResume, so the list is refreshed on every return to the foreground.
		initData();
	    super.onResume();
	    StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
	    Log.w("Baidu Mobstat", "onPause()");
	    super.onPause();
	    StatService.onPause(this);
	}

		
}
