/*
 * Logs a user in silently from stored credentials. checkLogin reads the saved phone and password
 * and calls login only when both are present. login builds a JSON payload, encrypts it with AES
 * and posts it through chlient. On a "200" status it writes the response, the credentials and the
 * userid back to the same preferences, registers the userid for push, and sets
 * CansTantString.LOGINFLAG. Every failure is only logged.
 */
package com.aldevex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AutoLogin {
	
	static final String TAG = AutoLogin.class.getSimpleName();

	/**
	 * 自动登录
	 * @param context
	 * @param mobile
	 * @param pwd
	 */
	public static void login(final Context context,final String mobile,final String pwd,String umSystem,
			String BPushUserId,String BPushChannelId){
		RequestParams params = new RequestParams();
		params.put("a", "userlogin");
		params.put("c", CansTantString.C);
		params.put("umSystem", umSystem);
		// The device's current push token is sent with the login request.
		String str_token = XGPushConfig.getToken(context);
		Log.i(TAG, "str_token:"+str_token);
		params.put("pushToken", str_token);
		params.put("checkshop", "false");
		
		String guid = UUID.randomUUID().toString();
		// JSONObject.quote escapes the phone and password, so quotes or backslashes in them cannot
		// break the JSON. Each call adds a new random guid and the current date.
		String userJson = "{\"cpkey\":\""+CansTantString.CPKEY+"\",\"phone\":"+JSONObject.quote(mobile)+",\"password\":"+JSONObject.quote(pwd)+",\"guid\":\""+guid+"\",\"userdate\":\""+Util.GetNowDate()+"\"}";
		
		try {
			String re = AES.Encrypt(userJson, CansTantString.AES_PWD).replace("+", "[a]").replace("/", "[/]");
			// The encrypted text, with '+' and '/' replaced by "[a]" and "[/]", is sent as
			// parameter j.
			params.put("j", re);
			
			chlient.chlientPost(CansTantString.PUBLIC_URL + CansTantString.USERLOGIN, params, context, new AsyncHttpResponseHandler(){
				public void onSuccess(String response){
					try {
						JSONObject jobj = new JSONObject(response);
						String status = jobj.optString("status");
						// optString turns a numeric status into its string form, so both "200" and
						// 200 in the JSON match here.
						if("200".equals(status)){
							Log.i(TAG, "auto login success!");
							SharedPreferences pres = context.getSharedPreferences(CansTantString.LOGIN, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = pres.edit();
							editor.putString(CansTantString.LOGINSUCCESSINFO, response);
							editor.putString(CansTantString.PHONE, mobile);
							editor.putString(CansTantString.PWD, pwd);
							JSONObject data = jobj.optJSONObject("data");
							// optInt gives 0 when userid is missing or not numeric, and that 0 is
							// then registered and stored.
							final int userid = data.optInt("userid");
							Log.i(TAG, "userid:"+userid);
							// The push account is the userid as a string. The result of this
							// callback is only logged and does not change the saved login.
							XGPushManager.registerPush(context, ""+userid, new XGIOperateCallback() {
								@Override
								public void onSuccess(Object data, int flag) {
									Log.i(TAG, "注册成功，设备token为：" + data);
								}
								
								@Override
								public void onFail(Object data, int errCode, String msg) {
									Log.i(TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
								}
								
							});
							editor.putString("userid", String.valueOf(userid));
							// commit writes synchronously, so LOGINFLAG becomes true only after
							// the credentials and userid are stored.
							editor.commit();
							CansTantString.LOGINFLAG = true;
						}else{
							Log.i(TAG, "auto login failure!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				}

			});
		} catch (Exception e) {
			// This catch covers encryption and building the request, so if AES.Encrypt throws, no
			// request is sent.
			Log.i(TAG, "AES加密组件报错！");
		}	
	}
	
	/**
	 * 检测登录
	 * @param context
	 */
	public static void checkLogin(Context context){
		SharedPreferences pres = context.getSharedPreferences(CansTantString.LOGIN, Context.MODE_PRIVATE);
		String mobile = pres.getString(CansTantString.PHONE, "");
		String pwd = pres.getString(CansTantString.PWD, "");
		SharedPreferences sp = context.getSharedPreferences(CansTantString.LOGIN, Context.MODE_PRIVATE);
		String channelId = sp.getString(CansTantString.CHANNEL_ID, "");
		// CHANNEL_ID and USER_ID are read from the same LOGIN file and passed as the last two
		// login arguments.
		String clientId = sp.getString(CansTantString.USER_ID, "");
		// Missing keys read as "", so both values must be stored and non-empty; otherwise no
		// request is made.
		if(!"".equals(mobile) && !"".equals(pwd)){
			AutoLogin.login(context, mobile, pwd, "Android", clientId, channelId);
		}
	}

}
