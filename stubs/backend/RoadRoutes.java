package backend;

import static backend.Backend.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Routes of the move-car, road and rescue screens. Move-car registrations are one shared list "movecar"
 * {id, carNumber, vin, phone, userid} (movecar.aspx and movecar2.aspx alike); the SMS code of movecar2 sendvCode goes
 * through AccountRoutes' gateway (kind "movecar", tied to the plate and VIN). Road reports (share.aspx) start from
 * data/road-reports.json {x lng, y lat, mtype 0 city / 1 highway, utype 1 citizen / 2 police}; a user with
 * x.usertype 2 (police) may top, untop and delete. Rescue shops (search4s.aspx) are the maintenance shops
 * of data/shops-catalogue.json (byShops, the ones the shop details screen shows) with the rescue phone of
 * data/road-rescue-shops.json.
 */
class RoadRoutes {
	static void register(Backend b) {
		b.on("/maintenance/movecar2.aspx", "get", r -> {
			if (r.user() == null) return needLogin();
			JSONArray a = new JSONArray();
			for (JSONObject o : r.store.list("movecar"))
				if (o.optString("carNumber").equalsIgnoreCase(plate(r.p("carNumber")))) a.put(obj("id", o.optInt("id"), "phone", o.optString("phone")));
			return a.length() == 0 ? fail("201", "该车辆尚未登记挪车信息") : ok(a);
		});
		b.on("/maintenance/movecar2.aspx", "list", r -> {
			if (r.user() == null) return needLogin();
			JSONArray a = new JSONArray();
			for (JSONObject o : r.store.list("movecar"))
				if (o.optInt("userid") == r.user().userid) a.put(obj("id", o.optInt("id"), "carNumber", o.optString("carNumber"), "phone", o.optString("phone")));
			return ok(a).put("count", a.length());
		});
		b.on("/maintenance/movecar2.aspx", "remove", RoadRoutes::remove);
		b.on("/maintenance/movecar.aspx", "del", RoadRoutes::remove);
		b.on("/maintenance/movecar2.aspx", "feedback", r -> {
			if (find(r.store.list("movecar"), r.p("id")) == null) return fail("201", "没有找到该登记信息");
			r.store.list("movecarFeedback").add(obj("id", r.p("id"), "userid", r.user() == null ? 0 : r.user().userid));
			return ok(null).put("message", "纠错已提交，我们会尽快核实");
		});
		b.on("/maintenance/movecar2.aspx", "sendvCode", r -> {
			if (r.user() == null) return needLogin();
			String bad = check(r.store, plate(r.p("carNumber")), r.p("phone"));
			if (bad != null) return fail("201", bad);
			AccountRoutes.send(r.store, r.p("phone"), "movecar" + plate(r.p("carNumber")) + r.p("vin"));
			return ok(null).put("message", "验证码已发送，请注意查收短信");
		});
		b.on("/maintenance/movecar2.aspx", "add", r -> {
			if (r.user() == null) return needLogin();
			String bad = check(r.store, plate(r.p("carNumber")), r.p("phone"));
			if (bad != null) return fail("201", bad);
			if (!AccountRoutes.take(r.store, r.p("phone"), "movecar" + plate(r.p("carNumber")) + r.p("vin"), r.p("vCode")))
				return fail("305", "验证码错误或已失效");
			return add(r, plate(r.p("carNumber")), r.p("vin"), r.p("phone"));
		});
		b.on("/maintenance/movecar.aspx", "add", r -> {
			if (r.user() == null) return needLogin();
			String bad = check(r.store, plate(r.p("carnumber")), r.p("phone"));
			return bad != null ? fail("201", bad) : add(r, plate(r.p("carnumber")), r.p("Vin"), r.p("phone"));
		});
		b.on("/hnxrsms/setcallinfo", null, r -> {
			String calling = r.p("calling") == null ? "" : r.p("calling"), called = r.p("called") == null ? "" : r.p("called");
			if (calling.length() == 0 || called.length() == 0) return "0";
			r.store.list("movecarCalls").add(obj("calling", calling, "called", called, "callshop", r.p("callshop"), "from", r.p("from")));
			return "1";
		});
		b.on("/map/share.aspx", "getofficial", r -> {
			JSONArray all = (JSONArray) r.store.data("road-official.json"), a = new JSONArray();
			String road = r.p("roadname") == null ? "" : r.p("roadname");
			for (int k = 0; k < all.length(); k++)
				if (all.getJSONObject(k).optString("name").contains(road)) a.put(all.getJSONObject(k));
			return ok(a);
		});
		b.on("/map/share.aspx", "get", RoadRoutes::reports);
		b.on("/map/share.aspx", "delete", r -> police(r, "delete", 0));
		b.on("/map/share.aspx", "top", r -> police(r, "top", 1));
		b.on("/map/share.aspx", "untop", r -> police(r, "untop", 0));
		b.on("/maintenance/search4s.aspx", "search", r -> {
			JSONArray all = ((JSONObject) r.store.data("shops-catalogue.json")).getJSONArray("byShops");
			JSONArray tel = (JSONArray) r.store.data("road-rescue-shops.json");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (int k = 0; k < all.length(); k++) {
				JSONObject s = all.getJSONObject(k), o = obj("id", s.optString("id"), "shop_name", s.optString("shop_name"), "brandname",
						s.optString("brandname"), "address", s.optString("address"), "lng", s.optDouble("lng"), "lat", s.optDouble("lat"));
				for (int t = 0; t < tel.length(); t++)
					if (tel.getJSONObject(t).optString("id").equals(o.optString("id"))) o.put("phone", tel.getJSONObject(t).optString("phone"));
				if (r.p("brandid") == null || r.p("brandid").length() == 0 || r.p("brandid").equals(s.optString("brandid")))
					l.add(o.put("distance", km(d(r.p("x")), d(r.p("y")), o.optDouble("lng"), o.optDouble("lat"))));
			}
			Collections.sort(l, (p, q) -> Double.compare(p.optDouble("distance"), q.optDouble("distance")));
			return page(r, l);
		});
	}

	static String plate(String s) {
		return s == null ? "" : s.trim().toUpperCase();
	}

	static String check(Store s, String plate, String phone) {
		if (plate.length() != 7) return "请输入正确的车牌号码";
		if (phone == null || !phone.trim().matches("1\\d{10}")) return "请输入正确的手机号";
		for (JSONObject o : s.list("movecar"))
			if (o.optString("carNumber").equals(plate)) return "该车辆已登记";
		return null;
	}

	static Object add(Req r, String plate, String vin, String phone) throws Exception {
		r.store.list("movecar").add(obj("id", r.store.nextId("movecar"), "carNumber", plate, "vin", vin == null ? "" : vin, "phone",
				phone.trim(), "userid", r.user().userid));
		return ok(null).put("message", "登记成功");
	}

	static Object remove(Req r) throws Exception {
		if (r.user() == null) return needLogin();
		JSONObject o = find(r.store.list("movecar"), r.p("id"));
		if (o == null || o.optInt("userid") != r.user().userid) return fail("201", "没有找到该登记信息");
		r.store.list("movecar").remove(o);
		return ok(null).put("message", "删除成功");
	}

	static JSONObject find(List<JSONObject> l, String id) {
		for (JSONObject o : l)
			if (o.optString("id").equals(id)) return o;
		return null;
	}

	static double d(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Kilometres between two points in degrees. */
	static double km(double x1, double y1, double x2, double y2) {
		double a = Math.pow(Math.sin(Math.toRadians(y2 - y1) / 2), 2)
				+ Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
		return Math.round(2 * 6371 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
	}

	static JSONObject page(Req r, List<JSONObject> l) throws Exception {
		int size = r.i("pagesize") > 0 ? r.i("pagesize") : 10, no = r.i("pageno") > 0 ? r.i("pageno") : 1;
		JSONArray a = new JSONArray();
		for (int k = (no - 1) * size; k < l.size() && k < no * size; k++)
			a.put(l.get(k));
		return ok(a).put("count", l.size());
	}

	static List<JSONObject> reportList(Store s) throws Exception {
		List<JSONObject> l = s.list("roadReports");
		if (s.list("roadReportsLoaded").isEmpty()) {
			JSONArray all = (JSONArray) s.data("road-reports.json");
			for (int k = 0; k < all.length(); k++)
				l.add(new JSONObject(all.getJSONObject(k).toString()));
			s.list("roadReportsLoaded").add(obj("done", true));
		}
		return l;
	}

	/** By area (x1, y1, x2, y2) or, with key, by place name within 50 km of (x, y); pinned first, newest first. */
	static Object reports(Req r) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		boolean byKey = r.p("key") != null;
		for (JSONObject o : reportList(r.store)) {
			double x = o.optDouble("x"), y = o.optDouble("y");
			if (o.optInt("mtype") != r.i("mtype") || (r.i("utype") > 0 && o.optInt("utype") != r.i("utype"))) continue;
			if (byKey) {
				String key = r.p("key").trim();
				if (!(o.optString("address").contains(key) || o.optString("note").contains(key))
						|| km(d(r.p("x")), d(r.p("y")), x, y) > 50) continue;
			} else if (x < d(r.p("x1")) || x > d(r.p("x2")) || y < d(r.p("y1")) || y > d(r.p("y2"))) continue;
			l.add(o);
		}
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject p, JSONObject q) {
				int t = q.optInt("istop") - p.optInt("istop");
				return t != 0 ? t : q.optString("adddate").compareTo(p.optString("adddate"));
			}
		});
		return page(r, l);
	}

	static Object police(Req r, String a, int istop) throws Exception {
		if (r.user() == null) return needLogin();
		if (r.user().x.optInt("usertype") != 2) return fail("201", "只有交警用户可以操作");
		for (Iterator<JSONObject> it = reportList(r.store).iterator(); it.hasNext();) {
			JSONObject o = it.next();
			if (o.optString("id").equals(r.p("id"))) {
				if ("delete".equals(a)) it.remove();
				else o.put("istop", istop);
				return ok(null);
			}
		}
		return fail("201", "该路况已不存在");
	}
}
