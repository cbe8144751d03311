/*
 * Shows one message's detail; the message is chosen elsewhere and passed in as a serialized
 * QueryResult extra. onCreate reads the extra, then initView binds the views with the body hidden,
 * then initData shows a loading dialog and posts the message type and id. A status 200 reply
 * reveals the body and fills in a name, a date and a day count worded as time left or time
 * overdue. Any other status, a parse error or a network failure shows a toast and closes the
 * screen.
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
import android.widget.TextView;

import com.aldevex.bean.QueryResult;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSyDetailActivity extends Activity {
	private final static String TAG = "AddCarActivity";
	private Dialog dialog = null;  // 加载框
	/**
	 * Replaced in onCreate by the extra. Its type and id build the request, and its type later
	 * picks the wording of the day count.
	 */
	QueryResult queryResult = new QueryResult();
    /** 顶部栏 */
    private View top_panel;
    private Button left_button,right_button;
    private TextView top_title;
    private TextView tv_name, tv_time, tv_title, tv_jls, tv_syts;
    private LinearLayout llay_all;
    
    /** 顶部栏点击事件 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button has a case here. The right button is also registered, but it is
            // hidden and would fall through the switch with no effect.
            switch (v.getId()) {
                case R.id.btn_top_left: // 返回按钮
                    finish();
                    break;
            }

        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除Title标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_msg_sy_detail);
        // Must run before initData, which reads the type and id from this object. The launching
        // intent has to carry the key "QueryResult".
        queryResult = (QueryResult) getIntent().getExtras().getSerializable("QueryResult");
        initView();
        initData();
    }

    protected void initView() {
    	//顶部
    	top_panel = (View) findViewById(R.id.msg_sy_detail_panel_top);
        left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
        left_button.setText("");
        left_button.setOnClickListener(clickListener);
        right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
        right_button.setVisibility(View.GONE);
        right_button.setOnClickListener(clickListener);
        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
        top_title.setText("详情");
        //中间部分
        tv_name = (TextView) findViewById(R.id.msg_sy_detail_tv_name);
        tv_time = (TextView) findViewById(R.id.msg_sy_detail_tv_time);
        tv_title = (TextView) findViewById(R.id.msg_sy_detail_tv_title);
        tv_jls = (TextView) findViewById(R.id.msg_sy_detail_tv_jls);
        tv_syts = (TextView) findViewById(R.id.msg_sy_detail_tv_syts);
        llay_all = (LinearLayout) findViewById(R.id.msg_sy_detail_llay_all);
        // Kept hidden until a 200 reply arrives, so no blank fields show while loading or after a
        // failure.
        llay_all.setVisibility(View.GONE);
    }
    
    protected void initData() {
        dialog = Util.createLoadingDialog(this, "请稍候。。。");
        dialog.show();
    	RequestParams params = new RequestParams();
        params.put("type", String.valueOf(queryResult.getType()));
        params.put("id", queryResult.getId());
        chlient.chlientPost("http://msg-service.example/api/message/getMessage", params, MsgSyDetailActivity.this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "detail：" + response);
                // Closed before parsing so the dialog goes away on every success path, including
                // the failure branch below.
                dialogDismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt yields 0 when status is missing or not a number, and 0 falls to the
                    // failure branch.
                    int status = json.optInt("status");
                    String message = json.optString("message");
                    if (200 == status) { // 成功
                    	llay_all.setVisibility(View.VISIBLE);
                    	// 填充消息
                    	JSONObject jsonObject = json.optJSONObject("data");
                    	tv_name.setText(jsonObject.optString("name"));
                    	tv_time.setText(jsonObject.optString("date"));
                    	
                    	int day_count = Integer.parseInt(jsonObject.optString("daycount")); 
                    	int type = queryResult.getType();
                    	// Zero counts as time remaining. For example, daycount "5" with type 1
                    	// shows the vehicle inspection title, the time-left label and 5.
                    	if (day_count >= 0) { // 距离审验时间
							if (type == 1) {
								tv_title.setText("审车时间");
								tv_jls.setText("距离审车时间还有");
							} else if (type == 2) {
								tv_title.setText("审照时间");
								tv_jls.setText("距离审照时间还有");
							}
							tv_syts.setText(String.valueOf(day_count));
						} else { // 超过审验时间
							if (type == 1) {
								tv_title.setText("审车时间");
								tv_jls.setText("超过审车时间");
							} else if (type == 2) {
								tv_title.setText("审照时间");
								tv_jls.setText("超过审照时间");
							}
							double d_wfjfs = day_count; // 转换double
							// The negative count is shown as a positive day total: -3 becomes
							// -3.0, Math.abs gives 3.0, and %.0f prints 3.
							tv_syts.setText(String.format("%.0f", Math.abs(d_wfjfs)));
						}
                    } else { // 失败
                    	llay_all.setVisibility(View.GONE);
                        Util.displayToast(MsgSyDetailActivity.this, message);
                        finish();
                    }
                } catch (JSONException e) {
                	finish();
                	// The dialog was already dismissed at the top of onSuccess, so this call
                	// normally finds it not showing and does nothing.
                	dialogDismiss();
                    e.printStackTrace();
                    Util.displayToast(MsgSyDetailActivity.this, "数据格式有误！");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                dialogDismiss();
                Util.displayToast(MsgSyDetailActivity.this, R.string.netNull);
                finish();
            }
        });
        
    }
    
    public void dialogDismiss() {
        // The null check covers calls made before initData created the dialog, and isShowing makes
        // repeated calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
