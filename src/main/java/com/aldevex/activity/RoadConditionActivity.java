/*
 * Shows a paged list of road reports from a remote service, filtered by a reporter-type code, a
 * map type and four integers passed in the launching intent. initView reads the intent extras and
 * wires the widgets. initData then resets paging and loads page 1 into a fresh adapter, and
 * moreData requests the next page and appends it to that adapter. The two loaders share pageno,
 * totalCount, the footer flag and the footer text: pageno advances only while rows remain, and the
 * footer reading "更多" is what lets a tap call moreData. The filter buttons and the right top
 * button change utype or isDelete and reload through initData.
 */
package com.aldevex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.RoadConditionAdatper;
import com.aldevex.bean.RoadCondition;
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
 * @功能描述 路况页面Activity
 */
@SuppressLint("ResourceAsColor")
public class RoadConditionActivity extends Activity {
	private static final String TAG = "RoadConditionActivity";
	private View top_panel;

	private TextView top_title;

	private Button left_button, right_button;// 顶部左右两侧按钮

	private Button btAll, btPolice, btCitizens;// 全部、警察、市民

	private ListView listView;// 路况列表

	/**
	 * Reporter filter sent as the utype parameter: "-1" after the all button, "2" after the police
	 * button, "1" after the citizens button.
	 */
	private String utype = "-1";// 用户类型

	private int mtype = 0;// 0：市内路况 1：高速路况

	/**
	 * Read from the "usertype" extra; only 2 shows the right button, and the value is passed to
	 * every adapter built here.
	 */
	private int usertype;

	/**
	 * Next page to request; initData resets it to 1, and each successful load increments it only
	 * while rows remain, so moreData asks for the page after the last one shown.
	 */
	private int pageno = 1;// 页码
	private int pagesize = 10;// 每页数据量
	private int totalCount = 0;// 总数
	/**
	 * Raw integers from the intent extras; each request sends them divided by 1000000.0, e.g.
	 * 31230000 is sent as "31.23".
	 */
	private int x1 = 0;
	private int x2 = 0;
	private int y1 = 0;
	private int y2 = 0;
	/**
	 * Built fresh by initData; moreData appends to it, so moreData only works after a successful
	 * initData has set it.
	 */
	RoadConditionAdatper adapter;

	private List<RoadCondition> listData;

	private Dialog dialog = null;

	/**
	 * Toggled by the right button and passed to each new adapter; it takes effect only after the
	 * reload that initData does.
	 */
	private boolean isDelete = false;

	private LinearLayout list_footer;// 底部
	private TextView tv_more;// 底部更多
	private LinearLayout tv_more_lay;// 底部布局
	/**
	 * Tracks whether list_footer is attached, so it is added at most once and removed only when
	 * present.
	 */
	private boolean isAdd_footer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_road_condition);

		initView();
		Log.i(TAG, "RoadConditionActivity:usertype" + usertype);
		// Registered after initView because tv_more exists only once the footer layout is
		// inflated.
		tv_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer text doubles as the paging state: only the "更多" label, set after a
				// load with rows remaining, triggers another request.
				if ("更多".equals(tv_more.getText().toString().trim())) {
					moreData();
				} else {
					Util.displayToast(RoadConditionActivity.this, "没有更多数据了");
				}
			}
		});

		initData();// 初始化数据
	}

	/** 初始化数据 */
	public void initData() {

		// Attached here, before the callback sets the adapter; removeFooter clears the flag so a
		// later reload attaches it again.
		if (!isAdd_footer) {
			listView.addFooterView(list_footer);
			isAdd_footer = true;
		}
		dialog = Util.createLoadingDialog(RoadConditionActivity.this, "请稍候。。。");
		dialog.show();
		// Hidden until the response decides whether more pages exist.
		tv_more_lay.setVisibility(View.GONE);
		// Resetting paging and replacing listData means every filter change starts again from page
		// 1 with an empty list.
		pageno = 1;
		pagesize = 10;
		totalCount = 0;
		listData = new ArrayList<RoadCondition>();
		RequestParams params = new RequestParams();
		params.put("a", "get");
		params.put("utype", utype);
		params.put("mtype", mtype + "");
		Log.i(TAG, (x1 / 1000000.0) + "   " + (y1 / 1000000.0) + "  " + (x2 / 1000000.0) + "  " + (y2 / 1000000.0));
		params.put("x1", (x1 / 1000000.0) + "");
		params.put("y1", (y1 / 1000000.0) + "");
		params.put("x2", (x2 / 1000000.0) + "");
		params.put("y2", (y2 / 1000000.0) + "");
		params.put("pageno", pageno + "");
		params.put("pagesize", pagesize + "");

		chlient.chlientPost("http://api.roadinfo.example:1753/map/share.aspx", params,
				RoadConditionActivity.this, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "路况信息：" + content);
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");
							int count = json.optInt("count");
							// Stored before the status check so that the paging below uses the
							// server's count.
							totalCount = count;
							Log.i(TAG, "路况总数：" + count);
							if ("200".equals(status)) {
								JSONArray jsonArray = json.optJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonItem = jsonArray.optJSONObject(i);
									String id = jsonItem.optString("id");
									String adddate = jsonItem.optString("adddate");
									String picurl = jsonItem.optString("picurl");
									String picurl_s = jsonItem.optString("picurl_s");
									String address = jsonItem.optString("address");
									String note = jsonItem.optString("note");
									String nickname = jsonItem.optString("nickname");
									String phone = jsonItem.optString("phone");
									int istop = jsonItem.optInt("istop");
									int rctype = jsonItem.optInt("rctype");
									// This local shadows the utype field; the filter sent in the
									// request is unaffected.
									int utype = jsonItem.optInt("utype");

									RoadCondition roadCondition = new RoadCondition(id, picurl, picurl_s, adddate,
											nickname, phone, note, address, istop, rctype, utype);
									listData.add(roadCondition);
								}
								adapter = new RoadConditionAdatper(RoadConditionActivity.this, listData, listView,
										usertype, isDelete);
								listView.setAdapter(adapter);
								dialogDismiss();

								// A count of at most 10 fits on the first page, so the footer is
								// removed rather than shown.
								if (totalCount <= 10) {
									removeFooter();
									return;
								} else {
									Log.i(TAG, "pageno：" + pageno + "  pagesize：" + pagesize + " totalCount："
											+ totalCount);
									// With pageno 1 and pagesize 10 this needs totalCount below
									// 10, which the check above excludes, so the else runs: e.g.
									// totalCount 25 sets pageno to 2 and shows "更多".
									if (pageno * pagesize > totalCount) {
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
									} else {
										pageno += 1;
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("更多");
									}
								}
							} else {
								// On a non-200 status an empty adapter still replaces the old one,
								// so rows from a previous filter disappear.
								Util.displayToast(RoadConditionActivity.this, message);
								adapter = new RoadConditionAdatper(RoadConditionActivity.this, listData, listView,
										usertype, isDelete);
								listView.setAdapter(adapter);
								removeFooter();
								dialogDismiss();
							}

						} catch (JSONException e) {
							// Malformed JSON removes the footer, so no further paging is offered
							// until the next initData.
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(RoadConditionActivity.this, "数据格式有误!");
							removeFooter();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Util.displayToast(RoadConditionActivity.this, R.string.netNull);
						removeFooter();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					}
				});
	}

	// 更多
	public void moreData() {
		// Uses the pageno advanced by the previous load; the filter, type and bounds are the same
		// as in initData.
		dialog = Util.createLoadingDialog(RoadConditionActivity.this, "请稍候。。。");
		dialog.show();
		tv_more_lay.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("a", "get");
		params.put("utype", utype);
		params.put("mtype", mtype + "");
		Log.i(TAG, (x1 / 1000000.0) + "   " + (y1 / 1000000.0) + "  " + (x2 / 1000000.0) + "  " + (y2 / 1000000.0));
		params.put("x1", (x1 / 1000000.0) + "");
		params.put("y1", (y1 / 1000000.0) + "");
		params.put("x2", (x2 / 1000000.0) + "");
		params.put("y2", (y2 / 1000000.0) + "");
		params.put("pageno", pageno + "");
		params.put("pagesize", pagesize + "");

		chlient.chlientPost("http://api.roadinfo.example:1753/map/share.aspx", params,
				RoadConditionActivity.this, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						dialogDismiss();
						Log.i(TAG, "路况信息：" + content);
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							int count = json.optInt("count");
							totalCount = count;
							Log.i(TAG, "路况总数：" + count);
							if ("200".equals(status)) {
								JSONArray jsonArray = json.optJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonItem = jsonArray.optJSONObject(i);
									String id = jsonItem.optString("id");
									String adddate = jsonItem.optString("adddate");
									String picurl = jsonItem.optString("picurl");
									String picurl_s = jsonItem.optString("picurl_s");
									String address = jsonItem.optString("address");
									String note = jsonItem.optString("note");
									String nickname = jsonItem.optString("nickname");
									String phone = jsonItem.optString("phone");
									int istop = jsonItem.optInt("istop");
									int rctype = jsonItem.optInt("rctype");
									int utype = jsonItem.optInt("utype");

									RoadCondition roadCondition = new RoadCondition(id, picurl, picurl_s, adddate,
											nickname, phone, note, address, istop, rctype, utype);
									// Rows are appended through the adapter, not through listData.
									adapter.add(roadCondition);
								}

								// Setting the adapter again returns the list to the top, which is
								// why the selection is moved afterwards.
								listView.setAdapter(adapter);
								// 刷新数据之后将滚动条停留至上一个数据
								listView.setSelection(((pageno - 1) * pagesize - 1));
								dialogDismiss();
								Log.i(TAG, "pageno：" + pageno + "  pagesize：" + pagesize + " totalCount："
										+ totalCount);
								// Unlike initData this uses >=: with totalCount 25, page 2 gives
								// 20, so pageno becomes 3; page 3 gives 30 >= 25 and the footer
								// reads no more data.
								if (pageno * pagesize >= totalCount) {
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("没有更多数据了");
								} else {
									pageno += 1;
									tv_more_lay.setVisibility(View.VISIBLE);
									tv_more.setText("更多");
								}
							} else {
								// A non-200 status on a later page keeps the rows already shown
								// and only ends paging.
								dialogDismiss();
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
							}

						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(RoadConditionActivity.this, "数据格式有误!");
							removeFooter();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Util.displayToast(RoadConditionActivity.this, R.string.netNull);
						removeFooter();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					}
				});

	}

	/** 初始化控件 */
	public void initView() {

		// 获取从上个页面传来的数据
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a check, so the activity has to be started with extras; a
		// missing int key reads as 0, and for "rc" that selects the city title.
		usertype = bundle.getInt("usertype");
		mtype = bundle.getInt("rc");
		x1 = bundle.getInt("x1");
		y1 = bundle.getInt("y1");
		x2 = bundle.getInt("x2");
		y2 = bundle.getInt("y2");

		/*** 顶部View ***/
		top_panel = (View) findViewById(R.id.road_condition_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new ButOnClickListener());
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setOnClickListener(new ButOnClickListener());

		// Only usertype 2 gets the right button, labelled "删除"; for every other value the button
		// is hidden.
		switch (usertype) {
		case 2:
			right_button.setText("删除");
			break;
		default:
			right_button.setVisibility(View.GONE);
			break;
		}
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		// mtype values other than 0 and 1 leave the title as the layout sets it.
		switch (mtype) {
		case 0:
			top_title.setText("市内路况");
			break;
		case 1:
			top_title.setText("高速路况");
			break;
		}

		btAll = (Button) findViewById(R.id.road_condition_all_share);
		btPolice = (Button) findViewById(R.id.road_condition_police_share);
		btCitizens = (Button) findViewById(R.id.road_condition_citizens_share);
		listView = (ListView) findViewById(R.id.road_condition_listview);

		// Inflated without a parent; initData attaches it as the list footer.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.merchants_wordlist_footer, null);
		tv_more_lay = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_tv);
		tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
	}

	/** 顶部按钮点击事件 */
	private class ButOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				RoadConditionActivity.this.finish();
				break;
			case R.id.btn_top_right:
				// Each press flips isDelete and the label, then reloads through initData so that a
				// freshly built adapter receives the new flag; this also resets paging to page 1.
				if (isDelete) {
					right_button.setText("删除");
					isDelete = false;
					initData();
				} else {
					right_button.setText("置顶");
					isDelete = true;
					initData();
				}
				break;

			default:
				break;
			}

		}

	}

	/** 全部点击事件 */
	public void allshare(View v) {
		// Highlights the chosen tab, resets the other two, and reloads with utype "-1" for all
		// reporters.
		btAll.setBackgroundResource(R.drawable.top_panal_btn_n);
		btAll.setTextColor(Color.WHITE);
		btPolice.setBackgroundResource(R.color.toumingse);
		btPolice.setTextColor(getResources().getColor(R.color.all_button_text_color));
		btCitizens.setBackgroundResource(R.color.toumingse);
		btCitizens.setTextColor(getResources().getColor(R.color.all_button_text_color));
		utype = "-1";
		initData();
	}

	/** 警察点击事件 */
	public void policeshare(View v) {
		btPolice.setBackgroundResource(R.drawable.top_panal_btn_n);
		btPolice.setTextColor(Color.WHITE);
		btAll.setBackgroundResource(R.color.toumingse);
		btAll.setTextColor(getResources().getColor(R.color.all_button_text_color));
		btCitizens.setBackgroundResource(R.color.toumingse);
		btCitizens.setTextColor(getResources().getColor(R.color.all_button_text_color));
		utype = "2";
		initData();
	}

	/** 市民点击事件 */
	public void citizensshare(View v) {
		btCitizens.setBackgroundResource(R.drawable.top_panal_btn_n);
		btCitizens.setTextColor(Color.WHITE);
		btPolice.setBackgroundResource(R.color.toumingse);
		btPolice.setTextColor(getResources().getColor(R.color.all_button_text_color));
		btAll.setBackgroundResource(R.color.toumingse);
		btAll.setTextColor(getResources().getColor(R.color.all_button_text_color));
		utype = "1";
		initData();
	}

	/** 关闭dialog */
	public void dialogDismiss() {
		// Guarded so the repeated calls in each response are harmless; only the most recently
		// created dialog is tracked.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 移除footer */
	public void removeFooter() {
		// The flag check keeps removeFooterView from running when no footer is attached.
		if (isAdd_footer) {
			listView.removeFooterView(list_footer);
			isAdd_footer = false;
		}
	}

}
