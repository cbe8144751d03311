/*
 * Runs a three-step appointment booking screen for one shop, whose id comes from the launching
 * intent. The user picks a reservation type, then a date, then a time slot, and each pick posts to
 * the reservation endpoint with an "a" action and fills the list the next picker shows. The
 * strings typeid, date and cardid hold the current picks, with "" meaning nothing is picked yet.
 * Choosing an earlier step clears the later ones. yuyue_ok submits the chosen slot with a "draw"
 * request; a successful draw opens the result screen, and a result code of 100 from it is handed
 * back to this screen's caller.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.aldevex.bean.Yuyue;
import com.aldevex.bean.YuyueJuan;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsYuyueNumeralActivity extends Activity{
	
	private static final String TAG = "MerchantsYuyueNumeralActivity";
	
	private Button left_button;
	private Button right_button;
	
	private View top_panel;
	private TextView top_title;
	
	private TextView typeTv, noteTv, dateTv, timeTv;
	
	/**
	 * The loading dialog of the latest request; each request replaces it with a new one, and
	 * dialogDismiss closes whichever one is current.
	 */
	private Dialog dialog = null;
	
	/**
	 * Reservation types as parallel rows: row 0 holds ids, row 1 the names shown in the picker,
	 * and row 2 the notes. Each column is one type. The field stays null until a successful reply
	 * with at least one entry arrives.
	 */
	private String [][]yuyues = null;
	
	/**
	 * Id of the chosen type, sent with the date and time requests. "" means no type is chosen, and
	 * every later step checks for it.
	 */
	private String typeid = "";
	
	/**
	 * Date strings for the chosen type, used directly as the date picker's items.
	 */
	private String []dateStrs = null;
	
	private String date = "";
	
	/**
	 * Time slots for the chosen date: row 0 holds the slot ids that become cardid, and row 1 holds
	 * the "begin-end" labels.
	 */
	private String [][]yuyueqs = null;
	
	/**
	 * Id of the chosen slot, the only value the draw request sends; "" until a time is picked.
	 */
	private String cardid = "";
	
	private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_merchants_yuyue_numeral);
        
        // initView must run first, because it reads shopid, and initYuyueDatas sends shopid.
        initView();
        initYuyueDatas();
    }
    
    protected void initView() {
    	top_panel = findViewById(R.id.yuyue_numeral_panel_top);
    	left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
    	left_button.setText("");
    	left_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
    	right_button.setText("个人中心");
    	right_button.setVisibility(View.GONE);
    	top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
    	top_title.setText("预约排号");
    	
    	typeTv = (TextView) findViewById(R.id.yuyue_numeral_type);
    	noteTv = (TextView) findViewById(R.id.yuyue_numeral_note);
    	dateTv = (TextView) findViewById(R.id.yuyue_numeral_date);
    	timeTv = (TextView) findViewById(R.id.yuyue_numeral_time);
    	
    	// Expects the launching intent to carry a "shopId" extra; all three list requests send
    	// this value.
    	shopid = getIntent().getExtras().getString("shopId");
	}
    
    /**
     * Loads the reservation types for the shop. Unlike the date and time loaders, a non-200
     * status, a reply that can't be parsed or a network failure closes the screen, since nothing
     * can be booked without types.
     */
    public void initYuyueDatas() {
    	dialog = Util.createLoadingDialog(this, "请稍后。。。");
		dialog.show();
    	RequestParams param = new RequestParams();
    	param.put("a", "getname");
    	param.put("shopid", shopid);
    	chlient.chlientPost("http://api.booking.example:1753/business/reservation.aspx", param, 
    			MerchantsYuyueNumeralActivity.this, new AsyncHttpResponseHandler() {

    				@Override
    				public void onSuccess(String arg0) {
    					super.onSuccess(arg0);
    				
    					dialogDismiss();
    					Log.i(TAG, "预约券："+arg0);
    					try {
    						ArrayList<Yuyue> yuyueList = new ArrayList<Yuyue>();
    						JSONObject obj = new JSONObject(arg0);
    						String status = obj.optString("status");
    						String miss = obj.optString("message");
    						if ("200".equals(status)) {
    							dialogDismiss();
    							JSONArray data = obj.optJSONArray("data");
    							// An empty data array leaves yuyues null, so xzyylx later reports
    							// that no tickets are available instead of opening an empty
    							// picker.
    							if (data.length()>0) {
    								for (int i=0; i<data.length(); i++) {
    									JSONObject yuyue = data.getJSONObject(i);
    									String id = yuyue.optString("id");
    	    							String batch_name = yuyue.optString("batch_name");
    	    							String note = yuyue.optString("note");
    	    							
    	    							yuyueList.add(new Yuyue(id, batch_name, note));
    								}
    								
    								// Copies the parsed list into the three-row array: a reply
    								// with 2 entries gives yuyues[0] = {id0, id1}, yuyues[1] =
    								// {name0, name1} and yuyues[2] = {note0, note1}.
    								yuyues = new String[3][yuyueList.size()];
    								for (int i=0; i<yuyueList.size(); i++) {
    									yuyues[0][i] = yuyueList.get(i).getId();
    									yuyues[1][i] = yuyueList.get(i).getBatch_name();
    									yuyues[2][i] = yuyueList.get(i).getNote();
    								}
    	    						
    							}
    						} else {
    							dialogDismiss();
    							Util.displayToast(MerchantsYuyueNumeralActivity.this, miss);
    							MerchantsYuyueNumeralActivity.this.finish();
    						}
    					} catch (JSONException e) {
    						dialogDismiss();
    						e.printStackTrace();
    						Util.displayToast(MerchantsYuyueNumeralActivity.this, "数据格式有误！");
    						MerchantsYuyueNumeralActivity.this.finish();
    					}
    				}

    				@Override
    				public void onFailure(Throwable arg0, String arg1) {
    					dialogDismiss();
    					Log.e(TAG, "服务器连接失败!"+arg0.toString()+"###" + arg1);
    					MerchantsYuyueNumeralActivity.this.finish();
    					Util.displayToast(MerchantsYuyueNumeralActivity.this, R.string.netNull);
    				}
    	});
    }
    
    /**
     * Loads the bookable dates for the current typeid. On any failure it only shows a toast and
     * keeps the screen open, so the user can pick again.
     */
    public void initDateDatas() {
    	dialog = Util.createLoadingDialog(this, "请稍后。。。");
		dialog.show();
    	RequestParams param = new RequestParams();
    	param.put("a", "getdate");
    	param.put("shopid", shopid);
    	param.put("typeid", typeid);
    	chlient.chlientPost("http://api.booking.example:1753/business/reservation.aspx", param, 
    			MerchantsYuyueNumeralActivity.this, new AsyncHttpResponseHandler() {

    				@Override
    				public void onSuccess(String arg0) {
    					super.onSuccess(arg0);
    					
    					dialogDismiss();
    					Log.i(TAG, "该券预约日期:"+arg0);
    					ArrayList<String> dates = new ArrayList<String>();
    					try {
    						JSONObject obj = new JSONObject(arg0);
    						String status = obj.optString("status");
    						String miss = obj.optString("message");
    						if ("200".equals(status)) {
    							dialogDismiss();
    							JSONArray data = obj.optJSONArray("data");
    							for (int i=0; i<data.length(); i++) {
    								JSONObject time = data.getJSONObject(i);
    								String build_time = time.optString("build_time");
    								// Keeps the text before the first space of build_time, so a
    								// value of the form "D T" adds just "D" to the picker.
    								dates.add(build_time.split(" ")[0]);
    							}
    							dateStrs = new String[dates.size()];
    							for (int i=0; i<dates.size(); i++) {
    								dateStrs[i] = dates.get(i);
    							}
    						} else {
    							dialogDismiss();
    							Util.displayToast(MerchantsYuyueNumeralActivity.this, miss);
    						}
    					} catch (JSONException e) {
    						dialogDismiss();
    						e.printStackTrace();
    						Util.displayToast(MerchantsYuyueNumeralActivity.this, "数据格式有误！");
    					}
    				}

    				@Override
    				public void onFailure(Throwable arg0, String arg1) {
    					dialogDismiss();
    					Log.e(TAG, "服务器连接失败!"+arg0.toString()+"###" + arg1);
    					Util.displayToast(MerchantsYuyueNumeralActivity.this, R.string.netNull);
    				}
    	});
    }
    
    /**
     * Loads the time slots for the current typeid and date. It differs from the date loader in
     * closing the loading dialog only inside the status branches, not first.
     */
    public void initTimeDatas() {
    	dialog = Util.createLoadingDialog(this, "请稍后。。。");
		dialog.show();
    	RequestParams param = new RequestParams();
    	param.put("a", "gettime");
    	param.put("shopid", shopid);
    	param.put("typeid", typeid);
    	param.put("date",  date);
    	chlient.chlientPost("http://api.booking.example:1753/business/reservation.aspx", param, 
    			MerchantsYuyueNumeralActivity.this, new AsyncHttpResponseHandler() {

    				@Override
    				public void onSuccess(String arg0) {
    					super.onSuccess(arg0);
    					
    					Log.i(TAG, "该券预约时间段："+arg0);
    					ArrayList<YuyueJuan> timeList = new ArrayList<YuyueJuan>();
    					try {
    						JSONObject obj = new JSONObject(arg0);
    						String status = obj.optString("status");
    						String miss = obj.optString("message");
    						if ("200".equals(status)) {
    							dialogDismiss();
    							JSONArray data = obj.optJSONArray("data");
    							for (int i=0; i<data.length(); i++) {
    								JSONObject time = data.optJSONObject(i);
    								String id = time.optString("id");
    								String begin_date = time.optString("begin_date");
    								String end_date = time.optString("end_date");
    								
    								// Keeps the text after the first space of each timestamp. For
    								// example, the time parts "09:00" and "10:00" give the label
    								// "09:00-10:00" built below.
    								timeList.add(new YuyueJuan(id, begin_date.split(" ")[1], end_date.split(" ")[1]));
    								
    							}
    							// Builds the slot rows: for slot id 7 from "d 09:00" to "d 10:00",
    							// column i holds "7" in row 0 and "09:00-10:00" in row 1.
    							yuyueqs = new String[2][timeList.size()];
    							for (int i=0; i<timeList.size(); i++) {
    								yuyueqs[0][i] = timeList.get(i).getId();
    								yuyueqs[1][i] = timeList.get(i).getBegin_date()+"-"+timeList.get(i).getEnd_date();
    							}
    							
    							Log.i(TAG, arg0);
    						} else {
    							dialogDismiss();
    							Util.displayToast(MerchantsYuyueNumeralActivity.this, miss);
    						}
    					} catch (JSONException e) {
    						dialogDismiss();
    						e.printStackTrace();
    						Util.displayToast(MerchantsYuyueNumeralActivity.this, "数据格式有误！");
    					}
    				}

    				@Override
    				public void onFailure(Throwable arg0, String arg1) {
    					dialogDismiss();
    					Log.e(TAG, "服务器连接失败!"+arg0.toString()+"###" + arg1);
    					Util.displayToast(MerchantsYuyueNumeralActivity.this, R.string.netNull);
    				}
    	});
    }
    
    /**
     * Click handler, presumably bound from the layout, that shows the type picker. Picking a type
     * resets the date and time labels and the date and cardid picks, then requests dates for the
     * new type.
     */
    public void xzyylx(View v) {
    	if (null==yuyues) {
    		Util.displayToast(this, "暂无可预约券请耐心等候！");
    		return;
    	}
    	
    	if (yuyues[1].length==0) {
    		Util.displayToast(this, "暂无可预约券请耐心等候！");
    	} else {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setSingleChoiceItems(yuyues[1], -1, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface arg0, int arg1) {
    				// typeid must be set before initDateDatas below, because that request reads
    				// the field.
    				typeid = yuyues[0][arg1];
    				typeTv.setText(yuyues[1][arg1]);
    				noteTv.setText(yuyues[2][arg1]);
    				dateTv.setText("选择可预约日期");
    				timeTv.setText("选择可预约时间");
    				arg0.cancel();
    				initDateDatas();
    				date="";
    				cardid="";
    			}
    		});
    		builder.create().show();
    	}
    }
    
    /**
     * Shows the date picker. It needs a chosen type and a loaded, non-empty date list, and each
     * missing condition gets its own toast.
     */
    public void xzyydate(View v) {
    	if ("".equals(typeid)) {
    		Util.displayToast(this, "请先选择预约类型！");
    		return;
    	}
    	
    	if (null==dateStrs) {
    		Util.displayToast(this, "该类型预约券已被预约完！");
    		return;
    	}
    	
    	if (dateStrs.length==0) {
    		Util.displayToast(this, "该类型预约券已被预约完！");
    	} else {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setSingleChoiceItems(dateStrs, -1, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface arg0, int arg1) {
    				// date is set before initTimeDatas because the time request sends it.
    				date = dateStrs[arg1];
    				// Clears the old slot list, so the time picker reports no slots until the
    				// reply for the new date arrives.
    				yuyueqs = null;
    				dateTv.setText(date);
    				timeTv.setText("选择可预约时间");
    				arg0.cancel();
    				initTimeDatas();
    				cardid="";
    			}
    		});
    		builder.create().show();
    	}
    }
    
    /**
     * Shows the time picker once a type and a date are chosen and the slot list has been loaded.
     * Picking a slot stores its id in cardid and shows its label.
     */
    public void xzyytime(View v) {
    	if ("".equals(typeid)) {
    		Util.displayToast(this, "请先选择预约类型！");
    		return;
    	}
    	if ("".equals(date)) {
    		Util.displayToast(this, "请先选择预约日期！");
    		return;
    	}
    	
    	if (null==yuyueqs) {
    		Util.displayToast(this, "该天预约券已被预约完！");
    		return;
    	}
    	
    	if (yuyueqs[1].length==0) {
    		Util.displayToast(this, "该天预约券已被预约完！");
    	} else {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setSingleChoiceItems(yuyueqs[1], -1, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface arg0, int arg1) {
    				cardid = yuyueqs[0][arg1];
    				Log.i(TAG, "cardid："+cardid);
    				timeTv.setText(yuyueqs[1][arg1]);
    				arg0.cancel();
    			}
    		});
    		builder.create().show();
    	}
    }
    
    /**
     * Submits the booking. The three guards run in the order of the steps, so the toast names the
     * first step still missing. The request sends only cardid.
     */
    public void yuyue_ok(View v) {
    	
    	if ("".equals(typeid)) {
    		Util.displayToast(this, "请先选择预约类型！");
    		return;
    	}
    	if ("".equals(date)) {
    		Util.displayToast(this, "请先选择预约日期！");
    		return;
    	}
    	if ("".equals(cardid)) {
    		Util.displayToast(this, "请先选择预约时间段！");
    		return;
    	}
    	
    	dialog = Util.createLoadingDialog(this, "请稍候。。。");
    	dialog.show();
    	RequestParams param = new RequestParams();
    	param.put("a", "draw");
    	param.put("cardid", cardid);
    	chlient.post("http://api.booking.example:1753/business/reservation.aspx", param, 
    			MerchantsYuyueNumeralActivity.this, new AsyncHttpResponseHandler() {

    				@Override
    				public void onSuccess(String arg0) {
    					Log.i(TAG, "预约返回："+arg0);
    					try {
    						JSONObject obj = new JSONObject(arg0);
    						String status = obj.optString("status");
    						String miss = obj.optString("message");
    						if ("200".equals(status)) {
    							dialogDismiss();
    							// A drawstatus of 2 is the only value that opens the success
    							// screen. Any other value just shows the server message and keeps
    							// the picks, so the user can try again.
    							int drawstatus = obj.optInt("drawstatus");
    							Log.i(TAG ,"drawstatus："+drawstatus);
    							if (2 == drawstatus) {
    								Util.displayToast(MerchantsYuyueNumeralActivity.this, miss);
    								String mycardid = obj.optString("cardid");
    								Intent intent = new Intent(MerchantsYuyueNumeralActivity.this, YuyueSucceActivity.class);
    								// Opens the result screen with flag 1 and the card id returned
    								// by the server, not the local cardid. Request code 99 is what
    								// onActivityResult matches.
    								intent.putExtra("flag", 1);
    								intent.putExtra("cardid", mycardid);
    								startActivityForResult(intent, 99);
    								
    							} else {
    								Util.displayToast(MerchantsYuyueNumeralActivity.this, miss);
    							}
    						} else if ("405".equals(status)){
    							dialogDismiss();
    							Intent intent = new Intent(MerchantsYuyueNumeralActivity.this, com.aldevex.activity.LoginActivity.class);
    							startActivityForResult(intent,10);
    						} else {
    							dialogDismiss();
    							Util.displayToast(MerchantsYuyueNumeralActivity.this, miss);
    						}
    					} catch (JSONException e) {
    						dialogDismiss();
    						e.printStackTrace();
    						Util.displayToast(MerchantsYuyueNumeralActivity.this, "数据格式有误！");
    					}
    				}

    				@Override
    				public void onFailure(Throwable arg0, String arg1) {
    					super.onFailure(arg0, arg1);
    					dialogDismiss();
    					Util.displayToast(MerchantsYuyueNumeralActivity.this, R.string.netNull);
    				}
    	});
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
    	if (99==requestCode && 100==resultCode) {
    		setResult(100, null);
    		MerchantsYuyueNumeralActivity.this.finish();
    		
    	}
    	super.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * Closes the current loading dialog if one exists and is showing. The success handlers may
     * call it more than once in one reply, and it does nothing when called again, or when no
     * request has been made yet.
     */
    public void dialogDismiss(){
		if (null!=dialog) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			} 
		}
	}
    
    @Override
    public void onResume() {
    	Log.w("Baidu Mobstat", "OnResume()");
        super.onResume();
        // StatService is told of each resume here and of each pause in onPause, so the two calls
        // stay paired over the lifecycle.
        StatService.onResume(this);
    }

     // 百度SDK使用
    @Override
    public void onPause() {
    	Log.w("Baidu Mobstat", "onPause()");
        super.onPause();
        StatService.onPause(this);
    }
}
