package backend;

import static backend.Backend.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Routes of cars and driving licences: my cars (add with violation query, edit, delete, reminder), the brand/series/model
 * catalogue, my licences (bind with points query, reminder, list). Each user's cars and licences are User lists "cars" and
 * "drivers"; violations, points and the catalogue are data/cars.json (per plate with its VIN tail, per ID-card number).
 */
class CarRoutes {
	static void register(Backend b) {
		b.on("/api/car/listCarViolation", null, CarRoutes::violation);
		b.on("/api/car/list", null, r -> {
			if (r.user() == null) return needLogin();
			JSONArray l = new JSONArray();
			for (JSONObject c : r.user().list("cars")) l.put(c);
			return obj("status", 200, "message", "成功", "list", l);
		});
		b.on("/api/car/edit", null, r -> {
			JSONObject c = car(r);
			if (c == null) return r.user() == null ? obj("status", 405, "message", "请先登录") : obj("status", 201, "message", "车辆不存在");
			fill(r, c);
			return obj("status", 200, "message", "修改成功");
		});
		b.on("/api/car/delete", null, r -> {
			JSONObject c = car(r);
			if (c == null) return r.user() == null ? obj("status", 405, "message", "请先登录") : obj("status", 201, "message", "车辆不存在");
			r.user().list("cars").remove(c);
			return obj("status", 200, "message", "删除成功");
		});
		b.on("/api/car/setRemind", null, r -> {
			JSONObject c = car(r);
			if (c == null) return r.user() == null ? obj("status", 405, "message", "请先登录") : obj("status", 201, "message", "车辆不存在");
			remind(r.user().list("cars"), c, r.i("txbj"));
			return obj("status", 200, "message", "设置成功");
		});
		b.on("/vehicle/queryInfoEngine.aspx", "delCarInfo", r -> {
			if (r.user() == null) return needLogin();
			for (Iterator<JSONObject> it = r.user().list("cars").iterator(); it.hasNext();)
				if (it.next().optString("hphm").equals(r.p("plate"))) it.remove();
			return ok(null).put("message", "删除成功");
		});
		b.on("/maintenance/cartype.aspx", "car", r -> {
			JSONObject d = (JSONObject) r.store.data("cars.json");
			JSONArray a = r.i("level") == 1 ? d.getJSONArray("brands") : d.getJSONObject(r.i("level") == 2 ? "series" : "models").optJSONArray(r.p("cid"));
			return a == null || a.length() == 0 ? fail("201", "暂无数据") : ok(a);
		});
		b.on("/vehicle/Traffic.asmx/Driver_AddOrSelect", null, CarRoutes::driver);
		b.on("/vehicle/Traffic.asmx/Driver_Set", null, r -> {
			if (r.user() == null) return needLogin();
			for (JSONObject d : r.user().list("drivers")) d.put("txbj", String.valueOf(d.optInt("id")).equals(r.p("id")) ? 1 : 0);
			return obj("status", 200, "message", r.p("id") == null ? "已取消违章提醒" : "已开启违章提醒");
		});
		b.on("/vehicle/Traffic.asmx/Driver_Get", null, r -> {
			if (r.user() == null) return needLogin();
			JSONArray l = new JSONArray();
			for (JSONObject d : r.user().list("drivers"))
				l.put(obj("id", d.optInt("id"), "dabh", d.optString("dabh"), "xm", d.optString("xm"), "sfzmhm", d.optString("sfzmhm"),
						"addtime", d.optString("addtime"), "warntype", d.optInt("txbj")));
			return obj("status", 200, "message", "成功", "count", l.length(), "data", l);
		});
		b.on("/api/driver/list", null, r -> {
			if (r.user() == null) return needLogin();
			JSONArray l = new JSONArray();
			for (JSONObject d : r.user().list("drivers")) l.put(d);
			return obj("status", 200, "message", "成功", "list", l);
		});
	}

	/** The user's car of parameter clid, or null. */
	static JSONObject car(Req r) {
		if (r.user() == null) return null;
		for (JSONObject c : r.user().list("cars"))
			if (String.valueOf(c.optInt("id")).equals(r.p("clid"))) return c;
		return null;
	}

	static void fill(Req r, JSONObject c) throws Exception {
		for (String k : new String[] { "hpzl", "hphm", "clsbdh", "pp", "pptp", "cxsj" })
			c.put(k, r.p(k) == null ? "" : r.p(k));
		remind(r.user().list("cars"), c, r.i("txbj"));
	}

	/** One reminder a user: switching one on switches the others off. */
	static void remind(List<JSONObject> all, JSONObject c, int txbj) throws Exception {
		if (txbj == 1) for (JSONObject o : all) o.put("txbj", 0);
		c.put("txbj", txbj);
	}

	/** Adds (or updates) the car of a signed-in user and answers the violations of the plate. */
	static Object violation(Req r) throws Exception {
		String hphm = r.p("hphm") == null ? "" : r.p("hphm").trim().toUpperCase();
		if (hphm.length() == 0) return obj("status", 300, "message", "请输入车牌号码");
		if (r.user() == null && r.i("txbj") == 1) return needLogin();
		JSONObject p = ((JSONObject) r.store.data("cars.json")).getJSONObject("plates").optJSONObject(hphm);
		if (p != null && !p.optString("vin").equalsIgnoreCase(r.p("clsbdh"))) return obj("status", 201, "message", "车牌号与车架号不符，请核对");
		if (r.user() != null) {
			JSONObject c = null;
			for (JSONObject o : r.user().list("cars"))
				if (o.optString("hphm").equals(hphm)) c = o;
			if (c == null) r.user().list("cars").add(c = obj("id", r.store.nextId("car")));
			fill(r, c);
			c.put("hphm", hphm);
		}
		JSONArray s = p == null ? new JSONArray() : p.getJSONArray("surveil");
		int n = 0;
		for (int k = 0; k < s.length(); k++)
			if (s.getJSONObject(k).optInt("clbj") == 0) n++;
		return obj("status", 200, "message", "查询成功", "info", "未处理违章" + n + "条", "root", obj("VehSurveilInfo", obj("surveil", s)));
	}

	/** Binds the licence to a signed-in user (or finds it) and answers its points and violations. */
	static Object driver(Req r) throws Exception {
		if (r.user() == null) return needLogin();
		String sfzmhm = r.p("sfzmhm") == null ? "" : r.p("sfzmhm").trim().toUpperCase();
		if (r.p("xm") == null || r.p("xm").trim().length() == 0 || sfzmhm.length() == 0 || r.p("dabh") == null || r.p("dabh").trim().length() == 0)
			return obj("status", 300, "message", "请填写姓名、身份证号和档案编号");
		JSONObject p = ((JSONObject) r.store.data("cars.json")).getJSONObject("drivers").optJSONObject(sfzmhm);
		if (p != null && !(p.optString("xm").equals(r.p("xm").trim()) && p.optString("dabh").equals(r.p("dabh").trim())))
			return obj("status", 201, "message", "姓名或档案编号与身份证号不符，请核对");
		List<JSONObject> all = r.user().list("drivers");
		JSONObject d = null;
		for (JSONObject o : all)
			if (o.optString("sfzmhm").equals(sfzmhm)) d = o;
		if (d == null) {
			all.add(d = obj("id", r.store.nextId("driver"), "sfzmhm", sfzmhm, "jl", 0, "txbj", 0,
					"addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		}
		d.put("xm", r.p("xm").trim()).put("dabh", r.p("dabh").trim());
		if (r.p("jl") != null) d.put("jl", r.i("jl"));
		if (r.p("txbj") != null) remind(all, d, r.i("txbj"));
		JSONArray data = p == null ? new JSONArray() : p.getJSONArray("data");
		return obj("status", 200, "message", "查询成功", "syrq", p == null ? "暂无" : p.optString("syrq"), "ljjf", p == null ? 0 : p.optInt("ljjf"),
				"count", data.length(), "data", data);
	}
}
