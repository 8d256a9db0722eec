/*
 * Extends StoreSdk as a lazily created singleton that hands out four API clients. The constructor
 * calls acquireSemaphore on the StoreSdk singleton, then copies its context, URL, key, secret and
 * terminal fields. Each accessor creates its client once and caches it. On every call it then
 * re-applies the data-center base URL from getDcUrl and the BaseApiService proxy delegate, so a
 * cached client picks up their current values. StoreSdk must be set up before the first
 * getInstance call, or every accessor throws NotInitException.
 */
package com.pax.market.android.app.sdk.ext;

import com.pax.market.android.app.sdk.BaseApiService;
import com.pax.market.android.app.sdk.StoreSdk;
import com.pax.market.android.app.sdk.ext.apis.AccessoryApi;
import com.pax.market.android.app.sdk.ext.apis.ActivateApiStrategy;
import com.pax.market.android.app.sdk.ext.apis.PingApi;
import com.pax.market.android.app.sdk.ext.apis.SyncCheckupInfoApi;
import com.pax.market.api.sdk.java.base.exception.NotInitException;

public class StoreSdkExtention extends StoreSdk {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile StoreSdkExtention instance;

    private PingApi pingApi;
    private AccessoryApi accessoryApi;
    private SyncCheckupInfoApi syncCheckupInfoApi;
    private ActivateApiStrategy activateApi;


    // Singleton implementation using Lazy loading
    public static StoreSdkExtention getInstance() {
        if (instance == null) {
            synchronized (StoreSdkExtention.class) {
                if (instance == null) {
                    instance = new StoreSdkExtention();
                }
            }
        }
        return instance;
    }

    public StoreSdkExtention() {
        // The fields are read only once, here, so values StoreSdk receives after this object
        // exists are not seen by it.
        StoreSdk.getInstance().acquireSemaphore();
        this.context = StoreSdk.getInstance().context;
        this.url = StoreSdk.getInstance().url;
        this.appKey = StoreSdk.getInstance().appKey;
        this.appSecret = StoreSdk.getInstance().appSecret;
        this.terminalSn = StoreSdk.getInstance().terminalSn;
        this.terminalModel = StoreSdk.getInstance().terminalModel;
    }

    public ActivateApiStrategy activateApi() throws NotInitException {
        // The only readiness check is a null terminalSn copied at construction, and it throws
        // before any client is created.
        if (terminalSn == null) throw new NotInitException("Not initialized");
        if (activateApi == null) {
            // Unlike the other clients, this one also takes the context, and a null terminal model
            // is passed as an empty string.
            activateApi = new ActivateApiStrategy(
                    context,
                    url,
                    appKey,
                    appSecret,
                    terminalSn,
                    terminalModel == null ? "" : terminalModel);
        }
        // These two steps run on every call, not just at creation, so a cached client is
        // re-pointed each time it is fetched.
        activateApi.setBaseUrl(getDcUrl(context, activateApi.getBaseUrl(), true));
        activateApi.setProxyDelegate(BaseApiService.getInstance(context));
        return activateApi;
    }


    public PingApi pingToolApi() throws NotInitException {
        if (terminalSn == null) throw new NotInitException("Not initialized");
        if (pingApi == null) {
            // Ping, accessory and checkup clients are built from the same four values and differ
            // only in type.
            pingApi = new PingApi(url, appKey, appSecret, terminalSn);
        }
        pingApi.setBaseUrl(getDcUrl(context, pingApi.getBaseUrl(), true));
        pingApi.setProxyDelegate(BaseApiService.getInstance(context));
        return pingApi;
    }

    public AccessoryApi accessoryApi() throws NotInitException {
        if (terminalSn == null) throw new NotInitException("Not initialized");
        if (accessoryApi == null) {
            accessoryApi = new AccessoryApi(url, appKey, appSecret, terminalSn);
        }
        accessoryApi.setBaseUrl(getDcUrl(context, accessoryApi.getBaseUrl(), true));
        accessoryApi.setProxyDelegate(BaseApiService.getInstance(context));
        return accessoryApi;
    }

    public SyncCheckupInfoApi syncCheckupInfoApi() throws NotInitException {
        if (terminalSn == null) throw new NotInitException("Not initialized");
        if (syncCheckupInfoApi == null) {
            syncCheckupInfoApi = new SyncCheckupInfoApi(url, appKey, appSecret, terminalSn);
        }
        syncCheckupInfoApi.setBaseUrl(getDcUrl(context, syncCheckupInfoApi.getBaseUrl(), true));
        syncCheckupInfoApi.setProxyDelegate(BaseApiService.getInstance(context));
        return syncCheckupInfoApi;
    }

}
