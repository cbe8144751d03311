/*
 * Covers move-car lookup and registration, highway notices and the highway map, road reports and
 * search, and roadside rescue. next polls an activity's started intents until one targets a given
 * class, and follow turns that intent into a running activity. adapter, count and row read a list
 * by the short ids N, L, S, B, J and H. count returns -1 while a list has no adapter, so waitFor
 * can compare sizes without a null check. Checks often read private fields through field, and
 * store lists such as movecar, sms and roadReports.
 */
package com.aldevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.aldevex.activity.*;
import com.aldevex.bean.RoadCondition;
import com.baidu.mapapi.map.ItemizedOverlay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Move-car, road and highway information, roadside rescue. */
public class RoadTest extends AppTest {

	Intent next(Activity a, Class<?> c) throws Exception {
		// A one-element array lets the lambda keep the intent it matched, since a lambda cannot
		// assign a local variable.
		Intent[] i = new Intent[1];
		// Each poll takes one started intent, so intents for other classes are dropped on the way
		// to the first one for c.
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && i[0].getComponent().getClassName().equals(c.getName()));
		return i[0];
	}

	<T extends Activity> T follow(Activity from, Class<T> c) throws Exception {
		return start(c, next(from, c));
	}

	static final int N = R.id.nuoche_main_listview, L = R.id.road_condition_listview, S = R.id.road_condition_search_listview,
			B = R.id.jiuyuan_select_brand_listview, J = R.id.jiuyuan_list_listview, H = R.id.hightraffic_list_listview;

	static ListAdapter adapter(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter();
	}

	static int count(Activity a, int list) {
		return adapter(a, list) == null ? -1 : adapter(a, list).getCount();
	}

	static View row(Activity a, int list, int i) {
		// Builds a new row view on each call without a recycled view, so clicks reach the
		// adapter's listeners.
		return adapter(a, list).getView(i, null, (ListView) a.findViewById(list));
	}

	NuocheMainActivityNew moveCar(String plate) throws Exception {
		NuocheMainActivityNew m = start(NuocheMainActivityNew.class, null);
		type(m, R.id.nuoche_main_top_et_car_num, plate);
		click(m, "searchChezhu");
		return m;
	}

	@Test
	public void findOwnerByPlateCallAndReportWrongNumber() throws Exception {
		logIn();
		// The plate is stored in upper case while the search types 粤a12345, so a successful lookup
		// shows that the letter case is matched.
		server.store.list("movecar").add(new JSONObject().put("id", 1).put("carNumber", "粤A12345").put("vin", "123456").put("phone", "13900139000").put("userid", 1));
		NuocheMainActivityNew m = moveCar("粤a12345");
		// The owner's phone 13900139000 is shown masked as 139****9000.
		waitFor(() -> text(m, R.id.nuoche_main_tv_cz_phone).equals("139****9000"));
		click(m, "yjyyjtClick");
		assertEquals(Intent.ACTION_CALL, waitForStarted(m).getAction());
		JSONObject c = server.store.list("movecarCalls").get(0);
		// The call record holds caller, called number and plate, in that order: 13800138000
		// 13900139000 粤A12345.
		assertEquals("13800138000 13900139000 粤A12345", c.get("calling") + " " + c.get("called") + " " + c.get("callshop"));
		click(m, "fankuiClick");
		// The feedback dialog is answered with its cancel button, and the toast and stored
		// movecarFeedback that follow show a correction for record 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_cancel).performClick();
		waitFor(() -> "纠错已提交，我们会尽快核实".equals(toast()));
		assertEquals("1", server.store.list("movecarFeedback").get(0).getString("id"));
	}

	@Test
	public void unknownPlateNotFoundThenThreatShared() throws Exception {
		logIn();
		NuocheMainActivityNew m = moveCar("粤B54321");
		waitFor(() -> "该车辆尚未登记挪车信息".equals(toast()));
		// OnekeyShare.shown is a static record of shares, so clearing it makes indexes 0 and 1
		// belong to this test.
		OnekeyShare.shown.clear();
		click(m, "shareClick");
		assertTrue(OnekeyShare.shown.get(0).text.contains("挪车功能"));
		click(m, "fhhClick");
		FhhShareActivity f = follow(m, FhhShareActivity.class);
		click(f, "zhbClick");
		click(f, "yjShareClick");
		OnekeyShare s = OnekeyShare.shown.get(1);
		assertEquals("粤B54321的车主，快来挪你的车！", s.title);
		// After zhbClick, the share carries the plate in its title and text, s=2 and an n
		// parameter in its url, and an image ending in zh.jpg.
		assertTrue(s.text.startsWith("粤B54321的车主，方才本宫") && s.url.contains("s=2&n=") && s.imagePath.endsWith("zh.jpg"));
	}

	@Test
	public void registerPlateWithSmsCodeListAndRemove() throws Exception {
		logIn();
		// Built through a controller so the list screen can be paused and resumed later, which
		// reloads it after the add screen finishes.
		ActivityController<NuocheMainActivityNew> mc = Robolectric.buildActivity(NuocheMainActivityNew.class).setup();
		NuocheMainActivityNew m = mc.get();
		click(m, "djxxClick");
		click(m, "addCar");
		AddNuocheActivityNew a = follow(m, AddNuocheActivityNew.class);
		click(a, "getYzmClick");
		// Asking for a code before a plate is typed is refused.
		assertEquals("请输入车牌号码！", toast());
		type(a, R.id.add_nuoche_et_car_num, "粤a88888");
		type(a, R.id.add_nuoche_et_chejiahao, "ab1234");
		type(a, R.id.add_nuoche_et_car_phone, "13800138000");
		click(a, "getYzmClick");
		waitFor(() -> "验证码已发送，请注意查收短信".equals(toast()));
		type(a, R.id.add_nuoche_et_yzm, "000000");
		click(a, "addClick");
		waitFor(() -> "验证码错误或已失效".equals(toast()));
		// A wrong code is rejected, and the right one is read from the sms record in the store.
		type(a, R.id.add_nuoche_et_yzm, server.store.list("sms").get(0).getString("code"));
		click(a, "addClick");
		waitFor(a::isFinishing);
		mc.pause().resume();
		waitFor(() -> count(m, N) == 1);
		// The typed 粤a88888 is listed in upper case as 粤A88888.
		assertTrue(texts(row(m, N, 0)).contains("粤A88888"));
		row(m, N, 0).findViewById(R.id.item_nuoche_main_btn_del).performClick();
		waitFor(() -> count(m, N) == 0);
		// Deleting the row also removes the record from the store.
		assertTrue(server.store.list("movecar").isEmpty());
	}

	@Test
	public void oldRegistrationAsksLoginThenAdds() throws Exception {
		AddNuocheCarActivity a = start(AddNuocheCarActivity.class, null);
		type(a, R.id.add_nuoche_car_ed_car_num, "粤c66666");
		type(a, R.id.add_nuoche_car_ed_chejiahao, "654321");
		click(a, "add_car");
		// The older add screen checks the phone before anything else happens.
		assertEquals("请输入联系手机号", toast());
		type(a, R.id.add_nuoche_car_ed_phonee, "13800138000");
		click(a, "add_car");
		ShadowActivity.IntentForResult[] login = new ShadowActivity.IntentForResult[1];
		// Started intents are polled until one ends in LoginActivity; any others are dropped.
		waitFor(() -> (login[0] = shadowOf(a).getNextStartedActivityForResult()) != null && login[0].intent.getComponent().getClassName().endsWith("LoginActivity"));
		logIn();
		shadowOf(a).receiveResult(login[0].intent, 1, null);
		waitFor(a::isFinishing);
		assertEquals(1, shadowOf(a).getResultCode());
		// Once login returns result code 1, the car is added with its plate in upper case and the
		// screen finishes with result 1.
		assertEquals("粤C66666", server.store.list("movecar").get(0).getString("carNumber"));
	}

	@Test
	public void highwayNoticesListedAndShared() throws Exception {
		HighTrafficListActivity h = start(HighTrafficListActivity.class, null);
		waitFor(() -> count(h, H) == 3);
		assertTrue(texts(row(h, H, 0)).contains("郑州至新乡段因大雾临时封闭"));
		h.findViewById(R.id.btn_top_right).performClick();
		HighwayTrafficStatActivity s = follow(h, HighwayTrafficStatActivity.class);
		// Waits until the gonggao field has text and the map's first overlay holds two markers.
		waitFor(() -> field(s, null, "gonggao").toString().length() > 0 && ((ItemizedOverlay<?>) s.mMapView.getOverlays().get(0)).size() == 2);
		click(s, "gonggao");
		HighwayTextListActivity t = follow(s, HighwayTextListActivity.class);
		assertTrue(texts(row(t, R.id.highway_text_list_listview, 1)).contains("连霍高速G30开封段"));
		click(s, "fenxiang");
		LukuangActivity l = follow(s, LukuangActivity.class);
		assertTrue(text(l, R.id.lukuang_text).startsWith("1、京港澳高速G4郑州至新乡段"));
		l.findViewById(R.id.btn_top_right).performClick();
		// The share button starts a chooser, so the sent text is in the intent wrapped under
		// EXTRA_INTENT.
		Intent send = shadowOf(l).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("京港澳高速G4郑州至新乡段"));

		// With the server stopped, refresh fails: the list screen finishes and shows the network
		// toast.
		server.stop();
		click(h, "refresh");
		waitFor(h::isFinishing);
		assertEquals("网络连接失败，请检查网络", toast());
	}

	@Test
	public void highwayMapShowsReportsNearMeThenOfPickedRoad() throws Exception {
		HighwayTrafficStatActivity s = start(HighwayTrafficStatActivity.class, null);
		// mMapView is static, so the overlay is read through the class.
		ItemizedOverlay<?> o = (ItemizedOverlay<?>) HighwayTrafficStatActivity.mMapView.getOverlays().get(0);
		waitFor(() -> o.size() == 2);
		assertEquals("收费站排队约1公里", o.getItem(1).getTitle());
		s.findViewById(R.id.btn_top_right).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		SelectRoadActivity r = start(SelectRoadActivity.class, pick.intent);
		click(r, "lhgs");
		// The road picker's result code and intent are passed back by hand.
		shadowOf(s).receiveResult(pick.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("连霍高速(G30)", text(s, R.id.tv_top_center));
		// After a road is picked, the overlay is reloaded with that road's two reports.
		waitFor(() -> o.size() == 2 && o.getItem(0).getTitle().equals("大雾封闭入口"));
		assertEquals("事故占道，缓行", o.getItem(1).getTitle());
	}

	@Test
	public void roadReportsInAreaPagedFilteredAndPinnedByPolice() throws Exception {
		logIn();
		// usertype 2 is set in both the store and the intent, which gives the report rows the pin
		// and delete actions used below.
		server.store.user("13800138000").x.put("usertype", 2);
		Intent i = new Intent(app, RoadConditionActivity.class).putExtra("usertype", 2).putExtra("rc", 0)
				.putExtra("x1", 113200000).putExtra("y1", 23100000).putExtra("x2", 113400000).putExtra("y2", 23200000);
		RoadConditionActivity a = start(RoadConditionActivity.class, i);
		TextView more = (TextView) field(a, null, "tv_more");
		// The first page fills eleven rows. More brings thirteen, after which the button reads
		// 没有更多数据了.
		waitFor(() -> count(a, L) == 11 && "更多".equals(more.getText().toString()));
		more.performClick();
		waitFor(() -> count(a, L) == 13);
		assertEquals("没有更多数据了", more.getText().toString());
		click(a, "policeshare");
		waitFor(() -> count(a, L) == 2 && ((RoadCondition) adapter(a, L).getItem(1)).getId().equals("5"));
		click(a, "allshare");
		waitFor(() -> count(a, L) == 11);
		// Each reload swaps in a new adapter object, so comparing identities shows the list was
		// rebuilt after the action.
		Object old = field(a, null, "adapter");
		// Pinning the report at row 2 moves id 3 to the top of the reloaded list.
		row(a, L, 2).findViewById(R.id.road_condition_item_top).performClick();
		waitFor(() -> "置顶成功！".equals(toast()) && field(a, null, "adapter") != old && count(a, L) == 11);
		assertEquals("3", ((RoadCondition) adapter(a, L).getItem(0)).getId());
		Object pinned = field(a, null, "adapter");
		// After the top-right button, the same row button deletes instead of pinning.
		a.findViewById(R.id.btn_top_right).performClick();
		waitFor(() -> field(a, null, "adapter") != pinned && count(a, L) == 11);
		Object del = field(a, null, "adapter");
		row(a, L, 0).findViewById(R.id.road_condition_item_top).performClick();
		waitFor(() -> "删除成功！".equals(toast()) && field(a, null, "adapter") != del && count(a, L) == 11);
		assertNotEquals("3", ((RoadCondition) adapter(a, L).getItem(0)).getId());
		// One report was deleted, leaving 11 of mtype 0 in the store.
		assertEquals(11, server.store.list("roadReports").stream().filter(o -> o.optInt("mtype") == 0).count());
	}

	/** Whether the view shows the stand-in's 40 x 30 placeholder photo. */
	static boolean photo(ImageView v) {
		// Any drawable other than a BitmapDrawable counts as no photo.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 40;
	}

	@Test
	public void reportRowAndPhotoScreenShowThePictureFromTheServer() throws Exception {
		RoadConditionActivity a = start(RoadConditionActivity.class, new Intent(app, RoadConditionActivity.class).putExtra("usertype", 1).putExtra("rc", 0)
				.putExtra("x1", 113200000).putExtra("y1", 23100000).putExtra("x2", 113400000).putExtra("y2", 23200000));
		ListView l = a.findViewById(L);
		// Reads the laid-out children, because the picture loads into the row on screen and not
		// into a row built by getView.
		waitFor(() -> l.getChildCount() > 0 && photo(l.getChildAt(0).findViewById(R.id.road_condition_item_bac)));
		l.getChildAt(0).findViewById(R.id.road_condition_item_bac).performClick();
		ImageView v = follow(a, RoadConditionImgActivity.class).findViewById(R.id.rci_image);
		waitFor(() -> photo(v));
	}

	RoadConditionSearchActivity search(int rc, String key) throws Exception {
		RoadConditionSearchActivity a = start(RoadConditionSearchActivity.class, new Intent().putExtra("rc", rc));
		// Waits for a location in the longitude field, since the search runs near that position.
		waitFor(() -> (Double) field(a, null, "longitude") != 0);
		type(a, R.id.road_condition_search_text, key);
		click(a, "search");
		return a;
	}

	@Test
	public void searchReportsNearMyLocation() throws Exception {
		// A blank key is refused with a toast.
		RoadConditionSearchActivity a = search(0, " ");
		assertEquals("请输入地名/街道名等", toast());
		type(a, R.id.road_condition_search_text, "天河");
		click(a, "search");
		waitFor(() -> count(a, S) == 3);
		row(a, S, 0).findViewById(R.id.road_condition_item_bac).performClick();
		assertEquals("/upload/road/1.jpg", next(a, RoadConditionImgActivity.class).getStringExtra("picurl"));
		try {
			// Sets the position through the aldevex.location property for the highway search. The
			// property is cleared in finally, so other tests keep the default.
			System.setProperty("aldevex.location", "34.8,113.95");
			RoadConditionSearchActivity z = search(1, "高速");
			waitFor(() -> count(z, S) == 2);
			assertTrue(texts(row(z, S, 1)).contains("连霍高速开封段"));
		} finally {
			System.clearProperty("aldevex.location");
		}
	}

	@Test
	public void searchWithoutMatchClearsEarlierRows() throws Exception {
		RoadConditionSearchActivity a = search(0, "天河");
		waitFor(() -> count(a, S) == 3);
		type(a, R.id.road_condition_search_text, "无此地名");
		click(a, "search");
		// A search with no match must empty the list and not keep the three earlier rows.
		waitFor(() -> count(a, S) == 0);
	}

	@Test
	public void rescueBrandChosenOnceThenShopsListed() throws Exception {
		MainNewActivity home = start(MainNewActivity.class, null);
		click(home, "yijianjiuyuan");
		JiuYuanSelectBrandActivity b = follow(home, JiuYuanSelectBrandActivity.class);
		waitFor(() -> count(b, B) == 10);
		int p = 0;
		while (!texts(row(b, B, p)).contains("大众")) p++;
		((ListView) b.findViewById(B)).performItemClick(null, p, p);
		JiuYuanListActivity l = follow(b, JiuYuanListActivity.class);
		waitFor(() -> count(l, J) == 2);
		assertTrue(texts(row(l, J, 0)).contains("车之家汽车保养中心"));
		row(l, J, 0).findViewById(R.id.jiuyuan_list_item_btn_zhibo).performClick();
		// The call dialog's cancel button places the call, which leads to a tel: intent for the
		// shop.
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_cancel).performClick();
		assertEquals("tel:020-38000001", waitForStarted(l).getData().toString());
		// A second tap on the home tile goes straight to the shop list, because the brand was
		// already chosen.
		click(home, "yijianjiuyuan");
		next(home, JiuYuanListActivity.class);
	}
}
