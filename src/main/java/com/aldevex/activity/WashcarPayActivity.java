/*
 * Lets a user buy a five-seat or seven-seat car wash at one shop and pay for it with Alipay,
 * UnionPay or the account balance, optionally with a red packet. onCreate runs initView first,
 * which reads the stored login response for the member level and the payment-password flag and
 * then loads the user's red packets, and then initData, which loads the shop's offers, prices and
 * batch ids. Each payment button picks the member or regular price and shows a confirmation. On
 * confirm, the flow goes to getOrderIdAlipay and then AlixPay, or to getOrderIdYinlian, getYltnPay
 * and the UnionPay plugin, or to yueZhifu and then HongbaoDiciPay with an encrypted password.
 * State is shared across these calls through fields: fiveOrServer, yesornousehb, redId, the
 * remainders cha and sevencha, and the single dialog field that dialogDismiss closes.
 * onActivityResult applies red packet choices and UnionPay results, and onPause and onResume open
 * the success screen when two shared static flags are set.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.alipay.AlixPay;
import com.aldevex.bean.Hongbao;
import com.aldevex.bean.IdAndText;
import com.aldevex.bean.XiChe;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AES;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses request code 20 for the red packet picker, 99 for the success screen and 10 for the login
 * screen; onActivityResult branches on these codes together with the returned result code.
 */
public class WashcarPayActivity extends Activity{
	
	private static final String TAG = "WashcarPayActivity";
	
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	/**
	 * Single slot for the loading or notice dialog; each network call and showBaoman overwrite it,
	 * and dialogDismiss closes only whatever this field holds at that moment.
	 */
	private Dialog dialog = null;
	/**
	 * Holds the current confirmation dialog so that its own button listeners can dismiss it; each
	 * payment prompt and the type-3 red packet notice reassign it.
	 */
	private Dialog dialog2= null;
	private TextView washcar_cz;
	
	private LinearLayout five_lay;
	private LinearLayout seven_lay;
	private Button btn_five;
	private Button btn_seven;
	private TextView tv_five_shop_name;
	private TextView tv_five_price;
	private TextView tv_five_no_price;
	private TextView tv_seven_shop_name;
	private TextView tv_seven_price;
	private TextView tv_seven_no_price;
	
	private ImageView img_alipay_select;
	private ImageView img_yinlian_select;
	private ImageView img_yue_select;
	private EditText et_pwd;
	private TextView tv_mima_tishi;
	
	/**
	 * Batch ids of the five-seat and seven-seat offers, filled by initData; they stay empty until
	 * the offer list arrives and are sent as batchid in every purchase request.
	 */
	private String five_batchid = "";
	private String seven_batchid = "";
	private String shopId = "";
	/**
	 * Prices are kept as the server's strings; the payment handlers treat "0.0" as a full shop,
	 * and onActivityResult parses them with Double.valueOf, so they must be loaded before a type-3
	 * red packet is chosen.
	 */
	private String fprice;		//白金会员价
	private String fnprice;		//普通会员价
	private String sprice;		//白金会员价
	private String snprice;		//普通会员价
	/**
	 * true selects the five-seat offer and false the seven-seat one; fiveBtnClick and
	 * sevenBtnClick set it, and every payment path and password dialog read it.
	 */
	private Boolean fiveOrServer = true;		//5座     7座
	List<IdAndText> list = new ArrayList<IdAndText>();
	
	LinearLayout hbLayout;
	private TextView tv_hongbao;														//显示用户选择的红包名称
	private String mobilee;																//用户登录的手机号
	private String pwddd;																//用户登录时的密码
	private String loginsuccessinfo;													//登录成功之后返回的用户信息
	/**
	 * Mode string passed unchanged to UPPayAssistEx.startPay in getYltnPay.
	 */
	private String mMode = "00";   
	private String alipayOrderId = "";                                                  //支付包支付平台返回的订单号 
	private String yinlianOrderId = "";                                                 //银联支付平台返回的订单号
	/**
	 * Red packet id sent with purchases; it is cleared whenever a selection is cancelled or the
	 * "no red packet" choice (type -10) is made.
	 */
	private String redId = "";                                                           //接口的参数
	/**
	 * Set to 1, 2 or 3 by alipay, yinlianpay and yuepay respectively, recording the last payment
	 * method tapped.
	 */
	private int flag = -1;
	private LinearLayout rlay_alipy;                                                     //判断支付宝布局是否显示
	private LinearLayout rlay_yinlian;                                                   //判断银联布局是否显示
	LinearLayout yue_et_llay;
	private boolean yesornousehb = false;										//选择红包之后，是否使用标志位
	/**
	 * Money value of a type-3 red packet; onActivityResult adds it to the seat price, and the
	 * notice shows its absolute value.
	 */
	private double hbdzPrice = 0;
	
	public  boolean boolVipLevel = false;                                 //判断用户是否为会员的标志位
	public  String vipName = "";											  //VIP会员名称
	public boolean boolChuPwd = false;				//用户是否设置支付密码的标志位
	
	public String hongbaoBatchName = "";
	/**
	 * fivePrice is the parsed five-seat price for the user's tier; cha is that price plus
	 * hbdzPrice, floored at 0, and is the amount still to pay when a type-3 red packet is active.
	 */
	double fivePrice = 0;
	double cha = 0;
	/**
	 * jjnnee holds the five-seat price string used when no red packet applies; tishijine holds the
	 * same price as quoted in the red packet prompt.
	 */
	String jjnnee = "";
	String tishijine = "";
	
	/**
	 * Seven-seat counterparts of the four fields above, filled the same way from sprice or
	 * snprice.
	 */
	double sevenPrice = 0;
	double sevencha = 0;
	String sevenjjnnee = "";
	String seventishijine = "";

	/**
	 * Return values of UPPayAssistEx.startPay that getYltnPay treats as a missing or outdated
	 * UnionPay plugin.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_washcar_pay);
		
		// The launching intent must carry extras with a shopId; getExtras returns null when there
		// are no extras, and the next line would then throw.
		Bundle bd = getIntent().getExtras();
		shopId = bd.getString("shopId");
		
		// initView runs first so that the text views exist before initData's response handler
		// writes prices into them.
		initView();
		initData();
	}
	
	/**
	 * 获取布局控件
	 */
	protected void initView(){
		top_panel = findViewById(R.id.washcar_pay_panel_top);
		// The left button of the shared title bar closes the screen through clickListener; the
		// right button is hidden.
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("洗车服务");
		
		washcar_cz = (TextView) findViewById(R.id.washcar_pay_cz);
		// LinkMovementMethod makes link spans in the recharge text clickable, and the paint flag
		// underlines the text.
		washcar_cz.setMovementMethod(LinkMovementMethod.getInstance());                  //链接到本页面
		washcar_cz.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  
		
		five_lay = (LinearLayout) findViewById(R.id.washcar_pay_lay_five);
		seven_lay = (LinearLayout) findViewById(R.id.washcar_pay_lay_seven);
		btn_five = (Button) findViewById(R.id.washcar_pay_btn_five);  
		btn_seven = (Button) findViewById(R.id.washcar_pay_btn_seven);
		tv_five_shop_name = (TextView) findViewById(R.id.washcar_pay_five_shop_name);
		tv_five_price = (TextView) findViewById(R.id.washcar_pay_five_price);
		tv_five_no_price = (TextView) findViewById(R.id.washcar_pay_five_no_price);
		tv_seven_shop_name = (TextView) findViewById(R.id.washcar_pay_seven_shop_name);
		tv_seven_price = (TextView) findViewById(R.id.washcar_pay_seven_price);
		tv_seven_no_price = (TextView) findViewById(R.id.washcar_pay_seven_no_price);
		
		img_alipay_select = (ImageView) findViewById(R.id.washcar_pay_img_alipay_select);
		img_yinlian_select = (ImageView) findViewById(R.id.washcar_pay_img_yinlian_select);
		img_yue_select = (ImageView) findViewById(R.id.washcar_pay_img_yue_select);
		et_pwd = (EditText) findViewById(R.id.washcar_pay_et_pwd);                           //输入支付密码
		tv_mima_tishi = (TextView) findViewById(R.id.washcar_pay_tv_mima_tishi);             //在线充值
		hbLayout = (LinearLayout) findViewById(R.id.washcar_pay_spiner_lay);                 //选择使用优惠券
		// The red packet row stays hidden until initHongbaoData finds at least one red packet.
		hbLayout.setVisibility(View.GONE);
		tv_hongbao = (TextView) findViewById(R.id.washcar_pay_tv_hbname);                   //显示用户选择的红包名称
		yue_et_llay = (LinearLayout) findViewById(R.id.washcar_pay_et_lay);                 //密码所在的布局
		
		rlay_alipy = (LinearLayout) findViewById(R.id.washcar_pay_llay_alipy);             //支付宝布局是否显示
		rlay_yinlian = (LinearLayout) findViewById(R.id.washcar_pay_llay_yinlian);         //银联布局是否显示
		
		// Loads the stored login values; the parse below uses loginsuccessinfo, which getUserInfo
		// sets.
		getUserInfo();
		//判断用户会员等级   
		if(!"".equals(loginsuccessinfo)){
			
			try {
				JSONObject jsonn = new JSONObject(loginsuccessinfo);
				JSONObject jsonPwd = jsonn.optJSONObject("isinit_password");
				//判断用户是否设置支付密码
				if(200 == jsonPwd.optInt("status")){
					boolChuPwd = true;
				}
				//用户是否为会员---用户会员级别 0：普通会员  
				JSONObject jsonuservip = jsonn.optJSONObject("uservip");
				String vipleval = jsonuservip.optString("viplevel");
				// Any viplevel other than "0" counts as a member and selects save_money prices. A
				// missing field also counts, because optString returns an empty string for it.
				if("0".equals(vipleval)){
					boolVipLevel = false;
				}else{
					boolVipLevel = true;
				}
				vipName = jsonuservip.optString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		//判断用户是否设置支付密码   是 则不显示在线充值
		if(boolChuPwd){
			tv_mima_tishi.setVisibility(View.GONE);
		}
		
		// The red packet request shows no loading dialog of its own, but its handler calls
		// dialogDismiss. Whichever loading dialog the field holds when the answer arrives, such as
		// initData's, is closed then.
		initHongbaoData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The loading dialog stays up until the offer list answers; every branch of both handlers
		// dismisses it.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Action getdraw with the shop id returns the shop's offers, one item per seat
		// configuration.
		params.put("a", "getdraw");
		Log.i(TAG, "店铺id："+shopId);
		params.put("shopid", shopId);
		String posturl = "http://api.carwash.example:1753/business/wash.aspx";
		chlient.chlientPost(posturl, params,new AsyncHttpResponseHandler(){
			public void onSuccess(String response) {
				Log.i(TAG, "可领取的洗车券："+response);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String message = json.optString("message");
					// Any status other than 200, a malformed body or a failed connection shows a
					// message and closes the screen, since nothing can be bought without the
					// offers.
					if("200".equals(status)){
						if(json != null && !json.equals("")){
							JSONArray jsonArray = json.optJSONArray("data");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject item = jsonArray.getJSONObject(i);
								// endsWith is called on the literal, so an item matches when
								// config_name is "5座" or a trailing part of it. Items matching
								// neither label are skipped, which leaves that seat's prices null
								// and its batch id empty.
								if("5座".endsWith(item.optString("config_name"))){
									tv_five_shop_name.setText(item.optString("shop_name"));
									// save_money is the member price and normal_money the regular
									// price; both stay strings for display and for the comparison
									// with "0.0".
									fprice = item.optString("save_money");
									fnprice = item.optString("normal_money");
									tv_five_price.setText("白金/钻石会员价："+fprice+"元/次");
									tv_five_no_price.setText("普通会员价："+fnprice+"元/次");
									
									five_batchid = item.optString("batchid");
								}else if("7座".endsWith(item.optString("config_name"))){
									tv_seven_shop_name.setText(item.optString("shop_name"));
									sprice = item.optString("save_money");
									snprice = item.optString("normal_money");
									tv_seven_price.setText("白金/钻石会员价："+sprice+"元/次");
									tv_seven_no_price.setText("普通会员价："+snprice+"元/次");
									seven_batchid = item.optString("batchid");
								}
							}
						}
						dialogDismiss();
					}else{
						Util.displayToast(WashcarPayActivity.this, message);
						dialogDismiss();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(WashcarPayActivity.this, "数据格式有误!");
					dialogDismiss();
					finish();
				}
			}
			
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(WashcarPayActivity.this, R.string.netNull);
				dialogDismiss();
				finish();
			};
		});
	}
	
	/**
	 * 点击事件
	 */
	public void fiveBtnClick(View view){
		btn_five.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_seven.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_five.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_seven.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		five_lay.setVisibility(View.VISIBLE);
		seven_lay.setVisibility(View.GONE);
		fiveOrServer = true;
		
		//默认状态
		if(yesornousehb){
			if(cha <= 0){
				cha = 0;
				rlay_alipy.setVisibility(View.GONE);
				rlay_yinlian.setVisibility(View.GONE);
			}else{
				rlay_alipy.setVisibility(View.VISIBLE);
				rlay_yinlian.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 点击事件
	 * @param view
	 */
	public void sevenBtnClick(View view){
		btn_five.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_seven.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_five.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_seven.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		five_lay.setVisibility(View.GONE);
		seven_lay.setVisibility(View.VISIBLE);
		fiveOrServer = false;
		
		//默认状态
		if(yesornousehb){
			if(sevencha <= 0){
				sevencha = 0;
				rlay_alipy.setVisibility(View.GONE);
				rlay_yinlian.setVisibility(View.GONE);
			}else{
				rlay_alipy.setVisibility(View.VISIBLE);
				rlay_yinlian.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 选择红包
	 * */
	public void selectHongbao(View view){
		// Clears any earlier red packet choice and all payment-method ticks before opening the
		// picker; the new choice comes back in onActivityResult under request code 20.
		tv_hongbao.setText("请选择红包");
		redId = "";
		img_alipay_select.setVisibility(View.GONE);
		img_yinlian_select.setVisibility(View.GONE);
		img_yue_select.setVisibility(View.GONE);
		Intent intent = new Intent(WashcarPayActivity.this,SelectHongbaoActivity.class);
		startActivityForResult(intent, 20);
	}
	
	/*
	 * 弹出支付密码输入框
	 * */
	public void diaLogPay(final String batchName){
		// This local dialog shadows the dialog field, so dialogDismiss never closes it; only its
		// own buttons do.
		final Dialog dialog = new Dialog(this,R.style.ImageTishi);
		dialog.setContentView(R.layout.pay_dialog);
		final EditText editText = (EditText) dialog.findViewById(R.id.custem_dialog_et_text); 
		TextView custem_dialog_text = (TextView) dialog.findViewById(R.id.custem_dialog_text); 
		TextView custem_dialog_text_text = (TextView) dialog.findViewById(R.id.custem_dialog_text_text); 
		Button custem_dialog_confirm = (Button) dialog.findViewById(R.id.custem_dialog_confirm); 
		Button custem_dialog_cancel = (Button) dialog.findViewById(R.id.custem_dialog_cancel); 
		
		if(fiveOrServer){                    //5座
			custem_dialog_text_text.setText("您是 "+vipName+" ,购买5座洗车服务，选择使用 "+batchName+"。");
		}else{                              //7座
			custem_dialog_text_text.setText("您是 "+vipName+" ,购买7座洗车服务，选择使用 "+batchName+"。");
		}
		
		custem_dialog_confirm.setText("确定");
		custem_dialog_cancel.setText("取消");
		
		// When a payment password is already set, the layout's hint text is hidden.
		if(boolChuPwd){    //设置支付密码
			custem_dialog_text.setVisibility(View.GONE);
		}
		
		custem_dialog_confirm.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
					String strPwd = editText.getText().toString().trim();
					if(strPwd.length() != 0){
						dialog.cancel();
						if(fiveOrServer){//5座
							HongbaoDiciPay(five_batchid,strPwd,redId);
						}else{//7座
							HongbaoDiciPay(seven_batchid,strPwd,redId);
						}
					}else{
						Util.displayToast(WashcarPayActivity.this, "请输入支付密码！");
					}
				}
		});
		dialog.show(); 
		
		// Cancelling also drops the red packet choice and all ticks, so the user has to pick
		// again.
		custem_dialog_cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				tv_hongbao.setText("请选择红包");
				redId = "";
				img_alipay_select.setVisibility(View.GONE);
				img_yinlian_select.setVisibility(View.GONE);
				img_yue_select.setVisibility(View.GONE);
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 洗车券红包支付
	 * @param batchid
	 * @param pwd
	 */
	public void HongbaoDiciPay(String batchid,String pwd,String reed){
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		Log.i(TAG, "红包id："+reed+" batchid:"+batchid);
		RequestParams params = new RequestParams();
		params.put("a", "pursebuy");
		params.put("c", "179");
		params.put("redId", reed);
		try {
			JSONObject jObj = new JSONObject();
			// The JSON with cpkey, batchid and password is serialised, encrypted with AES.Encrypt
			// and then rewritten below.
			jObj.put("cpkey", "YOUR_CP_KEY");
			jObj.put("batchid", batchid);
			jObj.put("password", pwd);
			String j = jObj.toString();
			String jj = AES.Encrypt(j, "YOUR_AES_KEY");
			// The encrypted text's + and / characters are replaced by [a] and [/] before sending,
			// so the server must reverse the same replacements before decrypting; changing either
			// token breaks that match.
			String replace = jj.replace("+", "[a]");
			String replace2 = replace.replace("/", "[/]");
			params.put("j", replace2);
			String posturl = "http://api.carwash.example:1753/business/wash.aspx";
			chlient.chlientPost(posturl, params,new AsyncHttpResponseHandler(){
				public void onSuccess(String response) {
					Log.i(TAG, "抵次支付返回："+response);
					dialogDismiss();
					try {
						JSONObject json = new JSONObject(response);
						String status = json.optString("status");
						String message = json.optString("message");
						// On success, the returned cardid opens the success screen under request
						// 99; if that screen returns 100, onActivityResult closes this one as
						// well.
						if("200".equals(status)){
							Util.displayToast(WashcarPayActivity.this, message);
							XiChe xiChe = new XiChe();
							xiChe.setId(json.optString("cardid"));
							Intent intent = new Intent(WashcarPayActivity.this,XiCheSuccessActivity.class);
							intent.putExtra("flag", 1);
							intent.putExtra("XiChe", xiChe);
							startActivityForResult(intent, 99);
							dialogDismiss();
						}else{
							Util.displayToast(WashcarPayActivity.this, message);
							dialogDismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(WashcarPayActivity.this, "数据格式有误!");
						dialogDismiss();
					}
				}
				
				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(WashcarPayActivity.this, R.string.netNull);
					dialogDismiss();
				};
			});
		} catch (Exception e) {
			// Only logs; no request is sent when encryption or JSON building fails.
			Log.i(TAG, "AES加密组件报错！");
			e.printStackTrace();
		}
	}
	
	/**
	 * 支付宝支付 
	 * @param view
	 */
	public void alipay(View view){
		flag = 1;
		//设置图片显示状态
		img_alipay_select.setVisibility(View.VISIBLE);
		img_yinlian_select.setVisibility(View.GONE);
		img_yue_select.setVisibility(View.GONE);
		//判断是否使用优惠券
		if(yesornousehb){              //使用
			if(fiveOrServer){            //5座
				if("0.0".equals(fprice)){  //爆满判断
					showBaoman();
				}else{
					if(boolVipLevel){
						tishijine = fprice;
					}else{
						tishijine = fnprice;
					}

					dialog2 = Util.showDialog(WashcarPayActivity.this, "提示", "您当前为 "+vipName+" ，购买5座洗车服务需要支付"+tishijine+"元，选择使用 "+hongbaoBatchName+"，还需支付："+cha+"元。", "确定", "取消", false, 
							new OnClickListener(){
								public void onClick(View v) {
									dialog2.dismiss();
									// cha+"" formats the double, so a remainder of 15 is sent as
									// the amount "15.0" together with redId.
									getOrderIdAlipay(five_batchid,cha+"",redId);  																						
								}
							}, 
							new OnClickListener(){
								public void onClick(View v) {
									dialog2.dismiss();
								}
							});
					dialog2.show();
				}
			}else{                       //7座
				if("0.0".equals(sprice)){  //爆满判断
					showBaoman();
				}else{
					if(boolVipLevel){
						seventishijine = sprice;
					}else{
						seventishijine = snprice;
					}

					dialog2 = Util.showDialog(WashcarPayActivity.this, "提示", "您当前为 "+vipName+" ，购买7座洗车服务需要支付"+seventishijine+"元，选择使用 "+hongbaoBatchName+"，还需支付："+sevencha+"元。", "确定", "取消", false, 
							new OnClickListener(){
								public void onClick(View v) {
									dialog2.dismiss();
									getOrderIdAlipay(seven_batchid,sevencha+"",redId);
								}
							}, 
							new OnClickListener(){
								public void onClick(View v) {
									dialog2.dismiss();
								}
							});
					dialog2.show();
				}
			}
		}else{                       //不使用
			if(fiveOrServer){            //5座
				if("0.0".equals(fprice)){  //爆满判断
					showBaoman();
				}else{//(boolVipLevel)  普通用户   白金/钻石会员
					if(boolVipLevel){
						jjnnee = fprice;
					}else{
						jjnnee = fnprice;
					}

					dialog2 = Util.showDialog(WashcarPayActivity.this, "提示", "您是 "+vipName+" ,购买5座洗车服务，需支付 "+jjnnee+"元。", "确定", "取消", false, 
							new OnClickListener(){
						public void onClick(View v) {
							dialog2.dismiss();
							// Without a red packet, the price string itself is sent as the amount
							// and an empty red id is passed, whatever redId holds.
							getOrderIdAlipay(five_batchid,jjnnee,"");
						}
					}, 
							new OnClickListener(){
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
					dialog2.show();
				}
			}else{                       //7座
				if("0.0".equals(sprice)){  //爆满判断
					showBaoman();
				}else{//(boolVipLevel)  普通用户   白金/钻石会员
					if(boolVipLevel){
						sevenjjnnee = sprice;
					}else{
						sevenjjnnee = snprice;
					}

					dialog2 = Util.showDialog(WashcarPayActivity.this, "提示", "您是 "+vipName+" ,购买7座洗车服务，需支付 "+sevenjjnnee+"元。", "确定", "取消", false, 
							new OnClickListener(){
						public void onClick(View v) {
							dialog2.dismiss();
							getOrderIdAlipay(seven_batchid,sevenjjnnee,"");
						}
					}, 
							new OnClickListener(){
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
					dialog2.show();
				}
			}
		}
	}
	
	/**
	 * 银联支付
	 * @param view
	 */
	public void yinlianpay(View view){
		flag = 2;
		//设置图片显示
		img_alipay_select.setVisibility(View.GONE);
		img_yinlian_select.setVisibility(View.VISIBLE);
		img_yue_select.setVisibility(View.GONE);
		//判断是否使用优惠券
		if(yesornousehb){              //使用
			if(fiveOrServer){            //5座
				if("0.0".equals(fprice)){  //爆满判断
					showBaoman();
				}else{
					if(boolVipLevel){
						tishijine = fprice;
					}else{
						tishijine = fnprice;
					}

					dialog2 = Util.showDialog(WashcarPayActivity.this, "提示", "您当前为 "+vipName+" ，购买5座洗车服务需要支付"+tishijine+"元，选择使用 "+hongbaoBatchName+"，还需支付："+cha+"元。", "确定", "取消", false, 
							new OnClickListener(){
								public void onClick(View v) {
									dialog2.dismiss();
									getOrderIdYinlian(five_batchid,redId);
								}
							}, 
							new OnClickListener(){
								public void onClick(View v) {
									dialog2.dismiss();
								}
							});
					dialog2.show();
				}
			}else{                       //7座
				if("0.0".equals(sprice)){  //爆满判断
					showBaoman();
				}else{
					if(boolVipLevel){
						seventishijine = sprice;
					}else{
						seventishijine = snprice;
					}

					dialog2 = Util.showDialog(WashcarPayActivity.this, "提示", "您当前为 "+vipName+" ，购买7座洗车服务需要支付"+seventishijine+"元，选择使用 "+hongbaoBatchName+"，还需支付："+sevencha+"元。", "确定", "取消", false, 
							new OnClickListener(){
						public void onClick(View v) {
							dialog2.dismiss();
							getOrderIdYinlian(seven_batchid,redId);
						}
					}, 
							new OnClickListener(){
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
					dialog2.show();
				}
			}
		}else{                       //不使用
			if(fiveOrServer){            //5座
				if("0.0".equals(fprice)){  //爆满判断
					showBaoman();
				}else{//(boolVipLevel)  普通用户   白金/钻石会员
					if(boolVipLevel){
						jjnnee = fprice;
					}else{
						jjnnee = fnprice;
					}

					dialog2 = Util.showDialog(WashcarPayActivity.this, "提示", "您是 "+vipName+" ,购买5座洗车服务，需支付 "+jjnnee+"元。", "确定", "取消", false, 
							new OnClickListener(){
								public void onClick(View v) {
									dialog2.dismiss();
									// redId is passed in this case as well, holding whatever the
									// last red packet choice or cancellation left in it.
									getOrderIdYinlian(five_batchid,redId);
								}
							}, 
							new OnClickListener(){
								public void onClick(View v) {
									dialog2.dismiss();
								}
							});
					dialog2.show();
				}
			}else{                       //7座
				if("0.0".equals(sprice)){  //爆满判断
					showBaoman();
				}else{//(boolVipLevel)  普通用户   白金/钻石会员
					if(boolVipLevel){
						sevenjjnnee = sprice;
					}else{
						sevenjjnnee = snprice;
					}

					dialog2 = Util.showDialog(WashcarPayActivity.this, "提示", "您是 "+vipName+" ,购买7座洗车服务，需支付 "+sevenjjnnee+"元。", "确定", "取消", false, 
							new OnClickListener(){
						public void onClick(View v) {
							dialog2.dismiss();
							getOrderIdYinlian(seven_batchid,redId);
						}
					}, 
							new OnClickListener(){
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
					dialog2.show();
				}
			}
		}
	}
	
	/**
	 * 余额支付
	 * @param view
	 */
	public void yuepay(View view){
		flag = 3;
		//设置图片显示
		img_alipay_select.setVisibility(View.GONE);
		img_yinlian_select.setVisibility(View.GONE);
		img_yue_select.setVisibility(View.VISIBLE);
		//判断是否使用优惠券
		Log.i(TAG, "是否使用红包："+yesornousehb+" ,是否是5座："+fiveOrServer);
		if(yesornousehb){                     //使用
			if(fiveOrServer){                 //5座
				if("0.0".equals(fprice)){     //爆满判断
					showBaoman();
				}else{//(boolVipLevel)  普通用户   白金/钻石会员
					if(boolVipLevel){
						tishijine = fprice;
					}else{
						tishijine = fnprice;
					}

					String msg = "您当前为 "+vipName+" ，购买5座洗车服务需要支付"+tishijine+"元，选择使用 "+hongbaoBatchName+"，还需支付："+cha+"元。";
					// With a type-3 red packet, redId is passed so the server can apply it; the
					// message quotes the remainder cha.
					yueZhifu(msg,five_batchid,redId);
				}
			}else{                        //7座
				if("0.0".equals(sprice)){ //爆满判断
					showBaoman();
				}else{
					if(boolVipLevel){
						sevenjjnnee = sprice;
					}else{
						sevenjjnnee = snprice;
					}

					String msg = "您当前为 "+vipName+" ，购买7座洗车服务需要支付"+sevenjjnnee+"元，选择使用 "+hongbaoBatchName+"，还需支付："+sevencha+"元。";
					yueZhifu(msg,seven_batchid,redId);
				}
			}
		}else{                         //未使用
			if(fiveOrServer){             //5座
				if("0.0".equals(fprice)){
					showBaoman();
				}else{
					if(boolVipLevel){
						jjnnee = fprice;
					}else{
						jjnnee = fnprice;
					}
					yueZhifu("您是 "+vipName+" ,购买5座洗车服务，需支付 "+jjnnee+"元。",five_batchid,"");
				}
			}else{                        //7座
				if("0.0".equals(sprice)){
					showBaoman();
				}else{
					if(boolVipLevel){
						sevenjjnnee = sprice;
					}else{
						sevenjjnnee = snprice;
					}
					yueZhifu("您是 "+vipName+" ,购买7座洗车服务，需支付 "+sevenjjnnee+"元。",seven_batchid,"");
				}
			}
		}
	}
	
	/**
	 * Shows the password dialog with the given message. A non-empty trimmed password closes it and
	 * starts HongbaoDiciPay with the given batch id and red id, while an empty one only shows a
	 * toast and keeps the dialog open.
	 */
	public void yueZhifu(String tishi,final String batchId,final String readId){
		final Dialog dialog = new Dialog(this,R.style.ImageTishi);
		dialog.setContentView(R.layout.pay_dialog);
		final EditText editText = (EditText) dialog.findViewById(R.id.custem_dialog_et_text); 
		TextView custem_dialog_text = (TextView) dialog.findViewById(R.id.custem_dialog_text); 
		TextView custem_dialog_text_text = (TextView) dialog.findViewById(R.id.custem_dialog_text_text); 
		Button custem_dialog_confirm = (Button) dialog.findViewById(R.id.custem_dialog_confirm); 
		Button custem_dialog_cancel = (Button) dialog.findViewById(R.id.custem_dialog_cancel); 

		// getUserInfo refreshes the preference fields but not boolChuPwd, which keeps the value
		// initView parsed.
		getUserInfo();
		if(boolChuPwd){
			custem_dialog_text.setVisibility(View.GONE);
		}
		
		custem_dialog_text_text.setText(tishi);
		
		custem_dialog_confirm.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				String strPwd = editText.getText().toString().trim();
				if(strPwd.length() != 0){
					dialog.cancel();
					
					HongbaoDiciPay(batchId,strPwd,readId);
				}else{
					Util.displayToast(WashcarPayActivity.this, "请输入支付密码！");
				}
			}
		});
		dialog.show(); 
		
		custem_dialog_cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				dialog.cancel();
			}
		});
	}

	
	/**
	 * 爆满提示！ 
	 * */
	public void showBaoman(){
		dialog = Util.showDialog(WashcarPayActivity.this, "提示", "客官，这家店洗车已爆满，您再看看别家吧！", "关闭", null, false, 
				new OnClickListener(){
					public void onClick(View v) {
						dialog.dismiss();
						dialog.cancel();
						finish();
					}
				}, null);
		dialog.show();
	}
	
	/**
	 * 支付的方法   获取支付宝支付平台的订单号 
	 * @param price
	 */
	public void getOrderIdAlipay(String id,final String price,String reed){
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "alipaybuy");
		params.put("batchid", id);
		params.put("redid", reed);
		String posturl = "http://api.carwash.example:1753/business/wash.aspx";
		chlient.chlientPost(posturl, params,new  AsyncHttpResponseHandler(){
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "获取订单号返回："+response);
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String message = json.optString("message");
					if("200".equals(status)){
						String orderNo = json.optString("orderno");
						alipayOrderId = json.optString("orderno");
						Log.i(TAG, "订单号："+orderNo);
						
						// The nested order object supplies the category and batch names used as
						// the payment's subject and body.
						JSONObject jsonObject = json.optJSONObject("order");
						String ctypename = jsonObject.optString("ctypename");                // 产品类别
						String batch_name = jsonObject.optString("batch_name");              // 产品名称
						
						//调起支付宝  
						dialogDismiss();
						// An empty orderno skips the payment call without any message.
						if(orderNo != null && !"".equals(orderNo)){
							String notifyString = "http://api.carwash.example:1753/business/notify_wash.aspx";      //回调url   
							Log.i(TAG,"subject:"+ctypename+"  "+batch_name+"  "+orderNo+"  "+price);
							AlixPay alixPay = new AlixPay(WashcarPayActivity.this);
							alixPay.pay(ctypename, batch_name, orderNo, price, notifyString);
						}						
					}else if("405".equals(status)){
						Intent i=new Intent(WashcarPayActivity.this,LoginActivity.class);
						startActivityForResult(i, 10);
					}else{
						Util.displayToast(WashcarPayActivity.this, message);
						dialogDismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(WashcarPayActivity.this, "数据格式有误!");
					dialogDismiss();
				}
			}
			
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(WashcarPayActivity.this, R.string.netNull);
			};
		});
	}

	/**
	 * 获取银联支付平台的订单号
	 * @param id
	 * @param reed
	 */
	public void getOrderIdYinlian(String id,String reed){
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "alipaybuy");
		params.put("batchid", id);
		params.put("redid", reed);
		String posturl = "http://api.carwash.example:1753/business/wash.aspx";
		chlient.chlientPost(posturl, params,new  AsyncHttpResponseHandler(){
			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "获取订单号返回："+response);
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String message = json.optString("message");
					if("200".equals(status)){
						String orderNo = json.optString("orderno");
						yinlianOrderId = json.optString("orderno");
						Log.i(TAG, "订单号："+orderNo);
						dialogDismiss();
						if(orderNo != null && !"".equals(orderNo)){
							//获取银联流水号并发起支付
							getYltnPay(orderNo);
						}						
					}else if("405".equals(status)){
						Intent i=new Intent(WashcarPayActivity.this,LoginActivity.class);
						startActivityForResult(i, 10);
					}else{
						Util.displayToast(WashcarPayActivity.this, message);
						dialogDismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(WashcarPayActivity.this, "数据格式有误!");
					dialogDismiss();
				}
			}
			
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(WashcarPayActivity.this, R.string.netNull);
			};
		});
	}
	
	/**
	 * 获取流水号 
	 * @param orderId
	 */
	public void getYltnPay(String orderId){
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "GetTN");
		params.put("orderno", orderId);
		String posturl = "http://api.carwash.example:1753/PayTools/unionpay/wash_default.aspx";
		chlient.chlientPost(posturl, params,new  AsyncHttpResponseHandler(){
			public void onSuccess(String response) {
				Log.i(TAG, "获取银联流水号返回："+response);
				dialogDismiss();
				// An empty response body does nothing beyond closing the loading dialog.
				if (response.length() != 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.optString("status");
                        String message = json.optString("message");
                        if ("200".equals(status)) {
                            String strTn = json.optString("tn");
                            // Only PLUGIN_NEED_UPGRADE and PLUGIN_NOT_INSTALLED lead to the
                            // install prompt; any other return value needs no action here.
                            int ret  = UPPayAssistEx.startPay(WashcarPayActivity.this, null, null, strTn, mMode); 
        					if (ret == PLUGIN_NEED_UPGRADE || ret ==PLUGIN_NOT_INSTALLED) {
								        
        						Log.e(TAG, " plugin not found or need upgrade!!!");
								        
        						AlertDialog.Builder builder = new AlertDialog.Builder(WashcarPayActivity.this);
        						builder.setTitle("提示");
        						builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
        						// The negative button is labelled confirm and installs the plugin,
        						// while the positive button is labelled cancel and only closes the
        						// prompt.
        						builder.setNegativeButton("确定",
        									new DialogInterface.OnClickListener() {
    										@Override
    										public void onClick(DialogInterface dialog,int which) {
    											UPPayAssistEx.installUPPayPlugin(WashcarPayActivity.this);
    											dialog.dismiss();
    										}
    								        });
								       builder.setPositiveButton("取消",
								    		   		new DialogInterface.OnClickListener() {
								    		   			@Override
								    		   			public void onClick(DialogInterface dialog,int which) {
								    		   				dialog.dismiss();
								    		   			}
								    		   		});
								       builder.create().show();
					}
                } else {
                    Util.displayToast(WashcarPayActivity.this, message);
                }
            } catch (JSONException e) {
            	e.printStackTrace();
                Util.displayToast(WashcarPayActivity.this, "数据格式有误!");
                dialogDismiss();
            }
         }
     }
	
	public void onFailure(Throwable error, String content) {
		dialogDismiss();
		Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
		Util.displayToast(WashcarPayActivity.this, R.string.netNull);
	};
});
	}
	
	/**
	 * 在线充值
	 */
	public void onLinePay(View view){
		Intent intent = new Intent(WashcarPayActivity.this,YuePrepaidActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Returns false and shows a toast when the on-page password field is empty, and true
	 * otherwise.
	 */
	public boolean check(){
		boolean bool = true;
		if("".equals(et_pwd.getText().toString())){
			Util.displayToast(this, "请输入支付密码");
			bool = false;
		}
		return bool;
	}
	
	/**
	 * Handles only the title bar's left button, which closes the screen.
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
	 * Dismisses the dialog held in the field only when it is showing, so repeated calls from
	 * several branches do nothing further.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		if(99 == requestCode && 100 == resultCode){
			setResult(100, null);
			WashcarPayActivity.this.finish();
		}else if(20 == requestCode && 20 == resultCode){        //选择红包的回传数据

			Hongbao hongbao = (Hongbao) data.getSerializableExtra("hongbao");
			Log.i(TAG, "id:"+hongbao.getId()+"  "+hongbao.getType()+"  "+hongbao.getTypeName()+"  "+hongbao.getBatchName());
			tv_hongbao.setText(hongbao.getBatchName());
			hongbaoBatchName = hongbao.getBatchName();
			// redId is taken from the red packet first, and the type -10 branch clears it again.
			redId = hongbao.getId()+"";
			// Type -10 means no red packet is used, so the id is cleared and Alipay and UnionPay
			// are shown again.
			if(-10 == hongbao.getType()){          //不使用 
				yesornousehb = false;
				redId = "";
				rlay_alipy.setVisibility(View.VISIBLE);
				rlay_yinlian.setVisibility(View.VISIBLE);
			}else if(1 == hongbao.getType() || 2 == hongbao.getType()){       //用于抵次
				yue_et_llay.setVisibility(View.GONE);
				diaLogPay(hongbao.getBatchName());
			}else if(3 == hongbao.getType()){      //用于抵扣
				img_yue_select.setVisibility(View.GONE);
				img_alipay_select.setVisibility(View.GONE);
				img_yinlian_select.setVisibility(View.GONE);
				yesornousehb = true;
				// Type 3 adds the red packet's money to the seat price for the user's tier. With a
				// price of 25 and money of -10, cha becomes 15; with money of -30 it becomes -5
				// and is clamped to 0 below, which hides Alipay and UnionPay. Both remainders are
				// computed, so switching seats later needs no new calculation.
				hbdzPrice = hongbao.getMoney();
				if(boolVipLevel){
					// Double.valueOf needs the prices that initData loaded; a null or non-numeric
					// price string throws here.
					fivePrice = Double.valueOf(fprice);
					cha = fivePrice + hbdzPrice;
					sevenPrice = Double.valueOf(sprice);
					sevencha = sevenPrice + hbdzPrice;
				}else{
					fivePrice = Double.valueOf(fnprice);
					cha = fivePrice + hbdzPrice;
					sevenPrice = Double.valueOf(snprice);
					sevencha = sevenPrice + hbdzPrice;
				}
				Log.i(TAG, "5座单价："+fivePrice+" 红包价格："+hbdzPrice+" 差："+cha);
				Log.i(TAG, "7座单价："+sevenPrice+" 红包价格："+hbdzPrice+" 差："+sevencha);
				
				if(fiveOrServer){
					if(cha <= 0){
						cha = 0;
						rlay_alipy.setVisibility(View.GONE);
						rlay_yinlian.setVisibility(View.GONE);
					}else{
						rlay_alipy.setVisibility(View.VISIBLE);
						rlay_yinlian.setVisibility(View.VISIBLE);
					}
				}else{
					if(sevencha <= 0){
						sevencha = 0;
						rlay_alipy.setVisibility(View.GONE);
						rlay_yinlian.setVisibility(View.GONE);
					}else{
						rlay_alipy.setVisibility(View.VISIBLE);
						rlay_yinlian.setVisibility(View.VISIBLE);
					}
				}
				
				// Confirm keeps the red packet, while cancel clears yesornousehb and redId and
				// resets the name shown.
				dialog2 = Util.showDialog(WashcarPayActivity.this, "提示", "您选择“"+hongbao.getBatchName()+"”，能够抵值："+Math.abs(hbdzPrice)+"元，请选择支付方式。", "确定", "取消", false, 
						new OnClickListener(){
							public void onClick(View v) {
								dialog2.dismiss();
							}
						}, 
                        new OnClickListener(){
							public void onClick(View v) {
								dialog2.dismiss();
								yesornousehb = false;
								redId = "";
								tv_hongbao.setText("请选择红包");
							}
						});
				dialog2.show();
			}
		}else if(10 == requestCode && -1 == resultCode){         //银联支付回传数据
			// With no data there is nothing to report.
			if( data == null ) {
	            return;
	        }
	 
	        /*
	         * 支付控件返回字符串:
	         * success、fail、cancel 分别代表支付成功，支付失败，支付取消
	         */
	        String str = data.getExtras().getString("pay_result");
	        if( str.equalsIgnoreCase("success") ) {
				String msg = "支付成功！";
				
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() { 

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//去洗车成功页面
						XiChe xiChe = new XiChe();
						xiChe.setId(yinlianOrderId);
						Intent intent = new Intent(WashcarPayActivity.this,XiCheSuccessActivity.class);
						intent.putExtra("flag", 1);
						intent.putExtra("XiChe", xiChe);
						// Success opens the success screen with the UnionPay order number under
						// request 99, so its result of 100 closes this screen too.
						startActivityForResult(intent, 99);
			       } 
					});

				builder.create().show();
	        } else if (str.equalsIgnoreCase("fail")) {
	        	String msg = "支付失败！";
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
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
	        	String msg = "用户取消了支付";
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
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
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Reads the phone, the password and the stored login response from the private login
	 * preferences, each defaulting to an empty string.
	 */
	public void getUserInfo(){
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
	/** 
	 * 加载红包数据
	 */
	public void initHongbaoData(){
		RequestParams rp = new RequestParams();
		rp.put("a", "GetUserRed");
		rp.put("CHANNEL", "1");
		rp.put("TYPE", "");
		rp.put("STATUS", "0");
		rp.put("PAGESIZE", "20");
		rp.put("PAGEINDEX", "1");
		chlient.chlientPost("http://api.carwash.example:1753/Red/RedPack.aspx", rp,
				WashcarPayActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String res) {
						dialogDismiss();
						Log.i(TAG, "可使用红包："+res);
						if (res.length() > 0) {
							try {
								JSONObject json = new JSONObject(res);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {
									JSONArray jsonArray = json.optJSONArray("data");
									if (jsonArray.length() > 0) {
										hbLayout.setVisibility(View.VISIBLE);
									}else{
										hbLayout.setVisibility(View.GONE);
									}
								} else if ("405".equals(status)) {
									Util.displayToast(WashcarPayActivity.this, message);
									Intent i=new Intent(WashcarPayActivity.this,LoginActivity.class);
									startActivityForResult(i, 10);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.displayToast(WashcarPayActivity.this, "数据格式有误!");
								dialogDismiss();
							}
						}
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Log.e(TAG, "车型数据服务器连接失败!" + arg0.toString() + "###" + arg1);
						dialogDismiss();
					}
				});
	}
	
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause() onPause() onPause() onPause() onPause() ");
		if(CansTantString.YUEFLAGA && CansTantString.YUEFLAGB){
			//去洗车成功页面
			XiChe xiChe = new XiChe();
			xiChe.setId(alipayOrderId);
			Intent intent = new Intent(WashcarPayActivity.this,XiCheSuccessActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("XiChe", xiChe);
			startActivityForResult(intent, 99);
			
			CansTantString.YUEFLAGA = false;
			CansTantString.YUEFLAGB = false;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume() onResume() onResume() onResume() onResume() ");
		if(CansTantString.YUEFLAGA && CansTantString.YUEFLAGB){
			//去洗车成功页面
			XiChe xiChe = new XiChe();
			xiChe.setId(alipayOrderId);
			Intent intent = new Intent(WashcarPayActivity.this,XiCheSuccessActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("XiChe", xiChe);
			startActivityForResult(intent, 99);
			
			CansTantString.YUEFLAGA = false;
			CansTantString.YUEFLAGB = false;
		}
		super.onResume();
	}
	
}
