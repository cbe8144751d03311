/*
 * Voucher-wallet hub screen with three entries: car-wash vouchers, maintenance, and all coupons.
 * initView titles the top bar and hides both of its buttons. Each View-taking method opens its
 * list over this screen. Back presses go through the Exit helper: the first press shows a toast
 * and arms a 2000 ms window, and a second press inside that window ends the process.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.utils.Util;

/**
 * 券包管理
 * 
 * @desc 券包管理
 * 
 */
public class XiaofeiglGbActivity extends Activity {

	private static final String TAG = "XiaofeiglActivity";
 
	private Button left_button;
	private Button right_button;
	/**
	 * 顶部布局
	 */
	private View top_panel;
	private TextView top_title;

	private TextView to_reg;

	

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiaofeigl_gb);
		initView();
	}

	protected void initView() {

		top_panel = findViewById(R.id.xfgl_panel_top);

		// Labelled and wired, but hidden right away, so the finish in clickListener is only
		// reachable if this button is shown again.
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setVisibility(View.GONE);
		left_button.setOnClickListener(clickListener);

		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);

		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("券包管理");
	}
 

	/**
	 * The three entry handlers each start one list activity and keep this screen underneath.
	 */
	public void xicheGL(View v){
		Intent liIntent=new Intent(this,MyXicheListGbActivity.class);
		startActivity(liIntent);
	}
	
	public void baoyangGL(View v){
		Intent liIntent=new Intent(this,MyBaoyangListActivity.class);
		startActivity(liIntent);
	}
	
	public void youHuiquanGL(View v){
		Intent liIntent=new Intent(this,MyAllCouponListActivity.class);
		startActivity(liIntent);
	}
	
	
/**
 * Holds the armed flag read by pressAgainExit.
 */
Exit exit = new Exit();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back stops Activity from finishing on the first press. Other keys
		// keep their default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			pressAgainExit();
		}else{		
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	private void pressAgainExit(){
		// A second press while armed kills the process. The first press only shows the toast and
		// starts the timer.
		if(exit.isExit()){
			finish();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			exit();
		}else{
			Util.displayToast(this, "再按一次退出程序");
			exit.doExitInOneSecond();
		}
	}
	private void exit(){
		ActivityManager actMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);		
		actMgr.restartPackage(getPackageName());
	}
	
	/**
	 * doExitInOneSecond arms isExit and posts task to a freshly started HandlerThread. After 2000
	 * ms, task resets the flag and quits the Looper of the thread it runs on, ending that thread.
	 * A press at 0 ms arms, a press at 1800 ms exits, and a press at 2100 ms arms again on a new
	 * thread.
	 */
	class Exit{
		private boolean isExit = false;
		
		private Runnable task = new Runnable() {
			
			@Override
			public void run() {
				isExit = false;
				Looper.myLooper().quit();
			}
		};
		
		public void doExitInOneSecond(){
			isExit = true;
			HandlerThread thread = new HandlerThread("doTask");
			thread.start();
			new Handler(thread.getLooper()).postDelayed(task, 2000);
		}
		
		public boolean isExit() {
			return isExit;
		}

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}
}
