/*
 * Shows the user's hongbao records in one ListView that switches among three tabs: unused,
 * awaiting payment and used. Each tab handler restyles the three tab buttons, sets the empty-state
 * texts and calls its own loader. The loader shows a loading dialog, posts a form request and, in
 * the response callback, builds a new MyHongbaoAdapter over the shared listView. The loaders share
 * tvCount, llay_nodata and the dialog field. Status 405 opens LoginActivity with a tab-specific
 * request code, and onActivityResult uses that code to reload the matching tab; onCreate must read
 * preferences and find the views before the first load.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.MyHongbaoAdapter;
import com.aldevex.bean.Hongbao;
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
 * 我的红包列表
 */
public class MyHongbaoListActivity extends Activity {
    /**
     * Tag for the Log calls in the response callbacks, which log each raw response body and each
     * connection failure.
     */
    private static final String TAG = "MyHongbaoListActivity"; // log标识

    // 控件
    private View top_panel; // 头布局
    private Button left_button; // 返回
    private Button right_button;//右上角按钮
    private TextView top_title;
    /**
     * Holds the most recently created loading dialog; each loader overwrites it before showing, so
     * dialogDismiss can only close the latest one.
     */
    private Dialog dialog = null;
    private ListView listView;//列表
    private LinearLayout llay_nodata;//没有数据

    //从sp中读取的登录信息
    private String mobilee;
    private String pwddd;
    private String userid = "";
    private String loginsuccessinfo;//是否登录成功过

    /**
     * Adapter for the unused tab, built with the flag pair false,false; every load except the 405
     * branch replaces the ListView adapter, even with an empty list, so rows from the previously
     * shown tab are cleared.
     */
    MyHongbaoAdapter myHongbaoAdapter = null; // 适配器
    /**
     * Adapter for the used tab, built with the flag pair true,false.
     */
    MyHongbaoAdapter myYsyHongbaoAdapter = null; // 适配器
    /**
     * Adapter for the awaiting-payment tab, built with the flag pair false,true.
     */
    MyHongbaoAdapter myWfkHongbaoAdapter = null; // 适配器
    private TextView tv_nodata_tishi;//提示文案
    private TextView tv_nodata_tishi2;//提示文案2

    /**
     * Shows text such as "共3张"; hidden at start and after any empty, failed or malformed load.
     */
    TextView tvCount;//几张文案
    private Button btn_dfk;//待付款 按钮
    private Button btn_wsy;//未使用
    private Button btn_ysy;//已使用
    /**
     * Set to "0" by the unused tab and "2" by the used tab; the awaiting-payment handler leaves it
     * unchanged.
     */
    private String mark = "0";// 0 or 2
    /**
     * True only after the awaiting-payment tab is chosen; the item click listener opens the
     * payment screen only while it is true, so taps on the other two tabs' rows do nothing.
     */
    boolean fflag = false; // 待付款列表可点击支付

    /**
     * Read from the launching intent's "flag" extra, defaulting to false; it only chooses
     * str_chanl.
     */
    private boolean flg = false;//页面启动标识
    /**
     * Sent as CHANNEL by the unused-tab loader alone; the used-tab loader always sends "-1"
     * whatever this holds.
     */
    private String str_chanl = "1";//红包渠道：1 或 -1
    /**
     * Tab id set by the three tab handlers and read by noDataClick.
     */
    private int i_flag = 1; //1->未使用，2->待付款 ，3->已使用


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_hongbao_list);
        // Preferences are read first so userid is filled before noDataClick can build its page
        // address.
        getUserInfo();
        // Example: launched with flag=true, the unused tab is requested with CHANNEL "-1"; with no
        // extra, or flag=false, it sends "1".
        flg = getIntent().getExtras().getBoolean("flag", false);
        if (flg) {
            str_chanl = "-1";
        } else {
            str_chanl = "1";
        }
        // initView must precede initWSYData, because the loader's callbacks write to listView,
        // tvCount and llay_nodata.
        initView();
        initWSYData(); //初始化列表
        /**
         * 列表的点击事件 -- 仅待付款列表可点击跳转支付
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The row's Hongbao is passed as the "Hongbao" extra; request code 3 lets
                // onActivityResult reload the awaiting-payment list when the payment screen
                // returns.
                Hongbao item = (Hongbao) arg0.getItemAtPosition(arg2);
                if (fflag) {
                    Intent intent = new Intent(MyHongbaoListActivity.this,
                            HongbaoPayActivity.class);
                    intent.putExtra("Hongbao", item);
                    startActivityForResult(intent, 3);
                }
            }
        });
    }

    /**
     * 点击待付款 筛选
     *
     * @param view
     */
    public void daifukuan(View view) {
        // Awaiting-payment tab: enables row taps, highlights btn_dfk with titlebar_bg_nor_2 and
        // the lanse colour, resets the other two buttons to titlebar_bg_nor_3 and
        // all_biaoti_two_color, sets the empty texts and reloads.
        fflag = true;
        btn_ysy.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
        btn_wsy.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
        btn_dfk.setBackgroundResource(R.drawable.titlebar_bg_nor_2);

        // 设置字体颜色
        btn_ysy.setTextColor(getBaseContext().getResources().getColor(
                R.color.all_biaoti_two_color));
        btn_wsy.setTextColor(getBaseContext().getResources().getColor(
                R.color.all_biaoti_two_color));
        btn_dfk.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));

        tv_nodata_tishi.setText("没有待付款的红包哦");
        tv_nodata_tishi2.setText("快和我一起去抢红包吧");
        initWFKData();
        i_flag = 2;//待付款的 数据
    }

    /**
     * Unused tab: same restyling pattern with btn_wsy highlighted; turns row taps off, sets mark
     * "0" and i_flag 1, then reloads through initWSYData.
     */
    public void weishiyong(View view) {
        fflag = false;
        btn_ysy.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
        btn_wsy.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
        btn_dfk.setBackgroundResource(R.drawable.titlebar_bg_nor_3);

        // 设置字体颜色
        btn_ysy.setTextColor(getBaseContext().getResources().getColor(
                R.color.all_biaoti_two_color));
        btn_wsy.setTextColor(getBaseContext().getResources().getColor(
                R.color.lanse));
        btn_dfk.setTextColor(getBaseContext().getResources().getColor(
                R.color.all_biaoti_two_color));

        mark = "0";
        i_flag = 1;//未使用的 红包
        tv_nodata_tishi.setText("没有未使用的红包哦");
        tv_nodata_tishi2.setText("快和我一起去抢红包吧");
        initWSYData();
    }

    /**
     * Used tab: highlights btn_ysy, turns row taps off, sets mark "2" and i_flag 3, then reloads
     * through initYSYData.
     */
    public void yishiyong(View view) {
        fflag = false;
        btn_ysy.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
        btn_wsy.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
        btn_dfk.setBackgroundResource(R.drawable.titlebar_bg_nor_3);

        // 设置字体颜色
        btn_ysy.setTextColor(getBaseContext().getResources().getColor(
                R.color.lanse));
        btn_wsy.setTextColor(getBaseContext().getResources().getColor(
                R.color.all_biaoti_two_color));
        btn_dfk.setTextColor(getBaseContext().getResources().getColor(
                R.color.all_biaoti_two_color));
        mark = "2";
        i_flag = 3;//已使用的 红包
        tv_nodata_tishi.setText("没有已使用的红包哦");
        tv_nodata_tishi2.setText("快和我一起去抢红包吧");
        initYSYData();
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Only the back button registers this listener (in initView); its id closes the screen,
        // and any other id falls through without effect.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_top_left:
                    MyHongbaoListActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 初始化View
     */
    protected void initView() {
        // The top-bar buttons and title are looked up inside top_panel, so their ids are resolved
        // within that included panel.
        top_panel = findViewById(R.id.my_hongbao_list_panel_top);
        // 返回控件
        left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
        // The back button keeps only its background; its label is cleared.
        left_button.setText("");
        left_button.setOnClickListener(clickListener);
        // 右上角按钮
        right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
        // The right-hand top-bar button has no use on this screen and is hidden.
        right_button.setVisibility(View.GONE);

        // top标题
        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
        top_title.setText("我的红包");


        listView = (ListView) findViewById(R.id.my_hongbao_list_listview);
        btn_wsy = (Button) findViewById(R.id.my_hongbao_list_btn_wsy);
        btn_ysy = (Button) findViewById(R.id.my_hongbao_list_btn_ysy);
        btn_dfk = (Button) findViewById(R.id.my_hongbao_list_btn_dfk);

        tvCount = (TextView) findViewById(R.id.my_hongbao_list_tv_count);
        // Starts hidden; the loaders reveal it only on status 200.
        tvCount.setVisibility(View.GONE);

        llay_nodata = (LinearLayout) findViewById(R.id.my_hongbao_llay_nodata);
        tv_nodata_tishi = (TextView) findViewById(R.id.my_hongbao_tv_tishi);
        tv_nodata_tishi2 = (TextView) findViewById(R.id.my_hongbao_tv_tishi2);
    }

    /**
     * 无数据点击 -- 跳转到1元洗车页面
     *
     * @param view
     */
    public void noDataClick(View view) {
        if (i_flag == 1 || i_flag == 2) {//未使用的 待付款的

        } else {//已使用的

        }
        // Whatever tab is active, opens PublicMainWebActivity with "title" and "url" extras; the
        // url ends with the stored userid, so an empty stored id leaves that query value empty.
        Intent intent = new Intent(MyHongbaoListActivity.this, PublicMainWebActivity.class);
        intent.putExtra("title", "1元洗车");
        intent.putExtra("url", "http://www.carwash.example:8086/OneYuanWash/appindex.html?userid=" + userid);
        startActivity(intent);

    }

    /**
     * Loads unpaid orders with action getnopayorderlist and no paging fields; this endpoint
     * answers with lowercase keys and reports its total in "count" rather than "datacount".
     */
    public void initWFKData() {
        dialog = Util.createLoadingDialog(MyHongbaoListActivity.this, "请稍候。。。");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("a", "getnopayorderlist");
        chlient.chlientPost("http://api.carwash.example/oneyuanwash/getorder.aspx", params, MyHongbaoListActivity.this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "我的未付款红包返回：" + response);
                // Closed at the top of the callback; the later dialogDismiss calls do nothing
                // because dialogDismiss checks isShowing first.
                dialogDismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");
                    String message = json.optString("message");
                    if ("200".equals(status)) {
                        tvCount.setVisibility(View.VISIBLE);
                        // Example: {"status":"200","count":2,...} shows "共2张"; optInt yields 0
                        // when "count" is absent, giving "共0张".
                        tvCount.setText("共" + json.optInt("count") + "张");
                        llay_nodata.setVisibility(View.GONE);
                        if (json == null || json.equals("")) {

                        } else {
                            List<Hongbao> list = new ArrayList<Hongbao>();
                            JSONArray jsonArray = json.optJSONArray("data");
                            // Only this loader switches to the empty panel when a 200 response
                            // carries an empty "data" array; the loop then runs zero times and an
                            // empty adapter is set.
                            if (jsonArray.length() <= 0) {
                                tvCount.setVisibility(View.GONE);
                                llay_nodata.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject throws JSONException when an element is not an
                                // object, which jumps to the catch below and shows an empty list.
                                JSONObject item = jsonArray.getJSONObject(i);
                                Hongbao hongbao = new Hongbao();
                                hongbao.setId(item.optInt("id"));
                                hongbao.setTypeName(item.optString("redname"));
                                hongbao.setBatchName(item.optString("typename"));
                                // This response carries no channel or validity flag per order, so
                                // both are fixed at 1; the order number, batch, amount, date and
                                // status name come from each order record.
                                hongbao.setChannel(1);
                                hongbao.setIsValId(1);
                                hongbao.setPaytype(item.optInt("paytype"));
                                hongbao.setValidStart(item.optString("validstart"));
                                hongbao.setValidEnd(item.optString("validend"));

                                hongbao.setOrderno(item.optString("orderno"));
                                hongbao.setBatchid(item.optInt("batchid"));
                                // optDouble yields NaN when "ordermoney" is missing or not
                                // numeric.
                                hongbao.setOrdermoney(item.optDouble("ordermoney"));
                                hongbao.setOrderdate(item.optString("orderdate"));
                                hongbao.setOrderstatusname(item.optString("orderstatusname"));

                                list.add(hongbao);
                            }
                            myWfkHongbaoAdapter = new MyHongbaoAdapter(
                                    MyHongbaoListActivity.this, list, listView, false, true);
                            listView.setAdapter(myWfkHongbaoAdapter);
                        }
                        dialogDismiss();
                    } else if ("405".equals(status)) {
                        Util.displayToast(MyHongbaoListActivity.this,
                                message);
                        Intent intent = new Intent(MyHongbaoListActivity.this,
                                LoginActivity.class);
                        startActivityForResult(intent, 30);
                    } else {
                        // Any status other than 200 or 405: the server message is toasted and the
                        // list is emptied.
                        Util.displayToast(MyHongbaoListActivity.this,
                                message);
                        dialogDismiss();

                        List<Hongbao> list = new ArrayList<Hongbao>();
                        myWfkHongbaoAdapter = new MyHongbaoAdapter(
                                MyHongbaoListActivity.this, list, listView, false, true);
                        listView.setAdapter(myWfkHongbaoAdapter);

                        tvCount.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    // Malformed JSON: a fixed format-error toast, then an empty list with the
                    // count hidden.
                    e.printStackTrace();
                    Util.displayToast(MyHongbaoListActivity.this, "数据格式有误!");
                    dialogDismiss();

                    List<Hongbao> list = new ArrayList<Hongbao>();
                    myWfkHongbaoAdapter = new MyHongbaoAdapter(
                            MyHongbaoListActivity.this, list, listView, false, true);
                    listView.setAdapter(myWfkHongbaoAdapter);
                    tvCount.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Connection failure: logs the error and body, toasts the netNull string and shows
                // an empty list.
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(MyHongbaoListActivity.this, R.string.netNull);
                dialogDismiss();

                List<Hongbao> list = new ArrayList<Hongbao>();
                myWfkHongbaoAdapter = new MyHongbaoAdapter(
                        MyHongbaoListActivity.this, list, listView, false, true);
                listView.setAdapter(myWfkHongbaoAdapter);
                tvCount.setVisibility(View.GONE);

            }
        });
    }

    /**
     * 我的红包列表
     */
    public void initWSYData() {
        // Loads unused records with action GetUserRed, STATUS "0", CHANNEL from str_chanl, an
        // empty TYPE, and only the first page of up to 100 rows.
        dialog = Util.createLoadingDialog(MyHongbaoListActivity.this, "请稍候。。。");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("a", "GetUserRed");
        params.put("CHANNEL", str_chanl);
        params.put("TYPE", "");
        params.put("STATUS", "0");
        params.put("PAGESIZE", "100");
        params.put("PAGEINDEX", "1");
        chlient.chlientPost("http://api.carwash.example/Red/RedPack.aspx", params, MyHongbaoListActivity.this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "我的红包返回：" + response);
                dialogDismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");
                    String message = json.optString("message");
                    if ("200".equals(status)) {
                        tvCount.setVisibility(View.VISIBLE);
                        // Example: {"status":"200","datacount":5,...} shows "共5张"; the count comes
                        // from the server field, not from the length of the data array.
                        tvCount.setText("共" + json.optInt("datacount") + "张");
                        llay_nodata.setVisibility(View.GONE);
                        if (json == null || json.equals("")) {

                        } else {
                            List<Hongbao> list = new ArrayList<Hongbao>();
                            JSONArray jsonArray = json.optJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                Hongbao hongbao = new Hongbao();
                                hongbao.setId(item.optInt("ID"));
                                hongbao.setTypeName(item.optString("TYPENAME"));
                                hongbao.setBatchName(item.optString("BATCHNAME"));
                                // Unlike the awaiting-payment loader, channel and ISVALID are
                                // taken from each item; missing numeric keys become 0 through
                                // optInt.
                                hongbao.setChannel(item.optInt("CHANNEL"));
                                hongbao.setIsValId(item.optInt("ISVALID"));
                                hongbao.setValidDate(item.optString("VALIDDATE"));
                                hongbao.setValidStart(item.optString("VALIDSTART"));
                                hongbao.setValidEnd(item.optString("VALIDEND"));

                                list.add(hongbao);
                            }
                            // 显示数据
                            myHongbaoAdapter = new MyHongbaoAdapter(MyHongbaoListActivity.this, list, listView, false, false);
                            listView.setAdapter(myHongbaoAdapter);
                        }
                        dialogDismiss();
                    } else if ("405".equals(status)) {
                        Util.displayToast(MyHongbaoListActivity.this, message);
                        Intent intent = new Intent(MyHongbaoListActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 10);
                    } else if ("201".equals(status)) {
                        // Status 201 shows the empty panel and an empty list without a toast.
                        llay_nodata.setVisibility(View.VISIBLE);

                        List<Hongbao> list = new ArrayList<Hongbao>();
                        myHongbaoAdapter = new MyHongbaoAdapter(MyHongbaoListActivity.this, list, listView, false, false);
                        listView.setAdapter(myHongbaoAdapter);
                        tvCount.setVisibility(View.GONE);

                    } else {
                        // Any other status shows the empty panel and toasts the server message.
                        llay_nodata.setVisibility(View.VISIBLE);
                        Util.displayToast(MyHongbaoListActivity.this, message);
                        dialogDismiss();

                        List<Hongbao> list = new ArrayList<Hongbao>();
                        myHongbaoAdapter = new MyHongbaoAdapter(MyHongbaoListActivity.this, list, listView, false, false);
                        listView.setAdapter(myHongbaoAdapter);
                        tvCount.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.displayToast(MyHongbaoListActivity.this, "数据格式有误!");
                    dialogDismiss();
                    // finish only schedules the screen to close, so the lines after it still run
                    // and set an empty adapter.
                    MyHongbaoListActivity.this.finish();

                    List<Hongbao> list = new ArrayList<Hongbao>();
                    myHongbaoAdapter = new MyHongbaoAdapter(MyHongbaoListActivity.this, list, listView, false, false);
                    listView.setAdapter(myHongbaoAdapter);
                    tvCount.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(MyHongbaoListActivity.this, R.string.netNull);
                dialogDismiss();

                List<Hongbao> list = new ArrayList<Hongbao>();
                myHongbaoAdapter = new MyHongbaoAdapter(MyHongbaoListActivity.this, list, listView, false, false);
                listView.setAdapter(myHongbaoAdapter);
                tvCount.setVisibility(View.GONE);
                // A connection failure on this tab closes the screen after the list is emptied;
                // the used tab stays open in the same case.
                MyHongbaoListActivity.this.finish();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each mapping needs both the request code and the result code; any other pair, such as
        // login returning a result other than 1, reloads nothing.
        Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Request codes 10, 20 and 30 come from the login launches of the unused, used and
        // awaiting-payment loaders; result 1 reloads that same tab.
        if (10 == requestCode && 1 == resultCode) {
            initWSYData();
        } else if (20 == requestCode && 1 == resultCode) {
            initYSYData();
        } else if (30 == requestCode && 1 == resultCode) {
            initWFKData();
        } else
            // 从支付页面返回后刷新待付款列表
            if (3 == requestCode && 3 == resultCode) {
                // Request code 3 is the payment screen; result 3 or RESULT_CANCELED reloads the
                // awaiting-payment list, and other results from it leave the list as is.
                initWFKData();
            } else if (3 == requestCode && resultCode == RESULT_CANCELED) {
                initWFKData();
            }
        // The base class is called after the reload choice, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 已使用的红包列表
     */
    public void initYSYData() {
        // Loads used records with action GetUserRed and STATUS "1"; CHANNEL is always "-1"
        // whatever the launch flag, with the same 100-row first page as the unused tab.
        dialog = Util.createLoadingDialog(MyHongbaoListActivity.this, "请稍候。。。");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("a", "GetUserRed");
        params.put("CHANNEL", "-1");
        params.put("TYPE", "");
        params.put("STATUS", "1");
        params.put("PAGESIZE", "100");
        params.put("PAGEINDEX", "1");
        chlient.chlientPost("http://api.carwash.example/Red/RedPack.aspx", params, MyHongbaoListActivity.this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "我的已使用红包返回：" + response);
                dialogDismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");
                    String message = json.optString("message");
                    if ("200".equals(status)) {
                        // The empty panel is hidden before the count is shown, so a previous empty
                        // state does not stay on screen.
                        llay_nodata.setVisibility(View.GONE);
                        tvCount.setVisibility(View.VISIBLE);
                        tvCount.setText("共" + json.optInt("datacount") + "张");
                        if (json == null || json.equals("")) {

                        } else {
                            List<Hongbao> list = new ArrayList<Hongbao>();
                            JSONArray jsonArray = json.optJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                Hongbao hongbao = new Hongbao();
                                hongbao.setId(item.optInt("ID"));
                                hongbao.setTypeName(item.optString("TYPENAME"));
                                hongbao.setBatchName(item.optString("BATCHNAME"));
                                hongbao.setChannel(item.optInt("CHANNEL"));
                                hongbao.setIsValId(item.optInt("ISVALID"));
                                hongbao.setValidDate(item.optString("VALIDDATE"));
                                hongbao.setValidStart(item.optString("VALIDSTART"));
                                hongbao.setValidEnd(item.optString("VALIDEND"));

                                list.add(hongbao);
                            }
                            // The used tab's adapter is the only one built with true as the first
                            // flag.
                            myYsyHongbaoAdapter = new MyHongbaoAdapter(
                                    MyHongbaoListActivity.this, list, listView, true, false);
                            listView.setAdapter(myYsyHongbaoAdapter);
                        }
                        dialogDismiss();
                    } else if ("201".equals(status)) {
                        // Status 201 shows the empty panel and an empty list without a toast.
                        llay_nodata.setVisibility(View.VISIBLE);

                        List<Hongbao> list = new ArrayList<Hongbao>();
                        myYsyHongbaoAdapter = new MyHongbaoAdapter(
                                MyHongbaoListActivity.this, list, listView, true, false);
                        listView.setAdapter(myYsyHongbaoAdapter);
                        tvCount.setVisibility(View.GONE);

                    } else if ("405".equals(status)) {
                        Util.displayToast(MyHongbaoListActivity.this,
                                message);
                        Intent intent = new Intent(MyHongbaoListActivity.this,
                                LoginActivity.class);
                        // Status 405 opens login with request code 20, which onActivityResult maps
                        // back to this loader.
                        startActivityForResult(intent, 20);
                    } else {
                        Util.displayToast(MyHongbaoListActivity.this,
                                message);
                        llay_nodata.setVisibility(View.VISIBLE);

                        dialogDismiss();
                        List<Hongbao> list = new ArrayList<Hongbao>();
                        myYsyHongbaoAdapter = new MyHongbaoAdapter(
                                MyHongbaoListActivity.this, list, listView, true, false);
                        listView.setAdapter(myYsyHongbaoAdapter);
                        tvCount.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.displayToast(MyHongbaoListActivity.this, "数据格式有误!");
                    // Malformed JSON shows the empty panel along with the format-error toast and
                    // an empty list.
                    llay_nodata.setVisibility(View.VISIBLE);
                    dialogDismiss();
                    List<Hongbao> list = new ArrayList<Hongbao>();
                    myYsyHongbaoAdapter = new MyHongbaoAdapter(
                            MyHongbaoListActivity.this, list, listView, true, false);
                    listView.setAdapter(myYsyHongbaoAdapter);
                    tvCount.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(MyHongbaoListActivity.this, R.string.netNull);
                dialogDismiss();
                List<Hongbao> list = new ArrayList<Hongbao>();
                myYsyHongbaoAdapter = new MyHongbaoAdapter(
                        MyHongbaoListActivity.this, list, listView, true, false);
                listView.setAdapter(myYsyHongbaoAdapter);
                tvCount.setVisibility(View.GONE);
                // A connection failure keeps this screen open and shows the empty panel.
                llay_nodata.setVisibility(View.VISIBLE);

            }
        });
    }

    public void dialogDismiss() {
        // The null check covers calls made before any loader has created a dialog; the isShowing
        // check lets one callback call this several times.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Reads the private "login" preferences; any missing key yields an empty string, so userid
        // is "" when no login has been stored.
        SharedPreferences p = getSharedPreferences("login", Context.MODE_PRIVATE);
        mobilee = p.getString("phone", "");
        pwddd = p.getString("pwd", "");
        userid = p.getString("userid", "");
        loginsuccessinfo = p.getString("loginsuccessinfo", "");//是否登录成功
    }
}
