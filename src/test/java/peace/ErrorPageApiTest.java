/*
 * Reruns every NoApiTest test against a loopback HTTP server whose every path answers with one
 * HTML page. The page arrives with status 200, so the failures those tests expect must come from
 * the body and not from the HTTP status.
 */
package peace;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.BeforeClass;

/** The API answers every request with an error page: the same retry and warning as NoApiTest. */
public class ErrorPageApiTest extends NoApiTest {

    /**
     * Named like NoApiTest's method, so JUnit shadows the parent's one and only this address is
     * set.
     */
    @BeforeClass
    public static void api() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body>Service unavailable</body></html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        System.setProperty("peace.api", "http://localhost:" + server.getAddress().getPort());
    }
}
