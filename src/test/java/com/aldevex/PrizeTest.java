/*
 * Exercises the lottery flow: the home tile opens the wheel, and a spin shows a dialog. In the
 * my-prizes list a prize can be claimed, activated, taken as a red packet or given to a friend.
 * Dialogs are found through ShadowDialog.getLatestDialog, so confirm resets that record after each
 * click, and dialogShows waits until the newest dialog shows the text. Outcomes are checked in the
 * store's luckyPrizes and user records, found by the prize id that claim returns.
 */
package com.aldevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevex.activity.*;
import com.aldevex.bean.PrizeInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Lottery: the wheel, its rules, winners, my prizes and claiming or giving them. */
public class PrizeTest extends AppTest {

	/** The lottery screen as the home tile opens it, its rules loaded. */
	LotteryActivity lottery() throws Exception {
		MainNewActivity home = start(MainNewActivity.class, new Intent(app, MainNewActivity.class));
		click(home, "jiudian");
		Intent i;
		while (!(i = waitForStarted(home)).getComponent().getClassName().equals(LotteryActivity.class.getName()));
		final LotteryActivity l = start(LotteryActivity.class, i);
		// Waits for the rules field to be set, so the screen's load has finished before any click.
		waitFor(() -> l.rules != null);
		return l;
	}

	void dialogShows(final String text) throws Exception {
		// Matches any text inside the dialog's decor view, so part of a message is enough.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
	}

	void confirm(boolean ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(ok ? R.id.custem_dialog_confirm : R.id.custem_dialog_cancel).performClick();
		// Resetting clears the latest dialog, so the next dialogShows cannot match this dialog
		// again.
		ShadowDialog.reset();
	}

	MyPrizeListActivity myPrizes() throws Exception {
		final MyPrizeListActivity m = start(MyPrizeListActivity.class, new Intent(app, MyPrizeListActivity.class));
		// A non-null adapter is taken as the sign that the list has loaded.
		waitFor(() -> ((ListView) m.findViewById(R.id.show_Prize_List)).getAdapter() != null);
		return m;
	}

	/** Taps the claim button of my unclaimed prize of that name. */
	String claim(MyPrizeListActivity m, String name) throws Exception {
		ListView l = (ListView) m.findViewById(R.id.show_Prize_List);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			PrizeInfo p = (PrizeInfo) l.getAdapter().getItem(i);
			if (p.getPrizeName().equals(name)) {
				// Clicks the first matching row's own getPrize button through a row built by
				// getView. If no name matches, the test fails with that name as the message.
				l.getAdapter().getView(i, null, l).findViewById(R.id.getPrize).performClick();
				return p.getId();
			}
		}
		throw new AssertionError(name);
	}

	/** Prize names (and phones) of the rows a list holds. */
	static String rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.show_Prize_List);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			sb.append(((PrizeInfo) l.getAdapter().getItem(i)).getPrizeName()).append(((PrizeInfo) l.getAdapter().getItem(i)).getPhone()).append("\n");
		return sb.toString();
	}

	JSONObject prize(String id) {
		// Looks up the store's luckyPrizes by id string and returns null when none matches.
		for (JSONObject o : server.store.list("luckyPrizes"))
			if (o.optString("id").equals(id)) return o;
		return null;
	}

	@Test
	public void spinWinsPrizeShownInMyUnclaimedPrizes() throws Exception {
		logIn();
		LotteryActivity l = lottery();
		// Tapping the backGround view starts a draw.
		l.findViewById(R.id.backGround).performClick();
		dialogShows("恭喜您抽中10元洗车红包");
		confirm(true);
		assertEquals(MyPrizeListActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		MyPrizeListActivity m = myPrizes();
		assertTrue(rows(m).contains("10元洗车红包"));
		// Switches the list to claimed prizes, where the red packet just won must not appear.
		m.findViewById(R.id.show_prize_getdone).performClick();
		assertTrue(rows(m).contains("金蛋商家奖品") && !rows(m).contains("10元洗车红包"));
	}

	@Test
	public void drawPastLimitAnswered470AndScreenCloses() throws Exception {
		logIn();
		// Three draws use up the three chances the rules text states, so this draw is refused and
		// confirming closes the screen.
		server.store.user("13800138000").x.put("draws", 3);
		LotteryActivity l = lottery();
		l.findViewById(R.id.backGround).performClick();
		dialogShows("您的抽奖次数已用完");
		confirm(true);
		assertTrue(l.isFinishing());
	}

	@Test
	public void rulesAndWinnersWithMaskedPhones() throws Exception {
		LotteryActivity l = lottery();
		l.findViewById(R.id.prize_intro).performClick();
		ActivityRules r = start(ActivityRules.class, shadowOf(l).getNextStartedActivity());
		assertTrue(((TextView) r.findViewById(R.id.activity_rules)).getText().toString().contains("每位用户共有3次抽奖机会"));
		click(l, "show_Prize");
		final PrizeListActivity p = start(PrizeListActivity.class, shadowOf(l).getNextStartedActivity());
		waitFor(() -> ((ListView) p.findViewById(R.id.show_Prize_List)).getAdapter() != null);
		// The winners list must show the masked phone and never the full number.
		assertTrue(rows(p).contains("行车记录仪139****5678"));
		assertFalse(rows(p).contains("13912345678"));
	}

	@Test
	public void myPrizesAskForLoginWhenLoggedOut() throws Exception {
		LotteryActivity l = lottery();
		// While logged out, the top-right button leads to LoginActivity.
		l.findViewById(R.id.btn_top_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void claimPhysicalPrizeWithAddress() throws Exception {
		logIn();
		MyPrizeListActivity m = myPrizes();
		String id = claim(m, "行车记录仪");
		final GetEntitiesPrize g = start(GetEntitiesPrize.class, shadowOf(m).getNextStartedActivity());
		type(g, R.id.get_Prize_Phone, "13800138000");
		// With only the phone filled in, submitting is refused until a consignee name is typed.
		g.findViewById(R.id.get_Prize_Submit).performClick();
		assertEquals("请输入收货人姓名", toast());
		type(g, R.id.get_Prize_Consignee, "王先生");
		type(g, R.id.get_Prize_Address, "北京市朝阳区建国路1号");
		g.findViewById(R.id.get_Prize_Submit).performClick();
		dialogShows("我们将尽快为您发货");
		confirm(true);
		assertTrue(g.isFinishing());
		// A claimed prize is marked with getTheStatus in the store.
		assertTrue(prize(id).optBoolean("getTheStatus"));
	}

	@Test
	public void activateVipPrize() throws Exception {
		logIn();
		MyPrizeListActivity m = myPrizes();
		claim(m, "VIP会员一年");
		// Claiming a VIP prize first asks what to do. Confirm activates it, and cancel leads to
		// giving it away, as giveVipPrizeToFriend shows.
		confirm(true);
		dialogShows("激活成功");
		// Activation sets the user's viplevel in the store to 1.
		assertEquals(1, server.store.user("13800138000").viplevel);
	}

	@Test
	public void takeVirtualRedPacketPrize() throws Exception {
		logIn();
		MyPrizeListActivity m = myPrizes();
		String id = claim(m, "5元洗车红包");
		confirm(true);
		dialogShows("红包已放入我的红包");
		assertTrue(prize(id).optBoolean("getTheStatus"));
	}

	@Test
	public void giveVipPrizeToFriend() throws Exception {
		logIn();
		MyPrizeListActivity m = myPrizes();
		String id = claim(m, "VIP会员一年");
		confirm(false);
		PayHaoyouActivity h = start(PayHaoyouActivity.class, shadowOf(m).getNextStartedActivity());
		type(h, R.id.pay_haoyou_phone, "13900139000");
		// Different numbers in the two boxes are refused before anything is sent.
		type(h, R.id.pay_haoyou_phone_two, "13900139001");
		click(h, "define");
		assertEquals("两次输入的手机号不一致", toast());
		type(h, R.id.pay_haoyou_phone_two, "13900139000");
		click(h, "define");
		dialogShows("赠送成功");
		// Giving the prize records the friend's phone on the prize in the store.
		assertEquals("13900139000", prize(id).optString("phone"));
	}
}
