/*
 * Shows a red-packet order handed in by the launching screen and pays it through the channel that
 * the order's paytype selects. onCreate reads the "Hongbao" extra, and initView fills the title
 * bar and order details from it. payClick, a View handler not wired in this class, routes paytype
 * 1 to AlixPay, 2 to getYltnPay and 4 to ufZhifu. The last two first fetch a transaction number
 * from the server while the shared loading dialog is shown, then start UPPayAssistEx or
 * UmpayActivity. onActivityResult turns the returned results into a dialog or toast; on success
 * the activity returns result code 3 and closes, as onResume also does when
 * CansTantString.YUEFLAGA is set.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevex.alipay.AlixPay;
import com.aldevex.bean.Hongbao;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;
import com.umpay.creditcard.android.UmpayActivity;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 红包支付
 * 
 */
public class HongbaoPayActivity extends Activity{

	/** Log打印时，过滤使用 **/
	private static final String TAG = "HongbaoPayActivity";
	/** 等待框 **/
    private Dialog dialog;
    /** 上一个页面，跳转传过来的Hongbao信息 **/
	private Hongbao hongbao = null;
	/** 支付方式 **/
	private int paytype = 0;
    /** 标题 **/
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	
	private TextView tv_hb_name;// 红包名称
	private TextView tv_hb_xdsj;// 下单时间
	private TextView tv_hb_ddzt;// 订单状态
	private TextView tv_hb_zfje;// 支付金额
	private TextView tv_hb_zffs;// 支付方式
	private LinearLayout lay_all;
	
	// 银联支付模式
    private String mMode = "00"; 
    
    private TextView www;
    private TextView phone;
    
    // 银联插件启动返回值
    private static final int PLUGIN_NOT_INSTALLED = -1;    //未安装插件
    /**
     * Compared with the return value of UPPayAssistEx.startPay in getYltnPay; either this value or
     * PLUGIN_NOT_INSTALLED brings up the install prompt.
     */
    private static final int PLUGIN_NEED_UPGRADE = 2;      //插件需要升级
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hongbao_pay);
		// hongbao must be read before initView, which dereferences it at once, so callers must
		// supply a serializable Hongbao under this key.
		hongbao = (Hongbao)getIntent().getSerializableExtra("Hongbao");
		initView();
	}
	
	/**
     * 加载视图上的控件
     */
    protected void initView() {
    	// 加载 标题栏
        top_panel = findViewById(R.id.hongbao_pay_panel_top);
        //左边按钮
        left_button = (Button)top_panel.findViewById(R.id.btn_top_left);
        // The back button keeps its background but shows no text; its clicks go to clickListener.
        left_button.setText("");
        left_button.setOnClickListener(clickListener);
        //右边按钮
        right_button = (Button)top_panel.findViewById(R.id.btn_top_right);
        right_button.setVisibility(View.GONE);
        //标题
        top_title = (TextView)top_panel.findViewById(R.id.tv_top_center);
        top_title.setText("红包支付");
        
        tv_hb_name = (TextView)findViewById(R.id.hongbao_pay_tv_hb_name);
        tv_hb_xdsj = (TextView)findViewById(R.id.hongbao_pay_tv_hb_xdsj);
        tv_hb_ddzt = (TextView)findViewById(R.id.hongbao_pay_tv_hb_ddzt);
        tv_hb_zfje = (TextView)findViewById(R.id.hongbao_pay_tv_hb_zfje);
        tv_hb_zffs = (TextView)findViewById(R.id.hongbao_pay_tv_zffs);
        lay_all = (LinearLayout)findViewById(R.id.hongbao_pay_llay_all);
        // 加载 数据
        tv_hb_name.setText("红包名称：" +hongbao.getTypeName());
        tv_hb_xdsj.setText("下单时间：" +hongbao.getOrderdate());
        tv_hb_ddzt.setText(hongbao.getOrderstatusname());
        // The amount is shown with two decimals in the device locale, so 12.5 becomes ¥12.50.
        // payClick formats the amount separately with Locale.US.
        tv_hb_zfje.setText("¥" +String.format("%.2f", hongbao.getOrdermoney()));
        // paytype is kept in a field so payClick can route by it later. Values other than 1, 2 and
        // 4 leave the payment-method label unset, and payClick then does nothing.
        paytype = hongbao.getPaytype();//1 支付宝  2 银联  4 U付
        if (1 == paytype) {
        	tv_hb_zffs.setText("支付宝支付");
		} else if (2 == paytype) {
			tv_hb_zffs.setText("银联支付");
		} else if (4 == paytype) {
			tv_hb_zffs.setText("U付支付");
		}
    }
    
    /**
     * 标题点击
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
    	
		@Override
		public void onClick(View v) {
			switch(v.getId()){
		    // The back button closes the screen without setting a result.
		    case R.id.btn_top_left:
			    finish();
			    break;
		    default:
		        break;
			}
		}
	};
    
	/**
	 * 支付
	 * @param view
	 */
	public void payClick(View view) {
		if (1 == paytype) {
			String orderNo =  hongbao.getOrderno();   // 订单id 
			String ctypename = hongbao.getBatchName();
			String batch_name = hongbao.getTypeName();
			double price = hongbao.getOrdermoney();// 订单价格
			// Locale.US forces a dot as the decimal separator in the payment request, so 12.5 is
			// always sent as "12.50" whatever the device locale.
			String str_price = String.format(Locale.US, "%.2f", price);

				// start the pay.
				if (orderNo != null && !"".equals(orderNo)) {

					Log.i(TAG, "subject:" + ctypename + "  " + batch_name + "  " + orderNo + "  " + str_price + "  " + "http://api.example/PayTools/Alipay/red_alipay_notify_url.aspx");
					// AlixPay receives the batch name, type name, order number, price string and
					// notify address, in that order. A null or empty order number skips payment
					// silently.
					AlixPay aliPay = new AlixPay(this);
					aliPay.pay(ctypename, batch_name, orderNo, str_price, "http://api.example/PayTools/Alipay/red_alipay_notify_url.aspx");
				}

			} else if(2 == paytype){
				this.getYltnPay(hongbao.getOrderno());
			} else if(4 == paytype){
                this.ufZhifu(hongbao.getOrderno());
            }
	}
	
	/**
	 * Posts action GetTN with the order number. On a "200" reply it hands the returned tn and
	 * mMode to UPPayAssistEx.startPay; any other status shows the server's message as a toast. The
	 * loading dialog created here is closed by dialogDismiss at the start of either callback.
	 */
	public void getYltnPay(String orderId) {// 银联，
        dialog = Util.createLoadingDialog(this, "请稍候。。。");
        dialog.show();

        RequestParams params = new RequestParams();

        params.put("a", "GetTN");
        params.put("orderno", orderId);

        chlient.chlientPost("https://api.example/PayTools/unionpay/red_unionpay_default.aspx", params, this, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "获取银联流水号返回：" + response);
                dialogDismiss();
                if (response.length() != 0) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.optString("status");
                        String messag = object.optString("message");
                        if ("200".equals(status)) {
                            String strTn = object.optString("tn");
                            /*************************************************
                             * 步骤2：通过银联工具类启动支付插件
                             ************************************************/
                            int ret = UPPayAssistEx.startPay(HongbaoPayActivity.this, null, null, strTn, mMode);
                            // Only these two return codes are acted on, by asking the user whether
                            // to install the plugin; other return values are not handled here.
                            if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
                                // 需要重新安装控件
                                Log.e(TAG, " plugin not found or need upgrade!!!");

                                AlertDialog.Builder builder = new AlertDialog.Builder(HongbaoPayActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

                                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The button labelled 确定 starts the plugin install through
                                        // UPPayAssistEx, while the one labelled 取消 only closes the
                                        // prompt.
                                        UPPayAssistEx.installUPPayPlugin(HongbaoPayActivity.this);
                                        dialog.dismiss();
                                    }
                                });

                                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        } else {
                            Util.displayToast(HongbaoPayActivity.this, messag);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.displayToast(HongbaoPayActivity.this, "数据格式有误!");
                        dialogDismiss(); // 取消等待框
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialogDismiss(); // 取消等待框
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(HongbaoPayActivity.this, R.string.netNull);
            }
        });

    }
	
	/**
	 * U付支付
	 * @param orderId  订单ID
	 */
	public void ufZhifu(String orderId) {
        // Sends the same request as getYltnPay but to the Umpay endpoint. A "200" reply passes its
        // tn to startSdkToPay with pay type 9 instead of calling a plugin.
        dialog = Util.createLoadingDialog(this, "请稍候。。。");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("a", "GetTN");
        params.put("orderno", orderId);
        chlient.chlientPost("https://api.example/PayTools/Umpay/red_umpay_default.aspx", params, this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "获取U付流水号返回：" + response);
                dialogDismiss();
                if (response.length() != 0) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.optString("status");
                        String messag = object.optString("message");
                        if ("200".equals(status)) {
                            String strTn = object.optString("tn");
                            startSdkToPay(strTn, 9);// 启动U付SDK
                            
                        } else {
                            Util.displayToast(HongbaoPayActivity.this, messag);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.displayToast(HongbaoPayActivity.this, "数据格式有误!");
                        dialogDismiss(); // 取消等待框
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialogDismiss(); // 取消等待框
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                Util.displayToast(HongbaoPayActivity.this, R.string.netNull);
            }
        });

    }
	
	/**
	 * 启动信用卡支付（U付）
	 * @param tradNo  交易流水号
	 * @param payType  支付模式
	 */
	private void startSdkToPay(String tradNo, int payType) {
        Intent intent = new Intent();
        intent.putExtra("tradeNo", tradNo);
        intent.putExtra("payType", payType); 
        intent.setClass(this, UmpayActivity.class);
        // The result comes back to onActivityResult under request code 888. There, result code
        // 88888 shows the umpResultMessage extra, and any other code shows a failure toast.
        startActivityForResult(intent, 888);
    }
	
	
	/**
     * 取消等待框
     */
    public void dialogDismiss() {
        // Shared by getYltnPay and ufZhifu, each of which replaces the dialog field before its
        // request. The guard makes repeated calls harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
        /** * 处理银联手机支付控件返回的支付结果 */
        if (10 == requestCode && RESULT_OK == resultCode) {
			// This branch handles request code 10 with RESULT_OK only. A null intent returns
			// before the superclass call. Otherwise pay_result is matched case-insensitively
			// against success, fail and cancel, and any other value shows nothing.
			if (data == null) {
				return;
			}
			String str = data.getExtras().getString("pay_result"); // success fail
			if (str.equalsIgnoreCase("success")) {
				String msg = "支付成功！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only success returns result code 3 to the caller and closes the screen;
						// fail and cancel just show the notice and leave the order page open for
						// another attempt.
						setResult(3);
						finish();
					}
				});
				builder.create().show();
			} else if (str.equalsIgnoreCase("fail")) {
				String msg = "支付失败！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
        /** * 处理U付手机支付控件返回的支付结果 */
        else if (888 == requestCode && resultCode == 88888) {
            // Result code 88888 for request 888 carries a message for the user in the
            // umpResultMessage extra, shown as a long toast.
            String message = data.getStringExtra("umpResultMessage");
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }else if (888 == requestCode && resultCode != 88888) {
            // Any other result code for request 888 is reported as a payment failure.
            Toast.makeText(this, "支付失败" , Toast.LENGTH_LONG).show();
        } else {
            /*************************************************
             * 步骤3：处理银联手机支付控件返回的支付结果
             ************************************************/
            if (data == null) {
                // Every other case lands here, including request code 10 without RESULT_OK. With
                // no intent it returns before the superclass call.
                return;
            }
            String msg = "";
            // The null check stops equalsIgnoreCase from running on a missing extra. The outcomes
            // mirror the request-code-10 branch: success returns 3 and finishes, while fail and
            // cancel only notify.
            if (null != data.getExtras().getString("pay_result")) {
                String str = data.getExtras().getString("pay_result");   // success fail
                Log.i(TAG, "str:" + str);
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("支付结果通知");
					builder.setMessage(msg);
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setResult(3);
							finish();
						}
					});
					builder.create().show();
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("支付结果通知");
					builder.setMessage(msg);
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("支付结果通知");
					builder.setMessage(msg);
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
            }
        }
        // Reached on every path except the two early returns for a null intent.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onResume() {
        Log.i(TAG, "onResume() onResume() onResume() onResume() onResume() ");
        // YUEFLAGA is a static flag shared through CansTantString. It is cleared before finishing
        // so the success toast fires only once, and the screen then returns result code 3, as a
        // successful plugin payment does.
        if (CansTantString.YUEFLAGA) {
            CansTantString.YUEFLAGA = false;
            Util.displayToast(this, "支付成功！");
            setResult(3);
            finish();
        }
        super.onResume();
    }

}
