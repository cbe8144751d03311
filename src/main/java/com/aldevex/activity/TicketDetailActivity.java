/*
 * Shows the cabin fares for one outbound flight picked on an earlier screen. onCreate reads the
 * flight and the search criteria from the launching Intent. initView binds the header views and
 * fills them from the passed Ticket. initData then posts the criteria to the fares service; on
 * reply it fills the header from the returned flight data and lists one row per cabin through
 * TicketDetailCWAdatper. Along the way it writes flight and fee values into static Conf fields,
 * which are shared across the app and outlive this activity.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.TicketDetailCWAdatper;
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

public class TicketDetailActivity extends Activity
{
	private static final String TAG = "TicketDetailActivity";
	private View panel_top = null;
	private Button left_button = null;
	private TextView top_title = null;
	private ListView listView = null;
	private Dialog dialog = null;
	TicketDetailCWAdatper ticketDetailCWAdatper = null;
	private TextView tv_from_city, tv_to_city, tv_from_time, tv_to_time, tv_from_hzl, tv_to_hzl, tv_jixing, tv_date;
	private String type;
	private String weekDate = "";
	/**
	 * The flight chosen on the previous screen; initView and initData dereference it, so the
	 * Intent must carry a "ticket" extra.
	 */
	Ticket ticket = null;
	/**
	 * Search criteria from the Intent, sent unchanged as request parameters; startDate is also
	 * shown as the header date.
	 */
	private String startCitySzm, endCitySzm, startDate, backDate;
	private LinearLayout all_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ticket_detail_gb);
		weekDate = getIntent().getStringExtra("weekDate");

		ticket = (Ticket) getIntent().getSerializableExtra("ticket");
		type = getIntent().getStringExtra("type");
		startCitySzm = getIntent().getStringExtra("startCitySzm");
		endCitySzm = getIntent().getStringExtra("endCitySzm");
		startDate = getIntent().getStringExtra("startDate");
		backDate = getIntent().getStringExtra("backDate");
		// initView must run before the listener below and before initData, since it looks up
		// listView and the views that the response handler fills.
		initView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}
		});
		initData();
	}

	public void initData()
	{
		// The loading dialog stays up until onSuccess or onFailure calls dialogDismiss.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("FlightType", type);
		params.put("FromCity", startCitySzm);
		params.put("EndCity", endCitySzm);
		params.put("FromDate", startDate);
		params.put("BackDate", backDate);
		params.put("AirlineCode", ticket.getAirlineCode());
		params.put("FlightNo", ticket.getFlightNo());
		// Sorting and the One flag are sent empty for the outbound leg; the return-leg screen
		// sends One as "1".
		params.put("SortType", "");
		params.put("SortValue", "");
		params.put("One", "");

		Log.i(TAG, "参数：" + "a:GetQueryTicket#FlightType:" + type + "#FromCity:" + startCitySzm + "#EndCity:" + endCitySzm + "#FromDate:" + startDate + "#BackDate:" + backDate + "#FlightType:" + type + "#AirlineCode:" + ticket.getAirlineCode() + ticket.getFlightNo());
		// The post is asynchronous, so the handler's callbacks run after initData has returned.
		chlient.chlientPost("http://api.flights.example:1753/FlightsNew/51BOOKServers.asmx/AppTicket", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response)
			{
				Log.i(TAG, "机票列表返回：" + response);
				// Dismissed before parsing, so the dialog closes even when the body is empty or
				// malformed.
				dialogDismiss();
				if (response.length() != 0)
				{
					try
					{
						JSONObject json = new JSONObject(response);
						String status = json.optString("status");
						String message = json.optString("message");
						if ("200".equals(status))
						{
							// The content block hidden by initView is revealed on status 200, even
							// if no flight data follows.
							all_lay.setVisibility(View.VISIBLE);
							if (json != null && !json.equals(""))
							{
								JSONArray jsonArray = json.optJSONArray("flightData");
								List<Ticket> list = new ArrayList<Ticket>();
								// optJSONArray returns null when "flightData" is missing; that
								// is treated the same as an empty array.
								if (jsonArray == null || jsonArray.length() == 0)
								{
									Util.displayToast(TicketDetailActivity.this, "无此航班详细数据！");
									// An adapter over the empty list is still installed before the
									// list is hidden.
									ticketDetailCWAdatper = new TicketDetailCWAdatper(TicketDetailActivity.this, list, listView, true);
									listView.setAdapter(ticketDetailCWAdatper);
									listView.setVisibility(View.GONE);
								} else
								{
									// Each flight item overwrites the same header views and Conf
									// fields, so with several items the last item's values remain,
									// while cabins from all items accumulate in one list.
									for (int i = 0; i < jsonArray.length(); i++)
									{
										JSONObject item = jsonArray.getJSONObject(i);
										Conf.FROMCITYSZM = item.optString("FromCityCode");
										Conf.TOCITYSZM = item.optString("ToCityCode");
										Conf.FROMDATE = item.optString("FromDate");
										Conf.HANGBANEZM = item.optString("AirlineCode");
										Conf.HANGBANHM = item.optString("FlightNo");
										tv_from_city.setText(item.optString("FromCityCN"));
										tv_to_city.setText(item.optString("ToCityCN"));
										tv_from_time.setText(item.optString("FromTime"));
										tv_to_time.setText(item.optString("ToTime"));
										tv_from_hzl.setText(item.optString("FromAirport"));
										tv_to_hzl.setText(item.optString("ToCityAirport"));
										tv_from_hzl.setEllipsize(TextUtils.TruncateAt.MARQUEE);
										tv_from_hzl.setSingleLine(true);
										tv_from_hzl.setMarqueeRepeatLimit(6);
										tv_to_hzl.setEllipsize(TextUtils.TruncateAt.MARQUEE);
										tv_to_hzl.setSingleLine(true);
										tv_to_hzl.setMarqueeRepeatLimit(6);

										// sCabins may arrive as an embedded array or as a string
										// of JSON; optString turns either into text that is parsed
										// again here. A missing key gives an empty string, which
										// throws JSONException into the catch below, so no list is
										// built.
										JSONArray hbJsonArray = new JSONArray(item.optString("sCabins"));
										for (int j = 0; j < hbJsonArray.length(); j++)
										{
											JSONObject itemm = hbJsonArray.getJSONObject(j);
											Ticket ticket = new Ticket();
											ticket.setCabinCode(itemm.optString("CabinCode"));
											ticket.setCabinPrice(itemm.optString("CabinPrice"));
											ticket.setCabinName(itemm.optString("CabinName"));
											ticket.setShowDiscount(itemm.optString("ShowDiscount"));
											ticket.setPolicyProfit(itemm.optString("PolicyProfit"));
											ticket.setCabinNum(itemm.optString("CabinNum"));
											ticket.setPolicyID(itemm.optString("PolicyID"));
											ticket.setExplain(itemm.optString("Explain"));
											list.add(ticket);
										}
										// The adapter is rebuilt after each flight item over the
										// same growing list; with two items of 3 and 2 cabins, the
										// final adapter shows all 5 rows.
										ticketDetailCWAdatper = new TicketDetailCWAdatper(TicketDetailActivity.this, list, listView, true);
										listView.setAdapter(ticketDetailCWAdatper);
									}
								}
							}
						} else
						{
							// Any status other than "200" shows the server's message and leaves
							// the content block hidden.
							Util.displayToast(TicketDetailActivity.this, message);
						}

					} catch (JSONException e)
					{
						e.printStackTrace();
						Util.displayToast(TicketDetailActivity.this, "数据格式有误!");
						// This second dismiss does nothing, because dialogDismiss checks isShowing
						// first.
						dialogDismiss();
					}
				} else
				{
					// An empty body hides the list without any message, and the content block
					// stays hidden.
					listView.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(TicketDetailActivity.this, R.string.netNull);
				// A network failure closes this screen after the toast.
				finish();

			}
		});

	}

	/**
	 * Binds the header and flight views and fills them from the Intent's Ticket; the flight
	 * details and the cabin list are filled later by initData.
	 */
	public void initView()
	{
		panel_top = this.findViewById(R.id.ticket_detail_gb_panel_top);
		left_button = (Button) panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		top_title = (TextView) panel_top.findViewById(R.id.tv_top_center);
		top_title.setText(ticket.getAirlineCode() + ticket.getFlightNo() + " " + ticket.getAirlineCN());

		listView = (ListView) findViewById(R.id.ticket_detail_gb_listview);
		all_lay = (LinearLayout) findViewById(R.id.ticket_detail_gb_all_lay);
		all_lay.setVisibility(View.GONE);

		// The passed ticket's airport fee, like its fuel fee below, is kept in a static Conf field
		// that persists after this activity finishes.
		Conf.JIJIANPRICE = ticket.getAirportFee();
		tv_from_city = (TextView) findViewById(R.id.ticket_detail_gb_tv_from_city);
		tv_to_city = (TextView) findViewById(R.id.ticket_detail_gb_tv_to_city);
		tv_from_time = (TextView) findViewById(R.id.ticket_detail_gb_tv_from_time);
		tv_to_time = (TextView) findViewById(R.id.ticket_detail_gb_tv_to_time);
		tv_from_hzl = (TextView) findViewById(R.id.ticket_detail_gb_tv_from_hzl);
		tv_to_hzl = (TextView) findViewById(R.id.ticket_detail_gb_tv_to_hzl);
		tv_jixing = (TextView) findViewById(R.id.ticket_detail_gb_tv_jixing);
		tv_date = (TextView) findViewById(R.id.ticket_detail_gb_tv_date);
		tv_date.setText(startDate);
		String airplaneSize = ticket.getAirplaneSize();
		// Both known size codes produce the same label; any other value, including null, leaves
		// the aircraft type view unchanged.
		if ("0".equals(airplaneSize))
		{
			tv_jixing.setText("机型:" + ticket.getAirPlaneType());
		} else if ("1".equals(airplaneSize))
		{
			tv_jixing.setText("机型:" + ticket.getAirPlaneType());
		}
		Conf.RANYOUPRICE = ticket.getAdultFuelFee();
	}

	/**
	 * Only the top-left back button is routed here; it closes the screen without setting a result.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_top_left:

				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// A 10000 result from a screen started with request code 10000 is passed on as this
		// screen's own result before it closes, so the caller also receives 10000.
		if (10000 == requestCode && 10000 == resultCode)
		{
			setResult(10000);
			finish();
		}
	}

	/**
	 * The null and isShowing checks let this be called before the dialog exists or after it has
	 * closed; repeated calls do nothing.
	 */
	public void dialogDismiss()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
