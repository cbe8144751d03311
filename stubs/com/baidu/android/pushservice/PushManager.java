// Stand-in for Baidu push (百度云推送) PushManager: binds nothing; the app's receiver only gets what a test broadcasts.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
