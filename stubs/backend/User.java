package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/* A user of the backend stand-in; x holds fields an area needs beyond these. */
public class User {
	public int userid, viplevel;
	public String phone, password, payPassword = "", nickname = "";
	public double purse, ticket, activity;
	public final JSONObject x = new JSONObject();
	private final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();

	/** This user's list of that name (orders, cars, coupons...), made on first use. */
	public List<JSONObject> list(String name) {
		List<JSONObject> l = lists.get(name);
		if (l == null) lists.put(name, l = new ArrayList<JSONObject>());
		return l;
	}

	/** All of this user's lists. */
	public Collection<List<JSONObject>> lists() {
		return lists.values();
	}
}
