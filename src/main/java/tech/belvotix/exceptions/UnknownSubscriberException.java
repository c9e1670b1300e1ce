package tech.belvotix.exceptions;

/**
 * Exception thrown when the subscriber is unknown.
 */
public class UnknownSubscriberException extends BelvoTixException {
    /**
     * Constructs a new UnknownSubscriberException.
     *
     * @param message        the error message
     * @param httpStatusCode the HTTP status code
     */
    public UnknownSubscriberException(String message, int httpStatusCode) {
        // The code string must match the "REJECTED_UNKNOWN_SUBSCRIBER" case in
        // HttpClient.handleErrorResponse, so callers may switch on either the type or the code.
        super(message, "REJECTED_UNKNOWN_SUBSCRIBER", httpStatusCode);
    }

    /**
     * Constructs a new UnknownSubscriberException with a cause.
     *
     * @param message        the error message
     * @param httpStatusCode the HTTP status code
     * @param cause          the underlying cause
     */
    public UnknownSubscriberException(String message, int httpStatusCode, Throwable cause) {
        // Same fixed code as the two-argument constructor; the cause only adds a chained throwable
        // for stack traces.
        super(message, "REJECTED_UNKNOWN_SUBSCRIBER", httpStatusCode, cause);
    }
}
