// Replacement backend for tests and the start: the chat calls: messages, rooms, safety and video calls, reports.
package backend;

import java.util.Map;

final class ChatApi {
	static void register(Backend data, Map<String, Api.Handler> handlers) {
	}
}
