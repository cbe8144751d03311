/*
 * Shows a maintenance recommendation screen built only from Intent extras. onCreate reads ten
 * strings and fills the interval, recommended-items and package text views. libijiabaoyang
 * forwards the brand, series, configuration and mileage ids to BaoyangWordListActivity and then
 * closes this screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class BaoyangZdjyActivity extends Activity {
	
	private TextView tv_aa;
	private TextView tv_projectnames;
	private TextView tv_tjby;
	private final static String TAG = "BaoyangZdjyActivity";
	
	//品牌 车系 年款
	private String pinpaiid = "";
	private String chexiid = "";
	private String niankuanid = "";
	private String niankuanname = "";
	private String baoyangtype = "";
	private String baoyangtypename = "";
	private String zc_byjg_gongli = "";
	private String zc_byjg_yueshu = "";
	private String zc_byjg_projectnames = "";
	private String lichengid = ""; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_baoyang_zdjy);
		
		tv_aa = (TextView)findViewById(R.id.baoyang_adjy_tv_byn);	
		tv_tjby = (TextView)findViewById(R.id.baoyang_adjy_tv_tjby);
		tv_projectnames = (TextView)findViewById(R.id.baoyang_adjy_tv_projectnames);	
		
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle. A key that is absent reads as null, and that null is printed as "null" in the
		// texts below.
		pinpaiid = this.getIntent().getExtras().getString("pinpaiid");
		chexiid = this.getIntent().getExtras().getString("chexiid");
		niankuanid = this.getIntent().getExtras().getString("niankuanid");
		lichengid = this.getIntent().getExtras().getString("lichengid");
		niankuanname = this.getIntent().getExtras().getString("niankuanname");
		baoyangtype = this.getIntent().getExtras().getString("baoyangtype");
		baoyangtypename = this.getIntent().getExtras().getString("baoyangtypename");
		zc_byjg_gongli = this.getIntent().getExtras().getString("zc_byjg_gongli");
		zc_byjg_yueshu = this.getIntent().getExtras().getString("zc_byjg_yueshu");
		zc_byjg_projectnames = this.getIntent().getExtras().getString("zc_byjg_projectnames");
		
		tv_aa.setText("您的爱车：\n" + "正常保养间隔为"+zc_byjg_gongli+"公里(或"+zc_byjg_yueshu+"个月)");
		tv_projectnames.setText("基于当前诊断，推荐保养项目为：\n"+zc_byjg_projectnames);
		
		Log.i(TAG, "baoyangtype:"+baoyangtype);
		// Only "6" and "7" produce a package line. Any other value, including null, hides the view
		// entirely.
		if("6".equals(baoyangtype)){
			//大保养
			tv_tjby.setText("推荐采用： "+niankuanname+" 大保养");
		}else if("7".equals(baoyangtype)){
			//小保养
			tv_tjby.setText("推荐采用： "+niankuanname+" 小保养");
		}else{
			tv_tjby.setVisibility(View.GONE);
		}
		
	}
	
	//立即加保养套餐
	public void libijiabaoyang(View view){
		Intent bintent = new Intent(BaoyangZdjyActivity.this,BaoyangWordListActivity.class);
		bintent.putExtra("cityId", "");//城市id
		bintent.putExtra("quyuId", "");//区域id
		bintent.putExtra("cityName", "城市区域▼");
		// The ""+ prefix turns each field into a non-null string, so a null id is sent as the text
		// "null".
		bintent.putExtra("brandId", ""+pinpaiid);//品牌id
		bintent.putExtra("carId", ""+chexiid);//车系ID
		bintent.putExtra("idd", ""+niankuanid);// 配置id 
		bintent.putExtra("lichengId", ""+lichengid);
		bintent.putExtra("carName", ""+niankuanname);//车名
		bintent.putExtra("yewuId", "1");
		bintent.putExtra("yewuName",""+baoyangtypename);
		// finish() runs right after this call, so this activity is gone before request code 1000
		// could ever deliver a result back to it.
		startActivityForResult(bintent, 1000);
		finish();
	}
	
	//关闭窗口
	public void closeOnclick(View v){
		finish();
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) 
    {              
        // Returning true reports every touch that no child view handled as consumed.
        return true;  
    }  
}
