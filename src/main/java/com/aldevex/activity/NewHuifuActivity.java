/*
 * Shows a paged list of replies fetched from a comment endpoint, and opens a detail screen for a
 * tapped entry. onCreate builds the views, then loads the first page behind a loading dialog. The
 * footer's text doubles as the flag for whether another page exists, and tapping it calls
 * moreInit, which appends the next page to the existing adapter. Both requests share the page
 * field, which advances only after a successful response that reports more items. onResume resets
 * page to 1 and reloads silently once an adapter exists.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.NewHuifuListAdapter;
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

/**
 * 新的商家回复页面
 *
 */
public class NewHuifuActivity extends Activity  {

	private static final String TAG = "NewHuifuActivity";
	private View top_panel;
	private Button left_button, right_button;
	private TextView top_title;

	private String userid = "";
	
	/**
	 * Refilled from the "login" preferences by getUserInfo during view setup, on each top-bar
	 * click and on each activity result.
	 */
	private String mobilee, pwddd, loginsuccessinfo;

	private ListView listview;

	NewHuifuListAdapter newHuifuListAdapter = null;
	
	/**
	 * Page number to request next. It starts at 1, grows after a successful load that still leaves
	 * items beyond page * pageSize, and onResume resets it to 1.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Taken from the latest response's "total" field. optInt yields 0 when that field is absent,
	 * so the paging check then reports no more items.
	 */
	private int totalCount = 0;

	private LinearLayout list_footer;// 展开更多的footerView
	private TextView tv_more;// 展开更多
	private LinearLayout loading;// 加载动画
	private LinearLayout tv_more_lay;

	/**
	 * Shared by both requests; each loading request overwrites it, and dialogDismiss only hides
	 * the instance currently referenced.
	 */
	public Dialog dialog;
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_new_huifu);

		// initView must run before the request so the list, footer views and tv_more exist when
		// the response handlers touch them.
		initView();
		postShopPingjia(true);
	}

	private void initView() {
		getUserInfo();
		top_panel = findViewById(R.id.new_huifu_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		
		left_button.setOnClickListener(clickListener);// 左上角返回
		
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("商家回复");

		listview = (ListView) findViewById(R.id.new_huifu_listview);

		// 列表底部更多
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_tv);
		// The footer belongs to the ListView, so it stays attached when the handlers and clearList
		// replace the adapter.
		listview.addFooterView(list_footer);
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The footer label acts as state: it holds the "more" text only when the last
				// successful load left pages remaining, so any other text means the end was
				// reached or a load failed.
				if (("更多").equals(tv_more.getText().toString().trim())) {
					Log.i(TAG, "gengduo!!!");
					// Hides the footer row while the next page loads; the success and error
					// handlers make it visible again.
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				} else {
					Util.displayToast(NewHuifuActivity.this, "没有更多数据了");
				}

			}
		});
		
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Pingjia pingjia = (Pingjia) arg0.getItemAtPosition(arg2);
				// A tap on the footer row yields null here, because the footer was added without a
				// data object.
				if (pingjia == null) {
					return;
				}
				Intent in = new Intent(NewHuifuActivity.this, PingjiaDetailActivity.class);
				in.putExtra("commentId", pingjia.getCommentId());
				startActivity(in);
				
			} 
			
		});

	}

	/**
	 * Loads the page held in page and replaces the adapter with only that page's items. It serves
	 * as the first load and the onResume reload; isLoading false skips the dialog.
	 */
	public void postShopPingjia(boolean isLoading) {
		
		if (isLoading) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
		}
		
		RequestParams params = new RequestParams();
		params.put("isShop", "0");
		
		params.put("pageNo", page + "");
		params.put("pageSize", pageSize + "");
		params.put("readReplies", "1");

		chlient.chlientPost("http://app.carservice.example/api/comment/listReply",
				params, this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "店铺评价返回：" + content);

						try {
							JSONObject jsonObject = new JSONObject(content);
							
							String status = jsonObject.optString("status");
							String errMessage = jsonObject.optString("message");

							// 总数
							totalCount = jsonObject.optInt("total");
							// totalCount is read before the status check, so an error response
							// also overwrites it.
							if("200".equals(status)){
								dialogDismiss();
								
								if(jsonObject != null && !jsonObject.equals("")){
									
									List<Pingjia> list = new ArrayList<Pingjia>();
									JSONArray ja = jsonObject.optJSONArray("list");
									
									// An empty page clears the list and marks the end, so the
									// footer tap will only show a toast.
									if(ja.length() == 0){
										clearList();
										
										tv_more_lay.setVisibility(TextView.VISIBLE);
										tv_more.setText("没有更多数据了");
										
									}else {
										
										for (int i = 0; i < ja.length(); i++) {
											
											JSONObject jo = ja.getJSONObject(i);
											Pingjia clerk = new Pingjia();
											
											clerk.setUserName(jo.optString("userName"));
											clerk.setContent(jo.optString("content"));
											clerk.setCommentContent(jo.optString("commentContent"));
											clerk.setCreateTime(jo.optString("createTime"));
											clerk.setShopImage(jo.optString("shopImage"));
											clerk.setShopName(jo.optString("shopName"));
											clerk.setCommentId(jo.optString("commentId"));
											
											list.add(clerk);
										}
									}

									// A fresh adapter is built even for an empty page, which drops
									// anything moreInit appended earlier.
									newHuifuListAdapter = new NewHuifuListAdapter(
											NewHuifuActivity.this, list, listview);
									listview.setAdapter(newHuifuListAdapter);
									
									Log.i(TAG, "页码：" + page + " 页量：" + pageSize + " 总量：" + totalCount);
									
									// Example with total 25 and pageSize 10: page 1 gives 10 < 25,
									// so page becomes 2 and the footer offers more; page 2 gives
									// 20 < 25, so page becomes 3; page 3 gives 30 >= 25, so the
									// end is shown.
									if((page * pageSize) >= totalCount){
										tv_more_lay.setVisibility(TextView.VISIBLE);
										tv_more.setText("没有更多数据了");
									} else {
										page++;
										tv_more_lay.setVisibility(TextView.VISIBLE);
										tv_more.setText("更多");
									}
									
								}
								
							}else{
								dialogDismiss();
								
								clearList();
								Util.displayToast(NewHuifuActivity.this, errMessage);
								
								tv_more_lay.setVisibility(TextView.VISIBLE);
								tv_more.setText("没有更多数据了");
							}

						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							
							clearList();
							Util.displayToast(NewHuifuActivity.this, "数据格式有误!");
							
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						
						clearList();
						Util.displayToast(NewHuifuActivity.this, R.string.netNull);
						
						NewHuifuActivity.this.finish();
					}

				});

	}

	/**
	 * Appends the page held in page to the current adapter instead of replacing it, and omits
	 * readReplies. It is reached only from the footer's "more" text, which a prior successful load
	 * sets after assigning newHuifuListAdapter, so the adapter exists here.
	 */
	public void moreInit() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("isShop", "0");
		params.put("pageNo", page + "");
		params.put("pageSize", pageSize + "");
		chlient.chlientPost("http://app.carservice.example/api/comment/listReply",
				params, this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "店铺评价返回：" + content);
						dialogDismiss();
						try {
							JSONObject jsonObject = new JSONObject(content);
							
							String status = jsonObject.optString("status");
							String errMessage = jsonObject.optString("message");

							// 总数
							totalCount = jsonObject.optInt("total");
							if("200".equals(status)){
								dialogDismiss();
								
								if(jsonObject != null && !jsonObject.equals("")){
									
									List<Pingjia> list = new ArrayList<Pingjia>();
									JSONArray ja = jsonObject.optJSONArray("list");
									
									if(ja.length() == 0){
										
										tv_more_lay.setVisibility(TextView.VISIBLE);
										tv_more.setText("没有更多数据了");
										
									}else {
										
										for (int i = 0; i < ja.length(); i++) {
											
											JSONObject jo = ja.getJSONObject(i);
											Pingjia clerk = new Pingjia();
											
											clerk.setUserName(jo.optString("userName"));
											clerk.setContent(jo.optString("content"));
											clerk.setCommentContent(jo.optString("commentContent"));
											clerk.setCreateTime(jo.optString("createTime"));
											clerk.setShopName(jo.optString("shopName"));
											clerk.setShopImage(jo.optString("shopImage"));
											clerk.setCommentId(jo.optString("commentId"));
											
											list.add(clerk);
											// Items go straight into the adapter from the earlier
											// load; the local list is filled alongside it.
											newHuifuListAdapter.add(clerk);
										}
									}
									
									// Setting the adapter again sends the list back to its start,
									// which is why setSelection below scrolls back to the join
									// between pages.
									listview.setAdapter(newHuifuListAdapter);
									
									Log.i(TAG, "页码：" + page + " 页量：" + pageSize + " 总量：" + totalCount);
									
									// Computed before page advances. Loading page 2 with pageSize
									// 10 gives (2 - 1) * 10 - 1 = 9, the last row of the first
									// page.
									int select = (page - 1) * pageSize - 1;
									Log.i(TAG, "select：" + select);
									
									if((page * pageSize) >= totalCount){
										tv_more_lay.setVisibility(TextView.VISIBLE);
										tv_more.setText("没有更多数据了");
									} else {
										page++;
										tv_more_lay.setVisibility(TextView.VISIBLE);
										tv_more.setText("更多");
									}
									listview.setSelection(select);
									
								}
								
							}else{
								dialogDismiss();
								
								// On an error status the whole list is cleared, including pages
								// appended earlier.
								clearList();
								Util.displayToast(NewHuifuActivity.this, errMessage);
								
								tv_more_lay.setVisibility(TextView.VISIBLE);
								tv_more.setText("没有更多数据了");
							}

						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							
							clearList();
							Util.displayToast(NewHuifuActivity.this, "数据格式有误!");
							
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						
						clearList();
						Util.displayToast(NewHuifuActivity.this, R.string.netNull);
						
						NewHuifuActivity.this.finish();
					}

				});

	}

	/**
	 * Installs an empty adapter. The footer remains because it is attached to the ListView, not to
	 * the adapter.
	 */
	public void clearList(){
		List<Pingjia> list = new ArrayList<Pingjia>();
		newHuifuListAdapter = new NewHuifuListAdapter(
				NewHuifuActivity.this, list, listview);
		listview.setAdapter(newHuifuListAdapter);
	}
	
	// 点击监听器
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// User info is reloaded from preferences before the click is handled.
			getUserInfo();
			switch (v.getId()) {
			// 左上角返回按钮
			case R.id.btn_top_left:
				NewHuifuActivity.this.finish();
				break;
			default:

				break;
			}
		}
	};

	public void newsClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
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
		// The adapter is null until a response or clearList installs one, so the first resume
		// after onCreate skips this. Later resumes, for example after returning from the detail
		// screen, refetch the first page without a dialog.
		if (listview.getAdapter() != null) {
			page = 1;
			postShopPingjia(false);
		}
	}

	/**
	 * 从本地文件中读取用户信息
	 */
	public void getUserInfo() {
		// MODE_PRIVATE keeps the "login" file private to this app; each missing key falls back to
		// an empty string.
		SharedPreferences pres = this.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		userid = pres.getString("userid", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}
	
	public void dialogDismiss(){
		// The checks cover reloads started without a dialog and handlers that call this more than
		// once for the same response.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
}
