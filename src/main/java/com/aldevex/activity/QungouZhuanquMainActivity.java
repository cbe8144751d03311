/*
 * Shows a list of Qungou entries fetched from a remote hot-list endpoint, below a scrolling banner
 * of ads. onCreate reads the stored login values, wires the list and banner in initView, then
 * starts the list request in initData while a loading dialog is shown. The banner starts with one
 * blank slot. It is refilled first from the ad response cached under "guangGao" in the "cache"
 * preferences, then from the network by initGuangGao. addGg rebuilds the three parallel lists
 * listpic, listTitle and listUrl together, so an index valid in one is valid in all.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.QungouZhuanquAdapter;
import com.aldevex.bean.Qungou;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

public class QungouZhuanquMainActivity extends Activity{
	private static final String TAG = "QungouZhuanquMainActivity";
	
	private ListView listView;
	
	private ScrollImage scrollImage;
	
	private String loginsuccessinfo;
	
	private Dialog dialog = null;
	private String mobilee,pwddd;
	
	/**
	 * Replaced by a new adapter each time the list is loaded or cleared, never updated in place.
	 */
	QungouZhuanquAdapter qungouZhuanquAdapter = null;
    /**
     * Parallel lists indexed by banner slot; the banner click handler reads listTitle and listUrl
     * at scrollImage.getPosition(), so both must stay the same length as listpic.
     */
    List<String> listpic,listTitle,listUrl = null;
    /**
     * Appended to ad URLs whose "usidflag" is "true"; it must be loaded before addGg runs,
     * including the cached-ad call inside initView.
     */
    private String userid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_qungou_zhuanqu_main);
		
		// Order matters: getUserInfo sets userid before initView may call addGg with cached ads,
		// and initView assigns listView before initData's callback sets an adapter on it.
		getUserInfo();
		initView();
		initData();
	}
	
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Only the first page of 20 entries is requested; this screen does no further paging.
		params.put("pageSize", "20");
		params.put("pageIndex", "1");
		chlient.chlientPost("http://api.autoshop.example:1753/Shop/GroupPurchasesEngine.asmx/GetGroupPurchasesHotList", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "列表返回："+content);
				// The dialog is dismissed before parsing, so it closes on every success outcome,
				// including malformed JSON.
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");
					String message = json.optString("message");
					if ("200".equals(status)) {
						dialogDismiss();
						List<Qungou> list = new ArrayList<Qungou>();
						JSONArray jsonArray = json.optJSONArray("data");
						// A missing or empty "data" array clears the list instead of leaving
						// earlier rows visible.
						if (jsonArray != null && jsonArray.length() != 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								Qungou shopInfo = new Qungou();
								// optInt and optString fall back to 0 or "" for absent keys, so a
								// missing field doesn't abort the loop; only getJSONObject throws,
								// when an element isn't an object, and that lands in the catch
								// below.
								shopInfo.setOriginateID(item.optInt("OriginateID"));
								shopInfo.setTitle(item.optString("Title"));
								shopInfo.setCarName(item.optString("CarName"));
								shopInfo.setJionEndTime(item.optString("JionEndTime"));
								shopInfo.setStatus(item.optInt("Status"));
								shopInfo.setNickName(item.optString("NickName"));
								shopInfo.setThumbnailImage(item.optString("ThumbnailImage"));
								shopInfo.setQuantityCount(item.optString("QuantityCount"));
								shopInfo.setMinRankPrice(item.optString("MinRankPrice"));
								list.add(shopInfo);
							}
							qungouZhuanquAdapter = new QungouZhuanquAdapter(QungouZhuanquMainActivity.this, list, listView);
							listView.setAdapter(qungouZhuanquAdapter);
						} else {
							cleraListview();
						}
					} else {
						Util.displayToast(QungouZhuanquMainActivity.this, message);
						cleraListview();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cleraListview();
					Util.displayToast(QungouZhuanquMainActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				cleraListview();
				Util.displayToast(QungouZhuanquMainActivity.this, R.string.netNull);
				// On a network failure the toast is shown and this screen closes.
				finish();
			}
		});
	}
	
	/**
	 * Installs a fresh adapter over an empty list; every error path in initData calls this so no
	 * stale rows remain.
	 */
	public void cleraListview() {
		List<Qungou> list = new ArrayList<Qungou>();
		qungouZhuanquAdapter = new QungouZhuanquAdapter(QungouZhuanquMainActivity.this, list, listView);
		listView.setAdapter(qungouZhuanquAdapter);
	}
	
	public void initView() {
		listView = (ListView) findViewById(R.id.qungou_zhuanqu_main_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The cast requires the adapter's items to be Qungou objects, as built in
				// initData.
				Qungou shopInfo =(Qungou) arg0.getItemAtPosition(arg2);
				Intent intent = new Intent(QungouZhuanquMainActivity.this, QungouDetailsActivity.class);
				Log.i(TAG, "id:"+shopInfo.getOriginateID());
				// The id travels as a string, e.g. OriginateID 57 is sent as "57".
				intent.putExtra("id", ""+shopInfo.getOriginateID());
				startActivity(intent);
			}
		});
		/**广告*/
		scrollImage = (ScrollImage) findViewById(R.id.qungou_zhuanqu_main_simage);
		listpic = new ArrayList<String>();listTitle = new ArrayList<String>();listUrl = new ArrayList<String>();
		// One blank placeholder slot lets the banner run before any ad data arrives; the matching
		// empty title and URL make clicks on it do nothing.
		for(int i = 0;i<1;i++){ listpic.add("");}
		for(int i = 0;i<listpic.size();i++){ listTitle.add("");}
		for(int i = 0;i<listpic.size();i++){ listUrl.add("");}
		scrollImage.setBitmapList(listpic, listTitle);
		scrollImage.start(3000);
		// A cached ad response is shown at once, and initGuangGao then fetches a fresh one that
		// replaces it.
		String ggCache = this.getSharedPreferences("cache", 0).getString("guangGao", "");
		if(!"".equals(ggCache) && ggCache != null){
			addGg(ggCache);
		}
		initGuangGao();
		scrollImage.setClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				int position = scrollImage.getPosition();
				Log.d("scrollImage.getHeight()", ""+scrollImage.getHeight());
				Log.d("position", ""+(position+1));
				// Both title and URL must be non-empty, so placeholder slots are never opened.
				if (!"".equals(listTitle.get(position)) && !"".equals(listUrl.get(position))) {
					Intent intent = new Intent(QungouZhuanquMainActivity.this,
							PublicWebActivity.class);
					intent.putExtra("title", listTitle.get(position));
					intent.putExtra("url", listUrl.get(position));
					startActivity(intent);
				}
			}
		});
	}
	
	
	/**
	 * Fetches banner ads. On success the raw response is cached before parsing, so the next launch
	 * shows it immediately; a failure is only logged, leaving the cached or placeholder banner as
	 * it was.
	 */
	public void initGuangGao(){
		RequestParams params = new RequestParams();
		params.put("pid", "1001");
		params.put("phonekind", "1");
		chlient.chlientPost("http://www.autoportal.example:8080/hnxrsms/getguangao", params, QungouZhuanquMainActivity.this, new com.aldevex.http.AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {  
				Log.i(TAG, "广告数据："+content);
				SharedPreferences pres1 = QungouZhuanquMainActivity.this.getSharedPreferences("cache", 0);
				SharedPreferences.Editor editor = pres1.edit();
				editor.putString("guangGao",content);
				// commit writes synchronously, so the cache is stored before addGg runs.
				editor.commit();
				addGg(content);
			}
			@Override
			public void onFailure(Throwable error,String content){
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}
	
	/**
	 * With status "200" and a non-empty "data" array, the lists are rebuilt from the ads. With
	 * status "200" and no data, they are reset to one blank slot. Any other status or invalid JSON
	 * leaves the banner unchanged.
	 */
	public void addGg(String content){
		try {
			JSONObject json = new JSONObject(content);
			String status = json.optString("status");
			if ("200".equals(status)) {
				JSONArray dataJsonArray = json.optJSONArray("data");
				if (dataJsonArray != null && dataJsonArray.length() != 0) {
					listpic = new ArrayList<String>();
					listTitle = new ArrayList<String>();
					listUrl = new ArrayList<String>();
					for (int i = 0; i < dataJsonArray.length(); i++) {
						JSONObject item = dataJsonArray.getJSONObject(i);
						listpic.add(item.optString("l_picurl"));
						listTitle.add(item.optString("title"));
						String usid_flag = item.optString("usidflag");
						// Example: g_url "page" with userid "42" becomes "page?userid=42"; other
						// ads keep g_url as is.
						if ("true".equals(usid_flag)) {
							listUrl.add(item.optString("g_url") + "?userid="
									+ userid);
						} else {
							listUrl.add(item.optString("g_url"));
						}
					}
					// The banner is stopped before its lists are swapped and started again with
					// 3000 afterwards.
					scrollImage.stop();
					scrollImage.setBitmapList(listpic,listTitle);
					scrollImage.start(3000);
				} else {
					listpic = new ArrayList<String>();
					listTitle = new ArrayList<String>();
					listUrl = new ArrayList<String>();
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
	
	
	/**查看更多*/
	public void selectMoreClick(View view) {
		// Opens the full Qungou list screen.
		Intent intent = new Intent(this, QungouZhuanquListActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs; no result is handled here.
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 记得要在成功后dismiss掉 */
	public void dialogDismiss(){
		// Does nothing when the dialog is null or already hidden, so callbacks can call it more
		// than once.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	public void getUserInfo(){
		// Missing keys in the "login" preferences yield "", so an unlogged user gets an empty
		// userid.
		SharedPreferences pres = this.getSharedPreferences("login",0);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		userid = pres.getString("userid", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
	/**
	 * Closes the screen when the clicked view's id is btn_top_left.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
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
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.w("Baidu Mobstat", "onPause()");
		// Pause and resume are reported in pairs to the statistics service.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("Baidu Mobstat", "OnResume()");
		StatService.onResume(this);
	}
	
}
