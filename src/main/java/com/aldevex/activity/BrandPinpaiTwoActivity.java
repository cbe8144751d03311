/*
 * Lets the user pick a car brand and then a series, and hands both back to its caller. onCreate
 * requests the level-1 car type list, and initDate parses each returned item into a Brand, sorts
 * the list with PinyinComparator and shows it beside a SideBar. The letter the SideBar shows
 * appears in an overlay TextView added to the window manager. Tapping a brand stores its id and
 * name and opens CarPinpaiTwoActivity with request code 22. When that screen answers with result
 * 22, onActivityResult merges the stored brand with the returned series fields, sets the result
 * and finishes.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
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

/**
 * 选择品牌
 */
public class BrandPinpaiTwoActivity extends Activity {

	private static final String TAG = "BrandPinpaiTwoActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	
	/**
	 * Reload button: shown by onFailure and hidden once a response with status "200" arrives; its
	 * layout handler jiazai simply calls initDate again.
	 */
	private Button jiazai;
	private ListView mListView;
	private SideBar indexBar;
	/**
	 * Overlay text that the SideBar is given; it lives in its own window, not in the content
	 * layout.
	 */
	private TextView mDialogText;
	private WindowManager mWindowManager;
	/**
	 * Replaced by each initDate call, so dialogDismiss only ever closes the most recently created
	 * loading dialog.
	 */
	private Dialog dialog = null;
	private FrameLayout frameLayout = null;
	/**
	 * Kept hidden until a status "200" response has been handled, whether or not it carried any
	 * brands.
	 */
	private LinearLayout llay_bx ;
	
	/**
	 * Brands from each successful response are appended here and sorted in place before the
	 * adapter is built.
	 */
	List<Brand>list = new ArrayList<Brand>();
	private WindowManager.LayoutParams lp;
	BrandpinpaiListAdapter adapter = null;
	
	/**
	 * pinpaiid and pinpainame are filled when a brand is tapped and read later in
	 * onActivityResult, because the series screen's result carries only series fields.
	 */
	private String pinpaiid = "";
	private String pinpainame = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the soft keyboard is kept hidden from the moment the window
		// appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brand_pinpai);
		top_panel =  findViewById(R.id.brand_pinpai_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择品牌");
		
		jiazai = (Button)findViewById(R.id.brand_pinpai_jiazai);
		frameLayout = (FrameLayout)findViewById(R.id.frameLayout1);
		frameLayout.setVisibility(View.GONE);
		llay_bx = (LinearLayout)findViewById(R.id.brand_pinpai_llay_bx);
		llay_bx.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.brand_pinpai_list);
		indexBar = (SideBar) findViewById(R.id.brand_pinpai_sideBar);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.brand_list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);

		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The overlay is neither focusable nor touchable, so it never takes input from the list
		// beneath it, and it is translucent.
		lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						|
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
		// This view stays attached to the window manager until onDestroy removes it and clears lp.
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
		// Starts the asynchronous request; the list stays empty until onSuccess runs on a later
		// callback.
		initDate();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // 点击事件
	        	BrandPinpaiTwoActivity.this.setTitle("点击第" + position + "个项目");
                Brand brand = (Brand) parent.getItemAtPosition(position);
                Log.i(TAG, "name:"+brand.getName()+"@@image:"+brand.getImg());
                	// An item whose trimmed name is "#" only gets a toast and opens nothing.
                	if("#".equals(brand.getName().trim())){
                		Util.displayToast(BrandPinpaiTwoActivity.this, "请选择正确的品牌！");
                	}else{
                		// The int id becomes a string by concatenation, e.g. 37 becomes "37".
                		pinpaiid = brand.getId()+"";
                		pinpainame = brand.getName();
                		Intent intent=new Intent(BrandPinpaiTwoActivity.this,CarPinpaiTwoActivity.class);	
    					intent.putExtra("id", brand.getId());
    					// Request code 22 must match the check in onActivityResult, or the
    					// returned series is ignored.
    					startActivityForResult(intent, 22);
                	}
	        }  
		});
	 }
	 /**
	  * Returns brand "0" and empty series fields with result 22 straight away, without opening the
	  * series screen, using the same four extras as the normal path.
	  */
	 public void bxClick(View view){
			Intent intent = new Intent(); 
            intent.putExtra("pinpaiid","0");
            intent.putExtra("pinpainame", "不限");
    		intent.putExtra("chexingid","");
    		intent.putExtra("chexingname","");
            setResult(22,intent);
    	    finish();
		}
	public void jiazai(View view){
		initDate();
	}
	 /**
	  * Posts a=car and level=1. The loading dialog is shown first, and both callbacks dismiss it.
	  */
	 public void initDate(){
			RequestParams params = new RequestParams();
			params.put("a", "car");
			params.put("level", "1");
			dialog = Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
				chlient.chlientPost("http://api.example:1753/maintenance/cartype.aspx", params, this, new AsyncHttpResponseHandler(){
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "车型数据："+content);
					int size = content.length();
					try {
						// An empty body skips parsing entirely, so the views keep their previous
						// visibility.
						if(size>0){
							JSONObject json = new JSONObject(content);
							String status = json.optString("status");
		        	 		// optString turns a numeric 200 into "200", so both a number and a
		        	 		// string status match. Any other status leaves the screen as it was,
		        	 		// apart from closing the dialog.
		        	 		if("200".equals(status)){  //数据获取成功
		        	 			frameLayout.setVisibility(View.VISIBLE);
		        	 			jiazai.setVisibility(View.GONE);
		        	 			// optJSONArray returns null when "data" is missing, which is read as no data.
		        	 			JSONArray jsonArray = json.optJSONArray("data");
		        	 			if(jsonArray!=null && jsonArray.length()!=0){
			        	 			for(int i = 0; i < jsonArray.length(); i++) {
			        	 				// getJSONObject throws if an element is not an object; the
			        	 				// catch below then shows a format-error toast.
			        	 				JSONObject item = jsonArray.getJSONObject(i);
			        	 				Log.i(TAG, "解析："+item.optInt("id")+"   "+item.optString("coding")
													+"   "+item.optString("brands") +"   "+item.optInt("cid"));
			        	 				// optInt yields 0 and optString yields "" for missing
			        	 				// keys, so incomplete items still become Brand objects.
			        	 				int id = item.optInt("id");
			        	 				String idd = item.optString("coding");
			        	 				String brands = item.optString("brands");
			        	 				Brand m = new Brand(idd, brands, id);
			        	 				list.add(m);
			        	 			}
		        	 			
			        	 			Collections.sort(list,new PinyinComparator());
			        	 			adapter = new BrandpinpaiListAdapter(BrandPinpaiTwoActivity.this,list,BrandPinpaiTwoActivity.this);
			        	 			mListView.setAdapter(adapter);
			        	 	     // 设置右侧触摸监听
			        	 	      indexBar.setListView(mListView);  
			        	 	      llay_bx.setVisibility(View.VISIBLE);
		        	 			}else{
		        	 				// With no data, an adapter over the current list is still
		        	 				// attached so the list view is not left without one.
		        	 				adapter = new BrandpinpaiListAdapter(BrandPinpaiTwoActivity.this,list,BrandPinpaiTwoActivity.this);
		        	 				mListView.setAdapter(adapter);
		        	 				llay_bx.setVisibility(View.VISIBLE);
		        	 			}
		        	 		}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(BrandPinpaiTwoActivity.this, "数据格式有误!");
						// The dialog was already dismissed at the top of onSuccess; the isShowing
						// guard makes this second call do nothing.
						dialogDismiss();
					}
				}
				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "车型数据服务器连接失败!"+error.toString()+"###"+content);
					dialogDismiss();
					frameLayout.setVisibility(View.GONE);
		        	jiazai.setVisibility(View.VISIBLE);
				}
			});
		}
	 
	private View.OnClickListener clickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	switch (v.getId()) {
				case R.id.btn_top_left:
					finish();
					break;
				}
			}
		};
		/**
		 * 接收另一界面返回的数据
		 * requestCode-请求码，判断来自哪个类的请求
		 * resultCode-返回码，即返回数据来自哪个界面
		 * data-返回数据放在intent中
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only request 22 with result 22 is handled. Any other result, such as the series
			// screen closing through its back button without setting one, leaves this screen open.
			Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
			//接收返回的数据
			if (22 == requestCode) {
				if (22 == resultCode) {
					String chexingid = data.getExtras().getString("chexingid");
					String chexingname = data.getExtras().getString("chexingname");
					Log.i(TAG, "pinpaiid:" + pinpaiid +"" + "chexingid:" + chexingid +" pinpainame:" + pinpainame + " chexingname:" + chexingname);
					Intent intent = new Intent();  
		            intent.putExtra("pinpaiid", pinpaiid);
		            intent.putExtra("pinpainame", pinpainame);
		    		intent.putExtra("chexingid", chexingid);
		    		intent.putExtra("chexingname", chexingname);
		            setResult(22,intent);
		    	    finish();
				}
			}
		}
		/**
		 * Null and isShowing checks let this be called several times, or before any dialog exists.
		 */
		public void dialogDismiss(){
			if(dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	    @Override  
	    protected void onDestroy() {  
	        // The overlay was added directly to the window manager, so it must be removed here or
	        // it would outlive the activity's window.
	        mWindowManager.removeView(mDialogText);
	        lp=null;
	        super.onDestroy();  
	    }  
}
