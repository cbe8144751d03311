/*
 * Home screen of the violation-query section, with a vehicle panel and a licence panel, each
 * leading to add and list screens. onCreate sets up the title bar, looks up both tab buttons and
 * both panels, then calls carClick so the vehicle panel shows first. tab() is the one place that
 * flips panel visibility, button backgrounds and text colours together. The public click methods
 * take a View, which is the signature Android needs for layout onClick attributes.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 违章查询首页：车辆（添加车辆、我的车辆）和驾照（绑定驾照、我的驾照）两栏
 */
public class CarMainActivity extends Activity {
	private Button btn_car, btn_jiazhao;
	private LinearLayout llay_car, llay_jiazhao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		View top_panel = findViewById(R.id.main_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		((TextView) top_panel.findViewById(R.id.tv_top_center)).setText("违章查询");
		btn_car = (Button) findViewById(R.id.main_list_btn_car);
		btn_jiazhao = (Button) findViewById(R.id.main_list_btn_jiazhao);
		llay_car = (LinearLayout) findViewById(R.id.main_list_llay_car);
		llay_jiazhao = (LinearLayout) findViewById(R.id.main_list_llay_jiazhao);
		// Passing null works because carClick ignores its argument; the four fields above must be
		// assigned first, since tab() uses all of them.
		carClick(null);
	}

	/** 车辆栏 */
	public void carClick(View v) {
		tab(true);
	}

	/** 驾照栏 */
	public void jiazhaoClick(View v) {
		tab(false);
	}

	/**
	 * One flag drives all six settings, so the panels and buttons cannot disagree: true shows the
	 * vehicle panel with btn_car on left_p and white text, and false shows the reverse.
	 */
	private void tab(boolean car) {
		llay_car.setVisibility(car ? View.VISIBLE : View.GONE);
		llay_jiazhao.setVisibility(car ? View.GONE : View.VISIBLE);
		btn_car.setBackgroundResource(car ? R.drawable.left_p : R.drawable.left_n);
		btn_jiazhao.setBackgroundResource(car ? R.drawable.right_n : R.drawable.right_p);
		btn_car.setTextColor(getResources().getColor(car ? R.color.white : R.color.lanse));
		btn_jiazhao.setTextColor(getResources().getColor(car ? R.color.lanse : R.color.white));
	}

	/** 添加车辆 */
	public void addCar(View v) {
		Intent intent = new Intent(this, AddCarActivity.class);
		// The add-car and bind-licence screens both get flag=false; the receiving activity decides
		// what it means.
		intent.putExtra("flag", false);
		startActivity(intent);
	}

	/** 我的车辆 */
	public void myCar(View v) {
		startActivity(new Intent(this, RemindSetActivity.class));
	}

	/** 绑定驾照 */
	public void addJiazhao(View v) {
		Intent intent = new Intent(this, AddCarPersonActivity.class);
		intent.putExtra("flag", false);
		startActivity(intent);
	}

	/** 我的驾照 */
	public void myJiazhao(View v) {
		startActivity(new Intent(this, RemindCarpersonSetActivity.class));
	}
}
