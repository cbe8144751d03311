// Stand-in for the UnionPay (银联) payment plugin UPPayAssistEx: the plugin is not installed, so nothing is paid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {
	public static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Log.i("UPPayAssistEx", "银联支付控件未安装, tn=" + tn);
		return PLUGIN_NOT_FOUND;
	}

	public static boolean installUPPayPlugin(Context context) {
		Log.i("UPPayAssistEx", "无法安装银联支付控件");
		return false;
	}
}
