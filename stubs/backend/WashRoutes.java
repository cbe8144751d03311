/*
 * Wash products, vouchers and orders come from data files and the users' in-memory lists, and no
 * shop or payment service is contacted. An order becomes paid either when a notify with a success
 * trade_status arrives or when the balance is charged here.
 */
package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Car-wash and service-product routes: categories (/CarApi/Business/list), wash products (/carapi/product/list) and
 * service products (/carapi/settleproduct/list) from data/wash-catalog.json (shops' names, addresses and places from
 * shops-catalogue.json "washShops"), the shop's 5/7-seat wash vouchers on /business/wash.aspx (balance buy with the pay
 * password and an optional red packet, Alipay/UnionPay orders that stay unpaid until /business/notify_wash.aspx), and
 * the user's orders: User.list "washOrders" {status 1 待付款, 2 未消费, 4 已消费, 5 已退款} on /carapi/order/* and the old
 * wash.aspx lists, "settleOrders" {type, status 2/4/5} on /carapi/SettleOrder/*. /carapi/purse/pay pays an unpaid wash
 * order (orderId) or buys a service product (productId) from the balance. Seeded once per user from the data file.
 * /pages/car/map(/7) is the HTML wash map of XicheListWebActivity.
 */
class WashRoutes {
	static final String[] NOTES = { "", "待付款", "未消费", "", "已消费", "已退款" };

	static void register(Backend b) {
		b.on("/CarApi/Business/list", null, r -> {
			JSONArray out = new JSONArray(), a = cat(r).getJSONArray("businesses");
			for (int k = 0; k < a.length(); k++) {
				JSONObject o = a.getJSONObject(k);
				if (!o.optString("type").equals(r.p("type"))) continue;
				int count = 0;
				double start = 0;
				for (JSONObject p : all(r, "settleProducts"))
					if (p.optInt("businessId") == o.optInt("businessId")) {
						start = count++ == 0 ? p.optDouble("salePrice") : Math.min(start, p.optDouble("salePrice"));
					}
				out.put(new JSONObject(o.toString()).put("productCount", count).put("startPrice", start));
			}
			return obj("status", 200, "message", "成功", "list", out);
		});
		b.on("/carapi/product/list", null, r -> products(r, "products"));
		b.on("/pages/car/map", null, r -> map(r, 5));
		b.on("/pages/car/map/7", null, r -> map(r, 7));
		b.on("/carapi/settleproduct/list", null, r -> products(r, "settleProducts"));
		String w = "/business/wash.aspx";
		b.on(w, "getdraw", r -> {
			JSONObject s = cat(r).getJSONObject("shops").optJSONObject(String.valueOf(r.p("shopid")));
			if (s == null) return fail("201", "该店暂未开通洗车服务");
			JSONArray out = new JSONArray(), a = s.getJSONArray("batches");
			for (int k = 0; k < a.length(); k++)
				out.put(new JSONObject(a.getJSONObject(k).toString()).put("shop_name", shop(r, r.p("shopid")).optString("shop_name")));
			return ok(out);
		});
		b.on(w, "pursebuy", r -> {
			User u = user(r);
			if (u == null) return needLogin();
			JSONObject j = r.json();
			if (j == null) return fail("300", "参数错误");
			JSONObject p = byBatch(r, j.optString("batchid"));
			if (p == null) return fail("201", "该洗车服务不存在");
			double price = price(u, r, p);
			if (price < 0) return fail("202", "客官，这家店洗车已爆满，您再看看别家吧！");
			JSONObject red = red(u, r.p("redId"));
			double redAmount = red == null ? 0 : red.optInt("TYPE") == 3 ? Math.min(price, Math.abs(red.optDouble("MONEY"))) : price;
			JSONObject refused = charge(u, j.optString("password"), price - redAmount);
			if (refused != null) return refused;
			if (red != null) red.put("STATUS", 1);
			JSONObject o = order(r, u, "washOrders", p, 2, price, redAmount, price - redAmount, 0);
			spend(u, o);
			return obj("status", "200", "message", "购买成功", "cardid", o.optString("orderId"));
		});
		b.on(w, "alipaybuy", r -> {
			User u = user(r);
			if (u == null) return needLogin();
			JSONObject p = byBatch(r, r.p("batchid"));
			if (p == null) return fail("201", "该洗车服务不存在");
			double price = price(u, r, p);
			if (price < 0) return fail("202", "客官，这家店洗车已爆满，您再看看别家吧！");
			JSONObject red = red(u, r.p("redid"));
			double redAmount = red == null ? 0 : Math.min(price, Math.abs(red.optDouble("MONEY")));
			JSONObject o = order(r, u, "washOrders", p, 1, price, redAmount, 0, 0).put("redId", r.p("redid"));
			return obj("status", "200", "message", "成功", "orderno", o.optString("orderno"), "order", obj("ctypename", "洗车服务", "batch_name", p.optString("name")));
		});
		b.on(w, "showqr", r -> {
			User u = user(r);
			if (u == null) return needLogin();
			JSONObject o = find(u, "washOrders", r.p("cardid"));
			if (o == null || o.optInt("status") != 2) return fail("201", "洗车券不存在或已使用");
			return ok(obj("qr", o.optString("consumeCode"), "shop_name", o.optString("shopName"), "batch_name", o.optString("name"),
					"content", o.optString("description"), "qrtext", "洗车券码：" + o.optString("consumeCode")));
		});
		b.on(w, "getcard", r -> user(r) == null ? needLogin() : ok(old(user(r), "2", "4")));
		b.on(w, "getnopayorderlist", r -> {
			if (user(r) == null) return needLogin();
			JSONArray a = old(user(r), "1");
			return ok(a).put("count", a.length());
		});
		b.on(w, "getcardlist", r -> {
			if (user(r) == null) return needLogin();
			return ok(old(user(r), "2".equals(r.p("isused")) ? "4" : "2")).put("nopaycount", old(user(r), "1").length());
		});
		b.on("/PayTools/unionpay/wash_default.aspx", "GetTN", r -> {
			User u = user(r);
			if (u == null) return needLogin();
			JSONObject o = find(u, "washOrders", r.p("orderno"));
			if (o == null || o.optInt("status") != 1) return fail("201", "订单不存在或已支付");
			// The tn is "TN" plus the local order number, not a transaction number issued by
			// UnionPay's server.
			return obj("status", "200", "message", "成功", "tn", "TN" + o.optString("orderno"));
		});
		b.on("/business/notify_wash.aspx", null, r -> {
			// Only trade_status is checked before an order is marked paid. Unlike an Alipay
			// asynchronous notify, which carries a signature for the server to verify, this
			// handler reads no sign at all.
			if (!"TRADE_SUCCESS".equals(r.p("trade_status")) && !"TRADE_FINISHED".equals(r.p("trade_status"))) return "fail";
			for (User u : new ArrayList<User>(r.store.users)) {
				JSONObject o = find(u, "washOrders", r.p("out_trade_no"));
				if (o != null && o.optInt("status") == 1) {
					paid(u, o, 0);
					return "success";
				}
			}
			return "fail";
		});
		orders(b, "/carapi/order/", "washOrders");
		orders(b, "/carapi/SettleOrder/", "settleOrders");
		b.on("/carapi/purse/pay", null, r -> {
			User u = user(r);
			if (u == null) return needLogin();
			JSONObject j = r.json();
			if (j == null) return fail("300", "参数错误");
			if (r.p("productId") != null) {
				JSONObject p = product(r, "settleProducts", r.p("productId"));
				if (p == null) return fail("201", "该产品不存在或已下架");
				double price = p.optDouble("salePrice");
				JSONObject refused = charge(u, j.optString("password"), price);
				if (refused != null) return refused;
				spend(u, order(r, u, "settleOrders", p, 2, price, 0, price, 0));
				return fail("200", "购买成功，可在我的优惠券中查看");
			}
			JSONObject o = find(u, "washOrders", r.p("orderId"));
			if (o == null || o.optInt("status") != 1) return fail("201", "订单不存在或已支付");
			double pay = o.optDouble("totalAmount") - o.optDouble("redAmount");
			JSONObject refused = charge(u, j.optString("password"), pay);
			if (refused != null) return refused;
			JSONObject red = red(u, o.optString("redId"));
			if (red != null) red.put("STATUS", 1);
			paid(u, o, pay);
			return fail("200", "支付成功");
		});
	}

	static JSONObject cat(Req r) {
		return (JSONObject) r.store.data("wash-catalog.json");
	}

	static List<JSONObject> all(Req r, String key) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = cat(r).getJSONArray(key);
		for (int k = 0; k < a.length(); k++)
			l.add(a.getJSONObject(k));
		return l;
	}

	/** The wash shop of shops-catalogue.json (name, address, phone, place). */
	static JSONObject shop(Req r, Object shopId) throws Exception {
		JSONArray a = ((JSONObject) r.store.data("shops-catalogue.json")).getJSONArray("washShops");
		for (int k = 0; k < a.length(); k++)
			if (a.getJSONObject(k).optString("id").equals(String.valueOf(shopId))) return a.getJSONObject(k);
		return new JSONObject();
	}

	static JSONObject product(Req r, String key, String productId) throws Exception {
		for (JSONObject p : all(r, key))
			if (p.optString("productId").equals(productId)) return p;
		return null;
	}

	static JSONObject byBatch(Req r, String batchid) throws Exception {
		for (JSONObject p : all(r, "products"))
			if (p.optString("batchid").equals(batchid)) return p;
		return null;
	}

	/** The product with its shop and region, the distance (km) from latitude/longitude, and its review count. */
	static JSONObject view(Req r, JSONObject p) throws Exception {
		JSONObject s = shop(r, p.opt("shopId")), o = new JSONObject(p.toString());
		JSONObject c = cat(r).getJSONObject("shops").optJSONObject(p.optString("shopId"));
		double lat = parse(r.p("latitude")), lng = parse(r.p("longitude"));
		double d = lat == 0 ? 0 : Math.hypot(lat - s.optDouble("lat"), (lng - s.optDouble("lng")) * Math.cos(Math.toRadians(lat))) * 111.2;
		int comments = 0;
		for (JSONObject m : r.store.list("comments"))
			if (m.optString("productId").equals(p.optString("productId"))) comments++;
		return o.put("titleImage", r.backend.url() + p.optString("titleImage")).put("shopName", s.optString("shop_name")).put("address", s.optString("address")).put("shopPhone", s.optString("shopphone"))
				.put("shopLevel", c == null ? "" : c.optString("shopLevel")).put("regionId", c == null ? 0 : c.optInt("regionId"))
				.put("distance", Math.round(d * 10) / 10.0).put("commentCount", comments);
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String parent(Req r, String region) {
		JSONArray a = (JSONArray) r.store.data("regions.json");
		for (int k = 0; k < a.length(); k++)
			if (a.optJSONObject(k).optString("id").equals(region)) return a.optJSONObject(k).optString("parentId");
		return "";
	}

	static boolean set(String s) {
		return s != null && s.length() != 0 && !"0".equals(s) && !"-1".equals(s);
	}

	/** The wash map page (5 or 7 seats): each shop's product as a link api://wash/product/<id> that the app opens. */
	static String map(Req r, int seats) throws Exception {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>洗车地图</title></head><body>");
		for (JSONObject p : all(r, "products"))
			if (p.optInt("carModel") == seats) {
				JSONObject s = shop(r, p.opt("shopId"));
				sb.append("<p><a href=\"api://wash/product/").append(p.optString("productId")).append("\">").append(s.optString("shop_name")).append(" ")
						.append(p.optString("name")).append(" ￥").append(p.optString("salePrice")).append("</a><br>").append(s.optString("address")).append("</p>");
			}
		return sb.append("</body></html>").toString();
	}

	static Object products(Req r, String key) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		String region = r.p("regionId"), kw = r.p("keyword");
		for (JSONObject p : all(r, key)) {
			JSONObject v = view(r, p);
			if (set(r.p("productId")) && !p.optString("productId").equals(r.p("productId"))) continue;
			if (set(r.p("businessId")) && !p.optString("businessId").equals(r.p("businessId"))) continue;
			if (r.p("type") != null && r.p("type").length() != 0 && !p.optString("type").equals(r.p("type"))) continue;
			if (set(r.p("carModel")) && !p.optString("carModel").equals(r.p("carModel"))) continue;
			if (set(region) && !region.equals(v.optString("regionId")) && !region.equals(parent(r, v.optString("regionId")))) continue;
			if (r.p("endPrice") != null && parse(r.p("endPrice")) > 0
					&& (p.optDouble("salePrice") < parse(r.p("startPrice")) || p.optDouble("salePrice") > parse(r.p("endPrice")))) continue;
			if (kw != null && kw.trim().length() != 0 && !(p.optString("name") + v.optString("shopName")).contains(kw.trim())) continue;
			l.add(v);
		}
		final String order = String.valueOf(r.p("order"));
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if ("2".equals(order)) return Double.compare(a.optDouble("distance"), b.optDouble("distance"));
				if ("3".equals(order)) return Double.compare(a.optDouble("salePrice"), b.optDouble("salePrice"));
				if ("4".equals(order)) return b.optInt("sales") - a.optInt("sales");
				return a.optInt("productId") - b.optInt("productId");
			}
		});
		int size = r.i("pageSize") > 0 ? r.i("pageSize") : 10, from = Math.max(r.i("pageNo") - 1, 0) * size;
		JSONArray page = new JSONArray();
		for (int k = from; k < l.size() && k < from + size; k++)
			page.put(l.get(k));
		return obj("status", "200", "message", "成功", "total", l.size(), "list", page);
	}

	/** The session's user with the wallet seeds and, once, the orders of data/wash-catalog.json for its phone. */
	static User user(Req r) throws Exception {
		User u = WalletRoutes.user(r);
		if (u == null || u.x.optBoolean("washSeeded")) return u;
		u.x.put("washSeeded", true);
		JSONObject seed = cat(r).getJSONObject("users").optJSONObject(u.phone);
		for (String k : new String[] { "washOrders", "settleOrders" }) {
			JSONArray a = seed == null ? null : seed.optJSONArray(k);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject s = a.getJSONObject(i);
				JSONObject p = product(r, k.equals("washOrders") ? "products" : "settleProducts", s.optString("productId"));
				JSONObject o = order(r, u, k, p, s.optInt("status"), p.optDouble("salePrice"), 0, p.optDouble("salePrice"), 0);
				o.put("createTime", s.optString("createTime")).put("consumeTime", s.optString("consumeTime"));
			}
		}
		return u;
	}

	/** -1 when the shop is full (VIP price "0.0"). */
	static double price(User u, Req r, JSONObject p) throws Exception {
		JSONArray a = cat(r).getJSONObject("shops").getJSONObject(p.optString("shopId")).getJSONArray("batches");
		for (int k = 0; k < a.length(); k++) {
			JSONObject b = a.getJSONObject(k);
			if (!b.optString("batchid").equals(p.optString("batchid"))) continue;
			if (b.optDouble("save_money") == 0) return -1;
			return u.viplevel > 0 ? b.optDouble("save_money") : b.optDouble("normal_money");
		}
		return p.optDouble("salePrice");
	}

	static JSONObject red(User u, String id) {
		if (id == null || id.length() == 0) return null;
		for (JSONObject o : u.list("reds"))
			if (o.optString("ID").equals(id) && o.optInt("STATUS") == 0) return o;
		return null;
	}

	/** Takes money from the balance with the pay password; the refusal, or null when paid. */
	static JSONObject charge(User u, String password, double money) {
		if (u.payPassword.length() == 0) return fail("203", "您还未设置支付密码，请先设置支付密码");
		if (!u.payPassword.equals(password)) return fail("204", "支付密码错误");
		if (u.purse < money) return fail("205", "余额不足，请先充值");
		u.purse -= money;
		return null;
	}

	static JSONObject order(Req r, User u, String list, JSONObject p, int status, double total, double red, double purse, double pay) throws Exception {
		int id = 50000 + r.store.nextId("washOrder");
		JSONObject s = shop(r, p.opt("shopId"));
		String time = WalletRoutes.now();
		JSONObject o = obj("orderId", id, "id", String.valueOf(id), "orderno", "XC" + id, "productId", p.optString("productId"),
				"businessId", p.optString("businessId"), "type", p.optString("type"), "batchid", p.optString("batchid"), "shopId", p.optString("shopId"),
				"shopName", s.optString("shop_name"), "shopPhone", s.optString("shopphone"), "name", p.optString("name"),
				"productName", p.optString("name"), "description", p.optString("description", p.optString("carModelName") + p.optString("name")),
				"status", status, "statusNote", NOTES[status], "totalAmount", StartRoutes.money(total), "redAmount", StartRoutes.money(red),
				"purseAmount", StartRoutes.money(purse), "payAmount", StartRoutes.money(pay), "totalAmountNote", u.viplevel > 0 ? "VIP会员价" : "普通会员价",
				"createTime", time, "consumeTime", "", "consumeCode", String.valueOf(8000000000L + id * 7919L % 1000000000L), "commentId", 0);
		o.put("qrCode", "xc" + o.getString("consumeCode"));
		u.list(list).add(o);
		return o;
	}

	static void paid(User u, JSONObject o, double purse) throws Exception {
		double total = o.optDouble("totalAmount") - o.optDouble("redAmount");
		o.put("status", 2).put("statusNote", NOTES[2]).put("purseAmount", StartRoutes.money(purse)).put("payAmount", StartRoutes.money(total - purse));
		spend(u, o);
	}

	static void spend(User u, JSONObject o) throws Exception {
		u.list("spend").add(obj("createTime", WalletRoutes.now(), "name", o.optString("name"), "shopName", o.optString("shopName")));
	}

	static JSONObject find(User u, String list, String id) {
		for (JSONObject o : u.list(list))
			if (o.optString("id").equals(id) || o.optString("orderno").equals(id)) return o;
		return null;
	}

	/** The old wash.aspx list shape of the user's wash orders with those states. */
	static JSONArray old(User u, String... states) throws Exception {
		JSONArray a = new JSONArray();
		for (int k = u.list("washOrders").size() - 1; k >= 0; k--) {
			JSONObject o = u.list("washOrders").get(k);
			for (String s : states)
				if (o.optString("status").equals(s))
					a.put(obj("id", o.optString("id"), "orderno", o.optString("orderno"), "cardno", o.optString("consumeCode"), "mark", s.equals("4") ? "2" : "0",
							"shop_name", o.optString("shopName"), "shopid", o.optString("shopId"), "batchid", o.optString("batchid"), "batch_name", o.optString("name"),
							"note", o.optString("description"), "addtime", o.optString("createTime"), "adddate", o.optString("createTime"),
							"finishdate", o.optString("consumeTime"), "amount", o.optDouble("totalAmount"), "save_money", o.optString("totalAmount"),
							"status", 0, "ptype", 1, "ctype", 0, "appraisal", o.optInt("commentId") == 0 ? 0 : 1));
		}
		return a;
	}

	/** list {type, status}, getOrder, buyBack (refund of an unused one to the balance) on prefix for that user list. */
	static void orders(Backend b, String prefix, final String list) {
		b.on(prefix + "list", null, r -> {
			User u = user(r);
			if (u == null) return needLogin();
			String want = list.equals("washOrders") ? r.p("type") : r.p("status");
			JSONArray a = new JSONArray();
			int paying = 0;
			for (int k = u.list(list).size() - 1; k >= 0; k--) {
				JSONObject o = u.list(list).get(k);
				int st = o.optInt("status");
				if (st == 1) paying++;
				if (list.equals("settleOrders") && "0".equals(r.p("type")) != "0".equals(o.optString("type"))) continue;
				if (String.valueOf(st).equals(want) || ("4".equals(want) && st == 5)) a.put(o);
			}
			if (a.length() == 0) return obj("status", "201", "message", "暂无数据", "payingCount", paying);
			return obj("status", "200", "message", "成功", "payingCount", paying, "total", a.length(), "list", a);
		});
		b.on(prefix + "getOrder", null, r -> {
			User u = user(r);
			if (u == null) return needLogin();
			JSONObject o = find(u, list, r.p("orderId"));
			return o == null ? fail("201", "订单不存在") : ok(o).put("status", 200);
		});
		b.on(prefix + "buyBack", null, r -> {
			User u = user(r);
			if (u == null) return needLogin();
			JSONObject o = find(u, list, r.p("orderId"));
			if (o == null || o.optInt("status") != 2) return fail("201", "该订单不能退单");
			o.put("status", 5).put("statusNote", NOTES[5]);
			WalletRoutes.credit(r, u, o.optDouble("purseAmount") + o.optDouble("payAmount"), "退单退款");
			return fail("200", "退单成功，退款已退到您的余额");
		});
	}
}
