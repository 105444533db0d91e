// Replacement backend for tests and the start: the chat socket the app's server package talks to, on
// 127.0.0.1:18081. A frame is 2 ASCII type bytes, JSON and "\n" both ways; the JSON the app gets also
// carries "msgType" (MasterSession dispatches on it). 00 signs a member in (02 goes to an older
// connection of the same member, which is then dropped), 01 signs out, 04 is a heartbeat, 31 sends a
// message (answered by a 31 with a status); a message for a signed-in member goes out as 32.
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ChatSocket {
	public static final int PORT = 18081;

	private final Backend data;
	private ServerSocket server;
	private final Set<Connection> open = new HashSet<>();
	/** The signed-in connection of each member. */
	private final Map<String, Connection> members = new HashMap<>();
	private final Map<String, Integer> heartbeats = new HashMap<>();

	ChatSocket(Backend data) {
		this.data = data;
	}

	void start() {
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress("127.0.0.1", PORT));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Thread accept = new Thread(this::accept, "chat-socket");
		accept.setDaemon(true);
		accept.start();
	}

	void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		dropAll();
	}

	/** Closes every connection and forgets who was signed in. */
	synchronized void dropAll() {
		for (Connection c : new ArrayList<>(open)) c.close();
		open.clear();
		members.clear();
		heartbeats.clear();
	}

	/** True while the member is signed in on a connection. */
	public synchronized boolean connected(String memNo) {
		return members.containsKey(memNo);
	}

	/** Heartbeats (04) the member sent since the last reset. */
	public synchronized int heartbeats(String memNo) {
		return heartbeats.getOrDefault(memNo, 0);
	}

	/** Sends a frame to the member's connection; false when the member is not signed in. */
	synchronized boolean send(String memNo, String type, JsonObject body) {
		Connection c = members.get(memNo);
		return c != null && c.send(type, body);
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Connection c = new Connection(server.accept());
				synchronized (this) {
					open.add(c);
				}
				Thread reader = new Thread(c::read, "chat-socket-connection");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private synchronized void signIn(Connection c, String memNo) {
		Connection older = members.put(memNo, c);
		c.memNo = memNo;
		if (older != null && older != c) {
			JsonObject duplicate = new JsonObject();
			duplicate.addProperty("own_no", memNo);
			older.send("02", duplicate);
			older.close();
		}
	}

	private synchronized void signOut(Connection c) {
		if (c.memNo != null && members.get(c.memNo) == c) members.remove(c.memNo);
		open.remove(c);
	}

	private synchronized void heartbeat(Connection c) {
		if (c.memNo != null) heartbeats.merge(c.memNo, 1, Integer::sum);
	}

	private void received(Connection c, String type, JsonObject request) {
		switch (type) {
			case "00" -> {
				String memNo = text(request, "own_no");
				synchronized (data) {
					if (data.member(memNo) == null) return;
				}
				signIn(c, memNo);
				c.send("00", new JsonObject());
			}
			case "01" -> {
				signOut(c);
				c.close();
			}
			case "04" -> heartbeat(c);
			case "31" -> {
				JsonObject answer;
				synchronized (data) {
					answer = ChatApi.socketSend(data, c.memNo, request);
				}
				c.send("31", answer);
			}
			default -> {
			}
		}
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/** One client: its frames are read on a thread of its own. */
	private final class Connection {
		private final Socket socket;
		private final OutputStream out;
		String memNo;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void read() {
			try (InputStream in = new BufferedInputStream(socket.getInputStream())) {
				ByteArrayOutputStream line = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					if (b != '\n') {
						line.write(b);
						continue;
					}
					String frame = line.toString(UTF_8);
					line.reset();
					if (frame.length() < 2) continue;
					String json = frame.substring(2).trim();
					received(this, frame.substring(0, 2), json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject());
				}
			} catch (IOException | RuntimeException e) {
				// the client went away or sent something unreadable
			} finally {
				signOut(this);
				close();
			}
		}

		synchronized boolean send(String type, JsonObject body) {
			JsonObject frame = body.deepCopy();
			frame.addProperty("msgType", type);
			try {
				out.write((type + Backend.GSON.toJson(frame) + "\n").getBytes(UTF_8));
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
