package com.pax.market.android.app.sdk.ext.apis;

import android.content.Context;

import com.pax.market.api.sdk.java.base.api.BaseApi;

/**
 * Client of the store's activation API, for one app on one terminal of the given model.
 */
public class ActivateApiStrategy extends BaseApi {

    public ActivateApiStrategy(Context context, String baseUrl, String appKey, String appSecret, String terminalSN, String terminalModel) {
        super(baseUrl, appKey, appSecret, terminalSN);
    }
}
