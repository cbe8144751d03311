/*
 * Shows the user's car-wash vouchers in one list that switches between three tabs: unpaid orders,
 * unused cards and used cards. Each tab posts a request through chlient and, on the response,
 * rebuilds the list from the JSON "data" array with a new MyXiCheListAdapterGb, tagging each XiChe
 * with a flag that the item click handler uses to choose the next screen. The field mark carries
 * the chosen paid tab into initData as the "isused" parameter, so the tab methods set it before
 * calling initData. A shared loading dialog is shown before each request and closed in every
 * callback path. A "405" status opens LoginActivity, and onActivityResult reruns the matching
 * query when login or detail screens return.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevex.adatper.MyXiCheListAdapterGb;
import com.aldevex.bean.XiChe;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyXicheListGbActivity extends Activity {
	private static final String TAG = "MyXicheListActivity";
	private String mobilee;
	private String pwddd;
	private String loginsuccessinfo;
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private ListView listView;
	private Dialog dialog = null;
	MyXiCheListAdapterGb myXiCheListAdapter = null;
	private Button btn_wxf,btn_yxf;
	private RelativeLayout rlay_dfk;
	private TextView tv_dfk;
	private ImageView img_dfk;
	private TextView tv_tishi;
	
	/**
	 * Sent as "isused" by initData: "0" for the unused tab and "2" for the used tab; "2" also
	 * switches the shown time to finishdate and sets flag 4 on every row.
	 */
	private String mark = "0";//是否使用，0未使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_xiche_list_gb);
		
		initView();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The flag comes from the query that built the row: 3 from initDfkData, and 0, 2
				// or 4 from initData. Any other flag value opens nothing.
				XiChe xiche = (XiChe) parent.getItemAtPosition(position);
				if (xiche.getFlag() == 0) {
					Intent intent1 = new Intent(MyXicheListGbActivity.this, CouponsSucceActivity.class);
					intent1.putExtra("flag", 2);
					intent1.putExtra("cardid", xiche.getId());
					startActivity(intent1);
				}else if (xiche.getFlag() == 2) {
					Intent intent = new Intent(MyXicheListGbActivity.this, MyXiCheDetailsActivity.class);
					intent.putExtra("flag", true);
					intent.putExtra("XiChe", xiche);
					intent.putExtra("orderId", xiche.getId());
					intent.putExtra("exit", false);
					// Request code 100 pairs with onActivityResult, which reloads the card list
					// only when the details screen returns result 100.
					startActivityForResult(intent, 100);
				}else if (xiche.getFlag() == 3) {
					Intent intent = new Intent(MyXicheListGbActivity.this, MyxichePayActivity.class);
					intent.putExtra("Xiche", xiche);
					// Request code 20 is the same one the unpaid tab uses for login, so a result
					// of 1 from the pay screen also reruns initDfkData.
					startActivityForResult(intent, 20);
				}else if (xiche.getFlag() == 4) {
					Intent intent = new Intent(MyXicheListGbActivity.this, MyXiCheDetailsActivity.class);
					intent.putExtra("flag", false);
					intent.putExtra("XiChe", xiche);
					intent.putExtra("orderId", xiche.getId());
					startActivity(intent);
				}
			}
		});
		
		initData();
	}
	
	/**
	 * 未付款
	 * @param view
	 */
	public void daifukuan(View view){
		// Highlights the unpaid tab and shows the hint text, which only this tab displays. mark is
		// left as it was because the unpaid query does not send it.
		rlay_dfk.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		tv_dfk.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		tv_tishi.setVisibility(View.VISIBLE);
		
		initDfkData();
	}
	
	/**
	 * 未消费
	 * @param view
	 */
	public void weixiaofei(View view){
		rlay_dfk.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		tv_dfk.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		
		// Must be set before initData, since the request reads mark at the moment it is built.
		mark = "0";
		tv_tishi.setVisibility(View.GONE);
		initData();
	}
	
	/**
	 * 已消费
	 * @param view
	 */
	public void yixiaofei(View view){
		tv_dfk.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		rlay_dfk.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		
		// With "2", every row gets flag 4 and shows its finishdate, so taps open details without
		// asking for a result.
		mark = "2";
		tv_tishi.setVisibility(View.GONE);
		initData();
	}
	
	/**
	 * Must run before onCreate wires the list and calls initData, because those use listView,
	 * img_dfk and tv_tishi. The badge img_dfk stays hidden until a response reports a count above
	 * zero.
	 */
	protected void initView() {
		top_panel = findViewById(R.id.my_xiche_list_panel_top_gb);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("我的洗车券");
		listView = (ListView) findViewById(R.id.my_xiche_list_listview);
		
		btn_wxf = (Button)findViewById(R.id.my_xiche_list__btn_wxf);
		btn_yxf = (Button)findViewById(R.id.my_xiche_list__btn_yxf);
		
		rlay_dfk = (RelativeLayout)findViewById(R.id.my_xiche_list_rlay_dfk);
		tv_dfk = (TextView)findViewById(R.id.my_xiche_list_tv_dfk);
		img_dfk = (ImageView)findViewById(R.id.my_xiche_list_img_dfk);
		img_dfk.setVisibility(View.GONE);
		tv_tishi = (TextView)findViewById(R.id.my_xiche_list_tv_tishi);
		tv_tishi.setVisibility(View.GONE);
	}
	
	/**
	 * 查询待付款数据
	 */
	public void initDfkData() {
		// Replaces the dialog field so that dialogDismiss closes the dialog for this request.
		dialog = Util.createLoadingDialog(MyXicheListGbActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getnopayorderlist");
		chlient.chlientPost("http://api.carwash-app.example:1753/business/wash.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						Log.i(TAG, "我的dfk返回：" + result);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(result);
							String status = json.optString("status");
							String message = json.optString("message");
							// Number of unpaid orders, which drives the badge on the unpaid tab.
							// optInt gives 0 when the key is absent, which hides the badge.
							// initData reads the same badge from "nopaycount".
							int count = json.optInt("count");
							if(count > 0){
								img_dfk.setVisibility(View.VISIBLE);
							}else{
								img_dfk.setVisibility(View.GONE);
							}
							if ("200".equals(status)) {
								if (json != null && json.equals("") == false) {
									List<XiChe> listCoupons = new ArrayList<XiChe>();
									JSONArray jsonArray = json
											.optJSONArray("data");
									// Each order becomes a XiChe with flag 3, so tapping it goes
									// to the payment screen.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject mjson = jsonArray
												.getJSONObject(i);
										XiChe xiChe = new XiChe();
										xiChe.setId(mjson.optString("id"));
										xiChe.setOrderno(mjson.optString("orderno"));
										
										xiChe.setAddtime(mjson.optString("adddate"));
										xiChe.setAmount(mjson.optDouble("amount"));
										xiChe.setPtype(mjson.optInt("ptype"));
										xiChe.setMark(mjson.optString("mark"));
										xiChe.setStatus(mjson.optInt("status"));
										xiChe.setBatchid(mjson.optInt("batchid"));
										xiChe.setShopid(mjson.optInt("shopid"));
										
										xiChe.setCarLeixing(mjson.optString("batch_name"));
										xiChe.setShop_name(mjson.optString("shop_name"));
										xiChe.setFw_content(mjson.optString("note"));
										
										int ctype = mjson.optInt("ctype");
										xiChe.setCtype(ctype);
										xiChe.setFlag(3);
										
										// The amount is shown as the saving with two decimals,
										// e.g. 25 becomes "25.00".
										double save = mjson.optDouble("amount");
										xiChe.setSave_money(String.format("%.2f", save));
										
										listCoupons.add(xiChe);
									}
									// 显示数据
									myXiCheListAdapter = new MyXiCheListAdapterGb(MyXicheListGbActivity.this, listCoupons,listView);
									listView.setAdapter(myXiCheListAdapter);
								}
								dialogDismiss();
							} else if ("405".equals(status)) {
								dialogDismiss();
								Util.displayToast(MyXicheListGbActivity.this,message);
								Intent intent = new Intent(MyXicheListGbActivity.this,LoginActivity.class);
								// Request code 20 lets onActivityResult rerun initDfkData after a
								// successful login, which returns result 1.
								startActivityForResult(intent, 20);
							} else {
								Util.displayToast(MyXicheListGbActivity.this,message);
								dialogDismiss();
								// Other statuses set an empty adapter, so rows left from another
								// tab do not stay on screen.
								List<XiChe> listCoupons = new ArrayList<XiChe>();
								myXiCheListAdapter = new MyXiCheListAdapterGb(MyXicheListGbActivity.this, listCoupons,listView);
								listView.setAdapter(myXiCheListAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyXicheListGbActivity.this,"数据格式有误!");
							dialogDismiss();
							List<XiChe> listCoupons = new ArrayList<XiChe>();
							myXiCheListAdapter = new MyXiCheListAdapterGb(MyXicheListGbActivity.this, listCoupons,listView);
							listView.setAdapter(myXiCheListAdapter);
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure also empties the list, for the same reason.
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
						Util.displayToast(MyXicheListGbActivity.this,R.string.netNull);
						dialogDismiss();
						List<XiChe> listCoupons = new ArrayList<XiChe>();
						myXiCheListAdapter = new MyXiCheListAdapterGb(MyXicheListGbActivity.this, listCoupons,listView);
						listView.setAdapter(myXiCheListAdapter);
					}
				});
	}
	

	/**
	 * 查询已付款数据
	 */
	public void initData() {
		// Posts "getcardlist" with isused set to the current mark. The response fills the list for
		// whichever paid tab is selected.
		dialog = Util.createLoadingDialog(MyXicheListGbActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("a", "getcardlist");
		params.put("isused", mark);
		chlient.chlientPost("http://api.carwash-app.example:1753/business/wash.aspx", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						Log.i(TAG, "我的洗车返回：" + result);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(result);
							String status = json.optString("status");
							String message = json.optString("message");
							int count = json.optInt("nopaycount");
							if(count > 0){
								img_dfk.setVisibility(View.VISIBLE);
							}else{
								img_dfk.setVisibility(View.GONE);
							}
							if ("200".equals(status)) {
								if (json != null && json.equals("") == false) {
									List<XiChe> listCoupons = new ArrayList<XiChe>();
									JSONArray jsonArray = json
											.optJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject mjson = jsonArray
												.getJSONObject(i);
										XiChe xiChe = new XiChe();
										xiChe.setId(mjson.optString("id"));
										xiChe.setCardno(mjson.optString("cardno"));
										
										xiChe.setMark(mjson.optString("mark"));
										
										xiChe.setShop_name(mjson.optString("shop_name"));
										
										// addtime is read first and then replaced by finishdate on
										// the used tab, so both tabs show their date through the
										// same field.
										xiChe.setAddtime(mjson.optString("addtime"));
										xiChe.setAppraisal(mjson.optInt("appraisal"));
										if ("2".equals(mark)) {
											xiChe.setAddtime(mjson.optString("finishdate"));
										}
										xiChe.setCarLeixing(mjson.optString("batch_name"));
										xiChe.setFw_content(mjson.optString("note"));
										
										int ctype = mjson.optInt("ctype");
										xiChe.setCtype(ctype);
										// Example: on the unused tab, a row with ctype 2 gets flag
										// 2 and opens details for a result; with ctype 0 it gets
										// flag 0 and opens CouponsSucceActivity. On the used tab,
										// the flag is 4 whatever the ctype.
										if ("2".equals(mark)) {
											xiChe.setFlag(4);
										}else {
											if (ctype == 0) {// 0 洗车
												xiChe.setFlag(0);
											}else if (ctype == 2) {//套餐
												xiChe.setFlag(2);
											}
										}
										
										// Taken as the string the server sends, unlike the unpaid
										// tab, which formats amount itself.
										xiChe.setSave_money(mjson.optString("save_money"));
										
										listCoupons.add(xiChe);
									}
									
									// 显示数据
									myXiCheListAdapter = new MyXiCheListAdapterGb(MyXicheListGbActivity.this, listCoupons,listView);
									listView.setAdapter(myXiCheListAdapter);
								}
								dialogDismiss();
							} else if ("405".equals(status)) {
								dialogDismiss();
								Util.displayToast(MyXicheListGbActivity.this,message);
								Intent intent = new Intent(MyXicheListGbActivity.this,LoginActivity.class);
								// Request code 10 makes onActivityResult rerun initData with the
								// current mark once login returns result 1.
								startActivityForResult(intent, 10);
							} else {
								Util.displayToast(MyXicheListGbActivity.this,message);
								dialogDismiss();
								
								// Clears the list so a failed query does not leave another tab's
								// rows in view.
								List<XiChe> listCoupons = new ArrayList<XiChe>();
								myXiCheListAdapter = new MyXiCheListAdapterGb(MyXicheListGbActivity.this, listCoupons,listView);
								listView.setAdapter(myXiCheListAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyXicheListGbActivity.this,"数据格式有误!");
							dialogDismiss();
							
							List<XiChe> listCoupons = new ArrayList<XiChe>();
							myXiCheListAdapter = new MyXiCheListAdapterGb(MyXicheListGbActivity.this, listCoupons,listView);
							listView.setAdapter(myXiCheListAdapter);
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
						Util.displayToast(MyXicheListGbActivity.this,R.string.netNull);
						dialogDismiss();
						
						List<XiChe> listCoupons = new ArrayList<XiChe>();
						myXiCheListAdapter = new MyXiCheListAdapterGb(MyXicheListGbActivity.this, listCoupons,listView);
						listView.setAdapter(myXiCheListAdapter);
					}
				});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				MyXicheListGbActivity.this.finish();
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Login screens signal success with result 1. Codes 10 and 20 choose the card query or the
		// unpaid query, and 100 from the details screen reloads the cards.
		if(10 == requestCode && 1 == resultCode){//登录返回，需重新查询
			initData();
		}else if(20 == requestCode && 1 == resultCode){//登录返回，需重新查询
			initDfkData();
		}else if(100 == requestCode && 100 == resultCode){
			initData();
		}
		// Passes the result on to the base class after the reload decision.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Checks for null and for a dialog that is already closed, so the success path can call this
	 * twice per response.
	 */
	public void dialogDismiss(){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Back finishes the screen the same way the left title button does. Returning true consumes
	 * the key; other keys go to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// back
			finish();
			rtn = true;
			break;
		default:
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}
	
	/**
	 * 获取设置参数
	 */
	public void getUserInfo() {
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
}
