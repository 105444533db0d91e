// Replacement backend for tests and the start: the account calls: sign-up, auth codes, recovery, profile, account settings.
package backend;

import java.util.Map;

final class AccountApi {
	static void register(Backend data, Map<String, Api.Handler> handlers) {
	}
}
