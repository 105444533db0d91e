package unnamed;

/**
 * The outcome of one in-app billing operation: the store's response code (0 is success; the
 * helper's own failures use negative codes) and a message.
 */
public final class IabResult {
	final int response;
	final String message;

	public IabResult(int response, String message) {
		this.response = response;
		// The code is folded into the message, so (6, "Error") yields "Error (response: 6)" from
		// both getMessage and toString.
		this.message = message + " (response: " + response + ")";
	}

	public final int getResponse() { return response; }
	public final String getMessage() { return message; }
	public final boolean isSuccess() { return response == 0; }
	public final boolean isFailure() { return !isSuccess(); }

	@Override
	public final String toString() { return "IabResult: " + message; }
}
