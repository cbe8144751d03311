/*
 * Lets the user pick a city from the local database and returns it to the caller with result code
 * 33. Cities with cid "1" are loaded through CityService, wrapped as IdAndText rows and shown in a
 * CityQuyulistAdapter list. Tapping a row returns that city right away with an empty district id.
 * onActivityResult also accepts a 33/33 result carrying an id and name, merges it into the stored
 * names and passes the combined choice back. The DBOpenHelper opened in onCreate is closed in
 * onDestroy.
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

/**
 * 选择城市
 * 
 */
public class BaoyangSelectCityActivity extends Activity{

	private static final String TAG = "BaoyangSelectCityActivity";

	private View top_panel;	
	private Button left_button,right_button;
	private TextView top_title;
	
	private TextView www,phone;
	private ListView listView;
	
	private List<City> listCity = new ArrayList<City>();
	
	/**
	 * Choice state shared by the row click handler and onActivityResult; the click sets cityId and
	 * both names, and the result handler adds quyuId and extends quyuName.
	 */
	private String quyuName="",cityName="";
	private String cityId="",quyuId="";
	
	CityService cityService;
	DBOpenHelper dbOpenHelper;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_select_city);
		
		dbOpenHelper = new DBOpenHelper(this);
		// Opens the database before CityService is created and queried below.
		dbOpenHelper.getWritableDatabase();
		
		cityService = new CityService(this);
		
		initView();
		
		// Loads only cities whose cid is "1"; if none match, the list is shown empty.
		listCity = cityService.findCityByCid("1");
		
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		for (City city : listCity) {
			Log.i(TAG, "name:"+city.getName()+" iid"+city.getCityid()+" id"+city.getId()+" cityPid:"+city.getCid());
			IdAndText idAndText = new IdAndText();
			// The row id is the City's cityid, not its id field, so the cityId sent back is that
			// cityid.
			idAndText.setId(city.getCityid());
			idAndText.setText(city.getName());
			idAndText.setTypeId(city.getCid());
			cityLList.add(idAndText);
		}
		
		// The flag true is passed to the adapter here and in the district picker; the other
		// selection screens pass false.
		CityQuyulistAdapter city=new CityQuyulistAdapter(this,cityLList,true);

		listView.setAdapter(city);
		
        listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IdAndText idAndTextt = (IdAndText) parent.getItemAtPosition(position);
				// getId is appended to an empty string to store it as a String.
				cityId=idAndTextt.getId()+"";
                quyuName = idAndTextt.getText();
                cityName = idAndTextt.getText();
                
                Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText()+",cid:"+idAndTextt.getTypeId());
                Intent intent = new Intent();
                intent.putExtra("cityId", cityId);
                intent.putExtra("quyuId", "");
                intent.putExtra("cityName", cityName);
                // quyuName is sent the city name too, and quyuId is empty, because no district was
                // picked on this path.
                intent.putExtra("quyuName", cityName);
                setResult(33, intent);
                finish();
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Acts only when both the request and result codes are 33, reading the extras id and name.
		if(33==requestCode&&33==resultCode){
			String id = data.getExtras().getString("id");
			String name = data.getExtras().getString("name");
			Log.i(TAG,"id:"+id+" name:"+name);
			quyuId = id;
			// cityName is replaced by the district name only when the district id is non-empty,
			// while quyuName always gets the name appended, so "A" plus "B" becomes "A B".
			if(!"".equals(id))
				cityName = name;
			quyuName = quyuName+" "+name;
            Intent intent = new Intent();
            intent.putExtra("cityId", cityId);
            intent.putExtra("quyuId", quyuId);
            intent.putExtra("cityName", cityName);
            intent.putExtra("quyuName", quyuName);
            setResult(33, intent);
            finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the helper opened in onCreate.
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
		}
		super.onDestroy();
	}
	
	protected void initView() {	
		top_panel = (View) findViewById(R.id.baoyang_select_city_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择城市");
		
		listView = (ListView) findViewById(R.id.baoyang_select_city_listview);
		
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
}
