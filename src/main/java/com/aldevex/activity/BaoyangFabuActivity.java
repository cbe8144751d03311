/*
 * Drives a two-tab car maintenance screen. The price-search tab collects region, car, business
 * type and mileage filters through child activities and opens a list screen. The diagnosis tab
 * collects a car, a purchase date, a last-service date and two mileages, validates them and opens
 * a result screen. onCreate shows a one-entry placeholder banner, replays any cached banner
 * response, then requests fresh banner data; addGg rebuilds five parallel lists that the banner
 * click handler indexes by one shared position. Selections return through onActivityResult, keyed
 * by request code, into fields that fabu and baoyangzhenduantijiao read; the diagnosis car and
 * purchase date persist in the "byzd" preferences between visits.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldevex.bean.City;
import com.aldevex.db.CityService;
import com.aldevex.db.DBOpenHelper;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

public class BaoyangFabuActivity extends Activity{

	//顶部基本
	private View top_panel;
	private Button left_button,right_button;
	private TextView top_title;
	private Button btn_quyu,btn_chexing,btn_xzyw,btn_zd_chexing,btn_zd_gcsj,btn_zd_scbysj;
	private LinearLayout layout;
	private TextView baoyang_fabu_qxz;
	private Button btn_licheng;
	RelativeLayout relativeLayout ;
	ScrollImage scrollImage; // 滚动的图片
	private TextView rlay_tab_bjss,rlay_tab_byzd;
	
	
	private List<City> listCity = new ArrayList<City>();
	
	private List<City> listPinpai = new ArrayList<City>();
	//接收内容
	private  String quyuName = "";
	private String cityId = "";
	private String quyuId="";
	private String cityName="";
	private String pinpaiid = "";
	private String chexiid = "";
	private String niankuanid = "";
	private String carname = "";
	/**
	 * Starts at "0" with the label 不限, so checkNull's business-type check passes unless a returned
	 * result sets an empty id.
	 */
	private String yewuId = "0";
	private String yewuName = "不限";
	
	private String car_niankuan_name = "";// 诊断所选年款名称
	
	DBOpenHelper dbOpenHelper;
	CityService cityService;
	
	private String mobilee;
	private String pwddd;
	/**
	 * Filled by getUserInfo from the "login" preferences; addGg appends it to banner urls whose
	 * usidflag is "true".
	 */
	private String userid = "";
	private String loginsuccessinfo;
	private LinearLayout layout2;
	private LinearLayout yewuLayout;
	private String new_time;
	private static final String TAG = "BaoyangFabuActivity";
	private ScrollView llaybijia,llayzhenduan;
	
	//问题对话框listview
		private PopupWindow mPopWin;
		private ListView popSelectList;
		private ListView rootList;//显示一级分类标题
		private ListView childList;//显示二级分类标题
		private FrameLayout flChild;//二级分类标题根布局
		private TextView phone;
		private TextView www;
	
	
	/**
	 * Parallel banner lists: index i of each list describes the same banner entry, so they are
	 * always rebuilt together (onCreate, addGg), and the click handler reads all five at the
	 * banner's current position.
	 */
	List<String> listpic;
	List<String> listTitle;
	List<String> listUrl;
	List<String> listShopId;
	List<String> listCla;
	
	/**
	 * Preferences file and keys that remember the last submitted diagnosis car and purchase date;
	 * the last-service date and both mileages are not stored and start empty on every visit.
	 */
	private static final String BYZD = "byzd";
	private static final String BYZD_PINPAIID = "byzd_pinpaiid";
	private static final String BYZD_CHEXIID = "byzd_chexiid";
	private static final String BYZD_NIANKUANID = "byzd_niankuanid";
	private static final String BYZD_NIANKUAN_NAME = "niankuan_name";
	private static final String BYZD_GC_DATE = "byzd_gc_date";
	
	/**
	 * Diagnosis selections, set by the request-123 result branch and the two date pickers;
	 * checkByzdNull treats an empty string as not selected.
	 */
	private String str_byzd_pinpai_id = "";// 品牌id
	private String str_byzd_chexi_id = "";// 诊断所选车型系Id
	private String str_byzd_niankuan_id = "";// 诊断所选年款Id
	private String str_byzd_gc_time = "";// 诊断 所选购车时间
	private String str_byzd_scby_time = "";// 诊断所选上次保养时间
	private String str_byzd_dq_licheng = "";// 诊断所填当前里程
	private String str_byzd_scby_licheng = "";// 诊断所填上次保养里程
	
	/**
	 * Mileage filter id; reset to empty whenever a new price-search car comes back, because the
	 * mileage choices depend on the car.
	 */
	private String lichengId = "";//里程Id
	private EditText et_zd_dqlc,et_zd_scbylc;

	//获取系统时间
	Calendar calendar = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyangfabu_gb);
		

		
		// The helper is opened here and closed in onDestroy; cityService uses the same activity as
		// its context.
		dbOpenHelper = new DBOpenHelper(BaoyangFabuActivity.this);
		dbOpenHelper.getWritableDatabase();
		cityService = new CityService(BaoyangFabuActivity.this);

		// Must run before addGg is first called below, so that userid is already known when banner
		// urls are built from the cache.
		getUserInfo();

		// Must precede the preference restore, because btn_zd_chexing and btn_zd_gcsj are only
		// looked up inside initView.
		initView();
		
		// Restores the car and purchase date from the last successful diagnosis submit; with no
		// earlier submit, every value defaults to "".
		SharedPreferences pres2 = getSharedPreferences(BYZD, Context.MODE_PRIVATE);
		str_byzd_pinpai_id = pres2.getString(BYZD_PINPAIID, "");
		str_byzd_chexi_id = pres2.getString(BYZD_CHEXIID, "");
		str_byzd_niankuan_id  = pres2.getString(BYZD_NIANKUANID, "");
		car_niankuan_name  = pres2.getString(BYZD_NIANKUAN_NAME, "");
		str_byzd_gc_time  = pres2.getString(BYZD_GC_DATE, "");
		
		btn_zd_chexing.setText(car_niankuan_name);
		btn_zd_gcsj.setText(str_byzd_gc_time);

		// The loop runs once, giving each list a single empty entry so the banner and its click
		// handler always have index 0 before real data arrives.
		listpic = new ArrayList<String>();
		listTitle = new ArrayList<String>();
		listUrl = new ArrayList<String>();
		listShopId = new ArrayList<String>();
		listCla = new ArrayList<String>();
		for (int i = 0; i <1; i++) {
			listpic.add("");

		}
		for (int i = 0; i < listpic.size(); i++) {
			listTitle.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listUrl.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listShopId.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listCla.add("");
		}
		scrollImage.setBitmapList(listpic, listTitle);
		scrollImage.start(3000);

		
		// Shows the last cached banner response at once; initGuangGao then overwrites the cache
		// and calls addGg again when the server answers.
		SharedPreferences pres2222 = getSharedPreferences("cache", Context.MODE_PRIVATE);
		String ggCache = pres2222.getString("baoyangguangGao", "");
		Log.i(TAG, "公告缓存："+ggCache);
		// An empty cache means no earlier successful response, so the placeholder banner stays.
		if("".equals(ggCache) || ggCache==null){
			
		}else{
			addGg(ggCache);
		}
		
		
		initGuangGao();//加载广告
		
		 scrollImage.setClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Placeholder entries have an empty title and are ignored. Entries with cla
					// "3" open the shop detail screen with c_id as shopId; any other cla opens the
					// web screen with the entry's title and url.
					int position = scrollImage.getPosition();
					Log.i("scrollImage.getHeight()", scrollImage.getHeight()+"");
					Log.i("position", "position"+position+"    cla "+listCla.get(position)+"   title"+listTitle.get(position)+"  url "+listUrl.get(position));
				   if(!"".equals(listTitle.get(position))){
					if("3".equals(listCla.get(position))){
						Intent childIntent = new Intent(BaoyangFabuActivity.this,
								BaoyangShopDetailsActivity.class);
						childIntent.putExtra("shopId",listShopId.get(position));
						startActivity(childIntent);
					
					}else{
						//设置跳转activity
						Intent childIntent = new Intent(BaoyangFabuActivity.this,
								PublicWebActivity.class);
						childIntent.putExtra("title",listTitle.get(position));
						childIntent.putExtra("url",listUrl.get(position));
						startActivity(childIntent);
					}
				   }
				}
			});
	}
	
	
	
	/**
	 * 报价搜索
	 */
	public void bijiasousuo(View view){
		// Highlights this tab's label and shows its ScrollView while hiding the diagnosis one;
		// baoyangzhenduan does the mirror image.
		rlay_tab_bjss.setTextColor(getResources().getColor(R.color.lanse));
		rlay_tab_byzd.setTextColor(getResources().getColor(R.color.all_biaoti_two_color));
		llaybijia.setVisibility(View.VISIBLE);
		llayzhenduan.setVisibility(View.GONE);
	}
	/**
	 * 保养诊断
	 */
	public void baoyangzhenduan(View view){
		rlay_tab_bjss.setTextColor(getResources().getColor(R.color.all_biaoti_two_color));
		rlay_tab_byzd.setTextColor(getResources().getColor(R.color.lanse));
		llaybijia.setVisibility(View.GONE);
		llayzhenduan.setVisibility(View.VISIBLE);

	}
	
	/**
	 * 获取广告
	 */
	public void initGuangGao(){
			// On success the raw response is cached under "baoyangguangGao" in the "cache"
			// preferences and then parsed by addGg; on failure only a log line is written, so the
			// cached or placeholder banner stays.
			RequestParams params = new RequestParams();
			params.put("pid", "1003");
			params.put("phonekind", "1");
			chlient.chlientPost("http://www.carservice.example:8080/hnxrsms/getguangao",
									params, BaoyangFabuActivity.this,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(String response) {
											Log.i(TAG, "广告数据：" + response);
											SharedPreferences pres1 = getSharedPreferences("cache", Context.MODE_PRIVATE);
											Editor editor = pres1.edit();
											editor.putString("baoyangguangGao", response);
											// commit writes synchronously, so the cache holds this
											// response before addGg parses it.
											editor.commit();
											addGg(response);
										}

										@Override
										public void onFailure(Throwable error,
												String content) {
											Log.e(TAG,"服务器连接失败!" + error.toString() + "###"
													+ content);
										}
									});
	}
	
	
	
	/**
	 * Acts only when status is "200". A non-empty data array replaces all five lists with one
	 * entry per item, and an empty array resets them to a single placeholder entry. Any other
	 * status leaves the banner unchanged. When usidflag is "true", the user id is appended to
	 * g_url; for example, g_url "/page" with userid "42" becomes "/page?userid=42". A
	 * JSONException is only printed.
	 */
	public void addGg(String response){
		try {
			JSONObject json = new JSONObject(response);
			String status = json.optString("status");
			if ("200".equals(status)) {
				JSONArray dataJsonArray = json.optJSONArray("data");
				if (dataJsonArray.length() != 0) {
					 // New list objects replace the fields instead of clearing the old ones, and
					 // the banner receives the new lists through setBitmapList.
					 listpic = new ArrayList<String>();
					 listTitle = new ArrayList<String>();
					 listUrl = new ArrayList<String>();
					 listShopId = new ArrayList<String>();
					 listCla = new ArrayList<String>();
					
					for (int i = 0; i < dataJsonArray.length(); i++) {
						JSONObject item = dataJsonArray.getJSONObject(i);
						
						listpic.add(item.optString("l_picurl"));
						listTitle.add(item.optString("title"));
						listShopId.add(item.optString("c_id"));
						listCla.add(item.optString("cla"));
						
						String usid_flag = item.optString("usidflag");
						if("true".equals(usid_flag)){
							listUrl.add(item.optString("g_url")+"?userid="+userid);
						}else{
							listUrl.add(item.optString("g_url"));
						}
						
					}
					 // The banner is stopped before its lists are swapped and restarted
					 // afterwards, the same order used in the empty-array branch.
					 scrollImage.stop();
					 scrollImage.setBitmapList(listpic, listTitle);
						scrollImage.start(3000);
					
				}else{
					 listpic = new ArrayList<String>();
					 listTitle = new ArrayList<String>();
					 listUrl = new ArrayList<String>();
					 listShopId = new ArrayList<String>();
					 listCla = new ArrayList<String>();
						for (int i = 0; i <1; i++) {
							listpic.add("");
							listTitle.add("");
							listUrl.add("");
							listShopId.add("");
							listCla.add("");
						}
						scrollImage.stop();
						scrollImage.setBitmapList(listpic, listTitle);
						scrollImage.start(3000);
				}
			} else {
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Looks up every view this activity touches. The top-left button is blanked and finishes the
	 * screen, and the right button, labelled 浏览, opens the list with no filters.
	 */
	protected void initView() {
		top_panel = (View) findViewById(R.id.baoyang_fabu_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("浏览");
		right_button.setOnClickListener(clickListener);
		right_button.setVisibility(View.VISIBLE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("汽车保养");

		btn_quyu = (Button) findViewById(R.id.baoyang_fabu_btn_quyu);
		btn_chexing = (Button) findViewById(R.id.baoyang_fabu_btn_chexing);
		btn_xzyw = (Button) findViewById(R.id.baoyang_fabu_btn_ywlx);
		btn_licheng = (Button) findViewById(R.id.baoyang_fabu_btn_licheng);
		
		relativeLayout =(RelativeLayout) findViewById(R.id.baoyang_fabu_main_lay);
		baoyang_fabu_qxz = (TextView) findViewById(R.id.baoyang_fabu_qxz);
		
		
		scrollImage = (ScrollImage) findViewById(R.id.baoyang_fabu_simage);
		
		
		rlay_tab_bjss = (TextView)findViewById(R.id.baoyang_fabu_tab_bjss);
		rlay_tab_byzd = (TextView)findViewById(R.id.baoyang_fabu_tab_byzd);
		llaybijia = (ScrollView)findViewById(R.id.baoyang_fabu_llay_bijia);
		llayzhenduan = (ScrollView)findViewById(R.id.baoyang_fabu_llay_zhenduan);
		
	
		
	
		btn_licheng.setText("不限");
		// Captured once; both date pickers open on this day however long the screen stays open.
		calendar = Calendar.getInstance();//获取系统时间

		
		btn_zd_chexing = (Button) findViewById(R.id.baoyang_fabu_btn_zd_chexing);
		btn_zd_gcsj = (Button) findViewById(R.id.baoyang_fabu_btn_zd_gouche_date);
		btn_zd_scbysj = (Button) findViewById(R.id.baoyang_fabu_btn_zd_scby_date);
		
		et_zd_dqlc = (EditText)findViewById(R.id.baoyang_fabu_et_zd_now_licheng);
		et_zd_scbylc = (EditText)findViewById(R.id.baoyang_fabu_et_zd_scby_licheng);

		
	}
		
	/**
	 * The right button passes empty ids and the default ▼ labels, and it uses request code 1000,
	 * so a 1000 result from the list also closes this screen.
	 */
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right:
				Intent intent = new Intent(BaoyangFabuActivity.this,BaoyangWordListActivity.class);
				intent.putExtra("cityId", "");
				intent.putExtra("quyuId", "");
				intent.putExtra("cityName", "城市区域▼");
				intent.putExtra("brandId", "");
				intent.putExtra("carId", "");
				intent.putExtra("idd", "");
				intent.putExtra("lichengId","");
				intent.putExtra("carName", "车型选择▼");
				intent.putExtra("yewuId","");
				intent.putExtra("yewuName", "不限▼");
				startActivityForResult(intent,1000);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 保养诊断提交
	 * @param view
	 */
	public void baoyangzhenduantijiao(View view){

		// Presence checks run first and numeric and order checks second. Only when both pass are
		// the car and purchase date saved and the result screen started, with the trimmed mileage
		// text passed unchanged.
		if(checkByzdNull()){

			//当前里程
			String zd_dqlc = et_zd_dqlc.getText().toString().trim();
			//上次保养里程
			String zd_scbylc = et_zd_scbylc.getText().toString().trim();
			

			if(checkLuoji()){
			Log.i(TAG,"车系id:"+str_byzd_chexi_id+" 车型id:"+str_byzd_niankuan_id+" 购车时间："+str_byzd_gc_time+" 当前里程："+zd_dqlc+" 上次保养里程:"+zd_scbylc+" 上次保养时间："+str_byzd_scby_time+" 品牌id:"+str_byzd_pinpai_id+" 年款name："+car_niankuan_name);
			
			SharedPreferences pres = getSharedPreferences(BYZD, Context.MODE_PRIVATE);
			Editor editor = pres.edit();
			editor.putString(BYZD_CHEXIID, str_byzd_chexi_id);
			editor.putString(BYZD_PINPAIID, str_byzd_pinpai_id);
			editor.putString(BYZD_NIANKUANID, str_byzd_niankuan_id);
			editor.putString(BYZD_NIANKUAN_NAME, car_niankuan_name);
			editor.putString(BYZD_GC_DATE, str_byzd_gc_time);
			editor.commit();
			
			Intent intent = new Intent(BaoyangFabuActivity.this,
					BaoyangZdResultActivity.class);
			intent.putExtra("dq_licheng", zd_dqlc);
			intent.putExtra("sc_bylicheng", zd_scbylc);
			intent.putExtra("gc_date", str_byzd_gc_time);
			intent.putExtra("sc_bydate", str_byzd_scby_time);
			intent.putExtra("pinpaiid", str_byzd_pinpai_id);
			intent.putExtra("chexiid", str_byzd_chexi_id);
			intent.putExtra("niankuanid", str_byzd_niankuan_id);
			intent.putExtra("niankuanname", car_niankuan_name);
			startActivity(intent);
			
			}
			
		}

	}
	
	/**
	 * 保养诊断非空判断
	 */
	public boolean checkByzdNull(){
		// Shows a toast for the first missing field in a fixed order and returns false. The car
		// counts as chosen if either the series id or the model-year id is non-empty.
		boolean f = false;
		if("".equals(str_byzd_chexi_id) && "".equals(str_byzd_niankuan_id)){
			Util.displayToast(this, "请选择车型！");
		}else if("".equals(str_byzd_gc_time)){
			Util.displayToast(this, "请选择购车时间！");
		}else if("".equals(et_zd_dqlc.getText().toString().trim())){
			Util.displayToast(this, "请填写当前里程！");
		}else if("".equals(et_zd_scbylc.getText().toString().trim())){
			Util.displayToast(this, "请填写上次保养里程！");
		}else if("".equals(str_byzd_scby_time)){
			Util.displayToast(this, "请选择上次保养时间！");
		}else{
			f = true;
		}
		return f;
	}
	
	/**
	 * 保养诊断逻辑判断
	 */
	public boolean checkLuoji(){
		// Both mileages must parse as int; text that is not a number, or beyond the int range,
		// shows a toast and returns false. The date order is checked before the mileage order. For
		// example, current 15000 with last service 10000 passes, while current 8000 with last
		// service 10000 is rejected.
		boolean f = false;
		String zd_dqlc = et_zd_dqlc.getText().toString().trim();
		String zd_scbylc = et_zd_scbylc.getText().toString().trim();
		int dqlc, scbylc;
		try {
			dqlc = Integer.parseInt(zd_dqlc);
			scbylc = Integer.parseInt(zd_scbylc);
		} catch (NumberFormatException e) {
			Util.displayToast(this, "请填写正确的里程！");
			return false;
		}
		
		String zd_gcsj = str_byzd_gc_time;
		String zd_scbysj = str_byzd_scby_time;
		
		// Purchase date first and last-service date second; a negative result rejects the form
		// before the mileages are compared.
		int tianshucha = Util.getDifferDays(zd_gcsj, zd_scbysj);
		Log.i(TAG,"当前里程："+dqlc+" 上次保养里程："+scbylc+" 天数差："+tianshucha);
		if(tianshucha < 0){
			Util.displayToast(this, "上次保养时间不能大于购车时间！");
		}else if(dqlc < scbylc){
			Util.displayToast(this, "上次保养里程不能大于当前里程！");
		}
		else{
			f = true;
		}
		
		return f;
	}
	
	/**
	 * 如果获取城市数据失败后调此接口
	 */
	public void initCity(){
		// On status "200" with a non-empty data array, clears the local city table and saves one
		// City per item (id, areaname, cid). An empty array, another status or a failure leaves
		// the table as it was.
		RequestParams params = new RequestParams();
		params.put("a", "city");
		chlient.chlientPost("http://api.maintenance-service.example/maintenance/city.aspx",
									params, BaoyangFabuActivity.this,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(String response) {
											Log.i(TAG, "城市数据：" + response);
											try {
												JSONObject json = new JSONObject(response);
												String status = json.optString("status");
												if ("200".equals(status)) {
													JSONArray dataJsonArray = json.optJSONArray("data");
													if (dataJsonArray.length() != 0) {
														cityService.delAllCityData();
														for(int i  =0;i<dataJsonArray.length();i++){
															JSONObject item = dataJsonArray.getJSONObject(i);
															City city = new City();
															city.setCityid(item.optString("id"));
															city.setName(item.optString("areaname"));
															city.setCid(item.optString("cid"));
															cityService.save(city);
														}
														
													}
												} else {
													
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
			
										@Override
										public void onFailure(Throwable error,
												String content) {
											Log.e(TAG,
													"服务器连接失败!" + error.toString() + "###"
															+ content);
										}
									});
		
		
	}

	
	/**
	 * With no cities stored locally, the tap only starts a city load and shows a toast, so the
	 * user has to tap again once the data has arrived; otherwise the city picker opens with
	 * request code 33.
	 */
	public void quyuSelect(View view){
		
		if(cityService.getCount() < 1){
			Util.displayToast(BaoyangFabuActivity.this, "正在加载城市数据，请稍候重试！");
			initCity();//如果获取城市数据失败后调此接口
		}else{
		Intent intent = new Intent(this, BaoyangSelectCityActivity.class);
		startActivityForResult(intent, 33);
		}
	}
	
	/**
	 * Price-search car picker with goFlag false. Its result arrives with resultCode 22, the same
	 * code the diagnosis picker returns, so only the request code 22 tells the two apart.
	 */
	public void carSelect(View view){
		Intent intent = new Intent(this, BrandPinpaiActivity.class);
		intent.putExtra("goFlag", false);
		 startActivityForResult(intent, 22);
	}
	public void yewuSelect(View view){
		Intent intent = new Intent(this, BaoyangSelectOtherActivity.class);
		intent.putExtra("flag", 1);
		startActivityForResult(intent, 55);
	}
	

	/**
	 * 诊断车型选择
	 */
	public void zdChexingClick(View view) {
		// Diagnosis car picker, request code 123, with no goFlag extra; its result is handled by
		// the 123/22 branch of onActivityResult.
		Intent intent = new Intent(this, BrandPinpaiActivity.class);
		startActivityForResult(intent, 123);
	}
	
	
	/**
	 * 点击弹出日期选择控件事件
	 */
	public void zdGcDateClick(View view) {
		DatePickerDialog datePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// monthOfYear is zero-based, so 1 is added. Fields are not zero-padded:
						// month index 2 and day 5 give "year-3-5".
						String date = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						str_byzd_gc_time = date;
						btn_zd_gcsj.setText(date);
					}
				},

				// 设置初始日期
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE)

		);
		datePicker.show();
	}
	
	
	/**
	 * 点击弹出日期选择控件事件
	 */
	public void zdScbyDateClick(View view) {
		DatePickerDialog datePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// Same format as the purchase date; the string is passed to
						// Util.getDifferDays in checkLuoji as the second argument.
						String date = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						str_byzd_scby_time = date;
						btn_zd_scbysj.setText(date);
					}
				},

				// 设置初始日期
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE)

		);
		datePicker.show();
	}

	public void lichengSelect(View view){
		// Passes the current price-search series and model-year ids, which are empty until a car
		// has been picked; the result returns with code 333.
		Intent intent = new Intent(this, BaoyangSelectLichengActivity.class);
		intent.putExtra("chexiId", chexiid);
		intent.putExtra("cheguanId", niankuanid);
		startActivityForResult(intent, 333);
	}

	/**
	 * 发布按钮事件
	 * @param view
	 */
	public void fabu(View view){
		// Each extra is built as "" + field, so a null field taken from a returned Intent is sent
		// as the text "null" rather than as a null extra.
		if(checkNull()){
			
			Intent intent = new Intent(this, BaoyangWordListActivity.class);
			
			intent.putExtra("cityId", ""+cityId);
			intent.putExtra("quyuId", ""+quyuId);
			intent.putExtra("cityName", ""+cityName);
			intent.putExtra("brandId", ""+pinpaiid);
			intent.putExtra("carId", ""+chexiid);
			intent.putExtra("idd", ""+niankuanid);
			intent.putExtra("lichengId", ""+lichengId);
			intent.putExtra("carName", ""+carname);
			intent.putExtra("yewuId", ""+yewuId);
			intent.putExtra("yewuName", ""+yewuName);
			
			startActivityForResult(intent, 1000);
		}
	}
	
	public boolean checkNull(){
		boolean f = false;
		
		// The region passes if either the city or district id is set, and the car passes if either
		// the brand or series id is set.
		if("".equals(quyuId) && "".equals(cityId)){
			Util.displayToast(BaoyangFabuActivity.this, "请选择区域！");
		}else if("".equals(pinpaiid) && "".equals(chexiid)){
			Util.displayToast(BaoyangFabuActivity.this, "请选择车型！");
		}
		
		else if("".equals(yewuId)){
			Util.displayToast(BaoyangFabuActivity.this, "请选择业务类型！");
		}else{
			f = true;
		}
		
		return f;
	}
	
	
	public void getUserInfo(){
		// Missing keys default to "", so a user who has never logged in gets an empty userid.
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		 mobilee = pres.getString("phone", "");
		 pwddd = pres.getString("pwd", "");
		 userid = pres.getString("userid", "");
		 loginsuccessinfo = pres.getString("loginsuccessinfo", "");
		
	}
	
	
	/**
	 * 获取返回内容
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A branch runs only when both the request code and the result code match its pair; any
		// other result, such as a cancelled child, is ignored.
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		
		if(22 == requestCode && 22 == resultCode){
			 pinpaiid = data.getExtras().getString("pinpaiid");
			 chexiid = data.getExtras().getString("chexiid");
			 niankuanid = data.getExtras().getString("niankuanid");
			 carname = data.getExtras().getString("name");
			 // The returned mileage id is read but then cleared below, and the mileage button is
			 // reset to 不限, because a new car invalidates any earlier mileage choice.
			 lichengId = data.getExtras().getString("lichengid");
			 
			 Log.i(TAG, "pinpaiid:"+pinpaiid+"#chexiid:"+chexiid+" niankuanid:"+niankuanid+"#carname:"+carname+"#lichengId:"+lichengId);
			 
			 btn_chexing.setText(carname);
			 btn_licheng.setText("不限");
			 lichengId = "";
		}
		else if(33 == requestCode && 33 == resultCode){
			cityId = data.getExtras().getString("cityId");
			quyuId = data.getExtras().getString("quyuId");
			cityName = data.getExtras().getString("cityName");
			quyuName = data.getExtras().getString("quyuName");
			
			Log.i(TAG, "cityId:"+cityId+"#quyuId:"+quyuId+"#cityName:"+cityName+"#quyuName:"+quyuName);
			
			btn_quyu.setText(quyuName);
		}
		else if(55 == requestCode && 55 == resultCode){
			yewuId = data.getExtras().getString("id");
			yewuName = data.getExtras().getString("name");
			Log.i(TAG, "id:"+yewuId+"#name:"+yewuName);
			btn_xzyw.setText(yewuName);
		}
		
		else if(333 == requestCode && 333 == resultCode){
			String id = data.getExtras().getString("id");
			String name = data.getExtras().getString("name");
			lichengId = id;
			btn_licheng.setText(name);
		}
		else if(1000 == requestCode && 1000 == resultCode){
			
			//发布页面处理返回
			setResult(1000, null);
			// Passes result 1000 to this screen's caller and closes, so finishing the list screen
			// also unwinds this one.
			finish();
		}
		//诊断车型选择返回
		else if(123 == requestCode && 22 == resultCode){
			String pinpaiid1 = data.getExtras().getString("pinpaiid");
			 String chexiid1 = data.getExtras().getString("chexiid");
			 String niankuanid2  = data.getExtras().getString("niankuanid");
			 
			   //车系名
				 String carname1 = data.getExtras().getString("name");
				 
			Log.i(TAG, "pinpaiid:"+pinpaiid1+"#chexiid:"+chexiid1+" niankuanid:"+niankuanid2+"#carname:"+carname1);
			 
			// If any of the three ids is empty, all diagnosis car fields are cleared together, so
			// checkByzdNull asks for a car again instead of submitting partial ids.
			if(niankuanid2.equals("") || chexiid1.equals("") || pinpaiid1.equals(""))
			{
				str_byzd_pinpai_id = "";
				str_byzd_chexi_id = "";
				str_byzd_niankuan_id = "";
				btn_zd_chexing.setText("");
				car_niankuan_name = "";
			}
			else
			{
				str_byzd_pinpai_id = pinpaiid1;// 品牌id
				str_byzd_chexi_id = chexiid1;// 诊断所选车型系Id
				str_byzd_niankuan_id = niankuanid2;// 诊断所选年款Id
				
				btn_zd_chexing.setText(carname1);
				
				car_niankuan_name = carname1;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the helper opened in onCreate before the activity is torn down.
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
		}
		super.onDestroy();
	}

	private void closePopWin() {
		// Dismisses the popup only when it exists and is currently showing, so calling this at any
		// time is harmless.
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}
}
