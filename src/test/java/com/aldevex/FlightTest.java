/*
 * Tests flight booking from search through payment, orders, refunds and the two wallets, against
 * the in-process server. next() here requires the very next launch to be the given class, and
 * starts it at once. back() requires the child to be finishing before it returns the child's
 * result. Login also seeds one passenger, and book() chains search, cabin, delivery and passenger
 * steps into a created order. notifyPaid() marks that order paid on the server without going
 * through the app.
 */
package com.aldevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.aldevex.activity.*;
import com.aldevex.bean.Brand;
import com.aldevex.utils.Conf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

/** Flight tickets: search, flights and cabins, passengers, order, pay, my orders, cash-back and fuel-subsidy wallets. */
public class FlightTest extends AppTest {
	<T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(app, c));
	}

	<T extends Activity> T next(Activity a, Class<T> c) throws Exception {
		Intent i = waitForStarted(a);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	/**
	 * from.getIntent() is the intent that next() took from the parent's queue. This lets
	 * receiveResult match it to the parent's request code.
	 */
	static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Does no waiting. Callers poll through has() or waitFor().
	 */
	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Rebuilds row k through the adapter, outside any on-screen list.
	 */
	static View row(Activity a, int id, int k) {
		return list(a, id).getAdapter().getView(k, null, list(a, id));
	}

	/** The list has these rows, row k showing every word of want[k]. */
	static boolean has(Activity a, int id, String... want) {
		// With no adapter, or a row count other than want.length, this returns false. has(a, id)
		// with no words therefore means "loaded and empty". Each entry is split on spaces, and
		// each word may appear anywhere in that row's text. So has(l, id, "HU7182", "CA1326")
		// checks order as well as content.
		if (list(a, id).getAdapter() == null || list(a, id).getCount() != want.length) return false;
		for (int k = 0; k < want.length; k++)
			for (String w : want[k].split(" "))
				if (!texts(row(a, id, k)).contains(w)) return false;
		return true;
	}

	static void idle() {
		// Advances the main looper 50 times by 10 ms, 500 ms in all, so delayed posts such as
		// spinner setup have run before the next click.
		for (int k = 0; k < 50; k++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	User user() {
		return server.store.user("13800138000");
	}

	/**
	 * The user's first flight order; every test here creates at most one.
	 */
	JSONObject order() {
		return user().list("flightOrders").get(0);
	}

	void logIn() throws Exception {
		// Seeds 张三 as the only saved passenger, so the passenger picker in submit() loads exactly
		// one row.
		super.logIn();
		user().list("flightPassengers").add(new JSONObject("{ID:1,PassengerName:张三,PassengerType:0,CertType:身份证,CertNo:'410101199001011234'}"));
	}

	TicketMainActivity main() throws Exception {
		TicketMainActivity m = start(TicketMainActivity.class);
		// The main screen loads the insurance price on start. Waiting for it to be stored as "20"
		// keeps later price checks from racing that request.
		waitFor(() -> "20".equals(app.getSharedPreferences("ticket", 0).getString("baoxianinfo", "")));
		return m;
	}

	TicketListActivity search(TicketMainActivity m) throws Exception {
		click(m, "search");
		TicketListActivity l = next(m, TicketListActivity.class);
		// The test route has three flights, so a count of 3 means the list has loaded.
		waitFor(() -> list(l, R.id.ticket_list_listview).getCount() == 3);
		return l;
	}

	TicketDetailActivity cabins(TicketMainActivity m) throws Exception {
		TicketListActivity l = search(m);
		list(l, R.id.ticket_list_listview).performItemClick(null, 0, 0);
		TicketDetailActivity d = next(l, TicketDetailActivity.class);
		waitFor(() -> list(d, R.id.ticket_detail_gb_listview).getCount() == 3);
		return d;
	}

	/**
	 * Row 0 is the ¥380 cabin in the fare list checked by flightCabinsAndFareRules.
	 */
	static void bookCheapest(Activity d) {
		row(d, R.id.ticket_detail_gb_listview, 0).findViewById(R.id.ticket_detail_cw_item_btn_online).performClick();
	}

	TicketSelectPayActivity submit(TicketOrderInputActivity o) throws Exception {
		click(o, "selectPerson");
		TicketSelectPersonActivity p = next(o, TicketSelectPersonActivity.class);
		waitFor(() -> list(p, R.id.ticket_select_person_listview).getCount() == 1);
		list(p, R.id.ticket_select_person_listview).performItemClick(null, 0, 0);
		// The picker closes on the item click, so its result can be returned straight away.
		back(p, o);
		click(o, "tijiaodingdan");
		return next(o, TicketSelectPayActivity.class);
	}

	/**
	 * Submitting before a passenger is chosen must be refused and must create no order. Delivery
	 * option 3 opens the mail-itinerary form, which needs a name and an address.
	 */
	TicketSelectPayActivity book() throws Exception {
		logIn();
		TicketDetailActivity d = cabins(main());
		bookCheapest(d);
		TicketOrderInputActivity o = next(d, TicketOrderInputActivity.class);
		click(o, "tijiaodingdan");
		assertEquals("请选择乘机人！", toast());
		assertTrue(user().list("flightOrders").isEmpty());
		Ticket_yj_xcdActivity y = next(delivery(o, 3), Ticket_yj_xcdActivity.class);
		type(y, R.id.ticket_yj_xcd_et_name, "张三");
		type(y, R.id.ticket_yj_xcd_et_add, "郑州市金水路1号");
		click(y, "define");
		back(y, o);
		return submit(o);
	}

	/** Picks the k-th itinerary delivery on the order form. */
	static Activity delivery(TicketOrderInputActivity o, int k) throws Exception {
		// xcdClick opens a popup whose list lives in the private field hkList, so the field is
		// read reflectively and row k is clicked.
		click(o, "xcdClick");
		((ListView) field(o, null, "hkList")).performItemClick(null, k, 0);
		return o;
	}

	void notifyPaid() throws Exception {
		// Posts an Alipay-style notification straight to the server, marking the first order as
		// successfully paid. The server must answer "success".
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/PayTools/Alipay/notify_url.aspx").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("out_trade_no=" + order().getString("OrderID") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
		assertEquals("success", new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	@Test
	public void searchOneWaySortsAndFiltersFlights() throws Exception {
		TicketListActivity l = search(main());
		// The first listing is by departure time. priceClick reorders it to 330, 380, 450.
		// Choosing airline row 2 keeps only the 南方航空 flight.
		assertTrue(has(l, R.id.ticket_list_listview, "CA1326 07:40 ¥380", "HU7182 12:15 ¥330", "CZ6415 18:50 ¥450"));
		click(l, "priceClick");
		waitFor(() -> has(l, R.id.ticket_list_listview, "HU7182", "CA1326", "CZ6415"));
		click(l, "hkCpyClick");
		((ListView) field(l, null, "hbListView")).performItemClick(null, 2, 0);
		waitFor(() -> has(l, R.id.ticket_list_listview, "CZ6415 南方航空"));
	}

	@Test
	public void flightCabinsAndFareRules() throws Exception {
		TicketDetailActivity d = cabins(main());
		// The cabin list is checked by price, discount or class, and one more figure. Its change
		// rules open in a dialog, and booking while logged out leads to login.
		assertTrue(has(d, R.id.ticket_detail_gb_listview, "¥380 5.5折 ¥8", "¥690 经济舱 ¥14", "¥2070 头等舱 ¥41"));
		assertEquals("首都机场T3", text(d, R.id.ticket_detail_gb_tv_to_hzl));
		row(d, R.id.ticket_detail_gb_listview, 0).findViewById(R.id.ticket_detail_cw_item_tgq).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("不得签转"));
		bookCheapest(d);
		assertEquals(LoginActivity.class.getName(), waitForStarted(d).getComponent().getClassName());
	}

	@Test
	public void roundTripThroughBothLegsToMyOrders() throws Exception {
		logIn();
		TicketMainActivity m = main();
		click(m, "wangfan");
		// The return date is read after wangfan switches to a round trip. The second leg's date
		// must be a prefix of it.
		String back = text(m, R.id.ticket_main_tv_end_date);
		TicketDetailActivity d = cabins(m);
		bookCheapest(d);
		TicketListTwoActivity l = next(d, TicketListTwoActivity.class);
		waitFor(() -> has(l, R.id.ticket_listtwo_listview, "CA1325 10:30", "HU7181 16:20"));
		list(l, R.id.ticket_listtwo_listview).performItemClick(null, 0, 0);
		TicketDetailTwoActivity d2 = next(l, TicketDetailTwoActivity.class);
		waitFor(() -> list(d2, R.id.ticket_detail_gb_listview).getCount() == 3);
		assertTrue(back.startsWith(text(d2, R.id.ticket_detail_gb_tv_date)));
		bookCheapest(d2);
		TicketOrderInputActivity o = next(d2, TicketOrderInputActivity.class);
		// Two legs at the cheapest cabins show ¥790 in ticket price and ¥950 in all. Picking
		// delivery 1 and an airport counter raises the order on the pay screen to ¥970, stored as
		// type 0 at PEK.
		assertEquals("¥790", text(o, R.id.ticket_order_input_tv_jp_price));
		assertEquals("¥950", text(o, R.id.ticket_order_input_tv_all_price));
		Ticket_qu_xcdActivity q = next(delivery(o, 1), Ticket_qu_xcdActivity.class);
		waitFor(() -> text(q, R.id.ticket_qu_xcd_zq_tv_to_add).contains("首都机场T3航站楼"));
		((CheckBox) q.findViewById(R.id.ticket_qu_xcd_zq_chebox_to)).setChecked(true);
		click(q, "define");
		back(q, o);
		TicketSelectPayActivity pay = submit(o);
		assertEquals("0 PEK", order().getString("DistributionType") + " " + order().getString("City"));
		assertEquals("¥970", text(pay, R.id.ticket_select_pay_tv_all_price));
		TicketMyorderListActivity ml = start(TicketMyorderListActivity.class);
		click(ml, "wangfan");
		waitFor(() -> has(ml, R.id.ticket_myorder_list_listview_wf, "CA1326 CA1325 970 新订单"));
	}

	@Test
	public void addPassengerThenEditAndPickHim() throws Exception {
		logIn();
		// Clears the seeded passenger so the picker starts empty.
		user().list("flightPassengers").clear();
		TicketSelectPersonActivity p = start(TicketSelectPersonActivity.class);
		waitFor(() -> has(p, R.id.ticket_select_person_listview));
		p.findViewById(R.id.btn_top_right).performClick();
		TicketAddPersonActivity a = next(p, TicketAddPersonActivity.class);
		idle();
		a.findViewById(R.id.btn_top_right).performClick();
		assertEquals("请输入乘机人姓名！", toast());
		type(a, R.id.ticket_add_person_et_name, "李四");
		type(a, R.id.ticket_add_person_et_phonee, "13900139000");
		type(a, R.id.ticket_add_person_et_zjhm, "G12345678");
		((Spinner) a.findViewById(R.id.ticket_add_person_sp_zjlx)).setSelection(1);
		idle();
		a.findViewById(R.id.btn_top_right).performClick();
		waitFor(a::isFinishing);
		back(a, p);
		waitFor(() -> has(p, R.id.ticket_select_person_listview, "李四 护照 G12345678"));
		row(p, R.id.ticket_select_person_listview, 0).findViewById(R.id.item_select_btn_update).performClick();
		TicketAddPersonActivity e = next(p, TicketAddPersonActivity.class);
		idle();
		type(e, R.id.ticket_add_person_et_zjhm, "E12345678");
		e.findViewById(R.id.btn_top_right).performClick();
		waitFor(e::isFinishing);
		back(e, p);
		waitFor(() -> has(p, R.id.ticket_select_person_listview, "李四 护照 E12345678"));
		row(p, R.id.ticket_select_person_listview, 0).findViewById(R.id.item_select_chebox).performClick();
		click(p, "difine");
		assertEquals(1, shadowOf(p).getResultCode());
		// Confirming the pick returns result code 1 and leaves the chosen passenger in
		// Conf.ticketPersons.
		assertEquals("李四", Conf.ticketPersons.get(0).getPassengerName());
	}

	@Test
	public void submitOrderSeeItInMyOrdersAndCancelInItsDetail() throws Exception {
		TicketSelectPayActivity pay = book();
		// One-way order with mail delivery: ¥470 to pay. The pay screen gets the server's OrderID
		// as its orderId extra.
		assertEquals("¥470", text(pay, R.id.ticket_select_pay_tv_all_price));
		assertEquals(order().getString("OrderID"), pay.getIntent().getStringExtra("orderId"));
		assertEquals("2 张三 郑州市金水路1号", order().getString("DistributionType") + " " + order().getString("PostName") + " " + order().getString("Address"));
		TicketMyorderListActivity ml = start(TicketMyorderListActivity.class);
		waitFor(() -> has(ml, R.id.ticket_myorder_list_listview_dc, "CA1326 中国国航 470 新订单"));
		list(ml, R.id.ticket_myorder_list_listview_dc).performItemClick(null, 0, 0);
		TicketMyorderDetailActivity d = next(ml, TicketMyorderDetailActivity.class);
		waitFor(() -> text(d, R.id.ticket_myorder_detail_zfzt).equals("新订单"));
		assertEquals("CA1326 中国国航", text(d, R.id.ticket_myorder_detail_from_hb_name));
		assertEquals("张三/身份证/410101199001011234", text(d, R.id.ticket_myorder_detail_cjr));
		click(d, "quxiaodingdan");
		waitFor(d::isFinishing);
		// Cancelling from the detail screen sets OrderStatus to 2, and the list then shows 已取消.
		assertEquals(2, order().getInt("OrderStatus"));
		back(d, ml);
		waitFor(() -> has(ml, R.id.ticket_myorder_list_listview_dc, "CA1326 已取消"));
	}

	@Test
	public void payingIsAnsweredUnpaid() throws Exception {
		TicketSelectPayActivity pay = book();
		click(pay, "alipayPay");
		// Both payment routes end unpaid, Alipay with a toast and the Umpay screen with 支付失败.
		// OrderStatus stays 0.
		waitFor(() -> String.valueOf(toast()).contains("支付未完成"));
		click(pay, "yinlian");
		waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("银联支付控件"));
		click(pay, "uPay");
		back(next(pay, com.umpay.creditcard.android.UmpayActivity.class), pay);
		assertEquals("支付失败", toast());
		assertEquals(0, order().getInt("OrderStatus"));
	}

	@Test
	public void paidOrderTakesRefundRequest() throws Exception {
		book();
		notifyPaid();
		// The first pass finds the order issued after notifyPaid. Forcing status 16 makes the
		// second pass show 拒绝退票. In both states btnaClick must move the order to refund status 6.
		for (String state : new String[] { "已出票", "拒绝退票" }) {
			TicketMyorderDetailActivity d = start(TicketMyorderDetailActivity.class,
					new Intent(app, TicketMyorderDetailActivity.class).putExtra("flag", true).putExtra("orderId", order().getString("OrderID")));
			waitFor(() -> text(d, R.id.ticket_myorder_detail_zfzt).equals(state));
			click(d, "btnaClick");
			waitFor(d::isFinishing);
			assertEquals(6, order().getInt("OrderStatus"));
			order().put("OrderStatus", 16);
		}
	}

	@Test
	public void searchSavedInHistoryAndUsedAgain() throws Exception {
		TicketMainActivity m = main();
		click(m, "selectCityEnd");
		TicketSelectCityActivity c = next(m, TicketSelectCityActivity.class);
		ListView cities = list(c, R.id.ticket_select_city_listview);
		// Row 0 is not a city and is refused with a toast. The loop then clicks forward until it
		// finds 上海, which finishes the picker.
		cities.performItemClick(null, 0, 0);
		assertEquals("请选择正确的城市！", toast());
		for (int k = 0; !c.isFinishing(); k++)
			if ("上海".equals(((Brand) cities.getItemAtPosition(k)).getName())) cities.performItemClick(null, k, 0);
		back(c, m);
		click(m, "jiaohuan");
		click(m, "search");
		// After jiaohuan swaps the cities, this search is saved as history. A new main screen
		// therefore lists 上海--郑州, and choosing it restores the cities and searches at once.
		waitForStarted(m);
		TicketMainActivity m2 = main();
		click(m2, "cxlsOnclick");
		TicketCxlsActivity h = next(m2, TicketCxlsActivity.class);
		assertTrue(has(h, R.id.ticket_cxls_listview, "上海--郑州"));
		list(h, R.id.ticket_cxls_listview).performItemClick(null, 0, 0);
		back(h, m2);
		assertEquals("上海", text(m2, R.id.ticket_main_tv_start_city));
		TicketListActivity l = next(m2, TicketListActivity.class);
		waitFor(() -> has(l, R.id.ticket_list_listview, "MU5275"));
	}

	@Test
	public void cashBackWalletWithdrawal() throws Exception {
		book();
		notifyPaid();
		TicketFXmainActivity w = start(TicketFXmainActivity.class, new Intent(app, TicketFXmainActivity.class).putExtra("jp_ye", "8.00"));
		waitFor(() -> has(w, R.id.ticket_fx_main_panel_listview, "郑州-北京 8"));
		click(w, "txClick");
		idle();
		type(w, R.id.ticket_fx_main_et_zfu, "pay@example.com");
		type(w, R.id.ticket_fx_main_et_jine, "9");
		click(w, "tijiaoshenqing");
		// With 8 yuan of cash-back, withdrawing 9 is refused and withdrawing 5 leaves 3.00.
		assertEquals("提现金额不能大于账户金额！", toast());
		type(w, R.id.ticket_fx_main_et_jine, "5");
		click(w, "tijiaoshenqing");
		waitFor(() -> has(w, R.id.ticket_fx_main_panel_tx_listview, "5") && text(w, R.id.ticket_fx_main_tv_fx_price).equals("3.00"));
	}

	@Test
	public void fuelWalletAlipayWithdrawalReloadsBalance() throws Exception {
		logIn();
		// oilpurse is the server-side fuel balance that the wallet reloads.
		user().x.put("oilpurse", 80);
		JiayouFXmainActivity w = start(JiayouFXmainActivity.class, new Intent(app, JiayouFXmainActivity.class).putExtra("jp_ye", "80.00"));
		waitFor(AppTest::allReplied);
		click(w, "txClick");
		((Spinner) w.findViewById(R.id.jiayou_fx_main_sp_fxtype)).setSelection(1);
		idle();
		type(w, R.id.jiayou_fx_main_et_zfu, "pay@example.com");
		type(w, R.id.jiayou_fx_main_et_jine, "60");
		click(w, "tijiaoshenqing");
		// After withdrawing 60 of 80 the balance reloads as 20.00, so a second request for 60 is
		// refused on the client.
		waitFor(() -> text(w, R.id.jiayou_fx_main_tv_fx_price).equals("20.00"));
		click(w, "tijiaoshenqing");
		assertEquals("提现金额不能大于账户金额！", toast());
	}

	@Test
	public void fuelSubsidyWalletToWashBalance() throws Exception {
		logIn();
		user().x.put("oilpurse", 80);
		double purse = user().purse;
		JiayouFXmainActivity w = start(JiayouFXmainActivity.class, new Intent(app, JiayouFXmainActivity.class).putExtra("jp_ye", "80.00"));
		waitFor(() -> text(w, R.id.jiayou_fx_main_tv_fx_price).equals("80.00") && has(w, R.id.jiayou_fx_main_panel_listview, "36.00", "-10", "30.00"));
		click(w, "txClick");
		idle();
		type(w, R.id.jiayou_fx_main_et_jine, "30");
		click(w, "tijiaoshenqing");
		waitFor(() -> text(w, R.id.jiayou_fx_main_tv_fx_price).equals("50.00") && has(w, R.id.jiayou_fx_main_panel_tx_listview, "30"));
		assertEquals("已转入洗车余额", toast());
		// Moving 30 of the fuel subsidy drops its balance from 80.00 to 50.00 and adds 30 to the
		// user's car-wash purse.
		assertEquals(purse + 30, user().purse, 0.001);
	}
}
