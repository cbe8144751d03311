/*
 * Orders and payments here exist only in memory, and no payment service is contacted. Order
 * numbers, UnionPay tn values and WeChat prepay data are all made locally, and an order counts as
 * paid once a notify request reaches this class.
 */
package backend;

import static backend.Backend.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Wallet routes: balance recharge (card, and orders for Alipay/UnionPay/WeChat that stay unpaid until a payment
 * notify comes), recharge and spending records, VIP (classes, cards, SMS trial, orders), red packets and unpaid
 * red-packet orders. Per user (User.list): "recharges", "spend", "wash", "reds", "redOrders", seeded from data/wallet.json
 * by phone. Cards are used once (store list "usedCards"); orders: store list "walletOrders".
 */
class WalletRoutes {
	static void register(Backend b) {
		b.on("/carapi/purse/index", null, WalletRoutes::purse);
		b.on("/user/purse.aspx", "getorder", r -> user(r) == null ? needLogin() : ok(records(user(r).list("recharges"), "id", "money", "adddate", "msg")));
		b.on("/business/wash.aspx", "getmwashlist", r -> user(r) == null ? needLogin() : ok(records(user(r).list("wash"), "id", "save_money", "finishdate", "shop_name")));
		b.on("/user/purse.aspx", "submitorder", r -> order(r, "purse", r.p("money"), null, "orderno"));
		// The tn returned is "TN" plus the local order number, not a transaction number issued by
		// UnionPay's server.
		b.on("/PayTools/unionpay/balance_default.aspx", "GetTNBalance", r -> order(r, "purse", r.p("money"), null, "tn"));
		b.on("/user/purse.aspx", "wechatapp", r -> {
			JSONObject o = order(r, "purse", r.p("money"), null, "orderno");
			if (!"200".equals(o.optString("status"))) return o;
			String no = o.getString("orderno");
			// These WeChat Pay fields are fixed values, and the prepayid is the local order number
			// with "wx" in front. The sign is therefore not a signature computed over the fields
			// with a merchant key, which is what WeChat Pay's app payment uses.
			return o.put("prepayData", obj("appid", "wx0000000000000000", "partnerid", "1000000000", "prepayid", "wx" + no, "noncestr", no,
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "0000"));
		});
		b.on("/user/purse.aspx", "cart", r -> card(r, "cards"));
		b.on("/user/viporder.aspx", "cart", r -> card(r, "vipcards"));
		b.on("/user/viporder.aspx", "getvip", r -> ok(((JSONObject) r.store.data("wallet.json")).getJSONArray("vip")));
		b.on("/user/viporder.aspx", "submit", r -> vipOrder(r, "orderno"));
		b.on("/PayTools/unionpay/vip_default.aspx", "GetTNVipOrder", r -> vipOrder(r, "tn"));
		b.on("/center/smsvip.aspx", "trial", r -> {
			User u = r.store.user(String.valueOf(r.p("phone")));
			if (u == null) return fail("201", "该手机号尚未注册");
			if (u.x.optBoolean("vipTrial")) return fail("202", "您已试用过VIP会员");
			u.x.put("vipTrial", true);
			if (u.viplevel == 0) u.viplevel = 1;
			return fail("200", "短信定制成功，您已开通试用VIP会员");
		});
		b.on("/Red/RedPack.aspx", "GetUserRed", WalletRoutes::reds);
		b.on("/oneyuanwash/getorder.aspx", "getnopayorderlist", r -> {
			User u = user(r);
			if (u == null) return needLogin();
			JSONArray a = new JSONArray();
			for (JSONObject o : u.list("redOrders"))
				if (o.optInt("status") == 0) a.put(o);
			return ok(a).put("count", a.length());
		});
		b.on("/PayTools/unionpay/red_unionpay_default.aspx", "GetTN", WalletRoutes::redTn);
		b.on("/PayTools/Umpay/red_umpay_default.aspx", "GetTN", WalletRoutes::redTn);
		for (String p : new String[] { "/user/notify_purse.aspx", "/user/notify.aspx", "/PayTools/Alipay/red_alipay_notify_url.aspx" })
			b.on(p, null, WalletRoutes::notify);
	}

	static Object purse(Req r) throws Exception {
		User u = user(r);
		if (u == null) return needLogin();
		int paying = 0, using = 0, settle = 0, promote = 0, red = 0;
		for (JSONObject o : u.list("washOrders")) {
			if (o.optInt("status") == 1) paying++;
			if (o.optInt("status") == 2) using++;
		}
		for (JSONObject o : u.list("settleOrders"))
			if (o.optInt("status") == 2) {
				if ("0".equals(o.optString("type"))) settle++;
				else promote++;
			}
		for (JSONObject o : u.list("reds"))
			if (o.optInt("STATUS") == 0) red++;
		JSONArray orders = new JSONArray();
		for (int k = u.list("spend").size() - 1; k >= 0 && orders.length() < 10; k--)
			orders.put(u.list("spend").get(k));
		return ok(obj("purse", obj("balance", u.purse), "statistic", obj("payingCount", paying, "usingCount", using,
				"settleUsingCount", settle, "promoteUsingCount", promote), "red", obj("usingCount", red), "orders", orders));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The session's user, with the wallet data of data/wallet.json for its phone on first use. */
	static User user(Req r) throws Exception {
		User u = r.user();
		if (u == null || u.x.optBoolean("walletSeeded")) return u;
		u.x.put("walletSeeded", true);
		JSONObject seed = ((JSONObject) r.store.data("wallet.json")).getJSONObject("users").optJSONObject(u.phone);
		for (String k : new String[] { "recharges", "spend", "wash", "reds", "redOrders" }) {
			JSONArray a = seed == null ? null : seed.optJSONArray(k);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = new JSONObject(a.getJSONObject(i).toString());
				int id = r.store.nextId("wallet");
				if (k.equals("reds")) o.put("ID", id);
				else if (k.equals("redOrders")) o.put("id", id).put("orderno", "HB" + (100000 + id)).put("status", 0).put("orderstatusname", "待付款");
				else if (!k.equals("spend")) o.put("id", String.valueOf(id));
				u.list(k).add(o);
			}
		}
		return u;
	}

	static JSONArray records(List<JSONObject> l, String... keys) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = l.size() - 1; i >= 0; i--) {
			JSONObject o = new JSONObject();
			for (String k : keys)
				o.put(k, l.get(i).opt(k));
			a.put(o);
		}
		return a;
	}

	static JSONObject order(Req r, String kind, String money, String vipclassid, String key) throws Exception {
		User u = user(r);
		if (u == null) return needLogin();
		double m;
		try {
			m = Double.parseDouble(money.trim());
		} catch (Exception e) {
			m = 0;
		}
		if (m <= 0) return fail("300", "请输入正确的金额");
		String no = (kind.equals("vip") ? "VIP" : "CZ") + (100000 + r.store.nextId("walletOrder"));
		r.store.list("walletOrders").add(obj("orderno", no, "kind", kind, "userid", u.userid, "money", m, "vipclassid", vipclassid, "paid", false));
		return obj("status", "200", "message", "成功", key, key.equals("tn") ? "TN" + no : no);
	}

	static JSONObject vipOrder(Req r, String key) throws Exception {
		JSONObject j = r.json();
		if (j == null) return fail("300", "参数错误");
		JSONArray a = ((JSONObject) r.store.data("wallet.json")).getJSONArray("vip");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).optString("id").equals(j.optString("vipclassid")))
				return order(r, "vip", a.getJSONObject(i).optString("price"), j.optString("vipclassid"), key);
		return fail("201", "请选择会员类型");
	}

	static JSONObject card(Req r, String kind) throws Exception {
		User u = user(r);
		if (u == null) return needLogin();
		JSONObject j = r.json();
		if (j == null) return fail("300", "参数错误");
		String no = j.optString("cartno"), pwd = j.optString("cartpassword");
		JSONArray a = ((JSONObject) r.store.data("wallet.json")).getJSONArray(kind);
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			if (!c.optString("cartno").equals(no) || !c.optString("cartpassword").equals(pwd)) continue;
			for (JSONObject used : r.store.list("usedCards"))
				if (used.optString("cartno").equals(no)) return fail("202", "该卡已被使用");
			r.store.list("usedCards").add(obj("cartno", no, "userid", u.userid));
			if (kind.equals("vipcards")) {
				u.viplevel = c.optInt("viplevel");
				return fail("200", "激活成功，您已成为VIP会员");
			}
			credit(r, u, c.optDouble("money"), "充值卡充值");
			return fail("200", "充值成功，已充值" + StartRoutes.money(c.optDouble("money")) + "元").put("purse", StartRoutes.money(u.purse));
		}
		return fail("201", "卡号或密码错误");
	}

	static void credit(Req r, User u, double money, String msg) throws Exception {
		u.purse += money;
		u.list("recharges").add(obj("id", String.valueOf(r.store.nextId("wallet")), "money", StartRoutes.money(money), "adddate", now(), "msg", msg));
	}

	static Object reds(Req r) throws Exception {
		User u = user(r);
		if (u == null) return needLogin();
		JSONArray a = new JSONArray();
		for (JSONObject o : u.list("reds"))
			if (("-1".equals(r.p("CHANNEL")) || String.valueOf(o.optInt("CHANNEL")).equals(r.p("CHANNEL"))) && String.valueOf(o.optInt("STATUS")).equals(r.p("STATUS")))
				a.put(o);
		if (a.length() == 0) return fail("201", "暂无红包");
		return ok(a).put("datacount", a.length());
	}

	static JSONObject redOrder(User u, String orderno) {
		for (JSONObject o : u.list("redOrders"))
			if (o.optString("orderno").equals(orderno)) return o;
		return null;
	}

	static Object redTn(Req r) throws Exception {
		User u = user(r);
		if (u == null) return needLogin();
		JSONObject o = redOrder(u, r.p("orderno"));
		if (o == null) return fail("201", "订单不存在");
		if (o.optInt("status") != 0) return fail("202", "该订单已支付");
		// As with the balance orders, this tn is made locally from the order number rather than
		// obtained from UnionPay or Umpay.
		return obj("status", "200", "message", "成功", "tn", "TN" + o.optString("orderno"));
	}

	/** A payment service's notify (out_trade_no, trade_status): a paid order credits the balance, raises the VIP level or gives the red packet. */
	static Object notify(Req r) throws Exception {
		String no = String.valueOf(r.p("out_trade_no"));
		// Only trade_status is read. This stub takes no sign from the request, whereas an Alipay
		// asynchronous notify carries a signature that the receiving server verifies before acting
		// on it.
		if (!"TRADE_SUCCESS".equals(r.p("trade_status")) && !"TRADE_FINISHED".equals(r.p("trade_status"))) return "fail";
		for (JSONObject o : r.store.list("walletOrders")) {
			if (!o.optString("orderno").equals(no) || o.optBoolean("paid")) continue;
			o.put("paid", true);
			User u = r.store.user(o.optInt("userid"));
			if (o.optString("kind").equals("vip")) u.viplevel = Math.max(u.viplevel, Integer.parseInt(o.optString("vipclassid")));
			else credit(r, u, o.optDouble("money"), "在线充值");
			return "success";
		}
		for (User u : new ArrayList<User>(r.store.users)) {
			JSONObject o = redOrder(u, no);
			if (o == null || o.optInt("status") != 0) continue;
			o.put("status", 1).put("orderstatusname", "已支付");
			u.list("reds").add(obj("ID", r.store.nextId("wallet"), "TYPENAME", o.optString("redname"), "BATCHNAME", o.optString("typename"), "CHANNEL",
					o.optInt("CHANNEL"), "TYPE", 1, "MONEY", o.optDouble("money"), "ISVALID", 1, "VALIDDATE", "", "VALIDSTART", o.optString("validstart"),
					"VALIDEND", o.optString("validend"), "STATUS", 0));
			return "success";
		}
		return "fail";
	}
}
