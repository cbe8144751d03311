/*
 * Hosts three tabs, each running its own activity inside a `TabHost`, and drives them from three
 * custom footer frames instead of the host's tab widget. Each footer click swaps all three icons
 * and text colours so that only the chosen tab is highlighted, then selects the tab by its tag.
 * The second tab needs a login: without one, `LoginActivity` opens for result, and a result code
 * of 1 switches to that tab.
 */
package com.aldevex.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldevex.utils.CansTantString;

public class MainTabActivity extends TabActivity {
	private static final String TAG = "MainTabActivity";
	ImageView imageView;

	/**
	 * These footer frames act as the tab buttons; the `TabHost` indicators only carry the tag
	 * strings.
	 */
	private FrameLayout shouye, yewu, kehu;

	private ImageView imgShouye, imgYewu, imgKehu;
	private TextView tvShouye, tvYewu, tvKehu;
	private Dialog dialog = null;

	/**
	 * These tags must match between `newTabSpec` and `setCurrentTabByTag`, or selection finds no
	 * tab.
	 */
	public static final String SHOUYE = "shouye";
	public static final String YEWU = "yewu";
	public static final String KEHU = "kehu";

	public TabHost tab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_tab);
		initView();

		shouye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgShouye.setImageResource(R.drawable.home_p);
				imgYewu.setImageResource(R.drawable.tab_feedback_opacity);
				imgKehu.setImageResource(R.drawable.tab_applist_opacity);
				// The icons and colours of all three tabs are set on each switch, so no highlight
				// from an earlier tab stays behind.
				tvShouye.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
				tvYewu.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
				tvKehu.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
				tab.setCurrentTabByTag(SHOUYE);
			}
		});
		yewu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a login the tab is not switched; the switch happens only after login
				// returns result code 1.
				if (CansTantString.LOGINFLAG) {
					yewu();
				} else {// 如果未登陆，则跳转到登录页面
					Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		kehu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kehu();
			}
		});

	}

	public void yewu() {
		imgShouye.setImageResource(R.drawable.tab_timefeed_opacity);
		imgYewu.setImageResource(R.drawable.yewu_p);
		imgKehu.setImageResource(R.drawable.tab_applist_opacity);
		tvShouye.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		tvYewu.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		tvKehu.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		tab.setCurrentTabByTag(YEWU);
	}

	public void kehu() {
		imgShouye.setImageResource(R.drawable.tab_timefeed_opacity);
		imgYewu.setImageResource(R.drawable.tab_feedback_opacity);
		imgKehu.setImageResource(R.drawable.gengduo_p);
		tvShouye.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		tvYewu.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		tvKehu.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		tab.setCurrentTabByTag(KEHU);
	}

	private void initView() {
		shouye = (FrameLayout) findViewById(R.id.shouye);
		imgShouye = (ImageView) findViewById(R.id.imgShouye);
		tvShouye = (TextView) findViewById(R.id.tvShouye);
		imgShouye.setImageResource(R.drawable.home_p);

		yewu = (FrameLayout) findViewById(R.id.yewu);
		imgYewu = (ImageView) findViewById(R.id.imgYewu);
		tvYewu = (TextView) findViewById(R.id.tvYewu);

		kehu = (FrameLayout) findViewById(R.id.kehu);
		imgKehu = (ImageView) findViewById(R.id.imgKehu);
		tvKehu = (TextView) findViewById(R.id.tvKehu);

		// Matches the first tab, which the host shows first because it is added first.
		tvShouye.setTextColor(getBaseContext().getResources().getColor(R.color.lanse));
		tvYewu.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
		tvKehu.setTextColor(getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));

		tab = getTabHost();
		TabHost.TabSpec ts1 = tab.newTabSpec(SHOUYE).setIndicator(SHOUYE);
		ts1.setContent(new Intent(this, MainNewActivity.class));
		tab.addTab(ts1);

		TabHost.TabSpec ts3 = tab.newTabSpec(YEWU).setIndicator(YEWU);
		ts3.setContent(new Intent(this, MyqianbaoActivity.class));
		tab.addTab(ts3);

		TabHost.TabSpec ts4 = tab.newTabSpec(KEHU).setIndicator(KEHU);
		ts4.setContent(new Intent(this, PersonCenterGbActivity.class));// 个人中心

		tab.addTab(ts4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Request code 0 with result code 1 means the login started from the second footer
		// succeeded.
		if (requestCode == 0 && 1 == resultCode) {
			yewu();
		}
	}
}
