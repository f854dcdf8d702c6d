/*
 * Holds the HTTP proxy settings as a fixed value: the constructor sets all five fields and only
 * getters follow, so a change in the store needs a new object.
 */
package com.me.cp.pojo;

/**
 * The HTTP proxy settings that requests to the password manager go through when enabled.
 */
public class ProxyProperties {
    private boolean proxy_enabled;
    private String proxy_host;
    /**
     * Boxed, though getProxyProps always passes an int from getInt, so it is never null there.
     */
    private Integer proxy_port;
    private String proxy_username;
    private String proxy_password;

    public ProxyProperties(boolean proxy_enabled, String proxy_host, Integer proxy_port, String proxy_username, String proxy_password) {
        this.proxy_enabled = proxy_enabled;
        this.proxy_host = proxy_host;
        this.proxy_port = proxy_port;
        this.proxy_username = proxy_username;
        this.proxy_password = proxy_password;
    }

    public boolean isProxy_enabled() {
        return proxy_enabled;
    }

    public String getProxy_host() {
        return proxy_host;
    }

    public Integer getProxy_port() {
        return proxy_port;
    }

    public String getProxy_username() {
        return proxy_username;
    }

    public String getProxy_password() {
        return proxy_password;
    }
}
