/*
 * Lists top-level product categories and passes the chosen one on to a second selection screen.
 * onCreate binds the views and posts categoryId "-1" with categoryDepth "1". A 200 reply turns
 * each "categoryData" entry into a Product, appends it to quyuLList and sets an adapter over that
 * list. Tapping a row starts QungouSelectProductTwoActivity with request code 11. When that screen
 * returns result 11, this one returns 11 to its own caller and closes, passing the completion back
 * up the chain.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.QungouSelectProductdapter;
import com.aldevex.bean.Product;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QungouSelectProductActivity extends Activity {

	private static final String TAG = "BaoyangSelectLichengActivity";
	private ListView listView;
	private Dialog dialog = null;
	private QungouSelectProductdapter qungouSelectProductdapter ;
	/**
	 * Backing list for the adapter; replies append to it, and nothing in this class clears it.
	 */
	List<Product> quyuLList = new ArrayList<Product>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qungou_select_product);

		initView();
		initData();
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Product idAndText = (Product) parent.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndText.getCategoryId() + ",text:"
						+ idAndText.getCategoryName());

				Intent intent = new Intent(QungouSelectProductActivity.this,
						QungouSelectProductTwoActivity.class);
				// The category id is sent as a string; onActivityResult matches the request code
				// 11 used here.
				intent.putExtra("id", idAndText.getCategoryId()+"");
				startActivityForResult(intent, 11);

			}
		});
	}
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
	
		RequestParams params = new RequestParams();
		params.put("categoryId", "-1");
		params.put("categoryDepth", "1");
		
		chlient.chlientPost("http://api.vendor.example:1753/shop/GroupPurchasesEngine.asmx/GetProductsCategoryList",params,this,
				new AsyncHttpResponseHandler() {


					@Override
					public void onSuccess(String response) {
						dialogDismiss();
						Log.i(TAG, "product：" + response);
						
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String message = json.optString("message");
							// Item fields are read with opt getters, so a missing key gives 0 or
							// an empty string.
							if (status == 200) {
								JSONArray jsonArray = json
										.optJSONArray("categoryData");
									
								for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);
										Product product = new Product();
										product.setCategoryId(item.optInt("CategoryId"));
										product.setCategoryName(item.optString("CategoryName"));
										product.setChildrenName(item.optString("ChildrenName"));
										product.setCategoryDepth(item.optInt("CategoryDepth"));
										product.setParentCategoryId(item.optInt("ParentCategoryId"));
										product.setHasChildren(item.optInt("HasChildren"));
										
										quyuLList.add(product);
								}
								qungouSelectProductdapter = new QungouSelectProductdapter(
										QungouSelectProductActivity.this, quyuLList,listView,false);
								listView.setAdapter(qungouSelectProductdapter);

							} else {
								Util.displayToast(
										QungouSelectProductActivity.this, message);
							}
						} catch (JSONException e) {
							// A parse error shows a toast and leaves the screen open with the rows
							// it already had.
							e.printStackTrace();
							 Util.displayToast(
									 QungouSelectProductActivity.this,
										"数据格式有误!");
								dialogDismiss();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "车型数据服务器连接失败!" + error.toString()
								+ "###" + content);
						dialogDismiss();

						Util.displayToast(QungouSelectProductActivity.this,
								R.string.netNull);
						// The screen closes without setting a result, so its caller does not
						// receive result code 11.
						QungouSelectProductActivity.this.finish();
					}

				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		// the second selection step finished, pass the result on and close
		if (11 == requestCode && 11 == resultCode) {
			// The returned Intent is empty, so the caller learns only through code 11 that a
			// choice was completed, not which one; any other code pair is ignored and this screen
			// stays open.
			setResult(11, new Intent());
			finish();
		}
	}

	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	/**
	 * As on the group-list screen, the shared top-bar ids are looked up inside this screen's own
	 * panel.
	 */
	protected void initView() {
		top_panel = (View) findViewById(R.id.qungou_select_product_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("所属类型");
		
		listView = (ListView) findViewById(R.id.qungou_select_product_listview);
	}

	private OnClickListener clickListener = new OnClickListener() {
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
	 * Checks for null and for a dialog that is already closed, so both the error path and the
	 * success path can call it.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
