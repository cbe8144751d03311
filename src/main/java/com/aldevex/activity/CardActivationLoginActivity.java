/*
 * Activates a membership card from a card number and password the user types in. initView wires
 * the top bar, where only the left button acts and it closes the screen, and finds the two input
 * fields. define, which has the signature of an XML onClick handler, checks the input with
 * checkNull and loads the saved login values. It then shows a loading dialog and posts an
 * AES-encrypted JSON body to the card service. The response handler shows the server's message; on
 * status "200" it runs AutoLogin when saved credentials exist and closes the screen. Every
 * outcome, including bad JSON, network failure and an encryption error, ends with dialogDismiss.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.AES;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.Util;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CardActivationLoginActivity extends Activity {

    private final static String TAG = "CardActivationLoginActivity";
    private Dialog dialog = null;
    // top
    private View top_panel;
    private Button left_button;
    private Button right_button;
    private TextView top_title;

    boolean flag = false;
    private EditText phone,pwd;
    /**
     * getUserInfo fills these three from the "login" preferences, and onSuccess reads mobilee and
     * pwddd.
     */
    private String mobilee,pwddd,loginsuccessinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_card_activation_login);
        initView();
    }

    protected void initView() {
        top_panel = findViewById(R.id.cal_panel_top);  //加载上部布局

        left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
        left_button.setText("返回");
        left_button.setOnClickListener(clickListener);

        right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
        right_button.setVisibility(View.GONE);

        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);//设置上部标题
        top_title.setText("会员卡快速激活");

        phone = (EditText) findViewById(R.id.card_num);
        pwd = (EditText) findViewById(R.id.card_pwd);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {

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
     * Both fields are trimmed, and the card number is checked first, so with both blank only the
     * card-number prompt appears. Returns true only when both fields are non-empty.
     */
    public boolean checkNull() {
        final String phoneStr = phone.getText().toString().trim();
        final String pwdStr = pwd.getText().toString().trim();
        if (phoneStr.equals("")) {
            Util.displayToast(this, "请输入卡号");
        }else if(pwdStr.equals("")){
            Util.displayToast(this,"请输入密码");
        }else {
            return true;
        }
        return false;
    }

    public void define(View v) {
        if(checkNull()){
            // This runs before the request is sent, so mobilee and pwddd are already set when
            // onSuccess checks them.
            getUserInfo();
            dialog = Util.createLoadingDialog(CardActivationLoginActivity.this, "请稍候。。。");
            dialog.show();
            String cartno = phone.getText().toString().trim();
            String cartpwd = pwd.getText().toString().trim();

            RequestParams params = new RequestParams();
            // a and c travel as plain form fields next to the encrypted j field.
            params.put("a", "cart");
            params.put("c", "179");
            UUID.randomUUID().toString();
            try {
                // Build the request body with proper escaping of the user input
                JSONObject body = new JSONObject();
                body.put("cpkey", "YOUR_CP_KEY");
                body.put("cartno", cartno);
                body.put("cartpassword", cartpwd);
                String json = body.toString();
                // Any exception from encryption or from setting up the request lands in the outer
                // catch, which closes the dialog.
                String result = AES.Encrypt(json, "AES_KEY_16_BYTES");
                // Every '+' becomes "[a]" and every '/' becomes "[/]". For example, "ab+c/d" is
                // sent as "ab[a]c[/]d". The order of the two steps does not matter, because
                // neither replacement contains the other's character.
                result = result.replace("+", "[a]");
                result = result.replace("/", "[/]");
                params.put("j", result);
                chlient.chlientPost("http://api.vipcard.example:1753/user/viporder.aspx", params, CardActivationLoginActivity.this, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        // The dialog is closed right away. Later dialogDismiss calls in this
                        // callback find it no longer showing and do nothing.
                        dialogDismiss();
                        Log.i(TAG, "会员卡支付返回：" + content);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(content);
                            String status = jsonObject.optString("status");
                            String message = jsonObject.optString("message");
                            // status is compared as text. optString returns "" for a missing key,
                            // so a reply without a status goes to the else branch and shows its
                            // message, which may also be "".
                            if("200".equals(status)){
                                Util.displayToast(CardActivationLoginActivity.this, message);
                                // AutoLogin runs when either the saved phone or the saved password
                                // is non-empty. Both default to "" when absent, so AutoLogin is
                                // skipped when no login has been saved.
                                if(!"".equals(mobilee) || !"".equals(pwddd)){
                                    AutoLogin.checkLogin(CardActivationLoginActivity.this);
                                }
                                finish();
                                dialogDismiss();
                            }else{
                                Util.displayToast(CardActivationLoginActivity.this, message);
                                dialogDismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.displayToast(CardActivationLoginActivity.this, "数据格式有误!");
                            dialogDismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dialogDismiss();
                        Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
                        // A network failure shows the netNull string resource and leaves the
                        // screen open so the user can retry.
                        Util.displayToast(CardActivationLoginActivity.this, R.string.netNull);
                    }
                });
            }
            catch (Exception e){
                dialogDismiss();
                Log.i(TAG, "AES加密组件报错！");
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only finishes the activity and sets no result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消等待框
     */
    public void dialogDismiss() {
        // Guards against a null dialog and one that is already closed, so repeated calls do
        // nothing.
        if (null != dialog && dialog.isShowing() == true) {
            dialog.dismiss();
        }
    }

    public void getUserInfo() {
        // 获取基本信息
        SharedPreferences Info = getSharedPreferences("login", 0);
        mobilee = Info.getString("phone", "");
        pwddd = Info.getString("pwd", "");
        loginsuccessinfo = Info.getString("loginsuccessinfo", "");
    }
}
