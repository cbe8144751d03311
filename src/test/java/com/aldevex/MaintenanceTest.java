/*
 * Walks the maintenance screens end to end against the test server's store (server.store): quotes
 * search by city, car, mileage and type, the quotes map and the carousel, a shop's page and
 * reviews, claiming a coupon, buying a package paid at the shop, sorting packages, a failed Alipay
 * payment and the mileage diagnosis. Helpers chain screens the way a user does. next starts
 * whatever the current activity launched, and tap clicks a list row found by its text. pick opens
 * a picker, taps a row and feeds the picker's result back with receiveResult, because Robolectric
 * does not deliver activity results by itself. Tests check what the UI did by reading the store,
 * for example the byCards and byOrders lists of user 13800138000.
 */
package com.aldevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.aldevex.activity.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Maintenance: quotes search, a shop's page, coupons, packages and paying, diagnosis, my maintenance. */
public class MaintenanceTest extends AppTest {

	/**
	 * Returns the store's record for user 13800138000, whose byCards and byOrders lists the tests
	 * inspect after claiming or paying.
	 */
	backend.User me() {
		return server.store.user("13800138000");
	}

	/** Starts the screen that the activity opened next. */
	Activity next(Activity a) throws Exception {
		return start(waitForStarted(a));
	}

	/** Taps the row of the list that shows the text. */
	static void tap(Activity a, int id, String text) {
		// Rows are built with getView(i, null, l) rather than read from the screen, so rows that
		// are off screen are found too. A second freshly built view is passed as the clicked view.
		AdapterView<?> l = (AdapterView<?>) a.findViewById(id);
		ListAdapter ad = (ListAdapter) l.getAdapter();
		for (int i = 0; i < ad.getCount(); i++)
			if (texts(ad.getView(i, null, l)).contains(text)) {
				l.performItemClick(ad.getView(i, null, l), i, i);
				return;
			}
		// Reaching here means no row's text contained the string, so the test fails here instead
		// of silently clicking nothing.
		fail("no row " + text);
	}

	/** Rows of a list, its footer left out. */
	static int count(Activity a, int id) {
		android.widget.ListView l = (android.widget.ListView) a.findViewById(id);
		// A list with no adapter yet counts as 0. Otherwise footers are subtracted, because a
		// ListView with footers reports them in its adapter's count. For example, 9 items plus one
		// 更多 footer gives 9.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	/**
	 * kv alternates keys and values, so an odd length throws ArrayIndexOutOfBoundsException at
	 * kv[k + 1].
	 */
	Intent with(String... kv) {
		Intent i = new Intent();
		for (int k = 0; k < kv.length; k += 2)
			i.putExtra(kv[k], kv[k + 1]);
		return i;
	}

	/** Opens a picker from the screen, taps its row and hands the picker's answer back. */
	void pick(Activity a, String handler, final int list, final String row) throws Exception {
		click(a, handler);
		Intent i = waitForStarted(a);
		final Activity p = start(i);
		// The picker's list fills asynchronously, so the test waits until the row's text appears
		// before tapping it.
		waitFor(() -> rows(p, list).contains(row));
		tap(p, list, row);
		// Hands the picker's result code and intent to the requesting screen's onActivityResult
		// under the request that started the picker.
		shadowOf(a).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	@Test
	public void quotesSearchByCityCarMileageAndTypeWithPagingAndEmptyResult() throws Exception {
		// The catalogue is edited before any screen loads. Eight copies of the second batch, with
		// ids 110 to 117, make the results run past a first page of 8, so 更多 has a further row to
		// fetch.
		JSONArray batches = ((JSONObject) server.store.data("shops-catalogue.json")).getJSONArray("byBatches");
		for (int k = 0; k < 8; k++)
			batches.put(new JSONObject(batches.getJSONObject(1).toString()).put("id", 110 + k).put("batch_name", "加购套餐" + k));
		final Activity fabu = start(new Intent(app, BaoyangFabuActivity.class));
		click(fabu, "fabu");
		// Publishing with nothing chosen is refused with a toast that names the region as missing.
		assertEquals("请选择区域！", toast());
		click(fabu, "quyuSelect");
		// Before the city data has loaded, the region picker refuses to open. The test then waits
		// until cityService holds rows before picking 广州市.
		assertEquals("正在加载城市数据，请稍候重试！", toast());
		waitFor(() -> ((com.aldevex.db.CityService) field(fabu, null, "cityService")).getCount() > 0);
		pick(fabu, "quyuSelect", R.id.baoyang_select_city_listview, "广州市");
		click(fabu, "carSelect");
		// The car picker is answered directly with result code 22 and its extras instead of
		// driving the car screens; niankuanid and lichengid are left empty.
		shadowOf(fabu).receiveResult(waitForStarted(fabu), 22, with("pinpaiid", "6", "chexiid", "601", "niankuanid", "", "name", "朗逸", "lichengid", ""));
		pick(fabu, "lichengSelect", R.id.baoyang_select_other_listview, "5000公里");
		pick(fabu, "yewuSelect", R.id.baoyang_select_other_listview, "套餐");
		click(fabu, "fabu");
		Intent go = waitForStarted(fabu);
		assertEquals("朗逸", go.getStringExtra("carName"));
		// The 5000公里 row picked above is passed on as lichengId "1".
		assertEquals("1", go.getStringExtra("lichengId"));
		final Activity list = start(go);
		// The first page shows 8 rows plus the 更多 footer. After one more page is fetched, the
		// footer reads 没有更多数据了.
		waitFor(() -> count(list, R.id.by_wordlist_listview) == 8);
		assertEquals("更多", text(list, R.id.mc_wl_ft_tv_more));
		list.findViewById(R.id.mc_wl_ft_tv_more).performClick();
		waitFor(() -> count(list, R.id.by_wordlist_listview) == 9);
		assertEquals("没有更多数据了", text(list, R.id.mc_wl_ft_tv_more));
		String shown = rows(list, R.id.by_wordlist_listview);
		// Only 朗逸 packages of the 套餐 kind for the chosen mileage may appear, so 速腾, 朗逸大保养套餐,
		// coupons and 卡罗拉 are all absent. Passing shown as the message prints the rows if the
		// check fails.
		assertTrue(shown, shown.contains("朗逸小保养套餐") && !shown.contains("速腾") && !shown.contains("朗逸大保养套餐") && !shown.contains("抵用券") && !shown.contains("卡罗拉"));
		// A search word that matches nothing hides the list and shows the no-data text in its
		// place.
		type(list, R.id.by_wordlist_et_sousuo, "火星");
		click(list, "sousuo");
		waitFor(() -> list.findViewById(R.id.by_wordlist_nodata_text).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.by_wordlist_listview).getVisibility());
	}

	/** The mileage picker that the quotes search opens for the car picked. */
	Activity mileages(Activity fabu, String series, String model) throws Exception {
		click(fabu, "carSelect");
		// Series and model go in as chexiid and niankuanid, so each call asks the mileage picker
		// about a different car.
		shadowOf(fabu).receiveResult(waitForStarted(fabu), 22, with("pinpaiid", "6", "chexiid", series, "niankuanid", model, "name", "车型", "lichengid", ""));
		click(fabu, "lichengSelect");
		return start(waitForStarted(fabu));
	}

	@Test
	public void mileagesFollowTheCarPicked() throws Exception {
		Activity fabu = start(new Intent(app, BaoyangFabuActivity.class));
		// For series 601 and model 60102, the picker's rows include 5000公里 but not 1万公里. Series
		// 901 with no model is then checked for its 不限 row.
		String shown = rows(mileages(fabu, "601", "60102"), R.id.baoyang_select_other_listview, 3, "3万公里");
		assertTrue(shown, shown.contains("5000公里") && !shown.contains("1万公里"));
		rows(mileages(fabu, "901", ""), R.id.baoyang_select_other_listview, 1, "不限");
	}

	@Test
	public void mapOfTheQuotesOpensAShop() throws Exception {
		Activity list = start(new Intent(app, BaoyangWordListActivity.class).putExtra("cityName", "城市区域▼"));
		// The button is looked up inside by_wordlist_panel_top, so the right-hand button of that
		// top bar is the one clicked.
		list.findViewById(R.id.by_wordlist_panel_top).findViewById(R.id.btn_top_right).performClick();
		Activity map = next(list);
		tapFirstMark(map, 8);
		tapFirstMark(map, 8);
		// mPopView is read as a static field of BaoyangShopMapActivity, so it is the pop-up of the
		// map screen created last. The shop it opens is shop 2.
		BaoyangShopMapActivity.mPopView.performClick();
		assertEquals("2", waitForStarted(map).getStringExtra("shopId"));
	}

	@Test
	public void carouselOpensAShopAndAWebPage() throws Exception {
		Activity fabu = start(new Intent(app, BaoyangFabuActivity.class));
		selritra.edu.cn.ImageScrollView pages = fabu.findViewById(R.id.myImageScrollView);
		// The carousel's pages arrive from the server, so the test waits for both. Page 0 opens a
		// shop, and page 1, after setToScreen scrolls to it, opens PublicWebActivity with its URL.
		waitFor(() -> pages.getChildCount() == 2);
		assertEquals("车之家保养套餐九折", text(fabu, R.id.tv_title));
		pages.getChildAt(0).performClick();
		final Activity shop = next(fabu);
		waitFor(() -> "车之家汽车保养中心".equals(text(shop, R.id.baoyang_shop_details_tv_name)));
		pages.setToScreen(1);
		pages.getChildAt(1).performClick();
		Intent web = waitForStarted(fabu);
		assertEquals(PublicWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://shop.carservice.example/news/baoyang.html", web.getStringExtra("url"));
	}

	Activity shop() throws Exception {
		// Shop 1 is opened directly by id. Waiting for its name means its details have loaded
		// before callers click anything on it.
		final Activity s = start(new Intent(app, BaoyangShopDetailsActivity.class).putExtra("shopId", "1"));
		waitFor(() -> "车之家汽车保养中心".equals(text(s, R.id.baoyang_shop_details_tv_name)));
		return s;
	}

	@Test
	public void shopPageShowsItsNoticeAndNearbyShops() throws Exception {
		final Activity shop = shop();
		assertTrue(text(shop, R.id.baoyang_shop_details_et_text_gonggao).contains("本周末保养套餐九折"));
		assertTrue(text(shop, R.id.baoyang_shop_details_tv_zzbbssjj1).contains("丰田特约维修站"));
		// adClick opens a screen that shows the same notice text as the shop page.
		click(shop, "adClick");
		Activity ad = next(shop);
		assertTrue(text(ad, R.id.ad_text_ad).contains("本周末保养套餐九折"));
		click(shop, "lookhypl");
		final Activity reviews = next(shop);
		waitFor(() -> rows(reviews, R.id.shop_list_word_rewiew_listview).contains("保养很专业"));
	}

	@Test
	public void reviewAShopWhereIHaveAnOrder() throws Exception {
		logIn();
		// A card for shopId 1 is placed in the user's byCards first, so the user counts as having
		// an order at this shop and may review it.
		me().list("byCards").add(new JSONObject().put("id", 70001).put("shopId", "1"));
		Activity shop = shop();
		click(shop, "woyaoDP");
		Activity write = next(shop);
		write.findViewById(R.id.sr_bt).performClick();
		waitFor(write::isFinishing);
		// Submitting closes the writer, and the comment the server stored carries the shop's id.
		assertEquals("1", server.store.list("comments").get(0).optString("shopId"));
	}

	@Test
	public void claimAShopCouponShowsItsCodeOnceAndInMyMaintenance() throws Exception {
		logIn();
		final Activity shop = shop();
		click(shop, "youhuiquan");
		final Activity coupons = next(shop);
		waitFor(() -> rows(coupons, R.id.coupon_list_listview).contains("保养工时费50元抵用券"));
		tap(coupons, R.id.coupon_list_listview, "保养工时费50元抵用券");
		final Activity detail = next(coupons);
		waitFor(() -> "保养工时费50元抵用券".equals(text(detail, R.id.by_coupon_dt_tv_batch_name)));
		click(detail, "buy");
		final Activity done = next(detail);
		// The code on the success screen must equal the qrtext of the card the server stored for
		// the claim.
		final String code = me().list("byCards").get(0).optString("qrtext");
		waitFor(() -> code.equals(text(done, R.id.team_pay_suss_tv_quanhao)));
		assertEquals("保养工时费50元抵用券", text(done, R.id.team_pay_suss_batchName));
		// Claiming again from the still-open detail screen shows a dialog saying the coupon was
		// already taken, and no second card is created.
		click(detail, "buy");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已领取过该优惠券"));
		assertEquals(1, me().list("byCards").size());
		// My maintenance lists the claimed coupon, and its detail screen shows the same code.
		final Activity mine = start(new Intent(app, MyBaoyangListActivity.class));
		waitFor(() -> rows(mine, R.id.my_baoyang_team_list_listview).contains("保养工时费50元抵用券"));
		tap(mine, R.id.my_baoyang_team_list_listview, "保养工时费50元抵用券");
		final Activity mineDetail = next(mine);
		waitFor(() -> code.equals(text(mineDetail, R.id.mybaoyangcoupon_details_quanhao)));
	}

	@Test
	public void seriesPackagesDetailPayAtShopShowsCodeAndMyOrder() throws Exception {
		logIn();
		final Activity shop = shop();
		click(shop, "bangyangtuangou");
		final Activity grid = next(shop);
		waitFor(() -> rows(grid, R.id.grid).contains("速腾"));
		tap(grid, R.id.grid, "朗逸");
		final Activity packs = next(grid);
		waitFor(() -> rows(packs, R.id.by_da_list_listview).contains("朗逸小保养套餐"));
		// The package list shows only the series tapped, so another series such as 速腾 must not
		// appear.
		assertFalse(rows(packs, R.id.by_da_list_listview).contains("速腾"));
		tap(packs, R.id.by_da_list_listview, "朗逸小保养套餐");
		final Activity detail = next(packs);
		waitFor(() -> "朗逸小保养套餐".equals(text(detail, R.id.by_da_dt_tv_note)));
		detail.findViewById(R.id.by_da_dt_btn_pay).performClick();
		Activity pay = next(detail);
		// ddzf chooses paying at the shop, which the success screen later shows as 到店支付.
		click(pay, "ddzf");
		Activity shopPay = next(pay);
		click(shopPay, "buy");
		// Buying without a visit date is refused with a toast.
		assertEquals("请到店日期！", toast());
		click(shopPay, "selectDate");
		Intent pick = waitForStarted(shopPay);
		Activity date = start(pick);
		// Moves the date picker to the next month and taps the last cell of its grid. The picker's
		// result is then passed back by hand.
		date.findViewById(R.id.btn_next_month).performClick();
		AdapterView<?> days = (AdapterView<?>) date.findViewById(R.id.select_date_gridview);
		int last = days.getAdapter().getCount() - 1;
		days.performItemClick(days.getAdapter().getView(last, null, days), last, last);
		shadowOf(shopPay).receiveResult(pick, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
		click(shopPay, "buy");
		final Activity success = next(shopPay);
		final JSONObject card = me().list("byCards").get(0);
		waitFor(() -> card.optString("qrtext").equals(text(success, R.id.pay_suss_tv_quanhao)));
		assertEquals("到店支付", text(success, R.id.pay_suss_zhifufangshi));
		// The date on the success screen is exactly the date extra the picker returned.
		assertEquals(shadowOf(date).getResultIntent().getStringExtra("date"), text(success, R.id.pay_suss_yysj));
		final Activity mine = start(new Intent(app, MyBaoyangListActivity.class));
		waitFor(() -> rows(mine, R.id.my_baoyang_team_list_listview).contains("朗逸小保养套餐"));
		tap(mine, R.id.my_baoyang_team_list_listview, "朗逸小保养套餐");
		final Activity order = next(mine);
		waitFor(() -> card.optString("qrtext").equals(text(order, R.id.mybaoyangteam_details_quanhao)));
	}

	/** Picks a sort of the packages list and answers its rows once they have come. */
	String sorted(Activity packs, int i) throws Exception {
		click(packs, "yewuleixing");
		((AdapterView<?>) field(packs, null, "popSelectList")).performItemClick(null, i, 0);
		// Rows are read only once allReplied holds, so they come from the new sort's reply and not
		// the previous list.
		waitFor(AppTest::allReplied);
		return rows(packs, R.id.by_da_list_listview);
	}

	@Test
	public void packagesSortBySoonestEndAndLowestPrice() throws Exception {
		JSONArray batches = ((JSONObject) server.store.data("shops-catalogue.json")).getJSONArray("byBatches");
		// Adds a copy of batch 1 with id 106, save_money 500 and end 2027-01-31. The test expects
		// it to end sooner than the other two packages and to sit between them by price.
		batches.put(new JSONObject(batches.getJSONObject(1).toString()).put("id", 106).put("batch_name", "朗逸换季保养套餐").put("save_money", "500").put("end_datetime", "2027-01-31"));
		Activity packs = loaded(BaoyangDaListActivity.class, new Intent(app, BaoyangDaListActivity.class).putExtra("shopId", "1").putExtra("brandName", "朗逸")
				.putExtra("brandId", "601"), R.id.by_da_list_listview);
		String end = sorted(packs, 1);
		assertTrue(end, end.indexOf("朗逸换季保养套餐") < end.indexOf("朗逸小保养套餐") && end.indexOf("朗逸换季保养套餐") < end.indexOf("朗逸大保养套餐"));
		String price = sorted(packs, 3);
		assertTrue(price, price.indexOf("朗逸小保养套餐") < price.indexOf("朗逸换季保养套餐") && price.indexOf("朗逸换季保养套餐") < price.indexOf("朗逸大保养套餐"));
	}

	@Test
	public void alipayLeavesTheOrderUnpaid() throws Exception {
		logIn();
		Activity pay = start(new Intent(app, BaoyangAlipayActivity.class).putExtra("shop_name", "车之家汽车保养中心")
				.putExtra("batch_name", "朗逸大保养套餐").putExtra("save_money", "780").putExtra("batch_id", "101"));
		click(pay, "selectDate");
		// The date picker's answer is given directly, with result code 1 and a date extra.
		shadowOf(pay).receiveResult(waitForStarted(pay), 1, with("date", "2027-01-20"));
		click(pay, "buy");
		// Without Alipay installed the payment cannot finish. The order is stored unpaid, no card
		// is issued and no success screen opens.
		waitFor(() -> "未安装支付宝安全支付服务，支付未完成".equals(toast()));
		assertFalse(me().list("byOrders").get(0).optBoolean("paid"));
		assertTrue(me().list("byCards").isEmpty());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void diagnosisGivesResultAndAdviceAndRefusesWrongMileage() throws Exception {
		// The current mileage is 36000 and the last service was at 20000, so 16000 km have passed.
		// The result is expected to say the car needs service and to advise 大保养 for 朗逸.
		Intent i = new Intent(app, BaoyangZdResultActivity.class).putExtra("dq_licheng", "36000").putExtra("sc_bylicheng", "20000")
				.putExtra("gc_date", "2022-1-1").putExtra("sc_bydate", "2026-1-1").putExtra("pinpaiid", "6").putExtra("chexiid", "601")
				.putExtra("niankuanid", "").putExtra("niankuanname", "朗逸");
		final Activity result = start(i);
		waitFor(() -> text(result, R.id.baoyang_zd_result_tv_zdjg).contains("您的爱车需要保养"));
		assertTrue(rows(result, R.id.baoyang_zd_result_listview).contains("机油"));
		result.findViewById(R.id.baoyang_zd_result_tv_zdjy).performClick();
		Activity advice = next(result);
		assertEquals("推荐采用： 朗逸 大保养", text(advice, R.id.baoyang_adjy_tv_tjby));
		// The same intent is reused with a last-service mileage of 50000, above the current 36000,
		// and that input is refused with a toast.
		start(i.putExtra("sc_bylicheng", "50000"));
		waitFor(() -> "里程填写有误".equals(toast()));
	}
}
