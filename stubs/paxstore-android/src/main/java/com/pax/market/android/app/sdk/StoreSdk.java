package com.pax.market.android.app.sdk;

import android.content.Context;

/**
 * Stand-in for the PAX Store Android SDK's entry point (not the vendor's code). On a terminal the
 * store's own client hands these settings over; here the app that uses the library fills the
 * public fields itself.
 */
public class StoreSdk {
    private static volatile StoreSdk instance;

    public Context context;
    public String url;
    public String appKey;
    public String appSecret;
    public String terminalSn;
    public String terminalModel;

    public static StoreSdk getInstance() {
        if (instance == null) {
            synchronized (StoreSdk.class) {
                if (instance == null) {
                    instance = new StoreSdk();
                }
            }
        }
        return instance;
    }

    /**
     * On a terminal this waits until the store client has handed the settings over. Here the
     * fields are filled directly, so there is nothing to wait for.
     */
    public void acquireSemaphore() {
    }

    /**
     * The data-centre URL that API calls go to: this SDK's URL once it is set, else the given
     * base URL.
     */
    public String getDcUrl(Context context, String baseUrl, boolean tryCachedUrl) {
        return url == null || url.isEmpty() ? baseUrl : url;
    }
}
