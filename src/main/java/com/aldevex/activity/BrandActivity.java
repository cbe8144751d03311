/*
 * Shows a brand picker read from a bundled text file, indexed by a side bar, and returns the
 * chosen brand to the caller. onCreate parses each line of txt/brand_name.txt into a Brand, sorts
 * the list with PinyinComparator, and hands it to BrandListAdapter. The SideBar receives both the
 * list view and a floating letter TextView that is added to the window manager. A tap on a real
 * brand returns its img and name with result code 0, and Back returns code 3 with no data.
 * onDestroy removes the floating view that onCreate added.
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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.adatper.BrandListAdapter;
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

public class BrandActivity extends Activity {
	private static final String TAG = "BrandActivity";
	private ListView mListView;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams lp;
	private SideBar indexBar;
	
	public void onCreate(Bundle savedInstanceState)
	{
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brand);

		mListView = (ListView) findViewById(R.id.list);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		// Inflated without a parent, because it is attached to the window manager below rather
		// than to the layout.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.brand_list_position, null);
		// Starts hidden, so nothing floats over the list until the side bar changes its
		// visibility.
		mDialogText.setVisibility(View.INVISIBLE);		
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// The letter popup is added straight to the window manager, outside the layout, so the
		// side bar can show it over the list. onDestroy removes it again.
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);		

		BufferedReader bf2 = ReadTxtFromAssets.getFromAssetsTxtToBufferedReader("txt/brand_name.txt", BrandActivity.this);
		List<Brand> list= new ArrayList<Brand>();	
		try {		
			String strstr2;		
			while((strstr2=bf2.readLine())!=null){	
				// Each line needs at least three colon-separated fields. The line "x:y:z" gives
				// b[0]="x", b[1]="y" and b[2]="z", and any further fields are ignored. A shorter
				// line throws ArrayIndexOutOfBoundsException, which the IOException handler does
				// not catch.
				String[] b = strstr2.split(":");
				Brand m = new Brand(b[0],b[1],b[2]);
				list.add(m);
			}		

		} catch (IOException e) {		
			e.printStackTrace();		
			} 
		finally {
			try {
				// Closing in finally releases the asset reader even when a read fails partway.
				bf2.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Sorting happens before the adapter is built, so rows appear in comparator order.
		Collections.sort(list, new PinyinComparator());  
		BrandListAdapter adapter = new BrandListAdapter(this,list,BrandActivity.this);		
		mListView.setAdapter(adapter);
		// The side bar is given the list only after its adapter is set.
		indexBar.setListView(mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				setTitle("点击第" + arg2 + "个项目");
				Brand brand = (Brand) arg0.getItemAtPosition(arg2);	
				Log.i(TAG, "name:"+brand.getName()+"@@image:"+brand.getImg());

				//名称为#的项不是有效品牌
				if("#".equals(brand.getName().trim())){
					Util.displayToast(BrandActivity.this, "请选择正确的品牌！");
				}else{
					Intent in = new Intent();
					in.putExtra("img", brand.getImg());
					in.putExtra("name", brand.getName());
					// Android's RESULT_CANCELED is also 0, so the caller has to look for the
					// extras rather than RESULT_OK to detect a choice.
					BrandActivity.this.setResult(0, in);
					BrandActivity.this.finish();
				}
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent();
			BrandActivity.this.setResult(3, in);
			BrandActivity.this.finish();
			// Returning true consumes Back, so the default handling does not finish the activity a
			// second time.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	protected void onDestroy() {
		// The floating view was added outside the layout, so it must be removed here or the window
		// manager keeps it attached after the activity is destroyed.
		mWindowManager.removeView(mDialogText);
		lp = null;
		super.onDestroy();
	}	
}
