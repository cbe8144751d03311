/*
 * Shows a paged list of user reviews for the item named by the businessId, shopId and productId
 * extras. postShopPingjia loads the first page and replaces the adapter. moreInit is started by
 * tapping the footer when it reads "更多"; it appends the next page to the existing adapter and
 * scrolls back near where the user was. Both requests share the page, pageSize and totalCount
 * fields: page moves forward only when page*pageSize is still below totalCount. The footer text
 * also serves as the flag that says whether more data can be loaded. clearList installs an empty
 * adapter after errors.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.CustomerPingjiaListAdapter;
import com.aldevex.bean.Pingjia;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerPingjiaActivity extends Activity {

	private static final String TAG = "CustomerPingjiaActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private String userid = "";
	private String loginsuccessinfo;
	private String mobilee;
	private String pwddd;
	private ListView listview;
	private LinearLayout list_footer;
	private TextView tv_more;
	private LinearLayout loading;
	private LinearLayout tv_more_lay;
	public Dialog dialog;
	CustomerPingjiaListAdapter customerPingjiaListAdapter = null;
	// 分页参数
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Comes from the response's "total" field. optInt returns 0 when the field is missing, so the
	 * check page*pageSize >= 0 passes and the footer reports that no data is left.
	 */
	private int totalCount = 0;
	private String str_businessId="";
	private String str_shopId="";
	private String str_productId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_customer_pingjia);
		// The launching Intent must carry extras, or getExtras() returns null here. If a key is
		// absent, its field becomes null and is sent that way.
		str_businessId=getIntent().getExtras().getString("businessId");
		str_shopId=getIntent().getExtras().getString("shopId");
		str_productId=getIntent().getExtras().getString("productId");
		initView();
		// Passing true shows the loading dialog for the first load.
		postShopPingjia(true);
	}

	private void initView() {
		getUserInfo();
		top_panel = findViewById(R.id.customer_pingjia_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("用户评价");
		listview = (ListView) findViewById(R.id.customer_pingjia_listview);
		// 添加底部加载栏
		list_footer = (LinearLayout) LayoutInflater.from(
				CustomerPingjiaActivity.this).inflate(
				R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout) list_footer
				.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout) list_footer
				.findViewById(R.id.mc_wl_ft_tv);
		// The footer is added before the first setAdapter call, which older Android versions
		// require for footer views.
		listview.addFooterView(list_footer);
		tv_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the "更多" text starts a load. Any other text means the last page has been
				// reached, so a tap only shows a toast.
				String more = tv_more.getText().toString().trim();
				if ("更多".equals(more)) {
					Log.i(TAG, "gengduo!!!");
					// Hiding the footer row before the request keeps the user from tapping it
					// twice while a page is loading.
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				} else {
					Util.displayToast(CustomerPingjiaActivity.this, "没有更多数据了");
				}
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Re-reads the saved login values on every click, before the button is identified.
			getUserInfo();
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
	 * The works flag only controls whether a loading dialog is shown. Each response path calls
	 * dialogDismiss(), which does nothing when no dialog is showing.
	 */
	public void postShopPingjia(boolean works) {
		if (works) {
			dialog = Util.createLoadingDialog(CustomerPingjiaActivity.this,
					"请稍候。。。");
			dialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("shopId", str_shopId);
		params.put("businessId",str_businessId);
		params.put("productId", str_productId);
		params.put("pageNo", page + "");
		params.put("pageSize", pageSize + "");
		chlient.chlientPost("http://app.carservice.example/api/comment/listProduct", params,
				CustomerPingjiaActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "店铺评价返回：" + content);
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");
							// totalCount is read before the status is checked, so even a failed
							// response overwrites it.
							totalCount = json.optInt("total");
							if ("200".equals(status)) {
								dialogDismiss();
								if (json != null && !(json.equals(""))) {
									List<Pingjia> list = new ArrayList<Pingjia>();
									JSONArray jsonArray = json
											.optJSONArray("list");
									// An empty list installs an empty adapter and closes paging.
									// The code below then replaces that adapter again with another
									// empty one.
									if (jsonArray.length() == 0) {
										clearList();
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
									} else {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject item = jsonArray
													.getJSONObject(i);
											Pingjia clerk = new Pingjia();
											clerk.setUserName(item
													.optString("userName"));
											clerk.setScore(item
													.optInt("score"));
											clerk.setBusinessName(item
													.optString("businessName"));
											clerk.setContent(item
													.optString("content"));
											clerk.setCreateTime(item
													.optString("createTime"));
											clerk.setShopImage(item
													.optString("shopImage"));
											clerk.setUserImage(item
													.optString("userImage"));
											clerk.setPriceScore(item
													.optInt("priceScore"));
											clerk.setQualityScore(item
													.optInt("qualityScore"));
											clerk.setServiceScore(item
													.optInt("serviceScore"));
											JSONArray repArray = item
													.optJSONArray("replies");
											List<Pingjia> pingjias = new ArrayList<Pingjia>();
											// "replies" may be absent; a null array skips this
											// loop, leaving the review with an empty reply list.
											for (int a = 0; repArray != null && a < repArray.length(); a++) {
												JSONObject itemm = repArray
														.getJSONObject(a);
												Pingjia pingjia = new Pingjia();
												pingjia.setContent(itemm
														.optString("content"));
												pingjia.setShopToUser(itemm
														.optInt("shopToUser"));
												pingjia.setCreateTime(itemm
														.optString("createTime"));
												pingjias.add(pingjia);
											}
											clerk.setReplies(pingjias);
											list.add(clerk);
										}
									}
									// A brand-new adapter replaces whatever was shown, so this
									// path always displays only the page it just received.
									customerPingjiaListAdapter = new CustomerPingjiaListAdapter(
											CustomerPingjiaActivity.this, list,
											listview);
									listview.setAdapter(customerPingjiaListAdapter);
									Log.i(TAG, "页码：" + page + " 页量：" + pageSize
											+ " 总量：" + totalCount);
									// With pageSize 10 and total 25, page 1 checks 10 < 25 and
									// moves to page 2, page 2 checks 20 < 25 and moves to page 3,
									// and page 3 checks 30 >= 25 and stops with "没有更多数据了".
									if ((page * pageSize) >= totalCount) {
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
									} else {
										page++;
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("更多");
									}
								}
							} else {
								dialogDismiss();
								clearList();
								Util.displayToast(CustomerPingjiaActivity.this,
										message);
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							clearList();
							Util.displayToast(CustomerPingjiaActivity.this,
									"数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						clearList();
						Util.displayToast(CustomerPingjiaActivity.this,
								R.string.netNull);
						// A network failure clears the list and also closes the screen.
						finish();
					}
				});
	}

	/**
	 * Sends the current value of page, which the previous success already advanced. It requires
	 * customerPingjiaListAdapter to be non-null, because items are added to it directly; either a
	 * first load or clearList sets it.
	 */
	public void moreInit() {
		dialog = Util.createLoadingDialog(CustomerPingjiaActivity.this,
				"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("shopId", str_shopId);
		params.put("businessId",str_businessId);
		params.put("productId", str_productId);
		params.put("pageNo", page + "");
		params.put("pageSize", pageSize + "");
		chlient.chlientPost("http://app.carservice.example/api/comment/listProduct", params,
				CustomerPingjiaActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "店铺评价返回：" + content);
						// The dialog is closed as soon as any response arrives; the later dismiss
						// calls then find nothing showing.
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
							String message = json.optString("message");
							totalCount = json.optInt("total");
							if ("200".equals(status)) {
								dialogDismiss();
								if (json != null && !(json.equals(""))) {
									List<Pingjia> list = new ArrayList<Pingjia>();
									JSONArray jsonArray = json
											.optJSONArray("list");
									if (jsonArray.length() == 0) {
										// Rows already shown are kept. An empty adapter is created
										// only when none exists.
										if (customerPingjiaListAdapter == null) {
											clearList();
										}
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
									} else {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject item = jsonArray
													.getJSONObject(i);
											Pingjia clerk = new Pingjia();
											clerk.setUserName(item
													.optString("userName"));
											clerk.setScore(item
													.optInt("score"));
											clerk.setBusinessName(item
													.optString("businessName"));
											clerk.setContent(item
													.optString("content"));
											clerk.setShopImage(item
													.optString("shopImage"));
											clerk.setUserImage(item
													.optString("userImage"));
											clerk.setCreateTime(item
													.optString("createTime"));
											clerk.setPriceScore(item
													.optInt("priceScore"));
											clerk.setQualityScore(item
													.optInt("qualityScore"));
											clerk.setServiceScore(item
													.optInt("serviceScore"));
											JSONArray repArray = item
													.optJSONArray("replies");
											List<Pingjia> pingjias = new ArrayList<Pingjia>();
											for (int a = 0; repArray != null && a < repArray.length(); a++) {
												JSONObject itemm = repArray
														.getJSONObject(a);
												Pingjia pingjia = new Pingjia();
												pingjia.setContent(itemm
														.optString("content"));
												pingjia.setShopToUser(itemm
														.optInt("shopToUser"));
												pingjia.setCreateTime(itemm
														.optString("createTime"));
												pingjias.add(pingjia);

											}
											clerk.setReplies(pingjias);
											list.add(clerk);
											// Each review is appended straight to the shared
											// adapter; the local list collects the same items, but
											// that list is not used afterwards.
											customerPingjiaListAdapter.add(clerk);
										}
									}
									// Setting the adapter again returns the list to the top, which
									// is why setSelection is called below.
									listview.setAdapter(customerPingjiaListAdapter);
									Log.i(TAG, "页码：" + page + " 页量：" + pageSize
											+ " 总量：" + totalCount);
									// This is computed before page is incremented. With page 2 and
									// pageSize 10, select is 9, the last row of the previous page,
									// so the view stays where the user left off.
									int select = (page - 1) * pageSize - 1;
									Log.i(TAG, "select：" + select);
									if ((page * pageSize) >= totalCount) {
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("没有更多数据了");
									} else {
										page++;
										tv_more_lay.setVisibility(View.VISIBLE);
										tv_more.setText("更多");
									}
									listview.setSelection(select);
								}

							} else {
								// A non-200 status keeps the rows already loaded but stops any
								// further paging.
								dialogDismiss();
								Util.displayToast(CustomerPingjiaActivity.this,
										message);
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							clearList();
							Util.displayToast(CustomerPingjiaActivity.this,
									"数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						clearList();
						Util.displayToast(CustomerPingjiaActivity.this,
								R.string.netNull);
						finish();
					}
				});
	}

	/**
	 * Installs an empty adapter instead of null, so later moreInit calls still have an adapter to
	 * append to.
	 */
	public void clearList() {
		List<Pingjia> list = new ArrayList<Pingjia>();
		customerPingjiaListAdapter = new CustomerPingjiaListAdapter(
				CustomerPingjiaActivity.this, list, listview);
		listview.setAdapter(customerPingjiaListAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  " + "resultCode:"
				+ resultCode);
		getUserInfo();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
	}
	
	/**
	 * Reads the saved login values, each defaulting to "" when absent. They are stored in fields
	 * each time this runs.
	 */
	public void getUserInfo(){
		SharedPreferences pres = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		userid = pres.getString("userid", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
