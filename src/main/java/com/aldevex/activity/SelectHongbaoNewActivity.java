/*
 * Reads a JSON array of red-packet records from the "reds" intent extra and turns each element
 * into a Hongbao that the list adapter shows. onCreate looks up the views first, then parses and
 * binds the data, then installs the item click handler. Tapping a row sends that Hongbao back to
 * the calling screen with result code 20 and closes. The top bar's left button closes the screen
 * without setting a result.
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

import com.aldevex.adatper.SelectHongbaoAdapter;
import com.aldevex.bean.Hongbao;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择红包界面
 */
public class SelectHongbaoNewActivity extends Activity {
	private static final String TAG = "SelectHongbaoNewActivity";

	/** 红包列表listview */
	private ListView listView;
	/** 红包Adapter */
	private SelectHongbaoAdapter selectHongbaoAdapter;
	/** 顶部布局 */
	private View top_panel;
	/** 顶部左侧按钮 */
	private Button left_button;
	/** 顶部右侧按钮 */
	private Button right_button;
	/** 标题 */
	private TextView top_title;
	
	private Dialog dialog = null;
	
	/**
	 * Holds the parsed Hongbao objects; initData fills it once, in array order, and the same list
	 * is handed to the adapter.
	 */
	List<Hongbao> quyuLList = new ArrayList<Hongbao>();
	
	/**
	 * Raw JSON array text taken from the "reds" extra in onCreate; initData parses nothing else.
	 */
	private String str_reds="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_hongbao_new);
		
		Bundle extras=getIntent().getExtras();
		// The caller must put a JSON array string under "reds"; initData depends on it.
		str_reds=extras.getString("reds");
		
		// 初始化视图
		initView();
		// initView has to run first, because initData calls setAdapter on listView, which is only
		// assigned in initView.
		initData();
		
		// 给ListView设置Item的点击监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The cast assumes every adapter item is a Hongbao, which holds because
						// the adapter is built from quyuLList.
						Hongbao hongbao = (Hongbao) parent
								.getItemAtPosition(position);
						Log.i(TAG,
								"id:" + hongbao.getId() + ",text:"
										+ hongbao.getBatchName() + "  "+hongbao.getTypeName()+"  "+hongbao.getType());
						Intent intent = new Intent();
						// The whole Hongbao goes into the result intent under "hongbao", so the
						// caller reads it from there when the result code is 20.
						intent.putExtra("hongbao", hongbao);
						setResult(20, intent);
						finish();
					}
				});
	}

	public void initData() {
		try {
			// A malformed string, or any element that is not an object, throws JSONException; the
			// catch below then shows a toast and the adapter is never set, so the list stays
			// empty.
			JSONArray jsonArray = new JSONArray(str_reds);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject job = jsonArray.getJSONObject(i);
				Hongbao hongbao = new Hongbao();
				// The opt* getters fall back to defaults when a key is missing: 0 for optInt, ""
				// for optString and NaN for optDouble.
				hongbao.setId(job.optInt("redId"));
				hongbao.setType(job.optInt("type"));
				hongbao.setTypeName(job.optString("typeNote"));
				hongbao.setBatchName(job.optString("name"));
				hongbao.setMoney(job.optDouble("money"));
				quyuLList.add(hongbao);
			}

			selectHongbaoAdapter = new SelectHongbaoAdapter(this,
					quyuLList,
					listView);

			listView.setAdapter(selectHongbaoAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
			Util.displayToast(this, "数据格式有误!");
			dialogDismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the codes and passes them to the superclass; this screen starts no activity
		// for a result.
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void initView() {
		listView = (ListView) findViewById(R.id.select_hongbao_new_listview);

		top_panel = (View) findViewById(R.id.select_hongbao_new_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		// Clears the back button's text, so only its layout styling shows.
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		// The right button is not used on this screen.
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择红包");

	}
	

	/** 顶部导航栏点击监听器 */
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
	 * 关闭dialog
	 */
	public void dialogDismiss() {
		// Only dismisses when a dialog exists and is showing, so the method can be called from any
		// path.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


}
