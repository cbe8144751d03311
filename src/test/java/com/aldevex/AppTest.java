package com.aldevex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.utils.AutoLogin;
import com.aldevex.utils.CansTantString;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Base of the app's tests: a fresh backend stand-in per test, the app pointed at it, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend server;
	protected Context app;

	@Before
	public void startServer() {
		server = Backend.start(0);
		System.setProperty("aldevex.server", server.url());
		CansTantString.LOGINFLAG = false;
		app = RuntimeEnvironment.getApplication();
		// frames only as the clock moves, so that the loading dialog's endless spin can't keep the looper busy
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void stopServer() throws Exception {
		// replies still on their way arrive in this test, before the stand-in stops (loopj retries on the looper's clock)
		try {
			waitFor(AppTest::allReplied);
		} finally {
			server.stop();
		}
	}

	/** Whether the app has handled the reply of every request it has sent. */
	static boolean allReplied() throws Exception {
		Field f = com.aldevex.http.AsyncHttpResponseHandler.class.getDeclaredField("pending");
		f.setAccessible(true);
		return ((Set<?>) f.get(null)).isEmpty();
	}

	/** Runs the main looper and its clock (the app's timers and sleeping threads) until the condition holds; replies come from the stand-in on loopj's threads. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		CountDownLatch pause = new CountDownLatch(1);
		boolean done = false;
		for (int i = 0; i < 3000 && !(done = condition.call()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			pause.await(10, TimeUnit.MILLISECONDS);
		}
		assertTrue("timed out", done);
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected Intent waitForStarted(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Saves the stand-in's known user as logged in before, as LoginActivity does. */
	protected void saveLogin(String phone, String pwd) {
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("phone", phone).putString("pwd", pwd).commit();
	}

	/** Logs the user in through the app's auto-login, as a start with a saved login does. */
	void logIn(String phone) throws Exception {
		CansTantString.LOGINFLAG = false;
		saveLogin(phone, "123456");
		AutoLogin.checkLogin(app);
		waitFor(() -> CansTantString.LOGINFLAG);
	}

	void logIn() throws Exception {
		logIn("13800138000");
	}

	/** Starts a screen through its whole life up to resumed. */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Starts the screen that an intent names. */
	static Activity start(Intent i) throws Exception {
		return (Activity) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/** Starts a screen that loads a list, once the replies of its loads have come, so that a tab picked later shows last. */
	<T extends Activity> T loaded(Class<T> c, Intent i, int list) throws Exception {
		T a = start(c, i);
		AdapterView<?> l = a.findViewById(list);
		waitFor(() -> l.getAdapter() != null && allReplied());
		return a;
	}

	/** The texts of every row of a list or grid, through its adapter. */
	static String rows(Activity a, int id) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(id);
		ListAdapter ad = (ListAdapter) l.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			sb.append(texts(ad.getView(i, null, l)));
		return sb.toString();
	}

	/** The next screen asked for a result, once it is that class. */
	IntentForResult forResult(Activity a, Class<?> c) throws Exception {
		IntentForResult[] r = new IntentForResult[1];
		waitFor(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null && r[0].intent.getComponent().getClassName().equals(c.getName()));
		return r[0];
	}

	/** The texts of the rows of a list or grid (without its footer), once it shows n rows and these words. */
	String rows(Activity a, int id, int n, String has) throws Exception {
		AbsListView l = a.findViewById(id);
		int foot = l instanceof ListView ? ((ListView) l).getFooterViewsCount() : 0;
		StringBuilder sb = new StringBuilder();
		waitFor(() -> {
			sb.setLength(0);
			for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount() - foot; i++)
				sb.append(texts(l.getAdapter().getView(i, null, l)));
			return l.getAdapter() != null && l.getAdapter().getCount() - foot == n && sb.toString().contains(has);
		});
		return sb.toString();
	}

	/** Taps the first mark of a map screen's overlay, once it holds n marks. */
	void tapFirstMark(Activity map, int n) throws Exception {
		final Object marks = field(map, null, "overlay");
		waitFor(() -> (Integer) marks.getClass().getMethod("size").invoke(marks) == n);
		java.lang.reflect.Method tap = marks.getClass().getDeclaredMethod("onTap", int.class);
		tap.setAccessible(true);
		tap.invoke(marks, 0);
	}

	static void pick(Activity a, int id, int i) {
		AdapterView<?> l = a.findViewById(id);
		l.performItemClick(null, i, 0);
	}

	/** Clicks the view whose android:onClick is that handler. */
	static void click(Activity a, String handler) throws Exception {
		View v = byOnClick(a.getWindow().getDecorView(), handler);
		assertNotNull(handler, v);
		v.performClick();
	}

	static View byOnClick(View v, String handler) throws Exception {
		Object l = field(field(v, View.class, "mListenerInfo"), null, "mOnClickListener");
		if (l != null && handler.equals(field(l, null, "mMethodName"))) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = byOnClick(((ViewGroup) v).getChildAt(i), handler);
			if (c != null) return c;
		}
		return null;
	}

	static Object field(Object o, Class<?> c, String name) throws Exception {
		if (o == null) return null;
		try {
			Field f = (c == null ? o.getClass() : c).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** All texts shown under a view. */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
