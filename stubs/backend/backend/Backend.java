// Replacement backend for tests and the start: the app's HTTP server on 127.0.0.1:18080 and its chat
// socket (ChatSocket) on 127.0.0.1:18081. POST /api answers the app's calls (see Api), GET /upload/<path>
// serves photos; data lives in memory from seed.json. The same port also takes TLS (see relay), with the
// self-signed certificate for 127.0.0.1 in backend.p12 that the tests and the start trust.
package backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
	public static final int PORT = 18080;
	public static final String API_PATH = "/api";
	public static final String UPLOAD_PATH = "http://127.0.0.1:" + PORT + "/upload/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String BOUNDARY = "--*****";

	private static Backend running;

	/** Plain HTTP and TLS servers on internal ports; front takes PORT and relays to either. */
	private final HttpServer server;
	private final HttpsServer tls;
	private final ServerSocket front;
	private final Api api = new Api(this);
	/** The chat socket, on ChatSocket.PORT. */
	public final ChatSocket socket = new ChatSocket(this);

	// State, rebuilt by reset().
	AppInfo app;
	final Map<String, Member> members = new LinkedHashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	// Catalogues from the seed: items on sale, notices, present names (1..28), areas as in assets/china.db,
	// the profile detail choices (pf_* positions to the texts the app shows).
	final List<MeetingApi.Item> items = new ArrayList<>();
	final List<StoreApi.Notice> notices = new ArrayList<>();
	final List<String> presents = new ArrayList<>();
	final List<List<String>> areas = new ArrayList<>();
	final Map<String, List<String>> pfLabels = new HashMap<>();
	/** Replies a test set for the next call of a method (answerNext). */
	final Map<String, String> nextAnswers = new HashMap<>();
	/** Whether the last voice.send came over TLS. */
	boolean voiceOverTls;

	/** What chk.app.ver.ch offers; upload_path is always UPLOAD_PATH. */
	static final class AppInfo {
		int ver;
		int type;
		String upload_kind;
		String chk_url;
		String app_name2;
	}

	private static final class Seed {
		AppInfo app;
		List<Member> members;
		List<MeetingApi.Item> items;
		List<StoreApi.Notice> notices;
		List<String> presents;
		List<List<String>> areas;
		Map<String, List<String>> pf_labels;
	}

	/** One request: text fields (first value wins), file parts by field name, and whether it came over TLS. */
	record Request(Map<String, String> fields, Map<String, Part> parts, boolean tls) {
		String get(String name) {
			return fields.get(name);
		}
	}

	record Part(String filename, byte[] data) {
	}

	/** Starts the backend, or returns the one already running in this JVM. */
	public static synchronized Backend start() {
		if (running == null) {
			try {
				running = new Backend();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Backend on http(s)://127.0.0.1:" + PORT + API_PATH + ", chat socket on 127.0.0.1:" + ChatSocket.PORT);
		Thread.currentThread().join();
	}

	private Backend() throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		for (HttpServer s : new HttpServer[] {server, tls}) {
			s.createContext(API_PATH, this::serveApi);
			s.createContext("/upload/", this::serveUpload);
			s.start();
		}
		front = new ServerSocket();
		front.setReuseAddress(true);
		front.bind(new InetSocketAddress("127.0.0.1", PORT));
		Thread accept = new Thread(this::accept, "backend-front");
		accept.setDaemon(true);
		accept.start();
		socket.start();
	}

	public void stop() {
		synchronized (Backend.class) {
			try {
				front.close();
			} catch (IOException ignored) {
			}
			server.stop(0);
			tls.stop(0);
			socket.stop();
			if (running == this) running = null;
		}
	}

	/** Drops everything the requests changed and loads the seed again. */
	public synchronized void reset() {
		Seed seed = GSON.fromJson(readSeed(), Seed.class);
		app = seed.app;
		members.clear();
		files.clear();
		items.clear();
		items.addAll(seed.items);
		notices.clear();
		notices.addAll(seed.notices);
		StoreApi.reset();
		presents.clear();
		presents.addAll(seed.presents);
		areas.clear();
		areas.addAll(seed.areas);
		pfLabels.clear();
		pfLabels.putAll(seed.pf_labels);
		nextAnswers.clear();
		voiceOverTls = false;
		MeetingApi.reset();
		ChatApi.reset();
		socket.dropAll();
		for (Member m : seed.members) {
			members.put(m.mem_no, m);
			for (Member.Photo p : m.photo) {
				byte[] data = readSeedFile(p.photo_org);
				if (data != null) files.put(p.photo_org, data);
			}
		}
		// The terms (policy1.txt) and the privacy policy (policy2.txt) the app reads from upload_path,
		// and the placeholder update package at the seed's chk_url.
		for (String text : new String[] {"policy1.txt", "policy2.txt", "app/update.apk"}) files.put(text, readSeedFile(text));
		AccountApi.reset();
	}

	/** Whether the last voice.send came over TLS. */
	public synchronized boolean voiceOverTls() {
		return voiceOverTls;
	}

	public synchronized Member member(String memNo) {
		return members.get(memNo);
	}

	public synchronized List<Member> members() {
		return new ArrayList<>(members.values());
	}

	/** The last SMS the backend sent to this phone number (send.auth.mobile), or null. */
	public synchronized String lastSms(String mobile) {
		return AccountApi.sms.get(mobile);
	}

	/** Adds a member under the next mem_no (tests make long lists this way). */
	public synchronized Member addMember(Member m) {
		m.mem_no = nextMemNo();
		members.put(m.mem_no, m);
		return m;
	}

	/** Makes chk.app.ver.ch offer this version; type 1 forces the update, 0 only suggests it. */
	public synchronized void setAppVersion(int ver, int type) {
		app.ver = ver;
		app.type = type;
	}

	/** Makes the next call of this method answer this JSON instead of its computed reply. */
	public synchronized void answerNext(String method, String json) {
		nextAnswers.put(method, json);
	}

	Member memberById(String memId) {
		if (memId == null || memId.isEmpty()) return null;
		for (Member m : members.values()) {
			if (memId.equals(m.mem_id)) return m;
		}
		return null;
	}

	Member memberBySns(String snsType, String snsToken) {
		if (snsToken == null || snsToken.isEmpty()) return null;
		for (Member m : members.values()) {
			if (snsToken.equals(m.sns.get(snsType))) return m;
		}
		return null;
	}

	String nextMemNo() {
		int max = 0;
		for (String no : members.keySet()) max = Math.max(max, Integer.parseInt(no));
		return String.valueOf(max + 1);
	}

	// Front door on PORT: a connection whose first byte is 0x16 (a TLS handshake record) goes to the TLS
	// server, any other to the plain one; bytes are relayed both ways until the server's side closes.

	private void accept() {
		while (true) {
			try {
				Socket client = front.accept();
				Thread relay = new Thread(() -> relay(client), "backend-relay");
				relay.setDaemon(true);
				relay.start();
			} catch (IOException e) {
				return; // closed by stop()
			}
		}
	}

	private void relay(Socket client) {
		try (client; Socket inner = new Socket()) {
			InputStream in = client.getInputStream();
			int first = in.read();
			if (first < 0) return;
			// No Nagle delay on the relay's own small writes.
			client.setTcpNoDelay(true);
			inner.setTcpNoDelay(true);
			inner.connect(first == 0x16 ? tls.getAddress() : server.getAddress());
			OutputStream toInner = inner.getOutputStream();
			toInner.write(first);
			Thread up = new Thread(() -> {
				try {
					in.transferTo(toInner);
					inner.shutdownOutput();
				} catch (IOException ignored) {
				}
			}, "backend-relay-up");
			up.setDaemon(true);
			up.start();
			inner.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	/** The TLS server's key: backend.p12 (password "backend"), self-signed for IP 127.0.0.1, made with keytool. */
	private static SSLContext tlsContext() throws IOException {
		InputStream found = Backend.class.getResourceAsStream("/backend.p12");
		try (InputStream in = found != null ? found : Files.newInputStream(Path.of("stubs/backend/backend.p12"))) {
			char[] password = "backend".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	// HTTP

	private void serveApi(HttpExchange ex) throws IOException {
		JsonObject answer;
		try {
			Request request = parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes(), ex instanceof HttpsExchange);
			synchronized (this) {
				String next = nextAnswers.remove(request.get("method"));
				answer = next != null ? GSON.fromJson(next, JsonObject.class) : api.answer(request);
			}
		} catch (RuntimeException e) {
			answer = Api.fail("server error: " + e);
		}
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
	}

	private void serveUpload(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/upload/".length());
		byte[] data;
		synchronized (this) {
			data = files.get(path);
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		} else {
			send(ex, 200, contentType(path), data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
		if (path.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}

	/**
	 * Reads the app's body. Multipart: every field is "--*****", a Content-Disposition line, an
	 * empty line and the URL-encoded value; file parts carry a filename and raw bytes (kept intact
	 * by reading the body as ISO-8859-1). As a multipart parser does, the body ends at the first
	 * "--*****--". Otherwise a URL-encoded form.
	 */
	static Request parse(String contentType, byte[] body, boolean tls) {
		Map<String, String> fields = new LinkedHashMap<>();
		Map<String, Part> parts = new LinkedHashMap<>();
		String text = new String(body, ISO_8859_1);
		if (contentType != null && contentType.startsWith("multipart/")) {
			int close = text.indexOf(BOUNDARY + "--");
			if (close >= 0) text = text.substring(0, close);
			for (String part : text.split(Pattern.quote(BOUNDARY))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (part.startsWith("--") || headEnd < 0) continue;
				String head = part.substring(0, headEnd);
				String content = part.substring(headEnd + 4);
				if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
				String name = attribute(head, "name");
				String filename = attribute(head, "filename");
				if (name == null) continue;
				if (filename != null) {
					parts.putIfAbsent(name, new Part(filename, content.getBytes(ISO_8859_1)));
				} else {
					fields.putIfAbsent(name, decode(content));
				}
			}
		} else {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) fields.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return new Request(fields, parts, tls);
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"\r\n]*)").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static String decode(String latin1) {
		String utf8 = new String(latin1.getBytes(ISO_8859_1), UTF_8);
		try {
			return URLDecoder.decode(utf8, UTF_8);
		} catch (IllegalArgumentException e) {
			return utf8;
		}
	}

	// Seed

	private static String readSeed() {
		try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
			if (in != null) return new String(in.readAllBytes(), UTF_8);
			return Files.readString(Path.of("stubs/backend/seed.json"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static byte[] readSeedFile(String path) {
		try (InputStream in = Backend.class.getResourceAsStream("/upload/" + path)) {
			if (in != null) return in.readAllBytes();
			Path file = Path.of("stubs/backend/upload", path);
			return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
