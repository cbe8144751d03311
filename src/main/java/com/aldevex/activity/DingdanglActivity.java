/*
 * An order-management screen whose top-bar buttons are both hidden, offering two entries. Package
 * orders open MyTaocanListActivity directly. Ticket orders open TicketMyorderListActivity when
 * CansTantString.LOGINFLAG is true, and LoginActivity otherwise. The Back key is intercepted: the
 * first press shows a toast and arms Exit, and a second press within 2000 ms ends the process.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldevex.utils.CansTantString;
import com.aldevex.utils.Util;

/**
 * 订单管理界面
 * 
 * 
 */
public class DingdanglActivity extends Activity {
	private static final String TAG = "DingdanglActivity";
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private TextView to_reg;

	/**
	 * Holds the double-press state read and armed by pressAgainExit.
	 */
	Exit exit = new Exit();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dingdangl);

		initView();
	}

	protected void initView() {
		top_panel = findViewById(R.id.ddgl_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left); 
		left_button.setText("返回");
		// Hidden, so clickListener's finish path is not reachable from the visible UI.
		left_button.setVisibility(View.GONE);
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("订单管理");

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
	 * 点击套餐订单管理
	 */
	public void taocanGL(View v) {
		Intent intent = new Intent(this, MyTaocanListActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击机票订单管理
	 */
	public void jipiaoGL(View v) {
		
	if (CansTantString.LOGINFLAG) {
		// 登录跳转
		Intent intent = new Intent(this, TicketMyorderListActivity.class);
		startActivity(intent);
	} else {
		Intent intent = new Intent(this, LoginActivity.class);
		// This class has no onActivityResult, so request code 22 and the login result are not
		// acted on here; the user taps the entry again.
		startActivityForResult(intent, 22);
	}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();
			// Returning true consumes Back, so the default handling never finishes the activity on
			// the first press.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 再按一次退出程序
	 */
	private void pressAgainExit() {
		// Armed means Back was pressed within the last 2000 ms; the activity is then finished and
		// its own process is killed.
		if (exit.isExit()) {
			finish();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			exit();

		} else {
			Util.displayToast(DingdanglActivity.this, "再按一次退出程序");
			// Arms the flag and schedules its reset, so a second Back press only exits inside that
			// window.
			exit.doExitInOneSecond();
		}
	}

	private void exit() {
		ActivityManager actMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		actMgr.restartPackage(getPackageName());
	}

	class Exit {
		private boolean isExit = false;
		/**
		 * Posted by doExitInOneSecond and run 2000 ms later on the main looper, clearing the flag
		 * so a late second press just shows the toast again.
		 */
		private Runnable task = new Runnable() {
			@Override
			public void run() {
				isExit = false;
			}
		};

		public void doExitInOneSecond() {
			isExit = true;
			// Each arming creates a new Handler and posts the same task again, so rapid presses
			// queue several resets, each setting false.
			Handler handler = new Handler(getMainLooper());
			handler.postDelayed(task, 2000L);
		}

		public boolean isExit() {
			return isExit;
		}

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}

}
