/*
 * Group-buys are seeded on first use: groups() fills the store list from the catalogue only while
 * that list is empty, which is why the sponsor handler calls groups() before add(). add() gives
 * each group-buy an id and empty joins, favourites, voters and images. Group handlers identify the
 * user by the "phone" parameter through phoneUser(), while presale handlers use the session user.
 * count() adds the "joined" value to every quantity in joins, and both list items and price tiers
 * use it. page() reads a 1-based pageIndex and uses 10 as the page size when none is given.
 */
package backend;

import static backend.Backend.*;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Group-buy mall routes (/Shop/GroupPurchasesEngine.asmx, /shop/PersonalCenterEngine.asmx, bargains) and the
 * phone-plan presale orders (/mall/presell.aspx and its Alipay/UnionPay/Umpay calls). Group-buys live in
 * store.list("groups"), seeded from data/group-catalog.json with dates counted from today: state 1 报名中 (sign-up),
 * 3 投票中 (voting on quotes), 5 已成交; joins {phone: quantity},
 * favourites and votes by phone, as the app sends the phone. Presale orders: User.list "presell" by phone, paid only
 * by a payment notify.
 */
class GroupRoutes {
	static final String G = "/Shop/GroupPurchasesEngine.asmx/", P = "/shop/PersonalCenterEngine.asmx/";

	static void register(Backend b) {
		b.on(G + "GetGroupPurchasesHotList", null, r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : groups(r))
				if (g.optInt("state") == 1) l.add(item(r, g));
			sort(l, "QuantityCount");
			return ok(page(r, l));
		});
		b.on(G + "GetGroupPurchasesAllList", null, r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			String kw = r.p("strSreach") == null ? "" : r.p("strSreach").trim();
			for (JSONObject g : groups(r)) {
				if (WashRoutes.set(r.p("carID")) && !g.optString("carID").equals(r.p("carID")) && !"0".equals(g.optString("carID"))) continue;
				if (WashRoutes.set(r.p("productCatogeryID")) && !g.optString("productCategoryID").equals(r.p("productCatogeryID"))
						&& !g.optString("productCategoryID").startsWith(r.p("productCatogeryID"))) continue;
				if (kw.length() != 0 && !(g.optString("Title") + g.optString("productName")).contains(kw)) continue;
				l.add(item(r, g));
			}
			if ("2".equals(r.p("orderBy"))) sort(l, "QuantityCount");
			User u = r.user();
			return obj("status", 200, "message", "成功", "categoryCount", l.size(), "myCarID", u == null ? "0" : u.x.optString("groupCarID", "0"),
					"groupData", page(r, l));
		});
		b.on(G + "GetProductsCategoryList", null, r -> {
			JSONArray out = new JSONArray(), a = cat(r).getJSONArray("categories");
			for (int k = 0; k < a.length(); k++) {
				JSONObject c = a.getJSONObject(k);
				if (c.optString("CategoryDepth").equals(r.p("categoryDepth")) && ("1".equals(r.p("categoryDepth")) || c.optString("ParentCategoryId").equals(r.p("categoryId"))))
					out.put(c);
			}
			return obj("status", 200, "message", "成功", "categoryData", out);
		});
		b.on(G + "GetGroupPurchasesDetails", null, r -> {
			JSONObject g = group(r, r.p("originateId"));
			if (g == null) return fail("201", "该群购不存在");
			String phone = String.valueOf(r.p("phone"));
			JSONObject o = obj("status", 200, "message", "成功", "favoriteStatus", g.getJSONArray("favorites").toString().contains("\"" + phone + "\"") ? "1" : "0",
					"groupStatus", g.optString("state"), "strAction", action(g, phone), "creditPointsLevel", "2", "title", g.optString("Title"),
					"productName", g.optString("productName"), "nickName", g.optString("NickName"), "carName", g.optString("CarName"),
					"myCarBrandID", g.optString("carBrandID"), "originateTime", g.optString("JionEndTime"), "currentJoinCount", count(g) + "人",
					"productBrand", g.optString("productBrand"), "parameters", g.optString("parameters"), "features", g.optString("features"),
					"imageData", g.getJSONArray("images"));
			JSONArray q = g.getJSONArray("quotes"), others = new JSONArray();
			double min = 0, max = 0;
			for (int k = 0; k < q.length(); k++) {
				double p = q.getJSONObject(k).optDouble("CurrentPrice");
				min = k == 0 ? p : Math.min(min, p);
				max = Math.max(max, p);
			}
			for (JSONObject x : groups(r))
				if (x != g && x.optInt("state") == 1) others.put(obj("OriginateID", x.opt("OriginateID"), "Title", x.opt("Title"), "QuantityCount", count(x), "ThumbnailImage", x.opt("ThumbnailImage")));
			return o.put("minRankPrice", q.length() == 0 ? "" : String.valueOf(min)).put("maxRankPrice", q.length() == 0 ? "" : String.valueOf(max))
					.put("quoteData", q).put("otherGroupData", others);
		});
		b.on(G + "ReqGroupPurchasesJoin", null, r -> {
			if (phoneUser(r) == null) return needLogin();
			JSONObject g = group(r, r.p("originateId"));
			if (g == null) return fail("201", "该群购不存在");
			if (g.optInt("state") != 1) return fail("202", "该群购已结束报名");
			int n = r.i("quantity");
			if (n < 1) return fail("203", "请输入报名数量");
			JSONObject joins = g.getJSONObject("joins");
			joins.put(r.p("phone"), joins.optInt(r.p("phone")) + n);
			return fail("200", "报名成功，您已报名" + joins.optInt(r.p("phone")) + "件");
		});
		b.on(G + "GetGroupPurchasesQuoteDetails", null, r -> {
			for (JSONObject g : groups(r))
				for (int k = 0; k < g.getJSONArray("quotes").length(); k++) {
					JSONObject q = g.getJSONArray("quotes").getJSONObject(k);
					if (!q.optString("ProductID").equals(r.p("productId"))) continue;
					boolean voted = g.getJSONObject("voters").has(String.valueOf(r.p("phone")));
					String st = g.optInt("state") != 3 ? "50" : voted ? "31" : "30";
					return quote(g, q).put("groupStatus", st).put("strAction", "30".equals(st) ? "投TA一票" : "31".equals(st) ? "已投票" : "投票已结束")
							.put("currentVoteCount", q.optInt("votes")).put("voteEndTime", g.optString("JionEndTime"));
				}
			return fail("201", "该报价不存在");
		});
		b.on(G + "ReqGroupPurchasesVote", null, r -> {
			if (phoneUser(r) == null) return needLogin();
			JSONObject g = group(r, r.p("originateId"));
			if (g == null || g.optInt("state") != 3) return fail("201", "该群购当前不能投票");
			if (g.getJSONObject("voters").has(r.p("phone"))) return fail("202", "您已投过票了");
			for (int k = 0; k < g.getJSONArray("quotes").length(); k++) {
				JSONObject q = g.getJSONArray("quotes").getJSONObject(k);
				if (!q.optString("ProductID").equals(r.p("productId"))) continue;
				q.put("votes", q.optInt("votes") + 1);
				g.getJSONObject("voters").put(r.p("phone"), q.optString("ProductID"));
				return fail("200", "投票成功");
			}
			return fail("203", "该报价不存在");
		});
		b.on(G + "GetGroupPurchasesSuccVoteDetails", null, r -> {
			JSONObject g = group(r, r.p("originateId"));
			if (g == null || g.getJSONArray("quotes").length() == 0) return fail("201", "该群购暂无成交结果");
			JSONObject win = null;
			for (int k = 0; k < g.getJSONArray("quotes").length(); k++) {
				JSONObject q = g.getJSONArray("quotes").getJSONObject(k);
				if (win == null || q.optInt("votes") > win.optInt("votes")) win = q;
			}
			boolean joined = g.getJSONObject("joins").has(String.valueOf(r.p("phone")));
			return quote(g, win).put("productID", win.optString("ProductID")).put("orderCount", count(g)).put("confirmTime", g.optString("JionEndTime"))
					.put("groupStatus", joined ? "50" : "5").put("strAction", joined ? "支付尾款" : "已成交");
		});
		b.on(G + "ReqGroupPurchasesSponsor", null, r -> {
			User u = phoneUser(r);
			if (u == null) return needLogin();
			if (r.p("title") == null || r.p("title").trim().length() == 0) return fail("201", "请输入群购标题");
			if (r.p("productName") == null || r.p("productName").trim().length() == 0) return fail("202", "请输入产品名称");
			JSONObject g = obj("Title", r.p("title").trim(), "productName", r.p("productName").trim(), "phone", u.phone,
					"NickName", u.nickname.length() == 0 ? u.phone : u.nickname, "state", 1, "joined", 0, "quotes", new JSONArray());
			for (String k : new String[] { "productCategoryID", "productBrand", "carID", "carBrandID", "parameters", "features", "retailPrice", "quoteThreshold" })
				g.put(k, r.p(k) == null ? "" : r.p(k));
			g.put("CarName", r.p("carName")).put("JionStartTime", r.p("jionStartTime")).put("JionEndTime", r.p("jionEndTime") + " 23:59:59");
			groups(r);
			add(r, g);
			for (int n = 1; n <= 4; n++)
				if (r.p("fileData" + n) != null && r.p("fileData" + n).length() != 0)
					g.getJSONArray("images").put(obj("ImageURL", "/upload/qungou/" + g.opt("OriginateID") + r.p("fileName" + n)));
			if (g.getJSONArray("images").length() != 0) g.put("ThumbnailImage", g.getJSONArray("images").getJSONObject(0).optString("ImageURL"));
			return fail("200", "发起群购成功，请等待审核");
		});
		b.on(P + "ReqGroupFavoriteExcute", null, r -> {
			if (phoneUser(r) == null) return needLogin();
			JSONObject g = group(r, r.p("strOriginateID"));
			if (g == null) return fail("201", "该群购不存在");
			JSONArray f = g.getJSONArray("favorites"), keep = new JSONArray();
			for (int k = 0; k < f.length(); k++)
				if (!f.optString(k).equals(r.p("phone"))) keep.put(f.optString(k));
			if ("1".equals(r.p("excuteType"))) keep.put(r.p("phone"));
			g.put("favorites", keep);
			return fail("200", "1".equals(r.p("excuteType")) ? "收藏成功" : "已取消收藏");
		});
		b.on(P + "GetGroupFavoriteList", null, r -> {
			if (phoneUser(r) == null) return needLogin();
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : groups(r))
				if (g.getJSONArray("favorites").toString().contains("\"" + r.p("phone") + "\"")) l.add(item(r, g));
			return obj("status", 200, "message", "成功", "favCount", l.size(), "favData", page(r, l));
		});
		b.on(P + "GetMyGroupList", null, r -> {
			if (phoneUser(r) == null) return needLogin();
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : groups(r)) {
				boolean mine = "10".equals(r.p("groupStatus")) ? g.optString("phone").equals(r.p("phone"))
						: "0".equals(r.p("groupStatus")) && g.getJSONObject("joins").has(r.p("phone"));
				if (mine) l.add(0, item(r, g));
			}
			return obj("status", 200, "message", "成功", "groupCount", l.size(), "groupData", page(r, l));
		});
		b.on(P + "GetMyPersonalCenter", null, r -> {
			User u = phoneUser(r);
			if (u == null) return needLogin();
			return obj("status", 200, "message", "成功", "shoppingCartCount", 0, "noPaymentCount", 0, "noSendOutCount", 0, "noTakeDeliveryCount", 0,
					"noReviewsCount", 0, "refundCount", 0, "myCarName", u.x.optString("groupCarName"), "creditPointsLevel", "1");
		});
		b.on(P + "ReqMyCarSetup", null, r -> {
			User u = phoneUser(r);
			if (u == null) return needLogin();
			u.x.put("groupCarID", r.p("carID")).put("groupCarBrandID", r.p("carBrandID")).put("groupCarName", r.p("carName"));
			return fail("200", "设置成功");
		});
		b.on("/Shop/BargainShoppingEngine.asmx/GetBargainShoppingHotList", null, r -> obj("status", 200, "message", "成功", "data", cat(r).getJSONArray("bargains")));
		b.on("/mall/presell.aspx", null, GroupRoutes::presell);
		b.on("/PayTools/unionpay/sell_unionpay_default.aspx", null, r -> sellPay(r, "tn", "TN"));
		b.on("/PayTools/Umpay/sell_umpay_default.aspx", null, r -> sellPay(r, "trade_no", "UMP"));
		b.on("/PayTools/Alipay/sell_notify_url.aspx", null, r -> {
			if (!"TRADE_SUCCESS".equals(r.p("trade_status")) && !"TRADE_FINISHED".equals(r.p("trade_status"))) return "fail";
			for (User u : new ArrayList<User>(r.store.users))
				for (JSONObject o : u.list("presell"))
					if (o.optString("orderNo").equals(r.p("out_trade_no")) && "presell_order_nopay".equals(o.optString("markname"))) {
						o.put("markname", "presell_order_payed").put("csname", "已支付");
						return "success";
					}
			return "fail";
		});
	}

	static JSONObject cat(Req r) {
		return (JSONObject) r.store.data("group-catalog.json");
	}

	static String day(int days) {
		return LocalDateTime.now().plusDays(days).withNano(0).format(MessageRoutes.TIME);
	}

	/** The group-buys, seeded once from the data file. */
	static List<JSONObject> groups(Req r) throws Exception {
		List<JSONObject> l = r.store.list("groups");
		if (l.isEmpty()) {
			JSONArray a = cat(r).getJSONArray("groups");
			for (int k = 0; k < a.length(); k++) {
				JSONObject g = new JSONObject(a.getJSONObject(k).toString());
				g.put("JionStartTime", day(g.optInt("startDays"))).put("JionEndTime", day(g.optInt("endDays")));
				add(r, g);
				g.put("images", new JSONArray().put(obj("ImageURL", g.optString("ThumbnailImage"))));
			}
		}
		return l;
	}

	static void add(Req r, JSONObject g) throws Exception {
		g.put("OriginateID", r.store.nextId("group")).put("OriginateTime", LocalDateTime.now().withNano(0).format(MessageRoutes.TIME))
				.put("joins", new JSONObject()).put("favorites", new JSONArray()).put("voters", new JSONObject()).put("images", new JSONArray());
		r.store.list("groups").add(g);
	}

	static JSONObject group(Req r, String id) throws Exception {
		for (JSONObject g : groups(r))
			if (g.optString("OriginateID").equals(id)) return g;
		return null;
	}

	/** The user of the "phone" parameter, or null (not logged in). */
	static User phoneUser(Req r) {
		String phone = r.p("phone");
		return phone == null || phone.length() == 0 ? null : r.store.user(phone);
	}

	static int count(JSONObject g) throws Exception {
		int n = g.optInt("joined");
		JSONObject j = g.getJSONObject("joins");
		for (java.util.Iterator<String> k = j.keys(); k.hasNext();)
			n += j.optInt(k.next());
		return n;
	}

	static String action(JSONObject g, String phone) throws Exception {
		int s = g.optInt("state");
		if (s == 1) return g.getJSONObject("joins").has(phone) ? "继续报名" : "我要报名";
		return s == 3 ? "查看报价" : "查看结果";
	}

	/** A group-buy in the list shape of all list screens. */
	static JSONObject item(Req r, JSONObject g) throws Exception {
		double min = 0;
		JSONArray q = g.getJSONArray("quotes");
		for (int k = 0; k < q.length(); k++)
			min = k == 0 ? q.getJSONObject(k).optDouble("CurrentPrice") : Math.min(min, q.getJSONObject(k).optDouble("CurrentPrice"));
		int st = g.optInt("state") == 1 ? 1 : -g.optInt("state");
		String action = action(g, String.valueOf(r.p("phone")));
		return obj("OriginateID", g.opt("OriginateID"), "Title", g.opt("Title"), "CarName", g.opt("CarName"), "JionEndTime", g.opt("JionEndTime"),
				"OriginateTime", g.opt("JionEndTime"), "Status", st, "GroupStatus", st, "NickName", g.opt("NickName"), "ThumbnailImage", g.opt("ThumbnailImage"),
				"QuantityCount", count(g), "StrQuantity", "已报名：" + count(g) + "人", "MinRankPrice", q.length() == 0 ? "" : String.valueOf(min),
				"GroupPrice", q.length() == 0 ? "" : String.valueOf(min), "strAction", action);
	}

	static void sort(List<JSONObject> l, final String key) {
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt(key) - a.optInt(key);
			}
		});
	}

	static JSONArray page(Req r, List<JSONObject> l) {
		int size = r.i("pageSize") > 0 ? r.i("pageSize") : 10, from = Math.max(r.i("pageIndex") - 1, 0) * size;
		JSONArray a = new JSONArray();
		for (int k = from; k < l.size() && k < from + size; k++)
			a.put(l.get(k));
		return a;
	}

	/** A supplier's quote with its group-buy's product and five price tiers (the current one by sign-ups). */
	static JSONObject quote(JSONObject g, JSONObject q) throws Exception {
		JSONArray tiers = new JSONArray();
		int[] from = { 1, 10, 20, 50, 100 };
		int n = count(g);
		for (int k = 0; k < 5; k++) {
			int end = k < 4 ? from[k + 1] - 1 : 999;
			tiers.put(obj("RankStart", from[k], "RankEnd", end, "RankPrice", q.optDouble("CurrentPrice") * (1 - 0.03 * k), "IsCurrent", n >= from[k] && n <= end ? 1 : 0));
		}
		return obj("status", 200, "message", "成功", "supplierID", q.opt("supplierID"), "supplierName", q.opt("SupplierName"), "productName", g.opt("productName"),
				"guaranteePayment", q.opt("guaranteePayment"), "describeScore", q.opt("describeScore"), "serviceScore", q.opt("serviceScore"),
				"deliverScore", q.opt("deliverScore"), "creditPointsLevel", q.optString("creditPointsLevel", "1"), "currentPrice", q.opt("CurrentPrice"),
				"retailPrice", g.opt("retailPrice"), "carriage", q.opt("carriage"), "promotion", q.opt("promotion"), "carName", g.opt("CarName"),
				"productBrand", g.opt("productBrand"), "imageData", g.getJSONArray("images"), "rankPriceData", tiers,
				"propertyData", new JSONArray().put(obj("PropertyName", "规格", "PropertyValue", g.opt("parameters"))).put(obj("PropertyName", "特点", "PropertyValue", g.opt("features"))));
	}

	/** The session user's presale orders, seeded once by phone. */
	static List<JSONObject> presell(Req r, User u) throws Exception {
		List<JSONObject> l = u.list("presell");
		if (!u.x.optBoolean("presellSeeded")) {
			u.x.put("presellSeeded", true);
			JSONArray a = cat(r).getJSONObject("presell").optJSONArray(u.phone);
			for (int k = 0; a != null && k < a.length(); k++) {
				int id = r.store.nextId("presell");
				l.add(new JSONObject(a.getJSONObject(k).toString()).put("id", id).put("orderNo", "TC" + (20261200 + id)).put("createtime", day(-k - 1)));
			}
		}
		return l;
	}

	static JSONObject presellOrder(Req r, User u, String no) throws Exception {
		for (JSONObject o : presell(r, u))
			if (o.optString("orderNo").equals(no)) return o;
		return null;
	}

	static Object presell(Req r) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		String act = String.valueOf(r.p("act"));
		if (act.equals("orderlist")) {
			JSONArray a = new JSONArray();
			for (JSONObject o : presell(r, u))
				a.put(o);
			return a.length() == 0 ? fail("201", "暂无套餐订单") : ok(a);
		}
		JSONObject o = presellOrder(r, u, r.p("orderNo"));
		if (o == null) return fail("201", "订单不存在");
		if (act.equals("orderinfo")) return ok(new JSONArray().put(o));
		if (act.equals("cancel")) {
			if (!"presell_order_nopay".equals(o.optString("markname"))) return fail("202", "该订单不能取消");
			o.put("markname", "presell_order_cancel").put("csname", "已取消");
			return fail("200", "订单已取消");
		}
		return fail("300", "参数错误");
	}

	static Object sellPay(Req r, String key, String prefix) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		JSONObject o = presellOrder(r, u, r.p("orderno"));
		if (o == null || !"presell_order_nopay".equals(o.optString("markname"))) return fail("201", "订单不存在或已支付");
		return obj("status", "200", "message", "成功", key, prefix + o.optString("orderNo"));
	}
}
