/*
 * Shows a paged list of maintenance packages loaded from a server and filtered by shop, brand,
 * series, model year, mileage and sort order. Loading begins when the location client delivers its
 * first fix: the listener calls initData, which fetches the current page and replaces the list
 * adapter. Tapping the footer's "更多" text calls moreInit, which fetches the next page and appends
 * it to the same adapter. The sort popup, the series popup and the brand-picker screen each change
 * a filter field, reset page to 1 and call initData again. The fields page, totalCount and the
 * footer text carry the paging state between these calls.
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
import com.aldevex.adatper.BaoyangDaAdapter;
import com.aldevex.adatper.CityQuyulistAdapter;
import com.aldevex.bean.Baoyang;
import com.aldevex.bean.City;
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
 * 大保养列表
 */
public class BaoyangDaListActivity extends Activity {
	private static final String TAG = "BaoyangDaListActivity";
	private View panel_top;// 整个顶部
	private Button left_button;// 左侧按钮
	private Button right_button;// 右侧按钮
	private TextView top_title;// 顶部中间标题
	private ListView listView;
	private LinearLayout list_footer;// 加载更多布局
	private TextView tv_more;// 加载更多
	private LinearLayout loading;// 正在加载
	private LinearLayout tv_more_lay;// 没有更多布局
	private TextView nodata;// 无数据提示
	private Button btnShaixuan;// 筛选按钮
	/**
	 * Replaced by a new loading dialog at the start of every request; dialogDismiss only closes
	 * whichever dialog this field holds at that moment.
	 */
	private Dialog dialog = null;
	/**
	 * Both the sort popup and the series popup are stored here, so closePopWin closes whichever of
	 * them was opened last.
	 */
	private PopupWindow mPopWin;// 业务类型筛选
	private LinearLayout yewuLayout;// 弹出窗口的整个布局
	private ListView popSelectList;// 显示弹出项列表
	private RelativeLayout reLayout;// 主界面布局，靠他弹出popwindow
	private LinearLayout shaixuanLayout;// 筛选弹出框总布局
	BaoyangDaAdapter baoyangDaAdapter = null;
	private Button btn_chexing;// 车型按钮
	/**
	 * Sort value sent as "order"; the default "0" matches the first entry of shaixuanzhi.
	 */
	private String shaixuanStr = "0";// 筛选字符串
	double latitude;
	double longitude = 0.0d;
	/**
	 * Page number that the next request sends. It only advances after a page loads and more rows
	 * remain, and it is reset to 1 whenever a filter changes.
	 */
	private int page = 1;
	private int pageSize = 8;
	/**
	 * Total row count reported by the server in "count", compared with page * pageSize to decide
	 * whether another page exists.
	 */
	private int totalCount = 0;
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	/**
	 * Stays 1 until the first location fix, so only that first fix triggers a load.
	 */
	private int count = 1;
	private String shopId = "";
	private String brandId = "";// 品牌id
	private String carTypeId = "";// 车系id
	private String niankuanId = "";// 年款id
	private String lichengId = "";// 里程id
	/** 筛选项名称 **/
	private String[] shaixuan = { "发布最新", "即将到期", "认领最多", "价格最低", "访问最多" };
	/**
	 * Paired by index with the labels in shaixuan: showPopShaixuan loops over shaixuan.length and
	 * reads shaixuanzhi[i], so both arrays must keep the same length.
	 */
	private String[] shaixuanzhi = { "0", "1", "2", "3", "4" };
	/**
	 * Filled by showPopChexing from the series response and turned into the popup's rows.
	 */
	private List<City> listPinpai = new ArrayList<City>();
	/**
	 * Raw response text from the series request, parsed later by showPopChexing.
	 */
	private String chexingInfo = "";// 车型数据
	private String brandName = "";// 品牌名称

	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:// 返回
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Activity中的生命周期函数，Activity创建时调用
	 * 
	 * @param savedInstanceState
	 *            上次产生的状态包括上次界面产生的数据，既可以在onCreate中处理，也可以在onRestoreInstanceState中处理
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置主屏
		setContentView(R.layout.activity_baoyang_da_list);
		shopId = this.getIntent().getStringExtra("shopId");
		// The extra named "brandId" is stored as the series id, and initData sends it as
		// "seriesid".
		carTypeId = this.getIntent().getStringExtra("brandId");// 车系ID
		brandName = this.getIntent().getStringExtra("brandName");// 品牌名称
		// Views are bound before location starts, because the first fix calls initData, which uses
		// the list, footer and no-data views.
		initView();
		initlocation();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int arg2, long arg3) {
				// 跳转到详情
				Baoyang baoyang = (Baoyang) (adapterView
						.getItemAtPosition(arg2));
				// Tapping the footer added in initView returns a null item, so this check stops a
				// detail launch for it.
				if (baoyang == null) {
					return;
				}
				Intent intent = new Intent(BaoyangDaListActivity.this,
						BaoyangDaDetailsActivity.class);
				Log.i(TAG, "id:" + baoyang.getId());
				intent.putExtra("id", baoyang.getId() + "");
				// Request code 1000 matters: onActivityResult forwards a 1000/1000 result from the
				// detail screen to this screen's own caller.
				BaoyangDaListActivity.this.startActivityForResult(intent, 1000);
			}
		});
		tv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer text acts as the paging flag. initData and moreInit set it to "更多"
				// only when page * pageSize is still below totalCount.
				if ("更多".equals(tv_more.getText().toString().trim())) {
					Log.i(TAG, "gengduo!!!");
					// Hides the footer row while the next page loads; the moreInit callbacks set
					// it visible again.
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				} else {
					Util.displayToast(BaoyangDaListActivity.this, "没有更多数据了");
				}
			}
		});
	}

	/**
	 * 实例化 定位客户端
	 */
	public void initlocation() {
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		// Asks for a fix every 1000 ms. Later fixes only update longitude and latitude, because
		// count blocks any repeat load.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		// Sends the current page with every filter. Callers reset page to 1 before calling, so the
		// result replaces the list instead of adding to it.
		dialog = Util.createLoadingDialog(BaoyangDaListActivity.this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		// 必传
		params.put("a", "getgroup");
		// 非必传
		params.put("shopid", shopId);
		params.put("brandid", brandId + "");
		params.put("cartypeid", niankuanId);
		params.put("seriesid", carTypeId);
		params.put("mileageid", lichengId);
		params.put("order", shaixuanStr);
		params.put("pageno", page + "");
		params.put("pagesize", pageSize + "");

		Log.i(TAG, "shopId:" + shopId + " brandid:" + brandId + " cartypeid:"
				+ niankuanId + " seriesid:" + carTypeId + " mileageid:"
				+ lichengId + " order:" + shaixuanStr);

		// 创建网络链接
		chlient.chlientPost(
				"http://api.autocare.example/maintenance/team.aspx", params,
				this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "大保养列表返回：" + content);
						dialogDismiss();
						// An empty body only switches to the no-data view and leaves the footer as
						// it was.
						if (content.length() != 0) {
							try {
								JSONObject json = new JSONObject(content);
								String status = json.optString("status");
								String msg = json.optString("message");
								if ("200".equals(status)) {

									// Example with pageSize 8 and count 20: page 1 gives 8 < 20,
									// so page becomes 2 and the footer shows "更多"; page 2 gives 16
									// < 20, so page becomes 3; page 3 gives 24 >= 20, so the
									// footer shows that no more data remains.
									totalCount = json.optInt("count");// 总条数

									if (json != null && !json.equals("")) {
										List<Baoyang> list = new ArrayList<Baoyang>();
										JSONArray array = json
												.optJSONArray("data");
										if (array.length() != 0) {
											listView.setVisibility(View.VISIBLE);
											nodata.setVisibility(View.GONE);
											for (int i = 0; i < array.length(); i++) {
												JSONObject item = array
														.getJSONObject(i);
												Baoyang baoyang = new Baoyang();
												baoyang.setId(item.optInt("id"));
												baoyang.setSava_money(item
														.optString("save_money"));
												baoyang.setTrade(item
														.optInt("trade"));
												baoyang.setEnd_time(item
														.optString("end_datetime"));
												baoyang.setBrandName(item
														.optString("brandname")
														+ item.optString("cartypename_list"));
												baoyang.setStock_number(item
														.optInt("stock_number"));
												baoyang.setCtype(item
														.optInt("ctype"));
												baoyang.setBatch_name(item
														.optString("batch_name"));
												baoyang.setDeliverycapacity(item.optString("deliverycapacity"));
												list.add(baoyang);
											}
											// A new adapter replaces the old list entirely.
											// moreInit later appends to this same adapter
											// instance, so it must exist before "更多" can appear.
											baoyangDaAdapter = new BaoyangDaAdapter(
													BaoyangDaListActivity.this,
													list, listView);
											listView.setAdapter(baoyangDaAdapter);
											Log.i(TAG, "页码：" + page + " 页量："
													+ pageSize + " 总量："
													+ totalCount);
											if ((page * pageSize) >= totalCount) {// 已加载全部数据时
												tv_more_lay
														.setVisibility(View.VISIBLE);
												tv_more.setText("没有更多数据了");
											} else {
												page++;
												tv_more_lay
														.setVisibility(View.VISIBLE);
												tv_more.setText("更多");
											}
										} else {
											// No rows: an empty adapter is still installed, so a
											// later moreInit that gets rows has an adapter to add
											// to.
											listView.setVisibility(View.GONE);
											nodata.setVisibility(View.VISIBLE);
											baoyangDaAdapter = new BaoyangDaAdapter(
													BaoyangDaListActivity.this,
													list, listView);
											listView.setAdapter(baoyangDaAdapter);
											tv_more_lay.setVisibility(View.VISIBLE);
											tv_more.setText("没有更多数据了");
										}
									}
								} else {
									// Any status other than "200" shows the server message and
									// clears the list.
									Util.displayToast(
											BaoyangDaListActivity.this, msg);
									listView.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
									List<Baoyang> list = new ArrayList<Baoyang>();
									baoyangDaAdapter = new BaoyangDaAdapter(
											BaoyangDaListActivity.this, list,
											listView);
									listView.setAdapter(baoyangDaAdapter);
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
								}
							} catch (JSONException e) {
								// A parse error only shows a toast and closes the loading dialog,
								// leaving the list and footer as they were.
								e.printStackTrace();
								Util.displayToast(BaoyangDaListActivity.this,
										"数据格式有误!");
								dialogDismiss();
							}
						} else {
							listView.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {// 服务器链接失败的时候
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(BaoyangDaListActivity.this,
								R.string.netNull);
						// A failed first-page load closes this screen, unlike moreInit, which
						// keeps the screen and shows the footer again.
						finish();
					}

				});

	}

	/**
	 * 车系
	 */
	public void initChexing() {
		RequestParams params = new RequestParams();
		params.put("a", "car");
		// Asks the car endpoint for level-2 entries under the selected brand id, and opens the
		// series popup only after the response arrives.
		params.put("cid", brandId + "");
		params.put("level", "2");
		dialog = Util.createLoadingDialog(BaoyangDaListActivity.this, "请稍候。。。");
		dialog.show();
		chlient.chlientPost(
				"http://api.autocare.example/maintenance/cartype.aspx",
				params, this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "车系数据：" + content);
						// 第一个参数对话框的宽，第二个对话框的高
						chexingInfo = content;
						showPopChexing(reLayout.getWidth(),
								reLayout.getHeight());
					}

					@Override
					public void onFailure(Throwable error, String content) {// 服务器链接失败的时候
						Log.e(TAG, "车型数据服务器连接失败!" + error.toString() + "###"
								+ content);
						dialogDismiss();
						Util.displayToast(BaoyangDaListActivity.this,
								R.string.netNull);
					}
				});

	}

	public void moreInit() {
		// Same request as initData, but sent with page already advanced by the previous load, and
		// results are appended rather than replacing the list.
		dialog = Util.createLoadingDialog(BaoyangDaListActivity.this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		// 必传
		params.put("a", "getgroup");
		// 非必传
		params.put("shopid", shopId);
		params.put("brandid", brandId + "");
		params.put("cartypeid", niankuanId);
		params.put("seriesid", carTypeId);
		params.put("mileageid", lichengId);
		params.put("order", shaixuanStr);
		params.put("pageno", page + "");
		params.put("pagesize", pageSize + "");
		// 创建网络链接
		chlient.chlientPost(
				"http://api.autocare.example/maintenance/team.aspx", params,
				this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "更多大保养列表返回：" + content);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String msg = json.optString("message");
							if ("200".equals(status)) {
								totalCount = json.optInt("count");
								if (json != null && !json.equals("")) {
									List<Baoyang> list = new ArrayList<Baoyang>();
									JSONArray array = json.optJSONArray("data");
									if (array.length() != 0) {
										listView.setVisibility(View.VISIBLE);
										nodata.setVisibility(View.GONE);
										for (int i = 0; i < array.length(); i++) {
											JSONObject item = array
													.getJSONObject(i);
											Baoyang baoyang = new Baoyang();
											baoyang.setId(item.optInt("id"));
											baoyang.setSava_money(item
													.optString("save_money"));
											baoyang.setTrade(item
													.optInt("trade"));
											baoyang.setEnd_time(item
													.optString("end_datetime"));
											baoyang.setBrandName(item
													.optString("brandname")
													+ item.optString("cartypename_list"));
											baoyang.setStock_number(item
													.optInt("stock_number"));
											baoyang.setCtype(item
													.optInt("ctype"));
											baoyang.setBatch_name(item.optString("batch_name"));
											baoyang.setDeliverycapacity(item.optString("deliverycapacity"));
											// Appends to the adapter created by initData. This
											// path is reached only through the "更多" footer, which
											// initData shows only after it has installed an
											// adapter.
											baoyangDaAdapter.add(baoyang);
										}
										// Setting the same adapter again redraws the list and
										// moves it back to the top, which is why setSelection
										// follows.
										listView.setAdapter(baoyangDaAdapter);
										Log.i(TAG, "页码：" + page + " 页量："
												+ pageSize + " 总量：" + totalCount);
										// Position of the last row of the page shown before this
										// load. Example: page 2 with pageSize 8 gives (2-1)*8-1 =
										// 7, the eighth row, so the list stays where the user was
										// reading.
										int currNum = (page - 1) * pageSize - 1;
										if ((page * pageSize) >= totalCount) {// 已加载全部数据时
											tv_more_lay
													.setVisibility(View.VISIBLE);
											tv_more.setText("没有更多数据了");
											listView.setSelection(currNum); // 让listview停在上一页的末尾
										} else {
											page++;
											tv_more_lay
													.setVisibility(View.VISIBLE);
											tv_more.setText("更多");
											listView.setSelection(currNum); // 让listview停在上一页的末尾
										}
									} else {
										// An empty extra page keeps any rows already loaded; the
										// no-data view appears only when nothing has been loaded
										// at all.
										if (baoyangDaAdapter == null
												|| baoyangDaAdapter.getCount() == 0) {
											listView.setVisibility(View.GONE);
											nodata.setVisibility(View.VISIBLE);
											baoyangDaAdapter = new BaoyangDaAdapter(
													BaoyangDaListActivity.this,
													list, listView);
											listView.setAdapter(baoyangDaAdapter);
										}
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
									}
								}
							} else {
								// On a server error, page is left unchanged, so tapping "更多" again
								// requests the same page.
								Util.displayToast(BaoyangDaListActivity.this,
										msg);
								tv_more_lay.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(BaoyangDaListActivity.this,
									"数据格式有误!");
							dialogDismiss();
							tv_more_lay.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {// 服务器链接失败的时候
						dialogDismiss();
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(BaoyangDaListActivity.this,
								R.string.netNull);
						// Shows the footer again so the user can retry; page was not advanced, so
						// the same page is requested.
						tv_more_lay.setVisibility(View.VISIBLE);
					}
				});

	}

	/**
	 * 搜索
	 * 
	 * @param view
	 */
	public void sousuo(View view) {
		// Resets paging and reloads with the current filters.
		page = 1;// 将页码置1
		initData();
	}

	/**
	 * 初始化按钮
	 */
	public void initView() {
		// 顶部栏
		panel_top = (View) findViewById(R.id.by_da_list_panel_top);
		left_button = (Button) panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);

		top_title = (TextView) panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("保养套餐");

		listView = (ListView) findViewById(R.id.by_da_list_listview);
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout) list_footer
				.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_tv);
		// Added here, before any adapter is set, because older platform versions reject footers
		// added after setAdapter.
		listView.addFooterView(list_footer);
		nodata = (TextView) findViewById(R.id.by_da_list_nodata_text);
		btnShaixuan = (Button) findViewById(R.id.by_da_list_btn_sx);
		reLayout = (RelativeLayout) findViewById(R.id.by_da_list_lay_main);
		btn_chexing = (Button) findViewById(R.id.by_da_list_btn_cx);
		// Shows the brand name passed in the starting intent. It is replaced later by a series
		// choice or by a result from the brand picker.
		btn_chexing.setText(brandName);
	}

	/**
	 * 业务类型筛选
	 * 
	 * @param view
	 */
	public void yewuleixing(View view) {
		// 第一个参数对话框的宽，第二个对话框的高
		showPopShaixuan(reLayout.getWidth(), reLayout.getHeight());
	}

	/**
	 * 去选择品牌车系界面
	 * 
	 * @param view
	 */
	public void leixing(View view) {
		Intent itt = new Intent(this, BrandPinpaiActivity.class);
		// The picker is expected to return result code 22 with the extras that onActivityResult
		// reads.
		itt.putExtra("goFlag", true);
		startActivityForResult(itt, 22);
	}

	/**
	 * 车型选择
	 * 
	 * @param width
	 * @param height
	 */
	public void showPopChexing(int width, int height) {
		yewuLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_select, null);
		popSelectList = (ListView) yewuLayout
				.findViewById(R.id.pop_select_listview);
		// Rows parsed from the response are added to listPinpai, and the popup is then built from
		// all of listPinpai.
		if (chexingInfo.length() > 0) {
			try {
				JSONObject json = new JSONObject(chexingInfo); // 转化为json对象
				String status = json.optString("status");
				if ("200".equals(status)) {
					JSONArray array = json.optJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						Log.i(TAG, "解析：" + item.optString("id") + "   "
								+ item.optString("coding") + "   "
								+ item.optString("brands") + "   "
								+ item.optInt("cid"));
						int cityid = item.optInt("id");
						int cityPid = item.optInt("cid");
						String name = item.optString("id");
						String id = item.optString("brands");
						City city = new City(cityid, name, id, cityPid + "");
						// Each City takes its numeric id from "id", its name from the "id" text,
						// its second id from "brands" and its parent from "cid".
						listPinpai.add(city);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		// Turns each City into a popup row: the row id comes from getCityid, the text from getName
		// and the type id from getCid.
		for (City pinpai : listPinpai) {
			Log.i(TAG, "name:" + pinpai.getName() + " iid"
					+ pinpai.getCityid() + " id" + pinpai.getId() + " cityPid:"
					+ pinpai.getCid());
			IdAndText idAndText = new IdAndText();
			idAndText.setId(pinpai.getCityid());
			idAndText.setText(pinpai.getName());
			idAndText.setTypeId(pinpai.getCid());
			cityLList.add(idAndText);
		}
		CityQuyulistAdapter quyuAdapter = new CityQuyulistAdapter(this,
				cityLList, true);
		// listview设置adapter
		popSelectList.setAdapter(quyuAdapter);
		// Width matches the main layout and height is half of it. The popup is focusable, so it
		// takes key and touch input while open.
		mPopWin = new PopupWindow(yewuLayout, width, height / 2, true);
		// A background drawable is set because on older platform versions a PopupWindow without
		// one does not close on an outside touch or the back key.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(btn_chexing, 5, 1);
		mPopWin.update();
		// popselect itme监听
		popSelectList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int arg2, long arg3) {
				IdAndText selected = (IdAndText) adapterView
						.getItemAtPosition(arg2);
				Log.i(TAG, "id:" + selected.getId() + ",text:"
						+ selected.getText());
				// 请求数据
				page = 1;
				yewuLayout.setVisibility(View.GONE);
				btn_chexing.setText(selected.getText());
				// The chosen row's id becomes the series filter sent as "seriesid"; initData then
				// reloads from page 1.
				carTypeId = selected.getId();
				closePopWin();
				initData();
			}
		});
	}

	/**
	 * 筛选弹出框
	 * 
	 * @param width
	 * @param height
	 */
	public void showPopShaixuan(int width, int height) {
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout
				.findViewById(R.id.pop_select_listview);
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		// Builds one row per sort option. The row id is the server "order" value and the type id
		// is the option's index.
		for (int i = 0; i < shaixuan.length; i++) {
			IdAndText idAndText = new IdAndText();
			idAndText.setId(shaixuanzhi[i]);
			idAndText.setText(shaixuan[i]);
			idAndText.setTypeId(i + "");
			cityLList.add(idAndText);
		}
		CityQuyulistAdapter quyuAdapter = new CityQuyulistAdapter(this,
				cityLList, true);
		// listview设置adapter
		popSelectList.setAdapter(quyuAdapter);
		// Sized and shown the same way as the series popup, but anchored below the sort button.
		mPopWin = new PopupWindow(shaixuanLayout, width, height / 2, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(btnShaixuan, 5, 1);
		mPopWin.update();
		// popselect itme监听
		popSelectList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int arg2, long arg3) {
				IdAndText selected = (IdAndText) adapterView
						.getItemAtPosition(arg2);
				Log.i(TAG, "id:" + selected.getId() + ",text:"
						+ selected.getText());
				// 请求数据
				page = 1;
				// The selected sort value is sent as "order" by initData and moreInit until
				// another option is chosen.
				shaixuanStr = selected.getId();
				shaixuanLayout.setVisibility(View.GONE);
				btnShaixuan.setText(selected.getText());
				closePopWin();
				initData();
			}
		});
	}

	/**
	 * 接收定位位置
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Besides loading data on the first fix, each fix stores longitude and latitude in the
			// activity's fields.
			if (location == null)
				return;
			if (location != null) {
				String address = String.format(
						"您当前的位置:\r\n经度:%f\r\n纬度:%f",
						location.getLongitude(), location.getLatitude());
				longitude = location.getLongitude();// 保存定位的经纬度信息
				latitude = location.getLatitude();
				// 首次定位成功后加载数据
				if (count == 1) {
					// count is set to 2 right after this call, so later fixes every 1000 ms do not
					// reload the list.
					initData();
					count = 2;
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public void dialogDismiss() {
		// Checks for null because the dialog is created only when a request starts.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Activity中的生命周期函数，Activity失去焦点
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.w(TAG, "onPause()");
		// Paired with StatService.onResume in onResume for the statistics service.
		StatService.onPause(this);
	}

	/**
	 * Activity中的生命周期函数，Activity获得焦点
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "OnResume()");
		StatService.onResume(this);
	}

	/**
	 * Activity中的生命周期函数，Activity被销毁
	 */
	@Override
	protected void onDestroy() {
		// Stops the periodic location updates started in initlocation, so the listener is not
		// called after the screen is gone.
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 从其他界面返回时调用的方法
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// The brand picker must return result code 22 with the extras read below. Every filter
		// field is overwritten, and the list reloads from page 1.
		if (22 == requestCode && 22 == resultCode) {
			brandId = intent.getExtras().getString("pinpaiid");
			carTypeId = intent.getExtras().getString("chexiid");
			niankuanId = intent.getExtras().getString("niankuanid");
			brandName = intent.getExtras().getString("name");
			lichengId = intent.getExtras().getString("lichengid");
			Log.i(TAG, "pinpaiid:" + brandId + "#chexiid:" + carTypeId
					+ " niankuanid:" + niankuanId + "#carname:" + brandName
					+ "#lichengId:" + lichengId);
			btn_chexing.setText(brandName);
			page = 1;
			initData();
		} else if (1000 == requestCode && 1000 == resultCode) {
			// Passes the detail screen's 1000 result up to whatever started this screen.
			setResult(1000, null);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 关闭弹出的pop Window
	 */
	private void closePopWin() {
		// Only closes the popup if it is still showing, because it may already have been dismissed
		// by an outside touch.
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}

}
