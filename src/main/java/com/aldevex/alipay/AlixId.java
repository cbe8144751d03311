package com.aldevex.alipay;

/**
 * Request codes for pay and plugin install checks, offset from BASE_ID.
 */
public final class AlixId {
	// base id define
	static public final int BASE_ID = 0x0;
	// request for pay
	static public final int RQF_PAY = BASE_ID + 1;
	// request for install plugin check
	static public final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
