// Local stand-in for the BelvoTix API, for running the SDK's example. It is not the service:
// it checks the Bearer key and the form of "phoneNumber", and knows nothing of subscribers or
// networks. Usage: java -cp <classpath> stubs/ApiStub.java <port> <api key>
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class ApiStub {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String expectedAuth = "Bearer " + args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if (!expectedAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, error("UNAUTHORIZED", "Missing or wrong API key"));
            } else {
                String number = MAPPER.readTree(exchange.getRequestBody()).path("phoneNumber").asText();
                if (!number.startsWith("+")) {
                    reply(exchange, 400, error("REJECTED_PREFIX_MISSING", "The number lacks its + country prefix"));
                } else if (!number.matches("\\+[0-9]{8,15}")) {
                    reply(exchange, 400, error("REJECTED_FORMAT", "The number must be + and 8 to 15 digits"));
                } else {
                    reply(exchange, 200, MAPPER.createObjectNode().put("phoneNumber", number).put("status", "accepted"));
                }
            }
        });
        server.start();
        System.out.println("API stub listening on http://127.0.0.1:" + port);
    }

    private static ObjectNode error(String code, String displayMessage) {
        return MAPPER.createObjectNode().put("code", code).put("displayMessage", displayMessage);
    }

    private static void reply(HttpExchange exchange, int status, ObjectNode body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
