/*
 * Runs the car-wash shop screens against the test server: the shop list with its filter, the map,
 * claiming coupons, booking a slot, paying for a wash, reviews and scores, the user's coupon tabs
 * and the golden egg. It reuses MaintenanceTest's static tap through the static import and adds
 * its own helpers. shop opens a shop from the list as a user would. choose clicks a handler and
 * picks the first item of the alert it shows. filterByBooking sets the filter's boxes and returns
 * its result. Results are read back from server.store, mostly the washCards and bookings lists of
 * user 13800138000.
 */
package com.aldevex;

import static com.aldevex.MaintenanceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.aldevex.activity.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Wash shops: search, a shop, its coupons, bookings, reviews, my coupons, the golden egg. */
public class MerchantTest extends AppTest {

	Activity next(Activity a) throws Exception {
		// Starts the activity that a has just launched, once waitForStarted yields its intent.
		return start(waitForStarted(a));
	}

	/** Opens a shop from the shop list, as the user does. */
	Activity shop(String name) throws Exception {
		final Activity list = start(new Intent(app, MerchantsWordListActivity.class));
		// Rows load asynchronously, so the test waits for the name before tapping. It then waits
		// for the shop screen to show that name, which means its details have arrived.
		waitFor(() -> rows(list, R.id.shop_wordlist_listview).contains(name));
		tap(list, R.id.shop_wordlist_listview, name);
		final Activity shop = next(list);
		waitFor(() -> name.equals(text(shop, R.id.sdn_name)));
		return shop;
	}

	void dialogShows(final String s) throws Exception {
		// Passes once the newest dialog exists and any text in its window contains s.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(s));
	}

	void choose(Activity a, String handler) throws Exception {
		// Alert dialogs recorded earlier are cleared, so getLatestAlertDialog returns the one this
		// click opens and not one left from an earlier choice.
		ShadowAlertDialog.reset();
		click(a, handler);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	/** Ticks 预约 alone (or nothing) on the filter screen and hands its result back to the shop list. */
	void filterByBooking(Activity list, boolean yy) throws Exception {
		click(list, "shaixuan");
		Intent i = waitForStarted(list);
		// The xc and yh boxes are cleared and yy sets 预约, so with yy false no box is ticked at
		// all.
		Activity filter = start(i);
		((CheckBox) filter.findViewById(R.id.shop_shaixuan_cb_xc)).setChecked(false);
		((CheckBox) filter.findViewById(R.id.shop_shaixuan_cb_yh)).setChecked(false);
		((CheckBox) filter.findViewById(R.id.shop_shaixuan_cb_yy)).setChecked(yy);
		click(filter, "queding");
		// Only the filter's result code is passed back; the data intent is null.
		shadowOf(list).receiveResult(i, shadowOf(filter).getResultCode(), null);
	}

	@Test
	public void searchWithFilterAndOpenAShop() throws Exception {
		final Activity list = start(new Intent(app, MerchantsWordListActivity.class));
		waitFor(() -> rows(list, R.id.shop_wordlist_listview).contains("闪亮汽车美容"));
		waitFor(() -> text(list, R.id.shop_wordlist_et_text_gonggao).contains("会员洗车享受八折优惠"));
		filterByBooking(list, true);
		// Only shops that take bookings remain: 闪亮汽车美容 drops out while 蓝天洗车美容店 and 南山精洗坊 stay.
		waitFor(() -> !rows(list, R.id.shop_wordlist_listview).contains("闪亮汽车美容"));
		String shown = rows(list, R.id.shop_wordlist_listview);
		assertTrue(shown, shown.contains("蓝天洗车美容店") && shown.contains("南山精洗坊"));
		tap(list, R.id.shop_wordlist_listview, "蓝天洗车美容店");
		final Activity shop = next(list);
		waitFor(() -> "020-00000001".equals(text(shop, R.id.sdn_phone)));
		assertEquals("优惠券(2)", text(shop, R.id.sdn_coupon));
		assertTrue(text(shop, R.id.shop_details_et_text_gonggao).contains("洗车满十次送一次"));
	}

	@Test
	public void filterClearedListsEveryShopAgain() throws Exception {
		final Activity list = start(new Intent(app, MerchantsWordListActivity.class));
		waitFor(() -> rows(list, R.id.shop_wordlist_listview).contains("闪亮汽车美容"));
		filterByBooking(list, true);
		waitFor(() -> !rows(list, R.id.shop_wordlist_listview).contains("闪亮汽车美容"));
		// Clearing every box brings back all shops, including the one the booking filter hid.
		filterByBooking(list, false);
		waitFor(() -> rows(list, R.id.shop_wordlist_listview).contains("闪亮汽车美容"));
	}

	@Test
	public void serverFailureClosesTheShopListWithAMessage() throws Exception {
		// With the server stopped, the list request fails. The screen shows the network toast and
		// finishes itself.
		server.stop();
		final Activity list = start(new Intent(app, MerchantsWordListActivity.class));
		waitFor(() -> "网络连接失败，请检查网络".equals(toast()));
		assertTrue(list.isFinishing());
	}

	@Test
	public void mapOfTheShopsOpensOne() throws Exception {
		Activity list = start(new Intent(app, MerchantsWordListActivity.class));
		list.findViewById(R.id.shop_wordlist_panel_top).findViewById(R.id.btn_top_right).performClick();
		Activity map = next(list);
		tapFirstMark(map, 3);
		((android.view.View) field(map, null, "mPopView")).performClick();
		final Activity shop = next(map);
		waitFor(() -> "闪亮汽车美容".equals(text(shop, R.id.sdn_name)));
	}

	@Test
	public void claimACouponShowsItsQrOnceAndNotWhenStockIsGone() throws Exception {
		logIn("13800138000");
		Activity shop = shop("蓝天洗车美容店");
		click(shop, "youhui");
		final Activity coupons = next(shop);
		waitFor(() -> rows(coupons, R.id.merchants_list_coupons_listview).contains("打蜡五折券"));
		android.widget.ListView l = (android.widget.ListView) coupons.findViewById(R.id.merchants_list_coupons_listview);
		// For the row holding 打蜡五折券, that row's own claim button is clicked rather than the row.
		// The row view is built again for the click.
		for (int k = 0; k < l.getAdapter().getCount(); k++)
			if (texts(l.getAdapter().getView(k, null, l)).contains("打蜡五折券"))
				l.getAdapter().getView(k, null, l).findViewById(R.id.merchant_list_coupon_bt).performClick();
		Activity claim = next(coupons);
		click(claim, "ljLingqu");
		final Activity qr = next(claim);
		// The code shown must equal the cardno of the first washCard the store saved for this
		// user.
		final String code = server.store.user("13800138000").list("washCards").get(0).optString("cardno");
		waitFor(() -> code.equals(text(qr, R.id.coupon_success_tv_bianhao)));
		assertNotNull(((ImageView) qr.findViewById(R.id.coupon_success_img_ewm)).getDrawable());
		// A second claim by the same user is refused. A new user then gets 优惠券已领完 and no card,
		// because the test expects the one claim above to have used up the stock.
		click(claim, "ljLingqu");
		waitFor(() -> "您已领取过该优惠券".equals(toast()));
		server.store.addUser("13900000001", "123456");
		logIn("13900000001");
		click(claim, "ljLingqu");
		waitFor(() -> "优惠券已领完".equals(toast()));
		assertTrue(server.store.user("13900000001").list("washCards").isEmpty());
	}

	@Test
	public void shopCouponsReplyWithoutDataOrDatesShowsWhatItHas() throws Exception {
		// Replaces the getdraw reply with status 200 and no data. The list must still get an
		// adapter and show no rows.
		server.on("/business/coupon.aspx", "getdraw", r -> backend.Backend.obj("status", "200"));
		Activity shop = shop("蓝天洗车美容店");
		click(shop, "youhui");
		final Activity coupons = next(shop);
		waitFor(() -> ((android.widget.ListView) coupons.findViewById(R.id.merchants_list_coupons_listview)).getAdapter() != null);
		assertEquals("", rows(coupons, R.id.merchants_list_coupons_listview));

		// A reply holding one coupon with only an id and a name, and no dates, must still be
		// listed.
		server.on("/business/coupon.aspx", "getdraw", r -> backend.Backend.obj("status", "200", "data", new org.json.JSONArray().put(backend.Backend.obj("id", 7, "batch_name", "无期限洗车券"))));
		click(shop, "youhui");
		final Activity undated = next(shop);
		waitFor(() -> ((android.widget.ListView) undated.findViewById(R.id.merchants_list_coupons_listview)).getAdapter() != null);
		assertTrue(rows(undated, R.id.merchants_list_coupons_listview).contains("无期限洗车券"));
	}

	@Test
	public void merchantRowIsFilled() throws Exception {
		Activity list = start(new Intent(app, MerchantsWordListActivity.class));
		// Builds a row for a Merchant bean with no fields set and a null third argument, and
		// checks that the view still comes back filled.
		android.view.View row = new com.aldevex.adatper.MerchantAdatper(list, java.util.Arrays.asList(new com.aldevex.bean.Merchant()), null).getView(0, null, null);
		assertNotNull(row.findViewById(R.id.mc_item_wl_shop_name));
	}

	@Test
	public void bookASlotAndSeeItInMyBookings() throws Exception {
		logIn("13800138000");
		Activity shop = shop("蓝天洗车美容店");
		click(shop, "yuyue");
		final Activity book = next(shop);
		click(book, "yuyue_ok");
		assertEquals("请先选择预约类型！", toast());
		// Each option list loads from the server, so the test waits for yuyues, dateStrs and
		// yuyueqs in turn before choosing the first item of each.
		waitFor(() -> field(book, null, "yuyues") != null);
		choose(book, "xzyylx");
		waitFor(() -> field(book, null, "dateStrs") != null);
		choose(book, "xzyydate");
		waitFor(() -> field(book, null, "yuyueqs") != null);
		choose(book, "xzyytime");
		click(book, "yuyue_ok");
		final Activity qr = next(book);
		// The stored booking is for 精致洗车. Its cardno is the number shown on the success screen and
		// later in my coupons.
		final JSONObject b = server.store.user("13800138000").list("bookings").get(0);
		assertEquals("精致洗车", b.optString("batch_name"));
		waitFor(() -> b.optString("cardno").equals(text(qr, R.id.yuyue_success_tv_bianhao)));
		qr.findViewById(R.id.coupons_success_yygl).performClick();
		final Activity mine = next(qr);
		waitFor(() -> rows(mine, R.id.my_coupon_list_listview).contains(b.optString("cardno")));
	}

	@Test
	public void payForAWashFromTheShopAndCloseItOnPaying() throws Exception {
		logIn("13800138000");
		Activity shop = shop("蓝天洗车美容店");
		click(shop, "xiche");
		// forResult takes the started intent for WashcarPayActivity together with its request code
		// 99.
		IntentForResult f = forResult(shop, WashcarPayActivity.class);
		assertEquals(99, f.requestCode);
		final Activity pay = start(f.intent);
		waitFor(() -> text(pay, R.id.washcar_pay_five_no_price).contains("25.0"));
		assertEquals("蓝天洗车美容店", text(pay, R.id.washcar_pay_five_shop_name));
		// Returning result code 100 for that request makes the shop finish and pass 100 on as its
		// own result.
		shadowOf(shop).receiveResult(f.intent, 100, null);
		assertTrue(shop.isFinishing());
		assertEquals(100, shadowOf(shop).getResultCode());
	}

	@Test
	public void writeAReviewAfterAVisitAndReadItInTheShopsReviews() throws Exception {
		logIn("13800138000");
		Activity other = shop("闪亮汽车美容");
		other.findViewById(R.id.sdy_idp).performClick();
		// Without a visit at this shop, the review button refuses with a toast. A washCard for
		// shopId 11 with mark "2" then lets the user review 蓝天洗车美容店.
		assertEquals("没有在此店消费，不能评价！", toast());
		server.store.user("13800138000").list("washCards").add(new JSONObject().put("id", 50001).put("shopId", "11").put("mark", "2"));
		Activity shop = shop("蓝天洗车美容店");
		shop.findViewById(R.id.sdy_idp).performClick();
		Activity write = next(shop);
		// Five points are picked on the first score, and the writer's preset text is kept to find
		// in the reviews later. Submitting finishes the writer with result code 89.
		write.findViewById(R.id.sr_xjb_score5).performClick();
		String words = text(write, R.id.shop_rewiew_content);
		write.findViewById(R.id.sr_bt).performClick();
		waitFor(() -> write.isFinishing());
		assertEquals(89, shadowOf(write).getResultCode());
		click(shop, "lookhypl");
		final Activity reviews = next(shop);
		waitFor(() -> rows(reviews, R.id.shop_list_word_rewiew_listview).contains(words));
		assertTrue(rows(reviews, R.id.shop_list_word_rewiew_listview).contains("洗得很干净"));
	}

	@Test
	public void shopScoresAreTheAveragesOfItsReviews() throws Exception {
		// Adds a comment for shop 11 with price 2, quality 5 and service 1. Together with the
		// shop's existing review, the page is expected to show 2 reviews, scores 3, 4 and 3, and
		// an overall 3.3, which is 10/3.
		server.store.list("comments").add(new JSONObject().put("shopId", "11").put("priceScore", 2).put("qualityScore", 5).put("serviceScore", 1));
		Activity shop = shop("蓝天洗车美容店");
		assertEquals("查看会员评论(2)", text(shop, R.id.sdn_pj_count));
		assertEquals("3分 4分 3分 3.3", text(shop, R.id.sdn_xjbscore) + " " + text(shop, R.id.sdn_fwtdscore) + " " + text(shop, R.id.sdn_czgfscore) + " " + text(shop, R.id.sdn_allscore));
		Activity none = shop("南山精洗坊");
		// A shop with no reviews shows 0 for each score and 0.0 overall.
		assertEquals("0分 0分 0分 0.0", text(none, R.id.sdn_xjbscore) + " " + text(none, R.id.sdn_fwtdscore) + " " + text(none, R.id.sdn_czgfscore) + " " + text(none, R.id.sdn_allscore));
	}

	@Test
	public void logInFromTheShopThenReviewTheVisit() throws Exception {
		server.store.user("13800138000").list("washCards").add(new JSONObject().put("id", 50001).put("shopId", "11").put("mark", "2"));
		Activity shop = shop("蓝天洗车美容店");
		shop.findViewById(R.id.sdy_idp).performClick();
		// Logged out, the review button asks for login with request code 10 instead of opening the
		// writer.
		IntentForResult login = forResult(shop, LoginActivity.class);
		assertEquals(10, login.requestCode);
		logIn("13800138000");
		shadowOf(shop).receiveResult(login.intent, 1, null);
		// After login and result 1, the shop re-checks visits and sets pjFlag. The next click
		// opens the writer with card id 50001 as jybh.
		waitFor(() -> Boolean.TRUE.equals(field(shop, null, "pjFlag")));
		shop.findViewById(R.id.sdy_idp).performClick();
		Intent write = waitForStarted(shop);
		assertEquals(MerchantsListRewiewMyActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("50001", write.getStringExtra("jybh"));
	}

	@Test
	public void myCouponTabsShowUnusedAndUsed() throws Exception {
		logIn("13800138000");
		// mark "0" is expected under the default unused tab, and mark "2" only under yixiaofei.
		// Both coupon screens split the same two cards the same way.
		server.store.user("13800138000").list("washCards").add(new JSONObject().put("id", 50001).put("batch_name", "免费洗车券").put("shop_name", "蓝天洗车美容店")
				.put("cardno", "8800007919").put("end_date", "2027-03-31 23:59:59").put("mark", "0"));
		server.store.user("13800138000").list("washCards").add(new JSONObject().put("id", 50002).put("batch_name", "镀晶立减100元").put("shop_name", "闪亮汽车美容")
				.put("cardno", "8800015838").put("end_date", "2027-03-31 23:59:59").put("mark", "2"));
		final Activity all = start(new Intent(app, MyAllCouponListActivity.class));
		waitFor(() -> rows(all, R.id.my_all_coupon_list_listview).contains("免费洗车券"));
		assertFalse(rows(all, R.id.my_all_coupon_list_listview).contains("镀晶立减100元"));
		click(all, "yixiaofei");
		waitFor(() -> rows(all, R.id.my_all_coupon_list_listview).contains("镀晶立减100元"));
		assertFalse(rows(all, R.id.my_all_coupon_list_listview).contains("免费洗车券"));
		final Activity old = start(new Intent(app, MyCouponListActivity.class));
		waitFor(() -> rows(old, R.id.my_coupon_list_listview).contains("8800007919"));
		assertFalse(rows(old, R.id.my_coupon_list_listview).contains("8800015838"));
		click(old, "yixiaofei");
		waitFor(() -> rows(old, R.id.my_coupon_list_listview).contains("8800015838"));
		assertFalse(rows(old, R.id.my_coupon_list_listview).contains("8800007919"));
	}

	@Test
	public void goldenEggOnAShopPageGivesOneDraw() throws Exception {
		logIn("13800138000");
		Activity shop = shop("闪亮汽车美容");
		// Opening 闪亮汽车美容 starts the golden egg screen by itself, with shopId 12, without any
		// click.
		Intent i = waitForStarted(shop);
		assertEquals("12", i.getStringExtra("shopId"));
		Activity egg = start(i);
		click(egg, "rlayClick");
		dialogShows("恭喜您砸中金蛋");
		// A second egg screen for the same shop, started from the same intent, reports that this
		// shop's egg was already smashed.
		click(start(i), "rlayClick");
		dialogShows("您已经砸过这家商家的金蛋了");
	}
}
