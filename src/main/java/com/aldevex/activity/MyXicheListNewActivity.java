/*
 * Shows the user's car-wash orders in three tabs: awaiting payment, unconsumed and consumed. Each
 * tab is picked by a type code sent to the order-list endpoint. The tab handlers recolour the tab
 * strip, set str_type and the empty-state text, then call initData. initData posts that type with
 * a fixed first page of 50 rows and rebuilds the list adapter from the JSON reply. Tapping an
 * order opens the payment or detail screen according to its status, and onActivityResult and
 * onResume reload the list with the current str_type.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevex.adatper.MyXiCheListNewAdapter;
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

public class MyXicheListNewActivity extends Activity{

	/**
	 * The log tag differs from the class name, so logcat filters must use this string.
	 */
	private static final String TAG = "MyXicheListActivity";
	private TextView top_title,tv_dfk,tv_tishi,tv_nodata_tishi,tv_nodata_tishi2;
	private Button left_button,btn_wxf,btn_yxf,right_button;
	private ListView listView;
	private View top_panel;
	private Dialog dialog = null;
	private String mobilee,pwddd,loginsuccessinfo;
	MyXiCheListNewAdapter myXiCheListNewAdapter =null;
	private RelativeLayout rlay_dfk;
	private LinearLayout llay_nodata;
	private ImageView img_dfk;
	/**
	 * Current tab's type code sent as "type": "1" is awaiting payment, "2" is unconsumed and "4"
	 * is consumed. It starts at "2" so the first load shows the unconsumed tab.
	 */
	private String str_type = "2";
	private boolean b_first = true;

	/** 顶部按钮的   监听者 */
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_xiche_list_gb);

		// initView must run first because the item listener below is attached to listView, which
		// is only assigned there.
		this.initView();

		/** 列表项点击：按订单状态跳转 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The adapter's items are XiChe objects, so the clicked position maps straight to
				// the order built in initData.
				XiChe xiche=(XiChe) arg0.getItemAtPosition(arg2);

				// Statuses 1, 2 and 4 match the three tab codes; an order with any other status
				// does nothing when tapped.
				if(xiche.getStatus()==1){
					/** 待付款 - 进入支付页 */
					Intent intent = new Intent(MyXicheListNewActivity.this, 
							MyxichePayActivity.class);

					intent.putExtra("Xiche", xiche);
					// Request code 20 is matched in onActivityResult so that result codes 101 or 1
					// from the payment screen trigger a reload.
					startActivityForResult(intent,20);
				}else if(xiche.getStatus()==2){
					/** 点击即是  详情列表 */
					Intent intent = new Intent(MyXicheListNewActivity.this, 
							MyXiCheDetailsActivity.class);
					// The detail screen gets true for unconsumed orders (request 30) and false for
					// consumed ones (request 40, below). Only a result of 100 on request 30
					// reloads the list.
					intent.putExtra("flag", true);
					intent.putExtra("orderId", xiche.getId());
					startActivityForResult(intent,30);
				}else if(xiche.getStatus()==4){
					/** 点击即是  详情列表 */
					Intent intent = new Intent(MyXicheListNewActivity.this, 
							MyXiCheDetailsActivity.class);
					intent.putExtra("flag", false);
					intent.putExtra("orderId", xiche.getId());

					startActivityForResult(intent,40);
				}
			}
		});

		/** 初始默认 未消费 ，状态为2 */
		this.initData(true);
	}

	/**
	 * 无洗车券时的点击事件，跳转到洗车店列表
	 * @param view
	 */
	public void noDataClick(View view){
		// Bound to the empty-state layout, so it sends the user to the shop list when a tab has no
		// orders.
		Intent intent = new Intent(MyXicheListNewActivity.this,
				WashCarListActivity.class);

		this.startActivity(intent);
	}

	/**
	 * 加载待付款信息
	 */
	public void dfk(){
		// Each tab handler sets all three tab backgrounds and colours, so exactly one tab is
		// highlighted whatever was selected before.
		rlay_dfk.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);

		tv_dfk.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));

		// The extra hint line is shown only on the awaiting-payment tab; the other two handlers
		// hide it again.
		tv_tishi.setVisibility(View.VISIBLE);

		str_type = "1";

		tv_nodata_tishi.setText("没有待付款的洗车券哦");
		tv_nodata_tishi2.setText("快和我一起给爱车洗个澡吧");

		// Passing true shows the loading dialog, because the tab's list is fetched fresh.
		this.initData(true);
	}

	/**
	 * The View parameter lets this be bound from the layout's onClick; it just delegates to dfk.
	 */
	public void daifukuan(View view){
		this.dfk();
	}

	/**
	 * 加载未消费信息
	 */
	public void wxf(){
		rlay_dfk.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);

		tv_dfk.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_yxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));

		str_type = "2";

		tv_tishi.setVisibility(View.GONE);

		tv_nodata_tishi.setText("没有未消费的洗车券哦");
		tv_nodata_tishi2.setText("快和我一起给爱车洗个澡吧");

		this.initData(true);
	}

	/**
	 * Same layout-binding wrapper as daifukuan, here delegating to wxf.
	 */
	public void weixiaofei(View view){

		this.wxf();
	}

	/**
	 * 加载已消费信息
	 */
	public void yixiaofei(View view){
		tv_dfk.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		rlay_dfk.setBackgroundResource(R.drawable.titlebar_bg_nor_3);

		btn_yxf.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_wxf.setBackgroundResource(R.drawable.titlebar_bg_nor_3);

		btn_yxf.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		btn_wxf.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));

		// Type "4" also makes initData show each order's consumeTime instead of its createTime.
		str_type = "4";

		tv_tishi.setVisibility(View.GONE);

		tv_nodata_tishi.setText("没有已消费的洗车券哦");
		tv_nodata_tishi2.setText("快和我一起给爱车洗个澡吧");

		this.initData(true);
	}

	protected void initView() {
		top_panel =findViewById(R.id.my_xiche_list_panel_top_gb);
		// The back, title and right controls are looked up inside the top panel view, not the
		// whole window.
		left_button = (Button) this.top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) this.top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) this.top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("我的洗车券");

		listView = (ListView) findViewById(R.id.my_xiche_list_listview);
		btn_wxf=(Button) findViewById(R.id.my_xiche_list__btn_wxf);
		btn_yxf=(Button) findViewById(R.id.my_xiche_list__btn_yxf);
		rlay_dfk = (RelativeLayout) findViewById(R.id.my_xiche_list_rlay_dfk);
		tv_dfk = (TextView) findViewById(R.id.my_xiche_list_tv_dfk);
		img_dfk = (ImageView) findViewById(R.id.my_xiche_list_img_dfk);
		// The awaiting-payment badge stays hidden until a reply reports payingCount above zero.
		img_dfk.setVisibility(View.GONE);

		tv_tishi = (TextView) findViewById(R.id.my_xiche_list_tv_tishi);
		tv_tishi.setVisibility(View.GONE);
		llay_nodata = (LinearLayout) findViewById(R.id.my_xiche_list_llay_nodata);

		tv_nodata_tishi = (TextView) findViewById(R.id.my_xiche_list_tv_tishi1);
		tv_nodata_tishi2 = (TextView) findViewById(R.id.my_xiche_list_tv_tishi2);
	}


	/**
	 * 	订单数据请求
	 * @param flag 是否显示等待框
	 */
	public void initData(boolean flag) {
		// With flag false no new dialog is made and the field keeps the previous one, which
		// dialogDismiss only closes if it is still showing.
		if(flag){//默认第一次加载  其他都是回调，无需加载Dialog
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
		}


		RequestParams params = new RequestParams();
		// Always page 1 with 50 rows, so orders beyond the first 50 of a tab are never requested.
		params.put("type", str_type);
		params.put("pageNo", "1");
		params.put("pageSize", "50");
		
		chlient.chlientPost("https://app.carwash.example/carapi/order/list", params,this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				Log.i(TAG, "我的洗车返回："+result);

				// The dialog is closed as soon as any reply arrives, before parsing, so a parse
				// error cannot leave it open.
				dialogDismiss();

				List<XiChe> arrays=null;
				try {
					JSONObject obj = new JSONObject(result);
					String status=obj.optString("status");
					String message=obj.optString("message");
					int payingCount=obj.optInt("payingCount");
					
					// The badge follows the server's pending-payment count on every tab. A missing
					// field reads as 0 and hides it.
					if(payingCount>0){
						img_dfk.setVisibility(View.VISIBLE);
					}else{
						img_dfk.setVisibility(View.GONE);
					}

					Log.i(TAG, "status:"+status);

					/** 请求成功，解析订单列表 */
					if("200".equals(status)){
						// Status "200" means the list is present. The empty-state panel is hidden
						// even if the array turns out to have no elements.
						llay_nodata.setVisibility(View.GONE);
						arrays = new ArrayList<XiChe>();
						JSONArray array=obj.optJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							XiChe xichecar=new XiChe();

							// The id string is the numeric orderId as text, e.g. 1057 becomes
							// "1057"; a missing orderId yields 0 and "0". This id is what the
							// detail screen receives.
							xichecar.setId(json.optInt("orderId")+"");
							
							//订单id
							xichecar.setOrderId(json.optInt("orderId"));
							
							//店铺名
							xichecar.setShop_name(json.optString("shopName"));
							//洗车产品名称
							xichecar.setName(json.optString("name"));

							xichecar.setStatusNote(json.optString("statusNote"));//待付款...
							// optDouble gives NaN when totalAmount is absent.
							xichecar.setTotalAmount(json.optDouble("totalAmount"));//消费
							xichecar.setStatus(json.optInt("status"));

							xichecar.setCreateTime(json.optString("createTime"));//购买时间

							/** 若是已消费信息  - 换成消费时间 */
							if("4".equals(str_type)){
								// On the consumed tab the createTime slot is reused for
								// consumeTime, so the adapter shows the consumption time with no
								// extra field.
								xichecar.setCreateTime(json.optString("consumeTime"));
							}

							arrays.add(xichecar);
						}
						
						// A new adapter is built on every reply instead of updating the old one,
						// so the list always shows exactly this response.
						myXiCheListNewAdapter=new MyXiCheListNewAdapter(MyXicheListNewActivity.this, arrays,listView);
						listView.setAdapter(myXiCheListNewAdapter);
						dialogDismiss();
					}else{
						// "405" is the one status that leaves the current list untouched and opens
						// the login screen with request code 10; onActivityResult does not reload
						// for code 10.
						if("405".equals(status)){
							
							dialogDismiss();
							Util.displayToast(MyXicheListNewActivity.this, message);
							Intent  intent = new Intent(MyXicheListNewActivity.this,LoginActivity.class);  
							startActivityForResult(intent, 10);
						}else if("201".equals(status)){
							// "201" is the no-orders reply: it shows the empty-state panel and
							// clears the list without a toast.
							llay_nodata.setVisibility(View.VISIBLE);
							arrays = new ArrayList<XiChe>();
							myXiCheListNewAdapter=new MyXiCheListNewAdapter(MyXicheListNewActivity.this, arrays,listView);
							listView.setAdapter(myXiCheListNewAdapter);
						}else{
							// Any other status shows the server message, the empty-state panel and
							// an empty list.
							llay_nodata.setVisibility(View.VISIBLE);
							Util.displayToast(MyXicheListNewActivity.this, message);
							dialogDismiss();
							
							arrays = new ArrayList<XiChe>();
							
							myXiCheListNewAdapter=new MyXiCheListNewAdapter(MyXicheListNewActivity.this, arrays,listView);
							listView.setAdapter(myXiCheListNewAdapter);
						}
					}
				} catch (JSONException e) {
					// Malformed JSON clears the list but does not show the empty-state panel.
					e.printStackTrace();
					Util.displayToast(MyXicheListNewActivity.this, "数据格式有误!");
					dialogDismiss();
					arrays = new ArrayList<XiChe>();
					myXiCheListNewAdapter=new MyXiCheListNewAdapter(MyXicheListNewActivity.this, arrays,listView);

					listView.setAdapter(myXiCheListNewAdapter);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString()+"###"+content);

				Util.displayToast(MyXicheListNewActivity.this, R.string.netNull);
				dialogDismiss();
				
				List<XiChe>  arrays = new ArrayList<XiChe>();
				myXiCheListNewAdapter=new MyXiCheListNewAdapter(MyXicheListNewActivity.this, arrays,listView);

				listView.setAdapter(myXiCheListNewAdapter);
				// After a network failure the activity closes itself.
				MyXicheListNewActivity.this.finish();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only codes 20 and 30 with the listed result codes reload here. onResume also reloads
		// without a dialog when this screen returns to front.
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);

		/** 支付 返回 */
		if(20==requestCode && 101==resultCode){
			this.initData(true);
		}
		if(20==requestCode && 1==resultCode){
			this.initData(true);
		}

		/** 详情页返回刷新 */
		if(30==requestCode && 100==resultCode){
			this.initData(true);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 关闭等待框
	 */
	public void dialogDismiss(){
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume() onResume() onResume() onResume() onResume() ");

		// onResume also runs right after onCreate, so the first display makes a second request
		// after the one with the dialog.
		this.initData(false);

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isAccept = false;
		// Back is handled by finishing directly and reporting the key as consumed; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isAccept = true;
		}else {
			isAccept = super.onKeyDown(keyCode, event);
		}

		return isAccept;
	}

	/**
	 * 获取存在本地的个人信息
	 */
	public void getUserInfo() {
		// Reads the "login" preferences file; each missing key falls back to an empty string.
		SharedPreferences preferences = this.getSharedPreferences("login",Context.MODE_PRIVATE);
		//当用户没有设置这个键值对时，会用后面的变量代替；
		mobilee = preferences.getString("phone", "");
		pwddd = preferences.getString("pwd", "");
		loginsuccessinfo = preferences.getString("loginsuccessinfo", "");
	}

}
