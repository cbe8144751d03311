// Stand-in for Tencent XG push (信鸽) XGPushManager: registers nothing; an activity started from a
// notification carries the notification's custom content (JSON) in the intent extra "customContent".
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		callback.onSuccess(XGPushConfig.getToken(context), 0);
	}

	public static void unregisterPush(Context context) {
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String content = activity.getIntent().getStringExtra("customContent");
		return content == null ? null : new XGPushClickedResult(content);
	}
}
