// Replacement backend for tests and the start: the settings, coins and payment calls: items, coin log, notices, questions, billing checks.
package backend;

import java.util.Map;

final class StoreApi {
	static void register(Backend data, Map<String, Api.Handler> handlers) {
	}
}
