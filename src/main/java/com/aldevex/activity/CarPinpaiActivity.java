/*
 * Lets the user pick a car series under a brand and passes the choice back to its caller. onCreate
 * reads the brand id and goFlag from the starting intent, wires up the header, and posts a level-2
 * query whose JSON reply fills the list. Tapping an entry with an empty id returns blank extras
 * with result code 22 at once. Any other entry opens CarPinpaiNiankuanActivity with request code
 * 22, and onActivityResult adds chexiid to that screen's reply and passes it up. The picked series
 * is also written into CansTantString fields, and the jiazai button retries the load after a
 * failure.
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

import com.aldevex.adatper.CarPinpaiListAdapter;
import com.aldevex.bean.IdAndText;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车系列
 */
public class CarPinpaiActivity extends Activity {
    /**
     * Log tag used by every Log call in this screen.
     */
    private static final String TAG = "CarPinpaiActivity";
    private String url = "http://api.example/maintenance/cartype.aspx";
    private ListView lisView;
    private View top_panel;
    private Button left_button, right_button;
    private TextView top_title;
    /**
     * Stays at -10 when the intent carries no "id" extra, and that value is then sent as cid.
     */
    private int id = -10;//品牌id，作为查询的cid
    /**
     * Set on each tap and read again in onActivityResult, so the relayed result carries the series
     * even though the child screen never sees it.
     */
    private String chexiid = "";
    private String name = "";
    private Button jiazai;

    private Dialog dialog = null;

    /**
     * Shared by the response handler and every adapter built from it; entries are appended and the
     * list is never replaced.
     */
    List<IdAndText> quyuLList = new ArrayList<IdAndText>();
    CarPinpaiListAdapter adapter = null;
    /**
     * Only forwarded to CarPinpaiNiankuanActivity; nothing else in this screen branches on it.
     */
    private boolean goFlag = false;//如果此标志为true，则表示需要选择里程，选择完里程，提交到订单页；如果为false，选择完车系就返回到添加车辆页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//需要在setContentView之前调用
        setContentView(R.layout.car_pinpai);
        // The click handler below declares its own parameter named id, so inside it the field is
        // not visible under that name.
        id = this.getIntent().getIntExtra("id", -10);
        goFlag = this.getIntent().getBooleanExtra("goFlag", false);
        initView();
        initData();

        lisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cast assumes the adapter holds IdAndText items, which is what initData puts
                // into quyuLList.
                IdAndText wz = (IdAndText) parent.getItemAtPosition(position);
                Log.i(TAG, "车型id:" + wz.getId() + ",车型名称：:" + wz.getText());
                chexiid = wz.getId();
                // An empty id ends the flow here, returning all four extras blank under result
                // code 22.
                if ("".equals(wz.getId())) {
                    //如果没有选择，即返回,通过setResult返回,
                    Intent intent = new Intent();
                    intent.putExtra("chexiid", "");
                    intent.putExtra("name", "");
                    intent.putExtra("niankuanid", "");
                    intent.putExtra("lichengid", "");
                    CarPinpaiActivity.this.setResult(22, intent);
                    CarPinpaiActivity.this.finish();
                } else {
                    name = wz.getText();
                    Intent intent = new Intent(CarPinpaiActivity.this,
                            CarPinpaiNiankuanActivity.class);
                    // parseInt needs purely numeric id text, or it throws before the next screen
                    // starts; the child reads this as an int "id".
                    intent.putExtra("id", Integer.parseInt(wz.getId()));
                    intent.putExtra("goFlag", CarPinpaiActivity.this.goFlag);
                    // Request code 22 is the value onActivityResult checks before relaying.
                    startActivityForResult(intent, 22);
                }
                //保存选择结果到全局变量
                CansTantString.CHEXIID = chexiid;
                CansTantString.CHEXINAME = name;
            }
        });
    }

    /*
     * 初始化数据
     */
    public void initData() {
        // The server filters on a=car, cid set to the brand id, and level 2 for series.
        RequestParams params = new RequestParams();
        params.put("a", "car");
        params.put("cid", "" + id);
        params.put("level", "2");

        // A new dialog is created on each call and kept in the field, so dialogDismiss always
        // closes the most recent one.
        dialog = Util.createLoadingDialog(this, "请稍候。。。");
        dialog.show();
        chlient.chlientPost(url, params, this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                // Dismissing first closes the dialog on every success path, including an empty
                // body.
                dialogDismiss();
                Log.i(TAG, "车系数据：" + json);
                // An empty body is ignored completely: no toast, no change in visibility, no
                // adapter.
                if (json.length() > 0) {
                    try {
                        JSONObject j = new JSONObject(json);
                        // optString yields an empty string when the key is missing, which falls
                        // through to the final else branch.
                        String status = j.optString("status");
                        String message = j.optString("message");
                        if ("200".equals(status)) {
                            lisView.setVisibility(View.VISIBLE);
                            jiazai.setVisibility(View.GONE);
                            // optJSONArray returns null if "data" is missing or not an array, and
                            // a null array is then treated as an empty list.
                            JSONArray rarr = j.optJSONArray("data");
                            // Both branches install an adapter, so a 200 reply with no rows still
                            // shows an empty list instead of leaving a previous adapter.
                            if (rarr != null && rarr.length() != 0) {
                                for (int i = 0; i < rarr.length(); i++) {
                                    JSONObject jiaoche = rarr.getJSONObject(i);
                                    IdAndText wz = new IdAndText();
                                    // The server id is copied into both id and typeId; "brands"
                                    // becomes the shown text.
                                    wz.setId(jiaoche.optString("id"));
                                    wz.setText(jiaoche.optString("brands"));
                                    wz.setTypeId(jiaoche.optString("id"));
                                    quyuLList.add(wz);
                                }
                                adapter = new CarPinpaiListAdapter(
                                        CarPinpaiActivity.this,
                                        quyuLList, lisView);
                                lisView.setAdapter(adapter);
                            } else {
                                adapter = new CarPinpaiListAdapter(
                                        CarPinpaiActivity.this,
                                        quyuLList, lisView);
                                lisView.setAdapter(adapter);
                            }
                        } else if ("201".equals(status)) {
                            Util.displayToast(CarPinpaiActivity.this, message);
                            adapter = new CarPinpaiListAdapter(CarPinpaiActivity.this,
                                    quyuLList, lisView);
                            lisView.setAdapter(adapter);
                        } else {
                            Util.displayToast(CarPinpaiActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.displayToast(CarPinpaiActivity.this, "数据格式有误!");
                        dialogDismiss();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "车型数据服务器连接失败!" + error.toString() + "###" + content);
                dialogDismiss();
                lisView.setVisibility(View.GONE);
                jiazai.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 服务器连接失败，点击重新加载数据
     *
     * @param v
     */
    public void jiazai(View v) {
        initData();
    }

    /**
     * Must run before initData and before the item listener is set, since both use lisView and
     * jiazai.
     */
    protected void initView() {
        top_panel = findViewById(R.id.car_pinpai_panel_top);
        left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
        left_button.setText("");
        left_button.setOnClickListener(clickListener);

        right_button = (Button) top_panel
                .findViewById(R.id.btn_top_right);
        right_button.setText("没有我的车系？");
        right_button.setTextSize(12);
        right_button.setOnClickListener(clickListener);

        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
        top_title.setText("选择车系");

        lisView = (ListView) this.findViewById(R.id.car_pinpai_listview);

        jiazai = (Button) this.findViewById(R.id.car_pinpai_jiazai);
    }

    /**
     * One listener serves both header buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_top_left:
                    finish();
                    break;
                case R.id.btn_top_right:
                    //新增车型
                    Intent it = new Intent(CarPinpaiActivity.this,
                            AddCarBrandActivity.class);
                    // Started without a request code, so this screen stays open and gets nothing
                    // back from it.
                    CarPinpaiActivity.this.startActivity(it);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Both codes must equal 22; any other result is only logged and this screen stays open.
        if (22 == requestCode && 22 == resultCode) {
            // getExtras is called without a null check, so the child must always return extras.
            String niankuanid = intent.getExtras().getString("niankuanid");
            String lcid = intent.getExtras().getString("lichengid");
            // Both blank means the user took the child's no-choice path, so only the series id and
            // name are returned.
            if ("".equals(niankuanid) && "".equals(lcid)) {
                // 如果没有选择，即返回,通过setResult返回,
                Intent it = new Intent();
                it.putExtra("chexiid", chexiid);
                it.putExtra("name", name);
                it.putExtra("niankuanid", "");
                it.putExtra("lichengid", "");
                CarPinpaiActivity.this.setResult(22, it);
                CarPinpaiActivity.this.finish();
            } else {
                // The child's name replaces the series name, so the caller gets the model name
                // together with chexiid.
                name = intent.getExtras().getString("name");
                String lichengid = intent.getExtras().getString("lichengid");
                Intent it = new Intent();
                it.putExtra("chexiid", chexiid);
                it.putExtra("name", name);
                it.putExtra("niankuanid", niankuanid);
                it.putExtra("lichengid", lichengid);
                CarPinpaiActivity.this.setResult(22, it);

                CarPinpaiActivity.this.finish();
            }
        }

    }

    /**
     * The null and isShowing checks make repeated calls harmless, which the JSON error path relies
     * on.
     */
    public void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
