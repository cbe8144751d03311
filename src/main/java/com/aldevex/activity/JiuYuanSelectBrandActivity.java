/*
 * Loads a brand list from the server, sorts it with PinyinComparator and shows it in a ListView
 * with a SideBar letter index. onCreate wires the views, attaches a floating letter TextView to
 * the window for the SideBar, then calls initDate; the jiazai button calls initDate again after a
 * failed request. Choosing a brand stores its id and name in the "jiuyuan" preferences, opens
 * JiuYuanListActivity and closes this screen. onDestroy detaches the floating letter view.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.aldevex.utils.PinyinComparator;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiuYuanSelectBrandActivity extends Activity {
	
	private final static String TAG = "JiuYuanSelectBrandActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	private Dialog dialog = null;
	private android.widget.FrameLayout frameLayout = null;
	private Button jiazai = null; //加载按钮
	
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private SideBar indexBar;
	private ListView mListView;
	/** 服务器请求得到的数据 **/
	List<Brand> list = new ArrayList<Brand>();
	BrandpinpaiListAdapter adapter = null;
	
	
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiuyuan_select_brand);
		top_panel = findViewById(R.id.jiuyuan_select_brand_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择救援品牌");
		
		jiazai = (Button) findViewById(R.id.jiuyuan_select_brand_btn_jiazai);
		
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		// The list container stays hidden until a response with status "200" arrives; on failure
		// the jiazai retry button is shown instead.
		frameLayout.setVisibility(View.GONE);
		
		mListView = (ListView) findViewById(R.id.jiuyuan_select_brand_listview);
		indexBar = (SideBar) findViewById(R.id.jiuyuan_select_brand_sideBar);
		
		// Inflated without a parent and kept invisible; the SideBar receives it through
		// setTextView to show the current index letter.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.brand_list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		// Not focusable and not touchable, so the floating letter never takes keys or touches from
		// the list beneath it.
		lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// The view lives in the window manager, not in the layout, and stays attached until
		// onDestroy removes it.
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
		
		initDate();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
		        setTitle("点击第" + arg2 + "个项目");
		        Brand brand = (Brand)arg0.getItemAtPosition(arg2);
		        Log.i(TAG, "name:" + brand.getName() + 
		        		"@@ide:" + brand.getId());
		        // A brand whose trimmed name is "#" is refused with a toast; any other brand is
		        // saved and the next screen opens.
		        if("#".equals(brand.getName().trim())) {
		        	Util.displayToast(JiuYuanSelectBrandActivity.this, "请选择正确的品牌！");
		        } else {
		        	// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the values are
		        	// stored before JiuYuanListActivity is launched.
		        	SharedPreferences pres = getSharedPreferences("jiuyuan", 0);
					SharedPreferences.Editor editor = pres.edit();
					editor.putBoolean("jiuyuanflag", true);
					editor.putString("jiuyuanbrandid", brand.getId() + "");
					editor.putString("jiuyuanbrandname", brand.getName());
					editor.commit();
		        	
		        	Intent intent = new Intent(JiuYuanSelectBrandActivity.this, JiuYuanListActivity.class);
		        	startActivityForResult(intent, 22);
		        	// Finishing right after the launch removes this screen from the back stack.
		        	finish();
		        }
			 }  
	     });  
	}
	
	//加载点击事件
	public void jiazai(View v) {
		initDate();
	}
	
	/**
	 * Posts a=car and level=1 behind a loading dialog; each outcome dismisses the dialog.
	 */
	public void initDate() {
		RequestParams params = new RequestParams();
		params.put("a", "car");
		params.put("level", "1");
		
		dialog = Util.createLoadingDialog(JiuYuanSelectBrandActivity.this, "请稍候。。。");
		dialog.show();
		chlient.chlientPost("http://api.example/maintenance/cartype.aspx",
				params, JiuYuanSelectBrandActivity.this, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "车型数据：" + response);
						
						int length = response.length();
						try {
							// An empty body changes nothing: the list stays hidden and jiazai
							// keeps its current visibility.
							if (length > 0) {
								JSONObject json = new JSONObject(response);
								String status = json.optString("status");
								// Any status other than "200" leaves the screen as it is and shows
								// no message.
								if ("200".equals(status)) {
									frameLayout.setVisibility(View.VISIBLE);
									jiazai.setVisibility(View.GONE);
									
									//车型数据
									JSONArray jsonArray = json.optJSONArray("data");
									// With no data the adapter is built on the current list, which
									// is empty on a first load, and the SideBar is not linked.
									if(jsonArray == null || jsonArray.length() == 0) {
										adapter = new BrandpinpaiListAdapter(JiuYuanSelectBrandActivity.this, list, JiuYuanSelectBrandActivity.this);
										mListView.setAdapter(adapter);
									} else {
										for(int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											
											// Missing keys give 0 and "" rather than an exception,
											// so a partial entry becomes Brand("", "", 0).
											int id = jsonObject.optInt("id");
											String coding = jsonObject.optString("coding");
											String brands = jsonObject.optString("brands");
											Brand m = new Brand(coding, brands, id);
											list.add(m);
											
										}
										
										// The sort runs once after all entries are added, and the
										// SideBar gets the ListView only after the sorted adapter
										// is set.
										Collections.sort(list, new PinyinComparator());
										adapter = new BrandpinpaiListAdapter(JiuYuanSelectBrandActivity.this, list, JiuYuanSelectBrandActivity.this);
										mListView.setAdapter(adapter);
										indexBar.setListView(mListView);
									}
								}
							}
						} catch (JSONException e) {
							// Only parsing can throw here; the dialog was already dismissed at the
							// top, and the second dismiss does nothing because dialogDismiss
							// checks isShowing.
							e.printStackTrace();
							Util.displayToast(JiuYuanSelectBrandActivity.this, "数据格式有误!");
							dialogDismiss();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "车型数据服务器连接失败!" + error.toString() + "###" + content);
						dialogDismiss();
						// Hiding the list and showing jiazai lets the user retry the request.
						frameLayout.setVisibility(View.GONE);
						jiazai.setVisibility(View.VISIBLE);
					}
				});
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
	 * Created in onCreate and set to null in onDestroy.
	 */
	private WindowManager.LayoutParams lp;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
	}
	
	public void dialogDismiss() {
		// The guard makes repeated calls harmless, which both callbacks rely on.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	// 关闭Activity时释放 字母显示界面资源
	@Override
	protected void onDestroy() {
		// The floating letter view is removed before super.onDestroy so it does not outlive the
		// activity window.
		mWindowManager.removeView(mDialogText);
		lp = null;
		super.onDestroy();
	}
}
