package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/* In-memory state of the backend stand-in, shared by all routes. */
public class Store {
	public static final String DATA = "stubs/backend/data/";

	public final List<User> users = new ArrayList<User>();
	public final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, Integer> ids = new HashMap<String, Integer>();
	private final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
	private final Map<String, Object> data = new HashMap<String, Object>();

	Store() {
		JSONArray a = (JSONArray) data("users.json");
		for (int k = 0; k < a.length(); k++) {
			JSONObject o = a.optJSONObject(k);
			User u = addUser(o.optString("phone"), o.optString("password"));
			u.payPassword = o.optString("paypassword");
			u.nickname = o.optString("nickname");
			u.purse = o.optDouble("purse", 0);
			u.ticket = o.optDouble("ticket", 0);
			u.activity = o.optDouble("activity", 0);
			u.viplevel = o.optInt("viplevel");
			try {
				u.x.put("oilpurse", o.optDouble("oilpurse", 0));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			JSONArray d = o.optJSONArray("oilDetail");
			for (int i = 0; d != null && i < d.length(); i++)
				u.list("oilDetail").add(Backend.obj("id", String.valueOf(nextId("oilDetail")), "inputDate", d.optJSONObject(i).optString("inputDate"),
						"typeName", d.optJSONObject(i).optString("typeName"), "amount", d.optJSONObject(i).optString("amount")));
		}
	}

	/** 1, 2, 3... per kind. */
	public int nextId(String kind) {
		Integer n = ids.get(kind);
		n = n == null ? 1 : n + 1;
		ids.put(kind, n);
		return n;
	}

	public User addUser(String phone, String password) {
		User u = new User();
		u.userid = 10000 + nextId("user");
		u.phone = phone;
		u.password = password;
		users.add(u);
		return u;
	}

	public User user(String phone) {
		for (User u : users)
			if (u.phone.equals(phone)) return u;
		return null;
	}

	public User user(int userid) {
		for (User u : users)
			if (u.userid == userid) return u;
		return null;
	}

	/** A list shared by all users, made on first use. */
	public List<JSONObject> list(String name) {
		List<JSONObject> l = lists.get(name);
		if (l == null) lists.put(name, l = new ArrayList<JSONObject>());
		return l;
	}

	/** The JSON (object or array) of a data file, read once. */
	public Object data(String file) {
		Object o = data.get(file);
		if (o == null) {
			try {
				o = new JSONTokener(new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8)).nextValue();
			} catch (Exception e) {
				throw new RuntimeException("data file " + DATA + file, e);
			}
			data.put(file, o);
		}
		return o;
	}
}
