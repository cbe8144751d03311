// Stand-in for the WeChat SDK (libammsdk) PayReq: the fields of a pay request.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData;
}
