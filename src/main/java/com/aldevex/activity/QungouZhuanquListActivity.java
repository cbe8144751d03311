/*
 * Shows a paged list of group-purchase offers fetched by POST from a remote service, with sort,
 * category, car and search filters held in fields that each request sends. A filter change resets
 * int_page to 1 and calls initData, which replaces the adapter. The footer's 更多 link calls
 * moreData, which appends rows to the current adapter, so a list load must have run before paging.
 * After each successful page, int_page advances only when more rows remain, and the footer text is
 * what the click handler checks before requesting another page. Sort and car choices come from
 * popup lists, while category and car setup come back through onActivityResult.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.adatper.CityQuyulistAdapter;
import com.aldevex.adatper.QungouZhuanquAdapter;
import com.aldevex.bean.IdAndText;
import com.aldevex.bean.Qungou;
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

public class QungouZhuanquListActivity extends Activity {

	private static final String TAG = "QungouZhuanquMainActivity";
	private Button left_button, right_btn_my, right_btn_fabu, btn_paixu,
			btn_product, btn_car;
	private TextView top_title, tv_more;
	private ListView listView, popSelectList;
	private LinearLayout list_footer, loading, linLayout,shaixuanLayout, tv_more_lay;

	/**
	 * Holds whichever filter popup was shown last; each show method overwrites it, and closePopWin
	 * dismisses only that one.
	 */
	private PopupWindow mPopWin;
	private View panel_top;
	// 等待显示的dialog
	private Dialog dialog = null;

	/**
	 * Recreated with a fresh list by initData and cleraListview; moreData adds rows into whatever
	 * instance is current at that moment.
	 */
	QungouZhuanquAdapter qungouZhuanquAdapter = null;

	private EditText et_sousuo;

	private String loginsuccessinfo;// 保存登录后返回信息

    private String userid = "";// 用户id
	/**
	 * Loaded by getUserInfo and sent as the phone parameter when addMyCar registers a car.
	 */
	private String mobilee;// 用户手机号
	private String pwddd;// 用户密码
	
	// 排序数据源
	private String[] shaixuan = {"最新发布","即将到期","购买最多","报价最低"};
	/**
	 * Parallel to shaixuan by index: the label at position i is shown and the value at i is sent
	 * as orderBy, so picking 购买最多 sends "2".
	 */
	private String[] shaixuanzhi = { "0", "1", "2","3" };
	// 车型数据源
	private String[] car = new String[2];
	/**
	 * Refilled on every showPopCar call: index 0 holds "0" for all cars and index 1 holds
	 * strCarId, so the second entry reflects the user's car only after a list reply has set it.
	 */
	private String[] carzhi = new String[2];
	
	
	// 请求参数：
	private int int_page = 1; // 开始页数
	/**
	 * Used both as the requested page size and in the check for whether more rows remain.
	 */
	private int int_pageSize = 8;// 每页条数
	private String str_orderBy = "0"; // 排序类型（0最新发布，1即将到期，2购买最多，3报价最低）
	private String str_productCatogeryId = "0"; // 二级品类ID号
	private String str_carId = "0";// 车型Id（0是全部车型）
	private String str_sreach = ""; // 搜索内容

	/**
	 * Overwritten by categoryCount in every list reply, and 0 when that key is absent, since
	 * optInt falls back to 0.
	 */
	private int totalCount =0;
	
	/**
	 * Set from myCarID in a list reply or from a successful addMyCar; a value of "0" makes the
	 * 我的座驾 entry lead to car setup instead of filtering.
	 */
	private String strCarId = "";//默认车id
	private void closePopWin() {
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}

	/**
	 * 监听事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_top_right_fabu: // 发起群购
				Intent i = new Intent(QungouZhuanquListActivity.this,
						FaqiQungouActivity.class);
				startActivity(i);
				break;
			case R.id.btn_top_ritht_my:  // 我的群购
				// LOGINFLAG is a shared static flag; when it is false the user goes to
				// TicketMainActivity with request 10000, and onActivityResult opens
				// QungouMyActivity only if that screen returns result code 1.
				if (CansTantString.LOGINFLAG) {
					Intent my = new Intent(QungouZhuanquListActivity.this,
							QungouMyActivity.class);
					startActivity(my);
				}else{
					Intent intent = new Intent(QungouZhuanquListActivity.this,
							TicketMainActivity.class);
					startActivityForResult(intent, 10000);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qungou_zhuanqu_list);
		// Order matters: getUserInfo loads the phone number used later by addMyCar, and initView
		// binds listView and the footer views that initData's callbacks write into, so only then
		// can page 1 be requested.
		getUserInfo();
		initView();
		initData();
	}

	/**
	 * Builds the car filter popup from two entries and anchors it under btn_car; its width is a
	 * third of the given width, so 720 px gives 240 px.
	 */
	public void showPopCar(int width, int height) {
		shaixuanLayout = (LinearLayout) LayoutInflater.from(
				QungouZhuanquListActivity.this).inflate(
				R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout
				.findViewById(R.id.pop_select_listview);
		car[0] = "所有车型";
		car[1] = "我的座驾";
		carzhi[0] = "0";
		carzhi[1] = strCarId;
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		for (int i = 0; i < car.length; i++) {
			IdAndText ida = new IdAndText();
			ida.setId(carzhi[i]);
			ida.setText(car[i]);
			ida.setTypeId("" + i);
			cityLList.add(ida);
		}
		CityQuyulistAdapter adapter = new CityQuyulistAdapter(
				QungouZhuanquListActivity.this, cityLList, false);
		popSelectList.setAdapter(adapter);
		// 计算ListView item的高度
		int totalHeight = 0;
		// Each row is inflated by the adapter and measured with unspecified specs so that the
		// popup is exactly as tall as its rows; two rows of 60 px give totalHeight 120.
		for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		Log.i(TAG, "width:" + popSelectList.getWidth() + ",height:" + totalHeight);
		// The final true makes the popup focusable, and setting a background drawable lets a touch
		// outside dismiss it.
		mPopWin = new PopupWindow(shaixuanLayout, width/ 3, totalHeight, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(btn_car, 5, 1);
		mPopWin.update();
		
		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				closePopWin();
				IdAndText idAndTextt = (IdAndText) parent
						.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndTextt.getId() + ",text:"
						+ idAndTextt.getText());
				shaixuanLayout.setVisibility(View.GONE);
				btn_car.setText(idAndTextt.getText());
				// Any choice restarts paging at page 1 and stores the chosen id as the carID for
				// the next request, even on the branches below that send no request.
				int_page = 1;
				str_carId = idAndTextt.getId();
				// 判断车型选择是否为"我的座驾",如果是,则验证此用户是否添加了座驾
				if ("我的座驾".equals(idAndTextt.getText())) {
					// 判断是否登录：
					if (CansTantString.LOGINFLAG) {
						// 判断是否添加了座驾
						if ("0".equals(idAndTextt.getId())) {
							Util.displayToast(QungouZhuanquListActivity.this,
									"请添加你的座驾！");
							Log.i(TAG, "未添加座驾");
							// 跳转至品牌车型选择页面
							Intent intent = new Intent(
									QungouZhuanquListActivity.this,
									BrandPinpaiTwoActivity.class);
							startActivityForResult(intent, 123);
						}else{
							Log.i(TAG, "已添加座驾");
							// 添加了座驾，传参数上去，查询数据
							initData();
						}
					}else{
						Log.i(TAG, "未登录");
						// When not logged in, the login screen opens without a result request, so
						// the list is not reloaded on return.
						Intent intent = new Intent(QungouZhuanquListActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}else{
					Log.i(TAG, "所有车型");
					initData();
				}
			}

		});
	}

	/**
	 * Builds the sort popup the same way as showPopCar, with four entries, and anchors it under
	 * btn_paixu.
	 */
	public void showPopShaixuan(int width, int height) {
		shaixuanLayout = (LinearLayout) LayoutInflater.from(
				QungouZhuanquListActivity.this).inflate(
				R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout
				.findViewById(R.id.pop_select_listview);
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		for (int i = 0; i < shaixuan.length; i++) {
			IdAndText ida = new IdAndText();
			ida.setId(shaixuanzhi[i]);
			ida.setText(shaixuan[i]);
			ida.setTypeId("" + i);
			cityLList.add(ida);
		}
		CityQuyulistAdapter adapter = new CityQuyulistAdapter(
				QungouZhuanquListActivity.this, cityLList, false);
		popSelectList.setAdapter(adapter);
		// 计算ListView item的高度
		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		Log.i(TAG, "width:" + popSelectList.getWidth() + ",height:" + totalHeight);
		mPopWin = new PopupWindow(shaixuanLayout, width/ 3, totalHeight, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(btn_paixu, 5, 1);
		mPopWin.update();
		
		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IdAndText idAndTextt = (IdAndText) parent
						.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndTextt.getId() + ",text:"
						+ idAndTextt.getText());
				shaixuanLayout.setVisibility(View.GONE);
				btn_paixu.setText(idAndTextt.getText());
				int_page = 1;
				// orderBy takes the id from shaixuanzhi, e.g. "3" for 报价最低; page 1 is reloaded
				// before the popup closes.
				str_orderBy = idAndTextt.getId();
				initData();
				closePopWin();
			}

		});
	}
	

	/**
	 * Loads the first page for the current filters and replaces the list; the filter callers reset
	 * int_page to 1 first, and onCreate relies on the field's initial value of 1.
	 */
	public void initData() {
		// Each call creates a new dialog and stores it in the shared field, which is the only one
		// dialogDismiss can close.
		dialog = Util.createLoadingDialog(QungouZhuanquListActivity.this,
				"请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("pageSize", ""+int_pageSize);
		params.put("pageIndex", "" + int_page);
		params.put("orderBy", str_orderBy);
		params.put("carID",str_carId);
		params.put("productCatogeryID", str_productCatogeryId);
		params.put("strSreach",str_sreach);

		chlient.chlientPost(
				"http://api.example:1753/Shop/GroupPurchasesEngine.asmx/GetGroupPurchasesAllList",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "列表返回：" + response);
						// Dismissed before parsing so that the parse paths, a JSON error included,
						// leave no dialog showing.
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							// categoryCount is read before the status check, so totalCount changes
							// even on a non-200 reply.
							totalCount = json.optInt("categoryCount");
							if ("200".equals(status)) {
								dialogDismiss();
								// Remembered so the next showPopCar can offer it as the id of
								// 我的座驾.
								strCarId = json.optString("myCarID");
								List<Qungou> list = new ArrayList<Qungou>();
								JSONArray jsonArray = json.optJSONArray("groupData");
								if (jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray.getJSONObject(i);
										Qungou shopInfo = new Qungou();
										shopInfo.setOriginateID(item
												.optInt("OriginateID"));
										shopInfo.setTitle(item.optString("Title"));
										shopInfo.setCarName(item
												.optString("CarName"));
										shopInfo.setJionEndTime(item
												.optString("JionEndTime"));
										shopInfo.setStatus(item.optInt("Status"));
										shopInfo.setNickName(item.optString("NickName"));
										shopInfo.setThumbnailImage(item
												.optString("ThumbnailImage"));
										shopInfo.setQuantityCount(item
												.optString("QuantityCount"));
										shopInfo.setMinRankPrice(item
												.optString("MinRankPrice"));
										list.add(shopInfo);
									}
									// A fresh adapter drops all earlier rows, so results from a
									// new filter never mix with old ones.
									qungouZhuanquAdapter = new QungouZhuanquAdapter(
											QungouZhuanquListActivity.this,
											list, listView);
									listView.setAdapter(qungouZhuanquAdapter);
									listView.setVisibility(View.VISIBLE);
									Log.i(TAG, "初始页码："+int_page+" 页量："+int_pageSize+" 总量："+totalCount);
									// More rows remain only while page*pageSize is below the
									// total: with 8 per page and a total of 20, page 1 gives 8 <
									// 20, so int_page becomes 2 and the footer reads 更多; page 3
									// gives 24 >= 20, which ends paging. int_page then names the
									// next page to request.
									if (int_page*int_pageSize>=totalCount) {
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
									}else{
										int_page++;
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("更多");
									}
								} else {
									// An empty first page hides the list, shows an empty adapter
									// and marks the footer as exhausted, so the footer click will
									// not page.
									listView.setVisibility(View.GONE);
									qungouZhuanquAdapter = new QungouZhuanquAdapter(
											QungouZhuanquListActivity.this,
											list, listView);
									listView.setAdapter(qungouZhuanquAdapter);
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
									cleraListview();
									}
							} else {
								// A non-200 reply shows the server's message and empties the list.
								Util.displayToast(
										QungouZhuanquListActivity.this, message);
								tv_more_lay.setVisibility(View.VISIBLE);
								cleraListview();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cleraListview();
							Util.displayToast(
									QungouZhuanquListActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						cleraListview();
						Util.displayToast(QungouZhuanquListActivity.this,
								R.string.netNull);
						// On a network failure the list is emptied and the activity closes,
						// returning the user to the previous screen.
						finish();
					}
				});
	}
	
	/**
	 * Requests the page that the previous reply advanced int_page to, and appends its rows to the
	 * current adapter; it is reached from the footer only while it reads 更多.
	 */
	public void moreData() {
		dialog = Util.createLoadingDialog(QungouZhuanquListActivity.this,
				"请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("pageSize", ""+int_pageSize);
		params.put("pageIndex", "" + int_page);
		params.put("orderBy", str_orderBy);
		params.put("carID",str_carId);
		params.put("productCatogeryID", str_productCatogeryId);
		params.put("strSreach",str_sreach);

		chlient.chlientPost(
				"http://api.example:1753/Shop/GroupPurchasesEngine.asmx/GetGroupPurchasesAllList",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "列表返回：" + response);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							totalCount = json.optInt("categoryCount");
							if ("200".equals(status)) {
								dialogDismiss();
								List<Qungou> list = new ArrayList<Qungou>();
								JSONArray jsonArray = json.optJSONArray("groupData");
								if (jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray.getJSONObject(i);
										Qungou shopInfo = new Qungou();
										shopInfo.setOriginateID(item
												.optInt("OriginateID"));
										shopInfo.setTitle(item.optString("Title"));
										shopInfo.setCarName(item
												.optString("CarName"));
										shopInfo.setJionEndTime(item
												.optString("JionEndTime"));
										shopInfo.setStatus(item.optInt("Status"));
										shopInfo.setNickName(item.optString("NickName"));
										shopInfo.setThumbnailImage(item
												.optString("ThumbnailImage"));
										shopInfo.setQuantityCount(item
												.optString("QuantityCount"));
										shopInfo.setMinRankPrice(item
												.optString("MinRankPrice"));
										list.add(shopInfo);
										// Rows go into the existing adapter, while list is filled
										// only locally; setting the adapter again below rebinds
										// the ListView and resets its scroll, which is why
										// setSelection follows.
										qungouZhuanquAdapter.add(shopInfo);
									}
									listView.setAdapter(qungouZhuanquAdapter);
									Log.i(TAG, "更多页码："+int_page+" 页量："+int_pageSize+" 总量："+totalCount);
									// int_page still names the page just loaded, so for page 2
									// with 8 rows per page select is (2-1)*8-1 = 7, the last row
									// of the earlier page, which keeps the view where the user
									// was.
									int select = (int_page -1)*int_pageSize -1;
									if (int_page*int_pageSize>=totalCount) {
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
										listView.setSelection(select);
									}else{
										int_page++;
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("更多");
										listView.setSelection(select);
									}
								} else {
									// An empty page keeps the rows already shown and only marks
									// the footer as exhausted.
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
									}

							} else {
								Util.displayToast(
										QungouZhuanquListActivity.this, message);
								tv_more_lay.setVisibility(View.VISIBLE);
								// A non-200 reply while paging clears every row loaded so far, not
								// just the new page.
								cleraListview();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							cleraListview();
							Util.displayToast(
									QungouZhuanquListActivity.this, "数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						// The footer reappears still reading 更多, and int_page was not advanced, so
						// a tap retries the same page; unlike initData, the activity stays open.
						tv_more_lay.setVisibility(View.VISIBLE);
						Util.displayToast(QungouZhuanquListActivity.this,
								R.string.netNull);
					}
				});
	}

	/**
	 * Installs a new empty adapter; a later moreData call adds its rows to this empty instance.
	 */
	public void cleraListview() {
		// 传递空的list值, 适配器会走清空
		List<Qungou> list = new ArrayList<Qungou>();
		qungouZhuanquAdapter = new QungouZhuanquAdapter(
				QungouZhuanquListActivity.this, list, listView);
		listView.setAdapter(qungouZhuanquAdapter);
	}

	// 初始化
	public void initView() {
		// The top bar holds the back, 我的群购 and 发起群购 buttons, which share clickListener.
		panel_top = (View) findViewById(R.id.qungou_zhuanqu_list_top_panel);

		top_title = (TextView) panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("群购专区");

		left_button = (Button) panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_btn_my = (Button) panel_top.findViewById(R.id.btn_top_ritht_my);
		right_btn_my.setOnClickListener(clickListener);
		right_btn_fabu = (Button) panel_top.findViewById(R.id.btn_top_right_fabu);
		right_btn_fabu.setOnClickListener(clickListener);

		listView = (ListView) findViewById(R.id.qungou_zhuanqu_list_listview);
		btn_paixu = (Button) findViewById(R.id.qungou_zhuanqu_btn_paixu);
		btn_product = (Button) findViewById(R.id.qungou_zhuanqu_btn_product);
		btn_car = (Button) findViewById(R.id.qungou_zhuanqu_btn_car);
		linLayout = (LinearLayout) findViewById(R.id.qungou_zhuanqu_list_llay);
		
		list_footer = (LinearLayout) LayoutInflater.from(
				QungouZhuanquListActivity.this).inflate(
				R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout) list_footer
				.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout) list_footer
				.findViewById(R.id.mc_wl_ft_tv);
		// The footer is added here, before initData sets any adapter, which older Android versions
		// require.
		listView.addFooterView(list_footer);

		et_sousuo = (EditText) findViewById(R.id.qungou_zhuanqu_list_et_sousuo);
		
		
		
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer's own text is the paging flag: only 更多, set by a reply that found
				// more rows, triggers moreData. tv_more_lay is hidden while the request runs, and
				// the reply handlers show it again.
				if ("更多".equals(tv_more.getText().toString().trim())) {
					Log.i(TAG, "gengduo!!!");
					tv_more_lay.setVisibility(View.GONE);
					moreData();
				}else{
					Util.displayToast(
							QungouZhuanquListActivity.this, "没有更多数据了");
				}
			}
		});

		// 清空id和名称
		CansTantString.PRODUCTID = "";
		CansTantString.PRODUCTNAME = "";
		// 点击列表项跳转详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The footer row yields a null item, which is why null is tested; paging is
				// handled by the footer's own listener.
				Qungou shopInfo = (Qungou) arg0.getItemAtPosition(arg2);
				if (shopInfo == null) {
					return;
				}
				// 跳转至详情页
				Intent intent = new Intent(QungouZhuanquListActivity.this,
						QungouDetailsActivity.class);
				Log.i(TAG,"id:"+shopInfo.getOriginateID());
				// The detail screen receives the offer id as a string extra named id.
				intent.putExtra("id", ""+shopInfo.getOriginateID());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 选择品类
	 * @param view
	 */
	public void selctFenleiClick(View view){
		// The chosen category comes back through CansTantString fields, not the Intent, when the
		// screen finishes with result 11.
		Intent intent = new Intent(QungouZhuanquListActivity.this,
				QungouSelectProductActivity.class);
		startActivityForResult(intent, 11);
	}

	public void selecPaixuClick(View view) {
		// linLayout's width sizes the popup; the height passed along is not used for sizing, since
		// the popup's height comes from its measured rows.
		showPopShaixuan(linLayout.getWidth(), linLayout.getHeight());
	}
	public void SelectChexingClick(View view) {
		showPopCar(linLayout.getWidth(), linLayout.getHeight());
	}
	
	/**
	 * 搜索
	 * @param view
	 */
	public void sousuoClick(View view){
		// Search restarts at page 1 with the trimmed text, and an empty box sends an empty
		// strSreach.
		int_page = 1;
		str_sreach = et_sousuo.getText().toString().trim();
		initData();
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  "+"resultCode:"+resultCode);
		// Request 11 reloads only when the category screen returns result 11; the id and name are
		// read from shared CansTantString fields, not from data.
		if (11 == requestCode && 11 == resultCode) {
			int_page = 1;
			Log.i(TAG, "id:"+CansTantString.PRODUCTID+","+CansTantString.PRODUCTNAME);
			str_productCatogeryId = CansTantString.PRODUCTID;
			btn_product.setText(CansTantString.PRODUCTNAME);
			initData();
		}else if(123 == requestCode && 22 == resultCode){
			String pinpaiid = data.getExtras().getString("pinpaiid");
			String pinpainame = data.getExtras().getString("pinpainame");
			String chexingid = data.getExtras().getString("chexingid");
			String chexingname = data.getExtras().getString("chexingname");
			
			Log.i(TAG, "pinpaiid:"+pinpaiid+"#"+"pinpainame:"+pinpainame+" "+"chexingid:"+chexingid+"#"+"chexingname:"+chexingname);
			// 车型ID, 品牌ID, 品牌名
			addMyCar(chexingid, pinpaiid, pinpainame);
		}else if(10000 == requestCode && 1 == resultCode){
			Intent intent = new Intent(QungouZhuanquListActivity.this,
					QungouMyActivity.class);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void addMyCar(
			final String carId, 
			final String carBrandId, 
			final String carName){
		// Registers the chosen car for the stored phone number; on status 200 it becomes both the
		// remembered car and the active carID filter, and page 1 reloads.
		dialog = Util.createLoadingDialog(QungouZhuanquListActivity.this,
				"请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("phone",mobilee);
		params.put("carID", carId);// 车号Id
		params.put("carBrandID", carBrandId);// 品牌Id
		params.put("carName", carName);// 车型名称
		
		chlient.chlientPost("http://api.example:1753/shop/PersonalCenterEngine.asmx/ReqMyCarSetup", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "添加车辆返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							// Status is read as an int here, while the list replies compare it as
							// the string "200".
							int status = json.optInt("status");
							String message = json.optString("message");
							if (status == 200) {
								Util.displayToast(
										QungouZhuanquListActivity.this, message);
								strCarId = carId;
								str_carId = carId;
								int_page = 1;
								initData();
							} else if (405 == status) {
								Util.displayToast(
										QungouZhuanquListActivity.this, message);
								Intent intent = new Intent(
										QungouZhuanquListActivity.this,
										LoginActivity.class);
								// Status 405 sends the user to log in with request code 2.
								startActivityForResult(intent, 2);
							} else {
								Util.displayToast(
										QungouZhuanquListActivity.this, message);
								dialogDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(QungouZhuanquListActivity.this,
									"数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(QungouZhuanquListActivity.this,
								R.string.netNull);
						finish();
					}
				});
	}

	public void dialogDismiss() {
		// The check lets callers dismiss repeatedly, or before any dialog exists, without error.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 获取保存的用户信息
	public void getUserInfo() {
		// Mode 0 is MODE_PRIVATE; a missing key yields an empty string.
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		userid = pres.getString("userid", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.w("Baidu Mobstat", "onPause()");
		// StatService.onPause and onResume are called as a pair so the Baidu statistics SDK can
		// time this page.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("Baidu Mobstat", "OnResume()");
		StatService.onResume(this);
	}
	 
}
