/*
 * Shows a ticket cashback balance with three tabs: cashback records, withdrawal records and a
 * withdrawal application form. onCreate takes the balance text from the "jp_ye" intent extra,
 * keeps its integer part in jje as the withdrawal ceiling, binds views in initView and loads the
 * cashback list through initData. The withdrawal list loads on first opening its tab, and the
 * fxBool/txBool flags stop repeat requests. Submitting a withdrawal posts the form, clears txBool,
 * switches to the records tab and refreshes the balance. A status of "405" from any load opens
 * LoginActivity with request code 10, 11 or 12, and onActivityResult reruns the matching load.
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

/**
 * 本类的主要功能是  用户的机票反现和提现的页面
 */
public class TicketFXmainActivity extends Activity
{
	/**
	 * Header bar views. Only the left button acts, closing the screen through clickListener;
	 * initView hides the right one.
	 */
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	
	/**
	 * Tab buttons. fxmxClick, txmx and txClick each give the selected one the titlebar_bg_nor_2
	 * background and the lanse text color, and reset the other two.
	 */
	private Button rlay_fxmx;
	private Button rlay_txmx;
	private Button rlay_tx;
	
	/**
	 * Content panes for the three tabs; each tab handler leaves exactly one of them VISIBLE.
	 */
	private LinearLayout llay_fxjl;
	private LinearLayout llay_txjl;
	private LinearLayout llay_tx;
	
	/**
	 * Input groups for the two payout types; the spinner listener shows one and hides the other.
	 */
	private LinearLayout llay_zfb;
	private LinearLayout llay_yhk;
	
	private Spinner sp_fxtype;
	
	
	/**
	 * Made visible when a list load fails, returns a non-200 status or, for cashback only, returns
	 * an empty array.
	 */
	private TextView tv_fx_nodata;
	private TextView tv_tx_nodata;
	
	/**
	 * Form fields that checkZfb/checkYhk validate and tixian_zfb/tixian_yhk post trimmed; et_jine
	 * serves both payout types.
	 */
	private EditText et_zfb;
	private EditText et_yhkkhh; //银行卡开户行
	private EditText et_yhkzh; //银行卡账号
	private EditText et_yhkzhhm;//银行卡账户户名
	private EditText et_jine; //提现金额

	/**
	 * Both adapters are rebuilt with a new list on every load instead of being updated in place.
	 */
	TicketfxListAdapter ticketfxListAdapter = null; //返现adapter
	TickettxListAdapter tickettxListAdapter = null; //提现adapter
	
	/**
	 * Each flag turns true once a load reaches onSuccess, whatever its status, so going back to
	 * that tab skips the request. onFailure leaves it false, so the next tab switch retries. A
	 * successful withdrawal sets txBool to false, which makes txmx reload the records.
	 */
	boolean txBool =false; //标记位  控制列表里的加载
	boolean fxBool =false; //标记位  控制列表里的加载
	
	/**
	 * true means payout type 0 (the et_zfb account) and false the bank-card form. Only the spinner
	 * listener sets it; tijiaoshenqing reads it.
	 */
	boolean flag = false;
	/**
	 * Balance text exactly as received, e.g. "12.80"; tv_fx_all shows it unchanged.
	 */
	String jp_yye="";
	/**
	 * Integer part of jp_yye and the ceiling for withdrawal amounts: "12.80" gives 12.
	 */
	int jje = 0; //用户账户金额
	
	private ListView listView;
	private ListView tx_listview;
	
	/**
	 * One loading dialog shared by all requests. Each new request replaces the reference, and
	 * dialogDismiss closes whichever dialog it holds now.
	 */
	private  Dialog dialog = null;

	private static final String TAG ="TicketFXmainActivity";
	private TextView phone;
	private TextView www;
	private TextView tv_fx_all;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature is requested before setContentView because Android only accepts
		// window features before content is added.
		super.onCreate(savedInstanceState);
		//无标题栏模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		//初始化
		setContentView(R.layout.activity_ticket_fx_main);

		//获取intent
		jp_yye = getIntent().getStringExtra("jp_ye");
		// Keeps the text before the first '.', so "12.80" becomes "12" and jje becomes 12; the
		// fraction is cut off, not rounded.
		String aa = jp_yye.substring(0, jp_yye.indexOf("."));
		Log.i(TAG, "aa:"+aa);
		jje =Integer.parseInt(aa);
		// initView has to run before tv_fx_all is written and before the spinner listener is
		// attached, because those fields stay null until it does.
		initView();
		tv_fx_all.setText(jp_yye);

		sp_fxtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Position 0 picks payout type 0 and shows llay_zfb; position 1 picks the
				// bank-card group. Any other position leaves flag and visibility as they are.
				if(arg2 == 0){
					flag = true;
					llay_zfb.setVisibility(View.VISIBLE);
					llay_yhk.setVisibility(View.GONE);
				}else if(arg2 == 1){
					flag = false;
					llay_zfb.setVisibility(View.GONE);
					llay_yhk.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// Only the cashback list loads at start; the withdrawal list waits until its tab is first
		// opened.
		initData();
	}

	/**
	 * 初始化控件
	 */
	protected void initView(){
		// The header buttons and title are looked up inside top_panel, the included header view.
		top_panel = (View)findViewById(R.id.ticket_fx_main_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("机票返现余额");
		
		rlay_fxmx = (Button) findViewById(R.id.ticket_fx_main_tab_fxmx);
		rlay_txmx = (Button) findViewById(R.id.ticket_fx_main_tab_txmx);
		rlay_tx = (Button) findViewById(R.id.ticket_fx_main_tab_tx);
		
		llay_fxjl = (LinearLayout) findViewById(R.id.ticket_fx_main_llay_fxjl);
		llay_txjl = (LinearLayout) findViewById(R.id.ticket_fx_main_llay_txjl);
		llay_tx = (LinearLayout) findViewById(R.id.ticket_fx_main_llay_txsq);
		
		llay_yhk = (LinearLayout) findViewById(R.id.ticket_fx_main_llay_yhk);
		llay_zfb = (LinearLayout) findViewById(R.id.ticket_fx_main_llay_zfb);
		
		sp_fxtype = (Spinner) findViewById(R.id.ticket_fx_main_sp_fxtype);
		
		listView = (ListView) findViewById(R.id.ticket_fx_main_panel_listview);
		tx_listview = (ListView) findViewById(R.id.ticket_fx_main_panel_tx_listview);
		
		et_zfb = (EditText) findViewById(R.id.ticket_fx_main_et_zfu);
		et_yhkkhh = (EditText) findViewById(R.id.ticket_fx_main_et_yhkkhh);
		et_yhkzh = (EditText) findViewById(R.id.ticket_fx_main_et_yhkzh);
		et_yhkzhhm = (EditText) findViewById(R.id.ticket_fx_main_et_yhkkhm);
		et_jine = (EditText) findViewById(R.id.ticket_fx_main_et_jine);
		tv_fx_all = (TextView) findViewById(R.id.ticket_fx_main_tv_fx_price);
		
		tv_fx_nodata = (TextView) findViewById(R.id.ticket_fx_main_fx_tv_nodata);
		tv_tx_nodata = (TextView) findViewById(R.id.ticket_fx_main_tx_tv_nodata);

	}
	
	/**
	 * 标题栏监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only the left header button uses this listener; any other id falls to default and
			// does nothing.
			switch (v.getId())
			{
				case R.id.btn_top_left:
					//返回
					TicketFXmainActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 获取余额
	 */
	public void initYuEDate(){
		
		// Reads the balance from ticket_data.ticket and derives jje from it the same way onCreate
		// does, so after a withdrawal the next check uses the new ceiling. Status "405" opens
		// LoginActivity with code 10, and onActivityResult then calls this method again.
		RequestParams params = new RequestParams();
		params.put("a", "getpurse");
		
		chlient.post("http://api.travelapp.example:1753/user/purse.aspx", params, 
				TicketFXmainActivity.this, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// This method makes no dialog of its own; dismissing here closes any dialog still
				// left open by the withdrawal that called it.
				dialogDismiss();
				Log.i(TAG, "余额返回："+response);
				
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String message = json.optString("message");
					
					if ("200".equals(status)) {
						
						json.optJSONObject("data");
						JSONObject tickeJsonn = json.optJSONObject("ticket_data");

						jp_yye = tickeJsonn.optString("ticket");
						Log.i(TAG, "加油："+jp_yye);
						tv_fx_all.setText(jp_yye);
						
						// Same truncation as onCreate: a new balance "7.30" sets jje to 7.
						String aa = jp_yye.substring(0, jp_yye.indexOf("."));
						Log.i(TAG, "aa:"+aa);
						jje = Integer.parseInt(aa);
					}else if ("405".equals(status)) {
						Util.displayToast(TicketFXmainActivity.this, message);
						Intent intent = new Intent(TicketFXmainActivity.this,LoginActivity.class);
						startActivityForResult(intent, 10);
					}
				} catch (JSONException e) {
					Util.displayToast(TicketFXmainActivity.this, "数据格式有误!");
					e.printStackTrace();			
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure jje and the shown balance keep their old values.
				dialogDismiss();
				Log.e(TAG, error+"###"+content);				
			}
		});		
	}

	/**
	 * 获取机票返现数据
	 * @method_name: initData
	 * @return: void
	 */
	
	public void initData(){

		// Asks for up to 100 cashback records of Type "0" in one page; no later pages are
		// requested.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getReturnList");
		params.put("Type", "0");
		params.put("PageNo", "1");
		params.put("PageSize", "100");
		
		chlient.chlientPost("http://api.travelapp.example:1753/Flights/userinfo.aspx", params, 
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {

				dialogDismiss();
				Log.i(TAG, "返现纪录："+response);
				// Set before parsing, so a bad status or malformed JSON still counts as loaded and
				// the tab won't refetch by itself.
				fxBool = true;
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String message = json.optString("message");

					if ("200".equals(status)) {
						
						tv_fx_nodata.setVisibility(View.GONE);
						dialogDismiss();

						// A missing data array and a zero-length one both install an empty adapter
						// and show the no-data text.
						if(json.optJSONArray("data") == null || json.optJSONArray("data").length() == 0){
							//若列表为空，则显示空图片
							List<TicketFxInfo> list = new ArrayList<TicketFxInfo>();
							ticketfxListAdapter= new TicketfxListAdapter(
									TicketFXmainActivity.this, 
									list, listView);
							listView.setAdapter(ticketfxListAdapter);
							
							tv_fx_nodata.setVisibility(View.VISIBLE);
							
						}else{
							
							List<TicketFxInfo> list = new ArrayList<TicketFxInfo>();
							JSONArray jsonArray = json.optJSONArray("data");
							// Each element becomes one TicketFxInfo. optString gives "" for absent
							// fields, but a non-object element makes getJSONObject throw, which
							// lands in the catch below.
							for(int i=0; i<jsonArray.length(); i++) {

								JSONObject item = jsonArray.getJSONObject(i);
								TicketFxInfo ticketFxInfo = new TicketFxInfo();
								
								ticketFxInfo.setId(item.optString("ID"));
								ticketFxInfo.setCreateTime(item.optString("CreateTime"));
								ticketFxInfo.setProduct(item.optString("Product"));
								ticketFxInfo.setReturnMoney(item.optString("ReturnMoney"));							
								list.add(ticketFxInfo);				
							}

							ticketfxListAdapter= new TicketfxListAdapter(
									TicketFXmainActivity.this, 
									list, listView);
							//有数据，正常展示列表
							listView.setAdapter(ticketfxListAdapter);
						}
						
					}else if("405".equals(status)){
						
						//跳转登录页面
						Util.displayToast(TicketFXmainActivity.this, message);          
						// Request code 11 tells onActivityResult to rerun initData after login.
						Intent intent = new Intent(TicketFXmainActivity.this,LoginActivity.class);
						startActivityForResult(intent,11);
						
					}else{
						
						// Any other status shows the server message and clears the list with an
						// empty adapter.
						tv_fx_nodata.setVisibility(View.VISIBLE);
						dialogDismiss();
						Util.displayToast(TicketFXmainActivity.this, message);
						
						List<TicketFxInfo> list = new ArrayList<TicketFxInfo>();
						ticketfxListAdapter= new TicketfxListAdapter(
								TicketFXmainActivity.this, 
								list, listView);
						listView.setAdapter(ticketfxListAdapter);
					}
				} catch (JSONException e) {
					
					// Malformed JSON is treated like an empty result: no-data text, a toast and an
					// empty adapter.
					tv_fx_nodata.setVisibility(View.VISIBLE);
					dialogDismiss();
					e.printStackTrace();
					Util.displayToast(TicketFXmainActivity.this, "数据格式有误!");
					
					List<TicketFxInfo> list = new ArrayList<TicketFxInfo>();
					ticketfxListAdapter= new TicketfxListAdapter(
							TicketFXmainActivity.this, 
							list, listView);
					listView.setAdapter(ticketfxListAdapter);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				
				// Network failure shows the netNull string and an empty list; fxBool stays false
				// so the next tab visit retries.
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				tv_fx_nodata.setVisibility(View.VISIBLE);
				Util.displayToast(TicketFXmainActivity.this, R.string.netNull);
				

				List<TicketFxInfo> list = new ArrayList<TicketFxInfo>();
				ticketfxListAdapter= new TicketfxListAdapter(
						TicketFXmainActivity.this, 
						list, listView);
				listView.setAdapter(ticketfxListAdapter);

			}
		});	
	}
	
	/**
	 * 获取机票提现的数据
	 * @method_name: initTxData
	 * @return: void
	 */
	
	public void initTxData(){

		// Asks for the first 20 withdrawal records only.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "Get");
		params.put("PageNo", "1");
		params.put("PageSize", "20");
		
		chlient.chlientPost("http://api.travelapp.example:1753/Flights/Withdrawal.aspx", params, 
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {

				dialogDismiss();
				txBool = true;
				Log.i(TAG, "提现纪录："+response);
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String message = json.optString("message");

					if ("200".equals(status)) {
						
						tv_tx_nodata.setVisibility(View.GONE);
						dialogDismiss();

						// Only a missing array gets the empty adapter here. An empty array builds
						// an empty list, and tv_tx_nodata stays hidden since it was just set GONE.
						if(json.optJSONArray("data") == null){
							List<TicketTxInfo> list = new ArrayList<TicketTxInfo>();
							tickettxListAdapter= new TickettxListAdapter(
									TicketFXmainActivity.this, 
									list, tx_listview);
							tx_listview.setAdapter(tickettxListAdapter);
							
						}else{
							
							List<TicketTxInfo> list = new ArrayList<TicketTxInfo>();
							JSONArray jsonArray = json.optJSONArray("data");
							// Builds one TicketTxInfo per element from CreateTime, Money, Status
							// and PayType; a non-object element throws into the catch.
							for(int i=0; i<jsonArray.length(); i++) {

								JSONObject item = jsonArray.getJSONObject(i);
								TicketTxInfo ticketTxInfo = new TicketTxInfo();
								
								ticketTxInfo.setCreateTime(item.optString("CreateTime"));
								ticketTxInfo.setMoney(item.optString("Money"));
								ticketTxInfo.setStatus(item.optString("Status"));
								ticketTxInfo.setPayType(item.optString("PayType"));							
								list.add(ticketTxInfo);				
							}

							tickettxListAdapter= new TickettxListAdapter(
									TicketFXmainActivity.this, 
									list, tx_listview);
							//有数据，正常展示列表
							tx_listview.setAdapter(tickettxListAdapter);				
						}
						
					}else if("405".equals(status)){
						
						//跳转登录页面
						Util.displayToast(TicketFXmainActivity.this, message);          
						Intent intent = new Intent(TicketFXmainActivity.this,LoginActivity.class);
						// Request code 12 tells onActivityResult to rerun initTxData after login;
						// the no-data text appears meanwhile.
						startActivityForResult(intent,12);
						tv_tx_nodata.setVisibility(View.VISIBLE);
						
					}else{
						
						// Any other status toasts the server message and shows an empty list with
						// the no-data text.
						dialogDismiss();
						Util.displayToast(TicketFXmainActivity.this, message);
						
						List<TicketTxInfo> list = new ArrayList<TicketTxInfo>();
						tickettxListAdapter= new TickettxListAdapter(
								TicketFXmainActivity.this, 
								list, tx_listview);
						tx_listview.setAdapter(tickettxListAdapter);
						tv_tx_nodata.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					
					dialogDismiss();
					tv_tx_nodata.setVisibility(View.VISIBLE);
					e.printStackTrace();
					Util.displayToast(TicketFXmainActivity.this, "数据格式有误!");
					
					List<TicketTxInfo> list = new ArrayList<TicketTxInfo>();
					tickettxListAdapter= new TickettxListAdapter(
							TicketFXmainActivity.this, 
							list, tx_listview);
					tx_listview.setAdapter(tickettxListAdapter);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				
				// On failure txBool stays false, so reopening the tab retries the request.
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				tv_tx_nodata.setVisibility(View.VISIBLE);
				Util.displayToast(TicketFXmainActivity.this, R.string.netNull);


				List<TicketTxInfo> list = new ArrayList<TicketTxInfo>();
				tickettxListAdapter= new TickettxListAdapter(
						TicketFXmainActivity.this, 
						list, tx_listview);
				tx_listview.setAdapter(tickettxListAdapter);

			}
		});	
	}
	
	/**
	 * 提交申请
	 * @method_name: tijiaoshenqing
	 * @param v
	 * @return: void
	 */
	
	public void tijiaoshenqing(View v){
		// Sends the application through the form chosen in the spinner, so whichever group is
		// visible is the one validated and posted.
		if(flag){
			//支付宝
			tixian_zfb();
		}else{
			//银行卡
			tixian_yhk();
		}
		
	}
	
	
	/**
	 * 支付宝提现
	 * @method_name: tixian_zfb
	 * @return: void
	 */
	
	public void tixian_zfb(){
		
		
		// Nothing is sent unless checkZfb passes; then it posts an "Add" request with PayType "0"
		// and the et_zfb account.
		if(checkZfb()){
			
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("a", "Add");
			params.put("Money",et_jine.getText().toString().trim());
			// Balance "20", Status "0" and an empty Remark are fixed values, not read from the
			// form.
			params.put("Balance", "20");
			params.put("PayType", "0"); //0：支付宝，1：银行卡
			params.put("PayAccount", et_zfb.getText().toString().trim());
			params.put("Remark", "");
			params.put("Status", "0");
			
			chlient.chlientPost("http://api.travelapp.example:1753/Flights/Withdrawal.aspx", params, 
					new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {

					dialogDismiss();
					txBool = false;
					Log.i(TAG, "支付宝提现申请："+response);
					try {
						JSONObject json = new JSONObject(response);
						String status = json.optString("status");
						String message = json.optString("message");

						if ("200".equals(status)) {
							
							Util.displayToast(TicketFXmainActivity.this, message);
							// txBool is cleared before txmx so the records tab reloads and
							// includes the new application; initYuEDate then refreshes the balance
							// and jje.
							txBool = false;
							txmx();
							initYuEDate();
							
						}else{				
							// On a non-200 status the form stays filled in, so the user can
							// correct it and submit again.
							dialogDismiss();
							Util.displayToast(TicketFXmainActivity.this, message);
						}
					} catch (JSONException e) {			
						dialogDismiss();
						e.printStackTrace();
						Util.displayToast(TicketFXmainActivity.this, "数据格式有误!");
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(TicketFXmainActivity.this, R.string.netNull);
				}
			});	
		}
			
	}
	
	/**
	 * 银行卡提现
	 * @method_name: tixian_yhk
	 * @return: void
	 */
	
	public void tixian_yhk(){
		
		// Same flow as tixian_zfb, but checkYhk must pass and the bank name, account number and
		// holder name are posted with PayType "1".
		if(checkYhk()){
			
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("a", "Add");
			params.put("Money",et_jine.getText().toString().trim());
			params.put("Balance", "20");
			params.put("PayType", "1"); //0：支付宝，1：银行卡
			params.put("PayAccount", et_yhkzh.getText().toString().trim());
			params.put("Bank", et_yhkkhh.getText().toString().trim());
			params.put("AccountName", et_yhkzhhm.getText().toString().trim()); //账户名称，即开户名
			params.put("Remark", ""); //备注信息
			params.put("Status", "0");
			
			chlient.chlientPost("http://api.travelapp.example:1753/Flights/Withdrawal.aspx", params, 
					new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {

					dialogDismiss();
					txBool = false;
					Log.i(TAG, "支付宝提现申请："+response);
					try {
						JSONObject json = new JSONObject(response);
						String status = json.optString("status");
						String message = json.optString("message");

						if ("200".equals(status)) {
							
							Util.displayToast(TicketFXmainActivity.this, message);
							txBool = false;
							txmx();
							initYuEDate();
							
						}else{				
							dialogDismiss();
							Util.displayToast(TicketFXmainActivity.this, message);
						}
					} catch (JSONException e) {			
						dialogDismiss();
						e.printStackTrace();
						Util.displayToast(TicketFXmainActivity.this, "数据格式有误!");
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(TicketFXmainActivity.this, R.string.netNull);
				}
			});	
		}
	}
	
	/**
	 * 检测支付宝	
	 * @method_name: checkZfb
	 * @return
	 * @return: boolean
	 */
	
	public boolean checkZfb(){
		
		// Checks the fields in order and toasts only the first problem found; true comes back only
		// when every field is filled and the amount fits the balance.
		boolean bool = false;
		
		if(et_zfb.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入支付宝号码！");
		}else if(et_jine.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入提现金额！");
		}else {
			// The amount is compared with the truncated jje: for a balance of "12.80", jje is 12,
			// so 12.5 is rejected and 12 is accepted.
			double jine = Double.parseDouble(et_jine.getText().toString().trim());
			if(jje<jine){
				Util.displayToast(this, "提现金额不能大于账户金额！");
			}else{
				bool = true;
			}
		}
		return bool;
	}
	
	/**
	 * 检测银行卡	
	 * @method_name: checkYhk
	 * @return
	 * @return: boolean
	 */
	
	public boolean checkYhk(){
		
		// Checks bank name, account number, holder name and then amount, toasting only the first
		// missing one.
		boolean bool = false;
		
		if(et_yhkkhh.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入银行名称及开户行！");
		}else if(et_yhkzh.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入银行卡号码！");
		}else if(et_yhkzhhm.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入账户户名！");
		}else if(et_jine.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入提现金额！");
		}else {
			// Same ceiling rule as checkZfb: for jje 12, an amount of 12.01 is rejected.
			double jine = Double.parseDouble(et_jine.getText().toString().trim());
			if(jje<jine){
				Util.displayToast(this, "提现金额不能大于账户金额！");
			}else{
				bool = true;
			}
		}		
		return bool;
	}
	
	/**
	 * 打开反现明细
	 * @method_name: fxmxClick
	 * @param v
	 * @return: void
	 */
	
	public void fxmxClick(View v){
		
	
		// Selects the cashback tab by restyling the three buttons and showing only llay_fxjl.
		rlay_fxmx.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		rlay_txmx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		rlay_tx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		
		rlay_fxmx.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		rlay_txmx.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		rlay_tx.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		
		llay_fxjl.setVisibility(View.VISIBLE);
		llay_txjl.setVisibility(View.GONE);
		llay_tx.setVisibility(View.GONE);
		
		// Reloads only if no earlier cashback request reached onSuccess.
		if(!fxBool){
			initData();
		}
	}
	
	public void txmxClick(View v){
		
		// The tab click and the post-submit switch share txmx, so both follow the same reload
		// rule.
		txmx();
		
	}
	
	/**
	 * 跳转到提现明细界面
	 * @method_name: txmx
	 * @return: void
	 */
	
	public void txmx(){
		
		// Selects the withdrawal-records tab and shows only llay_txjl.
		rlay_fxmx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		rlay_txmx.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		rlay_tx.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		rlay_fxmx.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		rlay_txmx.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		rlay_tx.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		llay_fxjl.setVisibility(View.GONE);
		llay_txjl.setVisibility(View.VISIBLE);
		llay_tx.setVisibility(View.GONE);
		
		// Fetches only when txBool is false: on first opening, after a failed load or after a
		// successful withdrawal.
		if(!txBool){
			initTxData();
		}
	}
	
	public void txClick(View v){
		
		// Selects the application form tab; unlike the other tabs it starts no request.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the request codes used for the login redirects: 10 balance, 11 cashback list, 12
		// withdrawal list. Only result code 1 triggers a reload; any other result leaves the
		// screen as it was.
		if(10 == requestCode && 1==resultCode){
			initYuEDate();
		}else if(11 == requestCode && 1==resultCode){
			initData();
		}else if(12 == requestCode && 1==resultCode){
			initTxData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 关闭正在加载的动画
	 * @method_name: dialogDismiss
	 * @return: void
	 */
	
	public void dialogDismiss(){
		// Safe to call more than once or before any dialog exists: it does nothing when dialog is
		// null or already hidden.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}		
	}

}
