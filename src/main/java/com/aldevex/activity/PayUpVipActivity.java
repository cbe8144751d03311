/*
 * Lets a signed-in user pay to upgrade or renew a membership, by card, by a server order handed to
 * AlixPay, by the UnionPay plugin, or by SMS. onCreate loads the stored login values, then
 * initData fetches the membership tiers and, once they arrive, initView binds the views and fills
 * the tier and channel spinners. The tier spinner sets price and payId, and the channel spinner
 * switches the visible payment layout and sets zsflag; the click handlers read these fields. Card
 * and order requests carry an AES-encrypted JSON string in "j", and plugin and login results come
 * back through onActivityResult.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevex.alipay.AlixPay;
import com.aldevex.bean.IdAndText;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AES;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.Util;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成为VIP
 */

public class PayUpVipActivity extends Activity {
	/********************************* 全局变量 *******************************************************/
	private static final String TAG = "PayUpVipActivity";

	/********************************* 页面控件、全局变量 *******************************************************/
	private View top_panel;// 头部控件layout
	private Button left_button;// 头部左侧按钮
	private Button right_button;// 头部又侧按钮
	private TextView top_title;// 头部标题

	// 支付方式布局
	private RelativeLayout carPay;
	private RelativeLayout zhifubaoPay;
	private RelativeLayout msgPay;
	private EditText cardNum, cardPwd;
	private TextView pay_mobile, pay_phone;

	/**
	 * Membership tier picker; its items are the IdAndText objects built in initData.
	 */
	private Spinner spinner;
	/**
	 * Payment channel picker; positions 0 to 3 select the layouts handled in initView's listener.
	 */
	private Spinner vip_pay_type;
	/**
	 * Filled only by a successful initData response and shared with lxAdapter.
	 */
	List<IdAndText> list;// 会员类型data
	private ArrayAdapter<IdAndText> lxAdapter = null;
	/**
	 * One loading dialog shared by all requests; each request replaces it, so dialogDismiss only
	 * closes the latest one.
	 */
	private Dialog dialog = null;
	boolean flag = false;
	private String mobilee;
	private String pwddd;
	private String loginsuccessinfo;
	/**
	 * Set only by the tier spinner; stays null until a tier is selected.
	 */
	private String payId;// 选择充值的id，用来传给服务器
	/**
	 * Whole-yuan amount with ".00" appended, such as "365.00"; empty until a tier is selected.
	 */
	private String price = "";
	/**
	 * Set by channel positions 1 (true) and 2 (false); alpay uses it to choose the order path or
	 * the UnionPay path.
	 */
	boolean zsflag = true;
	boolean c = false;
	
	/*******************************************************************************/
	// 银联控件运行环境，“00”为正式环境。
	private final  static int PLUGIN_NOT_INSTALLED = -1;    //插件没安装
    private final  static int PLUGIN_NEED_UPGRADE = 2;    //插件需要升级
	private String mMode = "00"; 

	/********************************** 页面事件 *****************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置成隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_upvip);
		// Loads mobilee, which initView later writes into the two phone text views.
		this.getUserInfo();

		top_panel = findViewById(R.id.pay_upvip_panel_top);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("支付升级/续费");
		// The header title is the only content set here; the other views are bound once the tier
		// list has arrived.
		initData();
	}

	private void initData() {
		// Both onSuccess and onFailure dismiss this dialog, so it never outlives the request.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getvip");
		chlient.chlientPost("http://api.service.example/user/viporder.aspx", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "获取会员等级返回：" + content);
						try {

							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");

							// Any status other than "200" shows the server message and closes the
							// activity, so the page never stays open without tiers.
							if ("200".equals(status)) {
								list = new ArrayList<IdAndText>();
								// 服务器返回的数据
								JSONArray vipArray = json.optJSONArray("data");
								for (int i = 0; i < vipArray.length(); i++) {
									IdAndText idAndText = new IdAndText();
									JSONObject item = vipArray.getJSONObject(i);
									// The price must contain a dot, or indexOf returns -1 and
									// substring throws. For "365.00" the label becomes name + "
									// 365元/年".
									String price = item.optString("price");
									idAndText.setId(item.optString("id"));// 设置会员id
									idAndText
											.setText(item.optString("name")
													+ "  "
													+ price.substring(0, price
															.indexOf("."))
													+ "元/年");// 会员名，金钱
									// Drops the fraction and appends ".00", so "365.50" gives a
									// typeId of "365.00"; this string later becomes the amount
									// sent to the server.
									idAndText
											.setTypeId(price.substring(0, price
													.indexOf("."))
													+ ".00");// 会员类型对应的费用
									Log.i(TAG, "会员等级： id:"
											+ item.optString("id")
											+ " config_name:"
											+ item.optString("name") + " typeno:"
											+ price);
									list.add(idAndText);
									// initView runs once per item, and each run sets a fresh
									// adapter over the shared list, so the adapter from the last
									// run shows every tier.
									initView();
								}
								dialogDismiss();
							} else {
								Util.displayToast(PayUpVipActivity.this,
										message);
								dialogDismiss();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(PayUpVipActivity.this, "数据格式有误!");
							dialogDismiss();
							finish();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						Util.displayToast(PayUpVipActivity.this, R.string.netNull);
						finish();
					}
				});
	}

	/**
	 * 初始化界面控件
	 */
	protected void initView() {
		// The adapter built here needs list to be filled, so this method must run after initData's
		// response has been parsed.
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		carPay = (RelativeLayout) findViewById(R.id.pay_upvip_card);
		zhifubaoPay = (RelativeLayout) findViewById(R.id.pay_upvip_zhifubao);
		msgPay = (RelativeLayout) findViewById(R.id.pay_upvip_msg);
		cardNum = (EditText) findViewById(R.id.pay_upvip_cardnum);
		cardPwd = (EditText) findViewById(R.id.pay_upvip_cardpwd);
		pay_mobile = (TextView) findViewById(R.id.pay_upvip_mobile);
		pay_phone = (TextView) findViewById(R.id.pay_info_phone);

		spinner = (Spinner) findViewById(R.id.pay_vip_sp_leixing);
		vip_pay_type = (Spinner) findViewById(R.id.pay_vip_sp_payType);
		pay_mobile.setText(mobilee);
		pay_phone.setText(mobilee);
		lxAdapter = new ArrayAdapter<IdAndText>(PayUpVipActivity.this,
				android.R.layout.simple_spinner_item, list);
		lxAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(lxAdapter);

		// 会员类型选择事件
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the selected item, not the position, and copies its typeId and id into
				// price and payId for alpay and yltnPay.
				String typeId = ((IdAndText) spinner.getSelectedItem()).getTypeId();
				String id2 = ((IdAndText) spinner.getSelectedItem()).getId();
				Log.i(TAG, typeId + "   " + id2);
				// 记录选择类型的价格
				price = typeId;
				payId = id2;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// 支付渠道的选择事件
		vip_pay_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				Log.i(TAG, "第：" + position);
				// Position 0 shows the card layout and position 3 the SMS layout, and neither
				// touches zsflag. Positions 1 and 2 show the same layout and differ only in
				// zsflag.
				if (position == 0) {
					carPay.setVisibility(View.VISIBLE);
					zhifubaoPay.setVisibility(View.GONE);
					msgPay.setVisibility(View.GONE);
				} else if (1 == position) {
					carPay.setVisibility(View.GONE);
					zhifubaoPay.setVisibility(View.VISIBLE);
					msgPay.setVisibility(View.GONE);
					zsflag = true;

				} else if (2 == position) {
					carPay.setVisibility(View.GONE);
					zhifubaoPay.setVisibility(View.VISIBLE);
					msgPay.setVisibility(View.GONE);
					zsflag = false;
				} else if (3 == position) {
					carPay.setVisibility(View.GONE);
					zhifubaoPay.setVisibility(View.GONE);
					msgPay.setVisibility(View.VISIBLE);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Only the header's left button is handled; clicks from any other id fall through and do
	 * nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) { // 返回按钮关闭页面
			case R.id.btn_top_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 判断卡号输入不为空
	 * 
	 * @return
	 */
	public boolean checkNull() {
		// Checks the number first and then the password, showing one toast for the first empty
		// field. It returns true only when both trimmed fields are non-empty.
		boolean flag = false;
		if (cardNum.getText().toString().trim().equals("")) {
			Util.displayToast(PayUpVipActivity.this, "请输入卡号");
		} else if (cardPwd.getText().toString().trim().equals("")) {
			Util.displayToast(PayUpVipActivity.this, "请输入密码");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 点击事件，发短信
	 * 
	 * @param v
	 */
	public void msgPay(View v) {

		// Re-reads the stored phone; substring(0, 3) throws if it has fewer than three characters,
		// such as the empty default.
		this.getUserInfo();
		String hd = mobilee.substring(0, 3);
		// Both prefix groups lead to zengZhi; any other three-digit prefix only shows the toast,
		// and no SMS or request is made.
		if ("130".equals(hd) || "131".equals(hd) || "132".equals(hd)
				|| "155".equals(hd) || "156".equals(hd) || "185".equals(hd)
				|| "186".equals(hd) || "145".equals(hd)) {
			Log.i(TAG, "联通");
			zengZhi();

		} else if ("133".equals(hd) || "153".equals(hd) || "180".equals(hd)
				|| "181".equals(hd) || "189".equals(hd)) {
			Log.i(TAG, "移动");
			zengZhi();
		} else {
			Util.displayToast(PayUpVipActivity.this, "您是移动用户，不支持短信定制。");
		}

	}

	/**
	 * 发送短信，并通知服务器开通试用会员
	 */
	public void zengZhi() {
		// Opens the SMS composer with a prefilled body and then posts the trial request at once,
		// without waiting for the message to be sent.
		Uri uri = Uri.parse("smsto:10600000");
		Intent intent2 = new Intent(Intent.ACTION_SENDTO, uri);
		intent2.putExtra("sms_body", "88");
		startActivity(intent2);

		RequestParams params = new RequestParams();
		params.put("a", "trial");
		params.put("username", "API_USERNAME");
		params.put("password", "API_PASSWORD");
		params.put("phone", mobilee);
		chlient.chlientPost("http://api.service.example/center/smsvip.aspx", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						dialogDismiss();
						Log.i(TAG, "短信支付vip：" + content);
						try {

							JSONObject json = new JSONObject(content);
							String status = json.optString("status");

							// On "200" the stored login is checked again, presumably to refresh
							// membership state; other statuses and parse errors are only logged.
							if ("200".equals(status)) {
								AutoLogin.checkLogin(PayUpVipActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
					}
				});
	}

	/**
	 * 点击事件，会员卡支付
	 * 
	 * @param v
	 */
	public void cardPay(View v) {

		// Does nothing unless both card fields are filled; checkNull has already shown the reason.
		if (this.checkNull()) {
			this.getUserInfo();
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			String card_num = cardNum.getText().toString().trim();
			String card_pwd = cardPwd.getText().toString().trim();
			RequestParams params = new RequestParams();
			params.put("a", "cart");
			params.put("c", "CP_ID");
			UUID.randomUUID().toString();
			// The card number and password are placed in plain JSON, which is then AES-encrypted
			// before it is sent.
			String j = "{\"cpkey\":\"" + "CP_KEY" + "\",\"cartno\":\""
					+ card_num + "\",\"cartpassword\":\"" + card_pwd + "\"}";

			try {
				// Replaces '+' with "[a]" and then '/' with "[/]" in the encrypted text, so
				// "ab+c/d" becomes "ab[a]c[/]d"; the server must reverse the same mapping.
				String jj = AES.Encrypt(j, "AES_KEY_16_BYTES").replace("+",
						"[a]");
				jj = jj.replace("/", "[/]");

				params.put("j", jj);
				chlient.chlientPost("http://api.service.example/user/viporder.aspx", params, this,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								dialogDismiss();
								Log.i(TAG, "会员卡支付返回：" + content);
								try {

									JSONObject json = new JSONObject(content);
									String status = json.optString("status");
									String message = json.optString("message");
									json.optString("purse");

									if ("200".equals(status)) {
										Util.displayToast(
												PayUpVipActivity.this, message);
										// True when either the stored phone or the password is
										// non-empty, which triggers a login check to refresh the
										// account.
										if (!"".equals(mobilee)
												|| !"".equals(pwddd)) {
											AutoLogin
													.checkLogin(PayUpVipActivity.this);
										}
										Intent intent = new Intent();// 创建Intent对象
										// Result code 10 tells the caller the payment succeeded,
										// the same code the UnionPay success dialog sets.
										setResult(10, intent);
										finish();
										dialogDismiss();
									} else {
										Util.displayToast(
												PayUpVipActivity.this, message);
										dialogDismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(PayUpVipActivity.this,
											"数据格式有误!");
									dialogDismiss();
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
										+ content);
								Util.displayToast(PayUpVipActivity.this,
										R.string.netNull);
								dialogDismiss();
							}
						});
			} catch (Exception e) {
				Log.i(TAG, "AES加密组件报错！");
				e.printStackTrace();
				dialogDismiss();
			}

		}

	}

	/**
	 * 点击事件，支付宝支付
	 * 
	 * @param view
	 */
	public void alpay(View view) {

		// zsflag keeps its default true until the channel spinner sets it, so this order path is
		// taken unless position 2 was chosen.
		if (zsflag) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("a", "submit");
			params.put("c", "CP_ID");
			UUID.randomUUID().toString();
			// quantity is fixed at 1, and amount is the selected tier's price, such as "365.00".
			String j = "{\"cpkey\":\"" + "CP_KEY" + "\",\"vipclassid\":\""
					+ payId + "\",\"quantity\":\"" + 1 + "\",\"amount\":\""
					+ price + "\"}";

			try {
				String jj = AES.Encrypt(j, "AES_KEY_16_BYTES").replace("+",
						"[a]");
				jj = jj.replace("/", "[/]");

				params.put("j", jj);
				chlient.chlientPost("http://api.service.example/user/viporder.aspx", params, this,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								dialogDismiss();
								Log.i(TAG, "获取订单号返回：" + content);
								try {

									JSONObject json = new JSONObject(content);
									String status = json.optString("status");
									String message = json.optString("message");

									if ("200".equals(status)) {
										String orderNo = json
												.optString("orderno");
										Log.i(TAG, "订单号：" + orderNo);
										dialogDismiss();

										String subject = "车主宝贝会员费";
										String body = "车主宝贝会员服务一年";
										// AlixPay is started only for a non-empty order number;
										// otherwise nothing more happens after the dialog closes.
										if (orderNo != null && !"".equals(orderNo)) {
											AlixPay pay = new AlixPay(
													PayUpVipActivity.this);
											pay.pay(subject, body, orderNo,
													price,
													"http://api.service.example/user/notify.aspx");
										}
									} else {
										Util.displayToast(
												PayUpVipActivity.this, message);
										dialogDismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(PayUpVipActivity.this,
											"数据格式有误!");
									dialogDismiss();
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
										+ content);
								Util.displayToast(PayUpVipActivity.this,
										R.string.netNull);
								dialogDismiss();
							}
						});
			} catch (Exception e) {
				Log.i(TAG, "AES加密组件报错！");
				e.printStackTrace();
				dialogDismiss();
			}
		} else {
			getYltnPay();
		}

	}

	/**
	 * Only delegates to yltnPay.
	 */
	public void getYltnPay() {
		yltnPay();
	}

	/**
	 * Requests a UnionPay transaction number ("tn") for the selected tier and starts the plugin
	 * with it. It is also called again from onActivityResult after a successful login.
	 */
	public void yltnPay() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "GetTNVipOrder");
		params.put("c", "CP_ID");
		UUID.randomUUID().toString();
		String j = "{\"cpkey\":\"" + "CP_KEY" + "\",\"vipclassid\":\""
				+ payId + "\",\"quantity\":\"" + 1 + "\",\"amount\":\"" + price
				+ "\"}";

		try {
			String jj = AES.Encrypt(j, "AES_KEY_16_BYTES").replace("+", "[a]");
			jj = jj.replace("/", "[/]");

			params.put("j", jj);
			chlient.chlientPost("http://api.service.example/PayTools/unionpay/vip_default.aspx", params, this,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							Log.i(TAG, "获取银联流水号返回：" + content);
							dialogDismiss();
							// An empty response body is ignored without any message; the dialog
							// has already been dismissed above.
							if (content.length() != 0) {
								try {

									JSONObject json = new JSONObject(content);
									String status = json.optString("status");
									String message = json.optString("message");

									if ("200".equals(status)) {
										String strTn = json.optString("tn");

										// Starts the plugin with the tn and mMode;
										// onActivityResult treats request code 10 with RESULT_OK
										// as the plugin's reply.
										int ret = UPPayAssistEx.startPay(
												PayUpVipActivity.this, null,
												null, strTn, mMode);
										if (ret == PLUGIN_NEED_UPGRADE
												|| ret == PLUGIN_NOT_INSTALLED) {
											Log.e(TAG,
													" plugin not found or need upgrade!!!");

											// 插件安装
											AlertDialog.Builder builder = new AlertDialog.Builder(
													PayUpVipActivity.this);
											builder.setTitle("提示");
											builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
											// The negative button, labelled "确定", installs the
											// plugin, while the positive button, labelled "取消",
											// only closes the dialog.
											builder.setNegativeButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															UPPayAssistEx
																	.installUPPayPlugin(PayUpVipActivity.this);
															dialog.dismiss();

														}
													});

											builder.setPositiveButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();

														}
													});
											builder.create().show();
										}
										Log.e(TAG, "" + ret);
									} else if ("405".equals(status)) {
										Util.displayToast(
												PayUpVipActivity.this, message);
										Intent intent2 = new Intent(
												PayUpVipActivity.this,
												LoginActivity.class);
										startActivityForResult(intent2, 100);
									} else {
										Util.displayToast(
												PayUpVipActivity.this, message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(PayUpVipActivity.this,
											"数据格式有误!");
									dialogDismiss();
								}
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
									+ content);
							Util.displayToast(PayUpVipActivity.this,
									R.string.netNull);

						}
					});
		} catch (Exception e) {
			Log.i(TAG, "AES加密组件报错！");
			e.printStackTrace();
			dialogDismiss();
		}
	}

	/**
	 * 接收银联支付控件及登录页面的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles two cases only: code 10 with resultCode -1 (RESULT_OK) for the plugin, and code
		// 100 with 1 for login. Any other pair falls straight through to super.
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);

		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		if (requestCode == 10 && -1 == resultCode) {
			// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			if (data == null) {
				return;
			}
			// The string is compared ignoring case. "success" closes the activity with result 10
			// after OK is tapped, "fail" and "cancel" only show a message, and any other value
			// shows nothing.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				String msg = "支付成功！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								setResult(10);
								PayUpVipActivity.this.finish();
							}
						});
				builder.create().show();
			} else if (str.equalsIgnoreCase("fail")) {
				String msg = "支付失败！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else if (str.equalsIgnoreCase("cancel")) {
				String msg = "用户取消了支付";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			
		}else if (requestCode == 100 && 1 == resultCode) {
			// Retries the transaction-number request once login has returned result code 1,
			// reusing the price and payId chosen earlier.
			yltnPay();
		}
		// Called for every request code, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and returns true, so the event is consumed here and
		// not passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void dialogDismiss() {
		// The guard makes repeated calls harmless, which matters because several handlers call
		// this more than once for the same request.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void getUserInfo() {
		// Reads the "login" preferences; any missing key becomes "", so later code sees empty
		// strings rather than null.
		SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");

	}

}
