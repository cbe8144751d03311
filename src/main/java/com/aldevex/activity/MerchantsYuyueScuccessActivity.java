/*
 * After a reservation is submitted, loads that reservation's QR details from the server and shows
 * them. onCreate reads the "cardid" extra, binds the views, loads the logged-in phone number from
 * the "login" preferences, and then posts the "showqr" request. The response handler encodes the
 * returned qr value as a QR bitmap and fills in the shop text and the service note. A separate
 * button handler opens the reservation list, and the loading dialog field is shared state that
 * dialogDismiss closes from every response path.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;
import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息提交成功,维修二维码在这里显示,并且再出具有预约管理功能
 * 
 */
public class MerchantsYuyueScuccessActivity extends Activity {
	private static final String TAG = "MerchantsYuyueScuccessActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private Dialog dialog = null;
	private ImageView img_ewm;
	private TextView name,fw_content;
	/**
	 * Reservation card id taken from the launching intent's "cardid" extra and sent as "cardid"
	 * with the showqr request.
	 */
	private String cardid;
	/**
	 * Set by getUserInfo from the "login" preferences and sent as "phone"; it stays null until
	 * getUserInfo has run.
	 */
	private String mobilee;//手机号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bundle = getIntent().getExtras();
		// getExtras() is used without a check, so this activity must be started with extras that
		// contain "cardid".
		cardid = bundle.getString("cardid");
		
		setContentView(R.layout.activity_merchants_yuyue_success);
		// initView must run before showYuyue so the response handler finds img_ewm, name and
		// fw_content bound; getUserInfo must also come before showYuyue because the request reads
		// mobilee.
		initView();
		//获取用户信息
		getUserInfo();
		//请求数据
		showYuyue();
	}
	protected void initView() {
		top_panel = findViewById(R.id.merchants_yuyue_success_panel_top);
		// 顶部左侧
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 上方右侧
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("个人中心");
		right_button.setVisibility(View.GONE);
		// 顶部标题
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("预约成功");
		img_ewm = (ImageView) findViewById(R.id.yy_success_img_ewm);
		name = (TextView) findViewById(R.id.yy_success_name);
		fw_content = (TextView) findViewById(R.id.yy_success_fw_content);
	}
	
	/**
	 * 请求商家信息(此处多了一个电话那项值.documentation=>>>>>>>>showqr)
	 */
	public void showYuyue(){
		// The dialog is kept in a field so that dialogDismiss can close it from whichever callback
		// fires.
		dialog = Util.createLoadingDialog(MerchantsYuyueScuccessActivity.this, "请稍候。。。");
        dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("a", "showqr");//指定动作为showqr
		params.put("cardid", cardid);
		params.put("phone", mobilee);
		chlient.post("http://api.carservice.example:1753/business/reservation.aspx", params, this,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogDismiss();
				Log.i(TAG, content);
				try {
					JSONObject json = new JSONObject(content);
					String status = json.optString("status");//返回的状态
					String message = json.optString("message");//返回的消息
					if("200".equals(status)){
						JSONObject data = json.optJSONObject("data");
						String note = data.optString("note");
						// The QR payload is the server's qr value with "yy" in front, e.g. qr
						// "123" is encoded as "yy123"; a missing qr gives just "yy".
						String qr = "yy"+data.optString("qr");
						String shop_name = data.optString("shop_name");
						String cardno = data.optString("cardno");
						
						try {
							// 500 is passed as the bitmap size; if encoding throws, the image
							// stays empty but the text fields below are still filled.
							Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qr,
									500);
							img_ewm.setImageBitmap(qrCodeBitmap);
						} catch (WriterException e) {
							e.printStackTrace();
						}
						
						name.setText("到店后出示以上二维码即可享受"+shop_name+"以下服务：");
						fw_content.setText(note);
						// dialogDismiss checks isShowing, so calling it again after the call at
						// the top of onSuccess does nothing.
						dialogDismiss();
					}else{
						Util.displayToast(MerchantsYuyueScuccessActivity.this, message);
						dialogDismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(MerchantsYuyueScuccessActivity.this, "数据格式有误!");
					dialogDismiss();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Util.displayToast(MerchantsYuyueScuccessActivity.this, R.string.netNull);
				dialogDismiss();
			}
		});
	}
	
	/**
	 * 点击预约管理,掉转到我的预约列表
	 * @param view
	 */
	public void yuyuemana(View view) {
		startActivity(new Intent(this,MyYuyueListActivity.class));
		// Finishing removes this screen from the back stack, so pressing Back from the reservation
		// list does not return here.
		finish();
	}
	
	public void getUserInfo(){
		//获取登录的当前手机号码
		SharedPreferences pres = getSharedPreferences("login",Activity.MODE_PRIVATE);  
		// Defaults to an empty string when no phone was ever stored, so the request then sends an
		// empty phone.
		mobilee = pres.getString("phone", "");
	}
	
	/**
	 * 取消进度对话框
	 */
	public void dialogDismiss(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
