/*
 * Shows the list of flights for the return leg of a trip, using the city codes and dates that a
 * previous screen left in the static Conf fields. onCreate copies those fields, initView binds the
 * views, and initData posts a query whose reply is parsed into Ticket rows for the list. The day
 * buttons, the time and price sort buttons and the airline popup each change one request field and
 * call initData again, so the fields hold the current query between calls. Tapping a row opens
 * TicketDetailTwoActivity, and its result can close this screen too.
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
import com.aldevex.utils.Conf;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketListTwoActivity extends Activity {

	/**
	 * Loading dialog, replaced by a new one at the start of each initData call and closed by
	 * dialogDismiss.
	 */
	private Dialog dialog = null;
	private View panel_top;
	private Button left_button, right_button;
	private TextView top_title;

	private static final String TAG = "TicketListActivity";

	private ListView listView;
	TicketListAdapter ticketListAdapter = null;
	private TextView nodata, tv_startCity_endCity, tv_weekDate;
	private Button btn_price, btn_time, btn_cpy;

	/**
	 * Query values filled from Conf in onCreate; startDate and weekDate change when the day
	 * buttons are pressed.
	 */
	private String type = "";
	private String startCitySzm;
	private String endCitySzm = "";
	private String startCityName;
	private String endCityName = "";
	private String weekDate = "";
	private String startDate = "";
	private String backDate = "";

	/**
	 * Sort fields sent with every request; the first load uses SortType "1" with SortValue "0",
	 * the same pair the time button sends when it shows ▲.
	 */
	private String pram_SortType = "1";
	private String pram_SortValue = "0";

	private RelativeLayout allLlay;

	/**
	 * True until the first reply with status "200" has been read; after that the airline list is
	 * not rebuilt, so later filtered queries do not shrink the popup choices.
	 */
	private boolean hbsx = true;

	/**
	 * Airline choices for the popup; empty until the first successful reply, so the popup has no
	 * rows before then.
	 */
	private List<IdAndText> idAndTexts = new ArrayList<IdAndText>();
	/**
	 * Sent as AirlineCode; starts empty, and picking the last popup entry, whose id is empty, sets
	 * it back to empty.
	 */
	private String pram_airLine = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or requestWindowFeature throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ticket_listtwo);
		// 获取信息
		type = Conf.HANGBANLEIXING;
		startCitySzm = Conf.STARTCITYSZM;
		endCitySzm = Conf.ENDCITYSZM;
		startDate = Conf.STARTDATE;
		backDate = Conf.BACKDATE;
		startCityName = Conf.STARTCITYNAME;
		endCityName = Conf.ENDCITYNAME;
		weekDate = Conf.WEEKDAY;
		Log.i(TAG, "type:" + type + "#strSzm:" + startCitySzm + "#endSzm:" + endCitySzm + "#strDate:" + startDate + "#backDate:" + backDate + "#strName:" + startCityName
				+ "#endName:" + endCityName + "#weekDate:" + weekDate);
		initView();
		// Each row's item is a Ticket built in initData; it goes to the detail screen with the
		// current query values, and the request code lets onActivityResult recognise the reply.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Ticket ticket = (Ticket) parent.getItemAtPosition(position);
				Intent intent = new Intent(TicketListTwoActivity.this, TicketDetailTwoActivity.class);
				intent.putExtra("weekDate", weekDate);
				intent.putExtra("ticket", ticket);
				intent.putExtra("type", type);
				intent.putExtra("startCitySzm", startCitySzm);
				intent.putExtra("endCitySzm", endCitySzm);
				intent.putExtra("startDate", startDate);
				intent.putExtra("backDate", backDate);
				startActivityForResult(intent, 10000);
			}
		});
		// Runs after initView, since the reply handler writes to listView and nodata.
		initData();
	}

	/**
	 * 查询返程航班机票列表
	 */
	public void initData() {
		// A new loading dialog is made on each call; every reply path closes it through
		// dialogDismiss.
		dialog = Util.createLoadingDialog(TicketListTwoActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Writes the possibly shifted date back to the shared Conf field.
		Conf.STARTDATE = startDate;
		params.put("FlightType", this.type);
		// Cities and dates go out crossed: FromCity is endCitySzm, EndCity is startCitySzm and
		// FromDate is backDate, so the query runs from the destination back to the origin.
		params.put("FromCity", endCitySzm);
		params.put("EndCity", startCitySzm);
		params.put("FromDate", backDate);
		params.put("BackDate", startDate);
		params.put("AirlineCode", pram_airLine);
		params.put("FlightNo", "");
		params.put("SortType", pram_SortType);
		params.put("SortValue", pram_SortValue);
		params.put("One", "1");
		Log.i(TAG, "1:" + this.type + "2:" + startCitySzm + "3:" + endCitySzm + "4:" + startDate + "5:" + backDate + "6:" + pram_airLine);
		String strUrl = "http://api.example:1753/FlightsNew/51BOOKServers.asmx/AppTicket";
		chlient.chlientPost(strUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "机票列表返回：" + content);
				dialogDismiss();
				// An empty body hides the list and shows the no-data text without replacing the
				// adapter.
				if (content.length() != 0) {
					try {
						JSONObject json = new JSONObject(content);
						String status = json.optString("status");
						String message = json.optString("message");
						// Only status "200" fills the list; any other status shows the server
						// message and sets an empty adapter.
						if ("200".equals(status)) {
							if (json != null && !json.equals("")) {
								List<Ticket> listTicket = new ArrayList<Ticket>();
								JSONArray jsonArray = json.optJSONArray("flightData");
								// optJSONArray returns null when "flightData" is missing or not an
								// array. That case is shown the same as an empty list.
								if (jsonArray != null && jsonArray.length() != 0) {
									listView.setVisibility(View.VISIBLE);
									nodata.setVisibility(View.GONE);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsObject = jsonArray.getJSONObject(i);
										Ticket ticket = new Ticket();
										ticket.setAirlineCN(jsObject.optString("AirlineCN"));
										ticket.setAirlineCode(jsObject.optString("AirlineCode"));
										ticket.setAirPlaneType(jsObject.optString("AirPlaneType"));
										ticket.setCwInfo(jsObject.optString("sCabins"));
										ticket.setFlightNo(jsObject.optString("FlightNo"));
										ticket.setFromTime(jsObject.optString("FromTime"));
										ticket.setToTime(jsObject.optString("ToTime"));
										ticket.setAirplaneSize(jsObject.optString("AirplaneSize"));
										ticket.setFromAirport(jsObject.optString("FromAirport"));
										ticket.setToCityAirport(jsObject.optString("ToCityAirport"));
										ticket.setAirportFee(jsObject.optString("AirportFee"));
										ticket.setAdultFuelFee(jsObject.optString("AdultFuelFee"));
										listTicket.add(ticket);
									}
									// A fresh adapter is set on each reply instead of updating the
									// old one, so a sort or filter simply replaces all rows.
									ticketListAdapter = new TicketListAdapter(TicketListTwoActivity.this, listTicket, listView);
									listView.setAdapter(ticketListAdapter);
								} else {
									listView.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
									// An empty adapter is still set so rows from an earlier query
									// do not linger behind the hidden list.
									ticketListAdapter = new TicketListAdapter(TicketListTwoActivity.this, listTicket, listView);
									listView.setAdapter(ticketListAdapter);
									listView.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
								}

								if (hbsx) {
									hbsx = false;
									idAndTexts = new ArrayList<IdAndText>();
									JSONArray airJsArry = json.optJSONArray("GetAirList");
									// A missing GetAirList leaves only the catch-all entry.
									for (int i = 0; airJsArry != null && i < airJsArry.length(); i++) {
										JSONObject airJsOb = airJsArry.getJSONObject(i);
										IdAndText idAndText = new IdAndText();
										idAndText.setId(airJsOb.optString("AirlineCode"));
										idAndText.setText(airJsOb.optString("AirlineCN"));
										idAndTexts.add(idAndText);
									}
									// The catch-all entry goes last with an empty id. Example: two
									// airlines in GetAirList give three popup rows.
									IdAndText idAndTest = new IdAndText();
									idAndTest.setId("");
									idAndTest.setText("不限航空公司");
									idAndTexts.add(idAndTest);
								}
							}
						} else {
							Util.displayToast(TicketListTwoActivity.this, message);
							listView.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
							List<Ticket> listTicket = new ArrayList<Ticket>();
							ticketListAdapter = new TicketListAdapter(TicketListTwoActivity.this, listTicket, listView);
							listView.setAdapter(ticketListAdapter);
						}
					} catch (JSONException e) {
						// A malformed body leaves the list as it was and only shows a toast; this
						// second dialogDismiss finds the dialog already closed and does nothing.
						e.printStackTrace();
						Util.displayToast(TicketListTwoActivity.this, "数据格式有误!");
						dialogDismiss();
					}
				} else {
					listView.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable error, String c) {
				// On a network failure the screen closes instead of staying open with no list.
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + c);
				Util.displayToast(TicketListTwoActivity.this, R.string.netNull);
				finish();
			}
		});
	}

	/**
	 * Clears the list, moves startDate one day earlier and rebuilds weekDate before querying
	 * again; startDate is the value sent as BackDate.
	 */
	public void qytian(View v) {
		List<Ticket> listTicket = new ArrayList<Ticket>();
		ticketListAdapter = new TicketListAdapter(TicketListTwoActivity.this, listTicket, listView);
		listView.setAdapter(ticketListAdapter);
		listView.setVisibility(View.GONE);
		nodata.setVisibility(View.VISIBLE);
		Log.i(TAG, "选择日期：" + startDate);
		// weekDate is the new date followed by the text Util.dayForWeek returns for it.
		startDate = Util.getSpecifiedDayBefore(startDate);
		Log.i(TAG, "前一天日期：" + startDate);
		weekDate = startDate + Util.dayForWeek(startDate);
		tv_weekDate.setText(weekDate);
		initData();
	}

	/**
	 * Same steps as qytian, but moves startDate one day later.
	 */
	public void hytian(View v) {
		List<Ticket> listTicket = new ArrayList<Ticket>();
		ticketListAdapter = new TicketListAdapter(TicketListTwoActivity.this, listTicket, listView);
		listView.setAdapter(ticketListAdapter);
		listView.setVisibility(View.GONE);
		nodata.setVisibility(View.VISIBLE);
		Log.i(TAG, "选择日期：" + startDate);
		startDate = Util.getSpecifiedDayAfter(startDate);
		Log.i(TAG, "后一天日期：" + startDate);
		weekDate = startDate + Util.dayForWeek(startDate);
		tv_weekDate.setText(weekDate);
		initData();
	}

	/**
	 * Only the left top button acts; the right one is hidden in initView.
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

	/**
	 * Must run before listView or nodata are used; onCreate calls it before setting the item
	 * listener and before initData.
	 */
	public void initView() {
		panel_top = (View) findViewById(R.id.ticket_listtwo_panel_top);
		left_button = (Button) panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) panel_top.findViewById(R.id.btn_top_right);
		right_button.setText("地图版");
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("机票列表");

		listView = (ListView) findViewById(R.id.ticket_listtwo_listview);
		nodata = (TextView) findViewById(R.id.ticket_listtwo_nodata_text);
		tv_startCity_endCity = (TextView) findViewById(R.id.ticket_listtwo_tv_startCity_endCity);
		tv_weekDate = (TextView) findViewById(R.id.ticket_listtwo_tv_date);
		tv_startCity_endCity.setText(startCityName + "-" + endCityName);
		tv_weekDate.setText(weekDate);
		btn_price = (Button) findViewById(R.id.ticket_list_btn_price);
		btn_time = (Button) findViewById(R.id.ticket_list_btn_time);
		btn_cpy = (Button) findViewById(R.id.ticket_list_btn_hbcpy);
		allLlay = (RelativeLayout) findViewById(R.id.ticket_listtwo_rLay_all);
	}

	boolean timeeBool = true;
	boolean priceBool = false;

	/**
	 * Toggles SortValue between "1" (▼) and "0" (▲) under SortType "1". timeeBool starts true, so
	 * the first press sends "1"; clearing priceBool makes the next price press send "0".
	 */
	public void timeClick(View v) {
		btn_price.setText("价格");
		if (timeeBool) {
			timeeBool = false;
			pram_SortType = "1";
			pram_SortValue = "1";
			btn_time.setText("时间  ▼");
		} else {
			timeeBool = true;
			pram_SortType = "1";
			pram_SortValue = "0";
			btn_time.setText("时间  ▲");
		}
		priceBool = false;
		initData();
	}

	/**
	 * Same toggle under SortType "0"; priceBool starts false, so the first price press sends
	 * SortValue "0" with ▲ and the second sends "1" with ▼.
	 */
	public void priceClick(View v) {
		btn_time.setText("时间");
		if (priceBool) {
			priceBool = false;
			pram_SortType = "0";
			pram_SortValue = "1";
			btn_price.setText("价格  ▼");
		} else {
			priceBool = true;
			pram_SortType = "0";
			pram_SortValue = "0";
			btn_price.setText("价格  ▲");
		}
		// timeeBool is cleared, so the next time press always starts with SortValue "0" (▲).
		timeeBool = false;
		initData();
	}

	public void hkCpyClick(View v) {
		// The popup takes its size from the root layout, which has been laid out by the time a
		// button can be pressed.
		showPopHb(allLlay.getWidth(), allLlay.getHeight());

	}

	// 航空公司pop
	private ListView hbListView;
	private LinearLayout yeLayout;
	private PopupWindow mPopWin;

	/**
	 * Builds a new popup over the current idAndTexts on each call. Example: a 1080 by 1600 layout
	 * gives a 972 by 640 popup, shown 5 px right of and 1 px below btn_cpy; multiplying before
	 * dividing keeps the integer result exact to the pixel.
	 */
	public void showPopHb(int screenWidth, int screenHeight) {
		yeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		hbListView = (ListView) yeLayout.findViewById(R.id.pop_select_listview);
		CityQuyulistAdapter hbListAdapter = new CityQuyulistAdapter(this, idAndTexts, false);
		hbListView.setAdapter(hbListAdapter);
		mPopWin = new PopupWindow(yeLayout, screenWidth * 9 / 10, screenHeight * 4 / 10, true);
		// The background lets the focusable popup be dismissed by touching outside it.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(btn_cpy, 5, 1);
		mPopWin.update();
		hbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A pick closes the popup, stores the airline code, shows its name on btn_cpy and
				// reloads with the current sort and dates.
				closePopWin();
				IdAndText idAndText = (IdAndText) adapterView.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndText.getId() + ",text:" + idAndText.getText());
				pram_airLine = idAndText.getId();
				btn_cpy.setText(idAndText.getText());
				initData();
			}
		});
	}

	private void closePopWin() {
		// Does nothing when no popup was made or it is already closed.
		if (null != mPopWin && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}

	/**
	 * 处理intent返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Only the detail screen's result 10000 closes this screen, passing the same code to its
		// caller so the chain closes in turn; any other result leaves the list open.
		if (10000 == requestCode && 10000 == resultCode) {
			setResult(10000);
			finish();
		}
	}

	/**
	 * 关闭进度条
	 */
	public void dialogDismiss() {
		// Guards both a null and an already closed dialog, so reply paths can call it more than
		// once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.w("Baidu Mobstat", "onPause()");
		// Reports the pause to StatService for usage statistics.
		StatService.onPause(this);
	}

}
