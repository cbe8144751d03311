/*
 * Loads one shop's car-series list from the server into a grid, and a tap on a cell opens
 * BaoyangDaListActivity with that entry's name and id plus the shop id. onCreate reads shopId from
 * the intent before calling initData. initData shows a loading dialog and posts the request, and
 * the response handler parses the JSON into Chexi objects and installs a fresh ChexiGridAdapter.
 * The dialog field is shared by initData and dialogDismiss, which both response callbacks call. A
 * network failure closes the screen.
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
import android.widget.GridView;
import android.widget.TextView;

import com.aldevex.adatper.ChexiGridAdapter;
import com.aldevex.bean.Chexi;
import com.aldevex.http.AsyncHttpResponseHandler;
import com.aldevex.http.RequestParams;
import com.aldevex.request.chlient;
import com.aldevex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoyngChexiGridActivity extends Activity {
	private View top_panel;
    private Button left_button; 
    private Button right_button; 
    private TextView top_title;
    private GridView view;
    private Dialog dialog = null;//提示框
    private static final String TAG = "BaoyngChexiGridActivity";
    ChexiGridAdapter chexiGridAdapter;
    
    private String shopId = "";//维修站id
    /**
     * Overwritten in onCreate by the intent value, or by -5 when the extra is missing.
     */
    private int brandId = -10;//品牌id
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);  
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	setContentView(R.layout.activity_baoyang_chexi_grid);
    	
    	top_panel = (View) findViewById(R.id.baoyang_chexi_grid_panel_top);
    	left_button = (Button) top_panel.findViewById(R.id.btn_top_left); 
    	left_button.setText("");
    	left_button.setOnClickListener(clickListener);
    	
    	right_button = (Button) top_panel.findViewById(R.id.btn_top_right); 
    	right_button.setVisibility(View.GONE);
    	
    	top_title = (TextView) top_panel.findViewById(R.id.tv_top_center); 
    	top_title.setText("选择车系");
    	
    	view = (GridView) findViewById(R.id.grid);
    	
    	//维修站id
    	shopId = this.getIntent().getStringExtra("shopId");
    	Log.i(TAG, "shopId:"+shopId);
    	brandId = this.getIntent().getIntExtra("brandId", -5);
    	// This must run after shopId is read, because initData copies shopId into the request
    	// parameters.
    	initData();
    	
    	view.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
    			// 选择车系的回调
    			Chexi chexi = (Chexi)arg0.getItemAtPosition(arg2);
    			Log.i(TAG, "chexi:"+chexi.getBrandid()+" , "+chexi.getFilepath()+" , "+chexi.getBrands());
    			
    			Intent bintent = new Intent(BaoyngChexiGridActivity.this,BaoyangDaListActivity.class);
    			bintent.putExtra("shopId", shopId); //维修站id
    			bintent.putExtra("brandName", chexi.getBrands());//品牌名称
    			// The id sent on is the "brandid" string parsed from this series entry, not the
    			// int brandId field.
    			bintent.putExtra("brandId", chexi.getBrandid());//品牌id
    			startActivityForResult(bintent, 1000);
    			
    		}
    	});
    	
    	
    }
    
    public void initData(){
    	// A new dialog is stored on each call, so dialogDismiss always acts on the most recent
    	// one.
    	dialog = Util.createLoadingDialog(this, "请稍候。。。");
    	dialog.show();
    	
    	RequestParams params = new RequestParams();
    	params.put("shopId", shopId);
    	params.put("pageno", "1"); 
    	// Only the first page of at most 200 entries is requested, and no later pages are fetched.
    	params.put("pagesize", "200"); 

    	chlient.chlientPost("http://api.service.example/maintenance/CarSeries.aspx", params, BaoyngChexiGridActivity.this, new AsyncHttpResponseHandler() {
        	@Override
        	public void onSuccess(String response) {
        		Log.i(TAG, "车系列表返回："+response);
        		// Dismissing before parsing closes the dialog even if parsing throws.
        		dialogDismiss();
        		// An empty body is otherwise ignored, so the grid keeps whatever adapter it had,
        		// which is none on the first load.
        		if(response.length()!=0){
	        		try {
						JSONObject jsonobject 	= new JSONObject(response);
						// optString returns "" for a missing key, so a reply without "status"
						// falls into the error branch and toasts a possibly empty message.
						String status   		= jsonobject.optString("status"); 
						String message   		= jsonobject.optString("message");
						if("200".equals(status)){
							// jsonobject was already built from the response, so this check never
							// fails. It does not guard against a missing "data" array; if "data"
							// is absent, jsArr is null and the grid is left empty below.
							if (jsonobject!=null && !jsonobject.equals("")) {
								List<Chexi> mlist = new ArrayList<Chexi>();
								JSONArray jsArr = jsonobject.optJSONArray("data");
								if(jsArr!=null && jsArr.length()!=0){
									for (int i = 0; i < jsArr.length(); i++) {
										
										// getJSONObject throws JSONException when an element is
										// not an object, which aborts the whole list and reaches
										// the catch below.
										JSONObject js = jsArr.getJSONObject(i); // 通过遍历索引值获取jsonarray中的json对象，从而取出里面的值
										
										Chexi cx = new Chexi();
										// Missing fields become "", so no entry is skipped. For
										// example, {"brands":"A"} yields a Chexi whose filepath
										// and brandid are both empty.
										cx.setBrands(js.optString("brands"));
										cx.setFilepath(js.optString("filepath"));
										cx.setBrandid(js.optString("brandid"));
										
										mlist.add(cx);
									}
									chexiGridAdapter = new ChexiGridAdapter(BaoyngChexiGridActivity.this,mlist,view);
						    		view.setAdapter(chexiGridAdapter);
								}else{
									// An empty "data" array still gets an adapter over the empty
									// list, which clears any earlier grid.
									chexiGridAdapter = new ChexiGridAdapter(BaoyngChexiGridActivity.this,mlist,view);
						    		view.setAdapter(chexiGridAdapter);
								}
				        	}
						}else{
							Util.displayToast(BaoyngChexiGridActivity.this, message);
							// A non-200 status also resets the grid to an empty list after showing
							// the server's message.
							List<Chexi> mlist = new ArrayList<Chexi>();
							chexiGridAdapter = new ChexiGridAdapter(BaoyngChexiGridActivity.this,mlist,view);
				    		view.setAdapter(chexiGridAdapter);
						}
	        		} catch (JSONException e) {
						e.printStackTrace();
						Util.displayToast(BaoyngChexiGridActivity.this, "数据格式有误!");
						// This second call is harmless, because dialogDismiss does nothing once
						// the dialog is no longer showing.
						dialogDismiss();
					}        		
        		}
        	}
        	
        	@Override
        	public void onFailure(Throwable error, String content) {
        		dialogDismiss();
        		Log.e(TAG, "服务器连接失败!" + error.toString()+"###"+content);
        		Util.displayToast(BaoyngChexiGridActivity.this, R.string.netNull);
				// After the toast, the screen closes instead of showing an empty grid.
				BaoyngChexiGridActivity.this.finish();
        	}
        });	
    	
    }
    
    
    //点击监听器
    private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			// Only the top-left button is wired to this listener, and other ids fall through
			// without doing anything.
			switch(view.getId()){
				case R.id.btn_top_left:
					BaoyngChexiGridActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};
    
    //关闭弹出框
  	public void dialogDismiss(){
  		// The null check covers calls before initData has created a dialog. The isShowing check
  		// makes repeated calls no-ops.
  		if (dialog != null && dialog.isShowing()) {
        	dialog.dismiss();
        }
  	}
}
