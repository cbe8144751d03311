package backend;

import static backend.Backend.*;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/*
 * Routes of the account screens: register (SMS, voice, quick), find/change the login and pay passwords, nickname,
 * purse, feedback. The SMS gateway is part of the stand-in: each code it would have sent is kept in
 * store.list("sms") {phone, kind, code, used}; code(store, phone) reads the last one. Only the newest unused code
 * of a phone and kind is taken; a voice or quick registration keeps the password it tells the user there too.
 * create_password answers as login.aspx does (the app keeps that reply as its login) and starts the session.
 */
class AccountRoutes {
	static final Random RND = new Random();

	static void register(Backend b) {
		b.on("/user/userreg.aspx", "userreg_getsms", r -> sms(r, "reg", r.json(), false));
		b.on("/user/userreg.aspx", "userreg_find_lost_sms", r -> sms(r, "lost", r.json(), true));
		b.on("/user/userreg.aspx", "create_password", AccountRoutes::create);
		b.on("/user/userreg.aspx", "lost_password", r -> lost(r, false));
		b.on("/user/userreg.aspx", "change_password", r -> change(r, false));
		b.on("/user/userreg.aspx", "userreg_info", r -> {
			if (r.user() == null) return needLogin();
			if (r.p("nickname") == null || r.p("nickname").trim().length() == 0) return fail("300", "请填写昵称");
			r.user().nickname = r.p("nickname").trim();
			return ok(obj("nickname", r.user().nickname));
		});
		b.on("/user_purse/user_purse.aspx", "user_purse_find_lost_sms", AccountRoutes::paySms);
		b.on("/user_purse/user_purse.aspx", "lost_password", r -> lost(r, true));
		b.on("/user_purse/user_purse.aspx", "change_password", r -> change(r, true));
		b.on("/User/fastRegister.aspx", "fastLogin", AccountRoutes::fast);
		b.on("/user/VoiceRegist.aspx", "voice", AccountRoutes::voice);
		b.on("/user/purse.aspx", "getpurse", r -> {
			User u = r.user();
			if (u == null) return needLogin();
			return ok(obj("money", StartRoutes.money(u.purse), "user_oilpurse", StartRoutes.money(u.x.optDouble("oilpurse", 0))))
					.put("ticket_data", obj("ticket", StartRoutes.money(u.ticket), "activity", StartRoutes.money(u.activity)));
		});
		b.on("/msg/feedback.aspx", "feedback", r -> {
			String c = r.p("content") == null ? "" : r.p("content").trim();
			if (c.length() == 0) return fail("300", "请输入反馈内容");
			if (c.length() > 200) return fail("300", "反馈内容不能超过200字");
			r.store.list("feedback").add(obj("phone", r.p("phone"), "type", r.p("type"), "content", c,
					"userid", r.user() == null ? 0 : r.user().userid));
			return ok(null).put("message", "感谢您的反馈！");
		});
	}

	/** The last code (or password) the SMS gateway sent to phone, or null. */
	static String code(Store s, String phone) {
		List<JSONObject> l = s.list("sms");
		for (int k = l.size() - 1; k >= 0; k--)
			if (phone.equals(l.get(k).optString("phone"))) return l.get(k).optString("code");
		return null;
	}

	static String send(Store s, String phone, String kind) throws Exception {
		String code = String.valueOf(100000 + RND.nextInt(900000));
		s.list("sms").add(obj("phone", phone, "kind", kind, "code", code, "used", false));
		return code;
	}

	/** Takes the newest code of phone and kind if it equals vcode (once). */
	static boolean take(Store s, String phone, String kind, String vcode) throws Exception {
		List<JSONObject> l = s.list("sms");
		for (int k = l.size() - 1; k >= 0; k--) {
			JSONObject o = l.get(k);
			if (phone.equals(o.optString("phone")) && kind.equals(o.optString("kind"))) {
				if (o.optBoolean("used") || !o.optString("code").equals(vcode)) return false;
				o.put("used", true);
				return true;
			}
		}
		return false;
	}

	static boolean phoneOk(String p) {
		return p != null && p.matches("1\\d{10}");
	}

	static Object sms(Req r, String kind, JSONObject j, boolean registered) throws Exception {
		if (j == null) return fail("300", "参数错误");
		String phone = j.optString("phone");
		if (!phoneOk(phone)) return fail("301", "手机号码格式错误");
		if (registered && r.store.user(phone) == null) return fail("302", "该手机号尚未注册");
		if (!registered && r.store.user(phone) != null) return fail("303", "该手机号已注册，请直接登录");
		send(r.store, phone, kind);
		return ok(null).put("message", "验证码已发送，请注意查收短信");
	}

	static Object create(Req r) throws Exception {
		JSONObject j = r.json();
		if (j == null) return fail("300", "参数错误");
		String phone = j.optString("phone"), pwd = j.optString("password");
		if (r.store.user(phone) != null) return fail("303", "该手机号已注册，请直接登录");
		if (pwd.length() == 0) return fail("304", "请输入密码");
		if (!take(r.store, phone, "reg", j.optString("vcode"))) return fail("305", "验证码错误或已失效");
		r.store.addUser(phone, pwd);
		return ((JSONObject) StartRoutes.login(r)).put("message", "注册成功");
	}

	static Object lost(Req r, boolean pay) throws Exception {
		JSONObject j = r.json();
		if (j == null) return fail("300", "参数错误");
		String phone = j.optString("phone"), pwd = j.optString("password");
		User u = r.store.user(phone);
		if (pay) {
			if (r.user() == null) return needLogin();
			if (u != r.user()) return fail("306", "手机号与当前账号不符");
		}
		if (u == null) return fail("302", "该手机号尚未注册");
		if (pwd.length() == 0) return fail("304", "请输入密码");
		if (!take(r.store, phone, pay ? "pay" : "lost", j.optString("vcode"))) return fail("305", "验证码错误或已失效");
		if (pay) u.payPassword = pwd;
		else u.password = pwd;
		return ok(null).put("message", pay ? "支付密码设置成功" : "密码重置成功");
	}

	static Object change(Req r, boolean pay) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		JSONObject j = r.json();
		if (j == null) return fail("300", "参数错误");
		String old = j.optString("password"), pwd = j.optString("password_1");
		if (!old.equals(pay ? u.payPassword : u.password)) return fail("307", "原密码错误");
		if (pwd.length() == 0) return fail("304", "请输入新密码");
		if (pay) u.payPassword = pwd;
		else {
			u.password = pwd;
			r.logout();
		}
		return ok(null).put("message", "密码修改成功");
	}

	static Object paySms(Req r) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		JSONObject j = r.json();
		if (j == null) return fail("300", "参数错误");
		if (j.has("phone") && !u.phone.equals(j.optString("phone"))) return fail("306", "手机号与当前账号不符");
		return ok(null).put("message", "验证码已发送，请注意查收短信").put("vcode", send(r.store, u.phone, "pay"));
	}

	static Object fast(Req r) throws Exception {
		JSONObject j = r.json();
		if (j == null) return fail("300", "参数错误");
		String phone = j.optString("phone");
		if (!phoneOk(phone)) return fail("301", "手机号码格式错误");
		if (r.store.user(phone) != null) return fail("400", "该手机号已注册，请直接登录");
		String pwd = send(r.store, phone, "password");
		User u = r.store.addUser(phone, pwd);
		return ok(obj("userid", u.userid)).put("password", pwd).put("message", "注册成功");
	}

	static Object voice(Req r) throws Exception {
		String phone = r.p("phone");
		if (!phoneOk(phone)) return fail("301", "手机号码格式错误");
		if (r.store.user(phone) != null) return fail("999", "该手机号已注册，请直接登录");
		r.store.addUser(phone, send(r.store, phone, "password"));
		return ok(null).put("message", "注册成功，我们将致电告知您的登录密码，请注意接听");
	}
}
