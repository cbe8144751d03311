/*
 * Runs the app's home screen. On creation it copies bundled image assets to external storage,
 * builds the title bar, and fires several asynchronous POST requests whose JSON replies are either
 * cached in SharedPreferences or parsed into numbered ad-slot fields. A banner carousel is fed
 * from three parallel lists of picture, title and link, which addGg rebuilds from the cached
 * "guangGao" reply on create, on every resume and when the fresh reply arrives. Each feature
 * handler launches its screen and, when its slot's show flag is 1, also opens a WebActivity with
 * that slot's url and overdue value. Login state comes from CansTantString.LOGINFLAG plus the
 * "login" preferences reread by getUserInfo, and pressing back twice within two seconds kills the
 * process.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

public class MainNewActivity extends Activity{
	/**
	 * Reloaded from the "login" preferences by getUserInfo and appended as a query parameter to
	 * the one-yuan wash link and to banner links flagged usidflag "true".
	 */
	private String userid="";
	private static final String TAG = "MainNewActivity";
	public Dialog dialog;
	/***定位*/
	double longitude = 0;
	double latitude;
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	/**
	 * Raw text of the last successful initJzx reply.
	 */
	private String jzxData="";
	/**
	 * Ad slot fields: initJzx fills urlN, overdueN and isShowN from the reply entry whose ID
	 * equals N, and the click handlers below read them.
	 */
	private String url0;
	private int  overdue0;
	private String url1;
	private int  overdue1;
	private String url2;
	private int  overdue2;
	private String url3;
	private int  overdue3;
	private String url4;
	private int  overdue4;
	private String url5;
	private int  overdue5;
	private String url6;
	private int  overdue6;
	private String url7;
	private int  overdue7;
	private String url8;
	private int  overdue8;
	/**
	 * Slot 9 starts explicitly empty and hidden; the other slots rely on Java's defaults of null
	 * and 0 until initJzx fills them.
	 */
	private String url9="";
	private int  overdue9=0;
	/** 1显示、0不显示 */
	private int isShow0;
	/**
	 * A slot's ad is opened only when its value is exactly 1, so the default 0 before any reply
	 * keeps every ad closed.
	 */
	private int isShow1;
	private int isShow2;
	private int isShow3;
	private int isShow4;
	private int isShow5;
	private int isShow6;
	private int isShow7;
	private int isShow8;
	private int isShow9=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_new);
		// Runs synchronously on the main thread before any view is set up; see CopyAssets for how
		// folders and existing files are handled.
		CopyAssets("img", Environment
				.getExternalStorageDirectory().getAbsolutePath()+"/weizhang/");
		initView();
		// These three requests return asynchronously, so the ad slots and cached city and price
		// data are not ready when onCreate finishes.
		initJzx();
		initCityData();
		initPriceData();
		scrollImage = (ScrollImage)findViewById(R.id.simage);
		listpic = new ArrayList<String>();
		listTitle=new ArrayList<String>();
		listUrl=new ArrayList<String>();
		// Seeds one empty entry so the carousel and the click listener have a valid position 0
		// before any ad data exists; the title and url loops size themselves from listpic so all
		// three lists stay the same length.
		for (int i = 0; i < 1; i++) {
			listpic.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listTitle.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listUrl.add("");
		}
		scrollImage.setBitmapList(listpic,listTitle);
		// 3000 is the same value addGg passes each time it restarts the carousel.
		scrollImage.start(3000);	
		//请求缓存数据
		SharedPreferences shp = getSharedPreferences("cache", MODE_PRIVATE);
		String data = shp.getString("guangGao", "");//如果没有缓存数据则以空数据字符串为参
		Log.i(TAG, "公告缓存："+data);
		// Shows the last cached banner reply at once, so the carousel has real content before the
		// network answers.
		if(!"".equals(data)&&data!=null){
			addGg(data);
		}
		initGuangGao();

		scrollImage.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int position = scrollImage.getPosition();
				Log.d("scrollImage.getHeight()", scrollImage.getHeight() + "");
				Log.d("position", (position + 1)+"");
				// Both title and url must be non-empty, so the placeholder entry ignores taps;
				// indexing relies on listTitle and listUrl being at least as long as the
				// carousel's list.
				if(!"".equals(listTitle.get(position))&&!"".equals(listUrl.get(position))){
					Intent ldintent = new Intent(MainNewActivity.this,
							PublicMainWebActivity.class);
					ldintent.putExtra("title", listTitle.get(position));
					ldintent.putExtra("url", listUrl.get(position));
					startActivity(ldintent);
				}
			}
		});

		// Needs right_button, which initView has already found.
		setRightBtnText();
	}


	/** 一元洗车 **/
	public void yyxcClick(View view){
		// Uses whatever userid the last getUserInfo call loaded, which is empty when no user is
		// stored.
		Intent yyxIntent = new Intent(MainNewActivity.this, PublicMainWebActivity.class);
		yyxIntent.putExtra("title", "1元洗车");
		yyxIntent.putExtra("url", "http://www.portal.example:8086/OneYuanWash/appindex.html?userid="+userid);
		startActivity(yyxIntent);
	}
	/** 超值洗车 **/
	public void cxyhClick(View view){
		// cxyhClick and mryhClick open the same WashMainActivity and differ only in typeId, "1"
		// here and "0" in mryhClick.
		Intent baoyangIntent=new Intent(MainNewActivity.this, WashMainActivity.class);
		baoyangIntent.putExtra("typeId", "1");
		startActivity(baoyangIntent);
	}


	/** 每日优惠 **/
	public void mryhClick(View view){
		Intent baoyangIntent=new Intent(MainNewActivity.this,WashMainActivity.class);
		baoyangIntent.putExtra("typeId", "0");
		startActivity(baoyangIntent);
	}


	public void initGuangGao(){
		// Posts fixed pid and phonekind values; the reply is cached before parsing so later
		// creates and resumes can redraw the banner without the network.
		RequestParams params = new RequestParams();
		params.put("pid", "1001");
		params.put("phonekind", "1");
		chlient.chlientPost(
				"http://www.mainsite.example:8080/hnxrsms/getguangao", params,
				MainNewActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						Log.i(TAG, "广告数据："+json);
						//缓存数据
						SharedPreferences myPre = getSharedPreferences("cache",
								MODE_PRIVATE);
						Editor e = myPre.edit();
						e.putString("guangGao", json);
						e.commit();
						addGg(json);
					}

					@Override
					public void onFailure(Throwable e, String s) {
						// On failure nothing changes, so the carousel keeps its cached or
						// placeholder content.
						Log.e(TAG, "111服务器连接失败!" + e.toString() + "###" + s);
					}

				});
	}
	/**
	 * Rereads user info first so the userid appended to flagged links is current. optString turns
	 * a numeric 200 into "200" as well, so either form of status matches; any other status or a
	 * JSONException leaves the lists and carousel untouched.
	 */
	public void addGg(String json){
		getUserInfo();
		try {
			JSONObject jsonobjec =  new JSONObject(json);
			String status = jsonobjec.optString("status");
			if("200".equals(status)){
				JSONArray jsonarry=jsonobjec.optJSONArray("data");

				// The three lists are replaced with new ones and filled index by index, so
				// position i of each describes the same entry. Example: g_url "a", usidflag "true"
				// and userid "7" give the link "a?userid=7"; an entry without a title gets "" and
				// is ignored on tap.
				if(jsonarry.length()!=0){
					listpic=new ArrayList<String>();
					listTitle=new ArrayList<String>();
					listUrl=new ArrayList<String>();
					for(int i=0;i<jsonarry.length();i++){
						JSONObject jsonc=jsonarry.getJSONObject(i);
						listpic.add(jsonc.optString("l_picurl"));
						//是否给Url添加userid标记
						String usid_flag=jsonc.optString("usidflag");
						if("true".equals(usid_flag)){
							listUrl.add(jsonc.optString("g_url")+"?userid="+userid);
						}else{
							listUrl.add(jsonc.optString("g_url"));
						}
						listTitle.add(jsonc.optString("title"));
					}
					// The carousel is stopped before its list is swapped and restarted with the
					// new one.
					scrollImage.stop();
					scrollImage.setBitmapList(listpic,listTitle);
					scrollImage.start(3000);

				}else{
					// An empty data array puts back the single empty placeholder, so the banner
					// shows nothing clickable.
					listpic=new ArrayList<String>();
					listTitle=new ArrayList<String>();
					listUrl=new ArrayList<String>();
					for (int i = 0; i < 1; i++) {
						listpic.add("");
						listTitle.add("");
						listUrl.add("");
					}
					scrollImage.stop();
					scrollImage.setBitmapList(listpic,listTitle);
					scrollImage.start(3000);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shared by both title-bar buttons; user info is reloaded before dispatching. The left button
	 * opens messages when logged in, otherwise the login screen.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			getUserInfo();
			switch (v.getId()) {
				case R.id.btn_top_left:
					if(CansTantString.LOGINFLAG){
						Intent intent = new Intent(MainNewActivity.this, NewMsgActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(MainNewActivity.this, LoginActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.btn_top_right:
					rightBtnClick();
					break;
				default:
					break;
			}
		}
	};
	ScrollImage scrollImage;
	/**
	 * The carousel lists are replaced wholesale by addGg rather than edited in place.
	 */
	List<String>listpic;
	List<String>listTitle;
	/**
	 * Both title-bar buttons live inside the top panel and share clickListener; the right button's
	 * label is set separately by setRightBtnText.
	 */
	private void initView() {
		getUserInfo();
		top_panel = findViewById(R.id.main_new_panel_top);

		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setOnClickListener(clickListener);
		Log.i(TAG, "登录状态:"+CansTantString.LOGINFLAG);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("车主宝贝");
		left_button.setText("消息");
	}
	/** 加载幸运刮数据 **/
	public void initJzx() {
		// On success the raw reply goes to jzxData and, for status 200, each entry's Url, Overdue
		// and IsShow are copied into the slot matching its ID. IDs outside 0 to 9 are skipped, and
		// a later entry with the same ID overwrites an earlier one.
		RequestParams params = new RequestParams();
		params.put("a", "hunt");
		chlient.chlientPost("http://api.portal.example/ad/ClientLucky.asmx/GetAll", params,
				MainNewActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						Log.i(TAG, "加载项："+json);
						jzxData = json;
						try {
							JSONObject jsonobjec =  new JSONObject(jzxData);
							// optInt yields 0 for a missing or non-numeric status, so such replies
							// are skipped.
							int status = jsonobjec.optInt("status");
							if(200==status) {
								JSONArray jsonArry=jsonobjec.optJSONArray("data");
								if(jsonArry.length()!=0){
									for(int i=0;i<jsonArry.length();i++){
										JSONObject jsonc=jsonArry.getJSONObject(i);
										// optInt returns 0 when ID is absent, so an entry without
										// an ID fills slot 0. Slot 0 is the only one acted on when
										// the reply arrives: with IsShow 1 its page opens
										// immediately.
										if(jsonc.optInt("ID")==0){
											url0 = jsonc.optString("Url");
											overdue0 = jsonc.optInt("Overdue");
											isShow0 = jsonc.optInt("IsShow");
											if(isShow0 == 1){
												Intent intentl = new Intent(MainNewActivity.this, WebActivity.class);
												intentl.putExtra("url", url0);
												intentl.putExtra("overdue", overdue0);
												startActivity(intentl);
											}
										}else if(1==jsonc.optInt("ID")){
											url1 = jsonc.optString("Url");
											overdue1 = jsonc.optInt("Overdue");
											isShow1 = jsonc.optInt("IsShow");
										}else if(2==jsonc.optInt("ID")){
											url2 = jsonc.optString("Url");
											overdue2 = jsonc.optInt("Overdue");
											isShow2 = jsonc.optInt("IsShow");
										}else if(3==jsonc.optInt("ID")){
											url3 = jsonc.optString("Url");
											overdue3 = jsonc.optInt("Overdue");
											isShow3 = jsonc.optInt("IsShow");
										}else if(4==jsonc.optInt("ID")){
											url4 = jsonc.optString("Url");
											overdue4 = jsonc.optInt("Overdue");
											isShow4 = jsonc.optInt("IsShow");
										}else if(5==jsonc.optInt("ID")){
											url5 = jsonc.optString("Url");
											overdue5 = jsonc.optInt("Overdue");
											isShow5 = jsonc.optInt("IsShow");
										}else if(6==jsonc.optInt("ID")){
											url6 = jsonc.optString("Url");
											overdue6 = jsonc.optInt("Overdue");
											isShow6 = jsonc.optInt("IsShow");
										}else if(7==jsonc.optInt("ID")){
											url7 = jsonc.optString("Url");
											overdue7 = jsonc.optInt("Overdue");
											isShow7 = jsonc.optInt("IsShow");
										}else if(8==jsonc.optInt("ID")){
											url8 = jsonc.optString("Url");
											overdue8 = jsonc.optInt("Overdue");
											isShow8 = jsonc.optInt("IsShow");
										}
										else if(9==jsonc.optInt("ID")){
											url9 = jsonc.optString("Url");
											overdue9 = jsonc.optInt("Overdue");
											isShow9 = jsonc.optInt("IsShow");
										}

									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable e, String s) {
						// On failure every slot keeps its default, so no ad pages open from the
						// button handlers.
						Log.e(TAG, "服务器连接失败!" + e.toString() + "###" + s);
					}
				});
	}
	/** 获取轮询网址 **/
	List<String> listUrl = null ;
	/** 违章查询 **/
	public void weizhangchaxun(View v){
		// Goes to the violation query only when logged in, otherwise to login. The slot 1 check
		// runs either way, so the ad is started after whichever screen was chosen.
		if(CansTantString.LOGINFLAG){
			Intent intent=new Intent(MainNewActivity.this,CarMainActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(MainNewActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		//判断是否开启广告
		if(isShow1 == 1){
			Intent intent = new Intent(MainNewActivity.this, WebActivity.class);
			intent.putExtra("url", url1);
			intent.putExtra("overdue", overdue1);
			startActivity(intent);
		}
	}

	/** 路况播报 **/
	public void lukuangbobao(View v){
		// Opens a fixed traffic report page with no login check; slot 2 follows.
		Intent intent = new Intent(MainNewActivity.this, PublicWebActivity.class);
		intent.putExtra("url", "http://203.0.113.10:8082/highway/highway.jsp");
		intent.putExtra("title", "路况播报");
		startActivity(intent);

		//判断是否开启广告
		if(isShow2 == 1){
			Intent adIntent = new Intent(MainNewActivity.this, WebActivity.class);
			adIntent.putExtra("url", url2);
			adIntent.putExtra("overdue", overdue2);
			startActivity(adIntent);
		}
	}

	/** 特价洗车 **/
	public void tejiaxiche(View v){
		// The only feature handler here without an ad slot.
		Intent intent = new Intent(MainNewActivity.this, WashCarListActivity.class);
		startActivity(intent);
	}



	/** 保养优惠 **/
	public void baoyangyouhui(View v){
		Intent baoyangIntent=new Intent(MainNewActivity.this,BaoyangFabuActivity.class);
		startActivity(baoyangIntent);

		//判断是否开启广告
		if(isShow4 == 1){
			Intent intent = new Intent(MainNewActivity.this, WebActivity.class);
			intent.putExtra("url", url4);
			intent.putExtra("overdue", overdue4);
			startActivity(intent);
		}
	}
	/**
	 * 一键救援
	 * @param v
	 */
	public void yijianjiuyuan(View v){
		// The "jiuyuanflag" boolean defaults to false, so users go to brand selection until that
		// flag has been stored as true, and to the rescue list after.
		boolean jiuyuanflag = getSharedPreferences("jiuyuan",MODE_PRIVATE).getBoolean("jiuyuanflag", false);
		if(jiuyuanflag){
			Intent intent = new Intent(MainNewActivity.this, JiuYuanListActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(MainNewActivity.this, JiuYuanSelectBrandActivity.class);
			startActivity(intent);
		}

		//判断是否开启广告
		if(isShow5 == 1){
			Intent intent = new Intent(MainNewActivity.this, WebActivity.class);
			intent.putExtra("url", url5);
			intent.putExtra("overdue", overdue5);
			startActivity(intent);
		}
	}
	/**
	 * 返现机票
	 * @param v
	 */
	public void fanxianjipiao(View v){
		// Slot 6 is checked after the shake screen is started.
		Intent intent=new Intent(MainNewActivity.this,ShakeActivity.class);
		startActivity(intent);

		//判断是否开启广告
		if(isShow6 == 1){
			Intent adIntent = new Intent(MainNewActivity.this, WebActivity.class);
			adIntent.putExtra("url", url6);
			adIntent.putExtra("overdue", overdue6);
			startActivity(adIntent);
		}
	}
	/**酒店
	 * @param v*/
	public void jiudian(View v){
		// Slot 7 is checked after the lottery screen is started.
		Intent intent=new Intent(MainNewActivity.this,LotteryActivity.class);
		startActivity(intent);

		//判断是否开启广告
		if(isShow7 == 1){
			Intent adIntent = new Intent(MainNewActivity.this, WebActivity.class);
			adIntent.putExtra("url", url7);
			adIntent.putExtra("overdue", overdue7);
			startActivity(adIntent);
		}
	}
	/**
	 * 车主社区
	 * @param v
	 */
	public void qungoushequ(View v){
		getUserInfo();
		Intent intent;
		// Any empty stored phone or password, or a cleared LOGINFLAG, sends the user to login;
		// otherwise the stored phone number becomes a path segment of the community URL.
		if(("".equals(mobilee)||mobilee.length()==0||"".equals(pwddd)||pwddd.length()==0)||!CansTantString.LOGINFLAG){
			Log.i(TAG, "nonononononono");
			 intent=new Intent(MainNewActivity.this,LoginActivity.class);
			startActivity(intent);
		}else{
			Log.i(TAG, "yesyesyesyesyes");
			 intent=new Intent(MainNewActivity.this,PublicNotitleWebActivity.class);
			intent.putExtra("url", "http://shop.portal.example/a/sl2/"+mobilee+"/p^");
			intent.putExtra("flag", true);
			startActivity(intent);
		}

		//判断是否开启广告
		if(isShow8 == 1){
			intent = new Intent(MainNewActivity.this, WebActivity.class);
			intent.putExtra("url", url8);
			intent.putExtra("overdue", overdue8);
			startActivity(intent);
		}
	}

	/**
	 * 私密挪车
	 * @param v
	 */
	public void siminuoche(View v){
		// This local url2 shadows the slot 2 field of the same name; the ad below uses url9 and is
		// unaffected.
		String url2="http://app.portal.example/movecarapp/home/index";
		Intent intent=new Intent(MainNewActivity.this,PublicWebActivity.class);
		intent.putExtra("url", url2);
		intent.putExtra("flag", true);
		startActivity(intent);

		//判断是否开启广告
		if(isShow9 == 1){
			intent = new Intent(MainNewActivity.this, WebActivity.class);
			intent.putExtra("url", url9);
			intent.putExtra("overdue", overdue9);
			startActivity(intent);
		}
	}

	/**
	 * Caches the raw region list under "citydata" in the "data" preferences without parsing it; on
	 * failure any earlier cached value stays.
	 */
	public void initCityData() {
		RequestParams params = new RequestParams();
		params.put("allRegion", "1");
		chlient.chlientPost("http://app.portal.example/api/region/list", params,
				MainNewActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						Log.i(TAG, "city："+json);
						//城市数据缓存json
						SharedPreferences myPre = getSharedPreferences("data",
								MODE_PRIVATE);
						Editor e = myPre.edit();
						e.putString("citydata", json);
						e.commit();
					}

					@Override
					public void onFailure(Throwable e, String s) {
						Log.e(TAG, "22服务器连接失败!" + e.toString() + "###" + s);
					}

				});
	}
	/**
	 * Sends no parameters and caches the raw reply under "pricedata" in the same "data"
	 * preferences.
	 */
	public void initPriceData() {
		RequestParams params = new RequestParams();
		chlient.chlientPost("http://app.portal.example/carapi/price/list", params,
				MainNewActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						Log.i(TAG, "price："+json);
						//价格数据缓存json
						SharedPreferences myPre = getSharedPreferences("data",
								MODE_PRIVATE);
						Editor e = myPre.edit();
						e.putString("pricedata", json);
						e.commit();
					}

					@Override
					public void onFailure(Throwable e, String s) {
						Log.e(TAG, "22服务器连接失败!" + e.toString() + "###" + s);
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only refreshes the cached user fields; the result itself is not examined.
		Log.i("MainNewActivity", "requestCode:"+requestCode+"  resultCode:"+resultCode);
		getUserInfo();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the statistics call in onResume.
		StatService.onPause(MainNewActivity.this);
		// Refreshes the label so it matches LOGINFLAG as other screens take over.
		setRightBtnText();
		Log.i(TAG, "onPause()");
	}

	/**
	 * Label depends only on the static LOGINFLAG, not on the stored preferences.
	 */
	public void setRightBtnText() {
		//判断登录状态
		if(CansTantString.LOGINFLAG){
			//已登录
			right_button.setText("安全退出");
		}else{
			//未登录
			right_button.setText("注册/登陆");
		}
	}
	public void rightBtnClick(){
		if(CansTantString.LOGINFLAG){
			right_button.setText("安全退出");
			// The dialog is kept in a field because both anonymous button listeners dismiss it
			// through that field.
			dialog = Util.showDialog(MainNewActivity.this,
					"提示", "确认退出当前账号？", "确定", "取消", false,
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							//清除验证信息
							SharedPreferences CookiePrefs = getSharedPreferences("CookiePrefsFile", MODE_PRIVATE);
							SharedPreferences.Editor editor = CookiePrefs.edit();
							// Clears every entry in the cookie preferences; in "login" only the
							// success info and password are blanked, so phone and userid stay
							// stored.
							editor.clear();
							editor.commit();

							SharedPreferences mypre = getSharedPreferences(
									"login", MODE_PRIVATE);
							Editor editorl = mypre.edit();
							editorl.putString("loginsuccessinfo", "");
							editorl.putString("pwd", "");
							editorl.commit();
							// logOut reads the current push token before the push registration is
							// reset just below, so the sign-out request carries the token used
							// while logged in.
							logOut();
							XGPushManager.unregisterPush(MainNewActivity.this);
							XGPushManager.registerPush(MainNewActivity.this);
							// Cleared only after the stored credentials are blanked; the next
							// setRightBtnText then shows the register or login label.
							CansTantString.LOGINFLAG=false;
							Intent loginIntent = new Intent();
							loginIntent
									.setClass(MainNewActivity.this, LoginActivity.class);
							MainNewActivity.this.startActivity(loginIntent);
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}else{
			Intent loginIntent = new Intent(MainNewActivity.this,LoginActivity.class);
			startActivity(loginIntent);
		}
	}


	public void logOut(){
		getUserInfo();
		RequestParams params = new RequestParams();
		params.put("type", "1");
		// The token is fetched at call time, synchronously, before the request is queued.
		String str_token = XGPushConfig.getToken(this);
		Log.i(TAG, "str_token:"+str_token);
		params.put("pushToken", str_token);
		chlient.chlientPost("http://app.portal.example/api/user/signOut",
				params, MainNewActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						Log.i(TAG, "logOut:" + json);
					}

					// The reply is only logged and failures are ignored, so local logout never
					// waits on or depends on the server.
					@Override
					public void onFailure(Throwable e, String s) {
					}
				});
	}
	/**
	 * Copies of the "login" preferences that are only current after getUserInfo, which is why
	 * handlers reading them call it first.
	 */
	private String mobilee;private String pwddd;
	private String loginsuccessinfo;
	@Override
	protected void onResume() {
		super.onResume();
		setRightBtnText();
		//请求缓存数据
		SharedPreferences shp = getSharedPreferences("cache", MODE_PRIVATE);
		String data = shp.getString("guangGao", "");//如果没有缓存数据则以空数据字符串为参
		// Redraws the banner from the cached reply on every return, picking up a reply cached
		// while away; no new request is sent. At launch this runs right after onCreate, so the
		// cache is parsed twice.
		if(!"".equals(data)&&data!=null){
			addGg(data);
		}
		Log.i(TAG, "onResume()");
		StatService.onResume(MainNewActivity.this);
	}

	public void getUserInfo(){
		// Every value defaults to an empty string when its key is absent.
		SharedPreferences prefslogin = getSharedPreferences("login", MODE_PRIVATE);
		mobilee = prefslogin.getString("phone", "");
		pwddd = prefslogin.getString("pwd", "");
		userid = prefslogin.getString("userid", "");// 用户编号
		loginsuccessinfo = prefslogin.getString("loginsuccessinfo", "");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is consumed here, returning true, and handled by pressAgainExit; every other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	Exit exit = new Exit();

	private void pressAgainExit() {
		// First press shows a toast and arms the flag for 2 seconds; a second press inside that
		// window finishes the activity and kills this process. Example: presses at 0 s and 1.5 s
		// exit, while presses at 0 s and 2.5 s only re-arm.
		if (exit.isExit()) {
			finish();
			finish();
			// 杀死该应用进程
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			exit();
		} else {
			Util.displayToast(this, "再按一次退出程序");
			exit.doExitInOneSecond();
		}

	}

	private void exit() {
		ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		actMgr.restartPackage(getPackageName());
	}
	public void clearUserInfo() {
		// Blanks phone, password and success info but leaves userid in place.
		SharedPreferences mypre = getSharedPreferences("login", MODE_PRIVATE);
		Editor editor = mypre.edit();
		editor.putString("loginsuccessinfo", "");
		editor.putString("phone", "");
		editor.putString("pwd", "");
		editor.commit();
	}

	/**
	 * 自定义退出的类
	 */
	class Exit {
		/**
		 * volatile because it is reset on a background HandlerThread and read on the main thread.
		 */
		private volatile boolean isExit = false;
		private Runnable task = new Runnable() {

			@Override
			public void run() {
				isExit = false;
			}
		};

		/**
		 * Sets the flag, then starts a fresh HandlerThread that resets it after 2000 ms and quits
		 * itself, so each call leaves no thread running afterwards.
		 */
		public void doExitInOneSecond() {
			isExit = true;
			final HandlerThread thread = new HandlerThread("doTask");
			thread.start();
			Handler handler = new Handler(thread.getLooper());
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					task.run();
					thread.quit();
				}
			}, 2000);
		}

		public boolean isExit() {
			return isExit;
		}

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}

	/**
	 * Copies an asset folder tree into dir, recursing into entries whose names contain no dot and
	 * overwriting existing files on every call. Example: from "img", entry "icons" recurses as
	 * ("img/icons", dir + "icons/"), while "a.png" is written to dir/a.png. A failed listing
	 * returns silently and a failed mkdirs is only logged.
	 */
	private void CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			files = getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists())

		{
			if (!mWorkingPath.mkdirs())

			{
				Log.e("--CopyAssets--", "cannot create directory.");
			}
		}
		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// we make sure file name not contains '.' to be a folder.
				if (!fileName.contains(".")) {
					// An empty assetDir means the asset root, so no leading slash is added to the
					// child path.
					if (0 == assetDir.length()) {
						CopyAssets(fileName, dir + fileName + "/");
					} else {
						CopyAssets(assetDir + "/" + fileName, dir + fileName
								+ "/");
					}
					continue;
				}
				File outFile = new File(mWorkingPath, fileName);
				if (outFile.exists())
					outFile.delete();
				InputStream in = null;
				OutputStream out = null;
				try {
					if (0 != assetDir.length())
						in = getAssets().open(assetDir + "/" + fileName);
					else
						in = getAssets().open(fileName);
					out = new FileOutputStream(outFile);
					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					try {
						if (in != null)
							in.close();
					} finally {
						if (out != null)
							out.close();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
