/*
 * Splash screen that starts push registration, creates the database, clears stored cookies and
 * auto-logs in when a phone number and password are saved. It then branches on whether the stored
 * version name equals the installed one. If they are equal, it asks the server for the latest
 * version and either offers a download or moves on to the main tabs. If they differ, it refreshes
 * the city table in the background and opens the what's-new screen after two seconds. An update is
 * downloaded on a worker thread, which reports progress to the UI thread through handler messages.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevex.bean.City;
import com.aldevex.db.CityService;
import com.aldevex.db.DBOpenHelper;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
	private final static String TAG = "StartActivity";

	private String loginsuccessinfo;

	private String mobilee;
	private String pwddd;
	private RelativeLayout main_rlay;
	
	// 更新相关变量
	public int newVerCode = 0;
	/**
	 * Filled from the version response and read later by the update dialog and the download.
	 */
	public String newVerName = "", apkURL = "", description = "";
	private String set_verName;
	
	/**
	 * The downloaded package is written as aldevex.apk inside this directory.
	 */
	private String savePAth = Environment.getExternalStorageDirectory() + "/aldevex/downFile";
	/**
	 * Bytes written so far. The download thread adds to it and the handler reads it to compute the
	 * percentage; upLoad resets it to 0.
	 */
	private int DownedFileLength = 0;
	
	private TextView tipTextView = null;
	private Dialog dialogBar = null;
	Dialog showDialog;
	
	// 城市相关
	DBOpenHelper dbOpenHelper;
	CityService cityService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why the title bar is removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		Context context = getApplicationContext();
        XGPushManager.registerPush(context);
        
        String str_token = XGPushConfig.getToken(context);
        Log.i(TAG, "222token:" + str_token);
        
        Intent service = new Intent(context, XGPushService.class); 
        context.startService(service);
        
		main_rlay = (RelativeLayout) findViewById(R.id.start_rlay);
		
		// 创建数据库
		dbOpenHelper = new DBOpenHelper(this);
		// Opening a writable database makes the helper create or upgrade the schema now; the
		// handle is closed straight away.
		dbOpenHelper.getWritableDatabase();
		dbOpenHelper.close();
		
		cityService = new CityService(this);
		
		// The login flag and the cookie preferences are wiped on every launch, so a session only
		// comes back through AutoLogin below.
		CansTantString.LOGINFLAG = false;
		SharedPreferences settings = getSharedPreferences("CookiePrefsFile", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();

		// Must run before the length checks, because mobilee and pwddd stay null until it runs;
		// missing keys read as "".
		getUserInfo();
		
		if (mobilee.length() != 0 && pwddd.length() != 0) {
			AutoLogin.checkLogin(this);
		}
		SharedPreferences set = getSharedPreferences("set", Context.MODE_PRIVATE); // 中括号中是上下文模式
		set_verName = set.getString("versionName", "0");
		Log.i(TAG, "@@@" + Util.getVerName(this) + "   " + set_verName);
		// The stored name defaults to "0", so the version check only runs when it equals the
		// installed version name; otherwise the first-run path runs.
		if (Util.getVerName(this).equals(set_verName)) {
			//检查更新
			RequestParams params = new RequestParams();
			params.put("a", "ver"); // 小写
			chlient.chlientPost("http://api.carservice.example/center/version.aspx", params, this, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, "检查更新：" + response);
					try {
						JSONObject json = new JSONObject(response);
						String status = json.optString("status");

						if ("200".equals(status)) {
							JSONObject jsonData = json.optJSONObject("data");
							// optInt gives 0 when verCode is missing, which never exceeds the
							// installed code. getString throws when description is missing, which
							// leads to the catch and then to the main tabs.
							newVerCode = jsonData.optInt("verCode");
							newVerName = jsonData.optString("verName");
							apkURL = jsonData.optString("apkURL");
							description = jsonData.getString("description");

							Log.i(TAG, apkURL + "  " + newVerName + "  " + newVerCode +"  "+description);
							Log.i(TAG, Util.getVerCode(StartActivity.this) + "");
							// For example, a server verCode of 12 against an installed 11 shows
							// the update dialog; 11 or lower waits two seconds on a background
							// thread and then opens the main tabs.
							if (newVerCode > Util.getVerCode(StartActivity.this)) {
								doNewVersionUpdate(StartActivity.this);
							} else {
								new Thread() {
									public void run() {
										try {
											sleep(2000);
											toActivity();
										} catch (Exception e) {
											e.printStackTrace();
										}
									};
								}.start();
							}
						} else {
							// A non-200 status, a parse error and a failed request all continue to
							// the main tabs, so the splash screen does not stay open.
							toActivity();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						toActivity();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					toActivity();
				}
			});
		} else {
			// 初始化城市表
			initCity();
			// initCity runs asynchronously and is not awaited. The thread stores the current time
			// under new_time and then opens the what's-new screen, even if the wait or the write
			// threw.
			new Thread() {
				public void run() {
					try {
						sleep(2000);
						SharedPreferences set = getSharedPreferences("set", Activity.MODE_WORLD_READABLE); // 中括号中是上下文模式
						SharedPreferences.Editor editor = set.edit();
						editor.putString("new_time", Util.GetNowDatee());
						editor.commit();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(StartActivity.this, WhatsnewActivity.class); 
					StartActivity.this.startActivity(intent); 
					StartActivity.this.finish();
				};
			}.start();
		}
		
	}
	
	// 获取城市数据
	public void initCity() {
		// The city table is cleared and refilled only when the status is "200" and the data array
		// is non-empty. An empty array or a failed request leaves the existing rows in place.
		RequestParams params = new RequestParams();
		params.put("a", "city"); // 小写
		chlient.chlientPost("http://api.carservice.example/maintenance/city.aspx", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "城市数据：" + response);
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");

					if ("200".equals(status)) {
						JSONArray msgArray = json.optJSONArray("data");
						if (msgArray.length() != 0) {
							cityService.delAllCityData();
							for (int i = 0; i < msgArray.length(); i++) {
								JSONObject object = msgArray.getJSONObject(i);
								City city = new City();
								city.setCityid(object.optString("id"));
								city.setName(object.optString("areaname"));
								city.setCid(object.optString("cid"));
								
								cityService.save(city);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}
	
	/**
	 * The message lists the current and new version names, adds the description only when it is
	 * not blank, and ends with a question. "Update" starts upLoad; the other button goes to the
	 * main tabs and dismisses the dialog.
	 */
	private void doNewVersionUpdate(Context context) {
		Log.e(TAG, "判断更新");
		Util.getVerCode(context);
		String verName = Util.getVerName(context);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(", 发现新版本:");
		sb.append(newVerName);
		if (!"".equals(description.trim())) {
			sb.append("\r\n新版本介绍：" + description);
		}
		sb.append("\r\n是否更新?");
		showDialog = Util.showDialog(context, "软件更新", sb.toString(), "更新", "暂不更新", false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upLoad();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toActivity();
				showDialog.dismiss();
			}
		});
		showDialog.show();
	}
		
	/**
	 * tipTextView and dialogBar are assigned here before the download thread starts, so the
	 * handler finds them when progress messages arrive.
	 */
	public void upLoad() {
		DownedFileLength = 0;
		LayoutInflater inflater = LayoutInflater.from(StartActivity.this);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);

		tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText("正在下载中0%");// 设置加载信息
		dialogBar = new Dialog(StartActivity.this, R.style.loading_dialog);
		dialogBar.setCancelable(true);
		dialogBar.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		dialogBar.show();

		Thread downLoadThread = new Thread() {
			public void run() {
				downFile(apkURL);
			}
		};
		downLoadThread.start();
		showDialog.dismiss();
	}

	/**
	 * finish removes the splash screen, so Back does not return to it.
	 */
	public void toActivity() {
		Intent intent = new Intent(StartActivity.this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Total size from Content-Length, used by the handler as the divisor for the percentage.
	 */
	private int fileLength;

	public void getUserInfo() {
		SharedPreferences shared = getSharedPreferences("login", 0);
		mobilee = shared.getString("phone", "");
		pwddd = shared.getString("pwd", "");
		loginsuccessinfo = shared.getString("loginsuccessinfo", "");
	}

	/**
	 * The first block only opens a connection and reads its timeout. The actual download reads the
	 * apkURL field, which upLoad also passes in as url.
	 */
	public void downFile(String url) {
		try {
			URL mUrl = new URL(url);
			URLConnection connection = mUrl.openConnection();
			int readTimeOut = connection.getReadTimeout();
			if (readTimeOut == 5) {
				Toast.makeText(StartActivity.this, "当前网络有问题", Toast.LENGTH_SHORT).show();
				Log.i(TAG, "当前网络有问题");
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Creates the whole directory chain when it is missing.
		File filePath = new File(savePAth);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		try {
			URL myURL = new URL(apkURL);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();

			fileLength = conn.getContentLength();
			// The handler has no case for what 0, so this message changes nothing on screen.
			Message msg1 = new Message();
			msg1.what = 0;
			handler.sendMessage(msg1);

			InputStream is = conn.getInputStream();
			FileOutputStream fos = null;
			if (is != null) {
				File file = new File(savePAth, "aldevex.apk");
				fos = new FileOutputStream(file);

				// The file is copied in 4096-byte chunks, and a what 1 message is sent after each
				// chunk to refresh the percentage.
				byte[] temp = new byte[4096];
				int i = 0;
				while ((i = is.read(temp)) != -1) {
					fos.write(temp, 0, i);
					DownedFileLength += i;
					Log.i(TAG, "下载长度：" + DownedFileLength);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				// Sent once the stream returns -1, which makes the handler open the installer.
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);

			}
			fos.flush();
			if (fos != null) {
				fos.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException reports failure with what 3; a ClientProtocolException is only
			// logged.
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views posted from the
	 * download thread. For example, 1,000,000 of 2,000,000 bytes gives 1,000,000*100/2,000,000 =
	 * 50 in case 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			case 1:
				int percentage = DownedFileLength * 100 / fileLength;
				tipTextView.setText("正在下载中" + percentage + "%");
				break;
			// On completion, the dialog closes, the installer is launched for the saved file and
			// the app still moves on to the main tabs.
			case 2:
				Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
				dialogBar.dismiss();
				String filePath = savePAth + "/aldevex.apk";
				openFile(filePath);
				toActivity();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
				dialogBar.dismiss();
				toActivity();
				break;
			}
		}
	};

	/**
	 * An ACTION_VIEW intent with the APK MIME type and a file Uri hands the package to the
	 * installer; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
	 */
	private void openFile(String path) {
		Log.i(TAG, path);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// APK安装包的MIME类型
		String type = "application/vnd.android.package-archive";
		// 设置intent的data和Type属性
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		// 跳转
		startActivity(intent);
	}
	
}
