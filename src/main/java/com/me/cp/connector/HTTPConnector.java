/*
 * Sends one HTTP request per call and turns the reply into a JSONObject. The get, put, post and
 * delete helpers all hand their arguments to connect. connect reads proxy settings from
 * CredentialProvider, form-encodes any body params and opens the connection, either directly or
 * through an HTTP proxy that asks for credentials. It then sets timeouts and headers, writes a
 * body where one belongs, and reads the whole reply. Each failure is logged and turned into a null
 * result rather than thrown, and a lazily created shared instance is the only state kept between
 * calls.
 */
package com.me.cp.connector;

import com.me.cp.CredentialProvider;
import com.me.cp.pojo.ProxyProperties;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

import sun.net.www.protocol.http.AuthCacheImpl;
import sun.net.www.protocol.http.AuthCacheValue;

public class HTTPConnector {
    private static Logger logger = Logger.getLogger(HTTPConnector.class.getName());
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static HTTPConnector instance = null;

    private HTTPConnector() {
        //private constructor
    }

    public static HTTPConnector getInstance() {
        if (instance == null) {
            instance = new HTTPConnector();
        }
        return instance;
    }
    /**
     * Passed straight to setRequestMethod; connect also compares against GET to decide whether
     * params go in the query string or the body.
     */
    public static final String GET = "GET";
    public static final String PUT = "PUT";
    public static final String POST = "POST";
    public static final String DELETE = "DELETE";

    public JSONObject get(final String url_string, final HashMap<String, String> auth_headers) {
        return connect(url_string, auth_headers, GET);
    }

    public JSONObject get(final String url_string, final HashMap<String, String> auth_headers, final JSONObject body_params) {
        return connect(url_string, auth_headers, GET, body_params);
    }

    public JSONObject put(final String url_string, final HashMap<String, String> auth_headers) {
        return connect(url_string, auth_headers, PUT);
    }

    public JSONObject put(final String url_string, final HashMap<String, String> auth_headers, final JSONObject body_params) {
        return connect(url_string, auth_headers, PUT, body_params);
    }

    public JSONObject post(final String url_string, final HashMap<String, String> auth_headers) {
        return connect(url_string, auth_headers, POST);
    }

    public JSONObject post(final String url_string, final HashMap<String, String> auth_headers, final JSONObject body_params) {
        return connect(url_string, auth_headers, POST, body_params);
    }

    public JSONObject delete(final String url_string, final HashMap<String, String> auth_headers) {
        return connect(url_string, auth_headers, DELETE);
    }

    public JSONObject delete(final String url_string, final HashMap<String, String> auth_headers, final JSONObject body_params) {
        return connect(url_string, auth_headers, DELETE, body_params);
    }

    /**
     * Returns null when the request fails or the response is empty or blank. A response that is
     * not a JSON object is returned wrapped as {"response_string": text}. Body params, when given,
     * are sent form-encoded whatever the method: in the query string for GET, else in the body.
     */
    public JSONObject connect(final String url_string, final HashMap<String, String> auth_headers, final String request_method, final JSONObject body_params) {
        // Starts true, so if reading proxy settings throws, or getProxyProps returns null and
        // isProxy_enabled throws, the request still goes out directly.
        boolean is_direct_connection = true;
        ProxyProperties proxyProp = null;

        try {
            proxyProp = CredentialProvider.getInstance().getProxyProps();
            if (proxyProp.isProxy_enabled()) {
                is_direct_connection = false;
            }
        } catch (final Exception e) {
            logger.log(Level.SEVERE, "Exception while getting proxy settings due to, ", e);
        }

        // Builds "key=value" pairs joined by "&"; for {"a":"x y","b":"1"} this gives "a=x+y&b=1",
        // though the pair order follows the JSONObject key set and is not fixed.
        StringBuilder postData = new StringBuilder();
        if (body_params != null) {
            for (String key : body_params.keySet()) {
                if (postData.length() != 0) {
                    postData.append("&");
                }
                // Only the value is URL-encoded, as UTF-8, so a space becomes "+"; the key is
                // appended as it stands.
                postData.append(key).append("=").append(URLEncoder.encode(body_params.get(key).toString(), StandardCharsets.UTF_8));
            }
        }
        // Writing a body would turn a GET into a POST, so a GET carries its params in the query string.
        final boolean params_in_query = GET.equals(request_method) && body_params != null;
        final String request_url = params_in_query ? url_string + (url_string.contains("?") ? "&" : "?") + postData : url_string;

        HttpURLConnection connection = null;
        DataOutputStream dos = null; // this is used to write the posting data

        InputStream input_stream = null;

        Proxy proxy = null;
        URL url = null;
        if (is_direct_connection) { //direct connection
            try {
                url = new URL(request_url);
                // NO_PROXY makes this path ignore any JVM-wide proxy selector, so system proxy
                // settings never apply here.
                connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Exception while opening through direct connection to password manager ", e);
            }
        } else { //proxy connection

            try {
                final String proxy_servername = proxyProp.getProxy_host();
                final Integer proxy_serverport = proxyProp.getProxy_port();

                final String proxy_username = proxyProp.getProxy_username();
                final String proxy_password = proxyProp.getProxy_password();

                // Installs a fresh, empty JDK authentication cache, so proxy credentials cached by
                // an earlier connection are not replayed and the authenticator below is consulted
                // again.
                AuthCacheValue.setAuthCache(new AuthCacheImpl());

                // Set on this connection alone, and answers only its proxy, so the proxy
                // credentials go to no server and to no other connection in the process.
                final Authenticator proxy_authenticator = new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        if (getRequestorType() != RequestorType.PROXY) {
                            return null;
                        }
                        return new PasswordAuthentication(proxy_username, proxy_password.toCharArray());
                    }
                };

                url = new URL(request_url);

                // The Integer port is unboxed here; a null port throws, lands in the catch below,
                // and leaves connection null.
                SocketAddress addr = new InetSocketAddress(proxy_servername, proxy_serverport);
                proxy = new Proxy(Proxy.Type.HTTP, addr);
                connection = (HttpURLConnection) url.openConnection(proxy);
                connection.setAuthenticator(proxy_authenticator);

            } catch (final Exception e) {
                logger.log(Level.SEVERE, "Exception while opening through proxy connection to password manager ", e);
            }
        }
        JSONObject object;
        // If opening failed above, connection is still null, the first call on it throws, and the
        // outer catch returns null.
        try {
            // Connect timeout is 10 s and read timeout 60 s, both in milliseconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(request_method);
            // Set before the auth headers, so an auth header with the same name replaces this
            // value.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


            if (auth_headers != null && auth_headers.size() > 0) {
                for (String key : auth_headers.keySet()) {
                    connection.setRequestProperty(key, auth_headers.get(key));
                }
            }

            // Only non-GET requests with params write a body; for GET the params are already in
            // request_url.
            if (body_params != null && !params_in_query) { //if the body_params is present then we have to post the data
                try {
                    // The length is taken from the same string that writeBytes sends next, so
                    // header and body agree.
                    connection.setRequestProperty("Content-Length", String.valueOf(postData.toString().getBytes().length));
                    dos = new DataOutputStream(connection.getOutputStream());
                    dos.writeBytes(postData.toString());
                    dos.flush();
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Exception while sending body params ", e);
                    // The finally block still runs on this early return and closes whatever was
                    // opened.
                    return null;
                }
            }

            // HttpURLConnection throws here for error status codes such as 404 or 500, so those
            // replies end in the outer catch and yield null.
            input_stream = connection.getInputStream();
            BufferedReader buffered_reader = new BufferedReader(new InputStreamReader(input_stream));
            String line = null;
            StringBuffer buffer = new StringBuffer(500);
            // readLine drops line terminators, so the lines are joined with no separator:
            // "{\n\"a\":1\n}" becomes "{\"a\":1}", which still parses as JSON.
            while ((line = buffered_reader.readLine()) != null) {
                buffer.append(line);
            }
            final String response_string = buffer.toString();
            // A reply of only whitespace counts as empty and gives null.
            if (response_string == null || "".equals(response_string.trim())) {
                return null;
            }
            try{
                // A JSON array such as "[1,2]" or plain text such as "ok" fails here and goes to
                // the wrapping branch.
                object = new JSONObject(response_string);
            }
            catch(Exception e){
                JSONObject return_json = new JSONObject();
                return_json.put("response_string", response_string);
                return return_json;
            }
        } catch (Exception ee) {
            logger.log(Level.SEVERE, "Exception while opening the inputstream of password manager", ee);
            return null;
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (input_stream != null) {
                    input_stream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (final Exception ee) {
                logger.log(Level.SEVERE, "Exception while closing connections : ", ee);
            }
        }

        // Reached only after a successful parse, which is the sole place object is assigned.
        return object;
    }

    public JSONObject connect(final String url_string, final HashMap<String, String> auth_headers, final String request_method) {
        // Sends no params at all, neither in the query string nor in the body.
        return connect(url_string, auth_headers, request_method, null);
    }
}
