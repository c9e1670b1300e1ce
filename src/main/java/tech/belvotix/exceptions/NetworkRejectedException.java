package tech.belvotix.exceptions;

/**
 * Exception thrown when the request is rejected due to network issues.
 */
public class NetworkRejectedException extends BelvoTixException {
    /**
     * Constructs a new NetworkRejectedException.
     *
     * @param message        the error message
     * @param httpStatusCode the HTTP status code
     */
    public NetworkRejectedException(String message, int httpStatusCode) {
        // The code string must match the "REJECTED_NETWORK" case in
        // HttpClient.handleErrorResponse, so callers may switch on either the type or the code.
        super(message, "REJECTED_NETWORK", httpStatusCode);
    }

    /**
     * Constructs a new NetworkRejectedException with a cause.
     *
     * @param message        the error message
     * @param httpStatusCode the HTTP status code
     * @param cause          the underlying cause
     */
    public NetworkRejectedException(String message, int httpStatusCode, Throwable cause) {
        // Same fixed code as the two-argument constructor; the cause only adds a chained throwable
        // for stack traces.
        super(message, "REJECTED_NETWORK", httpStatusCode, cause);
    }
}
