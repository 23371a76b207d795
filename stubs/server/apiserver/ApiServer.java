// Replacement for the app's API server, used by the tests and the start command. The app's URLs stay
// as written (hosts *.example); the JVM's http.proxyHost/http.proxyPort send every request here, and
// it routes on the path after "api/mobile/"; https requests come through TlsTunnel. State: Store,
// seeded from seed.json.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ApiServer {

	/** 一个接口：请求参数 -> 应答的 JSONObject 或 JSONArray */
	public interface Endpoint {
		Object handle(Map<String, String> p) throws Exception;
	}

	private final Store store = new Store();
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final HttpServer http;
	/** https.proxyHost/https.proxyPort 所指的 CONNECT 隧道 */
	public final TlsTunnel tls;
	/** 收到的请求的接口名，按到达顺序 */
	public final List<String> calls = new CopyOnWriteArrayList<String>();
	/** 其中经 TlsTunnel（https）到达的 */
	public final List<String> tlsCalls = new CopyOnWriteArrayList<String>();

	private ApiServer(int port) throws IOException {
		reset();
		AccountApi.register(routes, store);
		OrgApi.register(routes, store);
		ContactApi.register(routes, store);
		TaskApi.register(routes, store);
		MeetingApi.register(routes, store);
		CardApi.register(routes, store);
		WorkApi.register(routes, store);
		MeApi.register(routes, store);
		InfoApi.register(routes, store);
		ApproveApi.register(routes, store);
		ChatApi.register(routes, store);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::serve);
		http.start();
		tls = new TlsTunnel(port());
	}

	/** 在 127.0.0.1 上启动；port 为 0 时取空闲端口 */
	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public Store store() {
		return store;
	}

	/** 重新载入 seed.json 的初始状态 */
	public void reset() {
		try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
			JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			synchronized (store) {
				store.load(seed);
			}
			calls.clear();
			tlsCalls.clear();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String line = ex.getRequestMethod() + " " + uri;
		System.err.println("[api] " + (line.length() > 200 ? line.substring(0, 200) + "..." : line));
		String path = uri.getPath() == null ? "" : uri.getPath();
		int i = path.indexOf("api/mobile/");
		String name = i < 0 ? null : path.substring(i + "api/mobile/".length()).replaceAll("^/+", "");
		Endpoint e = name == null ? null : routes.get(name);
		byte[] pic;
		synchronized (store) {
			pic = name == null ? store.picture(path) : null;
		}
		if (pic != null) {	// 图片服务器：上传过的图片
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			ex.sendResponseHeaders(200, pic.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(pic);
			}
			return;
		}
		if (name != null) calls.add(name);
		// 经 http 代理的请求行带完整的 http:// 地址，隧道里的只有路径
		if (name != null && uri.getScheme() == null) tlsCalls.add(name);
		int status = 200;
		String body;
		if (e == null) {
			status = 404;
			body = "no such endpoint: " + path;
			System.err.println("[api] 404 " + path);
		} else {
			Map<String, String> p = new LinkedHashMap<String, String>();
			parse(uri.getRawQuery(), p);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			try {
				synchronized (store) {
					body = String.valueOf(e.handle(p));
				}
			} catch (Exception x) {
				x.printStackTrace();
				status = 500;
				body = "error: " + x;
			}
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				(status == 200 ? "application/json" : "text/plain") + "; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
					e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
	}

	/** 整数参数，缺少或不是数字时为 -1 */
	static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	static JSONObject result(int code) throws Exception {
		return new JSONObject().put("result", code);
	}

	/** 现在，yyyy-MM-dd HH:mm */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** 第 currentpage 页（从 1 起），每页 maxresult 条（没有这个参数时 10 条） */
	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int size = p.containsKey("maxresult") ? Math.max(num(p, "maxresult"), 1) : 10;
		int from = (Math.max(num(p, "currentpage"), 1) - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	/** organizeid 所指、userid 已加入的组织；不是时为 null */
	static Store.Org joinedOrg(Store st, Map<String, String> p) {
		Store.Org g = st.org(num(p, "organizeid"));
		return g != null && g.joined(num(p, "userid")) ? g : null;
	}

	static JSONObject userJson(Store.User u) throws Exception {
		return new JSONObject().put("id", u.id).put("username", u.name).put("headimage", u.headimage);
	}

	static JSONObject deptJson(Store.Dept d) throws Exception {
		return new JSONObject().put("id", d.id).put("deptname", d.deptname);
	}
}
