/*
 * Collects a prize winner's phone number, consignee name and delivery address and posts them, with
 * the prize identifier, to the lucky-prize endpoint. onCreate builds the form through initView,
 * then copies any "luckyId" intent extra into a hidden field. Tapping submit runs checkNull and
 * calls getPrize only when it passes. getPrize shows the loading dialog held in showdialog and
 * posts the fields through chlient; its response handler closes that dialog via dialogDismiss
 * before showing the server's message in the dialog field. The screen closes only when the server
 * answers with status "200" and the user confirms.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEntitiesPrize extends Activity implements View.OnClickListener {

    private static final String TAG = "GetEntitiesPrize";

    /** 顶部布局中 各个按钮 **/
    private Button btn_top_left, btn_top_right;
    /** 顶部布局 标题 **/
    private TextView tv_top_center;
    private Button get_Prize_Submit;// 提交
    private EditText get_Prize_Phone;// 手机号码
    private EditText get_Prize_LuckId;// 中奖编号
    private EditText get_Prize_Consignee;// 收货人
    private EditText get_Prize_Telphone;// 联系号码
    private EditText get_Prize_Address;// 联系地址
    private EditText get_Prize_Email;// 电子邮件
    /**
     * Loading dialog created anew on each submission in getPrize and closed by dialogDismiss from
     * both response callbacks.
     */
    private Dialog showdialog;// 等待框
    /**
     * Result dialog, kept in a field so its own button listener can dismiss it.
     */
    public Dialog dialog;// 提示窗口弹出框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.get_entities_prize);
        initView();
        
        // The winning number comes from the launching screen rather than from the user, because
        // initView hides the field that holds it. Without the extra, the field keeps whatever the
        // layout gives it, and that is what gets posted.
        String luckyId = getIntent().getStringExtra("luckyId");
        
        if (luckyId != null) {
            get_Prize_LuckId.setText(luckyId);
        }
    }

    /**
     * 加载视图上的控件
     */
    private void initView() {
        tv_top_center = (TextView) findViewById(R.id.tv_top_center);
        btn_top_left = (Button) findViewById(R.id.btn_top_left);
        btn_top_right = (Button) findViewById(R.id.btn_top_right);
        get_Prize_Submit = (Button) findViewById(R.id.get_Prize_Submit);
        get_Prize_Phone = (EditText) findViewById(R.id.get_Prize_Phone);
        get_Prize_LuckId = (EditText) findViewById(R.id.get_Prize_LuckId);
        get_Prize_Consignee = (EditText) findViewById(R.id.get_Prize_Consignee);
        get_Prize_Telphone = (EditText) findViewById(R.id.get_Prize_Telphone);
        get_Prize_Address = (EditText) findViewById(R.id.get_Prize_Address);
        get_Prize_Email = (EditText) findViewById(R.id.get_Prize_Email);

        // 设置顶部布局中 标题
        tv_top_center.setText("领奖");
        btn_top_left.setVisibility(View.GONE);
        btn_top_right.setVisibility(View.GONE);

        // These three inputs are hidden but still read in getPrize, so the request always carries
        // their keys with whatever text they hold.
        get_Prize_LuckId.setVisibility(View.GONE);
        get_Prize_Telphone.setVisibility(View.GONE);
        get_Prize_Email.setVisibility(View.GONE);

        get_Prize_Submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.get_Prize_Submit:
            // 验证用户输入的参数是否合法
            if (checkNull()) {
                getPrize();// 向服务器提交信息。
            }
            break;
        default:
            break;
        }
    }

    /**
     * 检查手机号码、收货人、地址是否已填写
     * @return boolean
     */
    public boolean checkNull() {
        boolean is = false;

        // Fields are checked in the order phone, consignee, address, and the first empty one stops
        // the check with a toast. Text is trimmed first, so a value of only spaces such as "   "
        // counts as empty and the method returns false.
        if (null == get_Prize_Phone || get_Prize_Phone.getText().toString().trim().equals("")) {
            Util.displayToast(this, "请输入手机号码");
            return is;
        }

        if (null == get_Prize_Consignee || get_Prize_Consignee.getText().toString().trim().equals("")) {
            Util.displayToast(this, "请输入收货人姓名");
            return is;
        }

        if (null == get_Prize_Address || get_Prize_Address.getText().toString().trim().equals("")) {
            Util.displayToast(this, "请输入详细地址");
            return is;
        }
        is = true;
        return is;

    }

    /**
     * 获取领奖信息提交到服务器响应数据
     */
    private void getPrize() {

        // 服务器链接
        String url = "http://api.example/lucky/PrizeInfo.aspx";
        RequestParams params = new RequestParams();

        showdialog = Util.createLoadingDialog(this, "信息提交中...");
        if (showdialog != null && !showdialog.isShowing()) {
            showdialog.show();
        }

        // 请求参数
        params.put("a", "GetEntitiesPrize");
        // Values are sent as typed, without the trimming checkNull applied for its test, so
        // leading or trailing spaces reach the server.
        params.put("phone", get_Prize_Phone.getText().toString());
        params.put("luckyId", get_Prize_LuckId.getText().toString());
        params.put("consignee", get_Prize_Consignee.getText().toString());
        params.put("telphone", get_Prize_Telphone == null ? "" : get_Prize_Telphone.getText().toString());
        params.put("address", get_Prize_Address.getText().toString());
        params.put("email", get_Prize_Email == null ? "" : get_Prize_Email.getText().toString());

        // 提交领奖信息
        chlient.chlientPost(url, params, this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, response);
                dialogDismiss(); // 取消等待框
                // An empty body only closes the wait dialog; no message is shown to the user.
                if (response.length() != 0) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // status is final so the button listener below can still read it after
                        // this callback returns; it is compared as a string, not a number.
                        final String status = object.optString("status");
                        String message = object.optString("message");

                        dialog = Util.showDialog(GetEntitiesPrize.this, "领奖情况", message, "确定", null, false, new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                // Only a "200" status closes the activity. Any other status leaves
                                // the form open with its entries, so the user can correct them and
                                // resubmit.
                                if ("200".equals(status)) finish();

                            }
                        }, null);
                        dialog.show();
                    } catch (JSONException e) {
                        // Malformed JSON is reported with a toast; the wait dialog was already
                        // closed at the top of the callback.
                        e.printStackTrace();
                        Util.displayToast(GetEntitiesPrize.this, "数据格式有误!");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failures also close the wait dialog first, so it does not outlive the request,
                // and then show the shared no-network string.
                dialogDismiss(); // 取消等待框
                Util.displayToast(GetEntitiesPrize.this, R.string.netNull);
                Log.e(TAG, "领奖连接失败!" + error.toString() + "###" + content);
            }
        });
    }

    /**
     * 取消等待按钮
     */
    public void dialogDismiss() {
        // The guard makes a second call, or a call while showdialog is still null before any
        // submission, do nothing.
        if (showdialog != null && showdialog.isShowing()) {
            showdialog.dismiss();
        }
    }

}
