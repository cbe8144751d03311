/*
 * Shows the cabin fares for the return leg of a round trip, with the same layout and flow as the
 * outbound detail screen. The request swaps its cities and dates and sends One as "1". onCreate
 * reads the flight and the search criteria from the Intent. initView fills the header from the
 * passed Ticket and stores its fees in the TWO-suffixed Conf statics. initData posts the request
 * and builds one list row per returned cabin, and the content block stays hidden until the server
 * answers with status 200.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

public class TicketDetailTwoActivity extends Activity
{
	private static final String TAG = "TicketDetailTwoActivity";
	private View panel_top = null;
	private Button left_button = null;
	private TextView top_title = null;
	private ListView listView = null;
	private Dialog dialog = null;
	TicketDetailCWAdatper ticketDetailCWAdatper = null;
	private TextView tv_from_city, tv_to_city, tv_from_time, tv_to_time, tv_from_hzl, tv_to_hzl, tv_jixing, tv_date;
	private String type;
	private String weekDate = "";
	Ticket ticket = null;

	private LinearLayout all_lay;
	/**
	 * Search criteria as given for the whole trip; initData swaps them so the request asks for
	 * travel from endCitySzm on backDate.
	 */
	private String startCitySzm, endCitySzm, startDate, backDate;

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
		// initView must run first, since it looks up listView and the views that initData's
		// response handler fills.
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
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		// The loading dialog stays up until onSuccess or onFailure calls dialogDismiss.
		dialog.show();
		// Return leg: origin/destination and dates are swapped
		RequestParams params = new RequestParams();
		params.put("FlightType", type);
		params.put("FromCity", endCitySzm);
		params.put("EndCity", startCitySzm);
		params.put("FromDate", backDate);
		params.put("BackDate", startDate);
		params.put("AirlineCode", ticket.getAirlineCode());
		params.put("FlightNo", ticket.getFlightNo());
		params.put("SortType", "");
		params.put("SortValue", "");
		// One is "1" here, where the outbound screen sends it empty.
		params.put("One", "1");

		Log.i(TAG, "参数：" + "a:GetQueryTicket#FlightType:" + type + "#FromCity:" + startCitySzm + "#EndCity:" + endCitySzm + "#FromDate:" + startDate + "#BackDate:" + backDate + "#FlightType:" + type + "#AirlineCode:" + ticket.getAirlineCode() + ticket.getFlightNo());
		// The post is asynchronous, so the callbacks below run after initData has returned.
		chlient.chlientPost("http://api.flights.example:1753/FlightsNew/51BOOKServers.asmx/AppTicket", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response)
			{
				Log.i(TAG, "机票详情第二返回：" + response);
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
								// A missing "flightData" gives null from optJSONArray and is
								// treated the same as an empty array.
								if (jsonArray == null || jsonArray.length() == 0)
								{
									Util.displayToast(TicketDetailTwoActivity.this, "无此航班详细数据！");
									// The fourth adapter argument is false on this screen and true
									// on the outbound one.
									ticketDetailCWAdatper = new TicketDetailCWAdatper(TicketDetailTwoActivity.this, list, listView, false);
									listView.setAdapter(ticketDetailCWAdatper);
									listView.setVisibility(View.GONE);
								} else
								{
									for (int i = 0; i < jsonArray.length(); i++)
									{
										JSONObject item = jsonArray.getJSONObject(i);
										// A missing sCabins key gives an empty string, which
										// throws JSONException into the catch below, so no list is
										// built.
										JSONArray hbJsonArray = new JSONArray(item.optString("sCabins"));
										for (int j = 0; j < hbJsonArray.length(); j++)
										{
											JSONObject itemm = hbJsonArray.getJSONObject(j);
											// The header is set inside the cabin loop, so a flight
											// item with an empty cabin array leaves it untouched;
											// every pass writes the same item's values.
											tv_from_city.setText(item.optString("FromCityCN"));
											tv_to_city.setText(item.optString("ToCityCN"));
											tv_from_time.setText(item.optString("FromTime"));
											tv_to_time.setText(item.optString("ToTime"));
											tv_from_hzl.setText(item.optString("FromAirport"));
											tv_to_hzl.setText(item.optString("ToCityAirport"));

											Ticket ticket = new Ticket();
											// Written once per cabin with the same flight number,
											// so the last item that has at least one cabin decides
											// the stored value.
											Conf.ONEHANGBANHM = item.optString("FlightNo");
											ticket.setCabinCode(itemm.optString("CabinCode"));
											ticket.setCabinPrice(itemm.optString("CabinPrice"));
											ticket.setCabinName(itemm.optString("CabinName"));
											ticket.setShowDiscount(itemm.optString("ShowDiscount"));
											ticket.setPolicyProfit(itemm.optString("PolicyProfit"));
											ticket.setCabinNum(itemm.optString("CabinNum"));
											ticket.setPolicyID(itemm.optString("policyID"));
											ticket.setExplain(itemm.optString("Explain"));
											list.add(ticket);
										}
										// Rebuilt after each flight item over the same growing
										// list; with two items of 3 and 2 cabins, the final
										// adapter shows all 5 rows.
										ticketDetailCWAdatper = new TicketDetailCWAdatper(TicketDetailTwoActivity.this, list, listView, false);
										listView.setAdapter(ticketDetailCWAdatper);
									}
								}
							}
						} else
						{
							// Any status other than "200" shows the server's message and leaves
							// the content block hidden.
							Util.displayToast(TicketDetailTwoActivity.this, message);
						}

					} catch (JSONException e)
					{
						e.printStackTrace();
						Util.displayToast(TicketDetailTwoActivity.this, "数据格式有误!");
						// This second dismiss does nothing, because dialogDismiss checks isShowing
						// first.
						dialogDismiss();
					}
				} else
				{
					// An empty body hides the list without any message.
					listView.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(TicketDetailTwoActivity.this, R.string.netNull);
				// A network failure closes this screen after the toast.
				finish();

			}
		});

	}

	/**
	 * Binds the header and flight views and fills them from the Intent's Ticket; the flight
	 * details and the cabin list come later from initData.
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
		// Fees go to the TWO-suffixed Conf fields, so they do not overwrite the values stored by
		// the outbound screen.
		Conf.JIJIANPRICETWO = ticket.getAirportFee();
		Conf.RANYOUPRICETWO = ticket.getAdultFuelFee();
		tv_from_city = (TextView) findViewById(R.id.ticket_detail_gb_tv_from_city);
		tv_to_city = (TextView) findViewById(R.id.ticket_detail_gb_tv_to_city);
		tv_from_time = (TextView) findViewById(R.id.ticket_detail_gb_tv_from_time);
		tv_to_time = (TextView) findViewById(R.id.ticket_detail_gb_tv_to_time);
		tv_from_hzl = (TextView) findViewById(R.id.ticket_detail_gb_tv_from_hzl);
		tv_to_hzl = (TextView) findViewById(R.id.ticket_detail_gb_tv_to_hzl);
		tv_jixing = (TextView) findViewById(R.id.ticket_detail_gb_tv_jixing);
		tv_date = (TextView) findViewById(R.id.ticket_detail_gb_tv_date);
		// The return date is shown; backDate here is the outbound date.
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
		// screen's own result before it closes.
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
