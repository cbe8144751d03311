/*
 * Lets the user pick an airport city from a list read from an asset text file, sorted with
 * PinyinComparator, with a side letter bar for jumping and a floating overlay that shows the
 * letter being touched. Picking a real city returns result code 10 with the three-letter code
 * under "szm" and the name under "name". Back returns result code 3 with no extras. The overlay
 * TextView is added to the window in onCreate and removed in onDestroy.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.TicketCityListAdapter;
import com.aldevex.bean.Brand;
import com.aldevex.customview.SideBar;
import com.aldevex.utils.PinyinComparator;
import com.aldevex.utils.ReadTxtFromAssets;
import com.aldevex.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TicketSelectCityActivity extends Activity {
    private static final String TAG = "TicketSelectCityActivity";

    /**
     * 展示城市的ListView
     */
    private ListView mListView;
    /**
     * 用于按字母定位城市的控件
     */
    private SideBar indexBar;
    /**
     * 弹出的提示框，显示当前触碰的数据
     */
    private TextView mDialogText;
    /**
     * 向屏幕添加view，控件
     */
    private WindowManager mWindowManager;
    /**
     * 向屏幕添加view，布局参数
     */
    private WindowManager.LayoutParams lp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置键盘默认不弹出
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ticket_select_city);
        mListView = (ListView) findViewById(R.id.ticket_select_city_listview);
        indexBar = (SideBar) findViewById(R.id.ticket_select_city_sideBar);
        // 通过LayoutInflater实例化brand_list_position，实现弹出框
        mDialogText = (TextView) LayoutInflater.from(this).inflate(
                R.layout.brand_list_position, null);
        mDialogText.setVisibility(View.INVISIBLE); // 默认TextView内容不可见
        // 实例一个WindowManager对象
        mWindowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // 设置View
        lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, // 框的宽度
                WindowManager.LayoutParams.WRAP_CONTENT, // 框的高度
                WindowManager.LayoutParams.TYPE_APPLICATION, // 框类型：应用窗口
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, // 不抢焦点，也不接收触摸
                PixelFormat.TRANSLUCENT); // 框的显示效果
        // The overlay is attached to the WindowManager directly, outside the activity layout, so
        // onDestroy must remove it. The not-focusable and not-touchable flags let touches pass
        // through to the list.
        mWindowManager.addView(mDialogText, lp); // 把提示框添加到窗口
        // indexBar显示输入的字母、位置等
        indexBar.setTextView(mDialogText);

        // Each line must hold at least four colon-separated fields: code, name, pinyin and first
        // letter. For example, "XYZ:City:chengshi:C" becomes Brand("C", "City", "XYZ"). A line
        // with fewer fields throws ArrayIndexOutOfBoundsException, which the IOException handler
        // does not catch.
        BufferedReader br = ReadTxtFromAssets.getFromAssetsTxtToBufferedReader("txt/aircity.txt", this);
        String citystr;
        List<Brand> list = new ArrayList<Brand>();
        try {
            while ((citystr = br.readLine()) != null) {
                String[] city = citystr.split(":");
                Log.i(TAG, "三字码:" + city[0] + " 名称：" + city[1] +" 拼音：" + city[2] + " 首字母：" + city[3]);
                /**
                 * 0 三字码 1 名称 2 拼音 3 首字母
                 */
                Brand brand = new Brand(city[3], city[1], city[0]);
                list.add(brand);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the asset reader even when a read fails partway,
                // leaving the cities read so far in the list.
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 排序按首字母
        Collections.sort(list, new PinyinComparator());
        // Sorting happens before the adapter and SideBar are attached, so list positions follow
        // PinyinComparator's order.
        TicketCityListAdapter adapter = new TicketCityListAdapter(this, list, this);
        mListView.setAdapter(adapter);
        indexBar.setListView(mListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                setTitle("点击第" + arg2 + "个项目");
                Brand brand = (Brand) arg0.getItemAtPosition(arg2);
                Log.i(TAG, "name:" + brand.getName() + "@@三字码:" + brand.getImg() + "@@首字母:" + brand.getLetter());
                // An entry whose trimmed name is "#" cannot be chosen; it only shows a toast and
                // the screen stays open.
                if("#".equals(brand.getName().trim())) {
                    Util.displayToast(TicketSelectCityActivity.this, "请选择正确的城市！");
                }else {
                    Intent intent = new Intent();
                    /**
                     * 三字码
                     */
                    intent.putExtra("szm", brand.getImg());
                    /**
                     * 城市
                     */
                    intent.putExtra("name", brand.getName());
                    // Result code 10 tells the caller that a city was chosen. The code travels
                    // under getImg, which holds the first field of the asset line.
                    setResult(10, intent);
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        Intent intent;
        // Back is consumed here with result code 3, so the default back handling does not run and
        // the caller can tell a cancel from a pick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            setResult(3, intent);
            finish();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onDestroy() {
        // This pairs with the addView in onCreate; leaving the overlay attached after the activity
        // is destroyed would leak its window.
        mWindowManager.removeView(mDialogText);
        // 记得置空
        lp = null;
        super.onDestroy();
    }
}
