/*
 * Lets the user pick a model year within a series, then either returns it or goes on to a mileage
 * screen. onCreate takes the series id and goFlag from the intent, and initData posts a level-3
 * query whose rows follow a placeholder entry with an empty id. With goFlag true a tap opens
 * BaoyangSelectLichengActivity with request code 333, and onActivityResult turns its reply into
 * this screen's result. With goFlag false the tap returns the model at once. Every result goes
 * back under code 22 with the niankuanid, name and lichengid extras that CarPinpaiActivity reads.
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
 * 选择型号-年款
 */
public class CarPinpaiNiankuanActivity extends Activity {
    private static final String TAG = "CarPinpaiNiankuanActivity";
    private String url = "http://api.example/maintenance/cartype.aspx";
    private ListView lisView;
    private View top_panel;
    private Button left_button, right_button;
    private TextView top_title;
    /**
     * Series id passed in as "id", with -10 when the extra is missing; it is sent as cid and
     * forwarded to the mileage screen.
     */
    private int idd = -10;
    private Button jiazai;

    private Dialog dialog = null;

    List<IdAndText> quyuLList = new ArrayList<IdAndText>();
    CarPinpaiListAdapter adapter = null;
    private boolean goFlag = false;//如果此标志为true，则表示需要选择里程，选择完里程，提交到订单页；如果为false，选择完车系就返回到添加车辆页

    /**
     * niankuanid and niankuanname keep the last tap so onActivityResult can build the result after
     * the mileage screen closes.
     */
    String niankuanid = "";
    String niankuanname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//需要在setContentView之前调用
        setContentView(R.layout.car_pinpai);
        idd = this.getIntent().getIntExtra("id", -10);//车系id
        goFlag = this.getIntent().getBooleanExtra("goFlag", false);
        initView();
        initData();

        lisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                IdAndText wz = (IdAndText) parent.getItemAtPosition(position);
                Log.i(TAG, "车型id:" + wz.getId() + ",车型名称：:" + wz.getText());
                // Stored before branching, because the goFlag path only finishes later in
                // onActivityResult.
                niankuanid = wz.getId();
                niankuanname = wz.getText();

                Log.i(TAG, "goFlag:" + goFlag);
                if (goFlag) {
                    //如果有进入保养的标记，则到选择里程页；否则直接返回结果
                    Intent it = new Intent(CarPinpaiNiankuanActivity.this,
                            BaoyangSelectLichengActivity.class);
                    // The int is sent as text, so a series id of 57 arrives as "57".
                    it.putExtra("chexiId", idd + "");
                    it.putExtra("cheguanId", wz.getId());//选择里程
                    // Request code 333 is what onActivityResult waits for.
                    startActivityForResult(it, 333);
                } else {
                    // 通过setResult返回
                    Intent intent = new Intent();
                    // A blank lichengid with a non-empty niankuanid sends CarPinpaiActivity down
                    // its else branch. Choosing the placeholder gives both blank, so the parent
                    // returns only the series.
                    intent.putExtra("niankuanid", wz.getId());
                    intent.putExtra("name", wz.getText());
                    intent.putExtra("lichengid", "");
                    CarPinpaiNiankuanActivity.this.setResult(22, intent);
                    CarPinpaiNiankuanActivity.this.finish();
                }

                //保存选择结果到全局变量
                CansTantString.CHEKUANID = niankuanid;
                CansTantString.CHEKUANNAME = niankuanname;
                // startPrice carries the "filepath" value stored in initData, not a price.
                CansTantString.CHEXIIMGURL = wz.getStartPrice();//车型图片地址
            }
        });
    }

    /*
     * 初始化数据
     */
    public void initData() {
        RequestParams params = new RequestParams();
        params.put("a", "car");
        params.put("cid", "" + idd);
        // Same endpoint as the series screen; level 3 selects model years under the series given
        // as cid.
        params.put("level", "3");

        dialog = Util.createLoadingDialog(this, "请稍候。。。");
        dialog.show();
        chlient.chlientPost(url, params, this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                dialogDismiss();
                Log.i(TAG, "车系数据：" + json);
                if (json.length() > 0) {
                    try {
                        JSONObject j = new JSONObject(json);
                        String status = j.optString("status");
                        String message = j.optString("message");
                        if ("200".equals(status)) {
                            lisView.setVisibility(View.VISIBLE);
                            jiazai.setVisibility(View.GONE);
                            // optJSONArray returns null if "data" is missing or not an array, and
                            // a null array is then treated as an empty list.
                            JSONArray rarr = j.optJSONArray("data");
                            if (rarr != null && rarr.length() != 0) {
                                // Added before the server rows so the placeholder always sits at
                                // position 0.
                                quyuLList.add(new IdAndText("", "全部", ""));

                                for (int i = 0; i < rarr.length(); i++) {
                                    JSONObject jiaoche = rarr.getJSONObject(i);
                                    IdAndText wz = new IdAndText();
                                    wz.setId(jiaoche.optString("id"));
                                    wz.setText(jiaoche.optString("brands"));
                                    wz.setTypeId(jiaoche.optString("id"));
                                    // The image path is kept in the startPrice field, which is
                                    // where the click handler reads it back.
                                    wz.setStartPrice(jiaoche.optString("filepath"));//车型的图片地址放进去
                                    quyuLList.add(wz);
                                }
                                adapter = new CarPinpaiListAdapter(
                                        CarPinpaiNiankuanActivity.this,
                                        quyuLList, lisView);
                                lisView.setAdapter(adapter);
                            } else {
                                // With no rows the list holds just the placeholder, so the user
                                // can still move on.
                                quyuLList.add(new IdAndText("", "全部", ""));
                                adapter = new CarPinpaiListAdapter(
                                        CarPinpaiNiankuanActivity.this,
                                        quyuLList, lisView);
                                lisView.setAdapter(adapter);
                            }
                        } else if ("201".equals(status)) {
                            lisView.setVisibility(View.VISIBLE);
                            jiazai.setVisibility(View.GONE);
                            quyuLList.add(new IdAndText("", "全部", ""));
                            Util.displayToast(CarPinpaiNiankuanActivity.this,
                                    message);
                            adapter = new CarPinpaiListAdapter(CarPinpaiNiankuanActivity.this,
                                    quyuLList, lisView);
                            lisView.setAdapter(adapter);
                        } else {
                            adapter = new CarPinpaiListAdapter(CarPinpaiNiankuanActivity.this,
                                    quyuLList, lisView);
                            lisView.setAdapter(adapter);
                            Util.displayToast(CarPinpaiNiankuanActivity.this,
                                    message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.displayToast(CarPinpaiNiankuanActivity.this, "数据格式有误!");
                        dialogDismiss();
                    }
                }
            }

            // On a network failure the list is hidden and the retry button is shown.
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
        // Re-runs the full request with a fresh loading dialog.
        initData();
    }

    /**
     * Guarded so a second call after the dialog has closed does nothing.
     */
    public void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Must run before initData and the item listener are set, since both use lisView and jiazai.
     */
    protected void initView() {
        top_panel = findViewById(R.id.car_pinpai_panel_top);
        left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
        left_button.setText("");
        left_button.setOnClickListener(clickListener);

        right_button = (Button) top_panel
                .findViewById(R.id.btn_top_right);
        right_button.setText("没有我的车款？");
        right_button.setTextSize(12);
        right_button.setOnClickListener(clickListener);

        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
        top_title.setText("选择型号");

        lisView = (ListView) this.findViewById(R.id.car_pinpai_listview);

        jiazai = (Button) this.findViewById(R.id.car_pinpai_jiazai);
    }

    /**
     * One listener serves both header buttons; the right one opens AddCarBrandActivity without
     * waiting for a result.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_top_left:
                    finish();
                    break;
                case R.id.btn_top_right:
                    //新增车型
                    Intent it = new Intent(CarPinpaiNiankuanActivity.this,
                            AddCarBrandActivity.class);
                    CarPinpaiNiankuanActivity.this.startActivity(it);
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
        // Both codes must be 333; the mileage screen's result code differs from the 22 this screen
        // returns.
        if (333 == requestCode && 333 == resultCode) {
            // The mileage screen must always return extras, since getExtras is not null-checked.
            String id = intent.getExtras().getString("id");
            String name = intent.getExtras().getString("name");
            Log.i(TAG, "里程id:" + id + ",里程名称：" + name);

            // With no mileage chosen the model name from the tap is returned, together with an
            // empty lichengid.
            if ("".equals(id)) {
                //如果没有选择，即返回,通过setResult返回,
                Intent it = new Intent();
                it.putExtra("niankuanid", niankuanid);
                it.putExtra("name", niankuanname);
                it.putExtra("lichengid", id);
                CarPinpaiNiankuanActivity.this.setResult(22, it);
                CarPinpaiNiankuanActivity.this.finish();
            } else {
                Intent it = new Intent();
                it.putExtra("niankuanid", niankuanid);
                // Here the name from the mileage screen replaces the model name in the result.
                it.putExtra("name", name);
                it.putExtra("lichengid", id);
                CarPinpaiNiankuanActivity.this.setResult(22, it);

                CarPinpaiNiankuanActivity.this.finish();
            }
        }

    }

}
