/*
 * Shows the flights for one route and date, which arrive as extras in the launching Intent,
 * fetches them from a remote service and renders them with TicketListAdapter. initData is the only
 * fetch path. Each sort toggle, airline filter choice or day shift first updates the shared query
 * fields (pram_SortType, pram_SortValue, pram_airLine, startDate) and then calls initData, which
 * replaces the list adapter with a new one. The first successful response also fills idAndTexts,
 * which the airline popup reads. Tapping a row opens TicketDetailActivity with request code 10000,
 * and a result code of 10000 closes this screen too.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.CityQuyulistAdapter;
import com.aldevex.adatper.TicketListAdapter;
import com.aldevex.bean.IdAndText;
import com.aldevex.bean.Ticket;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//机票列表页
public class TicketListActivity extends Activity{

	private static final String TAG="TicketListActivity";
	private View panel_top;
	private TextView top_title;
	private Button left_button,right_button;
	
	/**listView*/
	private ListView listView;
	private TextView nodata,tv_startCity_endCity,tv_weekDate;
	
	/**
	 * Loading dialog, created anew on every initData call; dialogDismiss closes whichever instance
	 * this field holds at that moment.
	 */
	private Dialog dialog=null;
	//机票列表适配器
	TicketListAdapter ticketListAdapter  =null;
	
	/**传递过来的航班类型*/
	private String type ="";//航班类型
	/**
	 * Sent as FromCity, while endCitySzm is sent as EndCity.
	 */
	private String startCitySzm;//出发城市三字码
	private String endCitySzm="";//到达城市三字码
	private String endCityName="";//到达城市名字
	/**
	 * Date label shown in tv_weekDate; a day shift rebuilds it as startDate followed by
	 * Util.dayForWeek(startDate).
	 */
	private String weekDate="";
	private String startDate=""; //去程时间
	private String backDate="";//返程时间
	private String startCityName;//起点城市名
	
	/**传递参数*/
	private String pram_SortType="1"; //排序类型  0：价格排序  1： 时间排序
	private String pram_SortValue="0"; //排序值  0：升序  1：降序
	/**
	 * An empty value means no airline filter; choosing the popup's "不限航空公司" entry sets it back to
	 * "".
	 */
	private String pram_airLine =""; //航空公司代码
	
	//航班公司列表
	private List<IdAndText> idAndTexts=new ArrayList<IdAndText>();
	private ListView hbListView;
	private Button btn_price,btn_time,btn_cpy;
	private RelativeLayout allLlay;
	private PopupWindow mPopWin;
	private LinearLayout yeLayout;
	
	/**
	 * Stays true until the airline list has been built once; later responses leave idAndTexts
	 * alone, so the popup keeps the list from the first response.
	 */
	private boolean hbsx=true;
	
	/**
	 * When true, the next time tap sorts descending. It starts true because the list first loads
	 * ascending by time, so the first tap sends SortValue 1 and shows ▼, and the second tap sends
	 * 0 and shows ▲. priceBool works the same way but starts false, so the first price tap sorts
	 * ascending.
	 */
	boolean timeeBool=true;
	boolean priceBool=false;
	
	//顶部导航栏点击
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			// Only the back button acts here; the right button is hidden in initView.
			case R.id.btn_top_left://返回按钮
				finish();
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or requesting the window feature fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_ticket_list);
	    
	    // Extras are read before initView because it writes startCityName, endCityName and
	    // weekDate into the header. The return date is read under the key "BackDate" but forwarded
	    // as "backDate".
	    type=getIntent().getStringExtra("type");
	    startCitySzm=getIntent().getStringExtra("startCitySzm");
	    endCitySzm=getIntent().getStringExtra("endCitySzm");
	    startDate=getIntent().getStringExtra("startDate");
	    backDate=getIntent().getStringExtra("BackDate");
	    startCityName=getIntent().getStringExtra("startCityName");
	    endCityName=getIntent().getStringExtra("endCityName");
	    weekDate=getIntent().getStringExtra("weekDate");
	    
	    Log.i(TAG, "type:"+type+
	  			"#strSzm:"+startCitySzm+"#endSzm:"+endCitySzm+
	  			"#strDate:"+startDate+"#backDate:"+backDate+
	  			"#strName:"+startCityName+"#endName:"+endCityName+
	  			"#weekDate:"+weekDate);
	    
		// Must come before the listener registration below, which needs listView to be assigned.
		initView();
		
		//list监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//arg0:父容器   arg1：子容器    arg2：第几个条目   arg3：子条目id值
				Ticket getTicket=(Ticket)arg0.getItemAtPosition(arg2);

				// Forwards the tapped Ticket with the search context; request code 10000 is
				// matched in onActivityResult.
				Intent intent=new Intent(TicketListActivity.this,TicketDetailActivity.class);
				intent.putExtra("weekDate", weekDate);
				intent.putExtra("ticket", getTicket);
				//携带城市
				intent.putExtra("type", type);
				intent.putExtra("startCitySzm", startCitySzm);
				intent.putExtra("endCitySzm", endCitySzm);
				intent.putExtra("startDate", startDate);
				intent.putExtra("backDate", backDate);
				startActivityForResult(intent,10000);
			}
		});
		
		initData();
	}
	
	//时间排序
	public void timeClick(View v) {
	  	// Only one sort label carries an arrow at a time, so the price label is reset. Setting
	  	// priceBool false afterwards makes the next price tap sort ascending.
	  	btn_price.setText("价格");
	  	if(timeeBool) {
	  		timeeBool=false;
	  		pram_SortType="1";  //排序类型  0：价格排序  1： 时间排序
			pram_SortValue="1"; //排序值  0：升序  1：降序
	  		btn_time.setText("时间  ▼");
	  	}else {
	  		timeeBool=true;
	  		pram_SortType="1";  //排序类型  0：价格排序  1： 时间排序
			pram_SortValue="0"; //排序值  0：升序  1：降序
	  		btn_time.setText("时间  ▲");
	  	}
	  	priceBool=false;
	  	initData();
	}
	
	//价格排序
	public void priceClick(View v) {
	  	// Mirrors timeClick. Setting timeeBool false makes the next time tap take the ascending
	  	// branch and show ▲.
	  	btn_time.setText("时间");
	  	if(priceBool) {
	  		priceBool=false;
	  		pram_SortType="0";  //排序类型  0：价格排序  1： 时间排序
			pram_SortValue="1"; //排序值  0：升序  1：降序
	  		btn_price.setText("价格  ▼");
	  	}else {
	  		priceBool=true;
	  		pram_SortType="0";  //排序类型  0：价格排序  1： 时间排序
			pram_SortValue="0"; //排序值  0：升序  1：降序
	  		btn_price.setText("价格  ▲");
	  	}
	  	timeeBool=false;
	  	initData();
	}
	
	//航班公司
	public void hkCpyClick(View v) {
		// The popup is sized from the root layout's current width and height.
		showPopHb(allLlay.getWidth(),allLlay.getHeight());
	}
	
	//初始化数据
	public void initData() {
		// The dialog is shown before the request and is dismissed in both callbacks.
		dialog=Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		
		// Every filter is sent on each call; FlightNo and One are always empty.
		RequestParams params=new RequestParams();
		params.put("FlightType", type);
		params.put("FromCity", startCitySzm);
		params.put("EndCity", endCitySzm);
		params.put("FromDate", startDate);
		params.put("BackDate", backDate);
		params.put("AirlineCode", pram_airLine);
		params.put("FlightNo", "");
		params.put("SortType", pram_SortType);
		params.put("SortValue", pram_SortValue);
		params.put("One", "");
		Log.i(TAG, "1:"+type+"2:"+startCitySzm+"3:"+endCitySzm+"4:"+startDate+"5:"+backDate+"6:"+pram_airLine);
		chlient.chlientPost("http://ticket-api.example:1753/FlightsNew/51BOOKServers.asmx/AppTicket", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "机票列表返回："+content);
				dialogDismiss();
				// An empty body only shows the no-data text, with no toast.
				if(content.length() !=0) {
					try {
						JSONObject json =new JSONObject(content);
						String status=json.optString("status");
						String message=json.optString("message");
						// Status is compared as the string "200". Any other value toasts the
						// server's message and swaps in an empty adapter.
						if("200".equals(status)) {
							if(json !=null && !json.equals("")) {
								List<Ticket> ticketList=new ArrayList<Ticket>();
								JSONArray jsonArray=json.optJSONArray("flightData");
								// With at least one flight, the list is shown and the no-data text
								// is hidden before the rows are built.
								if(jsonArray.length() !=0) {
									listView.setVisibility(View.VISIBLE);
									nodata.setVisibility(View.GONE);
									for(int i=0;i<jsonArray.length();i++) {
										JSONObject getJs=jsonArray.getJSONObject(i);
										
										Ticket ticket=new Ticket();
										
										ticket.setAirlineCN(getJs.optString("AirlineCN"));
										ticket.setAirlineCode(getJs.optString("AirlineCode"));
										ticket.setAirPlaneType(getJs.optString("AirPlaneType"));
										ticket.setCwInfo(getJs.optString("sCabins"));
										ticket.setFlightNo(getJs.optString("FlightNo"));
										ticket.setFromTime(getJs.optString("FromTime"));
										ticket.setToTime(getJs.optString("ToTime"));
										ticket.setAirplaneSize(getJs.optString("AirplaneSize"));
										ticket.setFromAirport(getJs.optString("FromAirport"));
										ticket.setToCityAirport(getJs.optString("ToCityAirport"));
										ticket.setAirportFee(getJs.optString("AirportFee"));
										ticket.setAdultFuelFee(getJs.optString("AdultFuelFee"));
										
										ticketList.add(ticket);
									}
									ticketListAdapter=new TicketListAdapter(TicketListActivity.this, ticketList, listView);
							    	listView.setAdapter(ticketListAdapter);
								}else {
									listView.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
							    	ticketListAdapter=new TicketListAdapter(TicketListActivity.this, ticketList, listView);
							    	listView.setAdapter(ticketListAdapter);
									
									//清空list数据显示
							    	listView.setVisibility(View.GONE);
							    	nodata.setVisibility(View.VISIBLE);
								}
								
								// Runs only on the first successful response, because hbsx is
								// cleared here.
								if(hbsx) {//航班公司赋值
									hbsx=false;
									idAndTexts=new ArrayList<IdAndText>();
									JSONArray airJsArry=json.optJSONArray("GetAirList");
									for(int i=0;i<airJsArry.length();i++) {
										JSONObject getJs=airJsArry.getJSONObject(i);
										
										IdAndText idandt =new IdAndText();
										idandt.setId(getJs.optString("AirlineCode"));
										idandt.setText(getJs.optString("AirlineCN"));
										idAndTexts.add(idandt);
									}
									// Appended last with id "", so choosing it clears pram_airLine
									// in the popup's click handler.
									IdAndText idandt =new IdAndText();
									idandt.setId("");
									idandt.setText("不限航空公司");
									idAndTexts.add(idandt);
								}
							}
							
						}else{
							Util.displayToast(TicketListActivity.this, message);
							
							//清空list数据显示
					    	listView.setVisibility(View.GONE);
					    	nodata.setVisibility(View.VISIBLE);
					    	List<Ticket> ticketList=new ArrayList<Ticket>();
					    	ticketListAdapter=new TicketListAdapter(TicketListActivity.this, ticketList, listView);
					    	listView.setAdapter(ticketListAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(TicketListActivity.this, "数据格式有误!");
						// The dialog was already dismissed at the top of onSuccess; the isShowing
						// check makes this second call do nothing.
						dialogDismiss();
					}
				}else {
					listView.setVisibility(View.GONE);
			    	nodata.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// A connection failure toasts and then closes the whole screen instead of showing
				// the no-data text.
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(TicketListActivity.this, R.string.netNull);
				finish();
			}
		});
	}
	
	//前一天
	public void qytian(View v) {
		// The old rows are cleared before the new request, so flights for the previous date are
		// not shown while it loads.
		List<Ticket> ticketList=new ArrayList<Ticket>();
    	ticketListAdapter=new TicketListAdapter(TicketListActivity.this, ticketList, listView);
    	listView.setAdapter(ticketListAdapter);
		
		//清空list数据显示
    	listView.setVisibility(View.GONE);
    	nodata.setVisibility(View.VISIBLE);
    	
		Log.i(TAG, "选择日期："+startDate);
		// Only startDate moves back one day; backDate is left unchanged.
		startDate=Util.getSpecifiedDayBefore(startDate);
		Log.i(TAG, "前一天日期："+startDate);
		weekDate=startDate+Util.dayForWeek(startDate);
		tv_weekDate.setText(weekDate);
		initData();
	}
	
	//后一天
	public void hytian(View v) {
		// Same as qytian, but it moves startDate one day forward.
		List<Ticket> ticketList=new ArrayList<Ticket>();
    	ticketListAdapter=new TicketListAdapter(TicketListActivity.this, ticketList, listView);
    	listView.setAdapter(ticketListAdapter);
		
		//清空list数据显示
    	listView.setVisibility(View.GONE);
    	nodata.setVisibility(View.VISIBLE);
    	
		Log.i(TAG, "选择日期："+startDate);
		startDate=Util.getSpecifiedDayAfter(startDate);
		Log.i(TAG, "后一天日期："+startDate);
		weekDate=startDate+Util.dayForWeek(startDate);
		tv_weekDate.setText(weekDate);
		initData();
	}
	
	//初始化找控件
	public void initView() {
		panel_top=(View)findViewById(R.id.ticket_list_panel_top);
		left_button = (Button)panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		
		right_button = (Button)panel_top.findViewById(R.id.btn_top_right);
		// The map button is given a label but hidden.
		right_button.setText("地图版");
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		
		top_title=(TextView)panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("机票列表");
		
		listView=(ListView)findViewById(R.id.ticket_list_listview);
		
		nodata=(TextView)findViewById(R.id.ticket_list_nodata_text);
		
		tv_startCity_endCity=(TextView)findViewById(R.id.ticket_list_tv_startCity_endCity);
		tv_weekDate=(TextView)findViewById(R.id.ticket_list_tv_date);
		// Uses values read from the Intent, so it relies on onCreate reading the extras first.
		tv_startCity_endCity.setText(startCityName+"-"+endCityName);
		tv_weekDate.setText(weekDate);
		
		btn_price=(Button)findViewById(R.id.ticket_list_btn_price);
		btn_time=(Button)findViewById(R.id.ticket_list_btn_time);
		btn_cpy=(Button)findViewById(R.id.ticket_list_btn_hbcpy);
		// Root layout whose size hkCpyClick passes to showPopHb.
		allLlay=(RelativeLayout)findViewById(R.id.ticket_list_rLay_all);
	}
	
	
	//显示航空公司
	public void showPopHb(int screenWight,int screenHeight) {
		// The popup is inflated again on every open. Its adapter reads the current idAndTexts,
		// which is empty until the first successful response fills it.
		yeLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		hbListView =(ListView)yeLayout.findViewById(R.id.pop_select_listview);
		
		CityQuyulistAdapter cityQuyulistAdapter =new CityQuyulistAdapter(this, idAndTexts, false);
		hbListView.setAdapter(cityQuyulistAdapter);
		
		// The popup takes 90% of the width and 40% of the height; a 1080×1600 root gives 972×640.
		// The last argument makes it focusable.
		mPopWin = new PopupWindow(yeLayout, screenWight*9/10,screenHeight*4/10, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// Anchored under the airline button, offset 5 px right and 1 px down.
		mPopWin.showAsDropDown(btn_cpy, 5, 1);
		mPopWin.update();
		
		hbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//parent:父容器   view：子容器    position：第几个条目   id：子条目id值
				closePopWin();
				// The chosen entry's id becomes the airline filter and its text becomes the button
				// label, and then the list is fetched again.
				IdAndText getTest=(IdAndText)parent.getItemAtPosition(position);
				Log.i(TAG, "id:"+getTest.getId()+",text:"+getTest.getText());
				pram_airLine=getTest.getId();
				btn_cpy.setText(getTest.getText());
				initData();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Both the request code and the result code must be 10000. The result 10000 is then passed
		// on to this screen's caller and this screen finishes.
		if(10000==requestCode && 10000==resultCode) {
			setResult(10000);
			finish();
		}
	}
	
	
	/**
	 * 取消弹出选择
	 */
	private void closePopWin() {
		// The null check covers a call made before the popup has ever been created.
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}
	
	
	public void dialogDismiss() {
		// Checking isShowing makes repeated calls do nothing.
		if(dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
    @Override    
    protected void onPause() {    
          super.onPause();        
          Log.w("Baidu Mobstat", "onPause()");        
          // Reports the pause to the statistics library.
          StatService.onPause(this);    
    }
}
