/*
 * Checks HTTPConnector against a local HttpServer on a free loopback port. The checks: JSON
 * answers are parsed, a blank answer gives null, other text is wrapped under response_string, and
 * parameters are form-encoded, into a POST body or onto a GET query. They also check that, with
 * the store's proxy enabled, requests go through the proxy with its Basic credentials, and that
 * those credentials reach no other server. Each test writes its own store copy and points
 * pamcp.conf at it.
 */
package com.me.cp.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTTPConnectorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once and frees its port.
        server.stop(0);
    }

    private int startServer(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, which the method returns.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Sends the status with the exact body length, then closes the exchange so the client sees the
     * answer end.
     */
    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Writes the shipped store with the proxy settings given and points the module at it. */
    private void useStore(boolean proxy_enabled, int proxy_port, String proxy_password) throws IOException {
        // Reads the shipped conf/pamcp.json relative to the working directory, so the tests must
        // run from the project root.
        JSONObject store = new JSONObject(Files.readString(Paths.get("conf/pamcp.json")));
        store.getJSONObject("proxy").put("enabled", proxy_enabled).put("host", "localhost").put("port", proxy_port)
                .put("username", "proxy-user").put("password", proxy_password);
        Path store_file = folder.getRoot().toPath().resolve("pamcp.json");
        Files.writeString(store_file, store.toString());
        // The store path is read from this property on every call, so a later useStore in the same
        // test changes the proxy the connector uses.
        System.setProperty("pamcp.conf", store_file.toString());
    }

    @Test
    public void directRequestParsesWrapsAndSendsFormEncodedBody() throws IOException {
        int port = startServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            // Three answers: JSON for /json, a single space for /blank, and otherwise the method,
            // raw query and body joined by spaces.
            reply(exchange, 200, path.equals("/json") ? "{\"a\": 1}" : path.equals("/blank") ? " "
                    : exchange.getRequestMethod() + " " + query + " " + body);
        });
        useStore(false, 0, "");
        String url = "http://localhost:" + port;
        HTTPConnector connector = HTTPConnector.getInstance();
        assertEquals(1, connector.get(url + "/json", null).getInt("a"));
        assertNull(connector.get(url + "/blank", null));
        JSONObject echoed = connector.post(url + "/echo", null, new JSONObject().put("note", "x y&z"));
        // With no query, getRawQuery gives null, printed as "null"; the space becomes + and the &
        // becomes %26.
        assertEquals("POST null note=x+y%26z", echoed.getString("response_string"));
        JSONObject queried = connector.get(url + "/echo?page=2", null, new JSONObject().put("note", "x y&z"));
        // The parameter is appended to the existing query with &, and the GET body is empty, which
        // leaves a trailing space.
        assertEquals("GET page=2&note=x+y%26z ", queried.getString("response_string"));
    }

    @Test
    public void requestGoesThroughTheStoresAuthenticatingProxy() throws IOException {
        String expected = "Basic " + Base64.getEncoder().encodeToString("proxy-user:proxy-pass".getBytes(StandardCharsets.UTF_8));
        List<String> server_authorizations = new ArrayList<>();
        // The one server acts as the proxy and, for /secret, as a server behind it that asks for
        // its own Basic login.
        int port = startServer(exchange -> {
            if (exchange.getRequestURI().getPath().equals("/secret")) {
                server_authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"server\"");
                reply(exchange, 401, "denied");
            } else if (expected.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
                reply(exchange, 200, new JSONObject().put("proxied", exchange.getRequestURI().toString()).toString());
            } else {
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
                reply(exchange, 407, "denied");
            }
        });
        // A .invalid host never resolves, so an answer can only come through the proxy, which sees
        // and echoes the absolute URI.
        String url = "http://pam.invalid/api/resources";
        useStore(true, port, "wrong-pass");
        // The wrong password gets 407, which the connector turns into null.
        assertNull(HTTPConnector.getInstance().get(url, null));
        useStore(true, port, "proxy-pass");
        assertEquals(url, HTTPConnector.getInstance().get(url, null).getString("proxied"));
        // The proxy's credentials go to the proxy alone: not to the server behind it, nor to a
        // server that a later direct request reaches.
        assertNull(HTTPConnector.getInstance().get("http://pam.invalid/secret", null));
        useStore(false, 0, "");
        assertNull(HTTPConnector.getInstance().get("http://localhost:" + port + "/secret", null));
        // One entry per /secret request; both null means neither the proxied nor the direct
        // request sent an Authorization header.
        assertEquals(Arrays.asList(null, null), server_authorizations);
    }
}
