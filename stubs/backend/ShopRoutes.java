package backend;

import static backend.Backend.*;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Routes of maintenance (quotes, shops, packages, coupons, diagnosis, pay at the shop) and of wash shops
 * (search, coupons, bookings, reviews). Catalogue: data/shops-catalogue.json. Per-user lists: "byCards"
 * (claimed maintenance coupons ctype 5 and package orders ctype 6/7), "byOrders" (Alipay orders, unpaid until
 * /maintenance/notify_m.aspx reports them paid), "washCards" (claimed shop coupons, ids apart from the wash orders'
 * since coupon.aspx showqr shows both), "bookings" (shop bookings); each card has "shopId" so that
 * /api/comment/comment can review it. Stock used: the shared list "shopClaims" {batch}.
 */
class ShopRoutes {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String[] PTYPE = { "", "支付宝支付", "", "到店支付" };

	static void register(Backend b) {
		// maintenance
		b.on("/maintenance/search.aspx", "search", ShopRoutes::search);
		b.on("/maintenance/ServiceMileage.aspx", null, r -> {
			// the mileage ids of the model (cartypeId), or else of its series (seriesId)
			JSONObject cars = cat(r).getJSONObject("carMileages");
			JSONArray ids = cars.optJSONArray(cars.has(String.valueOf(r.p("cartypeId"))) ? r.p("cartypeId") : String.valueOf(r.p("seriesId")));
			JSONArray out = new JSONArray();
			for (int k = 0; ids != null && k < ids.length(); k++)
				out.put(find(list(r, "mileages"), "id", ids.getString(k)));
			return out.length() == 0 ? fail("201", "暂无保养里程") : ok(out);
		});
		b.on("/maintenance/CarSeries.aspx", null, r -> {
			JSONArray out = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (JSONObject o : list(r, "byBatches"))
				if (o.optString("shopid").equals(r.p("shopId")) && o.optInt("ctype") != 5 && !seen.contains(o.optString("cartypeid"))) {
					seen.add(o.optString("cartypeid"));
					out.put(obj("brandid", o.optString("cartypeid"), "brands", o.optString("cartypename_list"), "filepath", ""));
				}
			return out.length() == 0 ? fail("201", "暂无车系") : ok(out);
		});
		b.on("/maintenance/shop.aspx", "getallinfo", ShopRoutes::byShop);
		b.on("/maintenance/team.aspx", "getgroup", r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : list(r, "byBatches"))
				if (o.optInt("ctype") != 5 && o.optString("shopid").equals(r.p("shopid")) && match(o, "cartypeid", r.p("seriesid"))
						&& match(o, "mileageid", r.p("mileageid")) && match(o, "cartype2id", r.p("cartypeid")))
					l.add(withStock(r, o));
			sort(l, "1".equals(r.p("order")) ? "end" : "2".equals(r.p("order")) ? "hot" : "3".equals(r.p("order")) ? "money" : "latest");
			return page(r, l);
		});
		b.on("/maintenance/team.aspx", "groupinfo", r -> batchInfo(r, 6));
		b.on("/maintenance/coupon.aspx", "couponinfo", r -> batchInfo(r, 5));
		b.on("/maintenance/coupon.aspx", "getdraw", r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : list(r, "byBatches"))
				if (o.optInt("ctype") == 5 && o.optString("shopid").equals(r.p("shopid"))) l.add(withStock(r, o));
			sort(l, "1".equals(r.p("order")) ? "end" : "2".equals(r.p("order")) ? "hot" : "latest");
			return page(r, l);
		});
		b.on("/maintenance/coupon.aspx", "draw", r -> {
			User u = r.user();
			if (u == null) return needLogin();
			JSONObject batch = find(list(r, "byBatches"), "id", r.p("batchid"));
			if (batch == null || batch.optInt("ctype") != 5) return fail("404", "优惠券不存在");
			if (find(u.list("byCards"), "batchid", r.p("batchid")) != null) return fail("201", "您已领取过该优惠券");
			if (left(r, batch) <= 0) return fail("202", "优惠券已领完");
			return obj("status", "200", "message", "领取成功", "cardid", card(r, u, batch, 0, "").optString("id"));
		});
		b.on("/maintenance/coupon.aspx", "showqr", ShopRoutes::showCard);
		b.on("/maintenance/team.aspx", "showqr", ShopRoutes::showCard);
		b.on("/maintenance/coupon.aspx", "getcardlist", r -> myCards(r, 0));
		b.on("/maintenance/coupon.aspx", "getcard", r -> myCards(r, 5));
		b.on("/maintenance/team.aspx", "getcard", r -> myCards(r, 6));
		b.on("/maintenance/team.aspx", "buy", r -> {
			User u = r.user();
			if (u == null) return needLogin();
			JSONObject batch = find(list(r, "byBatches"), "id", r.p("batchid"));
			if (batch == null) return fail("404", "套餐不存在");
			if (blank(r.p("appointment"))) return fail("300", "请选择到店日期");
			if (left(r, batch) <= 0) return fail("202", "套餐已售完");
			if (r.i("ptype") == 3)
				return obj("status", "200", "message", "预约成功", "cardid", card(r, u, batch, 3, r.p("appointment")).optString("id"));
			String orderno = "BY" + (100000 + r.store.nextId("byOrder"));
			u.list("byOrders").add(obj("orderno", orderno, "batchid", batch.optString("id"), "appointment", r.p("appointment"), "paid", false));
			return obj("status", "200", "message", "订单已生成", "orderno", orderno,
					"order", obj("ctypename", batch.optInt("ctype") == 6 ? "大保养" : "小保养", "batch_name", batch.optString("batch_name")));
		});
		// Alipay's asynchronous notice of a paid order (out_trade_no, trade_status): the order becomes a card
		b.on("/maintenance/notify_m.aspx", null, r -> {
			if (!"TRADE_SUCCESS".equals(r.p("trade_status"))) return "fail";
			for (User u : r.store.users)
				for (JSONObject o : u.list("byOrders"))
					if (o.optString("orderno").equals(r.p("out_trade_no")) && !o.optBoolean("paid")) {
						o.put("paid", true);
						card(r, u, find(list(r, "byBatches"), "id", o.optString("batchid")), 1, o.optString("appointment"));
					}
			return "success";
		});
		b.on("/maintenance/team.aspx", "getnew", r -> {
			User u = r.user();
			if (u == null) return needLogin();
			List<JSONObject> l = u.list("byCards");
			return l.isEmpty() ? fail("201", "没有保养券") : obj("status", "200", "message", "成功", "cardid", l.get(l.size() - 1).optString("id"));
		});
		b.on("/maintenance/maintainanalyze.aspx", "analyze", ShopRoutes::analyze);
		// wash shops
		b.on("/ad/notice.aspx", "get", r -> ok(cat(r).getJSONArray("washNotice")));
		b.on("/map/markersearch.aspx", "search", ShopRoutes::washSearch);
		b.on("/business/shop.aspx", "getallinfo", ShopRoutes::washShop);
		b.on("/business/coupon.aspx", "getdraw", r -> {
			JSONArray out = new JSONArray();
			JSONObject shop = find(list(r, "washShops"), "id", r.p("shopid"));
			for (JSONObject o : list(r, "washCoupons"))
				if (o.optString("shopid").equals(r.p("shopid")))
					out.put(new JSONObject(o.toString()).put("count", "" + left(r, o)).put("shop_name", shop.optString("shop_name")).put("shopId", o.optString("shopid")));
			return ok(out);
		});
		b.on("/business/coupon.aspx", "draw", r -> {
			User u = r.user();
			if (u == null) return needLogin();
			JSONObject c = find(list(r, "washCoupons"), "id", r.p("batchid"));
			if (c == null) return fail("404", "优惠券不存在");
			if (find(u.list("washCards"), "batchid", r.p("batchid")) != null) return obj("status", "200", "message", "您已领取过该优惠券", "drawstatus", 1);
			if (left(r, c) <= 0) return obj("status", "200", "message", "优惠券已领完", "drawstatus", 3);
			r.store.list("shopClaims").add(obj("batch", c.optString("id")));
			JSONObject shop = find(list(r, "washShops"), "id", c.optString("shopid"));
			JSONObject card = obj("id", 40000 + r.store.nextId("washCard"), "batchid", c.optString("id"), "cardno", qr(r),
					"shopId", c.optString("shopid"), "shopName", shop.optString("shop_name"), "shop_name", shop.optString("shop_name"),
					"batch_name", c.optString("batch_name"), "note", c.optString("note"), "begin_date", c.optString("begin_datetime"),
					"end_date", c.optString("end_datetime"), "addtime", now(), "mark", "0");
			u.list("washCards").add(card);
			return obj("status", "200", "message", "领取成功", "drawstatus", 2, "cardid", card.optLong("id"));
		});
		b.on("/business/coupon.aspx", "showqr", r -> {
			User u = WashRoutes.user(r);
			JSONObject o = u == null ? null : WashRoutes.find(u, "washOrders", r.p("cardid"));
			if (o == null || o.optInt("status") != 2) return showWash(r, "washCards");
			JSONObject p = WashRoutes.product(r, "products", o.optString("productId"));
			String days = p == null ? "" : p.optString("validity").replaceAll("\\D", "");
			return ok(obj("qr", o.optString("consumeCode"), "qrtext", o.optString("consumeCode"), "shop_name", o.optString("shopName"), "batch_name", o.optString("name"),
					"note", o.optString("description"), "begin_date", o.optString("createTime"), "end_date", days.length() == 0 ? ""
							: LocalDateTime.parse(o.optString("createTime"), TIME).plusDays(Integer.parseInt(days)).format(TIME)));
		});
		b.on("/business/coupon.aspx", "getcard", r -> washCards(r, "washCards"));
		b.on("/business/wash.aspx", "getcouponlist", r -> {
			User u = r.user();
			if (u == null) return needLogin();
			String mark = r.p("mark") == null ? "0" : r.p("mark");
			JSONArray out = new JSONArray();
			for (JSONObject o : u.list("washCards"))
				if (mark.equals(o.optString("mark")))
					out.put(obj("id", o.optString("id"), "batch_name", o.optString("batch_name"), "shop_name", o.optString("shop_name"), "save_money", "", "ctype", 0, "mark", o.optString("mark")));
			for (JSONObject o : u.list("byCards"))
				if (o.optInt("ctype") == 5 && mark.equals(o.optString("mark")))
					out.put(obj("id", o.optString("id"), "batch_name", o.optString("batch_name"), "shop_name", o.optString("shop_name"), "save_money", o.optString("save_money"), "ctype", 5, "mark", o.optString("mark")));
			return ok(out);
		});
		b.on("/business/reservation.aspx", "getname", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject o : list(r, "reservations"))
				if (o.optString("shopid").equals(r.p("shopid"))) out.put(o);
			return out.length() == 0 ? fail("201", "该商家暂不支持预约") : ok(out);
		});
		b.on("/business/reservation.aspx", "getdate", r -> {
			JSONArray out = new JSONArray();
			for (int d = 1; d <= 3; d++)
				out.put(obj("build_time", LocalDate.now().plusDays(d) + " 00:00:00"));
			return ok(out);
		});
		b.on("/business/reservation.aspx", "gettime", r -> {
			JSONArray out = new JSONArray();
			JSONArray h = cat(r).getJSONArray("hours");
			for (int k = 0; k < h.length(); k++) {
				String begin = h.getString(k), end = String.format("%02d", Integer.parseInt(begin.substring(0, 2)) + 1) + ":00";
				out.put(obj("id", r.p("typeid") + "_" + r.p("date") + "_" + begin, "begin_date", r.p("date") + " " + begin, "end_date", r.p("date") + " " + end));
			}
			return ok(out);
		});
		b.on("/business/reservation.aspx", "draw", r -> {
			User u = r.user();
			if (u == null) return needLogin();
			String[] s = String.valueOf(r.p("cardid")).split("_");
			JSONObject type = s.length == 3 ? find(list(r, "reservations"), "id", s[0]) : null;
			if (type == null) return fail("300", "请选择预约时间");
			for (JSONObject o : u.list("bookings"))
				if (o.optString("slot").equals(r.p("cardid"))) return obj("status", "200", "message", "您已预约过该时段", "drawstatus", 1);
			JSONObject shop = find(list(r, "washShops"), "id", type.optString("shopid"));
			String end = String.format("%02d", Integer.parseInt(s[2].substring(0, 2)) + 1) + ":00";
			JSONObject card = obj("id", 60000 + r.store.nextId("booking"), "slot", r.p("cardid"), "cardno", qr(r), "shopId", type.optString("shopid"),
					"shopName", shop.optString("shop_name"), "shop_name", shop.optString("shop_name"), "batch_name", type.optString("batch_name"),
					"note", type.optString("note"), "begin_date", s[1] + " " + s[2], "end_date", s[1] + " " + end, "addtime", now(), "mark", "0");
			u.list("bookings").add(card);
			return obj("status", "200", "message", "预约成功", "drawstatus", 2, "cardid", card.optString("id"));
		});
		b.on("/business/reservation.aspx", "showqr", r -> showWash(r, "bookings"));
		b.on("/business/reservation.aspx", "getcard", r -> washCards(r, "bookings"));
		b.on("/business/appraisal.aspx", "getshop", r -> ok(shopReviews(r, r.p("shopid"))));
	}

	/** A shop's reviews: the users' comments, then the catalogue's; each score is "price,quality,service". */
	static JSONArray shopReviews(Req r, String shopId) {
		JSONArray out = new JSONArray();
		for (JSONObject c : r.store.list("comments"))
			if (c.optString("shopId").equals(shopId)) {
				User w = r.store.user(c.optInt("userid"));
				out.put(obj("id", c.opt("commentId"), "nickname", w == null ? "" : w.nickname, "phone", w == null ? "" : w.phone,
						"score", c.optInt("priceScore") + "," + c.optInt("qualityScore") + "," + c.optInt("serviceScore"), "appraisal_text", c.optString("content"), "appraisal_date", c.optString("createTime")));
			}
		for (JSONObject o : list(r, "reviews"))
			if (o.optString("shopId").equals(shopId)) out.put(o);
		return out;
	}

	static JSONObject cat(Req r) {
		return (JSONObject) r.store.data("shops-catalogue.json");
	}

	static List<JSONObject> list(Req r, String key) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = cat(r).optJSONArray(key);
		for (int k = 0; k < a.length(); k++)
			l.add(a.optJSONObject(k));
		return l;
	}

	static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject o : l)
			if (o.optString(key).equals(value)) return o;
		return null;
	}

	static boolean blank(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	/** A filter that is empty (or "0", "null") lets everything through. */
	static boolean match(JSONObject o, String key, String want) {
		return blank(want) || "0".equals(want) || o.optString(key).length() == 0 || o.optString(key).equals(want);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String qr(Req r) {
		return String.valueOf(8800000000L + r.store.nextId("shopQr") * 7919L);
	}

	static double km(Req r, double lng, double lat) {
		double x = parse(r.p("x")), y = parse(r.p("y"));
		if (x == 0 && y == 0) return 0;
		double dLat = Math.toRadians(lat - y), dLng = Math.toRadians(lng - x);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(y)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(12742 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static int claimed(Req r, String batch) {
		int n = 0;
		for (JSONObject o : r.store.list("shopClaims"))
			if (o.optString("batch").equals(batch)) n++;
		return n;
	}

	static int left(Req r, JSONObject batch) {
		int stock = batch.has("stock_number") ? batch.optInt("stock_number") : batch.optInt("count");
		return stock - claimed(r, batch.optString("id"));
	}

	static JSONObject withStock(Req r, JSONObject o) throws Exception {
		return new JSONObject(o.toString()).put("stock_number", left(r, o)).put("trade", o.optInt("trade") + claimed(r, o.optString("id")));
	}

	static void sort(List<JSONObject> l, final String order) {
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if ("distance".equals(order) || "distance_asc".equals(order)) return Double.compare(a.optDouble("distance"), b.optDouble("distance"));
				if ("money".equals(order) || "money_asc".equals(order)) return Double.compare(parse(a.optString("save_money", a.optString("money"))), parse(b.optString("save_money", b.optString("money"))));
				if ("appraisal".equals(order)) return Double.compare(b.optDouble("score"), a.optDouble("score"));
				if ("hot".equals(order) || "hot_desc".equals(order)) return b.optInt("trade", b.optInt("allcount")) - a.optInt("trade", a.optInt("allcount"));
				if ("end".equals(order)) return a.optString("end_datetime").compareTo(b.optString("end_datetime"));
				return b.optInt("id") - a.optInt("id");
			}
		});
	}

	static JSONObject page(Req r, List<JSONObject> l) {
		int size = r.i("pagesize") > 0 ? r.i("pagesize") : 10, from = Math.max(r.i("pageno") - 1, 0) * size;
		return obj("status", "200", "message", "成功", "count", l.size(), "data", new ArrayList<JSONObject>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()))));
	}

	static double score(JSONObject shop) {
		JSONArray s = shop.optJSONArray("scores");
		return s == null ? 0 : Math.round((s.optInt(0) + s.optInt(1) + s.optInt(2)) / 3.0 * 10) / 10.0;
	}

	static Object search(Req r) throws Exception {
		String type = r.p("batchType"), key = r.p("key") == null ? "" : r.p("key").trim();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : list(r, "byBatches")) {
			JSONObject shop = find(list(r, "byShops"), "id", o.optString("shopid"));
			if ("1".equals(type) && o.optInt("ctype") == 5 || "2".equals(type) && o.optInt("ctype") != 5) continue;
			if (!match(shop, "cityid", r.p("cityid")) || !match(shop, "regionsid", r.p("regionsid"))) continue;
			if (!match(o, "brandid", r.p("brandid")) || !match(o, "cartypeid", r.p("cartypeid")) || !match(o, "cartype2id", r.p("cartype2id")) || !match(o, "mileageid", r.p("mileageid"))) continue;
			if (key.length() > 0 && !o.optString("batch_name").contains(key) && !shop.optString("shop_name").contains(key)) continue;
			JSONObject x = withStock(r, o);
			x.put("shopid", shop.optString("id")).put("shop_name", shop.optString("shop_name")).put("shopphoto", shop.optString("imagephoto")).put("imagephoto", "")
					.put("address", shop.optString("address")).put("brand", shop.optInt("brandid")).put("brand_list", o.optString("brandname"))
					.put("lng", shop.optString("lng")).put("lat", shop.optString("lat")).put("distance", km(r, shop.optDouble("lng"), shop.optDouble("lat")))
					.put("score", score(shop)).remove("item");
			l.add(x);
		}
		sort(l, r.p("order"));
		return page(r, l);
	}

	static Object batchInfo(Req r, int ctype) throws Exception {
		JSONObject o = find(list(r, "byBatches"), "id", r.p("batchid"));
		if (o == null || (ctype == 5) != (o.optInt("ctype") == 5)) return fail("404", ctype == 5 ? "优惠券不存在" : "套餐不存在");
		JSONObject shop = find(list(r, "byShops"), "id", o.optString("shopid"));
		JSONObject data = withStock(r, o);
		data.remove("item");
		return obj("status", "200", "message", "成功", "data", data, "item", o.optJSONArray("item") == null ? new JSONArray() : o.getJSONArray("item"), "pic", new JSONArray(),
				"shop", obj("id", shop.optString("id"), "shop_name", shop.optString("shop_name"), "address", shop.optString("address"), "lng", shop.optString("lng"),
						"lat", shop.optString("lat"), "distance", km(r, shop.optDouble("lng"), shop.optDouble("lat")), "phone", ""));
	}

	static JSONObject card(Req r, User u, JSONObject batch, int ptype, String appointment) throws Exception {
		r.store.list("shopClaims").add(obj("batch", batch.optString("id")));
		JSONObject shop = find(list(r, "byShops"), "id", batch.optString("shopid"));
		int ctype = batch.optInt("ctype");
		JSONObject c = obj("id", String.valueOf(70000 + r.store.nextId("byCard")), "batchid", batch.optString("id"), "ctype", ctype,
				"ctypename", ctype == 5 ? "优惠券" : ctype == 6 ? "大保养" : "小保养", "ptypename", ctype == 5 ? "免费领取" : PTYPE[ptype],
				"shopId", shop.optString("id"), "shopName", shop.optString("shop_name"), "shop_name", shop.optString("shop_name"),
				"batch_name", batch.optString("batch_name"), "save_money", batch.optString("save_money"), "original_money", batch.optString("original_money"),
				"actualprice", batch.optString("save_money"), "note", batch.optString("note"), "end_datetime", batch.optString("end_datetime"),
				"appointment", appointment, "paydate", now(), "qrtext", qr(r), "mark", "0");
		u.list("byCards").add(c);
		return c;
	}

	static Object showCard(Req r) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		JSONObject c = find(u.list("byCards"), "id", r.p("cardid"));
		if (c == null) return fail("404", "保养券不存在");
		JSONObject batch = find(list(r, "byBatches"), "id", c.optString("batchid"));
		return obj("status", "200", "message", "成功", "data", c, "item", batch.optJSONArray("item") == null ? new JSONArray() : batch.getJSONArray("item"));
	}

	/** ctype 0: all maintenance cards (by mark); 5: coupons; 6: packages. */
	static Object myCards(Req r, int ctype) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		String mark = r.p("mark") == null ? "0" : r.p("mark");
		JSONArray out = new JSONArray();
		for (int k = u.list("byCards").size() - 1; k >= 0; k--) {
			JSONObject c = u.list("byCards").get(k);
			if (mark.equals(c.optString("mark")) && (ctype == 0 || ctype == 5 && c.optInt("ctype") == 5 || ctype == 6 && c.optInt("ctype") != 5)) out.put(c);
		}
		return ok(out);
	}

	static Object byShop(Req r) throws Exception {
		JSONObject shop = find(list(r, "byShops"), "id", r.p("shopid"));
		if (shop == null) return fail("404", "商家不存在");
		User u = r.user();
		JSONArray coupon = new JSONArray(), team = new JSONArray(), trade = new JSONArray(), nearby = new JSONArray(), appraisal = new JSONArray();
		double min = 0;
		for (JSONObject o : list(r, "byBatches"))
			if (o.optString("shopid").equals(shop.optString("id"))) {
				(o.optInt("ctype") == 5 ? coupon : team).put(obj("id", o.optInt("id")));
				if (o.optInt("ctype") != 5 && (min == 0 || parse(o.optString("save_money")) < min)) min = parse(o.optString("save_money"));
			}
		if (u != null)
			for (JSONObject c : u.list("byCards"))
				if (c.optString("shopId").equals(shop.optString("id"))) trade.put(obj("id", c.optInt("id")));
		for (JSONObject o : list(r, "byShops"))
			if (!o.optString("id").equals(shop.optString("id")) && o.optString("cityid").equals(shop.optString("cityid")) && nearby.length() < 2)
				nearby.put(obj("id", o.optInt("id"), "shop_name", o.optString("shop_name"), "score", score(o), "distance", km(r, o.optDouble("lng"), o.optDouble("lat"))));
		for (int k = 0; k < 3; k++)
			appraisal.put(obj("score", shop.getJSONArray("scores").optInt(k)));
		JSONObject s = new JSONObject(shop.toString());
		s.remove("notice");
		return obj("status", "200", "message", "成功", "login", u == null ? 0 : 1, "distance", km(r, shop.optDouble("lng"), shop.optDouble("lat")),
				"total", score(shop), "acount", reviews(r, shop.optString("id")), "minMinMaintainPrice", String.valueOf((int) min), "shop", s,
				"appraisal", appraisal, "trade", trade, "notice", shop.getJSONArray("notice"), "coupon", coupon, "team", team, "nearby", nearby);
	}

	static int reviews(Req r, String shopId) {
		return shopReviews(r, shopId).length();
	}

	static Object analyze(Req r) throws Exception {
		JSONObject a = cat(r).getJSONObject("analyze");
		int now = r.i("mileage"), last = r.i("lastmileage");
		if (now <= 0 || last < 0 || last > now) return fail("300", "里程填写有误");
		LocalDate lastDate;
		try {
			lastDate = LocalDate.parse(r.p("lastdate"), DateTimeFormatter.ofPattern("yyyy-M-d"));
		} catch (Exception e) {
			lastDate = LocalDate.now();
		}
		int months = (int) java.time.temporal.ChronoUnit.MONTHS.between(lastDate, LocalDate.now());
		JSONArray items = new JSONArray();
		List<String> due = new ArrayList<String>();
		for (int k = 0; k < a.getJSONArray("items").length(); k++) {
			JSONObject it = a.getJSONArray("items").getJSONObject(k);
			double f = Math.max((now - last) / (double) it.optInt("km"), months / (double) it.optInt("months"));
			String status = f >= 1 ? "3" : f >= 0.8 ? "2" : "1";
			if (!"1".equals(status)) due.add(it.optString("pname"));
			items.put(obj("mname", it.optString("mname"), "pname", it.optString("pname"), "description", it.optString("description"),
					"suggest", "3".equals(status) ? "建议立即更换" : "2".equals(status) ? "即将到期，建议近期更换" : "状态良好", "status", status));
		}
		for (int k = 0; k < items.length(); k++) {
			String group = items.getJSONObject(k).optString("mname"), worst = "1";
			for (int j = 0; j < items.length(); j++)
				if (items.getJSONObject(j).optString("mname").equals(group) && items.getJSONObject(j).optString("status").compareTo(worst) > 0) worst = items.getJSONObject(j).optString("status");
			items.getJSONObject(k).put("clostatus", worst);
		}
		boolean major = now / a.optInt("major") > last / a.optInt("major");
		String mileage = "";
		for (JSONObject m : list(r, "mileages"))
			if (m.optString("mileageText").equals(now >= 30000 ? "3万公里" : now >= 10000 ? "1万公里" : "5000公里")) mileage = m.optString("id");
		return ok(obj("result", due.isEmpty() ? "您的爱车状况良好，暂不需要保养" : "您的爱车需要保养：" + String.join("、", due),
				"items", items, "baoyangtype", major ? "6" : "7", "baoyangtypename", major ? "大保养" : "小保养", "lichengid", mileage,
				"zc_byjg_gongli", a.optInt("interval"), "zc_byjg_yueshu", a.optInt("months"), "zc_byjg_projectnames", due.isEmpty() ? "无" : String.join("、", due)));
	}

	static Object washSearch(Req r) throws Exception {
		String key = r.p("key") == null ? "" : r.p("key").trim();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject s : list(r, "washShops")) {
			int yh = 0, yy = 0;
			for (JSONObject c : list(r, "washCoupons"))
				if (c.optString("shopid").equals(s.optString("id")) && left(r, c) > 0) yh++;
			for (JSONObject c : list(r, "reservations"))
				if (c.optString("shopid").equals(s.optString("id"))) yy++;
			if ("1".equals(r.p("yh")) && yh == 0 || "1".equals(r.p("yy")) && yy == 0 || "1".equals(r.p("xc")) && s.optInt("xc") == 0) continue;
			if (!match(s, "city", r.p("city")) || key.length() > 0 && !s.optString("shop_name").contains(key) && !s.optString("address").contains(key)) continue;
			l.add(obj("id", s.optInt("id"), "shop_name", s.optString("shop_name"), "address", s.optString("address"), "distance", km(r, s.optDouble("lng"), s.optDouble("lat")),
					"imagephoto", s.optString("imagephoto"), "money", s.optInt("money"), "remark", s.optString("remark"), "addTime", "", "yh_count", yh,
					"xc_count", s.optInt("xc"), "ph_count", reviews(r, s.optString("id")), "allcount", 100 + s.optInt("id"), "discovering", s.optInt("discovering"),
					"lng", s.optString("lng"), "lat", s.optString("lat")));
		}
		sort(l, r.p("order"));
		return page(r, l);
	}

	static Object washShop(Req r) throws Exception {
		JSONObject s = find(list(r, "washShops"), "id", r.p("shopid"));
		if (s == null) return fail("404", "商家不存在");
		User u = r.user();
		int yh = 0, yy = 0;
		for (JSONObject c : list(r, "washCoupons"))
			if (c.optString("shopid").equals(s.optString("id")) && left(r, c) > 0) yh++;
		for (JSONObject c : list(r, "reservations"))
			if (c.optString("shopid").equals(s.optString("id"))) yy++;
		JSONArray trade = new JSONArray(), appraisal = new JSONArray();
		if (u != null)
			for (List<JSONObject> l : u.lists())
				for (JSONObject o : l)
					if (o.optString("shopId").equals(s.optString("id")) && o.has("id")) trade.put(obj("id", o.optInt("id")));
		JSONArray reviews = shopReviews(r, s.optString("id"));
		double total = 0;
		for (int k = 0; k < 3; k++) {
			int sum = 0;
			for (int i = 0; i < reviews.length(); i++)
				sum += Integer.parseInt(reviews.getJSONObject(i).getString("score").split(",")[k].trim());
			int score = reviews.length() == 0 ? 0 : Math.round((float) sum / reviews.length());
			appraisal.put(obj("score", score));
			total += score;
		}
		JSONObject shop = new JSONObject(s.toString()).put("allcount", 100 + s.optInt("id"));
		shop.remove("notice");
		return obj("status", "200", "message", "成功", "login", u == null ? 0 : 1, "distance", km(r, s.optDouble("lng"), s.optDouble("lat")), "shop", shop,
				"biz", obj("xc", s.optInt("xc"), "yh", yh, "yy", yy), "acount", reviews.length(), "total", Math.round(total / 3 * 10) / 10.0,
				"appraisal", appraisal, "trade", trade, "notice", s.getJSONArray("notice"));
	}

	static Object showWash(Req r, String list) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		JSONObject c = find(u.list(list), "id", r.p("cardid"));
		if (c == null) return fail("404", "券不存在");
		return ok(new JSONObject(c.toString()).put("qr", c.optString("cardno")).put("qrtext", c.optString("cardno")));
	}

	static Object washCards(Req r, String list) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		JSONArray out = new JSONArray();
		for (int k = u.list(list).size() - 1; k >= 0; k--)
			if (r.p("mark") == null || r.p("mark").equals(u.list(list).get(k).optString("mark")))
				out.put(u.list(list).get(k));
		return ok(out);
	}
}
