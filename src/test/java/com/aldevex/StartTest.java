/*
 * Drives the launch screen under Robolectric against the test server. Each test starts
 * StartActivity with the launcher intent, waits for the activity it starts next and checks which
 * screen that is. A stored versionName in the "set" preferences separates a first start, which
 * goes to the guide, from a later one, which goes through the version check. Tests edit the
 * server's version.json, stop the server or save a login before building the activity, to steer
 * the version check and the auto-login.
 */
package com.aldevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aldevex.activity.LoginActivity;
import com.aldevex.activity.MainTabActivity;
import com.aldevex.activity.MyqianbaoActivity;
import com.aldevex.activity.R;
import com.aldevex.activity.StartActivity;
import com.aldevex.activity.WhatsnewActivity;
import com.aldevex.db.CityService;
import com.aldevex.utils.CansTantString;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: first start through the guide, later starts through the version check, auto-login into the wallet tab. */
public class StartTest extends AppTest {

	/**
	 * The same action and category a home launcher sends; StartApp also builds its start intent
	 * here.
	 */
	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/**
	 * With versionName present, StartActivity takes the later-start path. commit is synchronous,
	 * so the value is stored before the caller builds the activity.
	 */
	void startedBefore() {
		app.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putString("versionName", "1.0").commit();
	}

	@Test
	public void firstStartShowsGuideThenTabs() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
		Intent next = waitForStarted(start);
		assertEquals(WhatsnewActivity.class.getName(), next.getComponent().getClassName());
		// A first start is also expected to fill the city table before the test moves on.
		waitFor(() -> new CityService(app).getCount() > 0);

		WhatsnewActivity guide = Robolectric.buildActivity(WhatsnewActivity.class, next).setup().get();
		ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.whatsnew_viewpager);
		// Clicking the second child of the current page steps through the guide; the fourth click
		// leaves it for the tabs.
		for (int i = 0; i < 4; i++) {
			((ViewGroup) pages.getCurrentView()).getChildAt(1).performClick();
		}
		assertEquals(MainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The guide records the version, so the next launch counts as a later start.
		assertEquals("1.0", app.getSharedPreferences("set", Context.MODE_PRIVATE).getString("versionName", ""));
	}

	@Test
	public void laterStartChecksVersionThenOpensTabs() throws Exception {
		startedBefore();
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
		assertEquals(MainTabActivity.class.getName(), waitForStarted(start).getComponent().getClassName());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// verCode 2 with verName 1.1 in the server's version.json makes the check offer an update,
		// and the dialog names 1.1.
		startedBefore();
		((JSONObject) server.store.data("version.json")).put("verCode", 2).put("verName", "1.1");
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本:1.1"));
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
		// the install screen, then the tabs (the most recent start comes first)
		assertEquals(MainTabActivity.class.getName(), waitForStarted(start).getComponent().getClassName());
		// The install intent carries the APK MIME type and a file URI; a non-zero file length
		// shows the download wrote bytes.
		Intent install = shadowOf(start).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertEquals("下载完成", toast());
	}

	@Test
	public void failedDownloadClosesItsDialogAndOpensTabs() throws Exception {
		// An apkURL with no file behind it makes the download fail after the user confirms.
		startedBefore();
		((JSONObject) server.store.data("version.json")).put("verCode", 2).put("apkURL", "/download/missing.apk");
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否更新"));
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
		assertEquals(MainTabActivity.class.getName(), waitForStarted(start).getComponent().getClassName());
		// On failure the download dialog must be closed, and the tabs still open.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals("下载失败", toast());
	}

	@Test
	public void versionCheckFailureStillOpensTabs() throws Exception {
		startedBefore();
		// With the server stopped the version request fails, yet StartActivity must still go on to
		// the tabs.
		server.stop();
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
		assertEquals(MainTabActivity.class.getName(), waitForStarted(start).getComponent().getClassName());
	}

	@Test
	public void autoLoginShowsBalanceOnWalletTab() throws Exception {
		startedBefore();
		// This password matches the server's user, so auto-login sets LOGINFLAG;
		// walletTabAsksForLoginWhenLoggedOut saves a wrong one.
		saveLogin("13800138000", "123456");
		Robolectric.buildActivity(StartActivity.class, launcher()).setup();
		waitFor(() -> CansTantString.LOGINFLAG);

		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tabs.findViewById(R.id.yewu).performClick();
		assertEquals(MainTabActivity.YEWU, tabs.getTabHost().getCurrentTabTag());
		// Robolectric does not run a TabActivity's child activities: the wallet tab is started with the tab's intent
		final MyqianbaoActivity wallet = Robolectric.buildActivity(MyqianbaoActivity.class, new Intent(tabs, MyqianbaoActivity.class)).setup().get();
		waitFor(() -> ((TextView) wallet.findViewById(R.id.my_qianbao_tv_ye)).getText().toString().contains("88.5"));
	}

	@Test
	public void walletTabAsksForLoginWhenLoggedOut() throws Exception {
		startedBefore();
		// With a wrong password, LOGINFLAG stays false after the start finishes.
		saveLogin("13800138000", "654321");
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
		waitForStarted(start);
		assertTrue(!CansTantString.LOGINFLAG);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tabs.findViewById(R.id.yewu).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		// While logged out, the wallet tab click starts LoginActivity instead, and the tab host
		// stays on the home tab.
		assertEquals(MainTabActivity.SHOUYE, tabs.getTabHost().getCurrentTabTag());
	}
}
