package com.pax.market.api.sdk.java.base.api;

/**
 * Stand-in for the PAX Store SDK's base of API clients (not the vendor's code): the base URL a
 * client calls and the proxy delegate its requests go through. A client is built for one app key,
 * secret and terminal; the stand-in makes no calls, so it keeps only the URL and the proxy.
 */
public class BaseApi {

    /** Gives API clients the network proxy of the terminal. */
    public interface ProxyDelegate {
    }

    private String baseUrl;
    private ProxyDelegate proxyDelegate;

    public BaseApi(String baseUrl, String appKey, String appSecret, String terminalSN) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ProxyDelegate getProxyDelegate() {
        return proxyDelegate;
    }

    public void setProxyDelegate(ProxyDelegate proxyDelegate) {
        this.proxyDelegate = proxyDelegate;
    }
}
