package com.pax.market.android.app.sdk.ext;

import android.content.Context;

import com.pax.market.android.app.sdk.BaseApiService;
import com.pax.market.android.app.sdk.StoreSdk;
import com.pax.market.api.sdk.java.base.api.BaseApi;
import com.pax.market.api.sdk.java.base.exception.NotInitException;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class StoreSdkExtentionTest {

    private Context context;

    @Before
    public void fillStoreSdk() {
        context = RuntimeEnvironment.getApplication();
        StoreSdk sdk = StoreSdk.getInstance();
        sdk.context = context;
        sdk.url = "https://api.store.example/p-market-api";
        sdk.appKey = "APPKEY";
        sdk.appSecret = "APPSECRET";
        sdk.terminalSn = "0820000101";
        sdk.terminalModel = null;
    }

    @Test
    public void buildsEachClientOnceWithTheStoreUrlAndProxy() throws Exception {
        assertSame(StoreSdkExtention.getInstance(), StoreSdkExtention.getInstance());
        StoreSdkExtention extention = new StoreSdkExtention();
        List<Callable<BaseApi>> clients = List.of(extention::activateApi, extention::pingToolApi,
                extention::accessoryApi, extention::syncCheckupInfoApi);
        for (Callable<BaseApi> client : clients) {
            BaseApi api = client.call();
            assertSame(api, client.call());
            assertEquals("https://api.store.example/p-market-api", api.getBaseUrl());
            assertSame(BaseApiService.getInstance(context), api.getProxyDelegate());
        }
        extention.url = "https://eu.store.example/p-market-api";
        for (Callable<BaseApi> client : clients) {
            assertEquals("https://eu.store.example/p-market-api", client.call().getBaseUrl());
        }
    }

    @Test
    public void eachClientNeedsATerminalSerial() {
        StoreSdk.getInstance().terminalSn = null;
        StoreSdkExtention extention = new StoreSdkExtention();
        for (ThrowingRunnable client : List.<ThrowingRunnable>of(extention::activateApi, extention::pingToolApi,
                extention::accessoryApi, extention::syncCheckupInfoApi)) {
            assertEquals("Not initialized", assertThrows(NotInitException.class, client).getMessage());
        }
    }
}
