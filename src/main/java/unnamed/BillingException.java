package unnamed;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public final class BillingException extends Exception {

    /**
     * A fixed serial version keeps serialized instances compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public BillingException() {
    }

    /**
     * Constructor.
     *
     * @param message Error string
     */
    public BillingException(String message) {
        super(message);
    }
}
