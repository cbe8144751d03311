/*
 * Drives a flight-ticket search screen: it holds the departure and arrival city names with their
 * three-letter codes, the outbound and return dates and the one-way/round-trip mode, and hands
 * them to the flight list screen. Results from the city picker, search history, flight list and
 * login screens return through onActivityResult, keyed by request code. The ad banner starts with
 * one blank slot. It is then refilled from the cached ad response and again from a fresh network
 * response, and addGg rebuilds five parallel lists that the banner click handler indexes by one
 * shared position. The trip mode and several search values sit in static Conf fields that other
 * screens share.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevex.bean.TktCxls;
import com.aldevex.db.DBOpenHelper;
import com.aldevex.db.TktcxlsService;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Conf;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

public class TicketMainActivity extends Activity {
	private static final String TAG="TicketMainActivity";
	//上方滚动图片
	ScrollImage scrollImage;
	/**
	 * Parallel to listpic; a slot holding "3" sends banner clicks to the shop detail screen
	 * instead of the web page.
	 */
	List<String> listCla=null;
	//城市
	private String startCityName="郑州";//开始城市名字
	private String startCitySzm="CGO";//开始城市三字码
	private String endCityName="北京";//结束城市名字
	private String endCitySzm="PEK";//结束城市三字码
	//交换城市
	private String startCityNameTem="";
	private String startCitySzmTem="";
	private String endCityNameTem="";
	private String endCitySzmTem="";
	
	//程序的登陆信息
	private String mobilee;
	private String pwddd;
	private String loginsuccessinfo;	
	/**
	 * Stays empty when no login is stored; addGg appends it to ad URLs flagged with usidflag, so
	 * getUserInfo must run before any ads are parsed.
	 */
	private String userid="";
	//广告
	List<String> listpic;
	List<String> listTitle;
	List<String> listUrl;
	List<String> listShopId;
	
	
	
	//日期
	private TextView tvstartDate;
	private TextView tvendDate;
	/**
	 * Dates are built as year-month-day with no zero padding. An empty str_end means one-way mode
	 * or no return date set, and beginDate, endDate and search all depend on that emptiness.
	 */
	public String str_begin="";
	public String str_end="";
	/**
	 * Start-date text followed by the weekday suffix from Util.dayForWeek; it is shown in
	 * tvstartDate and passed to the list screen.
	 */
	public String weekDate="";
	//查询历史
	DBOpenHelper dbOpenHelper;
    TktcxlsService tktcxlsService=null;
	//顶部菜单
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	RelativeLayout relativeLayout;
	private LinearLayout fcLinearLayout;
	
	//单程往返切换tab
	public RelativeLayout rlay_tab_dc;
	public RelativeLayout rlay_tab_wf;
	//开始城市
	private TextView tvstartCity;
	private TextView tvendCity; 
	//拨打电话
	public Dialog dialog;
	
	 Calendar calendar =null;
	 
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ticket_main);
		dbOpenHelper = new DBOpenHelper(this);
		// Opening a writable database here makes the helper create or upgrade the schema before
		// TktcxlsService is used.
		dbOpenHelper.getWritableDatabase();
		tktcxlsService=new TktcxlsService(this);
		
		//日期
		calendar= Calendar.getInstance();
		// getUserInfo comes first so userid is ready for ad URLs; initView must precede the banner
		// code below because it assigns scrollImage.
		getUserInfo();
		initView();
		listpic = new ArrayList<String>();
		listTitle = new ArrayList<String>();
		listUrl = new ArrayList<String>();
		listShopId = new ArrayList<String>();
		listCla = new ArrayList<String>();
		// One blank placeholder gives all five lists size 1, so the banner has a slot and a click
		// at position 0 stays in range; the click handler skips it because its title is empty.
		for (int i = 0; i < 1; i++) {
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
		//缓存的广告
	    SharedPreferences pres = getSharedPreferences("cache", 0);
	    String retMsg=pres.getString("jipiaoguanggao","");
	    Log.i(TAG, "公告缓存："+retMsg);
	    // The cached response is applied before the network request so the banner shows the last
	    // known ads while the request is pending.
	    if (!"".equals(retMsg)&&retMsg!=null) {
	    	addGg(retMsg);
		}
		
	    initGuangGao();
		/*
		 * 点击进入广告详情界面
		 */
		scrollImage.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The position indexes all five lists, which stay equal in length because addGg
				// always replaces them together.
				int position = scrollImage.getPosition();
				Log.i("scrollImage.getHeight()", scrollImage.getHeight()+"");
				Log.i("position", "position" +position+"    cla "+listCla.get(position)+"   title"+listTitle.get(position)+"  url "+listUrl.get(position));
				// Placeholder slots have an empty title, so clicks on them do nothing.
				if (!"".equals(listTitle.get(position))) {
					if ("3".equals(listCla.get(position))) {
						Intent intent=new Intent(TicketMainActivity.this, BaoyangShopDetailsActivity.class);
						intent.putExtra("shopId", listShopId.get(position));
						startActivity(intent);
					}else{
						Intent intent = new Intent(
								TicketMainActivity.this,
								PublicWebActivity.class);
						intent.putExtra("title", listTitle.get(position));
						intent.putExtra("url", listUrl.get(position));
						startActivity(intent);
					}
						
				}

			}
		});
		
		
		initJpBaoxian();
	}
	@Override
	protected void onDestroy() {
		// Closes the helper opened in onCreate.
		dbOpenHelper.close();
		super.onDestroy();
	}
	/**
	 * 查询历史
	 * @param view
	 */
	public void cxlsOnclick(View view){
		Intent intent=new Intent(this, TicketCxlsActivity.class);
		// Request code 100; a result code of 100 carries the chosen TktCxls and triggers a search
		// immediately.
		startActivityForResult(intent, 100);
	}
	/**
	 * 选择起始城市
	 * @param view
	 */
	public void selectCityStart(View view){
		//进入选择城市界面
		Intent intent=new Intent(this, TicketSelectCityActivity.class);
		// Request code 0 marks the start city and 1 the end city; onActivityResult accepts only
		// result code 10 with "szm" and "name" extras.
		startActivityForResult(intent, 0);
	}
	/**
	 * 选择结束城市
	 * @param view
	 */
	public void selectCityEnd(View view){
		//进入选择城市界面
		Intent intent=new Intent(this, TicketSelectCityActivity.class);
		startActivityForResult(intent, 1);
	}
	/**
	 * 选择出发日期
	 * @param view
	 */
	//出发日期
	public void beginDate(View view){
		// The picker opens on the calendar captured in onCreate, which is the date when the screen
		// was created, not the currently chosen date.
		DatePickerDialog datePicker = new DatePickerDialog(this, new 
				DatePickerDialog.OnDateSetListener() {
			 public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				 // monthOfYear is zero-based, hence +1; month index 2 and day 5 give a string
				 // ending in "-3-5".
				 String bgDate = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				Log.i(TAG, "开始日期："+bgDate);
				int a=Util.getDifferDays(Util.GetNowDatee(),bgDate);
				Log.i(TAG, "跟今天的时间差:"+a);
				if (a>=0) {
					str_begin = bgDate;
					weekDate=str_begin+Util.dayForWeek(str_begin);
					tvstartDate.setText(weekDate);
					// If a return date exists and now falls before the new outbound date, it is
					// moved to the day after the outbound, and Conf.WEEKDAY is updated so it keeps
					// the return text.
					if (!"".equals(str_end) && Util.getDifferDays(str_begin,str_end)<0) {
						str_end=Util.getSpecifiedDayAfter(str_begin);
						String str=str_end+Util.dayForWeek(str_end);
						tvendDate.setText(str);
						Conf.WEEKDAY =str;
					}
				}else{
					Util.displayToast(TicketMainActivity.this, "请选择不小于今天的日期！");
				}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}
	/**
	 * 选择结束日期
	 * @param view
	 */
	//结束日期
	public void endDate(View view){
		// The picker opens only when str_end is non-empty, which happens once wangfan has set a
		// default return date; dancheng clears it, so one-way mode shows the toast instead.
		if ("".equals(str_end)) {
			Log.i(TAG, "str_end:"+str_end);
			Util.displayToast(this, "请先选择开始日期！");
		}else{
			DatePickerDialog datePicker = new DatePickerDialog(this, new 
					DatePickerDialog.OnDateSetListener() {
				 public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
					 String edDate = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
					Log.i(TAG, "结束日期："+edDate);
					// The difference is measured from the outbound date, and a difference of zero
					// is accepted.
					int a=Util.getDifferDays(str_begin,edDate);
					Log.i(TAG, "跟去程的时间差:"+a);
					if (a>=0) {
						str_end = edDate;
						String str= str_end+Util.dayForWeek(str_end);
						tvendDate.setText(str);
						Conf.WEEKDAY =str;
					
					}else{
						Util.displayToast(TicketMainActivity.this, "请选择不晚于去程的日期！");
					}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			datePicker.show();
		}
		
	}
	/**
	 * 交换城市
	 * @param view
	 */
	//交换
	public void jiaohuan(View view){
		Log.i(TAG, "startCityName:"+startCityName+"%endCityName:"+endCityName+"%startCitySzm:"+startCitySzm+"%endCitySzm:"+endCitySzm);
		// Names and codes are swapped together so each name stays paired with its code; the dates
		// are left unchanged.
		startCityNameTem = endCityName;
		endCityNameTem = startCityName;
		startCitySzmTem = endCitySzm;
		endCitySzmTem = startCitySzm;
		Log.i(TAG, "scnTem:"+startCityNameTem+"%ecnTem:"+endCityNameTem+"%scsTem:"+startCitySzmTem+"%ensTem:"+endCitySzmTem);
		startCityName=startCityNameTem;
		endCityName=endCityNameTem;
		startCitySzm=startCitySzmTem;
		endCitySzm=endCitySzmTem;
		Log.i(TAG, "startCityName:"+startCityName+"%endCityName:"+endCityName+"%startCitySzm:"+startCitySzm+"%endCitySzm:"+endCitySzm);
		tvstartCity.setText(startCityName);
		tvendCity.setText(endCityName);
	}
	//添加广告
		public void addGg(String retMsg){

			try {
				// Only status "200" changes anything; any other status or a parse failure leaves
				// the current lists and banner as they are.
				JSONObject json = new JSONObject(retMsg);
				String status=json.optString("status");
				
				if ("200".equals(status)) {
					JSONArray dataJsonArray = json.optJSONArray("data");
					if (dataJsonArray.length()!=0) {
						// Fresh list instances replace all five lists together before they go to
						// setBitmapList, keeping their indexes aligned.
						listpic =new ArrayList<String>();
						listTitle = new ArrayList<String>();
						listUrl = new ArrayList<String>();
						listShopId = new ArrayList<String>();
						listCla = new ArrayList<String>();
						for (int i = 0; i < dataJsonArray.length(); i++) {
							JSONObject item = dataJsonArray.getJSONObject(i);
							String pic=item.optString("l_picurl");
							listpic.add(pic);
							
							String title=item.optString("title");
							listTitle.add(title);
							
							String shopID=item.optString("c_id");
							listShopId.add(shopID);
							
							String cla=item.optString("cla");
							listCla.add(cla);
							
							
							String usid_flag=item.optString("usidflag");
							// When the flag is "true", "?userid=" and the stored id are appended;
							// with no login the query ends in "userid=" with an empty value.
							if("true".equals(usid_flag)){
								listUrl.add(item.optString("g_url")+"?userid="+userid);
							}else{
								listUrl.add(item.optString("g_url"));
							}
						}
						// The banner is stopped before its lists are swapped and then restarted
						// with the new ones.
						scrollImage.stop();
						scrollImage.setBitmapList(listpic, listTitle);
						scrollImage.start(3000);
					}else{
						// An empty data array resets the banner to the single blank placeholder
						// that onCreate uses.
						listpic =new ArrayList<String>();
						listTitle = new ArrayList<String>();
						listUrl = new ArrayList<String>();
						listShopId = new ArrayList<String>();
						listCla = new ArrayList<String>();
						for (int i = 0; i < 1; i++) {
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
						
						scrollImage.stop();
						scrollImage.setBitmapList(listpic, listTitle);
						scrollImage.start(3000);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	/**
	 * 初始化
	 */ 
	protected void initView() {
		Conf.HANGBANLEIXING="0";//初始化单程
		top_panel = findViewById(R.id.ticket_main_panel_top);
		// 顶部菜单左按钮
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		// 顶部菜单右按钮
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setOnClickListener(clickListener);
		// 顶部菜单中间文字
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("机票");
		// 上方滚动图片
		scrollImage = (ScrollImage) findViewById(R.id.ticket_main_simage);
		
		tvstartCity=(TextView)findViewById(R.id.ticket_main_tv_start_city);
		tvendCity=(TextView)findViewById(R.id.ticket_main_tv_end_city);
		tvstartCity.setText(startCityName);
		tvendCity.setText(endCityName);
		
		tvstartDate=(TextView)findViewById(R.id.ticket_main_tv_start_date);
		tvendDate=(TextView)findViewById(R.id.ticket_main_tv_end_date);
		
		// 单程往返tab切换
		rlay_tab_dc = (RelativeLayout) findViewById(R.id.ticket_main_tab_dc);
		rlay_tab_wf = (RelativeLayout) findViewById(R.id.ticket_main_tab_wf);
		fcLinearLayout=(LinearLayout)findViewById(R.id.ticket_main_llay_fancheng);
		//设置开始时间为明天
		String nowDate=Util.GetNowDatee();
		String mingtian=Util.getSpecifiedDayAfter(nowDate);
		str_begin=mingtian;
		weekDate=str_begin+Util.dayForWeek(str_begin);
		tvstartDate.setText(weekDate);
		
	}

	/**
	 * 单程
	 * 
	 * @param view
	 */
	public void dancheng(View view) {
		// Clearing str_end makes search send an empty BackDate and makes endDate refuse to open
		// its picker.
		Conf.HANGBANLEIXING="0";
		rlay_tab_dc.setBackgroundResource(R.drawable.dc_tab_a);
		rlay_tab_wf.setBackgroundResource(R.drawable.wf_tab_b);
		fcLinearLayout.setVisibility(View.GONE);//隐藏返程日期
		str_end="";
	}

	/**
	 * 往返
	 * 
	 * @param view
	 */
	public void wangfan(View view) {
		Conf.HANGBANLEIXING="1";
		rlay_tab_dc.setBackgroundResource(R.drawable.dc_tab_b);
		rlay_tab_wf.setBackgroundResource(R.drawable.wf_tab_a);
		fcLinearLayout.setVisibility(View.VISIBLE);//显示返程日期
		//默认为开始日期的后一天
		str_end=Util.getSpecifiedDayAfter(str_begin);
		String str=str_end+Util.dayForWeek(str_end);
		tvendDate.setText(str);
		Conf.WEEKDAY =str;
	}
	/**
	 * 搜索
	 * @param view
	 */
	//搜索
	public void search(View view){
		Conf.FROMCITY = startCityName;
		Conf.TOCITY = endCityName;
		
		
		// Each search stores one TktCxls holding the route codes and names only, with no dates,
		// for the history screen.
		TktCxls  tktCxls =new TktCxls();
		tktCxls.setFromSzm(startCitySzm);
		tktCxls.setFromCity(startCityName);
		tktCxls.setToSzm(endCitySzm);
		tktCxls.setToCity(endCityName);
		tktcxlsService.save(tktCxls);
		
		
		
		// One-way clears the round-trip data in Conf. Round-trip stores the reversed leg, with the
		// arrival city as the start and the return date as the start date, for the return search.
		if ("0".equals(Conf.HANGBANLEIXING)) {
			//单程
			Conf.clearWFData();
			
		}else if ("1".equals(Conf.HANGBANLEIXING)) {
			//往返
			Conf.STARTCITYSZM = endCitySzm;
			Conf.ENDCITYSZM = startCitySzm;
			Conf.STARTCITYNAME = endCityName;
			Conf.ENDCITYNAME = startCityName;
			Conf.STARTDATE = str_end;
			Conf.BACKDATE = str_begin;
		}
		// The extras always describe the outbound leg, whatever the mode.
		Intent intent=new Intent(this, TicketListActivity.class);
		intent.putExtra("type", Conf.HANGBANLEIXING);
		intent.putExtra("startCitySzm", startCitySzm);
		intent.putExtra("endCitySzm", endCitySzm);
		intent.putExtra("startDate", str_begin);
		intent.putExtra("BackDate", str_end);
		intent.putExtra("startCityName", startCityName);
		intent.putExtra("endCityName", endCityName);
		intent.putExtra("weekDate", weekDate);
		// Request code 10000; if the list screen returns 10000, onActivityResult passes that
		// result up and closes this screen too.
		startActivityForResult(intent, 10000);
	}

	/*
	 * 顶部菜单按钮点击事件处理
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;

			case R.id.btn_top_right:
				// dialog is assigned before show(), so both button listeners can dismiss it;
				// confirming starts an ACTION_CALL intent.
				dialog=Util.showDialog(TicketMainActivity.this, "提示", "拨打客服电话--555010？", "确定",
						"取消", false, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								Intent mIntent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"+"0100555010"));
								startActivity(mIntent);
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
				dialog.show();
				break;
			}
		}
	};

	/**
	 * 其他界面返回结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Request and result codes must both match; any other combination, including a cancelled
		// picker, is ignored.
		if (requestCode == 0 && resultCode == 10) {
			startCitySzm = data.getExtras().getString("szm");
			startCityName = data.getExtras().getString("name");
			tvstartCity.setText(startCityName);
		}else if(requestCode == 1 && resultCode == 10){
			endCitySzm = data.getExtras().getString("szm");
			endCityName = data.getExtras().getString("name");
			tvendCity.setText(endCityName);
		}else if(100 == requestCode && 100 == resultCode){
			// Choosing a history entry restores both cities and searches at once with the dates
			// currently set.
			TktCxls  tktCxls = (TktCxls)data.getExtras().getSerializable("tktCxls");
			startCityName=tktCxls.getFromCity();
			startCitySzm=tktCxls.getFromSzm();
			endCityName=tktCxls.getToCity();
			endCitySzm=tktCxls.getToSzm();
			tvstartCity.setText(startCityName);
			tvendCity.setText(endCityName);
			//点击历史 直接进入搜索列表界面
			search(null);
		}else if(10000 == requestCode && 10000 == resultCode){
			setResult(10000);
			finish();
		}else if(121 == requestCode && 1 == resultCode){
			//登录完成并关闭登录界面后，查询保险信息
			initJpBaoxian();
		}
		
	}
	 /**
	  * 初始化保险数据
	  */
	public void initJpBaoxian(){
		
		RequestParams params = new RequestParams();
		// On status 200 the amount is stored in Conf.BAOXIANPRICE, and the amount and
		// InsuranceNote go to the "ticket" preferences. On status 405 the login screen opens with
		// request code 121, and its result code 1 calls this method again.
		params.put("a", "GetInsuranceSafeMoney");
		
		
		chlient.chlientPost("http://flights.example:1753/Flights/ReadInsurance.aspx",
				params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG,"获取机票保险金额："+response);
				try {
					 JSONObject json = new JSONObject(response);
					 String status=json.optString("status");
					 if ("200".equals(status)) {
						 String bxPrice=json.optString("safemoney");
						//保险
						 Conf.BAOXIANPRICE = bxPrice;
						 SharedPreferences pres1 = getSharedPreferences("ticket",0);
						 SharedPreferences.Editor editor = pres1.edit();
						 editor.putString("baoxianinfo", bxPrice);//存保险金额
						 editor.putString("baoxiansm", json.optString("InsuranceNote"));//存保险说明
						 editor.commit();
					}
					 else if("405".equals(status)){
						 //需要登录
						 Intent intent=new Intent(TicketMainActivity.this,LoginActivity.class);
						 startActivityForResult(intent, 121);
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failure is only logged; Conf.BAOXIANPRICE and the stored values stay as they
				// were.
				Log.e(TAG,"获取机票保险信息服务器连接失败!"+error.toString()+"###"+content);
			}
		});

	}
		
	//读取登录信息
		public void getUserInfo(){
			 // Missing keys default to empty strings; userid is the value that feeds the ad URLs.
			 SharedPreferences pres = getSharedPreferences("login", 0);
			 //加载登陆信息
			 mobilee = pres.getString("phone", "");
			 pwddd = pres.getString("pwd", "");
			 userid= pres.getString("userid","");
			 loginsuccessinfo=pres.getString("loginsuccessinfo", "");
			 
		}	
		
	//初始化广告
		public void initGuangGao(){
			// The response is cached as received, before any parsing, so a non-200 response also
			// replaces the cache; on the next launch addGg leaves the banner unchanged for it.
			RequestParams params = new RequestParams();
			params.put("pid", "1005");
			params.put("phonekind", "1");
			
			chlient.chlientPost("http://ads.example:8080/hnxrsms/getguangao",
					params, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.i(TAG,"广告数据："+response);
					//缓存广告信息
					SharedPreferences pres = getSharedPreferences("cache", 0);//建立缓存
					SharedPreferences.Editor editor = pres.edit();
					editor.putString("jipiaoguanggao", response);//把广告数据存入缓存
					editor.commit();
					
					addGg(response);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// On failure the banner keeps the cached or placeholder content.
					Log.e(TAG,"服务器连接失败!"+error.toString()+"###"+content);
				}
			});

		}
	
}
