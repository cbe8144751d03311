/*
 * Shows the user's flight orders in two tabbed lists, one-way and round-trip, each filled from the
 * same order-list endpoint with a different FlightType. onCreate builds the views, makes item taps
 * open the detail screen and loads the one-way list straight away. The round-trip list is fetched
 * only when its tab is first chosen. dcFlag and wfFlag record whether each list has had a server
 * reply, so switching tabs does not refetch. onActivityResult reloads a list when a detail or
 * login screen comes back with result code 1 or 10.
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
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.TicketMyorderDCListAdapter;
import com.aldevex.adatper.TicketMyorderWFListAdapter;
import com.aldevex.bean.TicketMyOrder;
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
 * 机票订单
 */
public class TicketMyorderListActivity extends Activity {
    private static final String TAG = "TicketMyorderListActivity";
    private View top_panel;
    private Button left_button;
    private Button right_button;
    private TextView top_title;

    private ListView dcListView;
    private ListView wfListView;

    private Button btn_dc;
    private Button btn_wf;

    /**
     * Only the most recently created loading dialog is held here, so dialogDismiss acts on that
     * one.
     */
    private Dialog dialog = null;

    TicketMyorderDCListAdapter ticketMyorderListAdapter = null;
    TicketMyorderWFListAdapter ticketMyorderWFListAdapter = null;

    /**
     * Set to true by any success callback of the matching request, whatever its status. While
     * false, a tap on that tab fetches again.
     */
    boolean dcFlag = false;
    boolean wfFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ticket_myorder_list);

        initView();

        dcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast assumes the list's adapter holds TicketMyOrder items, which both
                // adapters are built with below.
                TicketMyOrder ticketMyOrder = (TicketMyOrder) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(TicketMyorderListActivity.this, TicketMyorderDetailActivity.class);
                intent.putExtra("flag", true);
                intent.putExtra("orderId", ticketMyOrder.getOrderID());
                // Request code 10 tells onActivityResult to reload the one-way list when the
                // detail screen returns result code 1 or 10.
                startActivityForResult(intent, 10);
            }
        });



        wfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TicketMyOrder ticketMyOrder = (TicketMyOrder) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(TicketMyorderListActivity.this, TicketMyorderDetailActivity.class);
                intent.putExtra("flag", true);
                intent.putExtra("orderId", ticketMyOrder.getOrderID());
                // Request code 20 marks the round-trip list, so onActivityResult reloads that list
                // instead.
                startActivityForResult(intent, 20);
            }
        });

        // Only the one-way orders are requested at start-up; the round-trip request waits for
        // wangfan.
        initDCData();
    }

    protected void initView() {
        top_panel = findViewById(R.id.ticket_myorder_list_panel_top);
        left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
        left_button.setText("");
        left_button.setOnClickListener(clickListener);
        right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
        right_button.setVisibility(View.GONE);
        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
        top_title.setText("机票订单");

        dcListView = (ListView) findViewById(R.id.ticket_myorder_list_listview_dc);
        wfListView = (ListView) findViewById(R.id.ticket_myorder_list_listview_wf);

        btn_dc = (Button) findViewById(R.id.ticket_myorder_list_btn_dancheng);
        btn_wf = (Button) findViewById(R.id.ticket_myorder_list_btn_wangfan);
    }

    /**
     * Highlights the one-way tab with the titlebar_bg_nor_2 background and lanse text, dims the
     * other tab and shows only the one-way list. wf mirrors it. Both rely on initView having found
     * the buttons and lists first.
     */
    public void dc() {
        btn_dc.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
        btn_wf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
        btn_dc.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
        btn_wf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
        dcListView.setVisibility(View.VISIBLE);
        wfListView.setVisibility(View.GONE);
    }

    public void wf() {
        btn_dc.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
        btn_wf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
        btn_dc.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
        btn_wf.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
        dcListView.setVisibility(View.GONE);
        wfListView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the one-way tab and fetches only if no reply has come yet. A network failure
     * leaves dcFlag false, so tapping the tab again retries.
     */
    public void dancheng(View view) {
        dc();
        if (!dcFlag) {
            initDCData();
        }
    }

    public void wangfan(View view) {
        wf();
        if (!wfFlag) {
            initWFData();
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the top-left button is handled; any other view id does nothing.
            switch (v.getId()) {
                case R.id.btn_top_left:
                    finish();
                    break;
            }
        }
    };

    /**
     * Posts one request for page 1 of up to 50 one-way orders and shows a loading dialog until a
     * callback runs. Every outcome except status 405 ends with a fresh adapter on the one-way
     * list, empty when there is nothing to show.
     */
    public void initDCData() {
        dialog = Util.createLoadingDialog(this, "请稍候。。。");
        dialog.show();

        RequestParams params = new RequestParams();
        // 0：单程
        params.put("FlightType", "0");
        params.put("OrderType", "0");
        // 页码
        params.put("PageNo", "1");
        // 每页显示条数
        params.put("PageSize", "50");

        chlient.chlientPost("http://flights.example:1753/FlightsNew/51BOOKServers.asmx/AppGetOrderList", params, new AsyncHttpResponseHandler() {
            // 请求成功
            @Override
            public void onSuccess(String response) {
                // Set before parsing, so a 405 reply or unparsable JSON also counts as loaded, and
                // the tab will not refetch on its own.
                dcFlag = true;
                dialogDismiss();
                Log.i(TAG, "单程订单：" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");
                    String message = json.optString("message");
                    // The status is compared as a string: "200" fills the list, "405" sends the
                    // user to log in, and any other value shows the server message over an empty
                    // list.
                    if ("200".equals(status)) {
                        dialogDismiss();
                        if (json != null && !json.equals("")) {
                            List<TicketMyOrder> list = new ArrayList<TicketMyOrder>();
                            JSONArray jsonArray = json.optJSONArray("data");
                            // A missing or non-array "data" gives a null jsonArray, which ends the
                            // loop at once and leaves an empty list. For each missing field,
                            // optString yields "" and optInt yields 0.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                // An element that is not an object throws JSONException, which
                                // jumps to the catch block and leaves an empty list in place of
                                // the entries parsed so far.
                                JSONObject item = jsonArray.getJSONObject(i);
                                TicketMyOrder ticketMyOrder = new TicketMyOrder();
                                //订单号
                                ticketMyOrder.setOrderID(item.optString("OrderID"));
                                //价格
                                ticketMyOrder.setPrice(item.optString("Price"));
                                ticketMyOrder.setOrderStatus(item.optInt("OrderStatus"));
                                //退款金额
                                ticketMyOrder.setReturnMoney(item.optString("ReturnMoney"));
                                //航空公司二字码
                                ticketMyOrder.setAirlineCode(item.optString("AirlineCode"));
                                //航空公司名称
                                ticketMyOrder.setAirlineCN(item.optString("AirlineCN"));
                                //起飞时间(2013-07-17 07:50)
                                ticketMyOrder.setFromDate(item.optString("FromDate"));
                                //到达时间(2013-07-17 09:50)
                                ticketMyOrder.setToDate(item.optString("ToDate"));
                                //航班号
                                ticketMyOrder.setFlightNo(item.optString("FlightNo"));
                                list.add(ticketMyOrder);
                            }
                            // A new adapter replaces the old one on each load, so the list never
                            // merges results from earlier requests.
                            ticketMyorderListAdapter = new TicketMyorderDCListAdapter(TicketMyorderListActivity.this, list,dcListView);
                            dcListView.setAdapter(ticketMyorderListAdapter);
                        } else {
                            List<TicketMyOrder> list = new ArrayList<TicketMyOrder>();
                            ticketMyorderListAdapter = new TicketMyorderDCListAdapter(TicketMyorderListActivity.this, list,dcListView);
                            dcListView.setAdapter(ticketMyorderListAdapter);
                        }
                    }else if ("405".equals(status)) {
                        dialogDismiss();
                        Util.displayToast(TicketMyorderListActivity.this, message);
                        Intent intent = new Intent(TicketMyorderListActivity.this, LoginActivity.class);
                        // Reuses request code 10, so if the login screen returns result code 1 or
                        // 10 the one-way list is reloaded.
                        startActivityForResult(intent, 10);
                    } else {
                        dialogDismiss();
                        Util.displayToast(TicketMyorderListActivity.this, message);
                        // Any other status shows the server message and clears the list.
                        List<TicketMyOrder> list = new ArrayList<TicketMyOrder>();
                        ticketMyorderListAdapter = new TicketMyorderDCListAdapter(TicketMyorderListActivity.this, list,dcListView);
                        dcListView.setAdapter(ticketMyorderListAdapter);
                    }

                } catch (JSONException e) {
                    dialogDismiss();
                    e.printStackTrace();
                    List<TicketMyOrder> list = new ArrayList<TicketMyOrder>();
                    ticketMyorderListAdapter = new TicketMyorderDCListAdapter(TicketMyorderListActivity.this, list,dcListView);
                    dcListView.setAdapter(ticketMyorderListAdapter);
                }
            }

            // 请求失败
            @Override
            public void onFailure(Throwable error, String content) {
                dialogDismiss();
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(TicketMyorderListActivity.this, R.string.netNull);

                // dcFlag is left false here, so the next tap on the one-way tab sends the request
                // again.
                List<TicketMyOrder> list = new ArrayList<TicketMyOrder>();
                ticketMyorderListAdapter = new TicketMyorderDCListAdapter(TicketMyorderListActivity.this, list,dcListView);
                dcListView.setAdapter(ticketMyorderListAdapter);
            }
        });
    }

    /**
     * Same request and parsing as initDCData, but with FlightType "1" for round trips, the WF
     * adapter and request code 20. Unlike the one-way path, a JSONException or network failure
     * keeps whatever adapter the round-trip list already had.
     */
    public void initWFData() {
        dialog = Util.createLoadingDialog(this, "请稍候。。。");
        dialog.show();

        RequestParams params = new RequestParams();
        //1：往返
        params.put("FlightType", "1");
        params.put("OrderType", "0");
        // 页码
        params.put("PageNo", "1");
        // 每页显示条数
        params.put("PageSize", "50");

        chlient.chlientPost("http://flights.example:1753/FlightsNew/51BOOKServers.asmx/AppGetOrderList", params, new AsyncHttpResponseHandler() {
            // 请求成功
            @Override
            public void onSuccess(String response) {
                dialogDismiss();
                // Like dcFlag, this is set for any reply, including 405 and malformed JSON.
                wfFlag = true;
                Log.i(TAG, "往返订单：" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");
                    String message = json.optString("message");
                    if ("200".equals(status)) {
                        dialogDismiss();
                        if (json != null && !json.equals("")) {
                            List<TicketMyOrder> list = new ArrayList<TicketMyOrder>();
                            JSONArray jsonArray = json.optJSONArray("data");
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                TicketMyOrder ticketMyOrder = new TicketMyOrder();
                                //订单号
                                ticketMyOrder.setOrderID(item.optString("OrderID"));
                                //价格
                                ticketMyOrder.setPrice(item.optString("Price"));
                                ticketMyOrder.setOrderStatus(item.optInt("OrderStatus"));
                                //退款金额
                                ticketMyOrder.setReturnMoney(item.optString("ReturnMoney"));
                                //航空公司二字码
                                ticketMyOrder.setAirlineCode(item.optString("AirlineCode"));
                                //航空公司名称
                                ticketMyOrder.setAirlineCN(item.optString("AirlineCN"));
                                //起飞时间(2013-07-17 07:50)
                                ticketMyOrder.setFromDate(item.optString("FromDate"));
                                //到达时间(2013-07-17 09:50)
                                ticketMyOrder.setToDate(item.optString("ToDate"));
                                //航班号
                                ticketMyOrder.setFlightNo(item.optString("FlightNo"));
                                list.add(ticketMyOrder);
                            }
                            ticketMyorderWFListAdapter = new TicketMyorderWFListAdapter(TicketMyorderListActivity.this, list,wfListView);
                            wfListView.setAdapter(ticketMyorderWFListAdapter);
                        } else {
                            List<TicketMyOrder> list = new ArrayList<TicketMyOrder>();
                            ticketMyorderWFListAdapter = new TicketMyorderWFListAdapter(TicketMyorderListActivity.this, list,wfListView);
                            wfListView.setAdapter(ticketMyorderWFListAdapter);
                        }
                    }else if ("405".equals(status)) {
                        dialogDismiss();
                        Util.displayToast(TicketMyorderListActivity.this, message);
                        Intent intent = new Intent(TicketMyorderListActivity.this, LoginActivity.class);
                        // Request code 20 ties the login result back to the round-trip list in
                        // onActivityResult.
                        startActivityForResult(intent, 20);
                    } else {
                        dialogDismiss();
                        Util.displayToast(TicketMyorderListActivity.this, message);
                        List<TicketMyOrder> list = new ArrayList<TicketMyOrder>();
                        ticketMyorderWFListAdapter = new TicketMyorderWFListAdapter(TicketMyorderListActivity.this, list,wfListView);
                        wfListView.setAdapter(ticketMyorderWFListAdapter);
                    }

                } catch (JSONException e) {
                    // Only the dialog is closed; the round-trip list keeps its previous contents.
                    dialogDismiss();
                    e.printStackTrace();
                }
            }

            // 请求失败
            @Override
            public void onFailure(Throwable error, String content) {
                // wfFlag stays false, so choosing the round-trip tab again retries the request.
                dialogDismiss();
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(TicketMyorderListActivity.this, R.string.netNull);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:"+ requestCode + "  resultCode:" + resultCode);
        // Result codes 1 and 10 are treated the same way for each request code. Any other pair is
        // ignored: a screen closed without setting a result returns RESULT_CANCELED (0), so
        // nothing reloads.
        if (10 == requestCode && 1 == resultCode) {
            initDCData();
            // The flag is cleared after the new request has started. That request's success
            // callback sets it again, and until then a tab tap would fetch once more.
            dcFlag = false;
        }else if (20 == requestCode && 1 == resultCode) {
            initWFData();
            wfFlag = false;
        }else if (10 == requestCode && 10 == resultCode) {
            initDCData();
            dcFlag = false;
        }else if (20 == requestCode && 10 == resultCode) {
            initWFData();
            wfFlag = false;
        }
    }

    /**
     * The null and isShowing checks make repeated calls, like the double dismiss in the success
     * paths, do nothing after the first.
     */
    public void dialogDismiss(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
