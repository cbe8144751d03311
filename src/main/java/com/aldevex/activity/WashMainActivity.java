/*
 * Shows a grid of businesses for the "typeId" passed in the intent, under a rotating ad banner.
 * onCreate seeds the banner with one blank slide, replays any ad reply cached in the "cache"
 * preferences, then fetches fresh ads, which are cached and drawn through addGg. initData posts
 * the type to the business list service and fills the grid with Yewu items; tapping one opens
 * ProductListActivity. A 405 reply opens LoginActivity with request code 10, and result code 1
 * reloads the list; other errors empty the grid and close the screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevex.adatper.WashMainGridAdapter;
import com.aldevex.bean.Yewu;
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

public class WashMainActivity extends Activity {
	private static final String TAG = WashMainActivity.class.getName();

	private Dialog dialog = null;
	// top标题栏
	private View top_panel;

	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private GridView gridView;
	WashMainGridAdapter washMainGridAdapter = null;
	/**
	 * Set in onCreate before initView and initData, which use it for the title and the request.
	 */
	private String str_typeId = "";

	/**
	 * Filled from the "login" preferences by getUserInfo; userid is the value read below, where it
	 * is appended to some ad links.
	 */
	private String mobilee;
	private String pwddd;
	private String userid;
	private String loginsuccessinfo;

	ScrollImage scrollImage;

	/**
	 * Parallel lists indexed by banner position. The banner click handler reads title and url at
	 * the banner's position, so addGg always rebuilds all three together to keep their lengths
	 * equal.
	 */
	List<String> listpic;
	List<String> listTitle;
	List<String> listUrl = null;

	// 页面标题栏监听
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_washmain);
		// The launching intent must carry extras, because getExtras returns null when there are
		// none. A missing "typeId" yields null, which selects the 美容养护 title.
		str_typeId = getIntent().getExtras().getString("typeId");
		Log.i(TAG, "typeId:" + str_typeId);
		getUserInfo();

		initView();
		initData();
		scrollImage = (ScrollImage) findViewById(R.id.washmain_scrollimage);
		listpic = new ArrayList<String>();
		listTitle = new ArrayList<String>();
		listUrl = new ArrayList<String>();
		// One placeholder slide with an empty title and url gives the banner something to show,
		// and clicks on it do nothing until ads arrive.
		for (int i = 0; i < 1; i++) {
			listpic.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listTitle.add("");
		}
		for (int i = 0; i < listpic.size(); i++) {
			listUrl.add("");
		}

		scrollImage.setBitmapList(listpic, listTitle);
		scrollImage.start(3000);

		SharedPreferences pres = this.getSharedPreferences("cache", 0);
		final String ggCache = pres.getString("guangGao1", "");
		Log.i(TAG, "公告缓存：" + ggCache);
		// The cached reply is drawn first so the banner fills before the network answers;
		// initGuangGao then overwrites it.
		if (!"".equals(ggCache) && null != ggCache) {
			addGg(ggCache);
		}
		initGuangGao();
		scrollImage.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A slide with an empty title or url is not clickable; any other slide opens
				// PublicMainWebActivity with its title and url.
				int position = scrollImage.getPosition();
				if ("".equals(listTitle.get(position))
						|| "".equals(listUrl.get(position))) {
				} else {
					Intent intent = new Intent(WashMainActivity.this,
							PublicMainWebActivity.class);
					intent.putExtra("title", listTitle.get(position));
					intent.putExtra("url", listUrl.get(position));
					startActivity(intent);
				}
			}
		});
	}

	public void initGuangGao() {
		RequestParams params = new RequestParams();
		params.put("pid", "1010");
		params.put("phonekind", "1");

		// The raw body is cached before parsing, so it is stored even when its status is not 200
		// or it is not JSON. A failure is only logged, and the banner keeps its current slides.
		chlient.chlientPost("http://www.adserver.example:8080/hnxrsms/getguangao",
				params, this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {
						Log.i(TAG, "广告数据：" + t);
						SharedPreferences pres1 = WashMainActivity.this
								.getSharedPreferences("cache", 0);
						Editor editor1 = pres1.edit();
						editor1.putString("guangGao1", t);
						editor1.commit();
						addGg(t);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
					}

				});
	}

	/**
	 * Rereads user info so the current userid goes into links. Only status "200" changes the
	 * banner, and a parse error leaves it untouched. A non-empty "data" array gives one slide per
	 * item, and an empty one resets to a single blank slide; both cases stop the banner, set the
	 * new list and start it again.
	 */
	public void addGg(String t) {
		getUserInfo();
		JSONObject json;
		try {
			json = new JSONObject(t);
			String status = json.optString("status");
			if ("200".equals(status)) {
				JSONArray dataJsonArray = json.optJSONArray("data");
				if (dataJsonArray.length() != 0) {
					listpic = new ArrayList<String>();
					listTitle = new ArrayList<String>();
					listUrl = new ArrayList<String>();
					for (int i = 0; i < dataJsonArray.length(); i++) {
						JSONObject json1 = dataJsonArray.getJSONObject(i);
						listpic.add(json1.optString("l_picurl"));
						String usid_flag = json1.optString("usidflag");
						// For example, g_url "x/page" with userid "42" becomes "x/page?userid=42";
						// with no stored userid the link ends in "?userid=".
						if ("true".equals(usid_flag)) {
							listUrl.add(json1.optString("g_url") + "?userid="
									+ userid);
						} else {
							listUrl.add(json1.optString("g_url"));
						}

						listTitle.add(json1.optString("title"));
					}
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
					scrollImage.setBitmapList(listpic, listTitle);
					scrollImage.start(3000);
					return;
				}
				scrollImage.stop();
				scrollImage.setBitmapList(listpic, listTitle);
				scrollImage.start(3000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void initView() {
		top_panel = (View) findViewById(R.id.washmain_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		gridView = (GridView) findViewById(R.id.washmain_gridview);

		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button.setVisibility(View.GONE);
		// Only type "1" gets the 商家促销 title; every other value, including null, gets 美容养护.
		if ("1".equals(str_typeId)) {
			top_title.setText("商家促销");
		} else {
			top_title.setText("美容养护");
		}

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Yewu mainMenus = (Yewu) parent.getItemAtPosition(position);
				Log.i(TAG, "click:" + mainMenus.get_id() + ","
						+ mainMenus.getName());
				Intent intent = new Intent(WashMainActivity.this,
						ProductListActivity.class);
				intent.putExtra("typeId", str_typeId);
				// The int id is turned into a string by concatenating it with "".
				intent.putExtra("businessId", "" + mainMenus.get_id());
				intent.putExtra("title", mainMenus.getName());
				startActivity(intent);
			}
		});

	}

	/**
	 * The dialog is closed as soon as any reply arrives. optInt returns 0 for a missing status,
	 * which takes the last branch: the grid is emptied, the message is toasted and the screen
	 * closes.
	 */
	public void initData() {
		getUserInfo();
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("type", str_typeId);
		chlient.chlientPost("http://app.carservice.example/CarApi/Business/list", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {
						Log.i(TAG, "菜单：" + t);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(t);
							int status = json.optInt("status");
							String message = json.optString("message");
							if (200 == status) {
								List<Yewu> list = new ArrayList<Yewu>();
								JSONArray jsonArray = json.optJSONArray("list");
								// The total count is stored on every item, so with 5 entries each
								// Yewu gets length 5.
								int i_count = jsonArray.length();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray
											.getJSONObject(i);
									Yewu clerk = new Yewu();
									clerk.set_id(item.optInt("businessId"));
									clerk.setName(item.optString("name"));
									clerk.setProductCount(item
											.optInt("productCount"));
									// optDouble gives NaN when "startPrice" is absent.
									clerk.setStartPrice(item.optDouble("startPrice"));
									clerk.setLength(i_count);
									list.add(clerk);
								}
								washMainGridAdapter = new WashMainGridAdapter(
										WashMainActivity.this, list, gridView);
								gridView.setAdapter(washMainGridAdapter);
							} else if (405 == status) {
								Intent intent = new Intent(
										WashMainActivity.this,
										LoginActivity.class);
								WashMainActivity.this.startActivityForResult(
										intent, 10);
							} else {
								clearList();
								Util.displayToast(WashMainActivity.this,
										message);
								WashMainActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							clearList();
							Util.displayToast(WashMainActivity.this, "数据格式有误!");
							WashMainActivity.this.finish();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
						clearList();
						WashMainActivity.this.finish();
						Util.displayToast(WashMainActivity.this, R.string.netNull);
					}

				});
	}

	/**
	 * Swaps in an adapter over an empty list so the grid shows nothing.
	 */
	public void clearList() {
		List<Yewu> list = new ArrayList<Yewu>();
		washMainGridAdapter = new WashMainGridAdapter(WashMainActivity.this,
				list, gridView);
		gridView.setAdapter(washMainGridAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		// Only a return from the login launched with request code 10 that returns result 1 reloads
		// the list.
		if (requestCode == 10 && resultCode == 1) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Missing keys are read as "", so a user who is not logged in gets an empty userid.
	 */
	public void getUserInfo() {
		SharedPreferences pres = this.getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		userid = pres.getString("userid", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
