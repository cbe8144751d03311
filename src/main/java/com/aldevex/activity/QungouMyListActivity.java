/*
 * Shows the signed-in user's group purchases under one of four status filters and sends a tapped
 * entry either to a web payment page or to a details screen. onCreate loads the stored phone
 * number from the "login" preferences, binds the views, then loads filter "10". Each tab handler
 * restyles the four tabs, resets the page to 1 and reloads. initData posts the phone number,
 * filter, page size and page index. On a reply it rebuilds the list adapter from "groupData", or
 * empties the list on an empty, non-200, malformed or failed reply, while the single dialog field
 * is shared with dialogDismiss.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.QungouMyListAdapter;
import com.aldevex.bean.Qungou;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QungouMyListActivity extends Activity {
	private final static String TAG = "MyQungouListActivity";
	private Dialog dialog = null;
	/**
	 * Phone number loaded by getUserInfo; it is an empty string when nothing is stored, and it is
	 * used as-is both as the request's phone parameter and inside the payment URL path.
	 */
	private String mobilee;
	private String pwddd;
	private String loginsuccessinfo;

	private ListView listView;
	private Button btn_yfq, btn_ybm, btn_yfdj, btn_ygm;

	QungouMyListAdapter qungouZhuanquAdapter = null;
	/**
	 * Filter currently shown; it starts at "10", the same value the first tab sets, and every tab
	 * handler overwrites it before reloading.
	 */
	private String strGroupStatus = "10";
	/**
	 * int_page is only ever set to 1, so each load asks for the first 100 entries; totalCount
	 * takes the reply's groupCount and is used only in the log line.
	 */
	private int int_page = 1, int_pageSize = 100, totalCount = 0;

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qungou_my_list);
		// Must run before initData, because the request and the payment URL both use the phone
		// number it loads; initView must also run first, since the response handlers write into
		// listView.
		getUserInfo();
		initView();
		initData(strGroupStatus);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cast assumes QungouMyListAdapter returns Qungou objects from
				// getItemAtPosition.
				Qungou idAndText = (Qungou) parent.getItemAtPosition(position);

				int status = idAndText.getStatus();

				Log.i(TAG, "status:" + status);
				// these group states open the balance payment page instead of the details
				if (-5 == status||-6 ==status||6 ==status||7==status||8==status||9==status||-110==status||-111==status||-104==status||-105==status||-106==status) {
					Intent intent = new Intent(QungouMyListActivity.this,
							PublicNotitleWebActivity.class);

					intent.putExtra(
							"url",
							"http://shop.vendor.example/a/sl2/"
									+ mobilee
									+ "/Mutibuy^PayBalance~OriginateID="
									+ idAndText.getOriginateID());
					intent.putExtra("flag", true);

					startActivity(intent);

				} else {
					Intent intent = new Intent(QungouMyListActivity.this,
							QungouDetailsActivity.class);
					Log.i(TAG, "id:" + idAndText.getOriginateID());
					// OriginateID is an int; prefixing an empty string makes it the String extra
					// that the details screen reads under "id".
					intent.putExtra("id", "" + idAndText.getOriginateID());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Selects the first tab: its background becomes titlebar_bg_nor_2 and its text lanse, the
	 * other three tabs get titlebar_bg_nor_3 and all_biaoti_two_color, then it reloads with filter
	 * "10". ybmClick, yfdjClick and ygmClick do the same for "0", "2" and "3".
	 */
	public void yfqClick(View view) {
		btn_yfq.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_ybm.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yfdj.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_ygm.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yfq.setTextColor(getBaseContext().getResources().getColor(
				R.color.lanse));

		btn_ybm.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));
		btn_yfdj.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));
		btn_ygm.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));
		strGroupStatus = "10";
		int_page = 1;
		initData(strGroupStatus);

	}

	public void ybmClick(View view) {
		btn_yfq.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_ybm.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_yfdj.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_ygm.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yfq.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));

		btn_ybm.setTextColor(getBaseContext().getResources().getColor(
				R.color.lanse));
		btn_yfdj.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));
		btn_ygm.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));

		strGroupStatus = "0";
		int_page = 1;
		initData(strGroupStatus);

	}

	public void yfdjClick(View view) {
		btn_yfq.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_ybm.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yfdj.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_ygm.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yfq.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));

		btn_ybm.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));
		btn_yfdj.setTextColor(getBaseContext().getResources().getColor(
				R.color.lanse));
		btn_ygm.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));

		strGroupStatus = "2";
		int_page = 1;
		initData(strGroupStatus);

	}

	public void ygmClick(View view) {
		btn_yfq.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_ybm.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_yfdj.setBackgroundResource(R.drawable.titlebar_bg_nor_3);
		btn_ygm.setBackgroundResource(R.drawable.titlebar_bg_nor_2);
		btn_yfq.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));

		btn_ybm.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));
		btn_yfdj.setTextColor(getBaseContext().getResources().getColor(
				R.color.all_biaoti_two_color));
		btn_ygm.setTextColor(getBaseContext().getResources().getColor(
				R.color.lanse));

		strGroupStatus = "3";
		int_page = 1;
		initData(strGroupStatus);
	}

	/**
	 * The top bar is found by its panel id first and its children are searched inside it, so the
	 * shared ids btn_top_left, btn_top_right and tv_top_center resolve to this screen's bar.
	 */
	protected void initView() {
		top_panel = (View) findViewById(R.id.my_qungou_list_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("我的群购");

		listView = (ListView) findViewById(R.id.my_qungou_list_listview);
		btn_yfq = (Button) findViewById(R.id.my_qungou_list_btn_yfq);
		btn_ybm = (Button) findViewById(R.id.my_qungou_list_btn_ybm);
		btn_yfdj = (Button) findViewById(R.id.my_qungou_list_btn_yfdj);
		btn_ygm = (Button) findViewById(R.id.my_qungou_list_btn_ygm);

	}

	/**
	 * Only the top bar's left button is registered here; any other id reaches the default and does
	 * nothing.
	 */
	private OnClickListener clickListener = new OnClickListener() {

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
	 * Each call creates and shows a new loading dialog and stores it in the dialog field, and the
	 * handlers dismiss whichever dialog that field holds when they run.
	 */
	public void initData(String groupStatus) {
		dialog = Util.createLoadingDialog(QungouMyListActivity.this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();
		Log.i(TAG, "phone:" + mobilee + ",groupStatus:" + groupStatus);
		params.put("phone", mobilee);
		params.put("groupStatus", groupStatus);
		// Numbers are sent as strings; in the starting state this gives pageSize "100" and
		// pageIndex "1".
		params.put("pageSize", "" + int_pageSize);
		params.put("pageIndex", "" + int_page);

		chlient.chlientPost("http://api.vendor.example:1753/shop/PersonalCenterEngine.asmx/GetMyGroupList", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "我的群购返回：" + response);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String message = json.optString("message");
							// This is read before the status check, so it is updated even on an
							// error reply; optInt gives 0 when the key is missing.
							totalCount = json.optInt("groupCount");

							if (200 == status) {
								dialogDismiss();

								List<Qungou> list = new ArrayList<Qungou>();
								JSONArray jsonArray = json
										.optJSONArray("groupData");

								// A missing or empty groupData array empties the list, so rows
								// from the previous filter are not left on screen.
								if (jsonArray != null && jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);
										Qungou shopInfo = new Qungou();

										// Missing keys become 0 or an empty string through the opt
										// getters; only getJSONObject can throw, which sends
										// control to the catch block. OriginateTime is stored
										// through setJionEndTime and GroupPrice through
										// setMinRankPrice.
										shopInfo.setOriginateID(item.optInt("OriginateID"));
										shopInfo.setTitle(item.optString("Title"));
										shopInfo.setCarName(item.optString("CarName"));
										shopInfo.setJionEndTime(item.optString("OriginateTime"));
										shopInfo.setStatus(item.optInt("GroupStatus"));
										shopInfo.setNickName(item.optString("NickName"));
										shopInfo.setThumbnailImage(item.optString("ThumbnailImage"));
										shopInfo.setQuantityCount(item.optString("QuantityCount"));
										shopInfo.setMinRankPrice(item.optString("GroupPrice"));
										shopInfo.setStrAction(item.optString("strAction"));
										shopInfo.setStrQuantity(item.optString("StrQuantity"));

										list.add(shopInfo);
									}

									// A new adapter replaces the old one on each load, so rows
									// from different loads are never mixed.
									qungouZhuanquAdapter = new QungouMyListAdapter(
											QungouMyListActivity.this,
											list,
											listView);

									listView.setAdapter(qungouZhuanquAdapter);
									Log.i(TAG,
											"初始页码：" + int_page + " 页量："
													+ int_pageSize + " 总量："
													+ totalCount
													+ "计算量："
													+ int_page * int_pageSize);

								} else {

									cleraListview();

								}
							} else {
								Util.displayToast(QungouMyListActivity.this,
										message);
								cleraListview();
							}

						} catch (JSONException e) {
							// Malformed JSON, or a groupData entry that is not an object, empties
							// the list and shows a format-error toast.
							e.printStackTrace();
							cleraListview();
							Util.displayToast(QungouMyListActivity.this,
									"数据格式有误!");
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG,
								"服务器连接失败!" + error.toString() + "###"
										+ content);
						Util.displayToast(QungouMyListActivity.this,
								R.string.netNull);
						dialogDismiss();
						cleraListview();

					}

				});
	}

	/**
	 * Empties the list by installing a new adapter over a fresh empty list rather than changing
	 * the current adapter's data.
	 */
	public void cleraListview() {
		List<Qungou> list = new ArrayList<Qungou>();
		qungouZhuanquAdapter = new QungouMyListAdapter(
				QungouMyListActivity.this,
				list,
				listView);

		listView.setAdapter(qungouZhuanquAdapter);

	}

	public void getUserInfo() {
		SharedPreferences pres = this.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		mobilee = pres.getString("phone", "");
		pwddd = pres.getString("pwd", "");
		loginsuccessinfo = pres.getString("loginsuccessinfo", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks for null before the first load and skips a dialog that is already closed, so it can
	 * be called more than once per reply.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
