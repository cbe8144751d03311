/*
 * Exercises the wallet screens against the test server's store. Each test logs a user in, builds
 * one screen, clicks its handlers by name and checks both the texts shown and what the store now
 * holds: the user's purse, vip level, orders and red-packet statuses. A screen opened from another
 * is built from the intent the opener started, taken from its shadow. Online payments are checked
 * to leave their orders unpaid and the purse unchanged.
 */
package com.aldevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevex.activity.*;
import com.aldevex.bean.Hongbao;
import com.aldevex.utils.CansTantString;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

/** Wallet: the wallet tab, recharge by card and online, VIP, card activation, red packets. */
public class WalletTest extends AppTest {

	/**
	 * Waits instead of asserting at once, because the toast only comes after the server's reply.
	 */
	void toastIs(final String s) throws Exception {
		waitFor(() -> s.equals(toast()));
	}

	/**
	 * Searches all texts in the latest dialog's view tree, so dialogs built from a custom layout
	 * match too.
	 */
	void dialogShows(final String s) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(s));
	}

	User user(String phone) {
		return server.store.user(phone);
	}

	/**
	 * The login reply the app saved in the "login" preferences; tests look in it for the viplevel
	 * the app stored.
	 */
	String loginInfo() {
		return app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("loginsuccessinfo", "");
	}

	@Test
	public void walletTabShowsFiguresAndRechargeHistory() throws Exception {
		logIn("13800138000");
		final MyqianbaoActivity w = start(MyqianbaoActivity.class, new Intent(app, MyqianbaoActivity.class));
		waitFor(() -> rows(w, R.id.my_qianbao_zjxf_listview).contains("精致洗车"));
		// The balance is shown with two decimals and the red-packet count as plain text.
		assertEquals("88.50", ((TextView) w.findViewById(R.id.my_qianbao_tv_ye)).getText().toString());
		assertEquals("2", ((TextView) w.findViewById(R.id.my_qianbao_tv_hb)).getText().toString());
		click(w, "chongzhiClick");
		final YuePrepaidActivity y = start(YuePrepaidActivity.class, shadowOf(w).getNextStartedActivity());
		waitFor(() -> rows(y, R.id.yue_prepaid_listview).contains("充值卡充值"));
	}

	@Test
	public void walletTabWithLostSessionOpensOneLogin() throws Exception {
		logIn("13800138000");
		// With the sessions cleared, the wallet's requests come back as not logged in.
		server.store.sessions.clear();
		MyqianbaoActivity w = start(MyqianbaoActivity.class, new Intent(app, MyqianbaoActivity.class));
		forResult(w, LoginActivity.class);
		// All replies must be in before checking that no second LoginActivity was started, so the
		// failing requests open one login between them.
		waitFor(AppTest::allReplied);
		assertNull(shadowOf(w).getNextStartedActivityForResult());
	}

	@Test
	public void oldBalanceScreenShowsBalanceAndRecords() throws Exception {
		logIn("13800138000");
		// Starting with yue "0" means the later 88.50 can only come from the refresh behind the
		// top-right button.
		final PersonYueActivity p = start(PersonYueActivity.class, new Intent(app, PersonYueActivity.class).putExtra("yue", "0"));
		waitFor(() -> rows(p, R.id.person_yue_list).contains("蓝天洗车行"));
		p.findViewById(R.id.btn_top_right).performClick();
		waitFor(() -> ((TextView) p.findViewById(R.id.person_yue_yue)).getText().toString().equals("88.50"));
		click(p, "chongzhimx");
		waitFor(() -> rows(p, R.id.person_yue_list).contains("支付宝充值"));
	}

	@Test
	public void fuelSubsidyWalletShowsBalanceAndRows() throws Exception {
		logIn("13800138000");
		JiayouFXmainActivity w = start(JiayouFXmainActivity.class, new Intent(app, JiayouFXmainActivity.class).putExtra("jp_ye", "0.00"));
		waitFor(() -> "56.00".equals(text(w, R.id.jiayou_fx_main_tv_fx_price)));
		// Expects three rows, one of them the transfer into the wash balance.
		rows(w, R.id.jiayou_fx_main_panel_listview, 3, "转入洗车余额");
	}

	@Test
	public void rechargeCardCreditsOnceThenRefused() throws Exception {
		logIn("13800138000");
		YuePrepaidActivity y = start(YuePrepaidActivity.class, new Intent(app, YuePrepaidActivity.class));
		click(y, "cardpay");
		Intent card = shadowOf(y).getNextStartedActivity();
		ChongzhiCardActivity c = start(ChongzhiCardActivity.class, card);
		// An empty card number is refused on the device with a toast, so no wait is needed.
		click(c, "cardPay");
		assertEquals("请输入卡号", toast());
		type(c, R.id.chongzhi_card_cardnum, "CZ10001");
		type(c, R.id.chongzhi_card_cardpwd, "000000");
		click(c, "cardPay");
		toastIs("卡号或密码错误");
		type(c, R.id.chongzhi_card_cardpwd, "888888");
		click(c, "cardPay");
		waitFor(c::isFinishing);
		assertEquals(1, shadowOf(c).getResultCode());
		// The card credits 50: the purse goes from 88.5 to 138.5.
		assertEquals(138.5, user("13800138000").purse, 0.001);

		// Reusing the same card is refused by the server, and the purse stays at 138.5.
		ChongzhiCardActivity again = start(ChongzhiCardActivity.class, card);
		type(again, R.id.chongzhi_card_cardnum, "CZ10001");
		type(again, R.id.chongzhi_card_cardpwd, "888888");
		click(again, "cardPay");
		toastIs("该卡已被使用");
		assertEquals(138.5, user("13800138000").purse, 0.001);
	}

	@Test
	public void onlineRechargesStayUnpaid() throws Exception {
		logIn("13800138000");
		YuePrepaidActivity y = start(YuePrepaidActivity.class, new Intent(app, YuePrepaidActivity.class));
		String[] ways = { "alipay", "yinlianPay", "weixinPay" };
		for (int k = 0; k < 3; k++) {
			click(y, ways[k]);
			ChongzhiAlipayActivity a = start(ChongzhiAlipayActivity.class, shadowOf(y).getNextStartedActivity());
			Spinner s = (Spinner) a.findViewById(R.id.chongzhi_alipay_spinner_jine);
			// Only for the first way: spinner item 4 gives no amount, so the app refuses it with a
			// toast.
			if (k == 0) {
				pick(s, 4);
				click(a, "pay");
				assertEquals("请输入支付金额！", toast());
			}
			pick(s, 1);
			click(a, "pay");
			final int n = k + 1;
			// Each way adds one wallet order, so after way k the store holds k + 1 orders.
			waitFor(() -> server.store.list("walletOrders").size() == n);
			if (k == 0) toastIs("未安装支付宝安全支付服务，支付未完成");
			if (k == 1) dialogShows("完成购买需要安装银联支付控件");
		}
		// Spinner item 1 gives 100 for every order, while the purse stays at 88.5 because none of
		// them is paid.
		for (JSONObject o : server.store.list("walletOrders"))
			assertEquals(100.0, o.getDouble("money"), 0.001);
		assertEquals(88.5, user("13800138000").purse, 0.001);
	}

	/**
	 * The Spinner posts its selection callback, so the main looper is idled 100 ms to let it run
	 * before the next click.
	 */
	static void pick(Spinner s, int i) {
		s.setSelection(i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	PayUpVipActivity payUpVip() throws Exception {
		final PayUpVipActivity p = start(PayUpVipActivity.class, new Intent(app, PayUpVipActivity.class));
		// Two entries in the type spinner show that the VIP types have loaded from the server.
		waitFor(() -> ((Spinner) p.findViewById(R.id.pay_vip_sp_leixing)).getCount() == 2);
		return p;
	}

	@Test
	public void vipByCardAndBySmsTrial() throws Exception {
		logIn("13800138000");
		PayUpVipActivity p = payUpVip();
		type(p, R.id.pay_upvip_cardnum, "VIP20003");
		type(p, R.id.pay_upvip_cardpwd, "654321");
		click(p, "cardPay");
		waitFor(p::isFinishing);
		assertEquals(10, shadowOf(p).getResultCode());
		// Card VIP20003 raises this user to viplevel 2, as the saved login reply then shows.
		waitFor(() -> loginInfo().contains("\"viplevel\":2"));
		click(payUpVip(), "msgPay");
		// SMS ordering is refused for the 138 number with a toast; the 130 user below gets it.
		assertEquals("您是移动用户，不支持短信定制。", toast());

		server.store.addUser("13000130000", "123456");
		// Reset so the next logIn starts from logged out rather than keeping the first user.
		CansTantString.LOGINFLAG = false;
		logIn("13000130000");
		PayUpVipActivity t = payUpVip();
		click(t, "msgPay");
		// The SMS path hands off a SENDTO intent, and the store then gives this user viplevel 1.
		assertEquals(Intent.ACTION_SENDTO, shadowOf(t).getNextStartedActivity().getAction());
		waitFor(() -> loginInfo().contains("\"viplevel\":1"));
		assertEquals(1, user("13000130000").viplevel);
	}

	@Test
	public void registerThenActivateVipCard() throws Exception {
		CardActivationNoLoginActivity r = start(CardActivationNoLoginActivity.class, new Intent(app, CardActivationNoLoginActivity.class));
		type(r, R.id.canl_et_phone, "13900139000");
		click(r, "getYZM");
		// The store records every code it sends; the test types the code it recorded.
		waitFor(() -> server.store.list("sms").size() == 1);
		type(r, R.id.canl_et_yanzhengma, server.store.list("sms").get(0).getString("code"));
		type(r, R.id.canl_et_pwd, "abc123");
		type(r, R.id.canl_et_pwd2, "abc123");
		click(r, "reg");
		// Registration logs the new user in and starts the activation screen.
		CardActivationLoginActivity c = start(CardActivationLoginActivity.class, waitForStarted(r));
		assertTrue(CansTantString.LOGINFLAG);
		type(c, R.id.card_num, "VIP20001");
		type(c, R.id.card_pwd, "123456");
		click(c, "define");
		waitFor(c::isFinishing);
		waitFor(() -> loginInfo().contains("\"viplevel\":1"));
		// Card VIP20001 gives the newly registered number level 1.
		assertEquals(1, user("13900139000").viplevel);
	}

	MyHongbaoListActivity hongbaoList() throws Exception {
		logIn("13800138000");
		MyqianbaoActivity w = start(MyqianbaoActivity.class, new Intent(app, MyqianbaoActivity.class));
		click(w, "hongbaoClick");
		final MyHongbaoListActivity h = start(MyHongbaoListActivity.class, shadowOf(w).getNextStartedActivity());
		// The list counts as loaded once a packet from the default tab shows.
		waitFor(() -> rows(h, R.id.my_hongbao_list_listview).contains("5元洗车红包"));
		return h;
	}

	@Test
	public void redPacketsInThreeTabs() throws Exception {
		final MyHongbaoListActivity h = hongbaoList();
		assertFalse(rows(h, R.id.my_hongbao_list_listview).contains("10元保养红包"));
		// Each tab reloads the list, and a name found only in that tab proves the switch happened.
		click(h, "yishiyong");
		waitFor(() -> rows(h, R.id.my_hongbao_list_listview).contains("3元洗车红包"));
		click(h, "daifukuan");
		waitFor(() -> rows(h, R.id.my_hongbao_list_listview).contains("20元保养红包"));
	}

	@Test
	public void payRedPacketOrderStaysUnpaid() throws Exception {
		final MyHongbaoListActivity h = hongbaoList();
		click(h, "daifukuan");
		waitFor(() -> rows(h, R.id.my_hongbao_list_listview).contains("1元洗车红包"));
		ListView l = (ListView) h.findViewById(R.id.my_hongbao_list_listview);
		// Row 0 starts the pay screen for result, and its intent is used to build that screen.
		l.performItemClick(null, 0, 0);
		HongbaoPayActivity p = start(HongbaoPayActivity.class, shadowOf(h).getNextStartedActivityForResult().intent);
		click(p, "payClick");
		dialogShows("完成购买需要安装银联支付控件");
		// The first red order keeps status 0 and the pay screen stays open, because the payment
		// did not complete.
		assertEquals(0, user("13800138000").list("redOrders").get(0).getInt("status"));
		assertFalse(p.isFinishing());
	}

	@Test
	public void handedInRedPacketIsReturned() throws Exception {
		// One packet is passed as JSON in the "reds" extra; choosing it returns a Hongbao whose id
		// is taken from redId 7.
		String reds = "[{\"redId\":7,\"type\":1,\"typeNote\":\"3元洗车红包\",\"name\":\"周末洗车红包\",\"money\":3}]";
		SelectHongbaoNewActivity n = start(SelectHongbaoNewActivity.class, new Intent(app, SelectHongbaoNewActivity.class).putExtra("reds", reds));
		((ListView) n.findViewById(R.id.select_hongbao_new_listview)).performItemClick(null, 0, 0);
		assertEquals(20, shadowOf(n).getResultCode());
		assertEquals(7, ((Hongbao) shadowOf(n).getResultIntent().getSerializableExtra("hongbao")).getId());
	}
}
