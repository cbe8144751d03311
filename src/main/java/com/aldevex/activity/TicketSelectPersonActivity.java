/*
 * Lets the user pick flight passengers from a saved list fetched from the server, and hands the
 * choice back through the shared Conf.ticketPersons list with result code 1. onCreate builds the
 * header and the list, then initData posts a paged request and rebuilds the adapter on every
 * outcome, with an empty list on any failure. The isCheck array is created for each response,
 * given to the adapter, and later read by difine to collect the checked rows, so difine only has
 * rows to work with after initData has answered. Tapping a row skips the checkboxes and returns
 * that one passenger. The add-passenger and login screens both return through request code 10,
 * which reloads the list.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.TicketSelectPersonListAdapter;
import com.aldevex.bean.TicketPerson;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Conf;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的乘机人
 */
public class TicketSelectPersonActivity extends Activity {

	private static final String TAG = "TicketSelectPersonActivity";
	private Dialog dialog = null;

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private ListView listView;

	TicketSelectPersonListAdapter ticketSelectPersonListAdapter = null;

	/**
	 * Mirrors the server's "cnt" field, not the number of entries in "data". It sizes isCheck and
	 * drops back to 0 whenever a load fails.
	 */
	private int count = 0;
	/**
	 * One flag per row, indexed like the adapter's items. Null means no list is loaded, which
	 * difine treats as having no passengers.
	 */
	private boolean isCheck[] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口风格无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_ticket_select_person);

		initView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A row tap replaces whatever Conf.ticketPersons held with just the tapped
				// passenger and ignores any checkbox state in isCheck.
				TicketPerson ticketPerson = (TicketPerson) arg0
						.getItemAtPosition(arg2);

				Intent intent = new Intent();
				Conf.ticketPersons = new ArrayList<TicketPerson>();
				Conf.ticketPersons.add(ticketPerson);
				// Result code 1 is the same code difine uses, so the caller sees both ways of
				// choosing alike. The intent carries no data because the selection travels in
				// Conf.ticketPersons.
				setResult(1, intent);
				finish();

			}
		});

		// Loading starts only after initView has found listView, because every response path sets
		// an adapter on it.
		initData();
	}

	/**
	 * 初始化控件
	 */
	protected void initView() {
		top_panel = findViewById(R.id.ticket_select_person_top_panel);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setText("添加");
		right_button.setOnClickListener(clickListener);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("常用乘机人");

		listView = (ListView) findViewById(R.id.ticket_select_person_listview);
	}

	/**
	 * Shared by both header buttons and dispatched on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;

			case R.id.btn_top_right:
				Intent intent = new Intent(TicketSelectPersonActivity.this,
						TicketAddPersonActivity.class);
				// The add screen is started with flag false, and its request code 10 is what
				// onActivityResult checks before reloading.
				intent.putExtra("flag", false);
				startActivityForResult(intent, 10);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 加载数据
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(TicketSelectPersonActivity.this,
				"请稍候。。。");
		dialog.show();
		// Cleared while the request is pending, so difine reports no passengers until a response
		// arrives.
		isCheck = null;
		RequestParams requestParams = new RequestParams();
		// Only the first page is requested, holding at most 20 passengers.
		requestParams.put("a", "GetFerquent");
		requestParams.put("PageNo", "1");
		requestParams.put("PageSize", "20");
		chlient.chlientPost("http://api.example:1753/Flights/AppFrequentFlyer.aspx", requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						dialogDismiss();
						Log.i(TAG, "常用乘机人：" + arg0);
						JSONObject json = null;
						String status = "";
						String message = "";
						try {
							json = new JSONObject(arg0);
							status = json.optString("status");
							message = json.optString("message");
							count = json.optInt("cnt");
							Log.i(TAG, "我的乘机人数量：" + count);
							// Sized before the status is checked. For example, cnt 3 gives three
							// false flags, one per expected row. Every non-200 branch resets it to
							// null.
							isCheck = new boolean[count];
							if ("200".equals(status)) {
								// dialogDismiss already ran on entry to onSuccess. Calling it
								// again has no effect because it checks isShowing.
								dialogDismiss();
								if (json != null && !json.equals("")) {
									List<TicketPerson> list = new ArrayList<TicketPerson>();
									JSONArray jsonArray = json
											.optJSONArray("data");
									// optJSONArray gives null when "data" is absent, so a 200
									// reply without it yields an empty list.
									for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
										JSONObject jo = jsonArray
												.getJSONObject(i);
										TicketPerson ticketPerson = new TicketPerson();
										ticketPerson.setId(jo.optInt("ID"));
										ticketPerson.setCertNo(jo
												.optString("CertNo"));
										ticketPerson.setCertType(jo
												.optString("CertType"));
										ticketPerson.setOrderCount(jo
												.optInt("OrderCount"));
										ticketPerson
												.setPassengerName(jo
														.optString("PassengerName"));
										ticketPerson.setPassengerType(jo
												.optInt("PassengerType"));
										ticketPerson.setPhone(jo
												.optString("Phone"));
										list.add(ticketPerson);
									}
									// The adapter is given a reference to the same isCheck array
									// that difine later reads.
									ticketSelectPersonListAdapter = new TicketSelectPersonListAdapter(
											TicketSelectPersonActivity.this,
											list, listView, count, isCheck);
									listView.setAdapter(ticketSelectPersonListAdapter);
								} else {
									isCheck = null;
									count = 0;
									List<TicketPerson> list = new ArrayList<TicketPerson>();
									ticketSelectPersonListAdapter = new TicketSelectPersonListAdapter(
											TicketSelectPersonActivity.this,
											list, listView, count, isCheck);
									listView.setAdapter(ticketSelectPersonListAdapter);
								}
							} else if ("405".equals(status)) {
								// Status 405 empties the list and opens the login screen under
								// request code 10, so a login that returns result 10 or 1 reloads
								// the passengers.
								dialogDismiss();
								isCheck = null;
								count = 0;
								List<TicketPerson> list = new ArrayList<TicketPerson>();
								ticketSelectPersonListAdapter = new TicketSelectPersonListAdapter(
										TicketSelectPersonActivity.this, list,
										listView, count, isCheck);
								listView.setAdapter(ticketSelectPersonListAdapter);
								Intent intent = new Intent(
										TicketSelectPersonActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, 10);
							} else {
								// Any other status shows the server's message and leaves an empty
								// list.
								dialogDismiss();
								Util.displayToast(
										TicketSelectPersonActivity.this,
										message);
								isCheck = null;
								count = 0;
								List<TicketPerson> list = new ArrayList<TicketPerson>();
								ticketSelectPersonListAdapter = new TicketSelectPersonListAdapter(
										TicketSelectPersonActivity.this, list,
										listView, count, isCheck);
								listView.setAdapter(ticketSelectPersonListAdapter);
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON, or a "data" entry that is not an
							// object, lands here and also leaves an empty list.
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(TicketSelectPersonActivity.this,
									"数据格式有误!");
							isCheck = null;
							count = 0;
							List<TicketPerson> list = new ArrayList<TicketPerson>();
							ticketSelectPersonListAdapter = new TicketSelectPersonListAdapter(
									TicketSelectPersonActivity.this, list,
									listView, count, isCheck);
							listView.setAdapter(ticketSelectPersonListAdapter);
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						// A network failure resets the same state as a bad reply, so difine will
						// ask the user to add a passenger.
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
						Util.displayToast(TicketSelectPersonActivity.this,
								R.string.netNull);
						isCheck = null;
						count = 0;
						List<TicketPerson> list = new ArrayList<TicketPerson>();
						ticketSelectPersonListAdapter = new TicketSelectPersonListAdapter(
								TicketSelectPersonActivity.this, list, listView,
								count, isCheck);
						listView.setAdapter(ticketSelectPersonListAdapter);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  " + "resultCode:"
				+ resultCode);
		// Reloads for result 10 or 1 from request 10. Any other result, such as RESULT_CANCELED
		// (0), keeps the current list.
		if (10 == requestCode && 10 == resultCode) {
			initData();
		} else if (10 == requestCode && 1 == resultCode) {
			initData();
		}
	}

	/**
	 * Copies each row flagged in isCheck into a fresh Conf.ticketPersons and returns result 1. For
	 * example, flags [false, true, true] copy rows 1 and 2. It relies on the adapter having an
	 * item for every flagged index. Only id, name, certificate number and certificate type are
	 * copied; phone, order count and passenger type are not.
	 */
	public void difine(View v) {
		if (isCheck != null) {
			Conf.ticketPersons = new ArrayList<TicketPerson>();
			for (int i = 0; i < isCheck.length; i++) {
				if (isCheck[i]) {
					TicketPerson ticketPerson = new TicketPerson();
					ticketPerson.setId(ticketSelectPersonListAdapter.getItem(i)
							.getId());
					ticketPerson
							.setPassengerName(ticketSelectPersonListAdapter
									.getItem(i).getPassengerName());
					ticketPerson.setCertNo(ticketSelectPersonListAdapter
							.getItem(i).getCertNo());
					ticketPerson.setCertType(ticketSelectPersonListAdapter
							.getItem(i).getCertType());
					Conf.ticketPersons.add(ticketPerson);
					String str = ticketSelectPersonListAdapter.getItem(i)
							.getId()
							+ "--"
							+ ticketSelectPersonListAdapter.getItem(i)
									.getPassengerName()
							+ "--"
							+ ticketSelectPersonListAdapter.getItem(i)
									.getCertType()
							+ "--"
							+ ticketSelectPersonListAdapter.getItem(i)
									.getCertNo() + "\n";
					Log.i(TAG, "选择的乘机人：" + str);
				}
			}
			// When nothing is checked, the screen stays open with a prompt. The new empty list has
			// already replaced the previous Conf.ticketPersons by this point.
			if (Conf.ticketPersons.size() == 0) {
				com.aldevex.utils.Util.displayToast(
						TicketSelectPersonActivity.this, "请选择乘机人！");
				return;
			}
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		} else {
			// isCheck is null when no load has succeeded yet, so the user is asked to add a
			// passenger instead.
			com.aldevex.utils.Util.displayToast(
					TicketSelectPersonActivity.this, "请添加乘机人！");
		}

	}

	/**
	 * 关闭对话框
	 */
	public void dialogDismiss() {
		// Can be called any number of times, and before any dialog has been created.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
