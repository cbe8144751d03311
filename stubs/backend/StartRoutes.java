package backend;

import static backend.Backend.*;

import org.json.JSONArray;
import org.json.JSONObject;

/* Routes of the start path: version, cities, login, home page and sign-out (the wallet tab: WalletRoutes). */
class StartRoutes {
	static void register(final Backend b) {
		b.on("/center/version.aspx", "ver", r -> {
			JSONObject v = new JSONObject(r.store.data("version.json").toString());
			return ok(v.put("apkURL", b.url() + v.optString("apkURL")));
		});
		b.on("/maintenance/city.aspx", "city", r -> ok(r.store.data("cities.json")));
		b.on("/user/login.aspx", "userlogin", StartRoutes::login);
		b.on("/hnxrsms/getguangao", null, r -> {
			JSONArray a = ((JSONObject) r.store.data("ads.json")).optJSONArray(String.valueOf(r.p("pid")));
			JSONArray out = new JSONArray();
			for (int k = 0; a != null && k < a.length(); k++) {
				JSONObject o = new JSONObject(a.getJSONObject(k).toString());
				out.put(o.put("l_picurl", b.url() + o.optString("l_picurl")));
			}
			return ok(out);
		});
		b.on("/ad/ClientLucky.asmx/GetAll", "hunt", r -> ok(r.store.data("lucky.json")));
		b.on("/api/region/list", null, r -> obj("status", "200", "message", "成功", "list", r.store.data("regions.json")));
		b.on("/carapi/price/list", null, r -> obj("status", "200", "message", "成功", "list", r.store.data("prices.json")));
		b.on("/api/user/signOut", null, r -> {
			r.logout();
			return ok(null);
		});
		b.on("/carapi/shake/get", null, r -> {
			JSONArray all = (JSONArray) r.store.data("shake.json"), hit = new JSONArray();
			for (int k = 0; k < all.length(); k++) {
				if (all.getJSONObject(k).optString("typeId").equals(r.p("typeId"))) hit.put(all.getJSONObject(k));
			}
			return hit.length() == 0 ? fail("201", "附近暂无优惠，换个地方再摇") : ok(hit.get(new java.util.Random().nextInt(hit.length())));
		});
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static Object login(Req r) throws Exception {
		JSONObject j = r.json();
		if (j == null) return fail("300", "参数错误");
		User u = r.store.user(j.optString("phone"));
		if (u == null) return fail("201", "该手机号尚未注册");
		if (!u.password.equals(j.optString("password"))) return fail("202", "密码错误");
		int s = r.login(u);
		JSONObject ticket = obj("ticket", money(u.ticket), "activity", money(u.activity));
		JSONObject pwd = obj("status", u.payPassword.length() == 0 ? "201" : "200");
		JSONObject vip = obj("viplevel", u.viplevel, "name", u.viplevel == 0 ? "普通会员" : "VIP会员");
		JSONObject o = ok(obj("userid", u.userid, "phone", u.phone, "nickname", u.nickname, "usertype", u.x.optInt("usertype", 1), "user_purse", money(u.purse),
				"ticket_data", ticket, "isinit_password", pwd, "uservip", vip));
		return o.put("user_purse", money(u.purse)).put("ticket_data", ticket).put("isinit_password", pwd).put("uservip", vip).put("sessionid", s);
	}
}
