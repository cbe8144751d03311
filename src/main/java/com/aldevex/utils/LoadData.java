/*
 * Fetches data from the Driver_Get endpoint on PUBLIC_URL and caches the raw reply. getJiazhao
 * posts warntype=2 through chlient, which attaches a persistent cookie store. On success it saves
 * the response text, unparsed, under JIAZHAODATA in the DATA preferences, and a failure is only
 * logged.
 */
package com.aldevex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;

public class LoadData {
	
	private static final String TAG = LoadData.class.getSimpleName();

	/**
	 * 获取用户驾照信息
	 * @param context
	 */
	public static void getJiazhao(final Context context){
		RequestParams params = new RequestParams();
		params.put("warntype", "2");
		
		chlient.chlientPost(CansTantString.PUBLIC_URL+"/vehicle/Traffic.asmx/Driver_Get", params, context, new AsyncHttpResponseHandler(){
			public void onSuccess(String response){
				Log.i(TAG, "获取用户驾照信息："+response);
				SharedPreferences pres = context.getSharedPreferences(CansTantString.DATA, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pres.edit();
				// The body is stored without any check, so it replaces the previous value whatever
				// it contains. A failed request leaves the old cached value in place.
				editor.putString(CansTantString.JIAZHAODATA, response);
				editor.commit();
			}

			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}

		});
	}

}
