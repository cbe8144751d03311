package backend;

import static backend.Backend.*;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Routes of the message box and the reviews. A user's messages (User.list "messages", "shopMessages") are copied
 * from data/account-messages.json on first use, dates counted from today. Reviews live in store.list("comments")
 * {commentId, userid, orderId, shop and product fields of the order, three scores, content, editable, replies[]};
 * /api/comment/comment writes one for an order found in any of the user's lists (by "orderId" or "id") and sets
 * the order's "commentId"; the shop answers each new review once (a reply with shopToUser 1 and a shop message).
 */
class MessageRoutes {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(Backend b) {
		b.on("/api/message/listMessage", null, r -> r.user() == null ? needLogin() : page(r, messages(r, "messages")));
		b.on("/api/message/userList", null, r -> r.user() == null ? needLogin() : page(r, messages(r, "shopMessages")));
		b.on("/api/message/getMessage", null, MessageRoutes::message);
		b.on("/notice/xiche.html", null, r -> "<html><body><h3>周末洗车优惠</h3><p>本周末精洗低至9.9元，快来参加吧！</p></body></html>");
		b.on("/api/comment/comment", null, MessageRoutes::comment);
		b.on("/api/comment/userList", null, MessageRoutes::userList);
		b.on("/api/comment/listReply", null, MessageRoutes::listReply);
		b.on("/api/comment/getComment", null, r -> {
			JSONObject c = find(r.store, r.i("commentId"));
			if (c == null) return fail("404", "评价不存在");
			return ok(view(r, c));
		});
		b.on("/api/comment/reply", null, r -> {
			if (r.user() == null) return needLogin();
			JSONObject c = find(r.store, r.i("commentId"));
			if (c == null || c.optInt("userid") != r.user().userid) return fail("404", "评价不存在");
			String t = r.p("content") == null ? "" : r.p("content").trim();
			if (t.length() == 0) return fail("300", "请输入回复内容");
			c.getJSONArray("replies").put(obj("content", t, "shopToUser", 0, "createTime", now(), "read", true));
			return ok(null).put("message", "回复成功");
		});
		b.on("/api/comment/listProduct", null, r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : r.store.list("comments"))
				if (same(r, c, "shopId") && same(r, c, "businessId") && same(r, c, "productId")) l.add(0, view(r, c));
			return page(r, l);
		});
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static Object data(Req r, String key) {
		return ((JSONObject) r.store.data("account-messages.json")).opt(key);
	}

	/** The user's messages of that list, seeded once from the data file. */
	static List<JSONObject> messages(Req r, String list) throws Exception {
		User u = r.user();
		List<JSONObject> l = u.list(list);
		if (!u.x.optBoolean("seeded_" + list)) {
			u.x.put("seeded_" + list, true);
			JSONArray a = (JSONArray) data(r, list);
			for (int k = 0; k < a.length(); k++) {
				JSONObject o = new JSONObject(a.getJSONObject(k).toString());
				int days = o.optInt("days");
				o.put("id", r.store.nextId("message"));
				o.put("createtime", LocalDateTime.now().plusDays(Math.min(days, 0)).withNano(0).format(TIME));
				o.put("sendTime", o.getString("createtime"));
				o.put("date", LocalDate.now().plusDays(days).toString());
				if (o.has("url")) o.put("url", r.backend.url() + o.getString("url"));
				l.add(o);
			}
		}
		return l;
	}

	static JSONObject page(Req r, List<JSONObject> all) throws Exception {
		int no = Math.max(r.i("pageNo"), 1), size = r.i("pageSize") > 0 ? r.i("pageSize") : 10;
		JSONArray a = new JSONArray();
		for (int k = (no - 1) * size; k < all.size() && k < no * size; k++)
			a.put(all.get(k));
		return obj("status", "200", "message", "成功", "total", all.size(), "list", a);
	}

	static Object message(Req r) throws Exception {
		if (r.user() == null) return needLogin();
		for (JSONObject o : messages(r, "messages"))
			if (o.optInt("id") == r.i("id")) {
				if (o.optInt("type") == 3)
					return ok(obj("hphm", o.opt("hphm"), "fkje", o.opt("fkje"), "kf", o.opt("kf"), "wfdz", o.opt("wfdz"),
							"wznr", o.opt("wznr"), "wfsj", o.opt("createtime")));
				LocalDate d = LocalDate.parse(o.getString("date"));
				return ok(obj("name", o.opt("name"), "date", o.opt("date"), "daycount",
						String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), d))));
			}
		return fail("404", "消息不存在");
	}

	static JSONObject find(Store s, int commentId) {
		for (JSONObject c : s.list("comments"))
			if (c.optInt("commentId") == commentId) return c;
		return null;
	}

	static boolean same(Req r, JSONObject c, String key) {
		String v = r.p(key);
		return v == null || v.length() == 0 || v.equals(c.optString(key));
	}

	static String name(User u) {
		return u.nickname.length() != 0 ? u.nickname : u.phone.substring(0, 3) + "****" + u.phone.substring(7);
	}

	/** A review as the screens read it. */
	static JSONObject view(Req r, JSONObject c) throws Exception {
		User u = r.store.user(c.optInt("userid"));
		JSONObject o = new JSONObject(c.toString());
		o.put("userName", name(u));
		o.put("editable", r.user() == u && c.optBoolean("editable"));
		String id = c.optString("orderId");
		o.put("orderId", id.matches("\\d{1,9}") ? (Object) Integer.valueOf(id) : id);
		return o;
	}

	/** A score sent as "3" (UpdatePingjia) or as "<aspect>-3" (MerchantsListRewiewMy). */
	static int score(Req r, String name) {
		String v = r.p(name) == null ? "" : r.p(name);
		try {
			return Integer.parseInt(v.substring(v.lastIndexOf('-') + 1).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Object comment(Req r) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		String orderId = r.p("orderId") == null ? "" : r.p("orderId");
		int p = score(r, "priceScore"), q = score(r, "qualityScore"), s = score(r, "serviceScore");
		if (p < 1 || p > 5 || q < 1 || q > 5 || s < 1 || s > 5) return fail("300", "请为每一项打分");
		String content = r.p("content") == null ? "" : r.p("content").trim();
		JSONObject c = null;
		for (JSONObject o : r.store.list("comments"))
			if (o.optInt("userid") == u.userid && orderId.equals(o.optString("orderId"))) c = o;
		if (c != null && !c.optBoolean("editable")) return fail("301", "该评价已修改过，不能再次修改");
		if (c == null) {
			JSONObject order = null;
			for (List<JSONObject> l : u.lists())
				for (JSONObject o : l)
					if (orderId.length() != 0 && (orderId.equals(o.optString("orderId")) || orderId.equals(o.optString("id")))) order = o;
			if (order == null) return fail("404", "订单不存在");
			int id = r.store.nextId("comment");
			order.put("commentId", id);
			c = obj("commentId", id, "userid", u.userid, "orderId", orderId, "userImage", "", "createTime", now(),
					"shopId", order.optString("shopId"), "shopName", order.optString("shopName"),
					"shopImage", order.optString("shopImage"), "businessId", order.optString("businessId"),
					"businessName", order.optString("businessName", order.optString("productName")),
					"productId", order.optString("productId"), "editable", true, "replies", new JSONArray());
			r.store.list("comments").add(c);
			String reply = (String) data(r, "shopReply");
			c.getJSONArray("replies").put(obj("content", reply, "shopToUser", 1, "createTime", now(), "read", false));
			messages(r, "shopMessages").add(0, obj("shopName", c.opt("shopName"), "content", reply, "sendTime", now()));
		} else {
			c.put("editable", false);
		}
		c.put("priceScore", p).put("qualityScore", q).put("serviceScore", s).put("score", Math.round((p + q + s) / 3f)).put("content", content);
		return ok(obj("commentId", c.get("commentId"))).put("message", "评价成功");
	}

	static Object userList(Req r) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		List<JSONObject> l = new ArrayList<JSONObject>();
		int unread = 0;
		for (JSONObject c : r.store.list("comments"))
			if (c.optInt("userid") == u.userid) {
				l.add(0, view(r, c));
				JSONArray a = c.getJSONArray("replies");
				for (int k = 0; k < a.length(); k++)
					if (a.getJSONObject(k).optInt("shopToUser") == 1 && !a.getJSONObject(k).optBoolean("read")) unread++;
			}
		return page(r, l).put("newReplyCount", unread);
	}

	static Object listReply(Req r) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : r.store.list("comments"))
			if (c.optInt("userid") == u.userid) {
				JSONArray a = c.getJSONArray("replies");
				for (int k = 0; k < a.length(); k++) {
					JSONObject o = a.getJSONObject(k);
					if (o.optInt("shopToUser") != 1) continue;
					l.add(0, obj("userName", name(u), "content", o.opt("content"), "commentContent", c.opt("content"),
							"createTime", o.opt("createTime"), "shopImage", c.opt("shopImage"), "shopName", c.opt("shopName"),
							"commentId", c.opt("commentId")));
					if ("1".equals(r.p("readReplies"))) o.put("read", true);
				}
			}
		return page(r, l);
	}
}
