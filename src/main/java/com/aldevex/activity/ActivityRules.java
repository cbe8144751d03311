/*
 * Shows a title-less screen of activity rules: the launching intent's "rules" extra, when present
 * and non-empty, fills the content view. The top-left bar button closes the screen and the right
 * one is hidden.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ActivityRules extends Activity implements View.OnClickListener {
	private static final String TAG = "ActivityRules";
	//顶部标题
	private TextView tv_top_center;
	//顶部按钮
	private Button btn_top_left;
	private Button btn_top_right;
	//规则内容
	private TextView activity_rules;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws when the
		// feature is added after the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rules);
		
		// Must follow setContentView, since findViewById only searches the inflated layout and
		// activity_rules must be set before the text is assigned below.
		initView();
		
		//给活动规则视图赋值
		Intent intent = getIntent();
		// If the extra is missing or empty, the layout's own text is left in place.
		if (null != intent && null != intent.getStringExtra("rules") && !intent.getStringExtra("rules").equals("")) {
			String rules = intent.getStringExtra("rules");
			activity_rules.setText(rules);
		}
	}

	//初始化视图
	private void initView(){
		//获取控件实例
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_right = (Button) findViewById(R.id.btn_top_right);
		activity_rules = (TextView) findViewById(R.id.activity_rules);
		//设置标题
		tv_top_center.setText("活动信息");
		//设置导航按钮,隐藏右侧按钮
		btn_top_left.setText("");
		btn_top_left.setOnClickListener(this);
		btn_top_right.setVisibility(View.GONE);
	}
	
	
	/**
	 * 页面相关按钮的事件的处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:   
				ActivityRules.this.finish();
			break;
		default:
			break;
		}
		
	}

}
