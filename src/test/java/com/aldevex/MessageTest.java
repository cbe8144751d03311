/*
 * Drives the message, push, review, reply and photo-picker screens under Robolectric against the
 * test server, whose store each test either seeds or inspects. A test usually logs in, starts an
 * activity from an intent, and polls with waitFor until the asynchronous load shows the expected
 * text. It then clicks views and checks the next started intent or the store. The review helpers
 * add a consumed wash order to the store and submit the review screen, so later tests can open the
 * detail, edit and list screens for that comment. Row text is read through each adapter's getView,
 * so assertions see every row and not just those laid out on screen.
 */
package com.aldevex;

import static com.aldevex.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.aldevex.activity.*;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Messages, push, reviews and replies, and the photo picker. */
public class MessageTest extends AppTest {

	/** The texts of all rows of a list. */

	static String rows(ListView l) {
		// Rows are built with getView against the list, not read from laid-out children, so rows
		// outside the visible area count too. A list with no adapter yet yields an empty string,
		// so a waiting caller keeps polling instead of throwing.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) sb.append(texts(l.getAdapter().getView(i, null, l)));
		return sb.toString();
	}

	/** Writes a review of a consumed car-wash order with the app's review screen; returns its commentId. */
	String review(String orderId) throws Exception {
		// The order has to be in the store before the screen starts, because the screen receives
		// only its id through the jybh extra and looks up the shop, business and product from it.
		server.store.user("13800138000").list("washOrders").add(new JSONObject().put("orderId", orderId).put("status", 4)
				.put("shopId", "7").put("shopName", "天河汽车美容店").put("businessId", "3").put("businessName", "精洗").put("productId", "11"));
		MerchantsListRewiewMyActivity w = start(MerchantsListRewiewMyActivity.class,
				new Intent(app, MerchantsListRewiewMyActivity.class).putExtra("jybh", orderId));
		// Submits without tapping any score, so the review keeps the screen's starting scores.
		// Later tests expect such a review to show 3 for the price score and 性价比：3分.
		w.findViewById(R.id.sr_bt).performClick();
		// The comment is only read from the store once the screen is finishing, which marks the
		// submission as done.
		waitFor(w::isFinishing);
		// Relies on the newest comment being last in the store's comments list.
		return server.store.list("comments").get(server.store.list("comments").size() - 1).getString("commentId");
	}

	@Test
	public void messageTabsAndEachKindOfDetail() throws Exception {
		logIn();
		NewMsgActivity m = start(NewMsgActivity.class, new Intent(app, NewMsgActivity.class));
		// Rows are clicked by position, so the list must first hold the server's push messages.
		waitFor(() -> rows(m, R.id.push_msg_list_listview).contains("驾驶证审验提醒"));
		ListView l = (ListView) m.findViewById(R.id.push_msg_list_listview);
		// Positions 0, 2 and 3 open MsgSyDetailActivity, MsgWzDetailActivity and PublicWebActivity
		// in turn, so this test depends on the order of the server's rows.
		l.performItemClick(null, 0, 0);
		// The recorded intent is replayed into a running activity so that its own load can be
		// observed.
		MsgSyDetailActivity sy = start(MsgSyDetailActivity.class, shadowOf(m).getNextStartedActivity());
		waitFor(() -> text(sy, R.id.msg_sy_detail_tv_syts).equals("25"));
		assertEquals("距离审车时间还有", text(sy, R.id.msg_sy_detail_tv_jls));
		l.performItemClick(null, 2, 0);
		MsgWzDetailActivity wz = start(MsgWzDetailActivity.class, shadowOf(m).getNextStartedActivity());
		waitFor(() -> text(wz, R.id.msg_wz_detail_tv_fkje).equals("200"));
		assertEquals("违反交通信号灯通行", text(wz, R.id.msg_wz_detail_tv_wfxw));
		l.performItemClick(null, 3, 0);
		Intent web = shadowOf(m).getNextStartedActivity();
		assertEquals(PublicWebActivity.class.getName(), web.getComponent().getClassName());
		// The web row's url is built from the test server's base url, not from a fixed host.
		assertEquals(server.url() + "/notice/xiche.html", web.getStringExtra("url"));
		// Switches the same list to the other tab, checked by a row that only that tab shows.
		click(m, "rightClick");
		waitFor(() -> rows(m, R.id.push_msg_list_listview).contains("新用户首单立减10元"));
	}

	@Test
	public void pushClickOpensShopMessagesAndBackGoesHome() throws Exception {
		logIn();
		// customContent imitates a push payload: business selects shop messages and startApp is
		// set, and with startApp set the back button is expected to start MainTabActivity.
		NewMsgActivity m = start(NewMsgActivity.class, new Intent(app, NewMsgActivity.class)
				.putExtra("customContent", "{\"business\":\"ShopMessage\",\"startApp\":\"true\"}"));
		waitFor(() -> rows(m, R.id.push_msg_list_listview).contains("天河汽车美容店"));
		m.findViewById(R.id.btn_top_left).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void baiduPushBindsAndItsClickOpensDetail() throws Exception {
		// The bind broadcast carries the push service's JSON response as bytes, and its channel_id
		// is expected in the login preferences afterwards.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
				.putExtra("content", "{\"response_params\":{\"appid\":\"1\",\"channel_id\":\"c1\",\"user_id\":\"u1\"}}".getBytes()));
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("notification_title", "洗车优惠").putExtra("notification_content", "本周末精洗9.9元"));
		// Idling the main looper runs both queued broadcasts before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("c1", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("channel_id", ""));
		// The click receiver starts the detail from the application, so the intent is read from
		// the application's shadow rather than from an activity's.
		PushDetilActivity d = start(PushDetilActivity.class, shadowOf((android.app.Application) app).getNextStartedActivity());
		assertEquals("洗车优惠", text(d, R.id.push_detail_title));
		assertEquals("本周末精洗9.9元", text(d, R.id.push_detail_content));
	}

	@Test
	public void myReviewsPageWithShopRepliesAndNewReplies() throws Exception {
		logIn();
		// Eleven reviews are written: 2000 first, then 2011 to 2020. That gives 11条新回复, and one
		// review more than the first page shows, so a more button appears at position 10.
		String first = review("2000");
		for (int i = 1; i <= 10; i++) review("20" + (10 + i));
		PersonPingjiaActivity p = start(PersonPingjiaActivity.class, new Intent(app, PersonPingjiaActivity.class));
		ListView l = (ListView) p.findViewById(R.id.customer_pingjia_listview);
		waitFor(() -> text(p, R.id.customer_pingjia_tv_huifu).equals("11条新回复"));
		// Row 0 holds a nested list of the shop's replies, which is read with the same rows
		// helper.
		assertTrue(rows((ListView) l.getAdapter().getView(0, null, l).findViewById(R.id.item_main_pingjia_listview)).contains("感谢您的评价"));
		l.getAdapter().getView(10, null, l).findViewById(R.id.mc_wl_ft_tv_more).performClick();
		// After the second page loads, row 10 holds the oldest review, so its reply button must
		// carry the commentId of order 2000.
		waitFor(() -> l.getAdapter().getCount() == 12);
		l.getAdapter().getView(10, null, l).findViewById(R.id.item_person_pingjia_all_tv_hf).performClick();
		assertEquals(first, shadowOf(p).getNextStartedActivity().getStringExtra("commentId"));

		click(p, "newsClick");
		// Replays the intent newsClick started, which opens the new-replies screen.
		NewHuifuActivity h = start(NewHuifuActivity.class, shadowOf(p).getNextStartedActivity());
		waitFor(() -> rows(h, R.id.new_huifu_listview).contains("感谢您的评价"));
		((ListView) h.findViewById(R.id.new_huifu_listview)).performItemClick(null, 0, 0);
		assertNotNull(shadowOf(h).getNextStartedActivity().getStringExtra("commentId"));
	}

	@Test
	public void eleventhNewReplyOnPageTwo() throws Exception {
		logIn();
		// Puts eleven comments with commentIds 1 to 11, each with one shop reply, straight into
		// the store. The newest reply, 回复11号, leads page one, and 回复1号 only appears once page two
		// has loaded.
		for (int i = 1; i <= 11; i++)
			server.store.list("comments").add(new JSONObject().put("userid", server.store.user("13800138000").userid).put("commentId", i)
					.put("replies", new JSONArray().put(new JSONObject().put("shopToUser", 1).put("content", "回复" + i + "号"))));
		NewHuifuActivity h = loaded(NewHuifuActivity.class, new Intent(app, NewHuifuActivity.class), R.id.new_huifu_listview);
		ListView l = h.findViewById(R.id.new_huifu_listview);
		rows(h, R.id.new_huifu_listview, 10, "回复11号");
		// Position 10, after ten reply rows, holds the more button that loads page two.
		l.getAdapter().getView(10, null, l).findViewById(R.id.mc_wl_ft_tv_more).performClick();
		rows(h, R.id.new_huifu_listview, 11, "回复1号");
	}

	@Test
	public void replySentAppearsInDetail() throws Exception {
		logIn();
		// The commentId returned by review goes straight into the detail intent.
		PingjiaDetailActivity d = start(PingjiaDetailActivity.class, new Intent(app, PingjiaDetailActivity.class).putExtra("commentId", review("2001")));
		waitFor(() -> rows(d, R.id.pingjia_detail_listview).contains("商家回复："));
		// Sending with an empty input box must be refused with a toast.
		click(d, "sendMsgClick");
		assertEquals("请输入回复内容！", toast());
		type(d, R.id.pingjia_detail_et_content, "下次还来");
		click(d, "sendMsgClick");
		// The sent reply must appear in the detail list after the reload.
		waitFor(() -> rows(d, R.id.pingjia_detail_listview).contains("下次还来"));
	}

	@Test
	public void editedReviewShowsNewScores() throws Exception {
		logIn();
		Intent detail = new Intent(app, PingjiaDetailActivity.class).putExtra("commentId", review("2001"));
		PingjiaDetailActivity d = start(PingjiaDetailActivity.class, detail);
		// A review submitted without taps shows 3 as its price score.
		waitFor(() -> text(d, R.id.pingjia_detail_tv_price_score).equals("3"));
		click(d, "xgpjClick");
		UpdatePingjiaActivity u = start(UpdatePingjiaActivity.class, shadowOf(d).getNextStartedActivity());
		// score5 sets the price score to 5. The fwtd score of 1 is expected back in the detail's
		// zhiliang field, so the two differently named views must stay mapped to each other.
		u.findViewById(R.id.sr_xjb_score5).performClick();
		u.findViewById(R.id.sr_fwtd_score1).performClick();
		type(u, R.id.shop_rewiew_content, "价格实惠");
		u.findViewById(R.id.sr_bt).performClick();
		waitFor(u::isFinishing);
		// Reusing the same intent opens a new detail, which reloads the edited review from the
		// store.
		PingjiaDetailActivity again = start(PingjiaDetailActivity.class, detail);
		waitFor(() -> text(again, R.id.pingjia_detail_tv_price_score).equals("5"));
		assertEquals("1", text(again, R.id.pingjia_detail_tv_zhiliang_score));
		assertEquals("价格实惠", text(again, R.id.pingjia_detail_tv_content));
		// After one edit, the detail hides its update block.
		assertEquals(View.GONE, again.findViewById(R.id.pingjia_detail_all_llay_update).getVisibility());
	}

	/** Reviews a consumed wash of product 1001 with 性价比 5★, 服务态度 1★, 操作规范 3★; returns its commentId. */
	String review513() throws Exception {
		server.store.user("13800138000").list("washOrders").add(new JSONObject().put("orderId", "2002").put("status", 4)
				.put("shopId", "11").put("businessId", "1").put("productId", "1001"));
		MerchantsListRewiewMyActivity w = start(MerchantsListRewiewMyActivity.class,
				new Intent(app, MerchantsListRewiewMyActivity.class).putExtra("jybh", "2002"));
		w.findViewById(R.id.sr_xjb_score5).performClick();
		w.findViewById(R.id.sr_fwtd_score1).performClick();
		w.findViewById(R.id.sr_czgf_score3).performClick();
		w.findViewById(R.id.sr_bt).performClick();
		waitFor(w::isFinishing);
		// Takes the first comment, so the store must hold no other comment when this helper runs.
		return server.store.list("comments").get(0).getString("commentId");
	}

	@Test
	public void scoresShowUnderTheRowTheyWereGivenIn() throws Exception {
		logIn();
		PingjiaDetailActivity d = start(PingjiaDetailActivity.class, new Intent(app, PingjiaDetailActivity.class).putExtra("commentId", review513()));
		waitFor(() -> text(d, R.id.pingjia_detail_tv_price_score).equals("5"));
		// Reads all texts under the price score's parent, which checks that each score sits beside
		// its own label and not in a swapped field.
		String shown = texts((View) d.findViewById(R.id.pingjia_detail_tv_price_score).getParent());
		assertTrue(shown, shown.contains("服务态度：\n1\n") && shown.contains("操作规范：\n3\n"));
		click(d, "xgpjClick");
		UpdatePingjiaActivity u = start(UpdatePingjiaActivity.class, shadowOf(d).getNextStartedActivity());
		// The update screen shows its level word for the given score: 1 gives 差 and 3 gives 好.
		assertEquals("服务态度\n差\n", texts((View) u.findViewById(R.id.sr_fwtd_level).getParent()));
		assertEquals("操作规范\n好\n", texts((View) u.findViewById(R.id.sr_czgf_level).getParent()));
	}

	@Test
	public void reviewListsShowEachScoreUnderItsName() throws Exception {
		logIn();
		review513();
		PersonPingjiaActivity p = start(PersonPingjiaActivity.class, new Intent(app, PersonPingjiaActivity.class));
		// Each screen shows the same three scores with its own order and wording. Because the
		// strings pin each label to its value, swapping 服务态度 and 操作规范 would fail the test.
		waitFor(() -> rows(p, R.id.customer_pingjia_listview).contains("性价比\n5分\n操作规范\n3分\n服务态度\n1分"));
		MerchantsListRewiewActivity s = start(MerchantsListRewiewActivity.class, new Intent(app, MerchantsListRewiewActivity.class).putExtra("shopId", "11"));
		waitFor(() -> rows(s, R.id.shop_list_word_rewiew_listview).contains("价格:5\n服务:1\n操作规范:3"));
		CustomerPingjiaActivity c = start(CustomerPingjiaActivity.class, new Intent(app, CustomerPingjiaActivity.class)
				.putExtra("shopId", "11").putExtra("businessId", "1").putExtra("productId", "1001"));
		// The product list filters by shopId, businessId and productId, matching the order
		// review513 stored.
		waitFor(() -> rows(c, R.id.customer_pingjia_listview).contains("性价比：5分\n操作规范：3分\n服务态度：1分"));
		WashcarProductDetailsActivity w = start(WashcarProductDetailsActivity.class, new Intent().putExtra("productId", "1001"));
		waitFor(() -> rows(w, R.id.washcar_product_detail_listview_pingjia).contains("操作规范：3分\n态度：1分\n价格：5分"));
	}

	@Test
	public void productReviews() throws Exception {
		logIn();
		review("2001");
		CustomerPingjiaActivity c = start(CustomerPingjiaActivity.class, new Intent(app, CustomerPingjiaActivity.class)
				.putExtra("shopId", "7").putExtra("businessId", "3").putExtra("productId", "11"));
		waitFor(() -> rows(c, R.id.customer_pingjia_listview).contains("测试车主"));
		// A review written without taps shows 3 for 性价比.
		assertTrue(rows(c, R.id.customer_pingjia_listview).contains("性价比：3分"));
	}

	@Test
	public void photoPickerReturnsSmallCopy() throws Exception {
		// External storage must report as mounted before the picker prepares the camera output
		// file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.getApplicationInfo().targetSdkVersion = 30; // a file:// photo uri would else go to the media provider, which Robolectric lacks
		SelectImgActivity s = start(SelectImgActivity.class, new Intent(app, SelectImgActivity.class));
		click(s, "dakaiCarmar");
		ShadowActivity.IntentForResult cam = shadowOf(s).getNextStartedActivityForResult();
		// The camera intent's EXTRA_OUTPUT uri names where the picker expects the photo. The test
		// writes a 1200 x 1600 JPEG there in place of the camera.
		File photo = new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream o = new FileOutputStream(photo)) {
			Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// Delivers RESULT_OK with no data, so the picker has to read the photo from its own output
		// path.
		shadowOf(s).receiveResult(cam.intent, Activity.RESULT_OK, null);
		// The picker answers with result code 1, not RESULT_OK, and gives the scaled copy's path
		// in picPath.
		assertEquals(1, shadowOf(s).getResultCode());
		File small = new File(shadowOf(s).getResultIntent().getStringExtra("picPath"));
		// The copy's name is the photo's name prefixed with small_, so photo.jpg gives
		// small_photo.jpg.
		assertEquals("small_" + photo.getName(), small.getName());
		assertTrue(small.exists());
	}

	@Test
	public void reviewsWithoutLoginOpenLoginThenLoad() throws Exception {
		PersonPingjiaActivity p = start(PersonPingjiaActivity.class, new Intent(app, PersonPingjiaActivity.class));
		// Opened while logged out, the screen starts LoginActivity instead of loading.
		Intent login = waitForStarted(p);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		logIn();
		// Returning result code 1 after logging in makes the screen load. With no reviews, the
		// list ends on its no-more-data row.
		shadowOf(p).receiveResult(login, 1, null);
		waitFor(() -> rows(p, R.id.customer_pingjia_listview).contains("没有更多数据了"));
	}
}
