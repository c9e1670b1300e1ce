package tech.belvotix.exceptions;

/**
 * Exception thrown when the phone number format is invalid.
 */
public class InvalidFormatException extends BelvoTixException {
    /**
     * Constructs a new InvalidFormatException.
     *
     * @param message        the error message
     * @param httpStatusCode the HTTP status code
     */
    public InvalidFormatException(String message, int httpStatusCode) {
        // The code string must match the "REJECTED_FORMAT" case in HttpClient.handleErrorResponse,
        // so getCode() on this exception equals the code the API sent.
        super(message, "REJECTED_FORMAT", httpStatusCode);
    }

    /**
     * Constructs a new InvalidFormatException with a cause.
     *
     * @param message        the error message
     * @param httpStatusCode the HTTP status code
     * @param cause          the underlying cause
     */
    public InvalidFormatException(String message, int httpStatusCode, Throwable cause) {
        // Same fixed code as the two-argument constructor; the cause only adds a chained throwable
        // for stack traces.
        super(message, "REJECTED_FORMAT", httpStatusCode, cause);
    }
}
