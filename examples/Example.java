// The SDK's example: posts each phone number to /messages and prints the reply or the error.
// Usage: java -cp <classpath> examples/Example.java <base URL> <api key> <phone number>...
import java.util.Collections;
import java.util.Map;

import tech.belvotix.exceptions.BelvoTixException;
import tech.belvotix.http.HttpClient;

public class Example {
    public static void main(String[] args) {
        // The constructor takes the API key first and the base URL second, the reverse of the
        // command-line order.
        HttpClient client = new HttpClient(args[1], args[0]);
        // Each number gets its own request, so one rejected number does not stop the rest.
        for (int i = 2; i < args.length; i++) {
            try {
                Map<?, ?> reply = client.post("/messages", Collections.singletonMap("phoneNumber", args[i]), Map.class);
                System.out.println(args[i] + ": " + reply);
            } catch (BelvoTixException e) {
                System.out.println(args[i] + ": " + e.getClass().getSimpleName() + " code=" + e.getCode()
                        + " status=" + e.getHttpStatusCode() + " message=" + e.getMessage());
            }
        }
        // Drops the client's pooled connections. The client stays usable after this.
        client.close();
    }
}
