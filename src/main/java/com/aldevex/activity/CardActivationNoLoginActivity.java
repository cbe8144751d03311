/*
 * Lets a user who is not logged in set up an account with a phone number: request an SMS
 * verification code, then set a password, after which the screen logs in automatically. getYZM
 * validates the phone, posts an AES-encrypted JSON payload to the registration endpoint and, on
 * status "200", starts a 120-second countdown that the Handler drives by disabling and relabelling
 * the code button. reg validates the code and both passwords, posts create_password, and only when
 * that returns "200" chains a login request with the same phone and password. A successful login
 * stores the response and credentials in the "login" preferences, sets the global login flag and
 * opens CardActivationLoginActivity. Every request path shares the single dialog field and closes
 * it through dialogDismiss.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CardActivationNoLoginActivity extends Activity{
    private static final String TAG = "CardActivationNoLoginActivity";
    /**
     * Loading dialog shared by all requests; getYZM and reg each put a freshly built dialog here
     * before showing it, so dialogDismiss acts on whichever instance was stored last.
     */
    private Dialog dialog = null;
    private EditText phone;
    private View top_panel;
    private EditText yanzhengma;
    private EditText pwd;
    private EditText pwd2;
    private Button left_button;
    private Button right_button;
    private TextView top_title;
    private Button get_yzm_button;
    boolean flag = false;
    /**
     * Phone number captured when a code is requested; reg reads the field text again rather than
     * this value.
     */
    public String mobile = "";
    /**
     * Seconds left on the code countdown; reset to 120 when it reaches zero so the next request
     * starts from the full time.
     */
    private int recLen=120; //验证码倒计时秒数
    /**
     * Created during activity construction, so it is bound to that thread's looper; each what=1
     * message is one countdown tick that decrements recLen, updates the button and reposts itself
     * one second later until the counter hits zero.
     */
    final Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:   // 倒计时每秒触发一次
                    Log.i(TAG,"倒计时："+recLen);
                    // The decrement comes before the text update, so the first tick, one second
                    // after a successful SMS response, shows 119 seconds, and the last tick shows
                    // 0 before the reset branch runs.
                    recLen--;
                    get_yzm_button.setText(recLen+"秒");
                    // While time remains the message re-queues itself; the chain ends only at zero
                    // or when onDestroy removes the pending what=1 message.
                    if (recLen > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);

                        // Disabled again on every tick, which keeps the button locked for the
                        // whole countdown.
                        get_yzm_button.setFocusable(false);
                        get_yzm_button.setClickable(false);
                    }else{
                        // At zero the label is restored, the counter reset to 120 and the button
                        // re-enabled, so another code can be requested.
                        get_yzm_button.setText("获取验证码");
                        recLen=120;
                        get_yzm_button.setFocusable(true);
                        get_yzm_button.setClickable(true);
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_card_activation_no_login);

        // Built up front so dialogDismiss has an instance even before the first request; each
        // request later replaces it with its own.
        dialog = Util.createLoadingDialog(CardActivationNoLoginActivity.this, "请稍候。。。");
        initView();
    }

    /**
     * Binds the shared top bar (back button, hidden right button, title) and the four form fields;
     * only the back button gets a listener here.
     */
    protected void initView(){
        top_panel = findViewById(R.id.canl_panel_top);
        left_button = (Button) top_panel
                .findViewById(R.id.btn_top_left);
        left_button.setText("返回");
        left_button.setOnClickListener(clickListener);
        right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
        right_button.setVisibility(View.GONE);
        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
        top_title.setText("会员卡快速激活");

        phone = (EditText) findViewById(R.id.canl_et_phone);
        yanzhengma = (EditText) findViewById(R.id.canl_et_yanzhengma);
        pwd = (EditText) findViewById(R.id.canl_et_pwd);
        pwd2 = (EditText) findViewById(R.id.canl_et_pwd2);

        // Kept in a field so the countdown and the SMS success path can relabel and disable it.
        get_yzm_button = (Button) findViewById(R.id.reg_btn_yzm);
    }

    /*******************************     获取验证码      ***********************************/
    private boolean checkYzmNull() {
        // Checks run in order and stop at the first failure, each showing one toast: empty, not
        // starting with 1, then length other than 11. Example: "2123" fails the prefix check
        // before length is tested; "1381234" passes the prefix but fails the length check. The
        // substring call is reached only after the empty check, so it never sees an empty string.
        boolean flag = false;
        if (phone.getText().toString().trim().equals("")) {
            Util.displayToast(CardActivationNoLoginActivity.this, "请输入电话号码！");
        }else if (!("1".equals(phone.getText().toString().trim().substring(
                0, 1)))) {
            Util.displayToast(CardActivationNoLoginActivity.this,
                    "请输入正确的电话号段！");
        }else if (phone.getText().toString().trim().length() != 11) {
            Util.displayToast(CardActivationNoLoginActivity.this,
                    "请输入正确的电话号码！");
        }else{
            flag = true;
        }
        return flag;
    }

    /**
     * Requests an SMS code for the entered phone; when validation fails nothing is sent and only
     * the toast from checkYzmNull appears.
     */
    public void getYZM(View v) {
        if (checkYzmNull()) {
            // A new dialog is stored in the shared field and shown; the callbacks below close it
            // through dialogDismiss.
            dialog = Util.createLoadingDialog(CardActivationNoLoginActivity.this,"请稍候。。。");
            dialog.show();
            mobile = phone.getText().toString().trim();
            /**************************** 获取验证码      ********************************/
            RequestParams params = new RequestParams();//定义请求参数实例
            // Parameter a selects the server action, and c carries the same value on every request
            // in this class.
            params.put("a", "userreg_getsms");//添加参数项

            params.put("c", "179");//添加参数项
            /**************************** AES加密拼参数     ********************************/
            String uuid = UUID.randomUUID().toString();
            Log.i(TAG, "uuid:" + uuid);
            String j="";
            // The payload is assembled by hand; JSONObject.quote adds the quotes and escapes the
            // user-typed phone, while the UUID is inserted as is because it contains only hex
            // digits and hyphens.
            j="{\"cpkey\":\"YOUR_CPKEY\",\"phone\":"+JSONObject.quote(mobile)+",\"guid\":\""+uuid+"\",\"userdate\":\""+Util.GetNowDate()+"\"}";
            Log.i(TAG, "j未加密：" + j);
            try {
                // Encryption or the request setup may throw; the outer catch closes the dialog so
                // the screen is not left blocked.
                String enString= AES.Encrypt(j,"YOUR_AES_KEY_16B");
                Log.i(TAG, "j加密过后："+enString);
                String b="[a]";
                String c="[/]";
                String t1="+";
                String t2="/";
                // Every "+" becomes "[a]" and every "/" becomes "[/]" in the ciphertext before it
                // is sent; for example "ab+c/d" goes out as "ab[a]c[/]d".
                String jj=enString.replace(t1,b).replace(t2, c);
                Log.i(TAG, "j加密过后替换后："+jj);
                params.put("j",jj);

                // The response arrives later through the callbacks below, so the dialog stays up
                // after this call returns until one of them dismisses it.
                chlient.chlientPost("http://api.autoclub.example:1753/user/userreg.aspx", params,CardActivationNoLoginActivity.this,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                dialogDismiss();

                                Log.i(TAG, "取验证码：" + response);
                                // An empty body gets its own toast, separate from a body that
                                // fails to parse as JSON.
                                if (!"".equals(response)) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        String status = json
                                                .optString("status");
                                        String message = json
                                                .optString("message");
                                        json.optString("vcode");
                                        // optString turns a numeric 200 into "200" as well, so the
                                        // check matches whether the server sends the status as a
                                        // number or a string.
                                        if ("200".equals(status)) {
                                            Util.displayToast(
                                                    CardActivationNoLoginActivity.this,
                                                    message);
                                            dialogDismiss();
                                            // Locking the button here covers the one second before
                                            // the first countdown tick, so a second request cannot
                                            // be sent in that gap.
                                            get_yzm_button.setFocusable(false);
                                            get_yzm_button.setClickable(false);
                                            // Starts the countdown with a one-second delay; from
                                            // then on the Handler keeps it running by itself.
                                            Message message2 = handler.obtainMessage(1);
                                            handler.sendMessageDelayed(message2, 1000);
                                        } else {
                                            Util.displayToast(
                                                    CardActivationNoLoginActivity.this,
                                                    message);
                                            dialogDismiss();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Util.displayToast(
                                                CardActivationNoLoginActivity.this,
                                                "数据格式有误!");
                                        dialogDismiss();
                                    }
                                } else {
                                    Util.displayToast(
                                            CardActivationNoLoginActivity.this,
                                            "服务器无数据返回！");
                                    dialogDismiss();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                dialogDismiss();

                                Log.e(TAG,
                                        "服务器连接失败!" + error.toString() + "###"
                                                + content);
                                Util.displayToast(
                                        CardActivationNoLoginActivity.this,
                                        R.string.netNull);
                            }
                        });
            }catch(Exception e1){
                dialogDismiss();
                Log.i(TAG, "AES加密组件报错！");
                e1.printStackTrace();
            }
        }
    }
    /*******************************     获取验证码      ***********************************/
    /***********************************  注册  **********************************************/
    private boolean checkNull(){
        // Same first-failure pattern as checkYzmNull, for the code and both passwords; both
        // passwords are compared after trimming, so "abc " and "abc" count as equal.
        boolean flag = false;
        if (yanzhengma.getText().toString().trim().equals("")) {
            Util.displayToast(CardActivationNoLoginActivity.this, "请输入验证码");
        } else if (pwd.getText().toString().trim().equals("")) {
            Util.displayToast(CardActivationNoLoginActivity.this, "请输入密码");
        } else if (pwd2.getText().toString().trim().equals("")) {
            Util.displayToast(CardActivationNoLoginActivity.this, "请再次输入密码");
        } else if (!pwd.getText().toString().trim().equals(pwd2.getText().toString().trim())) {
            Util.displayToast(CardActivationNoLoginActivity.this, "两次密码输入不一致");
        }else{
            flag = true;
        }
        return flag;
    }
    /**
     * Two-step flow: create the password, then log in with the same credentials. The dialog stays
     * open across both requests and is closed by whichever callback ends the chain.
     */
    public void reg(View view){
        if (checkNull()) {
            dialog = Util.createLoadingDialog(CardActivationNoLoginActivity.this,"请稍候。。。");
            dialog.show();
            // Captured as final locals so the nested callbacks send the values as they were at
            // submit time, even if the fields change while a request is running.
            final String vcode = yanzhengma.getText().toString().trim();
            final String pwdText = pwd.getText().toString().trim();
            final String phoneText = phone.getText().toString().trim();
            /**************************** 注册检测，创建密码      ********************************/
            RequestParams params2 = new RequestParams();//定义请求参数实例
            params2.put("a", "create_password");//添加参数项

            params2.put("c", "179");//添加参数项
            /**************************** AES加密拼参数     ********************************/
            String uuid = UUID.randomUUID().toString();
            Log.i(TAG, "uuid:" + uuid);
            String j="";
            // Same hand-built payload as getYZM, with the password, code and phone each escaped
            // through JSONObject.quote.
            j="{\"cpkey\":\"YOUR_CPKEY\",\"password\":"+JSONObject.quote(pwdText)+",\"guid\":\""+uuid+"\",\"userdate\":\""+ Util.GetNowDate()+"\",\"vcode\":"+JSONObject.quote(vcode)+",\"phone\":"+JSONObject.quote(phoneText)+"}";
            try {
                String enString= AES.Encrypt(j,"YOUR_AES_KEY_16B");
                Log.i(TAG, "j加密过后："+enString);
                String b="[a]";
                String c="[/]";
                String t1="+";
                String t2="/";
                String jj=enString.replace(t1,b).replace(t2, c);
                Log.i(TAG, "j加密过后替换后："+jj);
                params2.put("j",jj);

                chlient.chlientPost("http://api.autoclub.example:1753/user/userreg.aspx", params2,
                        CardActivationNoLoginActivity.this, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(String response) {
                                // On a "200" status this callback does not close the dialog, so it
                                // stays visible into the login request that follows.
                                Log.i(TAG, "注册：" + response);

                                if (!"".equals(response)) {
                                    JSONObject json;
                                    try {
                                        json = new JSONObject(response);
                                        String status = json.optString("status");
                                        String message = json
                                                .optString("message");
                                        // Only a "200" from create_password goes on to log in; any
                                        // other status shows the server's message and stops.
                                        if ("200".equals(status)) {
                                            RequestParams params = new RequestParams();// 定义请求参数实例

                                            params.put("a", "userlogin");// 添加参数项

                                            params.put("c", "179");// 添加参数项
                                            // checkshop is sent only with the login action.
                                            params.put("checkshop", "true");// 添加参数项
                                            /**************************** AES加密拼参数    ********************************/
                                            String uuid = UUID.randomUUID().toString();
                                            Log.i(TAG, "uuid:" + uuid);
                                            String j = "{\"cpkey\":\"YOUR_CPKEY\""
                                                    + ",\"phone\":"
                                                    + JSONObject.quote(phoneText)
                                                    + ",\"password\":"
                                                    + JSONObject.quote(pwdText)
                                                    + ",\"guid\":\""
                                                    + uuid
                                                    + "\",\"userdate\":\""
                                                    + Util.GetNowDate() + "\"}";
                                            try {
                                                String enString = AES.Encrypt(j,
                                                        "YOUR_AES_KEY_16B");
                                                Log.i(TAG, "j加密过后：" + enString);
                                                String b = "[a]";
                                                String c = "[/]";
                                                String t1 = "+";
                                                String t2 = "/";
                                                String jj = enString.replace(t1, b)
                                                        .replace(t2, c);
                                                Log.i(TAG, "j加密过后替换后：" + jj);
                                                params.put("j", jj);
                                                // Posted to the login endpoint from inside the first
                                                // callback, so login never starts before
                                                // create_password has succeeded.
                                                chlient.chlientPost(
                                                        "http://api.autoclub.example:1753/user/login.aspx",
                                                        params,
                                                        CardActivationNoLoginActivity.this,
                                                        new AsyncHttpResponseHandler() {
                                                            @Override
                                                            public void onSuccess(
                                                                    String response) {
                                                                dialogDismiss();

                                                                Log.i(TAG,
                                                                        "登陆："
                                                                                + response);
                                                                JSONObject json;
                                                                try {
                                                                    json = new JSONObject(
                                                                            response);
                                                                    String status = json
                                                                            .optString("status");
                                                                    String loginMessage = json.optString("message");
                                                                    if ("200".equals(status)) {
                                                                        // On login success the raw response plus phone and
                                                                        // password are written to the "login" preferences;
                                                                        // commit writes them synchronously before the next
                                                                        // screen starts.
                                                                        SharedPreferences pres = getSharedPreferences(
                                                                                "login",
                                                                                Context.MODE_PRIVATE);
                                                                        SharedPreferences.Editor editor = pres
                                                                                .edit();
                                                                        editor.putString(
                                                                                "loginsuccessinfo",
                                                                                response);
                                                                        editor.putString(
                                                                                "phone",
                                                                                phoneText);
                                                                        editor.putString(
                                                                                "pwd",
                                                                                pwdText);
                                                                        editor.commit();
                                                                        dialogDismiss();
                                                                        // The global login flag is set only after the
                                                                        // preferences have been written.
                                                                        CansTantString.LOGINFLAG = true;
                                                                        Util.displayToast(
                                                                                CardActivationNoLoginActivity.this,
                                                                                "注册成功！");
                                                                        Intent intent = new Intent(
                                                                                CardActivationNoLoginActivity.this,
                                                                                CardActivationLoginActivity.class);
                                                                        startActivity(intent);
                                                                        // Finishing here takes the form off the back stack,
                                                                        // so going back from the next screen does not return
                                                                        // to it.
                                                                        finish();
                                                                    } else {
                                                                        // The account was created, but the login was
                                                                        // refused; the server's message is shown and the
                                                                        // user stays on this screen.
                                                                        dialogDismiss();
                                                                        Util.displayToast(
                                                                                CardActivationNoLoginActivity.this,
                                                                                loginMessage);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    // A login response that is not JSON gets the same
                                                                    // format-error toast as the other requests.
                                                                    e.printStackTrace();
                                                                    dialogDismiss();
                                                                    Util.displayToast(
                                                                            CardActivationNoLoginActivity.this,
                                                                            "数据格式有误!");
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(
                                                                    Throwable error,
                                                                    String content) {
                                                                dialogDismiss();

                                                                Log.e(TAG,
                                                                        "服务器连接失败!"
                                                                                + error.toString()
                                                                                + "###"
                                                                                + content);
                                                                Util.displayToast(
                                                                        CardActivationNoLoginActivity.this,
                                                                        R.string.netNull);
                                                            }
                                                        });
                                            }catch (Exception e1){
                                                // Encryption of the login payload failed; closing
                                                // the dialog ends the chain here.
                                                dialogDismiss();
                                                Log.i(TAG, "AES加密组件报错！");
                                                e1.printStackTrace();
                                            }
                                            /**************************** 注册登陆      ********************************/
                                        } else {
                                            dialogDismiss();
                                            Util.displayToast(
                                                    CardActivationNoLoginActivity.this,
                                                    message);
                                        }
                                    } catch (JSONException e) {
                                        // A create_password response that is not valid JSON closes
                                        // the dialog and shows the format-error toast.
                                        dialogDismiss();

                                        e.printStackTrace();
                                        Util.displayToast(
                                                CardActivationNoLoginActivity.this,
                                                "数据格式有误!");

                                    }
                                } else {
                                    dialogDismiss();
                                    Util.displayToast(
                                            CardActivationNoLoginActivity.this,
                                            "服务器无数据返回！");
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {

                                // Failure of the create_password request itself; login is never
                                // attempted.
                                dialogDismiss();

                                Log.e(TAG, "服务器连接失败!" + error.toString()
                                        + "###" + content);
                                Util.displayToast(
                                        CardActivationNoLoginActivity.this,
                                        R.string.netNull);
                            }
                        });
            }catch (Exception e1){
                // Catches failures while encrypting or posting the create_password request; only
                // the log records the cause.
                Log.i(TAG, "AES加密组件报错！");
                e1.printStackTrace();
                dialogDismiss();
            }
        }
    }
    /***********************************  注册  **********************************************/
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the top-bar back button is handled, and it closes the screen.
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
     * 响应按键事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and reports the key as consumed; all other keys go
        // to the default handling.
        boolean flag = false;
        /**
         * 处理返回事件
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Removing pending what=1 messages stops the countdown from touching the button after the
        // activity is destroyed.
        handler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Checks for null and for an already closed dialog, so callbacks can call this more than once,
     * as the getYZM success path does.
     */
    public void dialogDismiss(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
