package tech.belvotix.http;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import tech.belvotix.exceptions.BelvoTixException;
import tech.belvotix.exceptions.InvalidFormatException;
import tech.belvotix.exceptions.NetworkRejectedException;
import tech.belvotix.exceptions.PrefixMissingException;
import tech.belvotix.exceptions.SubscriberAbsentException;
import tech.belvotix.exceptions.UnknownSubscriberException;
import tech.belvotix.models.ErrorResponse;

/**
 * HTTP client for making requests to the BelvoTix API.
 */
public class HttpClient {

    private static final String USER_AGENT = "BelvoTix-Java-SDK/1.0.1";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client;
    private final ObjectMapper objectMapper;
    private final String apiKey;
    private final String baseUrl;

    /**
     * Creates a new HTTP client.
     *
     * @param apiKey  the API key
     * @param baseUrl the base URL of the API
     */
    public HttpClient(String apiKey, String baseUrl) {
        this.apiKey = apiKey;
        this.baseUrl = baseUrl;
        // Every request goes through the interceptor, so post() never sets auth or content headers
        // itself.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(this::addAuthenticationHeaders)
                .build();
        // Unknown response fields are ignored, so new fields from the API do not break parsing of
        // older models.
        this.objectMapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Makes a POST request to the specified endpoint.
     *
     * @param endpoint     the API endpoint
     * @param requestBody  the request body object
     * @param responseType the response type class
     * @param <T>          the request type
     * @param <R>          the response type
     * @return the parsed response
     * @throws BelvoTixException if the request fails
     */
    public <T, R> R post(String endpoint, T requestBody, Class<R> responseType) throws BelvoTixException {
        try {
            String jsonBody = objectMapper.writeValueAsString(requestBody);
            RequestBody body = RequestBody.create(jsonBody, JSON_MEDIA_TYPE);

            Request request = new Request.Builder()
                    .url(baseUrl + endpoint)
                    .post(body)
                    .build();

            // Try-with-resources closes the response even when handleResponse throws, returning
            // the connection to the pool.
            try (Response response = client.newCall(request).execute()) {
                return handleResponse(response, responseType);
            }
        } catch (JsonProcessingException e) {
            throw new BelvoTixException("Failed to serialize request body", e);
        } catch (IOException e) {
            // Covers connection failures and timeouts (connect 30s, read and write 60s); no HTTP
            // status exists in this case.
            throw new BelvoTixException("Network error occurred while making request", e);
        }
    }

    /**
     * Handles the response from the API.
     */
    private <R> R handleResponse(Response response, Class<R> responseType) throws BelvoTixException {
        int statusCode = response.code();

        try {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                // A null errorCode here marks a client-side failure rather than one reported by
                // the API.
                throw new BelvoTixException("Empty response body", null, statusCode);
            }

            // The body can be read only once, so it is kept as a string for both the error and
            // success paths.
            String responseJson = responseBody.string();

            // Handle error responses
            if (!response.isSuccessful()) {
                // Any status outside 200-299 ends here, whatever the body holds.
                handleErrorResponse(responseJson, statusCode);
                // This line should never be reached as handleErrorResponse always throws,
                // but added here to satisfy the compiler
                throw new BelvoTixException("Unexpected error occurred", null, statusCode);
            }

            // Parse successful response
            return objectMapper.readValue(responseJson, responseType);
        } catch (JsonProcessingException e) {
            // Also reached when the error body is parsed inside handleErrorResponse, but that
            // method catches its own parse failure first.
            throw new BelvoTixException("Failed to parse response JSON", e);
        } catch (IOException e) {
            throw new BelvoTixException("Failed to read response body", e);
        }
    }

    /**
     * Handles error responses by creating and throwing the appropriate exception.
     */
    private void handleErrorResponse(String responseJson, int statusCode) throws BelvoTixException {
        try {
            ErrorResponse errorResponse = objectMapper.readValue(responseJson, ErrorResponse.class);
            String errorCode = errorResponse.getCode();
            String errorMessage = errorResponse.getDisplayMessage();

            // Create specific exceptions based on error code
            switch (errorCode == null ? "" : errorCode) {
                case "REJECTED_NETWORK":
                    throw new NetworkRejectedException(errorMessage, statusCode);
                case "REJECTED_FORMAT":
                    throw new InvalidFormatException(errorMessage, statusCode);
                case "REJECTED_PREFIX_MISSING":
                    throw new PrefixMissingException(errorMessage, statusCode);
                case "REJECTED_SUBSCRIBER_ABSENT":
                    throw new SubscriberAbsentException(errorMessage, statusCode);
                case "REJECTED_UNKNOWN_SUBSCRIBER":
                    throw new UnknownSubscriberException(errorMessage, statusCode);
                // These codes have no subclass and share the default branch, keeping the raw code
                // on the generic exception.
                case "REJECTED_UNDELIVERABLE":
                case "UNDELIVERABLE_NOT_DELIVERED":
                case "TEMPORARY_FAILURE":
                case "SERVICE_UNAVAILABLE":
                default:
                    throw new BelvoTixException(errorMessage, errorCode, statusCode);
            }
        } catch (JsonProcessingException e) {
            // If we can't parse the error response, throw a generic exception
            throw new BelvoTixException("API request failed with status " + statusCode, null, statusCode);
        }
    }

    /**
     * Adds authentication headers to the request.
     */
    private Response addAuthenticationHeaders(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // addHeader appends rather than replaces, so a header already on the request would be sent
        // twice.
        Request authenticatedRequest = originalRequest.newBuilder()
                .addHeader("Authorization", "Bearer " + apiKey)
                .addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", USER_AGENT)
                .build();

        return chain.proceed(authenticatedRequest);
    }

    /**
     * Closes the HTTP client and releases resources.
     * This method should be called when the client is no longer needed to prevent resource leaks.
     */
    public void close() {
        // After close(), the shut-down dispatcher rejects new calls, so this instance cannot be
        // reused.
        if (client != null) {
            // Shutdown the dispatcher's executor service
            client.dispatcher().executorService().shutdown();
            
            // Evict all connections from the connection pool
            client.connectionPool().evictAll();
            
            // Close the cache if configured
            Cache cache = client.cache();
            if (cache != null) {
                try {
                    // A failure while closing the cache is ignored so the rest of close() is not
                    // interrupted.
                    cache.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }
    }
}
