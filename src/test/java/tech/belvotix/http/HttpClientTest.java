/*
 * Runs HttpClient against a local MockWebServer: each test queues canned replies, calls post, then
 * checks the recorded request or the thrown exception. A fresh server and client are built before
 * every test and closed after it, so no queued reply or pooled connection carries over. The tests
 * cover a successful JSON round trip, how error replies map to exception classes, client-side
 * failures, and what close does to pooled connections.
 */
package tech.belvotix.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tech.belvotix.exceptions.BelvoTixException;
import tech.belvotix.exceptions.InvalidFormatException;
import tech.belvotix.exceptions.NetworkRejectedException;
import tech.belvotix.exceptions.PrefixMissingException;
import tech.belvotix.exceptions.SubscriberAbsentException;
import tech.belvotix.exceptions.UnknownSubscriberException;

class HttpClientTest {

    /** A reply type that lacks the reply's other fields. */
    public static class Reply {
        public String status;
    }

    private MockWebServer server;
    private HttpClient client;

    @BeforeEach
    void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The base URL carries a /v1 path, and post appends its path to it, which is why the
        // request is later seen at /v1/messages.
        client = new HttpClient("key-1", server.url("/v1").toString());
    }

    @AfterEach
    void tearDown() throws Exception {
        client.close();
        server.shutdown();
    }

    /**
     * Queues exactly one reply and fails the test if post returns normally, so each call uses up
     * one queued response.
     */
    private BelvoTixException errorFor(int status, String body) {
        server.enqueue(new MockResponse().setResponseCode(status).setBody(body));
        return assertThrows(BelvoTixException.class,
                () -> client.post("/messages", Collections.singletonMap("phoneNumber", "+1"), Reply.class));
    }

    @Test
    void postSendsJsonWithHeadersAndParsesReply() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"accepted\",\"extra\":1}"));

        Reply reply = client.post("/messages", Collections.singletonMap("phoneNumber", "+4915112345678"), Reply.class);

        // The body has an "extra" field that Reply lacks, so getting here shows the reply is read
        // without failing on unknown fields.
        assertEquals("accepted", reply.status);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/v1/messages", request.getPath());
        // A one-entry map is sent as a compact JSON object with no spaces.
        assertEquals("{\"phoneNumber\":\"+4915112345678\"}", request.getBody().readUtf8());
        assertEquals("Bearer key-1", request.getHeader("Authorization"));
        assertEquals("BelvoTix-Java-SDK/1.0.1", request.getHeader("User-Agent"));
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    void errorRepliesBecomeMatchingExceptions() {
        // LinkedHashMap keeps insertion order, so the codes are tried and reported in the order
        // listed.
        Map<String, Class<?>> subclasses = new LinkedHashMap<>();
        subclasses.put("REJECTED_NETWORK", NetworkRejectedException.class);
        subclasses.put("REJECTED_FORMAT", InvalidFormatException.class);
        subclasses.put("REJECTED_PREFIX_MISSING", PrefixMissingException.class);
        subclasses.put("REJECTED_SUBSCRIBER_ABSENT", SubscriberAbsentException.class);
        subclasses.put("REJECTED_UNKNOWN_SUBSCRIBER", UnknownSubscriberException.class);
        // Codes with no subclass of their own must give the base class itself; assertSame on
        // getClass checks the exact class, so a subclass would fail here.
        subclasses.put("SERVICE_UNAVAILABLE", BelvoTixException.class);
        subclasses.put("SOMETHING_NEW", BelvoTixException.class);
        for (Map.Entry<String, Class<?>> entry : subclasses.entrySet()) {
            BelvoTixException e = errorFor(400, "{\"code\":\"" + entry.getKey() + "\",\"displayMessage\":\"Shown\"}");
            assertSame(entry.getValue(), e.getClass(), entry.getKey());
            assertEquals(entry.getKey(), e.getCode());
            // The exception message comes from displayMessage in the body, and the status comes
            // from the HTTP reply.
            assertEquals("Shown", e.getMessage());
            assertEquals(400, e.getHttpStatusCode());
        }

        // A body that is not the JSON error form falls back to a generic message built from the
        // status, with no code.
        BelvoTixException unreadable = errorFor(502, "<html>Bad gateway</html>");
        assertEquals("API request failed with status 502", unreadable.getMessage());
        assertNull(unreadable.getCode());
        assertEquals(502, unreadable.getHttpStatusCode());
    }

    @Test
    void clientSideFailuresBecomeBelvoTixException() throws Exception {
        // A 200 reply whose body cannot be parsed still throws, with the parse-failure message.
        BelvoTixException notJson = errorFor(200, "not json");
        assertEquals("Failed to parse response JSON", notJson.getMessage());

        // No reply is queued, since the test expects post to fail on the request body itself.
        BelvoTixException unserializable = assertThrows(BelvoTixException.class,
                () -> client.post("/messages", new Object(), Reply.class));
        assertEquals("Failed to serialize request body", unserializable.getMessage());

        // Shutting the server down first makes the next post fail to connect.
        server.shutdown();
        BelvoTixException unreachable = assertThrows(BelvoTixException.class,
                () -> client.post("/messages", Collections.emptyMap(), Reply.class));
        assertEquals("Network error occurred while making request", unreachable.getMessage());
        // Client-side failures carry no API code.
        assertNull(unreachable.getCode());
    }

    @Test
    void closeDropsPooledConnections() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        client.post("/messages", Collections.emptyMap(), Reply.class);
        // MockWebServer numbers requests per connection from 0, so 0 marks the first request on a
        // connection.
        assertEquals(0, server.takeRequest().getSequenceNumber());

        client.close();
        client.post("/messages", Collections.emptyMap(), Reply.class);

        // Had the second post reused the pooled connection, its number would be 1; 0 shows close
        // dropped it and that the client still works after close.
        assertEquals(0, server.takeRequest().getSequenceNumber());
    }
}
