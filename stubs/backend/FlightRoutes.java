/*
 * Route handlers are registered on a Backend by path, with an optional action name. Each handler
 * takes a Req and returns a JSON reply built with obj, ok or fail. Most handlers return
 * needLogin() when there is no session user. flight() turns a flights.json entry into a reply with
 * its cabins sorted by price, and create() uses it again for each leg, so an order's fare comes
 * from the catalogue. Orders are kept in the user's list as mutable JSONObjects, and the handlers
 * that follow find them by OrderID and change OrderStatus in place.
 */
package backend;

import static backend.Backend.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Flight-ticket routes: flight search on data/flights.json (every flight runs daily; One=1 asks for the return leg
 * EndCity->FromCity on BackDate), frequent flyers, orders (created unpaid, status 0 新订单), cancel, pay numbers, the
 * Alipay notify of /PayTools/Alipay/notify_url.aspx (out_trade_no=OrderID: status 4 已出票, the rebate goes to
 * User.ticket), refund/change requests, insurance, itinerary pickup points, and withdrawals from the cash-back wallet
 * (User.ticket) and the fuel-subsidy wallet (ServiceType=1, User.x "oilpurse"; PayType 101 moves money to User.purse).
 * Per user (User.list): "flightPassengers", "flightOrders", "flightReturns", "flightWithdrawals", "oilWithdrawals", "oilDetail".
 */
class FlightRoutes {
	static final String BOOK = "/FlightsNew/51BOOKServers.asmx/";

	static void register(Backend b) {
		b.on(BOOK + "AppTicket", null, FlightRoutes::search);
		b.on(BOOK + "AppCreateOrder", null, FlightRoutes::create);
		b.on(BOOK + "AppGetOrderList", null, r -> {
			if (r.user() == null) return needLogin();
			JSONArray a = new JSONArray();
			for (JSONObject o : newest(r.user().list("flightOrders")))
				if (o.optString("FlightType").equals(r.p("FlightType"))) a.put(o);
			return ok(a);
		});
		b.on(BOOK + "AppGetOrderDetails", null, r -> {
			JSONObject o = order(r);
			if (o == null) return r.user() == null ? needLogin() : fail("201", "订单不存在");
			JSONObject head = obj("OrderID", o.get("OrderID"), "Price", o.get("Price"), "OrderStatus", o.get("OrderStatus"), "OrderDate",
					o.get("OrderDate"), "ReturnMoney", o.get("ReturnMoney"), "Mobile", o.get("Mobile"));
			return obj("status", "200", "message", "成功", "dt_Flight", o.get("legs"), "dt_Passenger", o.get("passengers"), "dt_Order", new JSONArray().put(head));
		});
		b.on(BOOK + "AppCancelOrder", null, FlightRoutes::cancel);
		b.on("/Flights/AppCancelOrder.aspx", null, FlightRoutes::cancel);
		for (String p : new String[] { "Alipay", "Unionpay", "Umpay" })
			b.on(BOOK + "AppGetTn_" + p, null, r -> {
				JSONObject o = order(r);
				if (o == null) return r.user() == null ? needLogin() : fail("201", "订单不存在");
				if (!payable(o)) return fail("202", "该订单不能支付");
				return ok(null).put("tn", "TN" + o.getString("OrderID"));
			});
		b.on("/PayTools/Alipay/notify_url.aspx", null, FlightRoutes::notify);
		b.on("/Flights/AppBackTicket.aspx", "BackTicket", r -> back(r, 6, "退票申请已提交，请等待处理"));
		b.on("/Flights/AppBackTicket.aspx", "ChangeTicket", r -> back(r, 12, "改签申请已提交，请等待处理"));
		b.on("/Flights/AppFrequentFlyer.aspx", "GetFerquent", r -> {
			if (r.user() == null) return needLogin();
			List<JSONObject> l = r.user().list("flightPassengers");
			return obj("status", "200", "message", "成功", "cnt", l.size(), "data", l);
		});
		b.on("/Flights/AppFrequentFlyer.aspx", "AddFerquent", r -> person(r, null));
		b.on("/Flights/AppFrequentFlyer.aspx", "UpdFerquent", r -> r.user() == null ? needLogin()
				: person(r, find(r.user().list("flightPassengers"), "ID", r.p("FID"))));
		b.on("/Flights/ReadInsurance.aspx", "GetInsuranceSafeMoney", r -> {
			JSONObject o = data(r).getJSONObject("insurance");
			return ok(null).put("safemoney", o.get("safemoney")).put("InsuranceNote", o.get("InsuranceNote"));
		});
		b.on("/Flights/ReadDistribution.aspx", "GetDistributionItem", FlightRoutes::distribution);
		b.on("/Flights/userinfo.aspx", "getReturnList", r -> r.user() == null ? needLogin() : ok(newest(r.user().list("flightReturns"))));
		b.on("/OilPurse/UserOilPurseDetail.aspx", null, r -> r.user() == null ? needLogin() : ok(newest(r.user().list("oilDetail"))));
		b.on("/Flights/Withdrawal.aspx", "Get", r -> r.user() == null ? needLogin() : ok(newest(r.user().list(oil(r) ? "oilWithdrawals" : "flightWithdrawals"))));
		b.on("/Flights/Withdrawal.aspx", "Add", FlightRoutes::withdraw);
	}

	static JSONObject data(Req r) {
		return (JSONObject) r.store.data("flights.json");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "2026-1-5" -> "2026-01-05". */
	static String day(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(s.trim()));
		} catch (Exception e) {
			return s == null ? "" : s;
		}
	}

	static String[] split(String s) {
		return s == null || s.trim().length() == 0 ? new String[0] : s.split(",");
	}

	static String at(String[] a, int k) {
		return k < a.length ? a[k].trim() : "";
	}

	static boolean oil(Req r) {
		return "1".equals(r.p("ServiceType"));
	}

	static List<JSONObject> newest(List<JSONObject> l) {
		List<JSONObject> c = new ArrayList<JSONObject>(l);
		Collections.reverse(c);
		return c;
	}

	static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject o : l)
			if (o.optString(key).equals(value)) return o;
		return null;
	}

	static JSONObject order(Req r) {
		return r.user() == null ? null : find(r.user().list("flightOrders"), "OrderID", String.valueOf(r.p("OrderID")));
	}

	static boolean payable(JSONObject o) {
		int s = o.optInt("OrderStatus");
		return s == 0 || s == 13 || s == 19;
	}

	/** A catalogue flight as AppTicket sends it, on that day, with its cabins cheapest first. */
	static JSONObject flight(JSONObject d, JSONObject f, String date) throws Exception {
		JSONObject o = new JSONObject(f.toString());
		String code = f.getString("AirlineCode");
		o.remove("from");
		o.remove("to");
		o.remove("cabins");
		o.put("FromCityCode", f.get("from")).put("ToCityCode", f.get("to")).put("FromDate", date).put("AirlineCN", d.getJSONObject("airlines").optString(code))
				.put("FromCityCN", d.getJSONObject("cities").optString(f.getString("from"))).put("ToCityCN", d.getJSONObject("cities").optString(f.getString("to")));
		List<JSONObject> cabins = new ArrayList<JSONObject>();
		JSONArray a = f.getJSONArray("cabins");
		for (int k = 0; k < a.length(); k++) {
			JSONArray c = a.getJSONArray(k);
			cabins.add(obj("CabinCode", c.get(0), "CabinName", c.get(1), "CabinPrice", c.get(2), "ShowDiscount", c.get(3), "PolicyProfit", c.get(4),
					"CabinNum", c.get(5), "PolicyID", code + f.getString("FlightNo") + c.get(0), "Explain", d.getJSONObject("explain").optString(c.getString(0))));
		}
		Collections.sort(cabins, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return x.optInt("CabinPrice") - y.optInt("CabinPrice");
			}
		});
		return o.put("sCabins", new JSONArray(cabins));
	}

	static Object search(Req r) throws Exception {
		boolean back = "1".equals(r.p("One"));
		String from = back ? r.p("EndCity") : r.p("FromCity"), to = back ? r.p("FromCity") : r.p("EndCity");
		String date = day(back ? r.p("BackDate") : r.p("FromDate")), airline = r.p("AirlineCode"), no = r.p("FlightNo");
		JSONObject d = data(r);
		JSONArray all = d.getJSONArray("flights"), air = new JSONArray();
		Set<String> codes = new LinkedHashSet<String>();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int k = 0; k < all.length(); k++) {
			JSONObject f = all.getJSONObject(k);
			if (!f.getString("from").equals(from) || !f.getString("to").equals(to)) continue;
			String code = f.getString("AirlineCode");
			if (codes.add(code)) air.put(obj("AirlineCode", code, "AirlineCN", d.getJSONObject("airlines").optString(code)));
			if (airline != null && airline.length() > 0 && !airline.equals(code)) continue;
			if (no != null && no.length() > 0 && !no.equals(f.getString("FlightNo"))) continue;
			found.add(flight(d, f, date));
		}
		final boolean price = "0".equals(r.p("SortType")), desc = "1".equals(r.p("SortValue"));
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				int c = price ? x.optJSONArray("sCabins").optJSONObject(0).optInt("CabinPrice") - y.optJSONArray("sCabins").optJSONObject(0).optInt("CabinPrice")
						: x.optString("FromTime").compareTo(y.optString("FromTime"));
				return desc ? -c : c;
			}
		});
		return obj("status", "200", "message", "成功", "flightData", found, "GetAirList", air);
	}

	static Object create(Req r) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		List<JSONObject> people = new ArrayList<JSONObject>();
		for (String id : split(r.p("ByerID"))) {
			JSONObject p = find(u.list("flightPassengers"), "ID", id.trim());
			if (p != null) people.add(p);
		}
		if (people.isEmpty()) return fail("201", "请选择乘机人！");
		String mobile = r.p("ContactMobile") == null ? "" : r.p("ContactMobile").trim();
		if (mobile.length() == 0) return fail("202", "请填写联系人电话！");
		String[] from = split(r.p("FromCity")), to = split(r.p("EndCity")), dates = split(r.p("FromDate")), nos = split(r.p("FlightNo")), cws = split(r.p("CabinCode"));
		JSONObject d = data(r);
		JSONArray all = d.getJSONArray("flights"), legs = new JSONArray();
		int fare = 0, profit = 0;
		String codes = "", names = "", froms = "", tos = "", flightNos = "", route = "";
		for (int k = 0; k < from.length; k++) {
			JSONObject f = null, c = null;
			for (int j = 0; j < all.length() && f == null; j++) {
				JSONObject x = all.getJSONObject(j);
				if (x.getString("from").equals(at(from, k)) && x.getString("to").equals(at(to, k)) && x.getString("FlightNo").equals(at(nos, k)))
					f = flight(d, x, day(at(dates, k)));
			}
			for (int j = 0; f != null && j < f.getJSONArray("sCabins").length(); j++)
				if (f.getJSONArray("sCabins").getJSONObject(j).getString("CabinCode").equals(at(cws, k))) c = f.getJSONArray("sCabins").getJSONObject(j);
			if (c == null) return fail("203", "航班或舱位不存在，请重新查询");
			fare += c.getInt("CabinPrice") + f.getInt("AirportFee") + f.getInt("AdultFuelFee");
			profit += c.getInt("PolicyProfit");
			String sep = k == 0 ? "" : ",", no = f.getString("AirlineCode") + f.getString("FlightNo");
			codes += sep + f.getString("AirlineCode");
			names += sep + f.getString("AirlineCN");
			froms += sep + f.getString("FromDate") + " " + f.getString("FromTime");
			tos += sep + f.getString("FromDate") + " " + f.getString("ToTime");
			flightNos += sep + no;
			if (k == 0) route = f.getString("FromCityCN") + "--" + f.getString("ToCityCN");
			legs.put(obj("FlightNo", no, "AirlineCN", f.get("AirlineCN"), "FromDate", f.get("FromDate"), "FromTime", f.get("FromTime"), "FromCityCN",
					f.get("FromCityCN"), "FromAirportCN", f.get("FromAirport"), "ToDate", f.get("FromDate"), "ToTime", f.get("ToTime"), "ToCityCN",
					f.get("ToCityCN"), "ToAirportCN", f.get("ToCityAirport"), "FromTerminal", f.get("FromAirport"), "AirplaneType", f.get("AirPlaneType"),
					"Explain", c.get("Explain"), "CabinName", c.get("CabinName")));
		}
		if (legs.length() == 0) return fail("203", "航班或舱位不存在，请重新查询");
		int n = people.size(), price = (fare + r.i("SafeNum") * r.i("SafeMoney") * legs.length()) * n;
		JSONArray passengers = new JSONArray();
		for (JSONObject p : people) {
			p.put("OrderCount", p.optInt("OrderCount") + 1);
			passengers.put(obj("PassengerName", p.get("PassengerName"), "CertType", p.get("CertType"), "CertNo", p.get("CertNo")));
		}
		String id = "JP" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (1000 + r.store.nextId("flightOrder"));
		String subject = (legs.length() > 1 ? "往返--" : "单程--") + route;
		u.list("flightOrders").add(obj("OrderID", id, "FlightType", legs.length() > 1 ? "1" : "0", "Price", price, "OrderStatus", 0, "ReturnMoney",
				profit * n, "AirlineCode", codes, "AirlineCN", names, "FromDate", froms, "ToDate", tos, "FlightNo", flightNos, "OrderDate", now(),
				"Mobile", mobile, "legs", legs, "passengers", passengers, "Product", route.replace("--", "-") + " " + flightNos, "SafeNum", r.i("SafeNum"),
				"DistributionType", r.p("DistributionType"), "PostName", r.p("PostName"), "City", r.p("City"), "Address", r.p("Address"), "PostMobile", r.p("Mobile")));
		return obj("status", "200", "message", "订单提交成功", "Price", price, "OrderID", id, "FlightsContent", subject, "OrderContent", subject + "--" + flightNos);
	}

	static Object cancel(Req r) throws Exception {
		JSONObject o = order(r);
		if (o == null) return r.user() == null ? needLogin() : fail("201", "订单不存在");
		if (!payable(o)) return fail("202", "该订单不能取消");
		o.put("OrderStatus", 2);
		return fail("200", "订单已取消");
	}

	static Object notify(Req r) throws Exception {
		if (!"TRADE_SUCCESS".equals(r.p("trade_status")) && !"TRADE_FINISHED".equals(r.p("trade_status"))) return "fail";
		for (User u : new ArrayList<User>(r.store.users)) {
			JSONObject o = find(u.list("flightOrders"), "OrderID", String.valueOf(r.p("out_trade_no")));
			if (o == null || !payable(o)) continue;
			o.put("OrderStatus", 4);
			u.ticket += o.optInt("ReturnMoney");
			u.list("flightReturns").add(obj("ID", String.valueOf(r.store.nextId("flightReturn")), "CreateTime", now(), "Product", o.get("Product"),
					"ReturnMoney", String.valueOf(o.optInt("ReturnMoney"))));
			return "success";
		}
		return "fail";
	}

	static Object back(Req r, int status, String message) throws Exception {
		JSONObject o = order(r);
		if (o == null) return r.user() == null ? needLogin() : fail("201", "订单不存在");
		int s = o.optInt("OrderStatus");
		if (s != 4 && (s < 15 || s > 18)) return fail("202", "该订单当前状态不能退票或改签");
		o.put("OrderStatus", status);
		return fail("200", message);
	}

	static Object person(Req r, JSONObject p) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		if (p == null && r.p("FID") != null) return fail("203", "乘机人不存在");
		String name = r.p("PassengerName") == null ? "" : r.p("PassengerName").trim(), phone = r.p("Phone") == null ? "" : r.p("Phone").trim();
		String no = r.p("CertNo") == null ? "" : r.p("CertNo").trim();
		if (name.length() == 0) return fail("201", "请输入乘机人姓名！");
		if (phone.length() == 0) return fail("201", "请输入乘机人手机号！");
		if (no.length() == 0) return fail("202", "请输入证件号码！");
		boolean add = p == null;
		if (add) u.list("flightPassengers").add(p = obj("ID", r.store.nextId("flightPassenger"), "OrderCount", 0));
		p.put("PassengerName", name).put("Phone", phone).put("PassengerType", r.i("PassengerType")).put("CertType", String.valueOf(r.p("CertType"))).put("CertNo", no);
		return fail("200", add ? "添加成功" : "修改成功");
	}

	static Object distribution(Req r) throws Exception {
		String type = String.valueOf(r.p("DistributionType"));
		JSONObject d = data(r), points = d.getJSONObject("distribution").optJSONObject(type);
		JSONArray a = new JSONArray();
		for (String code : split(r.p("CityCode"))) {
			JSONObject p = points == null ? null : points.optJSONObject(code.trim());
			String city = d.getJSONObject("cities").optString(code.trim(), code.trim());
			if (p == null && "0".equals(type)) p = obj("Address", city + "机场出发大厅行程单柜台", "Tel", "", "StartTime", "06:00", "EndTime", "22:00");
			if (p != null) a.put(new JSONObject(p.toString()).put("CityCN", city));
		}
		return a.length() == 0 ? fail("201", "该城市暂无行程单自取点") : ok(a);
	}

	static Object withdraw(Req r) throws Exception {
		User u = r.user();
		if (u == null) return needLogin();
		boolean oil = oil(r), wash = "101".equals(r.p("PayType"));
		int money = r.i("Money");
		double balance = oil ? u.x.optDouble("oilpurse", 0) : u.ticket;
		if (money <= 0) return fail("201", "请输入提现金额！");
		if (money > balance) return fail("202", "提现金额不能大于账户金额！");
		if (oil) u.x.put("oilpurse", balance - money);
		else u.ticket -= money;
		if (wash) u.purse += money;
		String time = now();
		u.list(oil ? "oilWithdrawals" : "flightWithdrawals").add(obj("ID", r.store.nextId("flightWithdrawal"), "CreateTime", time, "Money",
				String.valueOf(money), "Status", wash ? "1" : "0", "PayType", String.valueOf(r.p("PayType")), "PayAccount", r.p("PayAccount"), "Bank",
				r.p("Bank"), "AccountName", r.p("AccountName")));
		if (oil) u.list("oilDetail").add(obj("id", String.valueOf(r.store.nextId("oilDetail")), "inputDate", time, "typeName",
				wash ? "转入洗车余额" : "提现", "amount", "-" + money));
		return fail("200", wash ? "已转入洗车余额" : "提现申请已提交，请等待处理");
	}
}
