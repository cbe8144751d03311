/*
 * A static information screen whose body comes entirely from the activity_dz_why layout. Its top
 * bar shows a title and a left button that finishes the activity, and the right button is hidden.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 抵值是什么
 * 
 * 
 */
public class DzWhyActivity extends Activity {
	private View top_panel;
	private Button left_button;
	private Button right_button;
	private TextView top_title;

	private TextView www, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView; Android rejects feature requests
		// once content has been added.
		setContentView(R.layout.activity_dz_why);
		
		initView();
	}

	protected void initView() {
		// The top-bar views are looked up inside this panel, because other screens reuse the same
		// button ids in their own panels.
		top_panel = findViewById(R.id.dz_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("返回");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("抵值是什么？");

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The left button is the only view given this listener, so every click just closes the
			// screen.
			case R.id.btn_top_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

}
