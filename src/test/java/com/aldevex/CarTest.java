/*
 * Drives the violation-query screens under Robolectric from end to end, using the helpers
 * inherited from AppTest. Each test starts activities, clicks handlers by name and types into
 * fields. It then checks toasts, list rows and the records that the in-process server keeps for
 * user 13800138000. Robolectric only records launches, so next() takes the wanted intent off the
 * started queue and the test starts that activity itself. back() hands a finished child's result
 * to its parent by hand. mine() exposes the server's lists, so tests can seed records before a
 * screen opens and then read back what the app wrote.
 */
package com.aldevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.aldevex.activity.*;
import com.aldevex.bean.Brand;
import com.aldevex.bean.Car;
import com.aldevex.bean.CarPerson;
import com.aldevex.db.CarService;
import com.aldevex.utils.LoadData;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Violation query: cars (add with query, my cars, reminder, edit, delete, local list), brand pickers, driving licences. */
public class CarTest extends AppTest {
	/**
	 * Seed records in org.json's lenient syntax, with unquoted keys and single-quoted strings.
	 * txbj is the reminder flag: the tests read 1 after switching a reminder on and 0 after
	 * switching it off.
	 */
	static final String PLATE = "{id:1,hphm:'豫A12345',clsbdh:'123456',hpzl:'02',txbj:0}", ZHANG = "{id:7,xm:'张三',sfzmhm:'410101199001011234',dabh:'410100123456',jl:3,txbj:0}";

	/**
	 * Drains the started queue until it finds an intent for class c. Any intents queued before
	 * that one are discarded, so callers must ask for screens in launch order. If no launch
	 * matched, the assertion fails and names the class.
	 */
	static Intent next(Activity a, Class<?> c) {
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null && !i.getComponent().getClassName().equals(c.getName()));
		assertNotNull(c.getSimpleName(), i);
		return i;
	}

	/**
	 * Lists fill asynchronously, so this blocks until the adapter reports exactly n rows. Because
	 * count() gives -1 without an adapter, list(a, id, 0) still waits for an adapter to be set.
	 */
	ListView list(Activity a, int id, int n) throws Exception {
		ListView l = a.findViewById(id);
		waitFor(() -> count(l) == n);
		return l;
	}

	/**
	 * Uses the intent recorded by startActivityForResult, so the parent's receiveResult sees its
	 * own request code. It then passes the child's result code and data.
	 */
	static void back(Activity from, Activity to, IntentForResult asked) {
		shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Returns -1 rather than 0 when there is no adapter, so "not loaded yet" differs from "loaded
	 * but empty".
	 */
	static int count(ListView l) {
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
	}

	/**
	 * Builds a new row view for position i with no recycled view. Assertions and clicks therefore
	 * see what getView binds for that position, not a view on screen.
	 */
	static View row(ListView l, int i) {
		return l.getAdapter().getView(i, null, l);
	}

	/**
	 * Items must be Brand objects. Every row whose name matches gets an item click, not just the
	 * first. If nothing matches, nothing is clicked and the later forResult call fails instead.
	 */
	static void pick(ListView l, String name) {
		for (int i = 0; i < count(l); i++)
			if (name.equals(((Brand) l.getAdapter().getItem(i)).getName())) l.performItemClick(null, i, 0);
	}

	/**
	 * Presses the confirm button of the most recently shown dialog, so it must follow the action
	 * that opens that dialog.
	 */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
	}

	/**
	 * The licence cache: a JSON string kept in the "data" preferences, read back as "" when it has
	 * not been written.
	 */
	String jiazhao() {
		return app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("jiazhaodata", "");
	}

	/**
	 * Returns the live server-side list for the test user, so adding to it seeds data that the app
	 * will fetch.
	 */
	List<JSONObject> mine(String list) {
		return server.store.user("13800138000").list(list);
	}

	/**
	 * Tapping the tile while logged out leads to LoginActivity. After logIn() the same tile opens
	 * the car screen.
	 */
	@Test
	public void violationTileOpensLoginThenCarScreen() throws Exception {
		MainNewActivity home = start(MainNewActivity.class, null);
		click(home, "weizhangchaxun");
		next(home, LoginActivity.class);
		logIn();
		click(home, "weizhangchaxun");
		next(home, CarMainActivity.class);
	}

	@Test
	public void addCarQueriesItsViolations() throws Exception {
		logIn();
		CarMainActivity m = start(CarMainActivity.class, null);
		click(m, "addCar");
		AddCarActivity a = start(AddCarActivity.class, next(m, AddCarActivity.class));
		type(a, R.id.add_car_ed_car_num, "豫a12345");
		type(a, R.id.add_car_ed_chejiahao, "123456");
		click(a, "add_car");
		waitFor(a::isFinishing);
		assertEquals("豫A12345", mine("cars").get(0).getString("hphm"));
		QueryRequstActivity q = start(QueryRequstActivity.class, next(a, QueryRequstActivity.class));
		ListView l = list(q, R.id.qu_re_list, 2);
		assertEquals("豫A12345 未处理违章2条，罚款350元", text(q, R.id.query_result_tv_weizhang_info));
		click(q, "yclClick");
		assertTrue(texts(row(l, 0)).contains("郑州市文化路东风路口\n"));
		assertEquals(1, count(l));
	}

	@Test
	public void addCarChecksInputsReminderLoginAndNetwork() throws Exception {
		AddCarActivity a = start(AddCarActivity.class, null);
		click(a, "add_car");
		assertEquals("请输入车牌号码", toast());
		type(a, R.id.add_car_ed_car_num, "豫A12345");
		type(a, R.id.add_car_ed_chejiahao, "12345");
		click(a, "add_car");
		assertEquals("车架号必须为6位", toast());
		type(a, R.id.add_car_ed_chejiahao, "000000");
		click(a, "add_car");
		waitFor(() -> "车牌号与车架号不符，请核对".equals(toast()));
		click(a, "imageTishi");
		PromptActivity p = start(PromptActivity.class, next(a, PromptActivity.class));
		click(p, "close");
		assertTrue(p.isFinishing());
		a.findViewById(R.id.add_car_myslipswitch).performClick();
		click(a, "add_car");
		assertEquals("设置提醒添加车辆必须登录！", toast());
		assertEquals(1, forResult(a, LoginActivity.class).requestCode);
		a.findViewById(R.id.add_car_myslipswitch).performClick();
		server.stop();
		click(a, "add_car");
		waitFor(() -> "网络连接失败，请检查网络".equals(toast()));
	}

	@Test
	public void myCarsQueryEditAndSwitchReminder() throws Exception {
		logIn();
		mine("cars").add(new JSONObject(PLATE).put("txbj", 1));
		mine("cars").add(new JSONObject("{id:2,hphm:'豫A88888',clsbdh:'654321',hpzl:'02',txbj:0}"));
		CarMainActivity m = start(CarMainActivity.class, null);
		click(m, "myCar");
		RemindSetActivity r = start(RemindSetActivity.class, next(m, RemindSetActivity.class));
		ListView l = list(r, R.id.remind_set_list, 2);
		l.performItemClick(null, 0, 0);
		assertEquals("豫A12345", ((Car) next(r, QueryRequstActivity.class).getSerializableExtra("Car")).getPlate());
		View second = row(l, 1);
		second.findViewById(R.id.remind_set_bianji).performClick();
		assertEquals("豫A88888", text(start(AddCarActivity.class, next(r, AddCarActivity.class)), R.id.add_car_ed_car_num));
		second.findViewById(R.id.remind_set_myslipswitch).performClick();
		confirm();
		waitFor(r::isFinishing);
		assertEquals(0, mine("cars").get(0).getInt("txbj"));
		assertEquals(1, mine("cars").get(1).getInt("txbj"));
		next(r, RemindSetActivity.class);
	}

	@Test
	public void editAfterLoginThenDeleteCar() throws Exception {
		saveLogin("13800138000", "123456");
		mine("cars").add(new JSONObject(PLATE));
		Car car = new Car();
		car.setId(1); car.setPlate("豫A12345"); car.setVin("123456"); car.setHpzl("02");
		Intent i = new Intent(app, AddCarActivity.class).putExtra("flag", true).putExtra("Car", car);
		AddCarActivity e = start(AddCarActivity.class, i), d;
		click(e, "rightClick");
		type(e, R.id.add_car_et_chexian, "2016-5-1");
		click(e, "add_car");
		IntentForResult login = forResult(e, LoginActivity.class);
		logIn();
		shadowOf(e).receiveResult(login.intent, 1, null);
		waitFor(e::isFinishing);
		assertEquals("01", mine("cars").get(0).getString("hpzl"));
		assertEquals("2016-5-1", mine("cars").get(0).getString("cxsj"));

		d = start(AddCarActivity.class, i);
		d.findViewById(R.id.add_car_panel_top).findViewById(R.id.btn_top_right).performClick();
		confirm();
		waitFor(d::isFinishing);
		assertTrue(mine("cars").isEmpty());
	}

	@Test
	public void localCarListEditDeleteAndLimitOfTwo() throws Exception {
		logIn();
		CarService s = new CarService(app);
		s.save(new Car(0, 1, "vw.png", "大众", "豫A12345", "123456", "0", "02"));
		s.save(new Car(0, 2, "bmw.png", "宝马", "豫A88888", "654321", "0", "02"));
		mine("cars").add(new JSONObject(PLATE));
		CarSetActivity c = start(CarSetActivity.class, null);
		ListView l = list(c, R.id.car_set_list, 2);
		assertTrue(texts(row(l, 0)).contains("豫A12345\n大众\n"));
		click(c, "addCar");
		assertTrue(toast().contains("仅支持两辆汽车"));
		l.performItemClick(null, 1, 0);
		assertEquals("豫A88888", text(start(AddCarActivity.class, next(c, AddCarActivity.class)), R.id.add_car_ed_car_num));
		c.findViewById(R.id.car_set_panel_top).findViewById(R.id.btn_top_right).performClick();
		row(l, 0).findViewById(R.id.car_set_delete).performClick();
		waitFor(c::isFinishing);
		assertEquals(1, s.getCount());
		assertTrue(mine("cars").isEmpty());
	}

	@Test
	public void pickBrandSeriesAndModelForCar() throws Exception {
		AddCarActivity a = start(AddCarActivity.class, null);
		click(a, "selectCar");
		IntentForResult toBrand = forResult(a, BrandPinpaiActivity.class);
		BrandPinpaiActivity b = start(BrandPinpaiActivity.class, toBrand.intent);
		pick(list(b, R.id.brand_pinpai_list, 10), "大众");
		IntentForResult toSeries = forResult(b, CarPinpaiActivity.class);
		CarPinpaiActivity c = start(CarPinpaiActivity.class, toSeries.intent);
		list(c, R.id.car_pinpai_listview, 3).performItemClick(null, 0, 0);
		IntentForResult toModel = forResult(c, CarPinpaiNiankuanActivity.class);
		CarPinpaiNiankuanActivity k = start(CarPinpaiNiankuanActivity.class, toModel.intent);
		list(k, R.id.car_pinpai_listview, 3).performItemClick(null, 1, 0);
		back(k, c, toModel);
		back(c, b, toSeries);
		back(b, a, toBrand);
		assertEquals("大众 朗逸 2015款 1.6L 自动舒适版", text(a, R.id.add_car_btn_chexing));
	}

	@Test
	public void pickBrandAndSeriesForGroupBuyOrNoLimit() throws Exception {
		BrandPinpaiTwoActivity b = start(BrandPinpaiTwoActivity.class, null);
		pick(list(b, R.id.brand_pinpai_list, 10), "宝马");
		IntentForResult toSeries = forResult(b, CarPinpaiTwoActivity.class);
		CarPinpaiTwoActivity c = start(CarPinpaiTwoActivity.class, toSeries.intent);
		list(c, R.id.car_pinpai_listview, 3).performItemClick(null, 1, 0);
		back(c, b, toSeries);
		Bundle r = shadowOf(b).getResultIntent().getExtras();
		assertEquals("2 宝马 201 宝马3系", r.get("pinpaiid") + " " + r.get("pinpainame") + " " + r.get("chexingid") + " " + r.get("chexingname"));
		BrandPinpaiTwoActivity any = start(BrandPinpaiTwoActivity.class, null);
		click(any, "bxClick");
		assertEquals("0", shadowOf(any).getResultIntent().getStringExtra("pinpaiid"));
	}

	@Test
	public void pickBrandFromBundledList() throws Exception {
		BrandActivity b = start(BrandActivity.class, null);
		pick(list(b, R.id.list, 10), "大众");
		assertEquals(0, shadowOf(b).getResultCode());
		assertEquals("vw.png", shadowOf(b).getResultIntent().getStringExtra("img"));
	}

	@Test
	public void bindLicenceShowsPointsAndViolations() throws Exception {
		logIn();
		CarMainActivity m = start(CarMainActivity.class, null);
		click(m, "jiazhaoClick");
		click(m, "addJiazhao");
		AddCarPersonActivity a = start(AddCarPersonActivity.class, next(m, AddCarPersonActivity.class));
		type(a, R.id.add_carperson_ed_zjmc, "张三");
		type(a, R.id.add_carperson_ed_sfzh, "410101199001011234");
		type(a, R.id.add_carperson_ed_dabh, "410100123456");
		click(a, "addCarPerson");
		QueryCappersonRequstActivity q = start(QueryCappersonRequstActivity.class, next(a, QueryCappersonRequstActivity.class));
		list(q, R.id.qu_cp_re_list, 1);
		assertEquals("张三 下次年审：2027-05-20，累计扣分：6分", text(q, R.id.query_cp_result_tv_weizhang_info));
		assertEquals("张三", mine("drivers").get(0).getString("xm"));
		waitFor(() -> jiazhao().contains("410101199001011234"));
	}

	@Test
	public void bindLicenceChecksInputsLoginAndRecord() throws Exception {
		AddCarPersonActivity a = start(AddCarPersonActivity.class, null);
		click(a, "addCarPerson");
		assertEquals("请输入姓名", toast());
		type(a, R.id.add_carperson_ed_zjmc, "张三");
		type(a, R.id.add_carperson_ed_sfzh, "41010119900101123");
		click(a, "addCarPerson");
		assertEquals("请输入18位身份证号", toast());
		type(a, R.id.add_carperson_ed_sfzh, "410101199001011234");
		click(a, "addCarPerson");
		assertEquals("请输入档案编号", toast());
		type(a, R.id.add_carperson_ed_dabh, "410100000000");
		click(a, "addCarPerson");
		QueryCappersonRequstActivity q = start(QueryCappersonRequstActivity.class, next(a, QueryCappersonRequstActivity.class));
		IntentForResult login = forResult(q, LoginActivity.class);
		logIn();
		shadowOf(q).receiveResult(login.intent, 1, null);
		waitFor(() -> "姓名或档案编号与身份证号不符，请核对".equals(toast()));
	}

	@Test
	public void myLicencesQueryEditAndSwitchReminder() throws Exception {
		logIn();
		mine("drivers").add(new JSONObject(ZHANG));
		CarMainActivity m = start(CarMainActivity.class, null);
		click(m, "myJiazhao");
		RemindCarpersonSetActivity r = start(RemindCarpersonSetActivity.class, next(m, RemindCarpersonSetActivity.class));
		ListView l = list(r, R.id.remind_cp_set_list, 1);
		l.performItemClick(null, 0, 0);
		assertEquals("410100123456", ((CarPerson) next(r, QueryCappersonRequstActivity.class).getSerializableExtra("CarPerson")).getDabh());
		View v = row(l, 0);
		assertTrue(texts(v).contains("张三\n410101199001011234\n"));
		v.findViewById(R.id.remind_cp_set_bianji).performClick();
		assertEquals("3", text(start(AddCarPersonActivity.class, next(r, AddCarPersonActivity.class)), R.id.add_carperson_ed_jl));
		v.findViewById(R.id.remind_cp_set_myslipswitch).performClick();
		waitFor(() -> "已开启违章提醒".equals(toast()));
		assertEquals(1, mine("drivers").get(0).getInt("txbj"));
		v.findViewById(R.id.remind_cp_set_myslipswitch).performClick();
		waitFor(() -> "已取消违章提醒".equals(toast()));
		assertEquals(0, mine("drivers").get(0).getInt("txbj"));
	}

	@Test
	public void cachedLicencesQueryPointsAndSwitchReminder() throws Exception {
		logIn();
		mine("drivers").add(new JSONObject(ZHANG));
		LoadData.getJiazhao(app);
		waitFor(() -> jiazhao().contains("张三"));
		CarpersonMainActivity c = start(CarpersonMainActivity.class, null);
		list(c, R.id.carperson_main_list, 1).performItemClick(null, 0, 0);
		QueryPersonRequstActivity q = start(QueryPersonRequstActivity.class, next(c, QueryPersonRequstActivity.class));
		list(q, R.id.query_person_listview, 2);
		assertEquals("下次年审：2027-05-20,累计扣分：6分", text(q, R.id.query_person_tv_text1));
		click(q, "szjstx");
		CarPersonRemindSetActivity s = start(CarPersonRemindSetActivity.class, next(q, CarPersonRemindSetActivity.class));
		row(list(s, R.id.remind_set_list, 1), 0).findViewById(R.id.carperson_remind_set_item_myslipswitch).performClick();
		waitFor(s::isFinishing);
		assertEquals(1, mine("drivers").get(0).getInt("txbj"));
		assertTrue(jiazhao().contains("\"warntype\":1"));
	}
}
