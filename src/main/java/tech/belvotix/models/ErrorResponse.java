package tech.belvotix.models;

/**
 * Error body returned by the BelvoTix API.
 */
public class ErrorResponse {
    /**
     * The field names match the JSON keys of the API's error body, as in
     * {"code":"...","displayMessage":"..."}.
     */
    private String code;
    private String displayMessage;

    /**
     * Returns the error code.
     *
     * @return the error code
     */
    public String getCode() {
        return code;
    }

    /**
     * Returns the message meant for display.
     *
     * @return the display message
     */
    public String getDisplayMessage() {
        return displayMessage;
    }
}
