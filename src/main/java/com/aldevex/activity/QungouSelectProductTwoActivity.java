/*
 * Lets the user pick a second-level product category beneath the category id passed in the
 * launching intent. onCreate reads that id, binds the views, then starts an asynchronous POST for
 * depth-2 categories. On success the JSON "categoryData" array is mapped into Product objects and
 * shown through QungouSelectProductdapter. Tapping a row stores the chosen id and name in static
 * fields of CansTantString and finishes with result code 11, so the caller must read the selection
 * from those statics, since the returned Intent carries no extras. initView has to run before
 * initData and before the item listener is attached, because both use listView.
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

import com.aldevex.adatper.QungouSelectProductdapter;
import com.aldevex.bean.Product;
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

public class QungouSelectProductTwoActivity extends Activity{

	private static final String TAG = "BaoyangSelectLichengActivity";
	private View top_panel;
	private Button left_button,right_button;
	private TextView top_title;
 
	private ListView listView;
	
	private Dialog dialog = null;
	private QungouSelectProductdapter qungouSelectProductdapter ;
	/**
	 * Holds the parsed categories and is appended to on success without being cleared, which works
	 * because initData runs once per onCreate.
	 */
	List<Product>quyuLList=new ArrayList<Product>();
	/**
	 * Sent as categoryId; if the intent has no "id" extra, getStringExtra returns null and
	 * replaces this default.
	 */
	private String id ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must come before setContentView, or Android throws when the window feature is
		 // requested.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_qungou_select_product);
		 id = getIntent().getStringExtra("id");
		 
		 initView();
		 initData();
		 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is built over quyuLList, so each item is a Product and the cast
				// holds.
				Product idAndTextt = (Product)parent.getItemAtPosition(position);
				Log.i(TAG, "id:"+idAndTextt.getCategoryId()+",text:"+idAndTextt.getCategoryName());
				Intent intent = new Intent();
				// categoryId is an int, and concatenating "" turns it into the String the static
				// field holds.
				CansTantString.PRODUCTID =idAndTextt.getCategoryId()+"";
				CansTantString.PRODUCTNAME = idAndTextt.getCategoryName();
				// The intent is empty: the selection reaches the caller only through the
				// CansTantString statics set above.
				setResult(11,intent);
				finish();
			}
 
		});
		 
	}
	
	public void initData(){ 
		// The loading dialog stays up until dialogDismiss runs in one of the callbacks.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("categoryId", id);
		// Asks for depth 2, the level directly under the category given by id.
		params.put("categoryDepth", "2");
		 
		chlient.chlientPost("http://shopapi.example:1753/shop/GroupPurchasesEngine.asmx/GetProductsCategoryList", params,this,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dialogDismiss();
				JSONArray qcArr;
				Log.i(TAG, "product："+content);
				JSONObject jsobj;
				try {
					jsobj = new JSONObject(content);
					int status=jsobj.optInt("status");
					String message=jsobj.optString("message");
					// Only status 200 builds the list; any other status just shows the server's
					// message and leaves the list as it was.
					if(status==200){ 
						qcArr =jsobj.optJSONArray("categoryData"); 
						for (int i = 0; i < qcArr.length() ; i++) {
							JSONObject brandObject = qcArr.getJSONObject(i);
							Product qy=new Product();
							// optInt and optString return 0 or "" for missing keys, so an
							// incomplete entry gives a Product with default fields instead of an
							// exception.
							qy.setCategoryId(brandObject.optInt("CategoryId"));
							qy.setCategoryName(brandObject.optString("CategoryName"));
							qy.setChildrenName(brandObject.optString("ChildrenName"));
							qy.setCategoryDepth(brandObject.optInt("CategoryDepth"));
							qy.setParentCategoryId(brandObject.optInt("ParentCategoryId"));
							qy.setHasChildren(brandObject.optInt("HasChildren"));
							
							
							quyuLList.add(qy);
						}
						// A new adapter over the accumulated list replaces any adapter already
						// attached.
						qungouSelectProductdapter = new QungouSelectProductdapter(QungouSelectProductTwoActivity.this, quyuLList,listView,true);
						listView.setAdapter(qungouSelectProductdapter);
					}else{
						Util.displayToast(QungouSelectProductTwoActivity.this,message);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(QungouSelectProductTwoActivity.this,"数据格式有误!");
					dialogDismiss();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "车型数据服务器连接失败!" + error.toString()+"###"+content);
				dialogDismiss();
				Util.displayToast(QungouSelectProductTwoActivity.this,R.string.netNull);
				// The screen closes without calling setResult, so the caller receives
				// RESULT_CANCELED and the statics keep their previous values.
				QungouSelectProductTwoActivity.this.finish();
			}
		});
		
	}
	
	protected void initView() {
		top_panel = findViewById(R.id.qungou_select_product_panel_top);
		
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择商品");
		listView = (ListView) findViewById(R.id.qungou_select_product_listview);
	}

	

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btn_top_left:
				QungouSelectProductTwoActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Checks for both a null dialog and one no longer showing, so it is harmless to call from any
	 * callback or more than once.
	 */
	public void dialogDismiss(){
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	
}
