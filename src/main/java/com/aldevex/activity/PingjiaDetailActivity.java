/*
 * Shows one review, identified by the "commentId" Intent extra, with its scores, author avatar and
 * replies, and lets the user post a reply to it. onCreate binds the views in initView, then
 * postShopPingjia posts a request and fills the views from the JSON in its success callback.
 * sendMsgClick posts a reply and, on success, calls postShopPingjia(false) to reload silently. The
 * shared dialog field is closed through dialogDismiss on every response path. The order id, scores
 * and text stored by the load are what xgpjClick forwards to UpdatePingjiaActivity.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.CustomerPingjiaRepliesListAdapter;
import com.aldevex.bean.Pingjia;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AsyncImageLoader;
import com.aldevex.utils.Util;
import com.my.listview.MyListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingjiaDetailActivity extends Activity {

	private final static String TAG = "PingjiaDetailActivity";
	public Dialog dialog;// 等待提示框

	private View top_panel;
	private Button left_button, right_button;
	private TextView top_title;
	private EditText et_huifu;

	/**
	 * Read from the "login" SharedPreferences by getUserInfo, which runs in initView, on each
	 * top-bar click and after any activity result.
	 */
	private String mobilee;
	private String pwddd, userid = "";
	private String loginsuccessinfo;

	/**
	 * The comment id sent by both the load and the reply request; it is null when the launching
	 * Intent has no "commentId" extra.
	 */
	private String str_commentId, str_userName = "";

	private TextView tv_userName, tv_businessName, tv_priceScore,
			tv_serviceScore, tv_zhiliangScore, tv_createTime, tv_content,
			tv_xgpj;
	/**
	 * Filled only by a successful load, so they stay null (and the content stays "") until the
	 * first response arrives.
	 */
	String str_orderid, str_serviceScore, str_priceScore, str_qualityScore;
	String str_content = "";
	private MyListview myListview;
	private ImageView img_logo;

	/**
	 * llay_hf (the reply panel) is shown only when the comment already has replies; llay_update is
	 * shown only when the server marks the comment editable.
	 */
	private LinearLayout llay_hf, llay_update;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pingjia_detail);
		str_commentId = this.getIntent().getStringExtra("commentId");

		initView();

		// true shows the loading dialog for this first load.
		postShopPingjia(true);
	}

	private void initView() {

		getUserInfo();

		top_panel = (View) this.findViewById(R.id.pingjia_detail_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("评价详情");

		tv_userName = (TextView) this
				.findViewById(R.id.pingjia_detail_tv_username);
		tv_businessName = (TextView) this
				.findViewById(R.id.pingjia_detail_tv_businessname);
		tv_content = (TextView) this
				.findViewById(R.id.pingjia_detail_tv_content);
		tv_createTime = (TextView) this
				.findViewById(R.id.pingjia_detail_tv_creattime);
		tv_priceScore = (TextView) this
				.findViewById(R.id.pingjia_detail_tv_price_score);
		tv_serviceScore = (TextView) this
				.findViewById(R.id.pingjia_detail_tv_service_score);
		tv_zhiliangScore = (TextView) this
				.findViewById(R.id.pingjia_detail_tv_zhiliang_score);
		myListview = (MyListview) this
				.findViewById(R.id.pingjia_detail_listview);
		img_logo = (ImageView) this.findViewById(R.id.pingjia_detail_img_logo);

		llay_hf = (LinearLayout) this.findViewById(R.id.pingjia_detail_llay_rep);
		llay_hf.setVisibility(View.GONE);
		et_huifu = (EditText) this.findViewById(R.id.pingjia_detail_et_content);

		tv_xgpj = (TextView) this.findViewById(R.id.pingjia_detail_all_tv_updatee);
		llay_update = (LinearLayout) this
				.findViewById(R.id.pingjia_detail_all_llay_update);

	}

	/**
	 * Forwards the values from the last successful load; if pressed before any load has finished,
	 * the order id and scores sent are null.
	 */
	public void xgpjClick(View v) {
		Intent xf = new Intent(PingjiaDetailActivity.this,
				UpdatePingjiaActivity.class);
		xf.putExtra("orderId", str_orderid);
		xf.putExtra("serviceScore", str_serviceScore);
		xf.putExtra("priceScore", str_priceScore);
		xf.putExtra("qualityScore", str_qualityScore);
		xf.putExtra("content", str_content);
		startActivity(xf);
	}

	/**
	 * dialogShow is false when reloading after a reply, because sendMsgClick has already closed
	 * its own dialog by then.
	 */
	public void postShopPingjia(boolean dialogShow) {

		if (dialogShow) {
			dialog = Util.createLoadingDialog(PingjiaDetailActivity.this,
					"请稍候。。。");
			dialog.show();
		}

		RequestParams params = new RequestParams();
		params.put("commentId", str_commentId);

		chlient.chlientPost("http://app.carapp.example/api/comment/getComment", params, PingjiaDetailActivity.this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Log.i(TAG, "店铺评价详情返回：" + arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							String status = json.optString("status");
							String message = json.optString("message");
							if ("200".equals(status)) {// 成功

								dialogDismiss();

								JSONObject dataJsonObject = json
										.optJSONObject("data");
								// When the response has no "data" object, the loading dialog still
								// closes but the views are left unchanged and no message is shown.
								if (dataJsonObject != null
										&& !dataJsonObject.equals("")) {

									str_userName = dataJsonObject
											.optString("userName");
									et_huifu.setHint("回复商家：");

									tv_userName.setText(str_userName);
									tv_businessName.setText(dataJsonObject
											.optString("businessName"));
									tv_createTime.setText(dataJsonObject
											.optString("createTime"));

									// optInt yields 0 for a missing or non-numeric field, so an
									// absent orderId is stored as the string "0", not null.
									str_orderid = dataJsonObject.optInt("orderId")+"";
									str_serviceScore = dataJsonObject.optInt("serviceScore")+"";
									str_priceScore = dataJsonObject.optInt("priceScore")+"";
									str_qualityScore = dataJsonObject.optInt("qualityScore")+"";
									str_content = dataJsonObject.optString("content");

									tv_priceScore.setText(str_priceScore);
									tv_serviceScore.setText(str_serviceScore);
									tv_zhiliangScore.setText(str_qualityScore);
									tv_content.setText(str_content);

									final boolean bool_ed = dataJsonObject.optBoolean("editable");

									if (bool_ed) {
										llay_update.setVisibility(View.VISIBLE);
									} else {
										llay_update.setVisibility(View.GONE);
									}

									tv_userName.setText(dataJsonObject
											.optString("userName"));
									final String str_image = dataJsonObject
											.optString("userImage");
									// An empty userImage shows the default avatar and skips the
									// loader.
									if (str_image.length() == 0) {
										img_logo.setImageResource(R.drawable.touxiang);
									} else {
										// The URL is stored as the view's tag so the asynchronous
										// callback can check it still applies; if a later load has
										// changed the tag, findViewWithTag returns null and the
										// late drawable is dropped.
										img_logo.setTag(str_image);

										// 图片
										AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

										Drawable cachedImage = asyncImageLoader
												.loadDrawable(
														PingjiaDetailActivity.this,
														str_image,
														new AsyncImageLoader.ImageCallback() {
															public void imageLoaded(
																	Drawable imageDrawable,
																	String imageUrl) {
																ImageView imageViewByTag = (ImageView) img_logo
																		.findViewWithTag(imageUrl);
																if (imageViewByTag != null
																		&& imageDrawable != null) {
																	imageViewByTag
																			.setImageDrawable(imageDrawable);
																}
															}
														});
										// A non-null return is shown at once; otherwise the
										// default avatar stays until imageLoaded supplies a
										// drawable.
										if (cachedImage == null) {
											img_logo.setImageResource(R.drawable.touxiang);
										} else
											img_logo.setImageDrawable(cachedImage);
									}

									
									// optJSONArray returns null for a missing key, and the loop
									// condition then yields an empty list instead of throwing.
									JSONArray repArray = dataJsonObject.optJSONArray("replies");
									List<Pingjia> pingjias = new ArrayList<Pingjia>();
									for(int i=0;repArray!=null && i<repArray.length();i++){
										// getJSONObject throws JSONException if an element is not
										// an object; the outer catch then shows the format-error
										// toast.
										JSONObject itemm = repArray.getJSONObject(i);
										Pingjia pingjia = new Pingjia();
										pingjia.setContent(itemm.optString("content"));
										pingjia.setShopToUser(itemm.optInt("shopToUser"));
										pingjia.setCreateTime(itemm.optString("createTime"));
										pingjias.add(pingjia);
									}
									
									CustomerPingjiaRepliesListAdapter customerPingjiaRepliesListAdapter = new CustomerPingjiaRepliesListAdapter(
											PingjiaDetailActivity.this, pingjias,myListview);
									myListview
											.setAdapter(customerPingjiaRepliesListAdapter);
									// Must run after setAdapter, since the height is computed from
									// the adapter's rows.
									setListViewHeightBasedOnChildren(myListview);
									
									// The reply input panel appears only when there is at least
									// one reply, so a comment with no replies cannot be answered
									// from here.
									if(pingjias.size()>0){
										llay_hf.setVisibility(View.VISIBLE);
									}else{
										llay_hf.setVisibility(View.GONE);
									}

								}

							} else {

								dialogDismiss();

								Util.displayToast(PingjiaDetailActivity.this,
										message);
							}
						} catch (JSONException e) {

							dialogDismiss();

							e.printStackTrace();
							Util.displayToast(PingjiaDetailActivity.this,
									"数据格式有误!");
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {

						dialogDismiss();

						Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
						Util.displayToast(PingjiaDetailActivity.this,
								R.string.netNull);

					}
				});
	}

	/**
	 * Measures every row with measure(0, 0), which lets each row take its natural size, then sets
	 * the list's height to the sum of the rows plus the dividers between them, so all rows are
	 * laid out at once. Returns without change if no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1; for example, 3 rows of 60px with 2px
		// dividers give 180 + 2 * 2 = 184px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Does nothing beyond a toast when the trimmed input is empty; otherwise it sends the trimmed
	 * text for the current comment.
	 */
	public void sendMsgClick(View v) {

		if (checkNull()) {

			dialog = Util
					.createLoadingDialog(PingjiaDetailActivity.this, "请稍候。。。");
			dialog.show();

			RequestParams params = new RequestParams();
			params.put("commentId", str_commentId);
			params.put("content", et_huifu.getText().toString().trim());

			chlient.chlientPost("http://app.carapp.example/api/comment/reply", params,
					PingjiaDetailActivity.this, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String arg0) {
							Log.i(TAG, "回复返回：" + arg0);
							try {
								JSONObject json = new JSONObject(arg0);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {// 成功

									dialogDismiss();
									
									Util.displayToast(PingjiaDetailActivity.this, message);
									// Clearing the input before the reload keeps the sent text
									// from being submitted twice.
									et_huifu.setText("");
									// Reloads so the new reply appears in the list, without
									// showing a second loading dialog.
									postShopPingjia(false);

								} else {

									dialogDismiss();
									
									Util.displayToast(
											PingjiaDetailActivity.this, message);
								}
							} catch (JSONException e) {

								dialogDismiss();

								e.printStackTrace();
								Util.displayToast(PingjiaDetailActivity.this,
										"数据格式有误!");
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {

							dialogDismiss();

							Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
							Util.displayToast(PingjiaDetailActivity.this,
									R.string.netNull);

						}
					});

		}

	}

	/**
	 * Whitespace-only input counts as empty because the text is trimmed before the check.
	 */
	public boolean checkNull() {

		if ("".equals(et_huifu.getText().toString().trim())) {
			Util.displayToast(PingjiaDetailActivity.this, "请输入回复内容！");
			return false;
		}
		return true;

	}

	/**
	 * Re-reads the login data, since the activity that just returned may have changed it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode+ "  resultCode:" + resultCode);
		getUserInfo();
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
	}

	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
	}

	/**
	 * Only the top-left button is handled and it closes the screen; the right button is hidden, so
	 * its clicks reach nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			getUserInfo();
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};

	public void getUserInfo() {
		// Mode 0 is Context.MODE_PRIVATE; each missing key reads as "".
		SharedPreferences pres = getSharedPreferences("login", 0);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		userid = pres.getString("userid", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	/**
	 * Checks for null and isShowing, so it can be called when no dialog was created or when it is
	 * already closed.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}
