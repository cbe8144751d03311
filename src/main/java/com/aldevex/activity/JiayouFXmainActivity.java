/*
 * Shows the user's fuel-subsidy balance and lets them browse two server-backed lists
 * (returned-money records and withdrawal records) or file a withdrawal request. The balance
 * arrives first as the "jp_ye" intent extra and is refreshed from the purse endpoint, and its
 * whole-number part (jje) caps the amount any withdrawal may ask for. The spinner sets flag, which
 * decides whether the submit button sends a PayType 101, Alipay (0) or bank card (1) request to
 * the withdrawal endpoint. After a successful request the balance is refreshed and the withdrawal
 * tab is reloaded. The three tab handlers only swap styling and panel visibility, and they fetch a
 * list only when its loaded flag (fxBool or txBool) is still false. Any reply with status 405
 * opens LoginActivity for a result, and onActivityResult repeats the matching request.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevex.adatper.TicketfxListAdapter;
import com.aldevex.adatper.TickettxListAdapter;
import com.aldevex.bean.TicketFxInfo;
import com.aldevex.bean.TicketTxInfo;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiayouFXmainActivity extends Activity {

	private static final String TAG = "JiayouFXmainActivity";
	private View top_panel;//标题
	private Button left_button;// 返回按钮
	private Button right_button;//右侧按钮
	private ListView listView,tx_listview;
	private TextView tv_fx_all, tv_fx_nodata, tv_tx_nodata;
	private LinearLayout llay_fxjl,llay_txjl,llay_tx,llay_zfb;
	private Button rlay_fxmx,rlay_txmx,rlay_tx;
	private Spinner sp_fxtype;
	private EditText et_jine,et_zfb,et_yhkkhh,et_yhkzh,et_yhkzhhm;
	private LinearLayout llay_jine,llay_yhk;
	private TextView  phone, www,top_title;
	/**
	 * Every request shares this one loading dialog; each new request overwrites it, so
	 * dialogDismiss only closes the most recently created one.
	 */
	private Dialog dialog= null;
	TicketfxListAdapter ticketfxListAdapter = null;
	TickettxListAdapter tickettxListAdapter=null;
	/**
	 * Set true once any reply to the withdrawal-record request arrives and reset to false by each
	 * submitted withdrawal, so txmx refetches only after a change.
	 */
	boolean txBool = false;
	/**
	 * Set true once any reply to the returned-money request arrives, so later fxmxClick calls
	 * reuse the list already shown instead of requesting it again.
	 */
	boolean fxBool = false;
	/**
	 * Withdrawal method chosen in the spinner: 1 for position 0, 2 for position 1, 3 for position
	 * 2; tijiaoshenqing dispatches on it, and it starts at 1 to match the spinner's first item.
	 */
	int flag = 1;
	/**
	 * Balance as text, exactly as received, e.g. "35.50"; shown in tv_fx_all.
	 */
	String jp_yye="";
	/**
	 * Whole-number part of the balance, used as the upper limit in every check method; e.g.
	 * "35.50" gives 35.
	 */
	int jje=0;

	/**
	 * Builds the screen from the intent's balance, wires the spinner, then starts the balance
	 * refresh and the returned-money request in parallel.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在Activity的 onCreate 中调用 requestWindowFeature(Window.FEATURE_NO_TITLE)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, because the window decorations
		// are fixed once content is set.
		setContentView(R.layout.activity_jiayou_fx_main);
		// The caller must supply "jp_ye"; it is shown at once while the server refresh is still
		// pending.
		jp_yye = getIntent().getStringExtra("jp_ye");
		// Keeps the text before the first dot, e.g. "35.50" becomes "35", so parseInt sees only
		// digits.
		String aa = jp_yye.substring(0, jp_yye.indexOf("."));
		Log.i(TAG, "aa:"+aa);
		jje = Integer.parseInt(aa);
		
		initView();
		tv_fx_all.setText(jp_yye);
		//返现方式
		sp_fxtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			        int position, long id) {
				// Position 0 shows only the amount field, 1 adds the Alipay account row, and 2
				// adds the bank card rows; the amount row stays visible in every case.
				if(position == 0){
					flag=1;
					llay_zfb.setVisibility(View.GONE);
					llay_yhk.setVisibility(View.GONE);
					llay_jine.setVisibility(View.VISIBLE);
				}else if(position == 1){
					flag=2;
					llay_zfb.setVisibility(View.VISIBLE);
					llay_yhk.setVisibility(View.GONE);
					llay_jine.setVisibility(View.VISIBLE);
				}else if(position == 2){
					flag=3;
					llay_zfb.setVisibility(View.GONE);
					llay_yhk.setVisibility(View.VISIBLE);
					llay_jine.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Both calls are asynchronous, and initData's loading dialog may be dismissed by whichever
		// reply comes back first.
		initYuEDate();
		initData();
	}

	//初始化余额
	public void initYuEDate() {
		// Asks the purse endpoint for the current balance; on status 200 it overwrites jp_yye and
		// jje, so later amount checks use the server value.
		RequestParams params = new RequestParams();
		params.put("a", "getpurse");
		chlient.post("http://api.example:1753/user/purse.aspx", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// This request shows no dialog of its own, so this closes whatever loading dialog
				// the shared field currently holds.
				dialogDismiss();
				Log.i(TAG, "余额返回："+response);
				JSONObject json;
				try {
					json = new JSONObject(response);
					String status = json.optString("status");
					String message = json.optString("message");
					// Only status 200 changes the balance; any other status apart from 405 leaves
					// the previous value and shows nothing.
					if("200".equals(status)){
						JSONObject dataJsonn = json.optJSONObject("data");
						jp_yye = dataJsonn.optString("user_oilpurse");
						Log.i(TAG, "加油："+jp_yye);
						tv_fx_all.setText(jp_yye);
						// Copes with a balance that has no dot, e.g. "40" gives 40, while "40.00"
						// also gives 40.
						String aa = jp_yye.indexOf(".") >= 0 ? jp_yye.substring(0, jp_yye.indexOf(".")) : jp_yye;
						Log.i(TAG, "aa:"+aa);
						jje = Integer.parseInt(aa);
					}else if("405".equals(status)){
						// Request code 10 tells onActivityResult to repeat this balance request
						// after login.
						Util.displayToast(JiayouFXmainActivity.this, message);
						Intent intent = new Intent(JiayouFXmainActivity.this,LoginActivity.class); 
						startActivityForResult(intent, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON keeps the old balance and only shows a toast.
					Util.displayToast(JiayouFXmainActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				dialogDismiss();
				Log.e(TAG, arg0 + "###" + arg1);
			}
		});
	}
	
	/**
	 * Refreshes the balance each time the activity returns from the stopped state, for example
	 * after another screen changed it.
	 */
	@Override
	protected void  onRestart() {
		initYuEDate();
		super.onRestart();
	}
	/**
	 * Codes 10, 11 and 12 match the login screens opened by the balance, returned-money and
	 * withdrawal-record requests; only result code 1 triggers the retry.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		if(10==requestCode&&1==resultCode){
			initYuEDate();
		}else if(11==requestCode&&1==resultCode){
			initData();
		}else if(12==requestCode&&1==resultCode){
			initTxData();
		}
		// The base class is called for every result, including codes this screen does not handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up every view used elsewhere; it must run before any listener or request callback
	 * touches these fields.
	 */
	protected void initView() {
		top_panel = findViewById(R.id.jiayou_fx_main_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		// The back button carries no text, and its only handler closes the activity.
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		// The right-hand title button is hidden and has no listener here.
		right_button.setVisibility(View.GONE);
		
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("加油补贴余额");
		
		rlay_fxmx = (Button) findViewById(R.id.jiayou_fx_main_tab_fxmx);
		rlay_txmx = (Button) findViewById(R.id.jiayou_fx_main_tab_txmx);
		rlay_tx = (Button) findViewById(R.id.jiayou_fx_main_tab_tx);
		llay_fxjl = (LinearLayout) findViewById(R.id.jiayou_fx_main_llay_fxjl);
		llay_txjl = (LinearLayout) findViewById(R.id.jiayou_fx_main_llay_txjl);
		llay_tx = (LinearLayout) findViewById(R.id.jiayou_fx_main_llay_txsq);
		llay_yhk = (LinearLayout) findViewById(R.id.jiayou_fx_main_llay_yhk);
		llay_zfb = (LinearLayout) findViewById(R.id.jiayou_fx_main_llay_zfb);
		llay_jine = (LinearLayout) findViewById(R.id.jiayou_fx_main_llay_et_jine);
		sp_fxtype = (Spinner) findViewById(R.id.jiayou_fx_main_sp_fxtype);
		
		listView = (ListView) findViewById(R.id.jiayou_fx_main_panel_listview);
		tx_listview = (ListView) findViewById(R.id.jiayou_fx_main_panel_tx_listview);
		
		et_zfb = (EditText) findViewById(R.id.jiayou_fx_main_et_zfu);
		et_yhkkhh = (EditText) findViewById(R.id.jiayou_fx_main_et_yhkkhh);
		et_yhkzh = (EditText) findViewById(R.id.jiayou_fx_main_et_yhkzh);
		et_yhkzhhm = (EditText) findViewById(R.id.jiayou_fx_main_et_yhkkhm);
		et_jine = (EditText) findViewById(R.id.jiayou_fx_main_et_jine);
		tv_fx_all = (TextView) findViewById(R.id.jiayou_fx_main_tv_fx_price);
		tv_fx_nodata = (TextView) findViewById(R.id.jiayou_fx_main_fx_tv_nodata);
		tv_tx_nodata = (TextView) findViewById(R.id.jiayou_fx_main_tx_tv_nodata);
	}

	/**
	 * 返现记录
	 */
	public void initData() {
	    // Shows a blocking loading dialog and asks for page 1 with up to 100 returned-money
	    // records; no later page is ever requested.
	    dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("pageIndex", "1");
		params.put("pageSize", "100");
		chlient.chlientPost("http://api.example:1753/OilPurse/UserOilPurseDetail.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "返现纪录："+response);
						// Marked as loaded even when the status is an error, so switching tabs
						// does not retry; a retry comes only through login (code 11).
						fxBool = true;
						JSONObject json;
						try {
							json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							if("200".equals(status)){
								// The no-data label is hidden first and shown again below only if
								// the array turns out to be empty.
								tv_fx_nodata.setVisibility(View.GONE);
								dialogDismiss();
								if (json != null && !json.equals("")) {
									List<TicketFxInfo> list = new ArrayList<TicketFxInfo>();
									JSONArray jsonArray = json
									        .optJSONArray("data");
									// Each array item becomes one TicketFxInfo, with inputDate,
									// typeName and amount mapped to time, product and money;
									// missing keys become empty strings through optString.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
										        .getJSONObject(i);
										TicketFxInfo ticketFxInfo = new TicketFxInfo();
										ticketFxInfo.setId(item.optString("id"));
										ticketFxInfo.setCreateTime(item.optString("inputDate"));
										ticketFxInfo.setProduct(item.optString("typeName"));
										ticketFxInfo.setReturnMoney(item.optString("amount"));
										
										list.add(ticketFxInfo);
									}
									// An empty data array still installs an empty adapter, so the
									// list is cleared and the no-data label appears.
									if(jsonArray.length()==0){
                                        tv_fx_nodata.setVisibility(View.VISIBLE);
                                    }
									// A new adapter is built on every load rather than updating
									// the old one.
									ticketfxListAdapter = new TicketfxListAdapter(
									        JiayouFXmainActivity.this, list,
									        listView);
									listView.setAdapter(ticketfxListAdapter);
								}else{
									List<TicketFxInfo> list = new ArrayList<TicketFxInfo>();
									ticketfxListAdapter = new TicketfxListAdapter(
									        JiayouFXmainActivity.this, list,
									        listView);
									listView.setAdapter(ticketfxListAdapter);
								}
							} else if ("405".equals(status)) {
								// After login, onActivityResult with code 11 calls initData again.
								Util.displayToast(JiayouFXmainActivity.this, message);
								Intent intent = new Intent(JiayouFXmainActivity.this, LoginActivity.class);
								startActivityForResult(intent, 11);
							}else{
								// Other statuses show the server message and swap in an empty
								// adapter, so stale rows from an earlier load disappear.
								tv_fx_nodata.setVisibility(View.VISIBLE);
		                        dialogDismiss();
		                        Util.displayToast(JiayouFXmainActivity.this, message);
		                        List<TicketFxInfo> list = new ArrayList<TicketFxInfo>();
                                ticketfxListAdapter = new TicketfxListAdapter(
                                        JiayouFXmainActivity.this, list,
                                        listView);
                                listView.setAdapter(ticketfxListAdapter);
							}
						} catch (JSONException e) {
							// Unparseable JSON is treated like an empty result: label shown, list
							// cleared.
							tv_fx_nodata.setVisibility(View.VISIBLE);
	                        dialogDismiss();
	                        e.printStackTrace();
	                        Util.displayToast(JiayouFXmainActivity.this, "数据格式有误!");
	                        List<TicketFxInfo> list = new ArrayList<TicketFxInfo>();
                            ticketfxListAdapter = new TicketfxListAdapter(
                                    JiayouFXmainActivity.this, list,
                                    listView);
                            listView.setAdapter(ticketfxListAdapter);
						}
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
						// A network failure leaves fxBool unchanged, so a later fxmxClick tries
						// again.
						tv_fx_nodata.setVisibility(View.VISIBLE);
                        Util.displayToast(JiayouFXmainActivity.this, R.string.netNull);
                        List<TicketFxInfo> list = new ArrayList<TicketFxInfo>();
                        ticketfxListAdapter = new TicketfxListAdapter(
                                JiayouFXmainActivity.this, list,
                                listView);
                        listView.setAdapter(ticketfxListAdapter);
					}
				});
	}
	/**
	 * 提现记录
	 */
	public void initTxData() {
	    // Requests page 1 with up to 20 withdrawal records, filtered with ServiceType 1 like the
	    // withdrawal requests this screen sends.
	    dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "Get");
		params.put("ServiceType", "1");
		params.put("PageNo", "1");
		params.put("PageSize", "20");
		chlient.chlientPost("http://api.example:1753/Flights/Withdrawal.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						// Marked as loaded for any reply; the withdrawal methods reset it to false
						// so the next txmx call refetches.
						txBool = true;
						Log.i(TAG, "提现纪录："+response);
						JSONObject json;
						try {
							json = new JSONObject(response);
							String status = json.optString("status");
							String message = json.optString("message");
							if("200".equals(status)){
								tv_tx_nodata.setVisibility(View.GONE);
								dialogDismiss();
								if (json != null && !json.equals("")) {
									List<TicketTxInfo> list = new ArrayList<TicketTxInfo>();
									JSONArray jsonArray = json
											.optJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);
										TicketTxInfo ticketTxInfo = new TicketTxInfo();
										// Maps CreateTime, Money, Status and PayType of each
										// record; the server's Status and PayType are passed
										// through unchanged as text.
										ticketTxInfo.setCreateTime(item.optString("CreateTime"));
										ticketTxInfo.setMoney(item.optString("Money"));
										ticketTxInfo.setStatus(item.optString("Status"));
										ticketTxInfo.setPayType(item.optString("PayType"));
										list.add(ticketTxInfo);
									}
									
									tickettxListAdapter = new TickettxListAdapter(
                                            JiayouFXmainActivity.this, list,
                                            tx_listview);
                                    tx_listview.setAdapter(tickettxListAdapter);
								}else{
									List<TicketTxInfo> list = new ArrayList<TicketTxInfo>();
									tickettxListAdapter = new TickettxListAdapter(
                                            JiayouFXmainActivity.this, list,
                                            tx_listview);
                                    tx_listview.setAdapter(tickettxListAdapter);
								}
							} else if ("405".equals(status)) {
								Util.displayToast(JiayouFXmainActivity.this, message);
								Intent intent = new Intent(JiayouFXmainActivity.this, LoginActivity.class);
								// Code 12 makes onActivityResult reload this list after a
								// successful login.
								startActivityForResult(intent, 12);
							}else{
								// Error statuses clear the list and show the no-data label along
								// with the server message.
								tv_tx_nodata.setVisibility(View.VISIBLE);
		                        dialogDismiss();
		                        Util.displayToast(JiayouFXmainActivity.this, message);
		                        List<TicketTxInfo> list = new ArrayList<TicketTxInfo>();
                                tickettxListAdapter = new TickettxListAdapter(
                                        JiayouFXmainActivity.this, list,
                                        tx_listview);
                                tx_listview.setAdapter(tickettxListAdapter);
							}
						} catch (JSONException e) {
							tv_tx_nodata.setVisibility(View.VISIBLE);
	                        dialogDismiss();
	                        e.printStackTrace();
	                        Util.displayToast(JiayouFXmainActivity.this, "数据格式有误!");
	                        List<TicketTxInfo> list = new ArrayList<TicketTxInfo>();
                            tickettxListAdapter = new TickettxListAdapter(
                                    JiayouFXmainActivity.this, list,
                                    tx_listview);
                            tx_listview.setAdapter(tickettxListAdapter);
						}
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						tv_tx_nodata.setVisibility(View.VISIBLE);
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
						Util.displayToast(JiayouFXmainActivity.this, R.string.netNull);
						List<TicketTxInfo> list = new ArrayList<TicketTxInfo>();
                        tickettxListAdapter = new TickettxListAdapter(
                                JiayouFXmainActivity.this, list,
                                tx_listview);
                        tx_listview.setAdapter(tickettxListAdapter);
					}
				});
	}

	/** 提交按钮方法*/
	public void tijiaoshenqing(View v) {
		// Dispatches on the spinner's flag; with any other value nothing is sent.
		if(flag == 1){
			tixian_jiayou_to_xiche();
		}else if(flag == 2){//支付宝
			tixian_zfb();
		}else if(flag == 3){//银行卡
			tixian_yhk();
		}
	}
	
	/** 支付宝提现*/
	public void tixian_zfb(){
		// Sends nothing if validation fails; checkZfb has already shown the reason.
		if(checkZfb()){
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("a", "Add");
			// The amount is sent as the trimmed text the user typed, so a value like "10.5"
			// reaches the server unchanged.
			params.put("Money", et_jine.getText().toString().trim());
			// Balance is always sent as the fixed text "20", not the user's real balance.
			params.put("Balance", "20");
			params.put("PayType", "0");
			params.put("PayAccount", et_zfb.getText().toString().trim());
			params.put("Remark", "");
			params.put("Status", "0");
			params.put("ServiceType", "1");
			chlient.chlientPost("http://api.example:1753/Flights/Withdrawal.aspx", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							dialogDismiss();
							// Cleared on any reply so the withdrawal-record tab refetches next
							// time it is shown.
							txBool = false;
							Log.i(TAG, "支付宝提现申请："+response);
							JSONObject json;
							try {
								json = new JSONObject(response);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)){
									Util.displayToast(JiayouFXmainActivity.this,message);
									// On success the balance refresh and the switch to the
									// withdrawal tab run together; txmx refetches because txBool
									// was set false just above.
									initYuEDate();
									txBool = false;
									txmx();
								} else {
									dialogDismiss();
									Util.displayToast(JiayouFXmainActivity.this, message);
								}
							} catch (JSONException e) {
								dialogDismiss();
								e.printStackTrace();
								Util.displayToast(JiayouFXmainActivity.this, "数据格式有误!");
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
							Util.displayToast(JiayouFXmainActivity.this, R.string.netNull);
						}
					});
		}
	}

	/** 银行卡提现*/
	public void tixian_yhk(){
		// Same flow as the Alipay request, but checkYhk validates the three bank fields plus the
		// amount.
		if(checkYhk()){
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("a", "Add");
			params.put("Money", et_jine.getText().toString().trim());
			params.put("Balance", "20");
			// PayType "1" marks a bank card request; Bank and AccountName are sent only for this
			// type.
			params.put("PayType", "1");
			params.put("PayAccount", et_yhkzh.getText().toString().trim());
			params.put("Bank", et_yhkkhh.getText().toString().trim());
			params.put("AccountName", et_yhkzhhm.getText().toString().trim());
			params.put("Remark", "");
			params.put("Status", "0");
			params.put("ServiceType", "1");
			chlient.chlientPost("http://api.example:1753/Flights/Withdrawal.aspx", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							dialogDismiss();
							txBool = false;
							// Logs with the same label as the Alipay request, so the two look
							// alike in the log.
							Log.i(TAG, "支付宝提现申请："+response);
							JSONObject json;
							try {
								json = new JSONObject(response);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									Util.displayToast(JiayouFXmainActivity.this, message);
									initYuEDate();
									txBool = false;
									txmx();
								} else {
									dialogDismiss();
									Util.displayToast(JiayouFXmainActivity.this, message);
								}
							} catch (JSONException e) {
								dialogDismiss();
								e.printStackTrace();
								Util.displayToast(JiayouFXmainActivity.this, "数据格式有误!");
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
							Util.displayToast(JiayouFXmainActivity.this, R.string.netNull);
						}
					});
		}
	}
	
	
	/** 加油余额提给给洗车余额接口*/
	public void tixian_jiayou_to_xiche(){
		// Only the amount is validated, since this request carries no account details.
		if(checkZfbbb()){
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("a", "Add");
			// PayType "101" separates this request from Alipay ("0") and bank card ("1") on the
			// same endpoint.
			params.put("PayType", "101");
			// Unlike the other two requests, the amount is sent untrimmed.
			params.put("Money", et_jine.getText().toString());
			params.put("ServiceType", "1");
			chlient.chlientPost("http://api.example:1753/Flights/Withdrawal.aspx", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							dialogDismiss();
							txBool = false;
							Log.i(TAG, "加油转洗车："+response);
							JSONObject json;
							try {
								json = new JSONObject(response);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									Util.displayToast(JiayouFXmainActivity.this, message);
									txBool = false;
									initYuEDate();
									txmx();
								} else {
									dialogDismiss();
									Util.displayToast(JiayouFXmainActivity.this, message);
								}
							} catch (JSONException e) {
								dialogDismiss();
								e.printStackTrace();
								Util.displayToast(JiayouFXmainActivity.this, "数据格式有误!");
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
							Util.displayToast(JiayouFXmainActivity.this, R.string.netNull);
						}
					});
		}
	}
	
	
	/**
	 * 校验
	 * @return
	 */
	public boolean checkZfbbb(){
		// This local flag hides the field of the same name, so validation never changes the chosen
		// method. Example: with jje 35, an entry of 35.2 is rejected because 35 < 35.2, while 35
		// passes.
		boolean flag = false;
		// Checks run in order, and only the first failing one shows a toast.
		if (et_jine.getText().toString().trim().equals("")) {
			Util.displayToast(JiayouFXmainActivity.this, "请输入提现金额！");
		} else if(jje < Double.parseDouble(et_jine.getText().toString().trim())){
			Util.displayToast(JiayouFXmainActivity.this, "提现金额不能大于账户金额！");
		} else {
			flag = true;
		}
		return flag;
	}
	/**
	 * 校验
	 * @return
	 */
	public boolean checkZfb(){
		// Requires an Alipay account, then an amount no larger than jje; the first empty field
		// found sets the message.
		boolean flag = false;
		if (et_zfb.getText().toString().trim().equals("")) {
			Util.displayToast(JiayouFXmainActivity.this, "请输入支付宝号码！");
		} else if (et_jine.getText().toString().trim().equals("")) {
			Util.displayToast(JiayouFXmainActivity.this, "请输入提现金额！");
		} else if(jje < Double.parseDouble(et_jine.getText().toString().trim())){
			Util.displayToast(JiayouFXmainActivity.this, "提现金额不能大于账户金额！");
		} else {
			flag = true;
		}
		return flag;
	}
	/**
	 * 校验
	 * @return
	 */
	public boolean checkYhk(){
		// Checks bank name, card number, account name and amount in that order, then compares the
		// amount with jje as the other checks do.
		boolean flag = false;
		if (et_yhkkhh.getText().toString().trim().equals("")) {
			Util.displayToast(JiayouFXmainActivity.this, "请输入银行名称及开户行！");
		} else if (et_yhkzh.getText().toString().trim().equals("")) {
			Util.displayToast(JiayouFXmainActivity.this, "请输入银行卡号码！");
		} else if (et_yhkzhhm.getText().toString().trim().equals("")) {
			Util.displayToast(JiayouFXmainActivity.this, "请输入账户户名！");
		} else if (et_jine.getText().toString().trim().equals("")) {
			Util.displayToast(JiayouFXmainActivity.this, "请输入提现金额！");
		} else if(jje < Double.parseDouble(et_jine.getText().toString().trim())){
			Util.displayToast(JiayouFXmainActivity.this, "提现金额不能大于账户金额！");
		} else {
			flag = true;
		}
		return flag;
	}

	/**返现明细按钮*/
	public void fxmxClick(View v) {
		// The active tab gets the titlebar_bg_nor_2 background and the lanse colour, and the other
		// two get nor_3 and the secondary colour; the same pattern repeats in txmx and txClick.
		rlay_fxmx.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		rlay_txmx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		rlay_tx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		rlay_fxmx.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		rlay_txmx.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		rlay_tx.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		llay_fxjl.setVisibility(View.VISIBLE);
		llay_txjl.setVisibility(View.GONE);
		llay_tx.setVisibility(View.GONE);
		// Fetches only if no reply has arrived yet, so records show up on the first visit without
		// reloading on every tab switch.
		if (!fxBool) {
			initData();
		}
	}

	/**
	 * Click wrapper so txmx can also be called from code after a successful withdrawal.
	 */
	public void txmxClick(View v) {
		txmx();
	}
	/**提现明细按钮*/
	public void txmx() {
		// Shows the withdrawal-record panel and hides the other two.
		rlay_fxmx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		rlay_txmx.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		rlay_tx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		rlay_fxmx.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		rlay_txmx.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		rlay_tx.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		llay_fxjl.setVisibility(View.GONE);
		llay_txjl.setVisibility(View.VISIBLE);
		llay_tx.setVisibility(View.GONE);
		// txBool is false on the first visit and after any submitted withdrawal, so the list
		// reloads in exactly those cases.
		if (!txBool) {
			initTxData();
		}
	}

	/**我要提现按钮*/
	public void txClick(View v) {
		// Only switches to the request form; no network call is made, and the form keeps whatever
		// the user typed.
		rlay_fxmx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		rlay_txmx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		rlay_tx.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		rlay_fxmx.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		rlay_txmx.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		rlay_tx.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		llay_fxjl.setVisibility(View.GONE);
		llay_txjl.setVisibility(View.GONE);
		llay_tx.setVisibility(View.VISIBLE);
	}

	/** 点击监听器 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back button is registered here; other ids fall through and do nothing.
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};

	/** Dialog消失 */
	public void dialogDismiss(){
		// Can be called any number of times: it does nothing when no dialog was ever created or
		// the current one is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
