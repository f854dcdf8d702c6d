package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the PAM password manager, which can't be had here: serves the resources and accounts
 * of a JSON data file on 127.0.0.1, reading the file anew on every request. A request whose
 * Authorization header is not the file's auth_token gets 401.
 * Arguments: the data file and the port.
 */
public class PAMServer {
    private static final Pattern ACCOUNTS = Pattern.compile(".*/resources/(\\d+)/accounts");

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
    }

    /**
     * Starts serving the data file on the port (0 for a free one) and returns the running server.
     */
    public static HttpServer start(Path data_file, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, new JSONObject(Files.readString(data_file))));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, JSONObject data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher accounts = ACCOUNTS.matcher(path);
        JSONObject body = new JSONObject();
        int code = 404;
        if (!data.getString("auth_token").equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code = 401;
        } else if (path.endsWith("/resources")) {
            JSONArray resources = new JSONArray();
            for (Object item : data.getJSONArray("resources")) {
                JSONObject resource = new JSONObject(item.toString());
                resource.put("number_of_accounts", ((JSONArray) resource.remove("accounts")).length());
                resources.put(resource);
            }
            body.put("resources", resources);
            code = 200;
        } else if (accounts.matches()) {
            for (Object item : data.getJSONArray("resources")) {
                JSONObject resource = (JSONObject) item;
                if (resource.getLong("id") == Long.parseLong(accounts.group(1))) {
                    body.put("accounts", resource.getJSONArray("accounts"));
                    code = 200;
                }
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
