/*
 * Shows one presale package order, fetched from the server by its order number, and lets the user
 * pay for it or cancel it. onCreate reads the orderId extra, binds views in initView, then calls
 * initData. initData posts an orderinfo request; the JSON reply fills the views, stores the price,
 * description, name and payment code, and picks the paid or unpaid panel by markname. payClick
 * routes by the stored code to AlixPay, to a UnionPay flow that first fetches a tn, or to an Umpay
 * flow that first fetches a trade_no, and onActivityResult handles the login, Umpay and UnionPay
 * returns. All requests share one loading dialog field, closed through dialogDismiss.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldevex.alipay.AlixPay;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;
import com.umpay.creditcard.android.UmpayActivity;
import com.unionpay.UPPayAssistEx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaocanDetailActivity extends Activity {
	
	private static final String TAG = "MyTaocanDetailActivity";
	private View panel_top;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	
	private TextView tv_order_state;
	private TextView tv_order_time;
	private TextView tv_order_name;
	private TextView tv_order_des;
	private TextView tv_jixing;
	private TextView tv_taocanhaoma;
	private TextView tv_kaikaishijian;
	private TextView tv_kazhuname;
	private TextView tv_id_num;
	private TextView tv_shr_name;
	private TextView tv_shr_phone;
	private TextView tv_add;
	private TextView tv_fapiao;
	private TextView tv_fuwuqixian;
	
	private ScrollView scrollView;
	
	private LinearLayout llay_jixing ;
	private LinearLayout llay_yzf;
	private RelativeLayout rlay_wzf;
	//已支付页面-->这里面包含支付成功、已发货、已取消            三种状态=共用一个布局<已支付页面>
	private TextView lay_yzf_tv_jine;
	private TextView lay_yzf_tv_type;
	//未支付页面
	private TextView rlay_wzf_tv_shijijine;
	private TextView rlay_wzf_tv_dingdanjine;
	private Button rlay_btn_zhifu;
	private TextView tv_quxiao;   //取消
	
	/**
	 * Holds the loading dialog of the latest request; each request replaces it, so dialogDismiss
	 * closes only the newest one.
	 */
	private Dialog dialog = null;
	/**
	 * Overwritten in onCreate by the intent extra, which is null when the extra is absent; sent as
	 * orderNo or orderno in every request.
	 */
	private String orderId = "";
	/**
	 * Payment code from the order, -1 until the order loads; payClick acts only on 4, 5 and 6.
	 */
	int payType = -1;
	/**
	 * Set from subprice and passed to AlixPay by string concatenation, so 99.5 becomes "99.5" and
	 * 100 becomes "100.0".
	 */
	private double price = 0.00;
	private String body = "";
	private String subject = "";
	/**
	 * Mode string handed unchanged to UPPayAssistEx.startPay.
	 */
	private String mMode = "00";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_my_taocan_details);
		
		orderId = getIntent().getStringExtra("orderId");
		Log.i(TAG, "orderId："+orderId);
		initView();
		initData();
	}
	
	//获取服务器数据并显示
	public void initData(){
		dialog = Util.createLoadingDialog(MyTaocanDetailActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("act", "orderinfo");
		params.put("orderNo", orderId);

		// Same endpoint as quxiao; the act parameter selects orderinfo here and cancel there.
		chlient.chlientPost("http://api.carshop.example:1753/mall/presell.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "套餐详情返回："+response);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String message =json.optString("message");
					// Status is compared as a string, and optString also turns a numeric 200 into
					// "200". Only 200 reveals the scroll view hidden in initView; 405 opens login
					// with request code 10, whose result 1 reloads through onActivityResult; any
					// other status only toasts the message.
					if("200".equals(status)){
						JSONArray jsonArray = json.optJSONArray("data");
						scrollView.setVisibility(View.VISIBLE);
						for(int i=0; i<jsonArray.length(); i++){
							// The order's fields come from the first object of the data array.
							JSONObject js = jsonArray.optJSONObject(0);
							//markname= presell_order_nopay-->未支付  markname= presell_order_payed-->已支付
							String type = js.optString("type");
							// type 0 hides the model row and 1 shows it; any other value leaves
							// its visibility unchanged.
							if("0".equals(type)){
								llay_jixing.setVisibility(View.GONE);
							}else if("1".equals(type)){
								llay_jixing.setVisibility(View.VISIBLE);
							}
							tv_order_time.setText(js.optString("createtime"));
							tv_order_state.setText(js.optString("csname"));
							tv_order_name.setText(js.optString("lgname"));
							tv_order_des.setText(js.optString("description"));
							tv_jixing.setText("机型："+js.optString("lgcpname")+" "+js.optString("aname"));
							tv_taocanhaoma.setText("套餐选号："+js.optString("newphone"));
							tv_kaikaishijian.setText("开卡时间："+js.optString("cardactivitydate"));
							tv_kazhuname.setText("卡主姓名："+js.optString("carduser"));
							tv_id_num.setText(js.optString("cardno"));
							tv_shr_name.setText("收货人姓名："+js.optString("username"));
							tv_shr_phone.setText("联系电话："+js.optString("phone"));
							// optInt yields 0 when timelimit is missing; a value of 24 reads
							// 服务期限：24个月.
							tv_fuwuqixian.setText("服务期限："+js.optInt("timelimit")+"个月");
							tv_add.setText(js.optString("address"));
							
							String invoice = js.optString("invoice");
							// optString returns an empty string for an absent key, so a missing
							// invoice also shows 无.
							if(invoice.length()==0){
								tv_fapiao.setText("无");
							}else{
								tv_fapiao.setText(invoice);
							}
							
							// These four values are kept for payClick: price, body and subject
							// feed AlixPay, and payType picks the payment route.
							price = js.optDouble("subprice");
							body = js.optString("description");
							subject =js.optString("lgname");
							payType = js.optInt("paytype");
							String paytypeName = "";
							// Codes 1 to 6 map to display names; any other code leaves the name
							// empty, so the unpaid button reads just 支付.
							if(payType==1){
								paytypeName ="中行分期";
							}else if(payType ==2){
								paytypeName ="中行贷款";
							}else if(payType ==3){
								paytypeName ="中银快付";
							}else if(payType ==4){
								paytypeName ="支付宝";
							}else if(payType ==5){
								paytypeName ="银联";
							}else if(payType ==6){
								paytypeName ="U付";
							}
							// markname picks the bottom panel: nopay shows the unpaid panel, payed
							// and sended both show the paid panel as a success, and cancel shows
							// the paid panel marked cancelled. An unknown value keeps both panels
							// hidden, as initView left them.
							String markName = js.optString("markname");
							if("presell_order_nopay".equals(markName)){//未支付
								llay_yzf.setVisibility(View.GONE);
								rlay_wzf.setVisibility(View.VISIBLE);
								// optDouble prints as a double, so a subprice of 199 shows as
								// ¥199.0.
								rlay_wzf_tv_shijijine.setText("实际支付：¥"+js.optDouble("subprice"));
								rlay_wzf_tv_dingdanjine.setText("订单金额：¥"+js.optDouble("orderamount"));
								rlay_btn_zhifu.setText(paytypeName+"支付");
							}else if ("presell_order_payed".equals(markName)) {
								llay_yzf.setVisibility(View.VISIBLE);
								rlay_wzf.setVisibility(View.GONE);
								lay_yzf_tv_jine.setText("实际支付：¥"+js.optDouble("subprice"));
								lay_yzf_tv_type.setText("支付成功("+paytypeName+")");
							} else if("presell_order_sended".equals(markName)){
								llay_yzf.setVisibility(View.VISIBLE);
								rlay_wzf.setVisibility(View.GONE);
								lay_yzf_tv_jine.setText("实际支付：¥"+js.optDouble("subprice"));
								lay_yzf_tv_type.setText("支付成功("+paytypeName+")");
							} else if("presell_order_cancel".equals(markName)){
								llay_yzf.setVisibility(View.VISIBLE);
								rlay_wzf.setVisibility(View.GONE);
								lay_yzf_tv_jine.setText("实际支付：¥"+js.optDouble("subprice"));
								lay_yzf_tv_type.setText("已取消");
							}
						}
					}else if("405".equals(status)){
						dialogDismiss();
						Util.displayToast(MyTaocanDetailActivity.this, message);
						Intent intent = new Intent(MyTaocanDetailActivity.this,LoginActivity.class);
						startActivityForResult(intent, 10);
					}else{
						Util.displayToast(MyTaocanDetailActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(MyTaocanDetailActivity.this, "数据格式有误!");
					dialogDismiss();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(MyTaocanDetailActivity.this,R.string.netNull);
				finish();
			}
		});
		
	}
	
	/**
	 * The scroll view and both payment panels start hidden, so nothing partial shows before the
	 * detail response arrives.
	 */
	public void initView() {
		scrollView = (ScrollView)findViewById(R.id.my_taocan_detail_scrollview);
		scrollView.setVisibility(View.GONE);
		
		panel_top = findViewById(R.id.my_taocan_detail_top_panel);
		left_button = (Button) panel_top.findViewById(R.id.btn_top_left);
		left_button.setOnClickListener(clickListener);
		left_button.setText("");
		right_button = (Button) panel_top.findViewById(R.id.btn_top_right);
		right_button.setOnClickListener(clickListener);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("订单详情");
		
		tv_order_time = (TextView) findViewById(R.id.my_taocan_detail_order_time);
		tv_order_state = (TextView) findViewById(R.id.my_taocan_detail_order_state);
		
		tv_order_name = (TextView) findViewById(R.id.my_taocan_detail_taocan_name);
		tv_order_des = (TextView) findViewById(R.id.my_taocan_detail_taocan_des);
		tv_jixing = (TextView) findViewById(R.id.my_taocan_detail_taocan_jixing);
		tv_fuwuqixian =(TextView)findViewById(R.id.my_taocan_detail_fuwuqixian);
		tv_taocanhaoma = (TextView) findViewById(R.id.my_taocan_detail_taocan_haoma);
		tv_kaikaishijian = (TextView) findViewById(R.id.my_taocan_detail_kaitongshijian);
		tv_kazhuname = (TextView) findViewById(R.id.my_taocan_detail_kazhu_name);
		tv_id_num = (TextView) findViewById(R.id.my_taocan_detail_id_num);
		tv_shr_name = (TextView) findViewById(R.id.my_taocan_detail_shouhuoren);
		tv_shr_phone = (TextView) findViewById(R.id.my_taocan_detail_lianxidianhua);
		tv_add = (TextView) findViewById(R.id.my_taocan_detail_add);
		tv_fapiao = (TextView) findViewById(R.id.my_taocan_detail_fapiao_taitou);
		
		llay_jixing = (LinearLayout)findViewById(R.id.my_taocan_detail_llay_jixing);
		
		
		//支付结果布局
		llay_yzf = (LinearLayout)findViewById(R.id.my_taocan_detail_llay_yzf);//已支付状态的    显示支付结果
		rlay_wzf = (RelativeLayout)findViewById(R.id.my_taocan_detail_rlay_wzf);//未支付状态的    进行支付 ， 取消。
		llay_yzf.setVisibility(View.GONE);//默认都是 隐藏 （在里面写代码的时候有判断）
		rlay_wzf.setVisibility(View.GONE);
		lay_yzf_tv_jine = (TextView)findViewById(R.id.my_taocan_detail_llay_yzf_tv_jine);
		lay_yzf_tv_type = (TextView)findViewById(R.id.my_taocan_detail_llay_yzf_tv_type);
		rlay_wzf_tv_shijijine =(TextView)findViewById(R.id.my_taocan_detail_rlay_wzf_tv_shiji_jine);
		rlay_wzf_tv_dingdanjine =(TextView)findViewById(R.id.my_taocan_detail_rlay_wzf_tv_dingdan_jine);
		rlay_btn_zhifu = (Button)findViewById(R.id.my_taocan_detail_rlay_wzf_btn_zhifu);
		tv_quxiao = (TextView)findViewById(R.id.my_taocan_detail_rlay_wzf_tv_quxiao);
		// Link movement, the underline flag and blue text make the cancel label look like a link.
		tv_quxiao.setMovementMethod(LinkMovementMethod.getInstance());
		tv_quxiao.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv_quxiao.setTextColor(Color.BLUE);//变色
		
	}
	/**
	 * Only the top-left button acts, closing the screen; the right button is hidden in initView
	 * and falls into the default case.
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
	 * 取消
	 */
	public void quxiaoClick(View view){
		// Has the public (View) signature a layout onClick handler needs; it only starts the
		// cancel request.
		quxiao();
	}

	/**
	 * 支付
	 */
	public void payClick(View view){//支付
		// Dispatches on the payType stored by initData: 6 fetches an Umpay trade number, 4 pays
		// directly through AlixPay with the notify URL, and 5 fetches a UnionPay tn. Codes 1 to 3
		// and -1 fall through with no action, so pressing pay before the order loads does nothing.
		if(payType == 6){	
			UPay();
		}else if(payType==4){
			AlixPay alixPay = new AlixPay(this);
			alixPay.pay(subject,body, orderId, price+"","http://api.carshop.example:1753/PayTools/Alipay/sell_notify_url.aspx");
		}else if(payType==5){
			getYltnPay(orderId);
		}
	}
	public void getYltnPay(String orderNo) {//获取支付流水号
		// Only forwards to yltnPay; the login retry in onActivityResult calls yltnPay directly.
		yltnPay(orderNo);
	}
	
	/**
	 * Posts the order number to the UnionPay endpoint for a transaction number, then launches the
	 * UPPayAssistEx plugin with it.
	 */
	public void yltnPay(String orderNo){
		dialog = Util.createLoadingDialog(MyTaocanDetailActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("orderno", orderNo);
		chlient.chlientPost("http://api.carshop.example:1753/PayTools/unionpay/sell_unionpay_default.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "获取充值银联流水号返回："+response);
				dialogDismiss();
				// An empty body ends the flow silently once the dialog is closed.
				if (response.length() == 0) return;
					try {
						JSONObject json = new JSONObject(response);
						String status = json.optString("status");
						String message =json.optString("message");
						if("200".equals(status)){
							String strTn = json.optString("tn");
							Log.i(TAG,"银联支付tn号："+ strTn);
							// Only PLUGIN_NEED_UPGRADE (2) and PLUGIN_NOT_INSTALLED (-1) trigger
							// the install prompt; every returned code is logged afterwards.
							int ret = UPPayAssistEx.startPay(MyTaocanDetailActivity.this, null, null, strTn, mMode);
							if (ret == PLUGIN_NEED_UPGRADE
									|| ret == PLUGIN_NOT_INSTALLED) {
								Log.e(TAG, " plugin not found or need upgrade!!!");//  支付控件未安装
								// 需要重新安装控件
								AlertDialog.Builder builder = new AlertDialog.Builder(MyTaocanDetailActivity.this);
								builder.setTitle("提示");
								builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
								
								builder.setNegativeButton("确定",	//安装
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										UPPayAssistEx.installUPPayPlugin(MyTaocanDetailActivity.this);
										dialog.dismiss();
									}
								});
								
								builder.setPositiveButton("取消",	//取消
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								AlertDialog mQuitDialog = builder.create();
								mQuitDialog.show();
							}
							Log.e(TAG,ret+"");
						}else if("405".equals(status)){
							Util.displayToast(MyTaocanDetailActivity.this, message);
							Intent intent = new Intent(MyTaocanDetailActivity.this,LoginActivity.class);
							// Request code 33 lets onActivityResult retry yltnPay when login
							// returns result 1.
							startActivityForResult(intent, 33);
						}else{
							Util.displayToast(MyTaocanDetailActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(MyTaocanDetailActivity.this, "数据格式有误!");
						dialogDismiss();
					}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(MyTaocanDetailActivity.this,R.string.netNull);
			}
		});
		
	}
	/**
	 * Posts act=cancel for this order. On status 200 it toasts the server message, returns result
	 * 1 to the caller and closes; any other status only toasts, with no 405 login branch.
	 */
	public void quxiao(){//取消订单
		dialog = Util.createLoadingDialog(MyTaocanDetailActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("act", "cancel");
		params.put("orderNo", orderId);

		chlient.chlientPost("http://api.carshop.example:1753/mall/presell.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "取消订单返回："+response);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String message =json.optString("message");
					if("200".equals(status)){
						Util.displayToast(MyTaocanDetailActivity.this, message);
						setResult(1);
						finish();
					}else{
						Util.displayToast(MyTaocanDetailActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(MyTaocanDetailActivity.this, "数据格式有误!");
					dialogDismiss();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(MyTaocanDetailActivity.this,R.string.netNull);
			}
		});
	}
	/**
	 * Fetches an Umpay trade_no for the order and hands it to startSdkToPay; an empty response is
	 * ignored once the dialog closes.
	 */
	public void UPay(){
		dialog = Util.createLoadingDialog(MyTaocanDetailActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("orderno", orderId);
		chlient.chlientPost("http://api.carshop.example:1753/PayTools/Umpay/sell_umpay_default.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "获取U付流水号返回："+response);
				dialogDismiss();
				if (response.length() != 0) {
					try {
						JSONObject json = new JSONObject(response);
						String status = json.optString("status");
						String message =json.optString("message");
						if("200".equals(status)){
							String strTn = json.optString("trade_no");
							// 9 goes out as the payType extra of the Umpay screen; this activity's
							// payType field is not changed.
							startSdkToPay(strTn, 9);
						}else{
							Util.displayToast(MyTaocanDetailActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(MyTaocanDetailActivity.this, "数据格式有误!");
						dialogDismiss();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				Util.displayToast(MyTaocanDetailActivity.this,R.string.netNull);
			}
		});
	}
	/**
	 * The payType parameter shadows the field, so the extra carries the argument. Request code 888
	 * routes the Umpay result back to onActivityResult.
	 */
	private void startSdkToPay(String tradNo, int payType) {
		Intent intent = new Intent();
		intent.putExtra("tradeNo", tradNo);
		intent.putExtra("payType", payType);
		intent.setClass(this, UmpayActivity.class);
		startActivityForResult(intent, 888);
	}
	
	/**
	 * 处理登录及支付返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode："+requestCode+"  resultCode："+resultCode);
		// Branches are checked in order: 10 with 1 reloads after login, and 33 with 1 retries the
		// UnionPay fetch after login. 888 with 88888 is an Umpay success that returns result 1 and
		// closes, while any other 888 result only toasts. 10 with RESULT_OK, which is -1 and so
		// distinct from 1, reads the UnionPay pay_result.
		if(10==requestCode && resultCode == 1){
			initData();
		}else if(33==requestCode && resultCode == 1){
			yltnPay(orderId);
		}else if(888==requestCode && resultCode == 88888){
			Util.displayToast(this, data.getStringExtra("umpResultMessage"));
			setResult(1);
			finish();
		}else if(888==requestCode && resultCode != 88888){
			Util.displayToast(this, data.getStringExtra("umpResultMessage"));
		}else if (10 == requestCode && resultCode == RESULT_OK) {// 银联支付控件返回结果
			if (data != null) {
				Bundle bundle = data.getExtras();
				String str = bundle.getString("pay_result");
				String msg = "";
				/**
				 * 判断支付控件返回的支付结果信息
				 */
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("支付结果通知");
					builder.setMessage(msg);
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setResult(1);
							finish();
						}
					});
					builder.create().show();
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("支付结果通知");
					builder.setMessage(msg);
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("支付结果通知");
					builder.setMessage(msg);
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume!!!!!!!!!!!   "+CansTantString.YUEFLAGA);
		// YUEFLAGA is a static flag held outside this class. When it is set, both flags are
		// cleared before closing with result 1, so a later resume does not close again.
		if(CansTantString.YUEFLAGA){
			CansTantString.YUEFLAGA =false;
			CansTantString.YUEFLAGB =false;
			setResult(1);
			finish();
		}
		super.onResume();
	}
	
	/**
	 * Checks both null and isShowing, so it can run before any dialog exists and can be called
	 * more than once, as several handlers do.
	 */
	public void dialogDismiss(){
		if(dialog !=null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	
	// 银联支付
	private static final int PLUGIN_NOT_INSTALLED = -1; // 没有安装插件
	/**
	 * Together with the constant above, these are the startPay return codes that make yltnPay
	 * offer the plugin install.
	 */
	private static final int PLUGIN_NEED_UPGRADE = 2; // 需要更新插件
}
