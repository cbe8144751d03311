/*
 * Shows the title and content of a tapped push notification, read from the notification_title and
 * notification_content extras of the launching intent. The header back button and the hardware
 * back key both start StartActivity and then finish this screen, so leaving by either route lands
 * on StartActivity instead of the previous screen.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 功能介绍：推送详情
 */
public class PushDetilActivity extends Activity {

	//上层的布局
	private View top_panel;
	//左 右 边按钮，中间文本
	private Button left_button;
	private Button right_button;
	private TextView top_title;
	//标题和内容
	private TextView tv_title,tv_content;
	/**
	 * 功能介绍：点击事件监听器
	 * 
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		/**
		 * 重写点击事件
		 */
		@Override
		public void onClick(View v) {
			// Only the left header button uses this listener, so the default branch does nothing.
			switch (v.getId()) {
			case R.id.btn_top_left:
				
					//重定向了一下
					Intent intent = new Intent(PushDetilActivity.this,StartActivity.class);
					startActivity(intent);
					close();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 
	 * 重写父类方法 功能介绍：展示activity
	 * 
	 * @param savedInstanceState
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_detail);
		// Must run before the text is set, since tv_title and tv_content are only looked up in
		// initView.
		initView();
		Intent intent=getIntent();
		String title=intent.getStringExtra("notification_title");
		String content=intent.getStringExtra("notification_content");
		tv_title.setText(title);
		tv_content.setText(content);
		
	}

	/**
	 * 
	 * 功能介绍：初始化页面
	 * 
	 */
	protected void initView() {
		top_panel = findViewById(R.id.push_detail_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		// Hidden because this screen has no header action besides going back.
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("推送详情");
		tv_title=(TextView) findViewById(R.id.push_detail_title);
		tv_content=(TextView) findViewById(R.id.push_detail_content);
	}

	/**
	 * 重写父类方法 功能介绍：点击键盘按钮（返回）事件
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true so the default back handling does not also run after the redirect to
		// StartActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//重定向了一下
			Intent intent = new Intent(PushDetilActivity.this,StartActivity.class);
			startActivity(intent);
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 功能介绍：关闭页面
	 * 
	 */
	public void close() {
		finish();
	}
}
