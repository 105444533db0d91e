// Replacement backend for tests and the start: the meeting calls: introductions, choices, live list, profiles, presents, photos, location.
package backend;

import java.util.Map;

final class MeetingApi {
	static void register(Backend data, Map<String, Api.Handler> handlers) {
	}
}
