/*
 * Shows the signed-in user's reviews as a paged list from a remote comment service, with a footer
 * that loads the next page and a banner counting new replies. onCreate builds the views and
 * requests the first page behind a loading dialog. postShopPingjia replaces the list adapter with
 * a fresh one, while moreInit appends to the existing adapter and scrolls back to where the user
 * was. Both methods share page, pageSize, totalCount and the footer text, which decides whether
 * tapping the footer fires another request. A status of 405 opens LoginActivity with request code
 * 13, and a result code of 1 from it reloads from page 1. str_app is set from a push
 * notification's custom content in onResume and makes back and the title's left button open
 * MainTabActivity instead of just finishing.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.PersonPingjiaListAdapter;
import com.aldevex.bean.Pingjia;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.Util;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonPingjiaActivity extends Activity{
	private static final String TAG = "CustomerPingjiaActivity";

	private View top_panel;//标题切片
	private Button left_button;//标题左边按钮
	private Button right_button;//标题右边按钮
	private TextView top_title;//标题Text
	
	private ListView listview;
	private LinearLayout llay_huifu;
	private TextView tv_huifu;

	PersonPingjiaListAdapter personPingjiaListAdapter = null;
	//加载“更多”信息控件
	private TextView tv_more;
	private LinearLayout list_footer;
	private LinearLayout loading;
	private LinearLayout tv_more_lay;
	
	public Dialog dialog;
	private String userid = "";
	/**
	 * Next page to request: it is advanced only after a successful page when more rows remain, so
	 * after a load it points at the first unfetched page. onActivityResult and onResume reset it
	 * to 1 before reloading.
	 */
	private int page = 1;//请求页码
	private int pageSize = 10;//每页请求数量
	/**
	 * Set from the response's "total" on every reply, including non-200 replies, and optInt yields
	 * 0 when the key is absent.
	 */
	private int totalCount = 0;//总数量

	/**
	 * Becomes "true" only when a clicked notification carried startApp "true"; it is compared as
	 * an exact string.
	 */
	private String str_app = "false";
	
	private String mobilee;//手机号
	private String pwddd;//密码
	private String loginsuccessinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//没有标题栏的界面
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_pingjia);
		
		initView();
		
		// The first load shows the dialog; later silent reloads come from onResume.
		postShopPingjia(true);
	}

	//初始化控件
	private void initView(){
		// Reads the saved login values from preferences before any view is built.
		getUserInfo();
		// 初始化标题部分控件
		top_panel = findViewById(R.id.customer_pingjia_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("评价管理");

		listview = (ListView) findViewById(R.id.customer_pingjia_listview);
		llay_huifu = (LinearLayout) findViewById(R.id.customer_pingjia_llay_huifu);
		tv_huifu = (TextView) findViewById(R.id.customer_pingjia_tv_huifu);
		llay_huifu.setVisibility(View.GONE);

		LayoutInflater inflater =  LayoutInflater.from(this);
		// The footer is inflated with no parent and added to the list before any adapter is set on
		// it.
		list_footer = (LinearLayout) inflater.inflate(R.layout.merchants_wordlist_footer,null);
		tv_more =  (TextView)list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading =  (LinearLayout)list_footer.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay =  (LinearLayout)list_footer.findViewById(R.id.mc_wl_ft_tv);

		listview.addFooterView(list_footer);
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer text doubles as paging state: "更多" means more pages remain, and any
				// other text means the end was reached. Hiding the footer row until the response
				// makes it visible again blocks repeated taps while a page is loading.
				if("更多".equals(tv_more.getText().toString().trim())){
					Log.i(TAG, "gengduo!!!");
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				}else{
					Util.displayToast(PersonPingjiaActivity.this,"没有更多数据了");
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
			}
		});

	}

	//跳转到消息页
	public void newsClick(View view){
		Intent intent = new Intent(this,NewHuifuActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 获取用户评价
	 */
	public void postShopPingjia(boolean flag){
		// False is passed by the onResume refresh, so that reload runs without a dialog;
		// dialogDismiss copes with a null dialog.
		if (flag) {
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
		}
		
		RequestParams params = new RequestParams();
		params.put("pageNo", page+"");
		params.put("pageSize", pageSize+"");

		chlient.chlientPost("http://service.example/api/comment/userList", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {

				Log.i(TAG, "用户评价返回："+content);
				dialogDismiss();//加载条关闭
				
				try {
					JSONObject json_result = new JSONObject(content);
					int status = json_result.optInt("status");
					final String message = json_result.optString("message");

					int news_count = json_result.optInt("newReplyCount");
					totalCount = json_result.optInt("total");
					tv_huifu.setText(news_count+"条新回复");
					// The new-reply banner is shown only for a nonzero count.
					if(news_count==0){
						llay_huifu.setVisibility(View.GONE);
					}else{
						llay_huifu.setVisibility(View.VISIBLE);
					}
					
					if (status == 200) {
						if (json_result != null && !json_result.equals("")) {
							List<Pingjia> listPingjia = new ArrayList<Pingjia>();
							JSONArray array_result = json_result.optJSONArray("list");
							int len = array_result.length();
							// An empty first page clears any rows left from an earlier load and
							// marks the end of the data.
							if(len==0){
								clearList();
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
							}else{
								for (int i = 0; i < len; i++) {
									JSONObject json = array_result.getJSONObject(i);
									Pingjia clerk = new Pingjia();
									clerk.setUserName(json.optString("userName"));
									clerk.setPriceScore(json.optInt("priceScore"));
									clerk.setQualityScore(json.optInt("qualityScore"));
									clerk.setServiceScore(json.optInt("serviceScore"));
									clerk.setShopName(json.optString("shopName"));
									clerk.setBusinessName(json.optString("businessName"));

									clerk.setCommentId(json.optString("commentId"));

									clerk.setContent(json.optString("content"));

									clerk.setCreateTime(json.optString("createTime"));

									clerk.setUserImage(json.optString("userImage"));

									clerk.setOrderId(json.optString("orderId"));
									clerk.setEditable(json.optBoolean("editable"));
									// Replies are optional; when "replies" is absent the null
									// check skips the loop. Each reply keeps only its content,
									// shopToUser flag and creation time.
									JSONArray replies = json.optJSONArray("replies");
									String str_rep = "";
									List<Pingjia> listReplies = new ArrayList<>();
									for (int j = 0; replies != null && j < replies.length(); j++) {
										JSONObject json_rep = replies.getJSONObject(j);
										Pingjia pingjia = new Pingjia();
										pingjia.setContent(json_rep.optString("content"));
										pingjia.setShopToUser(json_rep.optInt("shopToUser"));
										pingjia.setCreateTime(json_rep.optString("createTime"));
										listReplies.add( pingjia );
									}
									clerk.setReplies(listReplies);
									clerk.setStr_rep(str_rep);
									listPingjia.add(clerk);
								}
							}
							// A new adapter replaces the old one, so after this call the list
							// holds only the page just fetched.
							personPingjiaListAdapter = new PersonPingjiaListAdapter(PersonPingjiaActivity.this,listPingjia,listview);
							listview.setAdapter(personPingjiaListAdapter);

							Log.i(TAG, "页码：" + page+ " 页量：" + pageSize+" 总量："+totalCount);
							// Example: with pageSize 10 and total 25, page 1 gives 10 < 25, so
							// page becomes 2 and the footer reads "更多". After page 3, 30 >= 25, so
							// the footer shows the end text and page stays at 3.
							if(page*pageSize>=totalCount){
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
							}else{
								page=page+1;
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("更多");
							}
						}
					}
                    else if(405==status){
						Intent intent1 = new Intent(PersonPingjiaActivity.this,LoginActivity.class);
						// Request code 13 is matched in onActivityResult to reload once login
						// succeeds.
						PersonPingjiaActivity.this.startActivityForResult(intent1,13);
					}
					else {
						clearList();
						Util.displayToast(PersonPingjiaActivity.this, message);
						tv_more_lay.setVisibility(View.VISIBLE);
						tv_more.setText("没有更多数据了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					clearList();
					Util.displayToast(PersonPingjiaActivity.this, "数据格式有误!");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();//加载条关闭
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				clearList();
				// A network failure closes the whole screen after the toast.
				Util.displayToast(PersonPingjiaActivity.this, R.string.netNull);
				PersonPingjiaActivity.this.finish();

			}
		});
	}
	
	/**
	 * 加载下一页评价
	 */
	public void moreInit() {
		// A load-more request always shows the dialog.
		dialog = Util.createLoadingDialog(PersonPingjiaActivity.this,
				"请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("pageNo", page+"");
		params.put("pageSize", pageSize+"");

		chlient.chlientPost("http://service.example/api/comment/userList", params, this, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {

				Log.i(TAG, "店铺评价返回："+content);
				dialogDismiss();//加载条关闭

				try {
					JSONObject json_result = new JSONObject(content);
					int status = json_result.optInt("status");
					String message = json_result.optString("message");
					int news_count = json_result.optInt("newReplyCount");

					totalCount = json_result.optInt("total");

					tv_huifu.setText(news_count+"条新回复");
					if(news_count==0){
						llay_huifu.setVisibility(View.GONE);
					}else{
						llay_huifu.setVisibility(View.VISIBLE);
					}

					if (status == 200) {
						dialogDismiss();//加载条关闭
						if (json_result != null && !json_result.equals("")) {
							List<Pingjia> listPingjia = new ArrayList<Pingjia>();
							JSONArray array_result = json_result.optJSONArray("list");
							// Unlike the first load, an empty page here keeps the rows already
							// shown and only marks the end.
							int len = array_result.length();
							if(len==0){
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
							}else{
								for (int i = 0; i < len; i++) {
									JSONObject json = array_result.getJSONObject(i);
									Pingjia clerk = new Pingjia();
									clerk.setUserName(json.optString("userName"));
									clerk.setPriceScore(json.optInt("priceScore"));
									clerk.setQualityScore(json.optInt("qualityScore"));
									clerk.setServiceScore(json.optInt("serviceScore"));
									clerk.setShopName(json.optString("shopName"));
									clerk.setBusinessName(json.optString("businessName"));

									clerk.setContent(json.optString("content"));

									clerk.setCreateTime(json.optString("createTime"));

									clerk.setCommentId(json.optString("commentId"));
									clerk.setUserImage(json.optString("userImage"));

									clerk.setOrderId(json.optString("orderId"));
									clerk.setEditable(json.optBoolean("editable"));
									JSONArray replies = json.optJSONArray("replies");
									String str_rep = "";
									List<Pingjia> listReplies = new ArrayList<>();
									for (int j = 0; replies != null && j < replies.length(); j++) {
										JSONObject json_rep = replies.getJSONObject(j);
										Pingjia pingjia = new Pingjia();
										pingjia.setContent(json_rep.optString("content"));
										pingjia.setShopToUser(json_rep.optInt("shopToUser"));
										pingjia.setCreateTime(json_rep.optString("createTime"));
										listReplies.add( pingjia );
									}
									clerk.setReplies(listReplies);
									clerk.setStr_rep(str_rep);
									listPingjia.add(clerk);
									// Each row is appended to the adapter from the earlier load,
									// so personPingjiaListAdapter must already exist (from
									// postShopPingjia or clearList) before the "更多" footer can be
									// tapped.
									personPingjiaListAdapter.add(clerk);
								}
							}
							// Setting the adapter again moves the list back to the top, which is
							// why setSelection runs below.
							listview.setAdapter(personPingjiaListAdapter);

							Log.i(TAG, "页码：" + page+ " 页量：" + pageSize+" 总量："+totalCount);
							// This is computed before page is advanced. Example: while page is 2
							// with pageSize 10, select = (2-1)*10-1 = 9, the index of the last row
							// from the previous page.
							int select = (page - 1) * pageSize-1;
							Log.i(TAG,"select："+select);

							if(page*pageSize>=totalCount){
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
							}else{
								page=page+1;
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("更多");
							}
							// Scrolls to the row where the previous page ended, so the user sees
							// the new rows follow on from it.
							listview.setSelection(select);
						}
					}
                    else if(405==status){
						Intent intent1 = new Intent(PersonPingjiaActivity.this,LoginActivity.class);
						PersonPingjiaActivity.this.startActivityForResult(intent1,13);
					}
					else {
						dialogDismiss();//加载条关闭
						Util.displayToast(PersonPingjiaActivity.this, message);
						tv_more_lay.setVisibility(View.VISIBLE);
						tv_more.setText("没有更多数据了");
					}
				} catch (JSONException e) {
					dialogDismiss();//加载条关闭
					e.printStackTrace();
					// A malformed reply empties the list, dropping the pages already loaded.
					clearList();
					Util.displayToast(PersonPingjiaActivity.this, "数据格式有误!");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();//加载条关闭
				Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
				clearList();
				Util.displayToast(PersonPingjiaActivity.this, R.string.netNull);
				PersonPingjiaActivity.this.finish();

			}
		});
	}


	/**
	 * 清空信息，重置listview信息
	 */
	public void clearList() {
		// The empty adapter stays in place, so a later moreInit appends to it.
		List<Pingjia> listPingjia = new ArrayList<Pingjia>();
		personPingjiaListAdapter = new PersonPingjiaListAdapter(PersonPingjiaActivity.this,
				listPingjia,listview);
		listview.setAdapter(personPingjiaListAdapter);
	}

	
	//界面回馈
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Preferences are read again because a login screen may have changed them.
		getUserInfo();
		
		// Only result code 1 from the login request restarts paging; other results leave the list
		// as it is.
		if(13==requestCode && 1==resultCode){
			page=1;
			postShopPingjia(true);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}


	//监听点击( 按钮)事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			getUserInfo();//读取登录信息
			switch (v.getId()) {
			//标题左侧按钮
			case R.id.btn_top_left:
				Log.i(TAG, "str_app1:"+str_app);
				// When the screen was opened from a notification, navigateUpTo tries to return to
				// MainTabActivity. If it returns false, MainTabActivity is started directly.
				if("true".equals(str_app)){ //点击推送，首次进入的页面
					Intent intent = new Intent(PersonPingjiaActivity.this,MainTabActivity.class);
					boolean is_finish = navigateUpTo(intent);
					if (!is_finish) {
						Intent intent1 = new Intent(PersonPingjiaActivity.this,MainTabActivity.class);
						startActivity(intent1);
					}
				}else{//退回上一界面
					finish();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //点击推送后，点返回键所做的处理
		// The back key follows the same logic as the title's left button and returns true to
		// consume the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "str_app1:"+str_app);
			if("true".equals(str_app)){
				Intent intent = new Intent(PersonPingjiaActivity.this,MainTabActivity.class);
				boolean is_finish = navigateUpTo(intent);
				if (!is_finish) {
					Intent intent1 = new Intent(PersonPingjiaActivity.this,MainTabActivity.class);
					startActivity(intent1);
				}
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	//生命周期
	@Override
	protected void onResume() {
		super.onResume();
		// Returns a result only when the activity was started by a notification click; otherwise
		// it returns null.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (null != click) {
			AutoLogin.checkLogin(this);
			Log.i(TAG, "通知被点击了！"+click.toString());

			// 获取自定义key-value
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					Log.i(TAG, "cm:"+obj);
					// The default "false" applies when the key is missing; malformed JSON leaves
					// str_app unchanged.
					str_app = obj.optString("startApp","false");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}else if (listview.getAdapter() != null) {
			page = 1;
			postShopPingjia(false);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
	}

	public void getUserInfo(){
		// Mode 0 is a private preferences file. Each of the four values defaults to an empty
		// string when it has not been stored.
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		userid = pres.getString("userid", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	//加载条关闭
	public void dialogDismiss(){
		// The guard lets this be called more than once per response, as moreInit does, and before
		// any dialog has been created.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
