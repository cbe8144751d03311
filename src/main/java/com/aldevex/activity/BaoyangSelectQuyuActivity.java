/*
 * Lets the user pick a district within the city whose id arrives in the "id" extra, and returns
 * the pick to the caller. onCreate opens the database helper, loads the child rows for that id
 * through CityService and puts them in a list behind a leading "全部" (all) entry. Tapping a row
 * sets result code 33 with "id" and "name" extras and closes the screen; the "all" row sends an
 * empty id. The helper opened in onCreate is closed in onDestroy.
 */
package com.aldevex.activity;

import android.app.Activity;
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
import com.aldevex.bean.City;
import com.aldevex.bean.IdAndText;
import com.aldevex.db.CityService;
import com.aldevex.db.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BaoyangSelectQuyuActivity extends Activity {
	private Button left_button, right_button;
	private TextView top_title, phone, www;
	private View top_panel;
	private ListView listView;
	CityService cityService;
	DBOpenHelper dbOpenHelper;
	private static final String TAG = "BaoyangSelectQuyuActivity";
	private List<City> listCity = new ArrayList<City>();
	String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_select_quyu);
		// If the extra is missing this is null, and it is passed to findCityByCid unchanged.
		id = getIntent().getStringExtra("id");
		dbOpenHelper = new DBOpenHelper(this);
		// The returned database is discarded; the call is made for its side effect of opening the
		// database before CityService queries it.
		dbOpenHelper.getWritableDatabase();
		cityService = new CityService(this);
		initView();
		// Replaces the empty list created at field initialisation with the query result.
		listCity = cityService.findCityByCid(id);
		ArrayList<IdAndText> aList = new ArrayList<IdAndText>();
		// "100" marks the entry that selects every district
		IdAndText idAndText10 = new IdAndText("100", "全部", "200");
		aList.add(idAndText10);
		for (City city : listCity) {
			Log.i(TAG, "name:" + city.getName() + " iid" + city.getCityid()
					+ " id" + city.getId() + " cityPid:" + city.getCid());
			IdAndText idAndText = new IdAndText();
			// The row's cityid, not its id, becomes the list id, so cityid is the value sent back
			// to the caller.
			idAndText.setId(city.getCityid());
			idAndText.setText(city.getName());
			idAndText.setTypeId(city.getCid());
			aList.add(idAndText);
		}
		CityQuyulistAdapter city = new CityQuyulistAdapter(this, aList, true);
		listView.setAdapter(city);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IdAndText idAndTextt = (IdAndText) parent
						.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndTextt.getId() + ",text:"
						+ idAndTextt.getText() + ",cid:"
						+ idAndTextt.getTypeId());
				// For example, tapping "全部" returns id "" with name "全部", while tapping a district
				// returns that district's cityid and name.
				if ("100".equals(idAndTextt.getId())) {
					Intent intent = new Intent();
					intent.putExtra("id", "");
					intent.putExtra("name", idAndTextt.getText());
					// Both branches use result code 33, so the caller tells the cases apart only
					// by the id extra.
					setResult(33, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("id", idAndTextt.getId());
					intent.putExtra("name", idAndTextt.getText());
					setResult(33, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before onCreate has created the helper.
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
		}
		super.onDestroy();
	}

	protected void initView() {
		top_panel = (View) findViewById(R.id.baoyang_select_quyu_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择区域");
		listView = (ListView) findViewById(R.id.baoyang_select_quyu_listview);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				BaoyangSelectQuyuActivity.this.finish();
				break;
			default:

				break;
			}
		}
	};
}
