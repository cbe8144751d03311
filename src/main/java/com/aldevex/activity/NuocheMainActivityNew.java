/*
 * Lets a user look up a car's owner by plate number and place a relayed call to them, and shows a
 * second tab listing the user's registered cars beneath a rotating banner. onCreate builds the
 * views and fills the banner with a blank placeholder. It then shows the cached banner JSON and
 * refreshes the banner from the network. Each network action posts form parameters through
 * chlient, and its AsyncHttpResponseHandler callback first closes the shared loading dialog. A
 * successful plate search stores the owner's phone, the plate and the record id in fields that the
 * call, feedback and forward actions read later, so those actions have values only after a search.
 * A "405" reply opens LoginActivity, and onActivityResult repeats the interrupted search or list
 * load when the login returns result 1.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.NuocheMainAdapterNew;
import com.aldevex.bean.Car;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

public class NuocheMainActivityNew extends Activity {
	private static final String TAG="NuocheMainActivityNew";
	private ListView listView;
	private Button btn_top_yjnc,btn_top_djxx;
	/**
	 * llay_request is the result panel; each search or call outcome makes exactly one of llay_zdl
	 * (owner found), llay_mzd (not found or error) and llay_gjhy (call placed) visible inside it.
	 */
	private LinearLayout llay_yjnc,llay_djxx,llay_request,llay_zdl,llay_mzd,llay_gjhy;
	private EditText et_car_num;
	private TextView tv_cz_phone,tv_fhh,tv_share,tv_fankui;
	ScrollImage scrollImage;
	List<String> listpic;  //图片地址
	List<String> listTitle; //图片标题
	/**
	 * Kept index-aligned with listpic and listTitle; the banner click handler reads the title and
	 * URL at the banner's current position from these lists.
	 */
	List<String> listUrl = null;
	private String mobilee;
	private String pwddd;
	private String loginsuccessinfo;
	private boolean bool_ncOrDj=true;
	NuocheMainAdapterNew nuocheMainAdapter = null;
	List<Car> carList = new ArrayList<Car>();
	/**
	 * One shared slot for whichever loading or confirm dialog is current; each new request
	 * overwrites it, so dialogDismiss closes only the dialog stored last.
	 */
	private Dialog dialog = null;
	/**
	 * Full, unmasked owner phone from the last successful search, sent as the callee in
	 * yjyyjtClick; null until a search succeeds.
	 */
	private String str_cz_phone;
	private String str_cz_car_num;
	/**
	 * Record id of the last found owner, sent by fankuiPost; it stays "" if no search has filled
	 * it.
	 */
	private String str_id="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nuoche_main_new);
		// Login values must be loaded first because yjyyjtClick sends mobilee as the calling
		// number.
		getUserInfo();
		initView();
		scrollImage = (ScrollImage)findViewById(R.id.jiuyuan_main_simage);
		listpic = new ArrayList<String>();
		listTitle = new ArrayList<String>();
		listUrl = new ArrayList<String>();
		// A single blank entry gives the banner something to show before any data arrives and
		// keeps position 0 valid for the click handler; the title and URL lists are then sized to
		// match.
		for(int i=0;i<1;i++){
			listpic.add(""); //添加图片地址
		}
		for (int i = 0; i < listpic.size(); i++) {
			listTitle.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listUrl.add("");
		}
		scrollImage.setBitmapList(listpic,listTitle);
		scrollImage.start(3000);
		// The cached banner reply from a previous fetch is shown first so the banner is filled
		// while initGuangGao's request is in flight; a successful reply then overwrites both the
		// cache and the banner.
		SharedPreferences cachePres = getSharedPreferences("cache", Context.MODE_PRIVATE);
		String gg_cache = cachePres.getString("nuocheguanggao", "");
		Log.i(TAG, "公告缓存："+gg_cache);
		if ("".equals(gg_cache) || gg_cache == null) {
		} else {
			addGg(gg_cache);
		}
		initGuangGao();
		
		scrollImage.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = scrollImage.getPosition();
				Log.d("scrollImage.getHeight()", ""+scrollImage.getHeight());
				Log.d("position", ""+(position + 1));
				
				// Only entries with both a non-empty title and URL open a page, so tapping a blank
				// placeholder does nothing.
				if(!"".equals(listTitle.get(position)) && !"".equals(listUrl.get(position))){
					Intent intent = new Intent(NuocheMainActivityNew.this,PublicWebActivity.class);
					intent.putExtra("title",listTitle.get(position));
					intent.putExtra("url",listUrl.get(position));
					startActivity(intent);
				}
				
			}
			
		});
	}
	
	/**
	 * Switches to the search tab: swaps the pressed and normal backgrounds and text colours of the
	 * two top buttons and shows only the search layout.
	 */
	public void yjncClick(View v){
		bool_ncOrDj=true;
		btn_top_yjnc.setBackgroundResource(R.drawable.top_left_p);
		btn_top_djxx.setBackgroundResource(R.drawable.top_right_n);
		btn_top_yjnc.setTextColor(this.getBaseContext().getResources()
				.getColor(R.color.lanse));
		btn_top_djxx.setTextColor(this.getBaseContext().getResources()
				.getColor(R.color.white));
		llay_yjnc.setVisibility(View.VISIBLE);
		llay_djxx.setVisibility(View.GONE);
	}
	

	/**
	 * Switches to the registered-cars tab and reloads the list without a loading dialog.
	 */
	public void djxxClick(View v){
		bool_ncOrDj=false;
		btn_top_yjnc.setBackgroundResource(R.drawable.top_left_n);
		btn_top_djxx.setBackgroundResource(R.drawable.top_right_p);
		btn_top_yjnc.setTextColor(this.getBaseContext().getResources()
				.getColor(R.color.white));
		btn_top_djxx.setTextColor(this.getBaseContext().getResources()
				.getColor(R.color.lanse));
		llay_yjnc.setVisibility(View.GONE);
		llay_djxx.setVisibility(View.VISIBLE);
		initData(false);
	}
	
	/**
	 * The search request is sent only after checkNull accepts the plate.
	 */
	public void searchChezhu(View v){
		if (checkNull()) {
			searchPostData();
		}
	}
	
	public void searchPostData(){
		dialog = Util.createLoadingDialog(NuocheMainActivityNew.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// The trimmed, upper-cased plate is kept for the later call and forward actions and
		// written back so the field shows exactly what was searched.
		str_cz_car_num = et_car_num.getText().toString().trim()
				.toUpperCase();
		et_car_num.setText(str_cz_car_num);
		params.put("a", "get");
		params.put("carNumber", et_car_num.getText().toString().trim()
				.toUpperCase());
		chlient.chlientPost(
				"http://api.carapp.example:1753/maintenance/movecar2.aspx",
				params, NuocheMainActivityNew.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "查找登记车辆："+response);
						dialogDismiss();
						JSONObject json;
						try {
							json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							// Status "200" means an owner record exists: the found panel is shown
							// and the owner's phone and id are read from the data array.
							if ("200".equals(status)) {
								llay_request.setVisibility(View.VISIBLE);
								llay_zdl.setVisibility(View.VISIBLE);
								llay_mzd.setVisibility(View.GONE);
								llay_gjhy.setVisibility(View.GONE);
								JSONArray jsonArray = json
										.optJSONArray("data");
								// If the data array is empty, js_phone stays "" and str_id keeps
								// the value from an earlier search.
								String js_phone="";
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject;
									jsonObject = jsonArray
											.getJSONObject(0);
									js_phone = jsonObject
											.optString("phone");
									str_id = jsonObject.optString("id");
								}
								str_cz_phone = js_phone;
								String str_mobile = str_cz_phone;
								// Phones of at least 7 characters keep the first three, get four
								// stars, then the rest from index 7; for example "13812345678"
								// becomes "138****5678". Shorter values are shown unmasked.
								if (str_mobile.length() >= 7) {
									str_mobile = str_mobile.substring(
											0, 3)
											+ "****"
											+ str_mobile
													.substring(
															7,
															str_mobile
																	.length());
								}
								// Only the masked form is displayed; the full number stays in
								// str_cz_phone for the call request.
								tv_cz_phone.setText(str_mobile);
							} else if ("405".equals(status)) {
								//跳转登录
								Intent intent = new Intent(
										NuocheMainActivityNew.this,
										LoginActivity.class);
								// Request code 200 makes onActivityResult run this search again
								// once login returns result 1.
								startActivityForResult(intent, 200);
							}else{
								llay_request.setVisibility(View.VISIBLE);
								llay_zdl.setVisibility(View.GONE);
								llay_mzd.setVisibility(View.VISIBLE);
								llay_gjhy.setVisibility(View.GONE);
								Util.displayToast(NuocheMainActivityNew.this,
										message);
							}
						} catch (JSONException e) {
							// dialogDismiss already ran at the top of onSuccess; calling it again
							// has no effect because it checks isShowing first.
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(NuocheMainActivityNew.this,
									"数据格式有误！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###"
										+ content);
						Util.displayToast(NuocheMainActivityNew.this,
								R.string.netNull);
					}
				});
	}

	/**
	 * Asks the server to set up a call from the logged-in phone to the searched owner, using the
	 * plate and owner phone stored by searchPostData; before a search both are null. The reply is
	 * bare text, not JSON.
	 */
	public void yjyyjtClick(View view){
		dialog = Util.createLoadingDialog(NuocheMainActivityNew.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("calling", mobilee);
		params.put("called", str_cz_phone);
		params.put("callshop", str_cz_car_num);
		params.put("from", "2");
		chlient.chlientPost(
				"http://203.0.113.10:9017/hnxrsms/setcallinfo",
				params, NuocheMainActivityNew.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "boda："+response);
						dialogDismiss();
						// A reply of "1" shows the call-placed panel and dials a fixed number with
						// ACTION_CALL, which Android allows only with the call-phone permission. A
						// reply of "0" or anything else just closes the dialog.
						if("1".equals(response)){
							llay_request.setVisibility(View.VISIBLE);
							llay_zdl.setVisibility(View.GONE);
							llay_mzd.setVisibility(View.GONE);
							llay_gjhy.setVisibility(View.VISIBLE);
							Uri uri = Uri.parse("tel:0300000000");
							Intent intent = new Intent(Intent.ACTION_CALL,
									uri);
							startActivity(intent);
						}else if("0".equals(response)){
							
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###"
										+ content);
						Util.displayToast(NuocheMainActivityNew.this,
								R.string.netNull);
					}
				});
	}
	
	
	public void addCar(View v){
		//已登录
		if(CansTantString.LOGINFLAG){
			Intent intent = new Intent(NuocheMainActivityNew.this, AddNuocheActivityNew.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(NuocheMainActivityNew.this, LoginActivity.class);
			startActivityForResult(intent, 20);
		}
	}
	
	/**
	 * Fetches banner entries for pid 1002; a failure is only logged, so the banner keeps the
	 * cached or placeholder content.
	 */
	public void initGuangGao() {
		RequestParams params = new RequestParams();
		params.put("pid", "1002");
		chlient.chlientPost("http://www.cardemo.example:8080/hnxrsms/getguangao", params,
				NuocheMainActivityNew.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "广告数据：" + response);
						SharedPreferences cachePres = getSharedPreferences("cache",
								Context.MODE_PRIVATE);
						Editor editor = cachePres.edit();
						// The raw body is cached before parsing, whatever its status, and onCreate
						// replays it through addGg on the next launch.
						editor.putString("nuocheguanggao",response);
						editor.commit();
						addGg(response);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					}
				});
	}
	
	/**
	 * Rebuilds the banner lists from a banner reply; any status other than "200" leaves the banner
	 * unchanged. New list objects replace the fields, so the click handler reads the new entries.
	 */
	public void addGg(String response){
		JSONObject json;
		try {
			json = new JSONObject(response);
			String status = json.optString("status");
			if ("200".equals(status)) {
				JSONArray dataJsonArray = json.optJSONArray("data");
				// An empty data array resets the banner to the single blank placeholder instead of
				// leaving it with no entries.
				if(dataJsonArray.length() == 0){
					listpic = new ArrayList<String>();
					listTitle = new ArrayList<String>();
					listUrl = new ArrayList<String>();
					for(int i=0;i<1;i++){
						listpic.add(""); //添加图片地址
						listTitle.add("");
						listUrl.add("");
					}
					// Rotation is stopped before the lists are swapped and restarted afterwards,
					// using the same start argument as onCreate.
					scrollImage.stop();
					scrollImage.setBitmapList(listpic,listTitle);
					scrollImage.start(3000);
				}else{
					listpic = new ArrayList<String>();
					listTitle = new ArrayList<String>();
					listUrl = new ArrayList<String>();
					// Each item supplies its image URL (l_picurl), title and link (g_url) at the
					// same index of the three lists.
					for (int i = 0; i < dataJsonArray.length(); i++) {
						JSONObject jsonObject = dataJsonArray.getJSONObject(i);
						listpic.add(jsonObject.optString("l_picurl"));
						listTitle.add(jsonObject.optString("title"));
						listUrl.add(jsonObject.optString("g_url"));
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
	 * Returns true only when the trimmed plate is exactly 7 characters; a Chinese province
	 * character counts as one, so a 7-character plate passes and a 6- or 8-character one gets the
	 * "incorrect plate" toast.
	 */
	public boolean checkNull() {
		boolean isNotNull = false;
		if (et_car_num.getText().toString().trim().equals("")) {
			Util.displayToast(NuocheMainActivityNew.this, "请输入车牌号！");
		}else if(et_car_num.getText().toString().trim().length() != 7) {
			Util.displayToast(NuocheMainActivityNew.this, "请输入正确的车牌号！");
		}else {
			isNotNull = true;
		}
		return isNotNull;
	}
	
	
	/**
	 * flag chooses whether a loading dialog is shown; the calls shown here all pass false, so the
	 * list refreshes without a dialog.
	 */
	public void initData(boolean flag) {
		if(flag){
			dialog = Util
					.createLoadingDialog(NuocheMainActivityNew.this, "请稍候。。。");
			dialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("a", "list");
		chlient.chlientPost(
				"http://api.carapp.example:1753/maintenance/movecar2.aspx",
				params, NuocheMainActivityNew.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "获取挪车登记车辆："+response);
						dialogDismiss();
						// A fresh list is built on every reply so the new adapter never shares
						// rows with the previous one.
						carList = new ArrayList<Car>();
						JSONObject json;
						try {
							json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							if ("200".equals(status)) {
								int count = json.optInt("count");
								// With status "200" but a count of 0, nothing changes, and the
								// list keeps its previous visibility and adapter.
								if(count >0){
									JSONArray jsonArray = json
											.optJSONArray("data");
									// A positive count with an empty array hides the list and
									// installs an empty adapter created with false.
									if(jsonArray.length() == 0){
										listView.setVisibility(View.GONE);
										nuocheMainAdapter = new NuocheMainAdapterNew(
												NuocheMainActivityNew.this, carList, listView, false,
												NuocheMainActivityNew.this);
										listView.setAdapter(nuocheMainAdapter);
									}else{
										listView.setVisibility(View.VISIBLE);
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject;
											jsonObject = jsonArray
													.getJSONObject(i);
											Car car = new Car();
											car.setId(jsonObject.optInt("id"));
											car.setCarNum(jsonObject
													.optString("carNumber"));
											car.setPhone(jsonObject.optString("phone"));
											carList.add(car);
										}
										nuocheMainAdapter = new NuocheMainAdapterNew(
												NuocheMainActivityNew.this, carList, listView, true,
												NuocheMainActivityNew.this);
										listView.setAdapter(nuocheMainAdapter);
										// Must run after setAdapter because it reads the adapter
										// back from the ListView to size it.
										setListViewHeightBasedOnChildren(listView);
									}
								}
							} else if ("405".equals(status)) {
								//跳转登录
								listView.setVisibility(View.GONE);
								Intent intent = new Intent(
										NuocheMainActivityNew.this,
										LoginActivity.class);
								// Request code 100 makes onActivityResult reload the list after a
								// successful login.
								startActivityForResult(intent, 100);
							}else if("201".equals(status)){
								listView.setVisibility(View.GONE);
							}else{
								listView.setVisibility(View.GONE);
								Util.displayToast(NuocheMainActivityNew.this,
										message);
							}
						} catch (JSONException e) {
							dialogDismiss();
							listView.setVisibility(View.GONE);
							e.printStackTrace();
							Util.displayToast(NuocheMainActivityNew.this,
									"数据格式有误！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###"
										+ content);
						Util.displayToast(NuocheMainActivityNew.this,
								R.string.netNull);
					}
				});
	}

	public void backClick(View v) {
		finish();
	}
	/**
	 * 设置listview的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Sizes the ListView to the full height of its rows. Each row is built with getView(i,
		// null, listView) and measured with measure(0, 0), which is unspecified in both
		// directions, and the row heights are summed. Dividers are then added between rows: three
		// 120px rows with 2px dividers give 360 + 2×2 = 364. With no adapter, the height is left
		// unchanged.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		Log.i(TAG, "listAdapter.getCount():"+adapter.getCount());
		int totalHeight = 0;
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Math.max keeps the divider term at zero for an empty adapter instead of subtracting one
		// divider.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	protected void initView() {
		listView = (ListView) findViewById(R.id.nuoche_main_listview);
		btn_top_yjnc = (Button)findViewById(R.id.jiuyuan_main_top_btn_yjnc);
		btn_top_djxx = (Button)findViewById(R.id.jiuyuan_main_top_btn_djxx);
		llay_yjnc = (LinearLayout)findViewById(R.id.jiuyuan_main_llay_yjnc);
		llay_djxx = (LinearLayout)findViewById(R.id.jiuyuan_main_llay_djxx);
		et_car_num = (EditText)findViewById(R.id.nuoche_main_top_et_car_num);
		// Moves the cursor to the end of any preset plate text.
		String str_car_num = et_car_num.getText().toString();
		et_car_num.setSelection(str_car_num.length());
		tv_cz_phone = (TextView)findViewById(R.id.nuoche_main_tv_cz_phone);
		llay_request = (LinearLayout)findViewById(R.id.nuoche_main_llay_request);
		// The result panel stays hidden until a search reply chooses which of its sections to
		// show.
		llay_request.setVisibility(View.GONE);
		llay_zdl = (LinearLayout)findViewById(R.id.nuoche_main_llay_zdl);
		llay_mzd = (LinearLayout)findViewById(R.id.nuoche_main_llay_mzd);
		llay_gjhy = (LinearLayout)findViewById(R.id.nuoche_main_llay_gjhy);
		tv_fhh = (TextView)findViewById(R.id.nuoche_main_tv_fhh);
		tv_share = (TextView)findViewById(R.id.nuoche_main_tv_share);
		tv_fankui = (TextView)findViewById(R.id.nuoche_main_tv_fankui);
		// LinkMovementMethod plus the underline flag make these three text views behave and look
		// like links.
		tv_fhh.setMovementMethod(LinkMovementMethod.getInstance());
		tv_fhh.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_share.setMovementMethod(LinkMovementMethod.getInstance());
		tv_share.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_fankui.setMovementMethod(LinkMovementMethod.getInstance());
		tv_fankui.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		et_car_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The watcher removes itself before setText so the upper-casing does not re-enter
				// onTextChanged, moves the cursor to the end, then re-attaches; typing "a" leaves
				// "A" in the field.
				et_car_num.removeTextChangedListener(this);
				et_car_num.setText(s.toString().toUpperCase());
				et_car_num.setSelection(s.toString().length());
				et_car_num.addTextChangedListener(this);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * Asks the user to confirm that the owner's registered number is wrong. Confirm dismisses the
	 * prompt before fankuiPost replaces the dialog field with the loading dialog.
	 */
	public void fankuiClick(View view){
		dialog = Util.showDialog(NuocheMainActivityNew.this, "提示",
				"该车主登记的号码不对？是否提交纠错？", "取消", "确定", false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						fankuiPost();
					}
				});
		dialog.show();
	}
	
	/**
	 * Reports the record in str_id from the last search as having a wrong number; whatever the
	 * status, the server's message is shown as a toast.
	 */
	public void fankuiPost(){
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "feedback");
		Log.i(TAG, "id:"+str_id);
		params.put("id", str_id);
		chlient.chlientPost(
				"http://api.carapp.example:1753/maintenance/movecar2.aspx",
				params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "ncdjjc："+response);
						dialogDismiss();
						JSONObject json;
						try {
							json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							if ("200".equals(status)) {
								Util.displayToast(NuocheMainActivityNew.this,message);
							}else{
								Util.displayToast(NuocheMainActivityNew.this,message);
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(NuocheMainActivityNew.this,
									"数据格式有误！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###"
										+ content);
						Util.displayToast(NuocheMainActivityNew.this,
								R.string.netNull);
					}
				});
	}
	
	/**
	 * The share text is fixed and passed to showShare, which adds the title, links and image.
	 */
	public void shareClick(View view){
		String str_share="自从使用【车主宝贝】的挪车功能，再也不用担心停车碍事被掰雨刷啦！不信你试试?http://www.carapp.example";
		showShare(str_share);
	}
	
	/**
	 * Passes the plate from the last search to the forwarding screen; it is null if no search has
	 * run.
	 */
	public void fhhClick(View view){
		Intent intent = new Intent(this, FhhShareActivity.class);
		intent.putExtra("car_num", str_cz_car_num);
		startActivity(intent);
	}
	// 分享
		private void showShare(String str_share) {
			// The share SDK is initialised on every share before the one-key share dialog is built
			// and shown.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.ic_launcher,
					getString(R.string.app_name));
			// title标题
			oks.setTitle("你的雨刷被掰了吗？");
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://www.carapp.example:8086/movecar/views/appshare.aspx?s=0&app=czbb");
			// text是分享文本
			oks.setText(str_share);
			// imagePath是图片的本地路径
			oks.setImagePath("/sdcard/weizhang/ys.jpg");
			// url是分享链接
			oks.setUrl("http://www.carapp.example:8086/movecar/views/appshare.aspx?s=0&app=czbb");
			// comment是对这条分享的评论
			oks.setComment("");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://www.carapp.example:8086/movecar/views/appshare.aspx?s=0&app=czbb");
			// 进入窗口分享
			oks.show(NuocheMainActivityNew.this);
		}
		
	/**
	 * Login preferences are reloaded first so a login just completed is used by later requests.
	 * The interrupted action is resumed by request code (20 add car, 200 search, 100 list) only
	 * when the result is 1. onResume then runs after this and reloads the list as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:"+requestCode+":"+resultCode);
		getUserInfo();
		if(requestCode == 20 && resultCode == 1){
			Intent intent = new Intent(NuocheMainActivityNew.this, AddNuocheActivityNew.class);
			startActivity(intent);
		}else if(requestCode == 200 && resultCode == 1){
			searchPostData();
		}else if(requestCode == 100 && resultCode == 1){
			initData(false);
		}
	}
	
	/**
	 * Closes the current dialog only if one exists and is showing, so it can be called more than
	 * once from the same callback.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Reads phone, pwd and loginsuccessinfo from the "login" preferences, each defaulting to ""
	 * when absent.
	 */
	public void getUserInfo(){
		SharedPreferences pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo",
				"");
	}
	
	@Override
	public void onResume() {
		// Every return to this screen reloads the registered-car list without a dialog, and page
		// tracking starts here and ends in onPause.
		super.onResume();
		Log.i(TAG, "onResume()");
		String str_car_num = et_car_num.getText().toString();
		et_car_num.setSelection(str_car_num.length());
		initData(false);
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * 空操作
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}

	};
}
