package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/* One request to the backend stand-in: form parameters (query string and url-encoded body), the session's user. */
public class Req {
	static final String[] KEYS = { "YOUR_AES_KEY_16B", "AES_KEY_16_BYTES", "YOUR_AES_KEY" };

	public final Backend backend;
	public final Store store;
	public final String path;
	public final Map<String, String> params = new HashMap<String, String>();
	private final HttpExchange ex;
	private final List<String> sids = new ArrayList<String>();

	Req(Backend b, HttpExchange ex) throws IOException {
		backend = b;
		store = b.store;
		this.ex = ex;
		path = ex.getRequestURI().getPath();
		form(ex.getRequestURI().getRawQuery());
		form(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
		for (String c : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>()))
			for (String s : c.split(";"))
				if (s.trim().startsWith("sid=")) sids.add(s.trim().substring(4));
	}

	private void form(String s) throws IOException {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) params.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	public String p(String name) {
		return params.get(name);
	}

	public int i(String name) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** The user of the session cookie, or null. */
	public User user() {
		for (String s : sids)
			if (store.sessions.containsKey(s)) return store.sessions.get(s);
		return null;
	}

	/** Starts a session for u (Set-Cookie sid, Path=/) and returns its number. */
	public int login(User u) {
		int n = store.nextId("session");
		String sid = n + "-" + UUID.randomUUID().toString().replace("-", "");
		store.sessions.put(sid, u);
		sids.add(0, sid);
		ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
		return n;
	}

	public void logout() {
		for (String s : sids)
			store.sessions.remove(s);
	}

	/** The decrypted "j" parameter, or null. */
	public JSONObject json() {
		return decrypt(p("j"));
	}

	public static JSONObject decrypt(String j) {
		if (j == null) return null;
		byte[] in;
		try {
			in = Base64.getMimeDecoder().decode(j.replace("[a]", "+").replace("[/]", "/"));
		} catch (IllegalArgumentException e) {
			return null;
		}
		for (String k : KEYS) {
			try {
				Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
				c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k.getBytes("UTF-8"), 16), "AES"));
				return new JSONObject(new String(c.doFinal(in), "UTF-8"));
			} catch (Exception e) {
				// next key
			}
		}
		return null;
	}
}
