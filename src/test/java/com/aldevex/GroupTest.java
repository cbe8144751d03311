/*
 * Tests the group-buying screens under Robolectric: mall tabs, the full list with search and
 * pickers, a detail page with sign-up, favourites and votes, publishing a group buy, and
 * phone-plan orders. Its next() and back() helpers work as in CarTest. Launches are drained from
 * the started queue, and results are handed to parents by hand with the recorded request intent.
 * group() and server.store expose the server's records, so each action can be checked there as
 * well as on screen.
 */
package com.aldevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.aldevex.activity.*;
import com.aldevex.utils.CansTantString;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Group buying: the mall's tabs, the list with its pickers, a detail with sign-up, favourite and votes, publishing, my lists, phone-plan orders. */
public class GroupTest extends AppTest {
	/**
	 * Skips earlier launches until one targets c, and fails with the class name if there is none.
	 */
	static Intent next(Activity a, Class<?> c) {
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null && !i.getComponent().getClassName().equals(c.getName()));
		assertNotNull(c.getSimpleName(), i);
		return i;
	}

	/**
	 * Uses the request intent from forResult so the parent receives its own request code.
	 */
	static void back(Activity from, Activity to, IntentForResult asked) {
		shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	JSONObject group(int id) {
		// Group ids start at 1 and index the server list from 0, so group(1) is element 0.
		return server.store.list("groups").get(id - 1);
	}

	QungouDetailsActivity detail(String id, String title) throws Exception {
		// The detail loads asynchronously. Waiting for the product title makes sure later buttons
		// reflect the loaded group.
		QungouDetailsActivity d = start(QungouDetailsActivity.class, new Intent().putExtra("id", id));
		waitFor(() -> title.equals(text(d, R.id.qungou_detail_tv_cpmc)));
		return d;
	}

	@Test
	public void mallTabsShowHotGroupBuysAndBargains() throws Exception {
		QgscMainTabActivity tab = start(QgscMainTabActivity.class, null);
		assertEquals("群购商城", text(tab, R.id.tv_top_center));
		QungouZhuanquMainActivity hot = start(QungouZhuanquMainActivity.class, null);
		// The hot list holds the one group buy that does not mention 机油. Row 0 opens detail id
		// "1", and the bargain tab opens its first item as a web page.
		assertFalse(rows(hot, R.id.qungou_zhuanqu_main_listview, 1, "高清行车记录仪群购").contains("机油"));
		pick(hot, R.id.qungou_zhuanqu_main_listview, 0);
		assertEquals("1", next(hot, QungouDetailsActivity.class).getStringExtra("id"));
		TehuiZhuanquMainActivity th = start(TehuiZhuanquMainActivity.class, null);
		rows(th, R.id.tehui_zhuanqu_main_listview, 3, "车载手机支架");
		pick(th, R.id.tehui_zhuanqu_main_listview, 0);
		assertTrue(next(th, PublicNotitleWebActivity.class).getStringExtra("url").endsWith("/p/d/9001"));
	}

	@Test
	public void fullListByCategoryAndSearch() throws Exception {
		QungouZhuanquMainActivity hot = start(QungouZhuanquMainActivity.class, null);
		click(hot, "selectMoreClick");
		QungouZhuanquListActivity l = start(QungouZhuanquListActivity.class, next(hot, QungouZhuanquListActivity.class));
		rows(l, R.id.qungou_zhuanqu_list_listview, 3, "全合成机油团购");
		type(l, R.id.qungou_zhuanqu_list_et_sousuo, "机油");
		click(l, "sousuoClick");
		rows(l, R.id.qungou_zhuanqu_list_listview, 1, "全合成机油团购");
		// An empty search term restores all three rows.
		type(l, R.id.qungou_zhuanqu_list_et_sousuo, "");
		click(l, "sousuoClick");
		rows(l, R.id.qungou_zhuanqu_list_listview, 3, "");
		click(l, "selctFenleiClick");
		IntentForResult a1 = forResult(l, QungouSelectProductActivity.class);
		QungouSelectProductActivity one = start(QungouSelectProductActivity.class, a1.intent);
		rows(one, R.id.qungou_select_product_listview, 3, "汽车用品");
		pick(one, R.id.qungou_select_product_listview, 1);
		IntentForResult a2 = forResult(one, QungouSelectProductTwoActivity.class);
		QungouSelectProductTwoActivity two = start(QungouSelectProductTwoActivity.class, a2.intent);
		rows(two, R.id.qungou_select_product_listview, 2, "脚垫");
		pick(two, R.id.qungou_select_product_listview, 0);
		// Results go back innermost first, so the first-level picker already holds the second
		// level's choice when it answers the list.
		back(two, one, a2);
		back(one, l, a1);
		assertEquals("座垫", text(l, R.id.qungou_zhuanqu_btn_product));
		rows(l, R.id.qungou_zhuanqu_list_listview, 1, "朗逸冬季座垫群购");
	}

	@Test
	public void myCarWithoutACarAsksForOneThenListsForIt() throws Exception {
		logIn();
		QungouZhuanquListActivity l = start(QungouZhuanquListActivity.class, null);
		rows(l, R.id.qungou_zhuanqu_list_listview, 3, "朗逸冬季座垫群购");
		click(l, "SelectChexingClick");
		((ListView) field(l, null, "popSelectList")).performItemClick(null, 1, 0);
		assertEquals("请添加你的座驾！", toast());
		// Result code 22 with brand and series extras stands for a car picked in
		// BrandPinpaiTwoActivity. Saving it shows 设置成功, and the same filter then lists 2 rows.
		shadowOf(l).receiveResult(forResult(l, BrandPinpaiTwoActivity.class).intent, 22,
				new Intent().putExtra("pinpaiid", "6").putExtra("pinpainame", "大众").putExtra("chexingid", "602").putExtra("chexingname", "帕萨特"));
		waitFor(() -> "设置成功".equals(toast()));
		click(l, "SelectChexingClick");
		((ListView) field(l, null, "popSelectList")).performItemClick(null, 1, 0);
		assertFalse(rows(l, R.id.qungou_zhuanqu_list_listview, 2, "高清行车记录仪群购").contains("朗逸"));
	}

	@Test
	public void signUpWithQuantityShareAndSeeItInMyJoinedList() throws Exception {
		logIn();
		QungouDetailsActivity d = detail("1", "高清行车记录仪群购");
		assertEquals("我要报名", text(d, R.id.qungou_detail_btn_baoming));
		click(d, "baomingClick");
		Dialog b = ShadowDialog.getLatestDialog();
		// The quantity starts at 1, so decreasing is refused. One increase makes it 2, and the
		// server records 2 under the user's phone number.
		b.findViewById(R.id.qungou_baoming_dialog_btn_jianshao).performClick();
		assertEquals("数量不能为0", toast());
		b.findViewById(R.id.qungou_baoming_dialog_btn_zengjia).performClick();
		b.findViewById(R.id.qungou_baoming_dialog_btn_queding).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != b && ShadowDialog.getLatestDialog().findViewById(R.id.qungou_baoming_chenggong_btn_fenxiang) != null);
		assertEquals(2, group(1).getJSONObject("joins").getInt("13800138000"));
		ShadowDialog.getLatestDialog().findViewById(R.id.qungou_baoming_chenggong_btn_fenxiang).performClick();
		Intent share = shadowOf(d).getNextStartedActivity();
		// Sharing launches a chooser whose wrapped intent carries the product text.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("1080P行车记录仪"));
		QungouMyListActivity my = loaded(QungouMyListActivity.class, null, R.id.my_qungou_list_listview);
		click(my, "ybmClick");
		rows(my, R.id.my_qungou_list_listview, 1, "高清行车记录仪群购");
	}

	@Test
	public void favouriteShowsInFavouriteList() throws Exception {
		logIn();
		QungouDetailsActivity d = detail("2", "朗逸冬季座垫群购");
		assertEquals("收藏", text(d, R.id.qungou_detail_tv_shoucang));
		click(d, "shouCangClick");
		waitFor(() -> "已收藏".equals(text(d, R.id.qungou_detail_tv_shoucang)));
		QungouShoucangListActivity f = start(QungouShoucangListActivity.class, null);
		rows(f, R.id.qungou_shoucang_list_listview, 1, "朗逸冬季座垫群购");
	}

	@Test
	public void voteForAQuoteOnce() throws Exception {
		logIn();
		QungouDetailsActivity d = detail("2", "朗逸冬季座垫群购");
		rows(d, R.id.qungou_detail_dqbj_listview, 2, "汽配城王记");
		pick(d, R.id.qungou_detail_dqbj_listview, 1);
		Intent q = next(d, QungouBaojiaDetailsActivity.class);
		QungouBaojiaDetailsActivity b = start(QungouBaojiaDetailsActivity.class, q);
		waitFor(() -> "投TA一票".equals(text(b, R.id.qungou_baojia_detail_btn_baoming)));
		click(b, "baomingClick");
		ShadowDialog.getLatestDialog().findViewById(R.id.qungou_queren_toupiao_btn_queren).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.qungou_toupiao_chenggong_btn) != null);
		// Confirming the vote raises the second quote's count to 3. A fresh detail with the same
		// intent then shows the vote as cast.
		assertEquals(3, group(2).getJSONArray("quotes").getJSONObject(1).getInt("votes"));
		QungouBaojiaDetailsActivity again = start(QungouBaojiaDetailsActivity.class, q);
		waitFor(() -> "已投票".equals(text(again, R.id.qungou_baojia_detail_btn_baoming)));
	}

	@Test
	public void closedGroupBuyShowsWinningResult() throws Exception {
		logIn();
		QungouDetailsActivity d = detail("3", "全合成机油团购");
		click(d, "baomingClick");
		// For a closed group, baomingClick opens the result screen, showing the winning shop and
		// product.
		QungouZBRequestActivity z = start(QungouZBRequestActivity.class, next(d, QungouZBRequestActivity.class));
		waitFor(() -> texts(z.getWindow().getDecorView()).contains("润滑油专营店"));
		assertTrue(texts(z.getWindow().getDecorView()).contains("5W-40全合成机油4L"));
	}

	/**
	 * Opens the date dialog through the named handler. It then sets the date and presses the
	 * positive button directly, as if the user had chosen it.
	 */
	void pickDate(Activity f, String handler, Calendar c) throws Exception {
		click(f, handler);
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		p.onClick(p, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void publishWithPhotoShowsInMyPublishedListAndEmptyTitleIsRefused() throws Exception {
		logIn();
		FaqiQungouActivity f = start(FaqiQungouActivity.class, null);
		f.findViewById(R.id.btn_top_right).performClick();
		assertEquals("请输入群购标题", toast());
		type(f, R.id.faqi_qungou_et_qgbt, "脚垫拼团");
		type(f, R.id.faqi_qungou_et_cpmc, "3D全包围脚垫");
		type(f, R.id.faqi_qungou_et_ppxh, "固特异");
		type(f, R.id.faqi_qungou_et_ggms, "五座");
		type(f, R.id.faqi_qungou_et_zytd, "防水");
		type(f, R.id.faqi_qungou_et_scckj, "399");
		type(f, R.id.faqi_qungou_et_zssxrs, "5");
		// The product picker's result intent below is empty, so the chosen product is put into
		// these static fields first.
		CansTantString.PRODUCTID = "22";
		CansTantString.PRODUCTNAME = "脚垫";
		click(f, "sslxClick");
		shadowOf(f).receiveResult(forResult(f, QungouSelectProductActivity.class).intent, 11, new Intent());
		click(f, "sycxClick");
		shadowOf(f).receiveResult(forResult(f, BrandPinpaiTwoActivity.class).intent, 22,
				new Intent().putExtra("pinpaiid", "6").putExtra("pinpainame", "大众").putExtra("chexingid", "601").putExtra("chexingname", "朗逸"));
		// The start date is today and the end date is five days later.
		Calendar c = Calendar.getInstance();
		pickDate(f, "beginDate", c);
		c.add(Calendar.DAY_OF_MONTH, 5);
		pickDate(f, "endDate", c);
		// A three-byte temp file is enough: the test only checks that one image reaches the
		// server.
		File pic = File.createTempFile("qungou", ".jpg");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		click(f, "selectPic1");
		shadowOf(f).receiveResult(forResult(f, SelectImgActivity.class).intent, 1, new Intent().putExtra("picPath", pic.getPath()));
		f.findViewById(R.id.btn_top_right).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发起群购成功"));
		// The new group is the last one on the server. It is listed under the user's published
		// groups, and the full list grows to 4 rows.
		JSONObject g = server.store.list("groups").get(server.store.list("groups").size() - 1);
		assertEquals("朗逸", g.getString("CarName"));
		assertEquals(1, g.getJSONArray("images").length());
		QungouMyListActivity my = loaded(QungouMyListActivity.class, null, R.id.my_qungou_list_listview);
		click(my, "yfqClick");
		rows(my, R.id.my_qungou_list_listview, 1, "脚垫拼团");
		rows(start(QungouZhuanquListActivity.class, null), R.id.qungou_zhuanqu_list_listview, 4, "高清行车记录仪群购");
	}

	@Test
	public void planOrdersDetailCancelAndUnpaidPay() throws Exception {
		logIn();
		MyTaocanListActivity l = start(MyTaocanListActivity.class, null);
		rows(l, R.id.my_taocan_list_listview, 2, "流量月包");
		pick(l, R.id.my_taocan_list_listview, 0);
		IntentForResult asked = forResult(l, MyTaocanDetailActivity.class);
		MyTaocanDetailActivity d = start(MyTaocanDetailActivity.class, asked.intent);
		waitFor(() -> "4G畅享套餐".equals(text(d, R.id.my_taocan_detail_taocan_name)));
		JSONObject o = server.store.user("13800138000").list("presell").get(0);
		// Without Alipay installed, payment stops with a toast and the screen stays open. The
		// order remains presell_order_nopay.
		click(d, "payClick");
		assertEquals("未安装支付宝安全支付服务，支付未完成", toast());
		assertFalse(d.isFinishing());
		assertEquals("presell_order_nopay", o.getString("markname"));
		click(d, "quxiaoClick");
		waitFor(d::isFinishing);
		// Cancelling finishes with result code 1 and marks the order presell_order_cancel.
		assertEquals(1, shadowOf(d).getResultCode());
		assertEquals("presell_order_cancel", o.getString("markname"));
	}
}
