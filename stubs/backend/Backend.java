package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the app's backend: an in-process HTTP server keeping users and what the app sends in memory (Store).
 * Routes go by path (case-insensitive, host ignored) and the form parameter "a" (null: any or no "a").
 * An area adds one file XxxRoutes.java in this package and one line "XxxRoutes.register(this);" in the constructor:
 *   class XxxRoutes { static void register(Backend b) { b.on("/user/purse.aspx", "getpurse", r -> r.user() == null ? needLogin() : ok(obj("money", r.user().purse))); } }
 * (with "import static backend.Backend.*;"). A handler gets a Req (p/i params, user(), login(u), json(), store) and returns
 * a JSONObject/JSONArray/JSON text; ok(data), fail(status, message), needLogin(), obj(k, v, ...) build replies.
 * Per-user lists (User.list) the wallet counts: "washOrders" {status 1 待付款, 2 未消费, 4 已消费}, "settleOrders"
 * {type "0" 美容养护券 / other 优惠券, status 2 可使用, 4 已使用}, "reds" {STATUS 0 可用}, "spend" {createTime, name, shopName}.
 * Catalogues: Store.data("file.json") reads stubs/backend/data/ from the working directory.
 * Banner pictures: /img/NAME is served from stubs/backend/data/img/; another picture path that a data file names
 * ("/upload/road/1.jpg") is served the placeholder img/photo.png.
 * The app update: /download/NAME is served from stubs/backend/data/download/ (the version offered: data/version.json).
 */
public class Backend {
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	public final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final HttpServer server;

	private Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		StartRoutes.register(this);
		WashRoutes.register(this);
		GroupRoutes.register(this);
		ShopRoutes.register(this);
		CarRoutes.register(this);
		WalletRoutes.register(this);
		PrizeRoutes.register(this);
		AccountRoutes.register(this);
		MessageRoutes.register(this);
		RoadRoutes.register(this);
		FlightRoutes.register(this);
	}

	public static Backend start(int port) {
		try {
			Backend b = new Backend(port);
			b.server.start();
			return b;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	public void on(String path, String a, Handler h) {
		routes.put(key(path, a), h);
	}

	private static String key(String path, String a) {
		return (path + "|" + (a == null ? "" : a)).toLowerCase(Locale.ROOT);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		java.io.File file = new java.io.File("stubs/backend/data" + path);
		if (!(path.startsWith("/img/") || path.startsWith("/download/")) || !file.isFile()) file = named(path) ? new java.io.File(Store.DATA + "img/photo.png") : null;
		if (file != null) {
			byte[] b = java.nio.file.Files.readAllBytes(file.toPath());
			ex.getResponseHeaders().set("Content-Type", path.startsWith("/download/") ? "application/vnd.android.package-archive" : "image/png");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
			return;
		}
		int code = 200;
		String body;
		try {
			Req r = new Req(this, ex);
			Handler h = routes.get(key(r.path, r.p("a")));
			if (h == null) h = routes.get(key(r.path, null));
			if (h == null) {
				code = 404;
				body = fail("404", "没有这个接口: " + r.path + " a=" + r.p("a")).toString();
				System.err.println("backend: " + body);
			} else {
				body = String.valueOf(h.handle(r));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			code = 500;
			body = fail("500", "服务器错误: " + e).toString();
		}
		byte[] b = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** Whether a data file names this picture path (the road reports' "/upload/road/1.jpg", the wash shops' "/img/xiche1.png"). */
	private static boolean named(String path) throws IOException {
		if (!path.matches("/.+\\.(png|jpg)")) return false;
		for (java.io.File f : new java.io.File(Store.DATA).listFiles())
			if (f.isFile() && new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8").contains("\"" + path + "\"")) return true;
		return false;
	}

	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				Object v = kv[i + 1];
				o.put((String) kv[i], v instanceof Collection ? new JSONArray((Collection<?>) v) : v);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	public static JSONObject ok(Object data) {
		return obj("status", "200", "message", "成功", "data", data);
	}

	public static JSONObject fail(String status, String message) {
		return obj("status", status, "message", message);
	}

	public static JSONObject needLogin() {
		return fail("405", "请先登录");
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
	}
}
