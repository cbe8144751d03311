/*
 * Drives the account screens through Robolectric against the test server from AppTest. It types
 * into fields, clicks views by their onClick handler names, then waits on toasts, finishing
 * screens and result codes. Outcomes are checked in the server's stored users and records and in
 * the app's "login" preferences. Most tests start from the preset user 13800138000 with password
 * 123456, often logged in through logIn first.
 */
package com.aldevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.aldevex.activity.*;
import com.aldevex.utils.CansTantString;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

/** Account: register, log in and out, find and change passwords, nickname, pay password, balances, feedback. */
public class AccountTest extends AppTest {

	SharedPreferences login() {
		return app.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	User user() {
		return server.store.user("13800138000");
	}

	String lastCode() throws Exception {
		// Reads the code of the newest "sms" record the server holds; an empty list makes get
		// throw.
		return server.store.list("sms").get(server.store.list("sms").size() - 1).getString("code");
	}

	@Test
	public void registerBySmsThenLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "toRegMsg");
		// Registration is started for a result, which is passed back to the login screen below.
		ShadowActivity.IntentForResult reg = shadowOf(login).getNextStartedActivityForResult();
		RegNewActivity r = Robolectric.buildActivity(RegNewActivity.class, reg.intent).setup().get();
		type(r, R.id.reg_new_et_phone, "13900139000");
		click(r, "getYZM");
		waitFor(() -> server.store.list("sms").size() == 1);
		type(r, R.id.reg_new_et_yanzhengma, lastCode());
		type(r, R.id.reg_new_et_pwd, "abc123");
		type(r, R.id.reg_new_et_pwd2, "abc123");
		click(r, "msgRegDefine");
		waitFor(r::isFinishing);
		// Hands the registration result back to the login screen, which must then finish with
		// result 1 and set the logged-in flag.
		shadowOf(login).receiveResult(reg.intent, shadowOf(r).getResultCode(), null);
		assertEquals(1, shadowOf(login).getResultCode());
		waitFor(() -> CansTantString.LOGINFLAG);

		// The flag is cleared so the second login has to set it again. The reopened screen must
		// show the newly registered phone.
		CansTantString.LOGINFLAG = false;
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13900139000", text(again, R.id.login_phone));
		click(again, "login");
		waitFor(again::isFinishing);
		assertEquals(1, shadowOf(again).getResultCode());
		assertEquals("" + server.store.user("13900139000").userid, login().getString("userid", ""));
		assertTrue(CansTantString.LOGINFLAG);
	}

	@Test
	public void registerByVoiceCall() throws Exception {
		// Passing flag false opens registration in its voice-call mode.
		RegNewActivity r = Robolectric.buildActivity(RegNewActivity.class, new Intent(app, RegNewActivity.class).putExtra("flag", false)).setup().get();
		type(r, R.id.reg_new_et_voice_phone, "13900139000");
		click(r, "voiceRegDefine");
		// Success is shown as a dialog whose text contains "致电". The spoken code then becomes the
		// new user's password.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("致电"));
		assertEquals(lastCode(), server.store.user("13900139000").password);
	}

	@Test
	public void loginStopsOnEmptyFieldsAndRefusesWrongPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "login");
		assertEquals("请输入手机号码", toast());
		type(login, R.id.login_phone, "13800138000");
		click(login, "login");
		assertEquals("请输入登录密码", toast());
		// The empty-field checks must stop before any loading dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		type(login, R.id.login_pwd, "654321");
		click(login, "login");
		waitFor(() -> "密码错误".equals(toast()));
		// A wrong password must neither close the screen nor mark the user logged in.
		assertFalse(login.isFinishing() || CansTantString.LOGINFLAG);
	}

	@Test
	public void logOutFromHomePage() throws Exception {
		logIn();
		MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		home.findViewById(R.id.btn_top_right).performClick();
		// The confirm dialog must be accepted before logout happens.
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
		assertFalse(CansTantString.LOGINFLAG);
		// The default "x" makes a missing key visible. The sum is "" only when both keys are kept
		// with empty values.
		assertEquals("", login().getString("pwd", "x") + login().getString("loginsuccessinfo", "x"));
		assertTrue(app.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE).getAll().isEmpty());
		Intent next;
		while ((next = shadowOf(home).getNextStartedActivity()) != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName()));
		assertNotNull(next);
	}

	@Test
	public void findPasswordWithSmsCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "findPwd");
		FindPwdActivity f = Robolectric.buildActivity(FindPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(f, R.id.find_pwd_et_phone, "13800138000");
		click(f, "findPwdGetYZM");
		waitFor(() -> server.store.list("sms").size() == 1);
		// A wrong code "000000" is tried first, and the code from the server must be entered
		// before the reset succeeds.
		type(f, R.id.find_pwd_et_yanzhengma, "000000");
		type(f, R.id.find_pwd_et_pwd, "654321");
		type(f, R.id.find_pwd_et_pwd2, "654321");
		click(f, "define");
		waitFor(() -> "验证码错误或已失效".equals(toast()));
		type(f, R.id.find_pwd_et_yanzhengma, lastCode());
		click(f, "define");
		waitFor(f::isFinishing);
		assertEquals("654321", user().password);
	}

	@Test
	public void changePasswordThenOldOneRefused() throws Exception {
		logIn();
		UpdatePwdActivity u = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		// "111111" does not match the logged-in password 123456, so the first attempt must be
		// refused.
		type(u, R.id.update_pwd_old_pwd, "111111");
		type(u, R.id.update_pwd_pwd1, "654321");
		type(u, R.id.update_pwd_pwd2, "654321");
		click(u, "define");
		waitFor(() -> "原密码错误".equals(toast()));
		type(u, R.id.update_pwd_old_pwd, "123456");
		click(u, "define");
		waitFor(u::isFinishing);
		// The screen must finish with result 2 once the change succeeds.
		assertEquals(2, shadowOf(u).getResultCode());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_phone, "13800138000");
		type(login, R.id.login_pwd, "123456");
		click(login, "login");
		// After the change, the old password 123456 must be refused.
		waitFor(() -> "密码错误".equals(toast()));
	}

	@Test
	public void changeNickname() throws Exception {
		logIn();
		UpdateNicknameActivity n = Robolectric.buildActivity(UpdateNicknameActivity.class).setup().get();
		type(n, R.id.up_nickname_et_nickname, "老王");
		click(n, "define");
		waitFor(n::isFinishing);
		assertEquals("老王", shadowOf(n).getResultIntent().getStringExtra("nickname"));
		// The new nickname must also be written into the saved login info, not just returned to
		// the caller.
		waitFor(() -> login().getString("loginsuccessinfo", "").contains("老王"));
	}

	@Test
	public void setPayPasswordWithSmsCode() throws Exception {
		logIn();
		SetPayPwdActivity s = Robolectric.buildActivity(SetPayPwdActivity.class).setup().get();
		type(s, R.id.set_pay_pwd_et_phone, "13800138000");
		click(s, "getYZM");
		// The screen must fill the code field by itself, with six characters.
		waitFor(() -> text(s, R.id.set_pay_pwd_et_yanzhengma).length() == 6);
		type(s, R.id.set_pay_pwd_et_pwd, "888888");
		type(s, R.id.set_pay_pwd_et_pwd2, "888888");
		// "drfine" is the handler name as the layout declares it.
		click(s, "drfine");
		waitFor(s::isFinishing);
		assertEquals("888888", user().payPassword);
	}

	@Test
	public void accountBalancesRefreshFromServer() throws Exception {
		logIn();
		// Balances are set on the stored user before the screen opens, and the screen must show
		// them with two decimals, so 120 becomes "120.00元".
		user().purse = 120;
		user().ticket = 35.5;
		ZhanghuInofCopyActivity z = Robolectric.buildActivity(ZhanghuInofCopyActivity.class).setup().get();
		waitFor(() -> text(z, R.id.ps_info_xc).equals("120.00元"));
		assertEquals("35.50元", text(z, R.id.ps_info_jp));
		click(z, "whyClick");
		assertEquals(DzWhyActivity.class.getName(), shadowOf(z).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sendFeedback() throws Exception {
		// Only a saved login is stored, without logging in. The feedback record must still carry
		// that phone.
		saveLogin("13800138000", "123456");
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		click(f, "submitFeed");
		assertEquals("请输入想对我们说的！", toast());
		type(f, R.id.feed_back_content, "希望增加加油优惠");
		click(f, "submitFeed");
		waitFor(f::isFinishing);
		JSONObject fb = server.store.list("feedback").get(0);
		assertEquals("希望增加加油优惠", fb.getString("content"));
		assertEquals("13800138000", fb.getString("phone"));
	}
}
