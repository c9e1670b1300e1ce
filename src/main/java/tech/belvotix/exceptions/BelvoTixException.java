package tech.belvotix.exceptions;

/**
 * Base exception for all BelvoTix SDK errors.
 */
public class BelvoTixException extends Exception {
    /**
     * A null code can still come with a real status, as when an error body is not JSON. Use a
     * status of 0 to mean no reply arrived.
     */
    private final String code;
    private final int httpStatusCode;

    /**
     * Constructs a new BelvoTixException for a client-side failure, with no code and no HTTP status.
     *
     * @param message the error message
     * @param cause   the underlying cause
     */
    public BelvoTixException(String message, Throwable cause) {
        // Code null and status 0 together mark a failure where no API reply was received.
        this(message, null, 0, cause);
    }

    /**
     * Constructs a new BelvoTixException.
     *
     * @param message        the error message
     * @param code           the error code sent by the API, or null
     * @param httpStatusCode the HTTP status code
     */
    public BelvoTixException(String message, String code, int httpStatusCode) {
        super(message);
        this.code = code;
        this.httpStatusCode = httpStatusCode;
    }

    /**
     * Constructs a new BelvoTixException with a cause.
     *
     * @param message        the error message
     * @param code           the error code sent by the API, or null
     * @param httpStatusCode the HTTP status code
     * @param cause          the underlying cause
     */
    public BelvoTixException(String message, String code, int httpStatusCode, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.httpStatusCode = httpStatusCode;
    }

    /**
     * Returns the error code sent by the API.
     *
     * @return the error code, or null for a client-side failure
     */
    public String getCode() {
        return code;
    }

    /**
     * Returns the HTTP status code of the reply.
     *
     * @return the HTTP status code, or 0 when no reply was received
     */
    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
