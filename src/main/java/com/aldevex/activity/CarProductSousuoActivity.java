/*
 * Shows a search field filled from the "str_keyword" extra and returns the edited keyword.
 * defineClick sends the trimmed text back under "gjz" with result code 11 and closes; the back
 * button closes with no result.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CarProductSousuoActivity extends Activity {
    private static final String TAG = CarProductSousuoActivity.class
            .getSimpleName();

    private View top_panel;
    private Button left_button, right_button;
    private EditText et_gjz;
    private TextView top_title;
    private Dialog dialog = null;

    private String str_keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//需要在setContentView之前调用
        setContentView(R.layout.activity_car_product_sousuo);
        // getExtras is used directly, so the starting intent must carry a bundle.
        str_keyword = this.getIntent().getExtras().getString("str_keyword");
        initView();
    }

    protected void initView() {
        top_panel = findViewById(R.id.car_product_sousuo_panel_top);
        left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
        left_button.setOnClickListener(clickListener);
        left_button.setText("");

        right_button = (Button) top_panel
                .findViewById(R.id.btn_top_right);
        // Hidden, so only the back button reacts through clickListener.
        right_button.setVisibility(View.GONE);
        right_button.setOnClickListener(clickListener);

        top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);

        et_gjz = (EditText) findViewById(R.id.car_product_sousuo_et_gjz);

        top_title.setText("搜索");

        et_gjz.setText(str_keyword);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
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
     * 检查输入，目前不做限制
     *
     * @return
     */
    public boolean checkNull() {
        return true;
    }

    /**
     * 确定，返回搜索关键字
     *
     * @param v
     */
    public void defineClick(View v) {
        if (checkNull()) {
            Intent intent = new Intent();
            // Surrounding whitespace is dropped, so "  oil  " comes back as "oil".
            intent.putExtra("gjz", et_gjz.getText().toString().trim());
            this.setResult(11, intent);
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged here; nothing else is done with them.
        Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
    }

    public void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
