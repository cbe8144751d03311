/*
 * Lists car brands sorted by pinyin with a side index, and starts the series screen for the picked
 * brand. initDate posts a level-1 car request. On success the list and index bar are shown and the
 * reload button hidden; on network failure the reverse happens, so the user can retry through
 * jiazai. The picked brand id and name are also stored in static CansTantString fields. When the
 * series screen returns result code 22, its reply is copied, given the brand id from
 * CansTantString.PINPAIID and returned to this screen's caller with code 22.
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.BrandpinpaiListAdapter;
import com.aldevex.bean.Brand;
import com.aldevex.customview.SideBar;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.CansTantString;
import com.aldevex.utils.PinyinComparator;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品牌，再选车系、车款（goFlag为true时再选里程），结果码22返回
 */
public class BrandPinpaiActivity extends Activity {
	private static final String TAG = "BrandPinpaiActivity";
	private Button jiazai;
	private ListView mListView;
	private SideBar indexBar;
	private FrameLayout frameLayout;
	private Dialog dialog = null;
	/**
	 * Read from the "goFlag" extra and passed unchanged to the series screen.
	 */
	private boolean goFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brand_pinpai);
		goFlag = getIntent().getBooleanExtra("goFlag", false);
		View top_panel = findViewById(R.id.brand_pinpai_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("选择品牌");
		jiazai = (Button) findViewById(R.id.brand_pinpai_jiazai);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		// Hidden here and not shown again by this class.
		findViewById(R.id.brand_pinpai_llay_bx).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.brand_pinpai_list);
		indexBar = (SideBar) findViewById(R.id.brand_pinpai_sideBar);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Brand brand = (Brand) parent.getItemAtPosition(position);
				// Static fields shared with later screens; onActivityResult reads PINPAIID back
				// from here rather than from the reply.
				CansTantString.PINPAIID = brand.getId() + "";
				CansTantString.PINPAINAME = brand.getName();
				Intent intent = new Intent(BrandPinpaiActivity.this, CarPinpaiActivity.class);
				intent.putExtra("id", brand.getId());
				intent.putExtra("goFlag", goFlag);
				startActivityForResult(intent, 22);
			}
		});
		initDate();
	}

	/**
	 * Reload button handler from the layout; repeats the same request after a failure.
	 */
	public void jiazai(View view) {
		initDate();
	}

	/** 获取品牌 */
	public void initDate() {
		RequestParams params = new RequestParams();
		params.put("a", "car");
		params.put("level", "1");
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		chlient.chlientPost("http://api.example:1753/maintenance/cartype.aspx", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "品牌数据：" + content);
				try {
					JSONObject json = new JSONObject(content);
					if ("200".equals(json.optString("status"))) {
						frameLayout.setVisibility(View.VISIBLE);
						jiazai.setVisibility(View.GONE);
						List<Brand> list = new ArrayList<Brand>();
						JSONArray jsonArray = json.getJSONArray("data");
						// Uses getJSONArray, so a reply without data throws and shows the
						// format-error toast instead of an empty list.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							list.add(new Brand(item.optString("coding"), item.optString("brands"), item.optInt("id")));
						}
						// Sorted by PinyinComparator before binding; the side index is attached
						// after the adapter is set.
						Collections.sort(list, new PinyinComparator());
						mListView.setAdapter(new BrandpinpaiListAdapter(BrandPinpaiActivity.this, list, BrandPinpaiActivity.this));
						indexBar.setListView(mListView);
					} else {
						Util.displayToast(BrandPinpaiActivity.this, json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(BrandPinpaiActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "品牌数据服务器连接失败!" + error.toString() + "###" + content);
				dialogDismiss();
				frameLayout.setVisibility(View.GONE);
				jiazai.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Other request or result codes, such as the series screen closing with back, leave this
		// screen open.
		if (22 == requestCode && 22 == resultCode) {
			Intent intent = new Intent(data);
			// Adds the brand id to everything the series screen returned.
			intent.putExtra("pinpaiid", CansTantString.PINPAIID);
			setResult(22, intent);
			finish();
		}
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
