/*
 * Shows a month grid for picking a date and returns it as "date" in yyyy-MM-dd with result code 1.
 * The days list backs the grid: seven weekday headers, one blank per weekday before the 1st, then
 * the day numbers. showMonth rebuilds it from the month field, which the previous and next buttons
 * move one month at a time. With the "flag" extra true, days before today are refused with a
 * toast.
 */
package com.aldevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevex.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择到店日期（月历），返回 resultCode 1 和 "date"（yyyy-MM-dd）
 */
public class SelectDateActivity extends Activity {

	private static final String TAG = "SelectDateActivity";

	private TextView top_title, tv_date;
	private GridView gridView;
	/**
	 * Kept at day 1 of the shown month, so DAY_OF_WEEK gives the weekday of the 1st.
	 */
	private Calendar month = Calendar.getInstance();
	/**
	 * Reference point for the flag check; onCreate clears its hour.
	 */
	private Calendar today = Calendar.getInstance();
	private boolean flag;//true：只能选今天以后的日期
	private List<String> days = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_date);
		flag = getIntent().getBooleanExtra("flag", false);
		View top_panel = findViewById(R.id.select_date_panel_top);
		Button left_button = (Button) top_panel.findViewById(R.id.btn_top_left);
		left_button.setText("");
		left_button.setOnClickListener(clickListener);
		top_panel.findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		top_title = (TextView) top_panel.findViewById(R.id.tv_top_center);
		top_title.setText("选择日期");
		tv_date = (TextView) findViewById(R.id.Top_Date);
		findViewById(R.id.btn_pre_month).setOnClickListener(clickListener);
		findViewById(R.id.btn_next_month).setOnClickListener(clickListener);
		gridView = (GridView) findViewById(R.id.select_date_gridview);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String day = days.get(position);
				// Positions 0 to 6 are the weekday headers, and empty strings pad the cells before
				// the 1st; neither stands for a date.
				if (position < 7 || day.length() == 0) {
					return;
				}
				// Cloned so that setting the day does not move the month being displayed.
				Calendar c = (Calendar) month.clone();
				c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
				if (flag && c.before(today)) {
					Util.displayToast(SelectDateActivity.this, "请选择今天以后的日期！");
					return;
				}
				String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
				Log.i(TAG, "选择日期：" + date);
				Intent intent = new Intent();
				intent.putExtra("date", date);
				setResult(1, intent);
				finish();
			}
		});
		today.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	private void showMonth() {
		tv_date.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		days.clear();
		String[] week = { "日", "一", "二", "三", "四", "五", "六" };
		for (String w : week) {
			days.add(w);
		}
		// DAY_OF_WEEK is 1 for Sunday, which matches a grid that starts with 日. A month starting
		// on Wednesday (4) gets three blanks, so its 1st sits at position 10.
		for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) {
			days.add("");
		}
		// getActualMaximum gives 28 to 31 for the shown month, so a leap-year February gets 29.
		for (int i = 1; i <= month.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
			days.add("" + i);
		}
		gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, days));
	}

	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.btn_pre_month:
				// add rolls the year over, so January steps back to December of the previous year,
				// and day 1 is kept.
				month.add(Calendar.MONTH, -1);
				showMonth();
				break;
			case R.id.btn_next_month:
				month.add(Calendar.MONTH, 1);
				showMonth();
				break;
			}
		}
	};
}
