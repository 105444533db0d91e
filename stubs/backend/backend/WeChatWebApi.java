// Stand-in for WeChat's web API (api.weixin.qq.com) for tests and the start, on 127.0.0.1:18082
// (MyApplication.WECHAT_API). /sns/oauth2/access_token exchanges the auth code of the account signed
// in on the WeChat SDK stand-in (WXAPIFactory.setSignedInAccount) for an access token and its openid;
// /sns/userinfo answers that account's openid, nickname, sex and headimgurl for the token. An unknown
// code or token gets WeChat's error reply (errcode, errmsg).
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeChatWebApi {
	public static final int PORT = 18082;

	private static WeChatWebApi running;

	private final HttpServer server;
	// Access tokens handed out, to the user info of their account.
	private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

	/** Starts the stand-in, or returns the one already running in this JVM. */
	public static synchronized WeChatWebApi start() {
		if (running == null) {
			try {
				running = new WeChatWebApi();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	private WeChatWebApi() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/sns/oauth2/access_token", this::accessToken);
		server.createContext("/sns/userinfo", this::userInfo);
		server.start();
	}

	private void accessToken(HttpExchange ex) throws IOException {
		// WeChat also needs appid, secret and grant_type; this stub ignores them and checks only
		// the code.
		JSONObject info = WXAPIFactory.signedInUserInfo(query(ex).get("code"));
		try {
			if (info == null) {
				send(ex, error(40029, "invalid code"));
				return;
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, info);
			JSONObject answer = new JSONObject();
			answer.put("access_token", token);
			// Tokens here never expire, unlike WeChat's, which end after the 7200 seconds this
			// answer names.
			answer.put("expires_in", 7200);
			answer.put("openid", info.getString("openid"));
			answer.put("scope", "snsapi_userinfo");
			send(ex, answer);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void userInfo(HttpExchange ex) throws IOException {
		Map<String, String> query = query(ex);
		JSONObject info = tokens.get(String.valueOf(query.get("access_token")));
		try {
			if (info == null || !info.getString("openid").equals(query.get("openid"))) {
				send(ex, error(40001, "invalid credential, access_token is invalid or not latest"));
			} else {
				send(ex, info);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static JSONObject error(int code, String message) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("errcode", code);
		answer.put("errmsg", message);
		return answer;
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> values = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		if (query == null) return values;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return values;
	}

	private static void send(HttpExchange ex, JSONObject answer) throws IOException {
		byte[] body = answer.toString().getBytes(UTF_8);
		ex.getRequestBody().readAllBytes();
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
