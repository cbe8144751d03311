/*
 * Shows the detail of one record passed in as a serialized QueryResult extra. onCreate reads the
 * extra, then initView binds the header and six detail views with the body hidden, then initData
 * shows a loading dialog and posts the type and id. A status 200 reply reveals the body and copies
 * six string fields of the "data" object into the six views as text, with no conversion. Any other
 * status, a parse error or a network failure shows a toast and closes the screen.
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

public class MsgWzDetailActivity extends Activity {
	private final static String TAG = "AddCarActivity";
	private Dialog dialog = null;  // 加载框
	/**
	 * Replaced in onCreate by the extra; only its type and id are read, to build the request.
	 */
	QueryResult queryResult = new QueryResult();
    /** 顶部栏 */
    private View top_panel;
    private Button left_button,right_button;
    private TextView top_title;
    private TextView tv_cph, tv_fk, tv_kf, tv_wfdz, tv_wfxw, tv_wfsj;
    private LinearLayout llay_all;
    
    /** 顶部栏点击事件 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button is handled; the right button is hidden and has no case in this
            // switch.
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

        setContentView(R.layout.activity_msg_wz_detail);
        // Has to run before initData, which reads this object. The intent must carry the key
        // "QueryResult".
        queryResult = (QueryResult) getIntent().getExtras().getSerializable("QueryResult");
        // 初始化
        initView();
        // 初始化数据
        initData();
    }

    protected void initView() {
    	//顶部
    	top_panel = (View) findViewById(R.id.msg_wz_detail_panel_top);
        left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
        left_button.setText("");
        left_button.setOnClickListener(clickListener);
        right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
        right_button.setVisibility(View.GONE);
        right_button.setOnClickListener(clickListener);
        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
        top_title.setText("详情");
        //中间部分
        tv_cph = (TextView) findViewById(R.id.msg_wz_detail_tv_chepaihao);
        tv_fk = (TextView) findViewById(R.id.msg_wz_detail_tv_fkje);
        tv_kf = (TextView) findViewById(R.id.msg_wz_detail_tv_wfkf);
        tv_wfdz = (TextView) findViewById(R.id.msg_wz_detail_tv_wfdz);
        tv_wfxw = (TextView) findViewById(R.id.msg_wz_detail_tv_wfxw);
        tv_wfsj = (TextView) findViewById(R.id.msg_wz_detail_tv_wfsj);
        llay_all = (LinearLayout) findViewById(R.id.msg_wz_detail_llay_all);
        // Hidden until a 200 reply, so empty views never show while loading or after a failure.
        llay_all.setVisibility(View.GONE);
    }
    
    protected void initData() {
        dialog = Util.createLoadingDialog(this, "请稍候。。。");
        dialog.show();
    	RequestParams params = new RequestParams();
        params.put("type", String.valueOf(queryResult.getType()));
        params.put("id", queryResult.getId());
        chlient.chlientPost("http://msg-service.example/api/message/getMessage", params, MsgWzDetailActivity.this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "detail：" + response);
                // Dismissed before parsing so every success branch ends with the dialog closed.
                dialogDismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt returns 0 for a missing or non-numeric status, which takes the
                    // failure branch.
                    int status = json.optInt("status");
                    String message = json.optString("message");
                    if (200 == status) { // 成功
                    	llay_all.setVisibility(View.VISIBLE);
                    	// 填充消息
                    	JSONObject jsonObject = json.optJSONObject("data");
                    	// optString gives an empty string for any missing key, so an absent field
                    	// shows blank instead of raising an error.
                    	tv_cph.setText(jsonObject.optString("hphm"));
                    	tv_fk.setText(jsonObject.optString("fkje"));
                    	tv_kf.setText(jsonObject.optString("kf"));
                    	tv_wfdz.setText(jsonObject.optString("wfdz"));
                    	tv_wfxw.setText(jsonObject.optString("wznr"));
                    	tv_wfsj.setText(jsonObject.optString("wfsj"));
                    } else { // 失败
                    	llay_all.setVisibility(View.GONE);
                        Util.displayToast(MsgWzDetailActivity.this, message);
                        finish();
                    }
                } catch (JSONException e) {
                	finish();
                	// Usually does nothing, because the dialog was already dismissed at the start
                	// of onSuccess.
                	dialogDismiss();
                    e.printStackTrace();
                    Util.displayToast(MsgWzDetailActivity.this, "数据格式有误！");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                dialogDismiss();
                // The toast text comes from the netNull string resource, not from the server.
                Util.displayToast(MsgWzDetailActivity.this, R.string.netNull);
                finish();
            }
        });
        
    }
    
    
    public void dialogDismiss() {
        // The null and isShowing checks make repeated or early calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
