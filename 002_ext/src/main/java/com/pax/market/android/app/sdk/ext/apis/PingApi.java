package com.pax.market.android.app.sdk.ext.apis;

import com.pax.market.api.sdk.java.base.api.BaseApi;

/**
 * Client of the store's ping (tool) API, for one app on one terminal.
 */
public class PingApi extends BaseApi {

    public PingApi(String baseUrl, String appKey, String appSecret, String terminalSN) {
        super(baseUrl, appKey, appSecret, terminalSN);
    }
}
