package com.pax.market.android.app.sdk;

import android.content.Context;

import com.pax.market.api.sdk.java.base.api.BaseApi;

/**
 * Stand-in for the PAX Store Android SDK's API service (not the vendor's code): the one proxy
 * delegate that API clients of this process are given.
 */
public class BaseApiService implements BaseApi.ProxyDelegate {
    private static BaseApiService instance;

    public static synchronized BaseApiService getInstance(Context context) {
        if (instance == null) {
            instance = new BaseApiService();
        }
        return instance;
    }
}
