// Stand-in for Tencent XG push (信鸽) XGPushConfig: a fixed device token.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static String getToken(Context context) {
		return "0000000000000000000000000000000000000000";
	}
}
