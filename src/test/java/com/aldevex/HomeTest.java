/*
 * Drives three home-page screens under Robolectric: the personal centre before login, after an
 * automatic login and after logging out; the shake page reacting to simulated accelerometer
 * readings; and the web page showing the title and URL passed in its intent. The personal-centre
 * test depends on step order. Credentials are saved, AutoLogin.checkLogin runs, and the test waits
 * for CansTantString.LOGINFLAG before it builds a fresh activity.
 */
package com.aldevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.aldevex.activity.LoginActivity;
import com.aldevex.activity.PersonCenterGbActivity;
import com.aldevex.activity.PublicWebActivity;
import com.aldevex.activity.R;
import com.aldevex.activity.RemindSetActivity;
import com.aldevex.activity.ShakeActivity;
import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.CansTantString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The personal-centre tab, the shake page and the web pages that the home page opens. */
public class HomeTest extends AppTest {

	@Test
	public void personCenterShowsUserOpensEntriesAndLogsOut() throws Exception {
		PersonCenterGbActivity center = Robolectric.buildActivity(PersonCenterGbActivity.class).setup().get();
		assertEquals(View.VISIBLE, center.findViewById(R.id.ps_center_gb_rlay_no_login).getVisibility());
		// While logged out, the vehicle entry leads to the login screen instead of the reminder
		// settings it opens later.
		click(center, "cheliangClick");
		assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		saveLogin("13800138000", "123456");
		AutoLogin.checkLogin(app);
		waitFor(() -> CansTantString.LOGINFLAG);
		// A new activity is built because the one above was set up while logged out, and the test
		// does not rely on it refreshing.
		center = Robolectric.buildActivity(PersonCenterGbActivity.class).setup().get();
		assertEquals("测试车主", text(center, R.id.ps_center_gb_nick_name));
		assertEquals("13800138000", text(center, R.id.ps_center_gb_phone));
		click(center, "cheliangClick");
		assertEquals(RemindSetActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		// Logging out must clear the global flag and the saved password in the "login"
		// preferences. The "x" default proves the key was written as empty rather than removed.
		click(center, "zhuxiaoClick");
		assertTrue(!CansTantString.LOGINFLAG);
		assertEquals("", app.getSharedPreferences("login", 0).getString("pwd", "x"));
		assertEquals(View.VISIBLE, center.findViewById(R.id.ps_center_gb_rlay_no_login).getVisibility());
	}

	@Test
	public void shakeShowsAnOfferOfTheChosenKind() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE));
		// The shadow manager only reports sensors added to it, so an accelerometer is registered
		// before the activity is set up and has a sensor to listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		click(shake, "mryhClick");
		// A reading of plain gravity (0, 0, 9.8) is not treated as a shake, so the loading layout
		// stays hidden.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		assertEquals(View.GONE, shake.findViewById(R.id.shake_rlay_jz).getVisibility());
		// A reading of 20 on the x axis counts as a shake. The result panel appears
		// asynchronously, hence the wait, and the kind chosen by mryhClick decides which offer is
		// shown.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 20f, 0, 9.8f }).build());
		waitFor(() -> shake.findViewById(R.id.shake_llay_yyy_jg).getVisibility() == View.VISIBLE);
		assertEquals("空调清洗养护", text(shake, R.id.shake_tv_product_name));
	}

	@Test
	public void webPageShowsTitleAndLoadsUrl() throws Exception {
		Intent intent = new Intent(app, PublicWebActivity.class).putExtra("title", "1元洗车").putExtra("url", "http://www.portal.example/a.html");
		PublicWebActivity web = Robolectric.buildActivity(PublicWebActivity.class, intent).setup().get();
		assertEquals("1元洗车", text(web, R.id.tv_top_center));
		// The shadow WebView records the last URL given to it, so this checks that the intent's
		// url extra reaches the web view unchanged.
		assertEquals("http://www.portal.example/a.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.public_web_webview)).getLastLoadedUrl());
	}
}
