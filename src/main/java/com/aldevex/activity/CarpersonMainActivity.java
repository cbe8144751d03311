/*
 * Shows the saved driving-licence records as a list and lets the user open a query for one or add
 * another. initData reads the JSON string stored under "jiazhaodata" in the "data" preferences
 * and, on status 200, builds one CarPerson per element of its "data" array. The list is rebuilt on
 * create and again on every resume, so records saved by another screen appear on return. The count
 * in the stored JSON decides whether the list is shown and whether adding is allowed.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.CarPersonMainListAdapter;
import com.aldevex.bean.CarPerson;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarpersonMainActivity extends Activity {
	private static final String TAG = CarpersonMainActivity.class.getSimpleName();
	private ListView listView;
	private Button right_button;
	private View top_panel;
	private Button left_button;
	private TextView top_title;
	List<CarPerson> listcCarPersons = new ArrayList<CarPerson>();
	CarPersonMainListAdapter carPersonMainListAdapter = null;
	private String jzData = "";
	/**
	 * Count reported by the stored JSON, not the number of parsed items; optInt gives 0 when the
	 * key is missing.
	 */
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carperson_main);

		initView();
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// The tapped record's xm, sfzmhm and dabh values are passed on as "name", "idnum"
				// and "dabh", with "flag" set to false.
				CarPerson carPerson = (CarPerson)adapterView.getItemAtPosition(i);
				Intent intent = new Intent(CarpersonMainActivity.this, QueryPersonRequstActivity.class);
				intent.putExtra("name", carPerson.getXm());
				intent.putExtra("idnum", carPerson.getSfzmhm());
				intent.putExtra("dabh", carPerson.getDabh());
				intent.putExtra("flag", false);

				startActivity(intent);
			}
		});
	}

	public void initData(){

		// A new list is made on each load, so items from the previous load are not added twice.
		listcCarPersons  = new ArrayList<CarPerson>();
		getJzData();
		Log.i(TAG, "jzData:" + jzData);
		// Nothing stored means an empty list.
		if (jzData.equals("") && (jzData.length() == 0)) {
			clearListview();
		}else{
			JSONObject json;
			try {
				json = new JSONObject(jzData);
				int status = json.optInt("status");
				count = json.optInt("count");
				Log.i(TAG, "status:" + status + ",count:" + count);
				if (status == 200) {
					JSONArray jsonArray = json.optJSONArray("data");
					// optJSONArray returns null when "data" is missing, and the null check then
					// makes the loop run zero times.
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						CarPerson cp = new CarPerson();
						cp.setId(item.optInt("id"));
						cp.setDabh(item.optString("dabh"));
						cp.setXm(item.optString("xm"));
						cp.setSfzmhm(item.optString("sfzmhm"));
						cp.setAddtime(item.optString("addtime"));
						cp.setWarntype(item.optInt("warntype"));
						Log.i(TAG, "item:" + cp.getXm());
						listcCarPersons.add(cp);
					}
				}
				// Example: a count of 0 or a missing count clears the list; a count of 2 attaches
				// a new adapter over the parsed items and resizes the list to fit them.
				if(count<=0){
					clearListview();
				}else{
					carPersonMainListAdapter = new CarPersonMainListAdapter(this, listcCarPersons);
					listView.setAdapter(carPersonMainListAdapter);
					setListViewHeightBasedOnChildren(listView);
				}

			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void clearListview(){
		listcCarPersons  = new ArrayList<CarPerson>();
		carPersonMainListAdapter = new CarPersonMainListAdapter(this,listcCarPersons);
		listView.setAdapter(carPersonMainListAdapter);
	}
	/*******************************  车辆选择   ****************************************/
	public void addCarClick(View view) {
		// Adding is refused once count reaches 2; the count comes from the last initData run.
		if(count>=2){
			Util.displayToast(CarpersonMainActivity.this,"尊敬的用户，为了确保数据的稳定性，每个客户端仅支持两个驾照的绑定。");
		}else{
			Intent intent = new Intent(CarpersonMainActivity.this,AddCarPersonActivity.class);
			intent.putExtra("flag", false);
			// Request code 1 comes back only to onActivityResult, which just logs it; the list is
			// refreshed by onResume.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Sizes the ListView to its full content by measuring every row. Example: 3 rows of 80px with
	 * a 2px divider give 3*80 + 2*(3-1) = 244.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		Log.i(TAG, "listAdapter.getCount():" + listAdapter.getCount());
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 for both sides is UNSPECIFIED, so each row reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	/*******************************    车辆选择  ****************************************/
	protected void initView() {
		top_panel = findViewById(R.id.carperson_main_panel_top);
		left_button = (Button) top_panel
				.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("违章查询");
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("驾照查询");

		listView = (ListView) findViewById(R.id.carperson_main_list);
	}
	/**
	 * Both top-bar buttons just close this screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_top_left:
					finish();
					break;
				case R.id.btn_top_right:
					finish();
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"onActivityResult:"+requestCode+":"+resultCode);
	}
	/*******************************  数据设置相关操作   ****************************************/
	public void getJzData() {
		// Returns an empty string when nothing is stored yet, which initData treats as an empty
		// list.
		SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
		jzData = sp.getString("jiazhaodata", "");
	}
	/*******************************  数据设置相关操作   ****************************************/
	/*****************************************************百度统计分析*************************************************************************/
	@Override
	public void onResume() {
		super.onResume();

		// Reloading here picks up records added on other screens; on first launch initData
		// therefore runs twice, once in onCreate and once here.
		initData();
		// The statistics service is told about each resume and pause so it can track the time
		// spent on this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/*****************************************************百度统计分析*************************************************************************/
}
