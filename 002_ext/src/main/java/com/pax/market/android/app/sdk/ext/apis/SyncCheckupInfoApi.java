package com.pax.market.android.app.sdk.ext.apis;

import com.pax.market.api.sdk.java.base.api.BaseApi;

/**
 * Client of the store's API that receives the terminal's checkup results, for one app on one terminal.
 */
public class SyncCheckupInfoApi extends BaseApi {

    public SyncCheckupInfoApi(String baseUrl, String appKey, String appSecret, String terminalSN) {
        super(baseUrl, appKey, appSecret, terminalSN);
    }
}
