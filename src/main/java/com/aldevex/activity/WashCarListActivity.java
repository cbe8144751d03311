/*
 * Shows a paged list of car-wash products fetched by POST, filtered by seat count, region, price
 * band, search keyword and sort order. The first location fix triggers the first load through
 * initData. Each later filter change resets page to 1 and calls initData, which replaces the
 * adapter. The footer's 更多 label calls moreInit, which appends the next page to that same adapter.
 * Region and price choices come from JSON cached in shared preferences and are shown as two-level
 * popup lists, whose picks are remembered in the in_pop_list_postion fields. Both request methods
 * read the same shared fields, so a filter must be stored before either one is called.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.aldevex.adatper.WashCarListAdapter;
import com.aldevex.adatper.WashShopPopListAdapter;
import com.aldevex.bean.IdAndText;
import com.aldevex.bean.WashCar;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WashCarListActivity extends Activity {
	private static final String TAG="WashCarListActivity";
	BMapApiDemoApp app;
	private LinearLayout loading;
	private LinearLayout list_footer;
	private ListView listView;
	private TextView tv_more;
	private LinearLayout tv_more_lay;
	
	private LinearLayout linLayout,linLayoutt;
	private LinearLayout layout;
	
	private Button btn_five,btn_seven,btn_1,btn_2,btn_3,btn_4;
	
	WashCarListAdapter washCarListAdapter=null;
	/**
	 * Sort code sent as "order". "1" is the reset value; btn3Click toggles "2", btn4Click toggles
	 * "4", and a price root with at most one child toggles "3". initData picks the filter button
	 * colors from it.
	 */
	private String str_order="1";
	
	//距离经纬度
	double latitude;
	/**
	 * Both coordinates stay 0 until the first location fix. Each later fix overwrites them, and
	 * every request sends whatever values are current at that moment.
	 */
	double longitude=0;
	
	/**
	 * Number of the next page to request. initData's success handler moves it forward only when
	 * more rows remain, so moreInit sends it unchanged.
	 */
	private int page=1;
	private int pageSize=10;
	/**
	 * Total row count reported by the server as "total". initData clears it before checking the
	 * status, so any non-200 reply leaves it at 0.
	 */
	private int totalCount=0;
	
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	
	/**
	 * Starts at 1 and is set to 2 after the first fix has loaded the list. Fixes arrive every 1000
	 * ms, so without it the list would reload again and again.
	 */
	private int count=1;// 定位
	/**
	 * Holds only the most recent loading dialog; every request replaces it, and dialogDismiss
	 * closes just this one.
	 */
	private Dialog dialog=null;
	/**
	 * 商家列表为空的提示
	 */
	private TextView tv_nodata;
	private LinearLayout llay_n_data;
	private String[] shaixuan={"距离最近","销量最好","价格最低","评价最好"};
	private String[] shaixuanzhi={"1","2","3","4"};
	private PopupWindow mPopWin;
	private ListView popSelectList;
	
	/**
	 * Empty until a region is chosen from the city popup, either a child area or a root that has
	 * at most one child; it is sent as regionId.
	 */
	private String str_regionId="";//街道id
	private String str_carModel="5";//5：5座 7：7座
	
	private LinearLayout shaixuanLayout;
	
	/**
	 * JSON text read by initCityData. The parsers expect an object with a "list" array whose
	 * entries carry id, name, level and parentId.
	 */
	private String cityData="";
	
	/**
	 * Price counterpart of cityData, with the same layout, plus startPrice and endPrice on the
	 * child entries.
	 */
	private String priceData="";
	
	/**
	 * These three views are reassigned every time either popup is built, so the sPop methods
	 * always fill the popup that was built last.
	 */
	ListView rootList=null;
	ListView childList=null;
	LinearLayout flChild=null;
	
	private String str_keyword="";//搜索
	
	/**
	 * This bounds pair is the "no price filter" state. initData colors btn_2 only when a bound
	 * differs from it, and sPopTowJg restores it when order 3 is chosen.
	 */
	private String str_startPrice="0";
	private String str_endPrice="100000";
	
	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_top_left:
					finish();
					break;
			}
		}
	};

	/**
	 * initView must run before the listeners below are attached, because it assigns listView and
	 * tv_more. initlocation only starts the location updates; the first list load waits for the
	 * first fix.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wash_car_list);
		
		initView();
		//初始化定位
		initlocation();
		
		// Tapping a product opens its detail page with request code 99, which onActivityResult
		// checks when that page returns.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				WashCar washCar=(WashCar) parent.getItemAtPosition(position);
				// The footer view was added without data, so tapping it yields a null item and is
				// ignored here.
				if(washCar==null){
					return;
				}
				
				Intent intent=new Intent(WashCarListActivity.this,WashcarProductDetailsActivity.class);
				intent.putExtra("productId", ""+washCar.getProductId());
				startActivityForResult(intent, 99);
			}
		});
		
		tv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer label also serves as the paging state: it reads 更多 only when a
				// successful load saw rows beyond the current page. Hiding the footer stops repeat
				// taps while the request runs, and every callback path in moreInit shows it again.
				if("更多".equals(tv_more.getText().toString().trim())){
					Log.i(TAG, "gengduo!!!");
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				}else{
					Util.displayToast(WashCarListActivity.this, "没有更多数据了");
				}
			}
		});
		
		initCityData();
	}
	
	public void initCityData(){
		// Reads the preferences file "data" with mode 0, which is private to the app. Missing keys
		// leave both strings empty.
		SharedPreferences pres=getSharedPreferences("data", 0);
		cityData=pres.getString("citydata", "");
		priceData=pres.getString("pricedata", "");
	}
	
	/**
	 * 初始化百度定位
	 * */
	public void initlocation(){
		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		// The listener is registered before start() so that no fix is missed. With a scan span of
		// 1000 ms the client keeps delivering fixes until onDestroy stops it.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
 
	/**
	 * 五座点击
	 * */
	public void fiveClick(View view){
		// The two seat buttons swap background and text color to mark the selected one. page is
		// reset because the seat change starts a new query.
		btn_five.setBackgroundResource(R.drawable.top_left_p);
		btn_seven.setBackgroundResource(R.drawable.top_right_n);
		
		btn_five.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_seven.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		page=1;
		str_carModel="5";
		initData();
	}
	
	/**
	 * 7座点击
	 * */
	public void sevenClick(View view){
		// Mirror of fiveClick for seven seats.
		btn_five.setBackgroundResource(R.drawable.top_left_n);
		btn_seven.setBackgroundResource(R.drawable.top_right_p);
		
		btn_five.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		btn_seven.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		page=1;
		str_carModel="7";
		initData();
	}
	
	
	/**
	 * 返回
	 * */
	public void backClick(View view){
		finish();
	}
	
	/**
	 * 第一个按钮点击
	 * */
	public void btn1Click(View view){
		
		// The city popup is sized to the width of linLayout and to its height minus linLayoutt's
		// height, while the price popup uses the full height.
		showPopSelectCity(linLayout.getWidth(), linLayout.getHeight()-linLayoutt.getHeight());
	}
	
	/**
	 * 第二个按钮点击
	 * */
	public void btn2Click(View view){
		showPopSelectPrice(linLayout.getWidth(),linLayout.getHeight());
	}
	
	/**
	 * 第三个按钮点击
	 * */
	public void btn3Click(View view){
		page=1;
		// First tap sets order "2"; a second tap while "2" is active goes back to "1". The price
		// popup's remembered picks are cleared so it shows no highlight after the order changes,
		// but the price bounds are kept.
		if(!str_order.equals("2")){
			str_order="2";
		}else{
			str_order="1";
		}
		in_pop_list_postion4=-1;
		in_pop_list_postion3=-1;
		initData();
	}
	
	/**
	 * 第四个按钮点击
	 * */
	public void btn4Click(View view){
		page=1;
		// Same toggle as btn3Click, for order "4".
		if(!str_order.equals("4")){
			str_order="4";
		}else{
			str_order="1";
		}
		in_pop_list_postion4=-1;
		in_pop_list_postion3=-1;
		initData();
	}
	
	/**
	 * 搜索
	 * */
	public void sousuoClick(View view){
		// The current keyword is passed in so the search page can show it; a result with request
		// and result code 11 comes back to onActivityResult.
		Intent intent=new Intent(this,CarProductSousuoActivity.class);
		intent.putExtra("str_keyword", str_keyword);
		startActivityForResult(intent, 11);
	}
	
	/**
	 * Remembered root row of the city popup, -1 when none. It passes to the adapter on every
	 * rebuild.
	 */
	int in_pop_list_postion1=-1;
	public void sPopOneQy(){
		
		//读取city json数据
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		
		try {
			JSONObject cityJson=new JSONObject(cityData);
			JSONArray jsonArray=cityJson.optJSONArray("list");
			// Only level-1 entries become root rows. typeId keeps each entry's index in the JSON
			// array rather than its position in the filtered list.
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				int level=jsonObject.optInt("level");
				if(level==1){
					IdAndText idAndText=new IdAndText();
					idAndText.setId(jsonObject.optString("id"));
					idAndText.setText(jsonObject.optString("name"));
					idAndText.setTypeId(i+"");
					cityLList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//list适配器
		//城市
		WashShopPopListAdapter city=new WashShopPopListAdapter(WashCarListActivity.this,cityLList,false,in_pop_list_postion1);
		rootList.setAdapter(city);
	}
	
	public void sPopTowQy(IdAndText idAndTextt){
		//区域
		List<IdAndText> quyuList = new ArrayList<IdAndText>();
		// Counts the entries whose parentId matches the chosen root's id.
		int countt=0;
		try {
			JSONObject cityJson=new JSONObject(cityData);
			JSONArray jsonArray=cityJson.optJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				// The root id must parse as an int, or parseInt throws NumberFormatException; the
				// parse is repeated for each entry.
				int cityId=Integer.parseInt(idAndTextt.getId());
				Log.i(TAG, "cityId:"+cityId);
				if(cityId==jsonObject.optInt("parentId")){
					countt++;
					IdAndText idAndText=new IdAndText();
					idAndText.setId(jsonObject.optString("id"));
					idAndText.setText(jsonObject.optString("name"));
					idAndText.setTypeId(i+"");
					Log.i(TAG, "区域："+idAndText.getText());
					quyuList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "countt:"+countt);
		// With zero or one child, the root row itself becomes the region filter and the list
		// reloads at once. Example: root id 3 and exactly one entry with parentId 3 gives countt
		// 1, so regionId becomes 3. The child adapter is still set below, on the popup that has
		// just closed.
		if(countt<=1){
			btn_1.setText(idAndTextt.getText());
			closePopWin();
			
			str_regionId=idAndTextt.getId();
			page=1;
			initData();
		}
		//list适配器
		WashShopPopListAdapter quyu=new WashShopPopListAdapter(WashCarListActivity.this,quyuList,false,in_pop_list_postion2);
		childList.setAdapter(quyu);
	}
	
	/**
	 * Remembered child row of the city popup; it is reset to -1 whenever a different root is
	 * tapped.
	 */
	int in_pop_list_postion2=-1;
	public void showPopSelectCity(int width,int height) {
		// A new layout is inflated on each opening, so the shared list fields point to this popup
		// from here on.
		layout = (LinearLayout) LayoutInflater.from(this).inflate( R.layout.pop_select_city_quyu, null);
	    rootList = (ListView) layout.findViewById(R.id.rootcategory);
	    sPopOneQy();
	    
	    flChild=(LinearLayout) layout.findViewById(R.id.child_lay);
	    
	    childList=(ListView) layout.findViewById(R.id.childcategory);
	    flChild.setVisibility(View.VISIBLE);
	    
	    //创建mPopWnd
	    mPopWin = new PopupWindow(layout, 
	    		width,height,true);
	    // The popup is focusable, and a background drawable is set so that touches outside it can
	    // dismiss it. It drops 4 px below btn_1.
	    mPopWin.setBackgroundDrawable(new BitmapDrawable());
	    mPopWin.showAsDropDown(btn_1,0,4);
	    mPopWin.update();
	    
	    rootList.setOnItemClickListener(new OnItemClickListener() {
 
	    	
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "postion:"+position+",in_pop_list_postion1:"+in_pop_list_postion1);
				// Tapping a new root records it, rebuilds the root list so the highlight moves,
				// clears the child pick, and then loads that root's children. Tapping the same
				// root again keeps the child pick and only reloads the children.
				if(position!=in_pop_list_postion1){
					in_pop_list_postion1 = position;
					
					sPopOneQy();
					
					//查询是否有子项
					IdAndText idAndTextt=(IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText()+",cid:"+idAndTextt.getTypeId());
					in_pop_list_postion2=-1;
					sPopTowQy(idAndTextt);
				}else{
					
					in_pop_list_postion1=position;
					IdAndText idAndTextt=(IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText()+",cid:"+idAndTextt.getTypeId());
					sPopTowQy(idAndTextt);
				}
			}
	    });
	    
	    childList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A chosen child becomes the region filter. The button label shows its name, and
				// paging restarts before the list reloads.
				in_pop_list_postion2 = position;
				IdAndText idAndText=(IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "cityid:"+idAndText.getId()+",text:"+idAndText.getText());
				layout.setVisibility(View.GONE);
				str_regionId=idAndText.getId();
				btn_1.setText(idAndText.getText());
				page=1;
				closePopWin();
				
				initData();
			}
	    });
	}
	
	public void closeClick(View view){
		closePopWin();
	}
	
	/**
	 * Builds the price popup's root rows from priceData in the same way sPopOneQy does,
	 * highlighting in_pop_list_postion3.
	 */
	public void sPopOneJg(){
		
		//读取价格 json数据
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		
		try {
			JSONObject priceJson=new JSONObject(priceData);
			JSONArray jsonArray=priceJson.optJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				int level=jsonObject.optInt("level");
				if(level==1){
					IdAndText idAndText=new IdAndText();
					idAndText.setId(jsonObject.optString("id"));
					idAndText.setText(jsonObject.optString("name"));
					idAndText.setTypeId(i+"");
					cityLList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//list适配器
		WashShopPopListAdapter city=new WashShopPopListAdapter(WashCarListActivity.this,cityLList,false,in_pop_list_postion3);
		rootList.setAdapter(city);
	}
	
	/**
	 * Loads the children of a price root and copies each child's startPrice and endPrice onto its
	 * row, for the child click handler to use.
	 */
	public void sPopTowJg(IdAndText idAndTextt){
		List<IdAndText> quyuList = new ArrayList<IdAndText>();
		int countt=0;
		try {
			JSONObject priceJson=new JSONObject(priceData);
			JSONArray jsonArray=priceJson.optJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				int cityId=Integer.parseInt(idAndTextt.getId());
				Log.i(TAG, "cityId:"+cityId);
				if(cityId==jsonObject.optInt("parentId")){
					countt++;
					IdAndText idAndText=new IdAndText();
					idAndText.setId(jsonObject.optString("id"));
					idAndText.setText(jsonObject.optString("name"));
					idAndText.setTypeId(i+"");
					idAndText.setStartPrice(jsonObject.optString("startPrice"));
					idAndText.setEndPrice(jsonObject.optString("endPrice")); 
					Log.i(TAG, "区域："+idAndText.getText());
					quyuList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		Log.i(TAG, "countt:"+countt);
		// A price root with at most one child works as a sort toggle, not as a range. If order is
		// already "3", it returns to "1" and clears both picks. Otherwise it sets order "3", shows
		// the root's name and restores the full price range.
		if(countt<=1){
			
			page=1;
			if("3".equals(str_order)){
				str_order="1";
				in_pop_list_postion3=-1;
				in_pop_list_postion4=-1;
			}else{
				btn_2.setText(idAndTextt.getText());
				str_order="3";
				str_startPrice="0";
				str_endPrice="100000";
			}
			closePopWin();
			
			
			initData();
		}
		//list适配器
		WashShopPopListAdapter quyu=new WashShopPopListAdapter(WashCarListActivity.this,quyuList,false,in_pop_list_postion4);
		childList.setAdapter(quyu);
	}
	
	/**
	 * Remembered root row and child row of the price popup; btn3Click and btn4Click also reset
	 * both to -1.
	 */
	int in_pop_list_postion3=-1;
	int in_pop_list_postion4=-1;
	public void showPopSelectPrice(int width,int height){
		layout = (LinearLayout) LayoutInflater.from(this).inflate( R.layout.pop_select_city_quyu, null);
	    rootList = (ListView) layout.findViewById(R.id.rootcategory);
	    flChild=(LinearLayout) layout.findViewById(R.id.child_lay);
	    
	    childList=(ListView) layout.findViewById(R.id.childcategory);
	    
	    // Unlike the city popup, the child list is found before the root list is filled, although
	    // the root list's own click handler fills the children later either way.
	    sPopOneJg();
	    flChild.setVisibility(View.VISIBLE);
	    
	    //创建mPopWnd
	    mPopWin = new PopupWindow(layout, 
	    		width,height,true);
	    mPopWin.setBackgroundDrawable(new BitmapDrawable());
	    // The popup is anchored 4 px below btn_2 and uses the full height passed in by btn2Click.
	    mPopWin.showAsDropDown(btn_2,0,4);
	    mPopWin.update();
	    
	    rootList.setOnItemClickListener(new OnItemClickListener() {
 
			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				IdAndText idAndTextttt=(IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "id:"+idAndTextttt.getId()+",text:"+idAndTextttt.getText()+",cid:"+idAndTextttt.getTypeId());
				Log.i(TAG, "position:"+position+",in_pop_list_position3:"+in_pop_list_postion3);
				
				// Uses the same new-root and same-root logic as the city popup, applied to the
				// price picks.
				if(position!=in_pop_list_postion3){
					in_pop_list_postion3 = position;
					
					sPopOneJg();
					
					//查询是否有子项
					IdAndText idAndTextt=(IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText()+",cid:"+idAndTextt.getTypeId());
					in_pop_list_postion4=-1;
					sPopTowJg(idAndTextt);
				}else{
					
					in_pop_list_postion3=position;

					IdAndText idAndTextt=(IdAndText) parent.getItemAtPosition(position);
					Log.i(TAG, "id:"+idAndTextt.getId()+",text:"+idAndTextt.getText()+",cid:"+idAndTextt.getTypeId());
					sPopTowJg(idAndTextt);
				}
			}
	    });
	    
	    childList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A price child sets the range from its own bounds and returns order to "1", so a
				// price range and order "3" are never active together.
				in_pop_list_postion4= position;
				IdAndText idAndText=(IdAndText) parent.getItemAtPosition(position);
				Log.i(TAG, "cityid:"+idAndText.getId()+",text:"+idAndText.getText());
				layout.setVisibility(View.GONE);
				
				btn_2.setText(idAndText.getText());
				page=1;
				str_order="1";
				str_startPrice=idAndText.getStartPrice();
				str_endPrice=idAndText.getEndPrice();
				closePopWin();
				
				initData();
			}
	    });
	}
	
	/**
	 * 关闭
	 * */
	private void closePopWin(){
		// The null check covers closeClick or a list reload running before any popup has been
		// built.
		if(mPopWin != null && mPopWin.isShowing())
	        mPopWin.dismiss();
	}
		
	/**
	 * 初始化列表数据
	 * */
	public void initData(){
		
		//筛选按钮文字染色
		btn_1.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		
		Log.i(TAG, "str_order:"+str_order+",str_strat:"+str_startPrice+",str_end:"+str_endPrice);
		
		if("3".equals(str_order)||!"0".equals(str_startPrice)||!"100000".equals(str_endPrice)){
			btn_2.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
			Log.i(TAG, "11111111");
		}else{
			btn_2.setTextColor(getBaseContext().getResources().getColor(R.color.all_big_biaoti_color));
			Log.i(TAG, "22222222");
		}
		
		if("2".equals(str_order)){
			btn_3.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
			Log.i(TAG, "333333333");
		}else{
			btn_3.setTextColor(getBaseContext().getResources().getColor(R.color.all_big_biaoti_color));
			Log.i(TAG, "444444444");
		}
		
		if("4".equals(str_order)){
			btn_4.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
			Log.i(TAG, "5555555555");
		}else{
			btn_4.setTextColor(getBaseContext().getResources().getColor(R.color.all_big_biaoti_color));
			Log.i(TAG, "6666666666");
		}
		
		// A loading dialog is shown before the request; both callbacks close it through
		// dialogDismiss.
		dialog=Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params=new RequestParams();
		// The coordinates hold 0 if a filter is tapped before the first location fix arrives.
		params.put("latitude", ""+latitude);
		params.put("longitude", ""+longitude);
		params.put("regionId", ""+str_regionId);
		params.put("carModel", str_carModel);
		Log.i(TAG, "start:"+str_startPrice+",end:"+str_endPrice);
		params.put("startPrice", str_startPrice);
		params.put("endPrice", str_endPrice);
		params.put("keyword", str_keyword);
		
		params.put("order", str_order);
		params.put("pageNo", ""+page);
		params.put("pageSize", ""+pageSize);
		chlient.chlientPost("http://app.carservice.example/carapi/product/list", params, this, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "文字版商家列表返回："+response);
				dialogDismiss();
				// An empty body hides the list and shows the no-data panel, leaving the paging
				// state as it was.
				if(response.length()!=0){
					try {
						JSONObject json=new JSONObject(response);
						String status=json.optString("status");//返回状态
						String message=json.optString("message");
						totalCount=0;
						// Status 200 rebuilds the whole list from "list", mapping each entry onto
						// a WashCar. The new adapter replaces the old one, which drops any rows
						// appended by moreInit.
						if("200".equals(status)){
							llay_n_data.setVisibility(View.GONE);
							dialogDismiss();
							totalCount=json.optInt("total");
							if(json!=null&&!json.equals("")){
								List<WashCar> list=new ArrayList<WashCar>();
								JSONArray jsonArray=json.optJSONArray("list");
								if(jsonArray.length()!=0){
									listView.setVisibility(View.VISIBLE);
									for(int j=0;j<jsonArray.length();j++){
										JSONObject jsonObject=jsonArray.getJSONObject(j);
										WashCar washCar=new WashCar();
										washCar.setProductId(jsonObject.optInt("productId"));
										washCar.setShopId(jsonObject.optInt("shopId"));
										washCar.setCarModel(jsonObject.optInt("carModel"));
										washCar.setTitleImage(jsonObject.optString("titleImage"));
										washCar.setName(jsonObject.optString("name"));
										washCar.setScore(jsonObject.optDouble("score"));
										washCar.setAddress(jsonObject.optString("address"));
										washCar.setMarketPrice(jsonObject.optInt("marketPrice"));
										washCar.setSalePrice(jsonObject.optInt("salePrice"));
										washCar.setSales(jsonObject.optInt("sales"));
										washCar.setStock(jsonObject.optInt("stock"));
										washCar.setDistance(jsonObject.optDouble("distance"));
										
										list.add(washCar);
									}
									
									washCarListAdapter=new WashCarListAdapter(WashCarListActivity.this,list,listView);
									listView.setAdapter(washCarListAdapter);
									Log.i(TAG, "页码："+page+" 页量："+pageSize+" 总量："+totalCount);
									// page is advanced only when more rows remain, so moreInit
									// always requests the next unseen page. Example: page 1,
									// pageSize 10, total 25 gives 10 < 25, so page becomes 2 and
									// "更多" shows; at page 3, 30 > 25 ends paging.
									if((page*pageSize)>=totalCount){
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
									}else{
										page=page+1;
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("更多");
									}
								}else{
									listView.setVisibility(View.GONE);
									washCarListAdapter=new WashCarListAdapter(WashCarListActivity.this,list,listView);
									listView.setAdapter(washCarListAdapter);
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
								}
							}
						}else if("201".equals(status)){
							llay_n_data.setVisibility(View.VISIBLE);
							List<WashCar> list=new ArrayList<WashCar>();
							washCarListAdapter=new WashCarListAdapter(WashCarListActivity.this,list,listView);
							listView.setAdapter(washCarListAdapter);
							listView.setVisibility(View.GONE);
							tv_more_lay.setVisibility(View.VISIBLE);
							tv_more.setText("没有更多数据了");
						}else{
							llay_n_data.setVisibility(View.VISIBLE);
							dialogDismiss();
							Util.displayToast(WashCarListActivity.this, message);
							listView.setVisibility(View.GONE);
							List<WashCar> list=new ArrayList<WashCar>();
							washCarListAdapter=new WashCarListAdapter(WashCarListActivity.this,list,listView);
							listView.setAdapter(washCarListAdapter);
							tv_more_lay.setVisibility(View.VISIBLE);
							tv_more.setText("没有更多数据了");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(WashCarListActivity.this, "数据格式有误!");
						dialogDismiss();
						llay_n_data.setVisibility(View.VISIBLE);
					}
				}else{
					listView.setVisibility(View.GONE);
					llay_n_data.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "22服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(WashCarListActivity.this, R.string.netNull);
				llay_n_data.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 更多
	 * */
	public void moreInit(){
		dialog=Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params=new RequestParams();
		params.put("latitude", ""+latitude);
		params.put("longitude", ""+longitude);
		params.put("regionId", ""+str_regionId);
		params.put("carModel", str_carModel);
		params.put("startPrice", str_startPrice);
		params.put("endPrice", str_endPrice);
		params.put("keyword", str_keyword);
		
		params.put("order", str_order);
		params.put("pageNo", ""+page);
		params.put("pageSize", ""+pageSize);
		chlient.chlientPost("http://app.carservice.example/carapi/product/list", params, this, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "更多文字版商家列表返回："+response);
				dialogDismiss();
				try {
					JSONObject json=new JSONObject(response);
					String status=json.optString("status");//返回状态
					String message=json.optString("message");
					if("200".equals(status)){
						dialogDismiss();
						if(json!=null&&!json.equals("")){
							List<WashCar> list=new ArrayList<WashCar>();
							JSONArray jsonArray=json.optJSONArray("list");
							for(int j=0;j<jsonArray.length();j++){
								JSONObject jsonObject=jsonArray.getJSONObject(j);
								WashCar washCar=new WashCar();
								washCar.setProductId(jsonObject.optInt("productId"));
								washCar.setShopId(jsonObject.optInt("shopId"));
								washCar.setCarModel(jsonObject.optInt("carModel"));
								washCar.setTitleImage(jsonObject.optString("titleImage"));
								washCar.setName(jsonObject.optString("name"));
								washCar.setScore(jsonObject.optDouble("score"));
								washCar.setAddress(jsonObject.optString("address"));
								washCar.setMarketPrice(jsonObject.optInt("marketPrice"));
								washCar.setSalePrice(jsonObject.optInt("salePrice"));
								washCar.setSales(jsonObject.optInt("sales"));
								washCar.setStock(jsonObject.optInt("stock"));
								washCar.setDistance(jsonObject.optDouble("distance"));
								
								list.add(washCar);
								
								// Each row is added straight to the existing adapter, so the rows
								// loaded earlier are kept.
								washCarListAdapter.add(washCar);
							}
							
							listView.setAdapter(washCarListAdapter);
							Log.i(TAG, "页码："+page+" 页量："+pageSize+" 总量："+totalCount);
							// Index of the last row on the previous page, worked out before page
							// moves forward. Example: page 2 and pageSize 10 give 9, so after the
							// adapter is set again the list shows the join between the pages
							// instead of the top.
							int select=(page-1)*pageSize-1;
							Log.i(TAG, "select："+select);
							// Applies the same stop rule as initData. Example: page 3, pageSize 10
							// and total 25 give 30 ≥ 25, so paging ends.
							if((page*pageSize)>=totalCount){
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
								listView.setSelection(select);
							}else{
								page=page+1;
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("更多");
								
								listView.setSelection(select);
							}
						}
					}else{
						Util.displayToast(WashCarListActivity.this, message);
						tv_more_lay.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(WashCarListActivity.this, "数据格式有误!");
					tv_more_lay.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "33服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(WashCarListActivity.this, R.string.netNull);
				tv_more_lay.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 初始化控件
	 * */
	public void initView(){
		listView=(ListView) findViewById(R.id.wash_car_list_listview);
		// The footer is inflated and added before any adapter is set. Its "more" text and layout
		// serve as the paging control.
		list_footer=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.merchants_wordlist_footer, null);
		tv_more=(TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading=(LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay=(LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_tv);
		listView.addFooterView(list_footer);
	
		btn_five=(Button) findViewById(R.id.wash_cat_list_btn_five);
		btn_seven=(Button) findViewById(R.id.wash_cat_list_btn_seven);
		btn_1=(Button) findViewById(R.id.wash_cat_list_btn1);
		btn_2=(Button) findViewById(R.id.wash_cat_list_btn2);
		btn_3=(Button) findViewById(R.id.wash_cat_list_btn3);
		btn_4=(Button) findViewById(R.id.wash_cat_list_btn4);
		
		linLayout=(LinearLayout) findViewById(R.id.wash_car_list_lay);
		linLayoutt=(LinearLayout) findViewById(R.id.wash_car_list_layy);
		
		tv_nodata=(TextView) findViewById(R.id.wash_car_list_tv_nodata);
		llay_n_data=(LinearLayout) findViewById(R.id.wash_car_list_llay_nodata);
	}
	
	public void vackClick(View view){
		finish();
	}

	/**
	 * 地图显示
	 * */
	public void mapClick(View view){
		Intent intent=new Intent(this,XicheListWebActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		
		// When the detail page returns result 100, this page passes 100 on to its own caller and
		// closes too.
		if(99==requestCode&&100==resultCode){//关闭页面
			setResult(100,null);
			finish();
		}
		
		// A search result replaces the keyword, read from the "gjz" extra, and restarts paging.
		// Region, price, seat and sort filters stay as they were.
		if(11==requestCode&&11==resultCode){//搜索
			str_keyword=data.getExtras().getString("gjz");
			page=1;
			Log.i(TAG, "str_keyword:"+str_keyword);
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Every fix updates the shared coordinates, but only the first one, while count is 1, starts a
	 * list load. Later requests pick up the newest position.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;if (location != null) {
					String strLog = String.format("您当前的位置:\r\n经度:%f\r\n纬度:%f",
							location.getLongitude(), location.getLatitude());
					
					longitude=location.getLongitude();
					latitude=location.getLatitude();
					
					// 首次定位后加载列表
					if(count==1){
						initData();
						count=2;
					}
				}
		}
		 

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
 	}
	
	/**
	 * 关闭dialog
	 */
	public void dialogDismiss(){
		if(dialog !=null && dialog.isShowing()){
			dialog.dismiss();
		 }
	}
  
	@Override
	protected void onPause() {
		super.onPause();
		Log.w("Baidu Mobstat", "onPause()");	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the periodic fixes started in initlocation, so no further callbacks arrive once
		// the activity is gone.
		if (mLocClient != null){
			mLocClient.stop();
		}
		
		super.onDestroy();
	}

}
