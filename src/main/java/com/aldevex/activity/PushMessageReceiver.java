/*
 * Handles two push-service broadcasts: message or result broadcasts, whose content bytes go to
 * paraseContent, and notification clicks, which open PushDetilActivity with the notification's
 * title and content copied over. paraseContent acts only on a bind result: on success it stores
 * appid, channel_id and user_id in the login preferences; on failure it either just logs, for one
 * error code, or schedules another startWork call two seconds later.
 */
package com.aldevex.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍：接收百度推送的消息
 */
public class PushMessageReceiver extends BroadcastReceiver {
	/** TAG to Log */
	public static final String TAG = "PushMessageReceiver";
	AlertDialog.Builder builder;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			// 消息的方法类型
			String method = intent.getStringExtra("method");
			// 错误码
			int errorCode = intent.getIntExtra("error_msg", 0);
			// Decoded with the platform default charset; the content extra must be present, or
			// this constructor throws.
			String content = new String(intent.getByteArrayExtra("content"));
			// parse记录
			paraseContent(context, method, errorCode, content);

		} 
	
		else if (intent.getAction()
				.equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.d(TAG, "intent=" + intent.toUri(0));
			// 打开自定义的Activity
			Intent i = new Intent();
			// Needed because a receiver's context is not an activity, and starting an activity
			// from such a context requires a new task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context,PushDetilActivity.class);
			String title=intent.getStringExtra("notification_title");
			i.putExtra("notification_title", title);
			String content=intent.getStringExtra("notification_content");
			i.putExtra("notification_content", content);
			context.startActivity(i);
		}
	}

	/**
	 * 功能介绍：多种百度推送
	 * 
	 */
	private void paraseContent(final Context context, String method,
			int errorCode, String content) {
		Log.i(TAG, "百度推送:"+content);
		// The commit sits outside the try, so if parsing throws partway, the values read so far
		// are still written together with these starting values.
		String appid = "";
		String channelid = "";
		String userid = "";
		if ("method_bind".equals(method)) {
			// 成功
			if (errorCode == 0) {

				try {
					JSONObject jsonContent = new JSONObject(content);
					JSONObject params = jsonContent
							.getJSONObject("response_params");
					appid = params.getString("appid");
					channelid = params.getString("channel_id");
					userid = params.getString("user_id");
				} catch (JSONException e) {
					Log.e("Util.push", "Parse bind json infos error: " + e);
				}
				SharedPreferences sp = context.getSharedPreferences("login",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				Log.i(TAG, "appid:" + appid + " channel_id:" + channelid
						+ " user_id:" + userid);
				editor.putString("appid", appid);
				editor.putString("channel_id", channelid);
				editor.putString("user_id", userid);
				editor.commit();
			} else {
				String msg = "Bind Fail, Error Code: " + errorCode;
				// For this one error code only a log line is written; every other failed bind is
				// retried.
				if (errorCode == 30607) {
					Log.d("Bind Fail", "update channel token-----!");
				} else {
					// The Handler is tied to the looper of the thread running onReceive, so the
					// retried startWork runs there, reading the api_key meta value at retry time.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// 2 * 1000后重新Bind
							PushManager.startWork(context,
									0,
									Util.getMetaValue(context, "api_key"));
						}

					}, 2 * 1000);
				}
			}
		}
	}
}
