/*
 * Shows a list of highway notices that the caller passes in as a JSON string under the "adText"
 * extra, so no request is made here. initData parses it, packs each entry into a Coupon and sets a
 * HighwayTextListAdapter. Touches that reach the activity, or the close handler, end it.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.HighwayTextListAdapter;
import com.aldevex.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighwayTextListActivity extends Activity {
	TextView ad_text_ad;
	String response;
	private ListView listView;
	HighwayTextListAdapter highwayTextListAdapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_highway_text_list);
		// Read before initData, which parses this string.
		response=this.getIntent().getStringExtra("adText");
		initView();
		initData();
	}
	
	
	
	public void initData(){
		try {
			JSONObject json = new JSONObject(response);
			String status=json.optString("status");
			
			// Only status "200" fills the list; any other status leaves the ListView without an
			// adapter.
			if("200".equals(status)){
				if (json!=null&&!json.equals("")) {
					List<Coupon> list=new ArrayList<Coupon>();
					// A missing "data" array gives null here, and the loop then adds no items.
					JSONArray jsonArray=json.optJSONArray("data");
					for(int i=0;jsonArray!=null&&i<jsonArray.length();i++){
						JSONObject jo=jsonArray.getJSONObject(i);
						Coupon coupon=new Coupon();
						// Name, number and message are joined with no separator, so "G1", "K12"
						// and "closed" become "G1K12closed".
						coupon.setShop_name(jo.optString("name")+jo.optString("no")+jo.optString("message"));
						coupon.setAddtime(jo.optString("addtime"));
						list.add(coupon);
					}
					highwayTextListAdapter=new HighwayTextListAdapter(HighwayTextListActivity.this, list,listView);
					listView.setAdapter(highwayTextListAdapter);
				}
			}
		} catch (JSONException e) {
			// Malformed JSON only prints the stack trace, so the list stays empty.
			e.printStackTrace();
		}
	}
	
	/**
	 * Only touches that no child view consumes reach here, so a tap outside the list closes the
	 * screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	public void rlayClick(View v){
	}
	
	public void close(View v){
		finish();
	}
	
	protected void initView() {
		ad_text_ad=(TextView) findViewById(R.id.ad_text_ad);
		listView = (ListView) findViewById(R.id.highway_text_list_listview);
	}
}
