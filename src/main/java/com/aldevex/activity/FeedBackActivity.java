/*
 * Android screen where the user types feedback and sends it to a server. On creation it sets up
 * the header bar, makes the left button close the screen, and reads the stored login phone.
 * submitFeed checks the text, shows a loading dialog and posts the phone and trimmed text. The
 * response handler closes the dialog, shows the server's message, and closes the screen only when
 * the status is "200".
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity{

	private View top_panel;
	private TextView top_title;
	private Button left_button;
	private Button right_button;
	private static final String TAG = "FeedBackActivity";
	private Dialog dialog = null;
	private EditText contentEt;
	private String mobilee;
	private String pwddd;
	private String loginsuccessinfo="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back);
		initView();
	}
	
	public void initView(){
		top_panel =  findViewById(R.id.feed_back_panel_top);
		top_title = (TextView)top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("意见反馈");
		left_button = (Button)top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_button = (Button)top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		
		contentEt = (EditText) findViewById(R.id.feed_back_content);
		
		// Loads mobilee before any submit; with no stored phone, an empty string is sent.
		getUserInfo();
	}
	
	public void submitFeed(View v){
		if(checkNull()){
			String url = "http://api.example/msg/feedback.aspx";
			dialog=Util.createLoadingDialog(FeedBackActivity.this,"请稍候。。。");
			dialog.show();
			RequestParams param = new RequestParams();
			param.put("a", "feedback");
			param.put("type", "0");
			param.put("phone", mobilee);
			param.put("content", contentEt.getText().toString().trim());
			
			chlient.chlientPost(url, param,this, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(String content) {
					// Closing the dialog before parsing means it also closes when the JSON is
					// malformed.
					dialogDismiss();
					Log.i(TAG, "提交反馈："+content);
					try {
						JSONObject json = new JSONObject(content);
						String status = json.optString("status");
						String message = json.optString("message");
						// Any other status, including a missing one (optString gives ""), keeps
						// the screen open so the user can edit and resend.
						if("200".equals(status)){
							Util.displayToast(FeedBackActivity.this, message);
							finish();
						}else{
							Util.displayToast(FeedBackActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(FeedBackActivity.this, "数据格式有误!");
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
					Util.displayToast(FeedBackActivity.this, R.string.netNull);
				}
			});
		}
	}
	
	//判空
	public boolean checkNull(){
		// True only for trimmed text that is non-empty and at most 200 chars; for example, 201
		// chars shows the limit toast and returns false.
		boolean s = false;
		if("".equals(contentEt.getText().toString().trim())){
			Util.displayToast(FeedBackActivity.this, "请输入想对我们说的！");
		}else if(contentEt.getText().toString().trim().length() > 200){
			Util.displayToast(FeedBackActivity.this, "最多输入200字，请精简！");	
		}else{
			s = true; 
		}
		return s;
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfo(){
		// Mode 0 is MODE_PRIVATE; missing keys fall back to "".
		SharedPreferences pres=getSharedPreferences("login",0);
		mobilee=pres.getString("phone", "");
		pwddd=pres.getString("pwd", "");
		loginsuccessinfo=pres.getString("loginsuccessinfo", "");
	}
	
	/**关闭dialog*/
	public void dialogDismiss(){  
		// The null check covers a call before any submit, and isShowing skips a dialog already
		// closed.
		if(dialog!=null&&dialog.isShowing()){                            
			dialog.dismiss();                                 
		}                                                                                                                 
	} 
}
