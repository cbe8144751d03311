/*
 * Shows a paged list of maintenance coupons for the shop id passed in the launching intent,
 * fetched by POST from a coupon service. Loading waits for the first location fix: the location
 * listener calls initData once, which fetches a page and replaces the list adapter. Tapping the
 * footer while it reads "更多" calls moreInit, which appends the next page to that same adapter. The
 * fields page, shaixuanStr (sort order) and yewuStr (business type) are shared by every request,
 * and picking an item in either popup resets page to 1 and reloads. A detail screen that returns
 * result 1000 also closes this screen with that result.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mobstat.StatService;
import com.aldevex.adatper.BaoyangCouponAdapter;
import com.aldevex.adatper.CityQuyulistAdapter;
import com.aldevex.bean.BaoyangCoupon;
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
 * 保养优惠券列表界面
 */
public class BaoyangCouponListActivity extends Activity {
	private static final String TAG = "BaoyangCouponListActivity";
	private View panel_top;
	private Button left_button, right_button ;
	private TextView top_title ;
	private TextView nodata;
	
	private ListView listView;
	private LinearLayout list_footer,loading;
	private TextView tv_more;			//更多
	private LinearLayout tv_more_lay;
	/**
	 * Loading dialog; initData and moreInit each create a new one, and dialogDismiss hides
	 * whichever is current.
	 */
	private Dialog dialog = null;

	/**
	 * Holds the list rows. initData and the empty or error cases replace it, while moreInit
	 * appends to it, so moreInit depends on initData having created it first.
	 */
	BaoyangCouponAdapter baoyangCouponAdapter = null ;
	
	private Button btnPaixu; // 排序
	private Button btnType; // 业务类型
	// 布局
	private RelativeLayout reLayout;

	BMapApiDemoApp app;
	
	private PopupWindow mPopWin;
	private ListView popSelectList;
	private LinearLayout shaixuanLayout;
	
	/**
	 * shaixuanStr holds the order value ("0" to "2") from the sort popup and yewuStr the type id
	 * ("1" to "4") from the type popup; both start empty and are sent unchanged as order and
	 * typeid.
	 */
	private String shaixuanStr = "", yewuStr = "";
	/**
	 * Overwritten on each location fix by MyLocationListenner.
	 */
	double longitude = 0 ,latitude;
	/**
	 * Sent as pageno. After a successful response it is advanced only when rows remain, so while
	 * the footer shows 更多 it names the next page to fetch.
	 */
	private int page = 1; // 首次进来的页码值
	private int pageSize = 8; // 每页的条数
	/**
	 * The count from the latest successful response, compared with page*pageSize to decide whether
	 * another page exists.
	 */
	private int totalCount = 0; //数据总条数
	// 定位相关
	LocationClient mLocClient;
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Stays 1 until the first location fix triggers initData, then becomes 2 so later fixes do not
	 * reload the list.
	 */
	private int count = 1;			//定位的时候请求次数
	
	private String shopId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoyang_coupon_list);
		
		Intent intent = getIntent() ;
		// Sent unchanged as shopid in every request made by this screen.
		shopId = intent.getStringExtra("shopId") ;
		
		initView();
		
		// No data is requested here; the first initData call comes from the location listener once
		// a fix arrives.
		initlocation();
		
		//跳转到优惠券的详情界面
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The footer was added without data, so tapping the footer row gives null here,
				// and the check skips it.
				BaoyangCoupon coupon=(BaoyangCoupon) arg0.getItemAtPosition(arg2);
				if(coupon == null){
					return ;
				}
				Intent intent = new Intent(BaoyangCouponListActivity.this, BaoyangCouponDetailsActivity.class);
				Log.i(TAG, "id:"+coupon.getId()) ;
				intent.putExtra("id", coupon.getId()+"");
				// Request code 1000 is the one onActivityResult matches to close this screen.
				startActivityForResult(intent, 1000);	//跳转到详情界面
			}
		});
		
		//查看更多数据的处理
		tv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer text doubles as state: "更多" means another page exists, and any other
				// text means the last page has been reached.
				if("更多".equals(tv_more.getText().toString().trim())){
					Log.i(TAG, "gengduo!!!") ;
					
					// The footer text is hidden while the next page loads; each outcome handled in
					// moreInit's callbacks makes it visible again.
					tv_more_lay.setVisibility(View.GONE);
					
					//更多处理
					moreInit() ;
				}else{
					Util.displayToast(BaoyangCouponListActivity.this, "没有更多数据了");
				}
			}
		});
	}	
	
	// 定位
	public void initlocation() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		// With a 1000 ms scan span, fixes keep arriving about once a second until onDestroy stops
		// the client, which is why count guards the reload.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(){
    	// Fetches page `page` with the current filters and replaces the whole list. It serves the
    	// first load and each filter change, and both of these leave page at 1 beforehand.
    	dialog = Util.createLoadingDialog(this, "请稍候。。。");
    	dialog.show() ;
    	RequestParams params = new RequestParams();
    	params.put("a", "getdraw");
    	params.put("shopid", shopId);
    	params.put("typeid", yewuStr);
    	params.put("order", shaixuanStr);
    	params.put("pageno", ""+page);
    	params.put("pagesize", ""+pageSize);
    	
	    chlient.chlientPost("http://api.couponservice.example/maintenance/coupon.aspx", params, this, new AsyncHttpResponseHandler() {
       		@Override
       		public void onSuccess(String content) {
       			Log.i(TAG,"优惠券列表返回："+content) ;
       			dialogDismiss();
       			// An empty body only shows the no-data text; the footer is left as it was.
       			if(content.length() != 0){
	       			try {
	       				JSONObject aJsonObject = new JSONObject(content);
	       				String status = aJsonObject.optString("status");
	       				String message = aJsonObject.optString("message");	       					
	       				if("200".equals(status)){
	       					totalCount = aJsonObject.optInt("count") ;
	       					
	       					if(null != aJsonObject && !aJsonObject.equals("")){
	       						List<BaoyangCoupon> datas = new ArrayList<BaoyangCoupon>() ;
	       						JSONArray  datalistArray=aJsonObject.optJSONArray("data");
	       						if(datalistArray.length()!=0){
	       							listView.setVisibility(View.VISIBLE);
	       							nodata.setVisibility(View.GONE);
	
	       							for(int i=0; i< datalistArray.length();i++){
	       								JSONObject mJsonObject = datalistArray.getJSONObject(i);
	       								BaoyangCoupon baoyangCoupon = new BaoyangCoupon() ;
	       								baoyangCoupon.setId(mJsonObject.optInt("id")) ;
	       								baoyangCoupon.setBatch_name(mJsonObject.optString("batch_name")) ;
	       								baoyangCoupon.setSave_money(mJsonObject.optString("save_money")) ;
	       								baoyangCoupon.setStock_number(mJsonObject.optInt("stock_number")) ;
	       								baoyangCoupon.setEnd_datetime(mJsonObject.optString("end_datetime")) ;
	       								baoyangCoupon.setTrade(mJsonObject.optInt("trade")) ;
	       								
	       								datas.add(baoyangCoupon) ;
	       							}
	       							
	       							// A fresh adapter drops any rows shown under an earlier
	       							// filter.
	       							baoyangCouponAdapter = new BaoyangCouponAdapter(BaoyangCouponListActivity.this, datas,listView);
	       							listView.setAdapter(baoyangCouponAdapter);
	       							
	       							Log.i(TAG, "页码："+page+" 页量："+pageSize+" 总量："+totalCount) ;
	       							
	       							// Example with pageSize 8 and count 20: page 1 gives 8 < 20,
	       							// so page becomes 2 and 更多 shows. moreInit then loads page 2
	       							// (16 < 20, so page becomes 3) and page 3 (24 >= 20, so it
	       							// stops).
	       							if(page*pageSize >= totalCount){
	       								tv_more_lay.setVisibility(View.VISIBLE);
	       								tv_more.setText("没有更多数据了") ;
	       							}else{
	       								page = page+1 ;
	       								tv_more_lay.setVisibility(View.VISIBLE);
	       								tv_more.setText("更多") ;
	       							}
	       						}else{
	       							// An empty page installs an empty adapter to clear the
	       							// previous rows, and the footer reports that no more data
	       							// exists.
	       							listView.setVisibility(View.GONE);
	       							nodata.setVisibility(View.VISIBLE) ;
	       							baoyangCouponAdapter = new BaoyangCouponAdapter(BaoyangCouponListActivity.this, datas,listView);
	       							listView.setAdapter(baoyangCouponAdapter);
	       							tv_more_lay.setVisibility(View.VISIBLE);
       								tv_more.setText("没有更多数据了") ;
	       						}
	       					}
	       				}else{
	    					// On a non-200 status the server message is shown as a toast, and the
	    					// list is emptied the same way as for an empty page.
	    					Util.displayToast(BaoyangCouponListActivity.this, message);
	    					listView.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE) ;
							List<BaoyangCoupon> datas = new ArrayList<BaoyangCoupon>() ;
							baoyangCouponAdapter = new BaoyangCouponAdapter(BaoyangCouponListActivity.this, datas,listView);
							listView.setAdapter(baoyangCouponAdapter);
							tv_more_lay.setVisibility(View.VISIBLE);
							tv_more.setText("没有更多数据了") ;
	    				}
	       			} catch (JSONException e) {
	    				e.printStackTrace();
	    				Util.displayToast(BaoyangCouponListActivity.this, "数据格式有误!");
	    				dialogDismiss() ;
	    			}
       			}else{
       				listView.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE) ;
       			}
        	  
      	    }
       		

      	    @Override
      	    public void onFailure(Throwable error, String content) {
      	    	dialogDismiss();
      	    	Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
      	    	Util.displayToast(BaoyangCouponListActivity.this, R.string.netNull) ;
      	    	// A network failure on the first load closes the screen, whereas the same failure
      	    	// in moreInit keeps the screen open.
      	    	finish();
      	    }

    	});
	}
	
	/**
	 * 更多数据的请求
	 */
	public void moreInit(){
		// Requests the page named by `page` with the same filters and shop, then appends its rows
		// to the existing adapter instead of replacing it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
    	dialog.show() ;
    	RequestParams params = new RequestParams();
    	params.put("a", "getdraw");
    	params.put("shopid", shopId);
    	params.put("typeid", yewuStr);
    	params.put("order", shaixuanStr);
    	params.put("pageno", ""+page);
    	params.put("pagesize", ""+pageSize);
    	
	    chlient.chlientPost("http://api.couponservice.example/maintenance/coupon.aspx", params, this, new AsyncHttpResponseHandler() {
       		@Override
       		public void onSuccess(String content) {
       			Log.i(TAG,"更多优惠券列表返回："+content) ;
       			dialogDismiss();
	       			// Unlike initData, there is no empty-body check here; an empty string fails
	       			// JSON parsing and ends up in the catch block.
	       			try {
	       				JSONObject aJsonObject = new JSONObject(content);
	       				String status = aJsonObject.optString("status");
	       				String message = aJsonObject.optString("message");	       					
	       				if("200".equals(status)){
	       					totalCount = aJsonObject.optInt("count") ;
	       					if(null != aJsonObject && !aJsonObject.equals("")){
	       						List<BaoyangCoupon> datas = new ArrayList<BaoyangCoupon>() ;
	       						JSONArray  datalistArray=aJsonObject.optJSONArray("data");
	       						if(datalistArray.length()!=0){
	       							listView.setVisibility(View.VISIBLE);
	       							nodata.setVisibility(View.GONE);
	
	       							for(int i=0; i< datalistArray.length();i++){
	       								JSONObject mJsonObject = datalistArray.getJSONObject(i);
	       								BaoyangCoupon baoyangCoupon = new BaoyangCoupon() ;
	       								baoyangCoupon.setId(mJsonObject.optInt("id")) ;
	       								baoyangCoupon.setBatch_name(mJsonObject.optString("batch_name")) ;
	       								baoyangCoupon.setSave_money(mJsonObject.optString("save_money")) ;
	       								baoyangCoupon.setStock_number(mJsonObject.optInt("stock_number")) ;
	       								baoyangCoupon.setEnd_datetime(mJsonObject.optString("end_datetime")) ;
	       								baoyangCoupon.setTrade(mJsonObject.optInt("trade")) ;
	       								
	       								// Rows are appended to the adapter built by initData, so
	       								// earlier pages stay in the list.
	       								baoyangCouponAdapter.add(baoyangCoupon) ;
	       							}
	       							
	       							// Setting the adapter again returns the list to the top, which
	       							// is why setSelection is called afterwards in both branches.
	       							listView.setAdapter(baoyangCouponAdapter);
	       							
	       							Log.i(TAG, "页码："+page+" 页量："+pageSize+" 总量："+totalCount) ;
	       							// This value is computed before page is advanced. Loading page
	       							// 2 with pageSize 8 gives (2-1)*8-1 = 7, the last row of page
	       							// 1, so the view lands just above the new rows.
	       							int position = (page-1)*pageSize-1 ;
	       							
	       							if(page*pageSize >= totalCount){
	       								tv_more_lay.setVisibility(View.VISIBLE);
	       								tv_more.setText("没有更多数据了") ;
	       								listView.setSelection(position);	//跳转到position位置
	       							}else{
	       								page = page+1 ;
	       								tv_more_lay.setVisibility(View.VISIBLE);
	       								tv_more.setText("更多") ;
	       								listView.setSelection(position);	//跳转到position位置
	       							}
	       						}else{
	       							listView.setVisibility(View.GONE);
	       							nodata.setVisibility(View.VISIBLE) ;
	       							baoyangCouponAdapter = new BaoyangCouponAdapter(BaoyangCouponListActivity.this, datas,listView);
	       							listView.setAdapter(baoyangCouponAdapter);
	       							tv_more_lay.setVisibility(View.VISIBLE);
       								tv_more.setText("没有更多数据了") ;
	       						}
	       					}
	       				}else{
	    					// On a non-200 status the existing rows and page are kept; the footer
	    					// is shown again so the user can retry.
	    					Util.displayToast(BaoyangCouponListActivity.this, message);
	    					tv_more_lay.setVisibility(View.VISIBLE);
	    				}
	       			} catch (JSONException e) {
	    				e.printStackTrace();
	    				Util.displayToast(BaoyangCouponListActivity.this, "数据格式有误!");
	    				dialogDismiss() ;
	    				tv_more_lay.setVisibility(View.VISIBLE);
	    			}
      	    }

      	    @Override
      	    public void onFailure(Throwable error, String content) {
      	    	dialogDismiss();
      	    	Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
      	    	Util.displayToast(BaoyangCouponListActivity.this, R.string.netNull) ;
      	    	// The screen stays open and the footer is restored, so tapping 更多 repeats the same
      	    	// page.
      	    	tv_more_lay.setVisibility(View.VISIBLE);
      	    }

    	});
	}
	
	/**
	 * 初始化view
	 */
	public void initView(){
		// Binds the title bar, the list with its footer, the two filter buttons and the main
		// layout that the popups use for their size.
		panel_top = (View)findViewById(R.id.coupon_list_panel_top);
		left_button = (Button)panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		
		right_button = (Button)panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		
		top_title = (TextView)panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("保养优惠券列表");
		
		//listview
		listView = (ListView)findViewById(R.id.coupon_list_listview);
		list_footer = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView)list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout)list_footer.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout)list_footer.findViewById(R.id.mc_wl_ft_tv);
		// The footer is added before initData first sets an adapter, which older platform versions
		// require for footers to appear.
		listView.addFooterView(list_footer);
		
		nodata = (TextView)findViewById(R.id.coupon_list_nodata_text) ;
		
		btnPaixu = (Button)findViewById(R.id.baoyang_coupon_list_btn_px);
		btnType = (Button)findViewById(R.id.baoyang_coupon_list_btn_lx) ;
		// 布局
		reLayout = (RelativeLayout) findViewById(R.id.baoyang_coupon_list_lay_main);
	}
	
	/**
	 * Click handler with a View parameter that is not registered anywhere in this class; it opens
	 * the sort-order popup under btnPaixu, sized from the main layout.
	 */
	public void yewuleixing(View view) {
		showPopShaixuan(reLayout.getWidth(), reLayout.getHeight());
	}
	
	/**
	 * Click handler with a View parameter that is not registered in this class; it opens the
	 * business-type popup under btnType.
	 */
	public void type(View view) {
		showPopType(reLayout.getWidth(), reLayout.getHeight());
	}
	
	/**
	 * Sort labels and the order values sent for them, paired by array index.
	 */
	private String[] shaixuan = {"发布最新","即将到期","认领最多"} ;
	private String[] shaixuanzhi = {"0","1","2"} ;
	
	public void showPopShaixuan(int parentWidth, int parentHeight) {
		// 筛选框
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		// 利用布局文件初始化popupWindow
		popSelectList = (ListView) shaixuanLayout.findViewById(R.id.pop_select_listview);
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		for (int i = 0; i < shaixuan.length; i++) {
			IdAndText idAndText = new IdAndText();
			idAndText.setId(shaixuanzhi[i]);
			idAndText.setText(shaixuan[i]);
			idAndText.setTypeId(""+i);
			cityLList.add(idAndText);
		}

		CityQuyulistAdapter city = new CityQuyulistAdapter(BaoyangCouponListActivity.this, cityLList, true);
		popSelectList.setAdapter(city);
		// The popup is as wide as the main layout and half its height, and it is focusable. Giving
		// it a background drawable lets touches outside the popup dismiss it.
		mPopWin = new PopupWindow(shaixuanLayout, parentWidth, parentHeight / 2, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());

		mPopWin.showAsDropDown(btnPaixu, 5, 1);
		mPopWin.update();
		popSelectList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				IdAndText idAndText=(IdAndText) arg0.getItemAtPosition(arg2);
				Log.i(TAG, "id:"+idAndText.getId()+",text:"+idAndText.getText());
				// Page is reset so the reload starts from page one with the new order; initData
				// then replaces the list rows.
				page = 1 ;
				shaixuanStr = idAndText.getId();
				shaixuanLayout.setVisibility(View.GONE);
				btnPaixu.setText(idAndText.getText());
				closePopWin();
				initData() ;
			}
		});
	}
	
	
	/**
	 * Business-type labels and the typeid values sent for them, paired by array index.
	 */
	private String[] type = {"保养", "维修", "保险", "其他"} ; 
	private String[] typeZhi = {"1","2","3","4"} ;
	
	public void showPopType(int parentWidth, int parentHeight) {
		// 筛选框
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		// 利用布局文件初始化popupWindow
		popSelectList = (ListView) shaixuanLayout.findViewById(R.id.pop_select_listview);
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		for (int i = 0; i < type.length; i++) {
			IdAndText idAndText = new IdAndText();
			idAndText.setId(typeZhi[i]);
			idAndText.setText(type[i]);
			idAndText.setTypeId(""+i);
			cityLList.add(idAndText);
		}

		CityQuyulistAdapter city = new CityQuyulistAdapter(BaoyangCouponListActivity.this, cityLList, true);
		popSelectList.setAdapter(city);
		mPopWin = new PopupWindow(shaixuanLayout, parentWidth, parentHeight / 2, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());

		mPopWin.showAsDropDown(btnType, 5, 1);
		mPopWin.update();
		popSelectList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				IdAndText idAndText=(IdAndText) arg0.getItemAtPosition(arg2);
				Log.i(TAG, "id:"+idAndText.getId()+",text:"+idAndText.getText());
				// Page is reset so the newly chosen type is fetched from page one; initData
				// replaces the current rows.
				page = 1 ;
				yewuStr = idAndText.getId();
				shaixuanLayout.setVisibility(View.GONE);
				btnType.setText(idAndText.getText());
				closePopWin();
				initData() ;
			}
		});
	}
	
	/**
	 * 监听器
	 */
	private OnClickListener clickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only the back button is handled, since right_button is hidden in initView.
			switch(v.getId()){
				case R.id.btn_top_left:
					//返回上一个页面
					finish() ;
					break;
			}
		}
	};
	
	//隐藏等待框
	public void dialogDismiss(){
		// The guard makes repeated calls harmless, such as the one in a catch block after
		// onSuccess has already dismissed the dialog.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss() ;
		}
	}
	
	
	//下面的代码是统计软件的代码
	@Override
	protected void onPause() {
		super.onPause();
		Log.w(TAG, "onPause()") ;
		// Forwards pause and resume to the statistics service so it can measure time spent on this
		// screen.
		StatService.onPause(this);	//统计软件
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "OnResume()") ;
		StatService.onResume(this);	//统计软件
	}	
	
	//实现地图定位类
	public class MyLocationListenner implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null){
				return ;
			}
			if (location != null) {
				String strLog = String.format("您当前的位置:\r\n经度:%f\r\n纬度:%f",
						location.getLongitude(), location.getLatitude());
				// Latitude and longitude are stored on every fix; only the first fix also triggers
				// a data load.
				longitude = location.getLongitude() ;
				latitude = location.getLatitude() ;
				
				if(count == 1){		//只在第一次定位时加载数据
					initData();
					count = 2 ;
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {}
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends the repeating fixes, so the listener does not fire after the
		// screen is destroyed.
		if (mLocClient != null){
			mLocClient.stop();
		}
		super.onDestroy();
	}
	
	private void closePopWin() {
		// Dismisses only a popup that is still showing; it is called after each filter choice,
		// before the reload starts.
		if(mPopWin != null && mPopWin.isShowing()){
			mPopWin.dismiss() ;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode) ;
		// When the detail screen returns 1000 for request 1000, the same code is passed back to
		// this screen's caller and this list closes too. Any other result leaves the list as it
		// is.
		if(1000==requestCode && 1000==resultCode){
			setResult(1000, null) ;
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
}
