package tech.belvotix.exceptions;

/**
 * Exception thrown when the phone number prefix is missing.
 */
public class PrefixMissingException extends BelvoTixException {
    /**
     * Constructs a new PrefixMissingException.
     *
     * @param message        the error message
     * @param httpStatusCode the HTTP status code
     */
    public PrefixMissingException(String message, int httpStatusCode) {
        // The code string must match the "REJECTED_PREFIX_MISSING" case in
        // HttpClient.handleErrorResponse, so callers may switch on either the type or the code.
        super(message, "REJECTED_PREFIX_MISSING", httpStatusCode);
    }

    /**
     * Constructs a new PrefixMissingException with a cause.
     *
     * @param message        the error message
     * @param httpStatusCode the HTTP status code
     * @param cause          the underlying cause
     */
    public PrefixMissingException(String message, int httpStatusCode, Throwable cause) {
        // Same fixed code as the two-argument constructor; the cause only adds a chained throwable
        // for stack traces.
        super(message, "REJECTED_PREFIX_MISSING", httpStatusCode, cause);
    }
}
