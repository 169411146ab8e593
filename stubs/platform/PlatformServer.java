package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the platform's sign-in and account server (not the real one): answers the POSTs
 * under /sdkandroid/ (login, register, logout, cancellation, game_info) on 127.0.0.1:80 with a JSON
 * computed from the request's form fields. {"code":1000,…} on success, {"code":1001,"message":…}
 * when a needed value is missing. Users live only in this process: a new user gets the next uid
 * and a random token; login with a uid and token signs that user in again.
 */
public class PlatformServer implements HttpHandler {
	private final AtomicInteger next_uid = new AtomicInteger(10000);
	private HttpServer server;

	public static PlatformServer start() throws IOException {
		PlatformServer platform = new PlatformServer();
		platform.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		platform.server.createContext("/sdkandroid/", platform);
		platform.server.start();
		return platform;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/sdkandroid/".length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String reply = "POST".equals(exchange.getRequestMethod()) ? answer(name, form) : null;
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** The reply to one call, or null for a name the platform does not serve. */
	String answer(String name, Map<String, Object> form) {
		boolean account = name.equals("logout") || name.equals("cancellation");
		if (!account && !name.equals("login") && !name.equals("register") && !name.equals("game_info")) {
			return null;
		}
		String missing = null;
		String game_id = value(form, "game_id");
		if (game_id.isEmpty() || game_id.equals("0")) {
			missing = "game_id";
		} else if (account && value(form, "uid").isEmpty()) {
			missing = "uid";
		} else if (name.equals("game_info") && value(form, "role_id").isEmpty()) {
			missing = "role_id";
		}
		if (missing != null) {
			form.clear();
			form.put("code", 1001);
			form.put("message", missing + " is missing");
			return new JSONObject(form).toString();
		}
		boolean new_user = name.equals("register")
				|| (name.equals("login") && (value(form, "uid").isEmpty() || value(form, "token").isEmpty()));
		if (new_user) {
			form.put("uid", String.valueOf(next_uid.incrementAndGet()));
			form.put("token", UUID.randomUUID().toString());
		}
		if (!value(form, "uid").isEmpty()) {
			form.put("username", "player" + value(form, "uid"));
		}
		form.put("code", 1000);
		form.put("message", name + " ok");
		return new JSONObject(form).toString();
	}

	private static String value(Map<String, Object> form, String key) {
		Object value = form.get(key);
		return value == null ? "" : value.toString();
	}
}
