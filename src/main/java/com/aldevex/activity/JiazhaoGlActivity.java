/*
 * Shows the licence management screen with a title bar: the left button closes the screen, the
 * right button is hidden and the title is fixed. txszClick opens CarPersonRemindSetActivity.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class JiazhaoGlActivity extends Activity {

	private static final String TAG = "JiazhaoGlActivity";
	private TextView top_title;
	private View top_panel;
	private Button left_button;
	private Button right_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiazhao_gl);
		initView();
	}
	protected void initView() {
		// top_panel
		top_panel = findViewById(R.id.jz_gl_panel_top);
		left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		// The left button keeps only its background and gets the shared listener, which closes the
		// screen.
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		right_button = (Button) top_panel.findViewById(R.id.btn_top_right);
		right_button.setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("驾照管理");
	}
	public void jzglClick(View v){
		
	}
	public void txszClick(View v){
		Intent intent = new Intent(this,
				CarPersonRemindSetActivity.class);
		startActivity(intent);
	}
	/**
	 * Only the left title button's id is handled; clicks from any other view pass through the
	 * switch and do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			}

		}
	};
}
