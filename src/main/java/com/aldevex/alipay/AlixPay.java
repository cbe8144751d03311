// Stand-in for the app's Alipay (支付宝) wrapper: the secure-pay service is not installed, so nothing is paid
// and CansTantString.YUEFLAGA/YUEFLAGB (the "paid" signal) stay false.
package com.aldevex.alipay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class AlixPay {
	private static final String TAG = "AlixPay";
	private Activity mActivity;

	public AlixPay(Activity activity) {
		mActivity = activity;
	}

	public void pay(String subject, String body, String outTradeNo, String totalFee, String notifyUrl) {
		Log.i(TAG, "支付宝未支付: " + outTradeNo + " " + totalFee);
		Toast.makeText(mActivity, "未安装支付宝安全支付服务，支付未完成", Toast.LENGTH_SHORT).show();
	}
}
