/*
 * Walks the wash and product screens against the test server's store. Tests open a screen, follow
 * the intent it started to build the next one, and check list rows, texts and the store's orders,
 * purse and red-packet statuses. payScreen brings a logged-in user with a known pay password to
 * the pay screen of product 1001, priced at 25. Paying from the balance therefore lowers the 88.5
 * purse to 63.5, and a refund raises it to 113.5. next, orders, purse and dialogInput are helpers
 * shared by several tests.
 */
package com.aldevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.aldevex.activity.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Car wash and service products: categories, product lists and details, buying a wash voucher, my wash and product orders, the consumption menu. */
public class WashTest extends AppTest {
	/**
	 * Pops started intents until one targets c, dropping any earlier ones, and fails with c's name
	 * if none is left; later starts stay queued.
	 */
	static Intent next(Activity a, Class<?> c) {
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null && !i.getComponent().getClassName().equals(c.getName()));
		assertNotNull(c.getSimpleName(), i);
		return i;
	}

	/**
	 * This is the store's own list, so orders added here appear in the next reply, and status
	 * changes made by the server are visible on the objects held.
	 */
	List<JSONObject> orders() {
		return server.store.user("13800138000").list("washOrders");
	}

	double purse() {
		return server.store.user("13800138000").purse;
	}

	/**
	 * Types into the latest custom dialog and confirms it; this serves the pay password dialogs.
	 */
	void dialogInput(String pwd) {
		Dialog d = ShadowDialog.getLatestDialog();
		((android.widget.TextView) d.findViewById(R.id.custem_dialog_et_text)).setText(pwd);
		d.findViewById(R.id.custem_dialog_confirm).performClick();
	}

	/** The pay screen of a 5-seat wash, opened from its detail by the user logged in with pay password 666666. */
	WashcarPayActivity payScreen() throws Exception {
		// Set on the store before login, so the pay password check compares against 666666.
		server.store.user("13800138000").payPassword = "666666";
		logIn();
		WashcarProductDetailsActivity d = start(WashcarProductDetailsActivity.class, new Intent().putExtra("productId", "1001"));
		waitFor(() -> text(d, R.id.washcar_product_detail_tv_shop_name1).contains("5座普通洗车"));
		d.findViewById(R.id.washcar_product_detail_btn_ljqg).performClick();
		WashcarPayActivity p = start(WashcarPayActivity.class, forResult(d, WashcarPayActivity.class).intent);
		// A five-seat price showing 25.0 means the product has loaded.
		waitFor(() -> text(p, R.id.washcar_pay_five_no_price).contains("25.0"));
		return p;
	}

	@Test
	public void categoryToProductsSearchAndDetail() throws Exception {
		MainNewActivity home = start(MainNewActivity.class, null);
		click(home, "cxyhClick");
		WashMainActivity m = start(WashMainActivity.class, next(home, WashMainActivity.class));
		// The grid shows three categories; item 2 opens the product list.
		rows(m, R.id.washmain_gridview, 3, "打蜡镀晶");
		pick(m, R.id.washmain_gridview, 2);
		ProductListActivity l = start(ProductListActivity.class, next(m, ProductListActivity.class));
		rows(l, R.id.product_list_listview, 1, "全车打蜡");
		click(l, "sousuoClick");
		IntentForResult s = forResult(l, CarProductSousuoActivity.class);
		CarProductSousuoActivity k = start(CarProductSousuoActivity.class, s.intent);
		type(k, R.id.car_product_sousuo_et_gjz, "内饰");
		click(k, "defineClick");
		// The search result is handed back by hand, because Robolectric does not route results
		// between activities. The keyword matches no product, so the list is empty.
		shadowOf(l).receiveResult(s.intent, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
		rows(l, R.id.product_list_listview, 0, "");
		// A result with code 11 and a gjz extra filters the list back to the waxing product.
		shadowOf(l).receiveResult(s.intent, 11, new Intent().putExtra("gjz", "打蜡"));
		rows(l, R.id.product_list_listview, 1, "全车打蜡");
		pick(l, R.id.product_list_listview, 0);
		ProductDetailsActivity d = start(ProductDetailsActivity.class, forResult(l, ProductDetailsActivity.class).intent);
		waitFor(() -> "全车打蜡".equals(text(d, R.id.product_detail_tv_shop_name1)));
		assertTrue(text(d, R.id.product_detail_tv_fwms).contains("手工打蜡"));
	}

	@Test
	public void nearbyWashListFiltersBySeatsAndOpensDetail() throws Exception {
		MainNewActivity home = start(MainNewActivity.class, null);
		click(home, "tejiaxiche");
		WashCarListActivity w = start(WashCarListActivity.class, next(home, WashCarListActivity.class));
		rows(w, R.id.wash_car_list_listview, 3, "5座快洗");
		click(w, "sevenClick");
		// After sevenClick, only two seven-seat washes remain.
		String seven = rows(w, R.id.wash_car_list_listview, 2, "7座精致洗车");
		assertFalse(seven.contains("5座"));
		pick(w, R.id.wash_car_list_listview, 1);
		WashcarProductDetailsActivity d = start(WashcarProductDetailsActivity.class, forResult(w, WashcarProductDetailsActivity.class).intent);
		waitFor(() -> text(d, R.id.washcar_product_detail_tv_shop_name1).contains("7座精致洗车"));
		// The map button opens the web list.
		click(w, "mapClick");
		next(w, XicheListWebActivity.class);
	}

	String page(WebView wv) throws Exception {
		// Replaces the scheme and host of the last loaded URL with the server's base URL but keeps
		// the path, then fetches the page the WebView asked for over plain HTTP.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(wv).getLastLoadedUrl().replaceFirst("^[a-zA-Z]+://[^/]*", server.url())).openConnection();
		assertTrue(c.getContentType().startsWith("text/html"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void mapPageListsProductsByLinksThatOpenThem() throws Exception {
		XicheListWebActivity m = start(XicheListWebActivity.class, new Intent());
		WebView wv = m.findViewById(R.id.xiche_list_web_webview);
		waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		String five = page(wv);
		assertTrue(five.contains("api://wash/product/1001") && five.contains("api://wash/product/1005") && !five.contains("api://wash/product/1002"));
		click(m, "sevenClick");
		waitFor(() -> shadowOf(wv).getLastLoadedUrl().endsWith("/7"));
		String seven = page(wv);
		assertFalse(seven.contains("api://wash/product/1001"));
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, seven.replaceFirst("(?s).*?href=\"(api://wash/product/\\d+)\".*", "$1"));
		WashcarProductDetailsActivity d = start(WashcarProductDetailsActivity.class, next(m, WashcarProductDetailsActivity.class));
		waitFor(() -> text(d, R.id.washcar_product_detail_tv_shop_name1).contains("7座普通洗车"));
	}

	@Test
	public void buyWithBalanceShowsVoucherQrAndLowersBalance() throws Exception {
		WashcarPayActivity p = payScreen();
		click(p, "yuepay");
		dialogInput("666666");
		XiCheSuccessActivity s = start(XiCheSuccessActivity.class, forResult(p, XiCheSuccessActivity.class).intent);
		// The last order in the store is the new one, and its consume code must appear on the
		// success screen.
		JSONObject o = orders().get(orders().size() - 1);
		waitFor(() -> text(s, R.id.xiche_success_tv_bianhao).contains(o.getString("consumeCode")));
		assertNotNull(((ImageView) s.findViewById(R.id.xiche_success_img_ewm)).getDrawable());
		// The order ends in status 2, and the purse drops from 88.5 by 25 to 63.5.
		assertEquals(2, o.getInt("status"));
		assertEquals(63.5, purse(), 0.001);
	}

	@Test
	public void payRefusesEmptyAndWrongPasswordAndShortBalance() throws Exception {
		WashcarPayActivity p = payScreen();
		click(p, "yuepay");
		// An empty password is refused on the device, so the toast is there at once; the wrong
		// password needs the server's reply.
		dialogInput("");
		assertEquals("请输入支付密码！", toast());
		dialogInput("111111");
		waitFor(() -> "支付密码错误".equals(toast()));
		// With the purse cut to 10, below the price of 25, the payment is refused.
		server.store.user("13800138000").purse = 10;
		click(p, "yuepay");
		dialogInput("666666");
		waitFor(() -> "余额不足，请先充值".equals(toast()));
		// All three refusals leave a single order and the purse at 10.
		assertEquals(1, orders().size());
		assertEquals(10, purse(), 0.001);
	}

	@Test
	public void redPacketPaysTheWashAndIsUsedUp() throws Exception {
		WashcarPayActivity p = payScreen();
		click(p, "selectHongbao");
		IntentForResult f = forResult(p, SelectHongbaoActivity.class);
		SelectHongbaoActivity s = start(SelectHongbaoActivity.class, f.intent);
		rows(s, R.id.select_hongbao_listview, 2, "新用户洗车红包");
		pick(s, R.id.select_hongbao_listview, 1);
		// Delivering the chosen packet back to the pay screen leads to the pay password dialog
		// confirmed next.
		shadowOf(p).receiveResult(f.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		dialogInput("666666");
		XiCheSuccessActivity ok = start(XiCheSuccessActivity.class, forResult(p, XiCheSuccessActivity.class).intent);
		JSONObject o = orders().get(orders().size() - 1);
		waitFor(() -> text(ok, R.id.xiche_success_tv_bianhao).contains(o.getString("consumeCode")));
		// The packet pays for the wash: its STATUS becomes 1, and the purse stays at 88.5.
		assertEquals(1, server.store.user("13800138000").list("reds").get(0).getInt("STATUS"));
		assertEquals(88.5, purse(), 0.001);
	}

	@Test
	public void unionPayLeavesOrderUnpaidThenPaidFromMyWashOrders() throws Exception {
		WashcarPayActivity p = payScreen();
		click(p, "yinlianpay");
		// Confirming the UnionPay choice creates the order but ends at the install prompt, so the
		// order stays at status 1 with the purse untouched.
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		JSONObject o = orders().get(orders().size() - 1);
		assertEquals(1, o.getInt("status"));
		assertEquals(88.5, purse(), 0.001);
		// Paying later from the unpaid tab moves the same order object to status 2 and takes 25
		// from the purse.
		MyXicheListNewActivity l = loaded(MyXicheListNewActivity.class, null, R.id.my_xiche_list_listview);
		click(l, "daifukuan");
		rows(l, R.id.my_xiche_list_listview, 1, "5座普通洗车");
		pick(l, R.id.my_xiche_list_listview, 0);
		MyxichePayActivity m = start(MyxichePayActivity.class, forResult(l, MyxichePayActivity.class).intent);
		click(m, "yuepay");
		dialogInput("666666");
		waitFor(() -> "支付成功".equals(toast()));
		assertEquals(101, shadowOf(m).getResultCode());
		assertEquals(2, o.getInt("status"));
		assertEquals(63.5, purse(), 0.001);
	}

	@Test
	public void myWashOrdersTabsDetailAndRefund() throws Exception {
		logIn();
		// Adds an unconsumed order with a known consume code straight into the store, so the list
		// and the detail have a fixed item.
		orders().add(new JSONObject("{orderId:60001,id:'60001',orderno:'XC60001',status:2,statusNote:'未消费',name:'测试精洗',shopName:'蓝天洗车行',"
				+ "totalAmount:'25.00',purseAmount:'25.00',payAmount:'0.00',redAmount:'0.00',consumeCode:'8000123456',qrCode:'xc8000123456',createTime:'2026-12-18 10:00:00',commentId:0}"));
		MyqianbaoActivity w = start(MyqianbaoActivity.class, null);
		click(w, "xicheClick");
		MyXicheListNewActivity l = loaded(MyXicheListNewActivity.class, next(w, MyXicheListNewActivity.class), R.id.my_xiche_list_listview);
		rows(l, R.id.my_xiche_list_listview, 1, "测试精洗");
		click(l, "yixiaofei");
		rows(l, R.id.my_xiche_list_listview, 1, "5座普通洗车");
		click(l, "weixiaofei");
		rows(l, R.id.my_xiche_list_listview, 1, "测试精洗");
		pick(l, R.id.my_xiche_list_listview, 0);
		MyXiCheDetailsActivity d = start(MyXiCheDetailsActivity.class, forResult(l, MyXiCheDetailsActivity.class).intent);
		waitFor(() -> "8000123456".equals(text(d, R.id.myxiche_details_tv_bianhao)));
		assertNotNull(((ImageView) d.findViewById(R.id.myxiche_details_img_ewm)).getDrawable());
		click(d, "btnClick");
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_cancel).performClick();
		waitFor(d::isFinishing);
		assertEquals(100, shadowOf(d).getResultCode());
		// After the dialog's cancel button the order has status 5, and 88.5 + 25 = 113.5 is back
		// in the purse.
		assertEquals(5, orders().get(0).getInt("status"));
		assertEquals(113.5, purse(), 0.001);
	}

	@Test
	public void myProductOrdersAndDetail() throws Exception {
		logIn();
		MyqianbaoActivity w = start(MyqianbaoActivity.class, null);
		click(w, "mryhqClick");
		MyProductListActivity l = start(MyProductListActivity.class, next(w, MyProductListActivity.class));
		rows(l, R.id.my_product_list_listview, 1, "内饰深度清洁");
		pick(l, R.id.my_product_list_listview, 0);
		MyProductDetailsActivity d = start(MyProductDetailsActivity.class, forResult(l, MyProductDetailsActivity.class).intent);
		// The consume code of the first settle order must show in the detail.
		JSONObject o = server.store.user("13800138000").list("settleOrders").get(0);
		waitFor(() -> o.getString("consumeCode").equals(text(d, R.id.myproduct_details_tv_bianhao)));
		assertNotNull(((ImageView) d.findViewById(R.id.myproduct_details_img_ewm)).getDrawable());
		assertEquals("退单", text(d, R.id.myproduct_detail_btn));
	}

	@Test
	public void oldVoucherListShowsUnusedWashVoucherQr() throws Exception {
		logIn();
		// Adds a status-2 wash order for product 1001 so the old voucher list has one entry.
		orders().add(new JSONObject("{orderId:60002,id:'60002',orderno:'XC60002',productId:'1001',status:2,name:'5座普通洗车',shopName:'蓝天洗车行',totalAmount:'25.00',"
				+ "description:'5座轿车5座普通洗车',consumeCode:'8000654321',createTime:'2026-12-18 10:00:00'}"));
		XiaofeiglGbActivity x = start(XiaofeiglGbActivity.class, null);
		click(x, "xicheGL");
		MyXicheListGbActivity l = loaded(MyXicheListGbActivity.class, next(x, MyXicheListGbActivity.class), R.id.my_xiche_list_listview);
		rows(l, R.id.my_xiche_list_listview, 1, "蓝天洗车");
		pick(l, R.id.my_xiche_list_listview, 0);
		CouponsSucceActivity c = start(CouponsSucceActivity.class, next(l, CouponsSucceActivity.class));
		waitFor(() -> "8000654321".equals(text(c, R.id.coupon_success_tv_bianhao)));
		assertNotNull(((ImageView) c.findViewById(R.id.coupon_success_img_ewm)).getDrawable());
		assertEquals("有效期：2026.12.18-2027.03.18", text(c, R.id.coupous_success_yxq));
	}

	@Test
	public void consumptionMenuOpensWashList() throws Exception {
		logIn();
		XiaofeiglGbActivity x = start(XiaofeiglGbActivity.class, null);
		click(x, "xicheGL");
		MyXicheListGbActivity l = loaded(MyXicheListGbActivity.class, next(x, MyXicheListGbActivity.class), R.id.my_xiche_list_listview);
		// The consumed tab lists one row from this shop.
		click(l, "yixiaofei");
		rows(l, R.id.my_xiche_list_listview, 1, "蓝天洗车");
	}
}
