package backend;

import static backend.Backend.*;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Lottery routes (/lucky/PrizeInfo.aspx) and the golden egg. data/prize-lottery.json holds the rules, the draw
 * limit, the 8 wheel sectors (dispalyNum n = sector n), the order in which a user's draws land ("sequence") and
 * seeded prizes. Prizes: store list "luckyPrizes" {id, prizeName, type, winPrizeDate, getTheStatus, orderState,
 * orderStateText, phone (owner), winner}; a given prize changes its phone. User.x "draws" / "extraDraws".
 */
class PrizeRoutes {
	static final String P = "/lucky/PrizeInfo.aspx";

	static void register(Backend b) {
		b.on(P, "GetAward", r -> obj("status", "200", "message", "成功", "activityRules", conf(r).optString("rules")));
		b.on(P, "Prizing", PrizeRoutes::draw);
		b.on(P, "GetPrizeList", PrizeRoutes::list);
		b.on(P, "VipCard", r -> claim(r, "5,6", null));
		b.on(P, "GetVirtualPrize", r -> claim(r, null, null));
		b.on(P, "GetEntitiesPrize", r -> {
			if (blank(r.p("consignee")) || blank(r.p("address"))) return fail("300", "请填写收货人和详细地址");
			return claim(r, "0", "奖品已登记，等待发货");
		});
		b.on(P, "GiveFriend", r -> give(r, "5,6"));
		b.on(P, "GiveFriendRed", r -> give(r, "7"));
		b.on("/eggs/findgolden.aspx", "smash", r -> {
			User u = r.user();
			if (u == null) return needLogin();
			String k = "egg" + r.p("shopid");
			if (u.x.optBoolean(k)) return fail("201", "您已经砸过这家商家的金蛋了");
			u.x.put(k, true).put("extraDraws", u.x.optInt("extraDraws") + 1);
			return fail("602", "恭喜您砸中金蛋，获得一次抽奖机会！");
		});
	}

	static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	static JSONObject conf(Req r) {
		return (JSONObject) r.store.data("prize-lottery.json");
	}

	static JSONObject add(Req r, String phone, int n, String date, boolean got) throws Exception {
		JSONObject s = conf(r).getJSONArray("sectors").getJSONObject(n - 1);
		JSONObject o = obj("id", String.valueOf(1000 + r.store.nextId("lucky")), "prizeName", s.optString("name"), "type", s.optInt("type"),
				"money", s.optDouble("money", 0), "winPrizeDate", date, "getTheStatus", got, "orderState", "", "orderStateText", "", "phone", phone,
				"winner", phone);
		r.store.list("luckyPrizes").add(o);
		return o;
	}

	static List<JSONObject> prizes(Req r) throws Exception {
		List<JSONObject> l = r.store.list("luckyPrizes");
		if (l.isEmpty()) {
			JSONArray a = conf(r).getJSONArray("seed");
			for (int i = 0; i < a.length(); i++) {
				JSONObject s = a.getJSONObject(i);
				add(r, s.optString("phone"), s.optInt("n"), s.optString("winPrizeDate"), s.optBoolean("getTheStatus"));
			}
		}
		return l;
	}

	static Object draw(Req r) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		int k = u.x.optInt("draws");
		if (k >= conf(r).optInt("limit") + u.x.optInt("extraDraws")) return obj("status", "470", "message", "您的抽奖次数已用完", "dispalyNum", 0);
		u.x.put("draws", k + 1);
		JSONArray seq = conf(r).getJSONArray("sequence");
		int n = seq.getInt(k % seq.length());
		JSONObject s = conf(r).getJSONArray("sectors").getJSONObject(n - 1);
		if (s.optInt("type") == -1) return obj("status", "201", "message", "很遗憾，没有中奖，下次再来！", "prizeLevelName", s.optString("name"), "dispalyNum", n);
		prizes(r);
		add(r, u.phone, n, WalletRoutes.now(), false);
		return obj("status", "200", "message", "恭喜您抽中" + s.optString("name") + "！", "prizeLevelName", s.optString("name"), "dispalyNum", n);
	}

	static Object list(Req r) throws Exception {
		String phone = null;
		if (r.p("phone") != null) {
			if (r.user() == null) return needLogin();
			phone = r.user().phone;
		}
		JSONArray a = new JSONArray();
		List<JSONObject> l = prizes(r);
		for (int i = l.size() - 1; i >= 0 && a.length() < Math.max(r.i("rowsCount"), 1); i--) {
			JSONObject o = l.get(i);
			if (phone == null) a.put(obj("id", o.optString("id"), "prizeName", o.optString("prizeName"), "phone", o.optString("winner"), "type",
					o.optInt("type"), "winPrizeDate", o.optString("winPrizeDate"), "getTheStatus", o.optBoolean("getTheStatus")));
			else if (phone.equals(o.optString("phone"))) a.put(o);
		}
		return ok(a);
	}

	/** The session user's prize luckyId, or a reply refusing it. types: the allowed types ("5,6"), null for any. */
	static Object mine(Req r, String types) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		for (JSONObject o : prizes(r)) {
			if (!o.optString("id").equals(r.p("luckyId")) || !o.optString("phone").equals(u.phone)) continue;
			if (o.optBoolean("getTheStatus")) return fail("202", "该奖品已领取");
			if (types != null && !("," + types + ",").contains("," + o.optInt("type") + ",")) return fail("203", "该奖品不能这样领取");
			return o;
		}
		return fail("201", "没有找到该奖品");
	}

	static Object claim(Req r, String types, String orderStateText) throws Exception {
		Object m = mine(r, types);
		JSONObject o = (JSONObject) m;
		if (o.has("status")) return m;
		User u = r.user();
		o.put("getTheStatus", true);
		if (orderStateText != null) o.put("orderState", "1").put("orderStateText", orderStateText);
		int t = o.optInt("type");
		if (t == 5 || t == 6) {
			u.viplevel = Math.max(u.viplevel, 1);
			return fail("200", "激活成功，您已成为VIP会员");
		}
		if (t == 7) {
			WalletRoutes.user(r).list("reds").add(obj("ID", r.store.nextId("wallet"), "TYPENAME", o.optString("prizeName"), "BATCHNAME", "抽奖红包",
					"CHANNEL", 1, "TYPE", 1, "MONEY", o.optDouble("money"), "ISVALID", 0, "VALIDDATE", "长期有效", "VALIDSTART", "", "VALIDEND", "", "STATUS", 0));
			return fail("200", "领取成功，红包已放入我的红包");
		}
		return fail("200", orderStateText != null ? "提交成功，我们将尽快为您发货" : "领取成功");
	}

	static Object give(Req r, String types) throws Exception {
		Object m = mine(r, types);
		JSONObject o = (JSONObject) m;
		if (o.has("status")) return m;
		String to = String.valueOf(r.p("phone")).trim();
		if (to.length() != 11) return fail("204", "请输入正确的手机号码");
		if (to.equals(r.user().phone)) return fail("205", "不能赠送给自己");
		o.put("phone", to);
		return obj("status", "200", "message", "赠送成功，奖品已转给" + to, "note", o.optString("prizeName"));
	}
}
