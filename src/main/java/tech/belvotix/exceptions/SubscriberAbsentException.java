package tech.belvotix.exceptions;

/**
 * Exception thrown when the subscriber is absent.
 */
public class SubscriberAbsentException extends BelvoTixException {
    /**
     * Constructs a new SubscriberAbsentException.
     *
     * @param message        the error message
     * @param httpStatusCode the HTTP status code
     */
    public SubscriberAbsentException(String message, int httpStatusCode) {
        // The code string must match the "REJECTED_SUBSCRIBER_ABSENT" case in
        // HttpClient.handleErrorResponse, so callers may switch on either the type or the code.
        super(message, "REJECTED_SUBSCRIBER_ABSENT", httpStatusCode);
    }

    /**
     * Constructs a new SubscriberAbsentException with a cause.
     *
     * @param message        the error message
     * @param httpStatusCode the HTTP status code
     * @param cause          the underlying cause
     */
    public SubscriberAbsentException(String message, int httpStatusCode, Throwable cause) {
        // Same fixed code as the two-argument constructor; the cause only adds a chained throwable
        // for stack traces.
        super(message, "REJECTED_SUBSCRIBER_ABSENT", httpStatusCode, cause);
    }
}
