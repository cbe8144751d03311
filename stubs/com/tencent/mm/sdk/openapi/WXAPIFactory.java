// Stand-in for the WeChat SDK (libammsdk) WXAPIFactory: a WeChat that supports pay but never pays (no reply ever comes back).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public int getWXAppSupportAPI() {
				return 570425345;
			}

			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(PayReq req) {
				Log.i("WXAPI", "微信未支付, prepayId=" + req.prepayId);
				return false;
			}
		};
	}
}
