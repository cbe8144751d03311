/*
 * Loads a list of prize winners from the lottery endpoint when the screen opens. It lists them, or
 * shows the "no data" text when the list is empty, the body is empty or the server reports a
 * failure. initView binds the views and hides the container layout. initData then shows a loading
 * dialog, posts the request, and in the callback builds PrizeInfo items with masked phone numbers
 * for PrizeListAdapter. A network failure shows a toast and closes the activity.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.PrizeListAdapter;
import com.aldevex.bean.PrizeInfo;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeListActivity extends Activity {
	private final static String TAG = "PrizeListActivity";
	private TextView tv_top_center;
	private Button btn_top_left, btn_top_right;
	private TextView prize_nodata;
	private LinearLayout layout;
	private ListView listView;
	private Dialog dialog = null ;
	/**
	 * Replaced by a new adapter on each response, including with an empty list, so no old rows
	 * remain.
	 */
	PrizeListAdapter prizeListAdapter =null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_prize_list);
		initView();
		initData();
		
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PrizeListActivity.this.finish();
			}
		});

	}
	
	public void initData(){
		Log.i(TAG, "------------PrizeList---------initData()--------");
		dialog = Util.createLoadingDialog(PrizeListActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		params.put("a", "GetPrizeList");
		params.put("sysId", "YOUR_SYS_ID");
		// Asks the server for 20 rows; the code shows whatever count comes back.
		params.put("rowsCount", "20");

		chlient.chlientPost("http://lottery.carapp.example/lucky/PrizeInfo.aspx", params, PrizeListActivity.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Log.i(TAG, "中奖列表返回："+arg0);
						// Closing the dialog first also covers the empty-body branch; the later
						// dialogDismiss calls do nothing once it is closed.
						dialogDismiss();
						if (arg0.length() != 0) {
							//返回内容不为空
							try {
								JSONObject json = new JSONObject(arg0);
								String status = json.optString("status");
								String message = json.optString("message");
								if ("200".equals(status)) {// 成功
									dialogDismiss();
									if (json!=null && !json.equals("")) {
										List<PrizeInfo> list=new ArrayList<PrizeInfo>();
										// A missing "data" key gives null and is handled like an
										// empty array.
										JSONArray jsonArray =json.optJSONArray("data");
										if (jsonArray!=null && jsonArray.length()!=0) {
											listView.setVisibility(View.VISIBLE);
											prize_nodata.setVisibility(View.GONE);
											//转换获奖手机号为XXX****XXXX
											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject item = jsonArray.getJSONObject(i);
												PrizeInfo prizeInfo = new PrizeInfo();
												prizeInfo.setId(item.optString("id"));
												prizeInfo.setPrizeName(item.optString("prizeName"));
												String phoneTemp=item.optString("phone");
												// Keeps the first three and the four digits at index
												// 7 to 10, e.g. "12345678901" becomes "123****8901";
												// anything beyond 11 characters is dropped, and a
												// shorter value becomes just "****".
												String phone=phoneTemp.length()>=11 ? phoneTemp.substring(0,3)+"****"+phoneTemp.substring(7,11) : "****";
												prizeInfo.setPhone(phone);
												// optInt gives 0 and optBoolean gives false when the
												// field is missing.
												prizeInfo.setType(item.optInt("type"));
												prizeInfo.setWinPrizeDate(item
														.optString("winPrizeDate"));
												prizeInfo.setGetTheStatus(item.optBoolean("getTheStatus"));
												list.add(prizeInfo);
											}
											prizeListAdapter=new PrizeListAdapter(PrizeListActivity.this, list, listView);
											listView.setAdapter(prizeListAdapter);
										}else{
											//中奖结果为空
											listView.setVisibility(View.GONE);
											prize_nodata.setVisibility(View.VISIBLE);
											// An empty adapter is still set so the list holds no
											// rows from before.
											prizeListAdapter=new PrizeListAdapter(PrizeListActivity.this, list, listView);
											listView.setAdapter(prizeListAdapter);
										}
									}
								}else{
									//返回失败状态，提示用户
									dialogDismiss();
									// Shows the server's message and the empty state.
									Util.displayToast(PrizeListActivity.this, message);
									listView.setVisibility(View.GONE);
									prize_nodata.setVisibility(View.VISIBLE);
									List<PrizeInfo> list1=new ArrayList<PrizeInfo>();
									prizeListAdapter=new PrizeListAdapter(PrizeListActivity.this, list1, listView);
									listView.setAdapter(prizeListAdapter);
									
								}
							}catch (JSONException e) {
								// On malformed JSON only a toast appears; the list and "no data"
								// views keep their current visibility.
								e.printStackTrace();
								Util.displayToast(PrizeListActivity.this, "数据格式有误!");
								dialogDismiss();
							}
						}else {
							//返回内容为空时
							listView.setVisibility(View.GONE);
							prize_nodata.setVisibility(View.VISIBLE);
						}
						
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + arg0.toString() + "###" + arg1);
						Util.displayToast(PrizeListActivity.this, R.string.netNull);
						// Closes the screen after a failed connection instead of leaving an empty
						// list.
						PrizeListActivity.this.finish();
					}
				});
	}	

	public void initView() {
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_right = (Button) findViewById(R.id.btn_top_right);
		listView = (ListView) findViewById(R.id.show_Prize_List);
		prize_nodata = (TextView) findViewById(R.id.prize_nodata);
		layout=(LinearLayout) findViewById(R.id.layout);
		// The container is hidden for the whole life of this screen.
		layout.setVisibility(View.GONE);
		
		tv_top_center.setText("所有中奖结果");
		btn_top_left.setText("");
		btn_top_right.setVisibility(View.GONE);

	}

	/**
	 * Checks for null and isShowing, so the repeated calls in initData's callback are harmless.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}


}
