/*
 * Shows one maintenance coupon. onCreate binds the views, reads the stored login values, takes the
 * coupon id from the "id" extra, and then initData posts showqr with the phone and the card id.
 * Status "200" fills seven text views from the returned data object. Status "405" opens
 * LoginActivity with request code 10, and onActivityResult runs initData again when login returns
 * result 1. Any other status, malformed JSON or a network failure shows a toast and finishes the
 * screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保养券详情
 *
 */
public class MyBaoyangCouponDetailsActivity extends Activity {
	private static final String TAG = "MyBaoyangCouponDetailsActivity";
	private View xfd_panel_top;
	private TextView top_title;
	private Button left_button;
	private Button right_button;
	private Dialog dialog = null;
	
	private TextView tv_quanhao,tv_ddsj,tv_jzsj,tv_price,tv_fwnr,tv_shop_name,tv_batch_name;
	/**
	 * Read from the "login" preferences by getUserInfo; mobilee is sent with the request as
	 * "phone".
	 */
	private String mobilee,loginsuccessinfo,pwddd;
	/**
	 * Starts as an empty string, but onCreate overwrites it with getStringExtra, which returns
	 * null when the extra is absent.
	 */
	private String id = "";//卡券编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_baoyang_coupon_details);
		initView();
		// Must run before initData because the request sends mobilee.
		getUserInfo();
		//保养券列表跳过来携带的参数
		id = getIntent().getStringExtra("id");
		initData();
	}
	
	public void initData() {
		dialog = Util.createLoadingDialog(MyBaoyangCouponDetailsActivity.this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("a", "showqr");//指定动作为showqr
		params.put("phone", mobilee);//手机号码
		params.put("cardid", id);//卡券编号
		chlient.chlientPost("http://api.carservice.example:1753/maintenance/team.aspx", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// Dismissed up front so the 405 branch, which never calls dialogDismiss itself,
				// still closes the dialog.
				dialogDismiss();
				Log.i(TAG, "出示保养券："+response);
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");//返回的状态
					String message = json.optString("message");//返回的消息
					if("200".equals(status)){
						JSONObject jsonn = json.optJSONObject("data");
						
						// optString returns an empty string for any missing field, so that view is
						// left blank rather than failing.
						tv_quanhao.setText(jsonn.optString("qrtext"));//券号
						tv_ddsj.setText(jsonn.optString("paydate"));//订单时间
						tv_jzsj.setText(jsonn.optString("end_datetime"));//截止时间
						tv_price.setText(jsonn.optString("save_money"));//节省金额
						tv_shop_name.setText(jsonn.optString("shop_name"));//商家名称
						tv_batch_name.setText(jsonn.optString("batch_name"));//商家服务名称
						tv_fwnr.setText(jsonn.optString("note"));//服务内容
							
					}else if("405".equals(status)){
						Util.displayToast(MyBaoyangCouponDetailsActivity.this, message);
						 //重新登录,提示登录
						Intent intent = new Intent(MyBaoyangCouponDetailsActivity.this, LoginActivity.class);
						// While login is shown, this screen stays open with empty fields until
						// onActivityResult reloads it.
						startActivityForResult(intent, 10);
					}else{
						Util.displayToast(MyBaoyangCouponDetailsActivity.this, message);
						dialogDismiss();
						// For other statuses there is nothing to display, so the screen closes
						// after the toast.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(MyBaoyangCouponDetailsActivity.this, "数据格式有误!");// 系统出错
					finish();
					dialogDismiss();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(MyBaoyangCouponDetailsActivity.this, R.string.netNull);
				dialogDismiss();
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		if (10 == requestCode) {
			if (1 == resultCode) {
				initData();//重新登录成功后，重新获取数据
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Only the top-left button uses this listener, and it closes the screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 初始化view
	 */
	protected void initView() {
		xfd_panel_top = findViewById(R.id.mybaoyangcoupon_details_panel_top);
		// 顶部左侧
		left_button = (Button) xfd_panel_top.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		// 上方右侧
		right_button = (Button) xfd_panel_top.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		// 顶部标题
		top_title = (TextView) xfd_panel_top.findViewById(R.id.tv_top_center);
		top_title.setText("优惠券详情");
		
		tv_quanhao = (TextView) findViewById(R.id.mybaoyangcoupon_details_quanhao);//券号
		// Fake bold on the paint makes the coupon number look bold without needing a bold
		// typeface.
		tv_quanhao.getPaint().setFakeBoldText(true);
		tv_shop_name = (TextView) findViewById(R.id.mybaoyangcoupon_details_shop_name);//商家名称
		tv_batch_name = (TextView) findViewById(R.id.mybaoyangcoupon_details_batch_name);//商家服务名称
		tv_ddsj = (TextView) findViewById(R.id.mybaoyangcoupon_details_order_time);//订单时间
		tv_jzsj = (TextView) findViewById(R.id.mybaoyangcoupon_details_jiezhi_time);//截止时间
		tv_price = (TextView) findViewById(R.id.mybaoyangcoupon_details_price);//节省金额
		tv_fwnr = (TextView) findViewById(R.id.mybaoyangcoupon_details_fw_neirong);//服务内容
	}
	
	/**
	 * 取消进度对话框
	 */
	public void dialogDismiss(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 初始化用户信息和登陆信息
	 */
	public void getUserInfo(){
		//获取登录的当前手机号码
		SharedPreferences pres = getSharedPreferences("login",Activity.MODE_PRIVATE);  
		// Empty defaults mean a user who never logged in sends an empty phone, and the server's
		// reply decides which branch runs.
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
