package com.aldevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.aldevex.activity.MainNewActivity;
import com.aldevex.activity.MainTabActivity;
import com.aldevex.activity.R;
import com.aldevex.activity.StartActivity;
import com.aldevex.activity.WhatsnewActivity;
import com.aldevex.utils.CansTantString;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README): starts the backend stand-in, sends the launcher intent to StartActivity, runs through the
 * splash (and the guide on a first start) to the main tabs, prints the texts on the screen and writes target/start.png.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in: " + server.url());
		saveLogin("13800138000", "123456");
		StartActivity start = Robolectric.buildActivity(StartActivity.class, StartTest.launcher()).setup().get();
		Intent next = waitForStarted(start);
		System.out.println("splash -> " + next.getComponent().getShortClassName());
		if (next.getComponent().getClassName().equals(WhatsnewActivity.class.getName())) {
			WhatsnewActivity guide = Robolectric.buildActivity(WhatsnewActivity.class, next).setup().get();
			ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.whatsnew_viewpager);
			for (int i = 0; i < 4; i++) {
				System.out.print("guide page " + (i + 1) + ": " + texts(pages.getCurrentView()).replace('\n', ' ') + "\n");
				((ViewGroup) pages.getCurrentView()).getChildAt(1).performClick();
			}
			next = shadowOf(guide).getNextStartedActivity();
		}
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		System.out.println("main tabs: " + texts(tabs.getWindow().getDecorView()).replace('\n', ' '));
		// Robolectric does not run a TabActivity's child activities: the home tab is started with the tab's intent
		Activity home = Robolectric.buildActivity(MainNewActivity.class, new Intent(tabs, MainNewActivity.class)).setup().get();
		waitFor(() -> CansTantString.LOGINFLAG && !app.getSharedPreferences("cache", 0).getString("guangGao", "").isEmpty());
		final int[] frames = { 0 };
		waitFor(() -> ++frames[0] > 100); // the banner's pictures
		View screen = home.findViewById(android.R.id.content);
		System.out.println("home tab:\n" + texts(screen));
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		screen.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen: target/start.png");
	}
}
