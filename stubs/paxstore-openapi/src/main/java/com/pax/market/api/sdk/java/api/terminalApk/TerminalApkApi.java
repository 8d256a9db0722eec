/*
 * Each method hands its request to call unchecked, whereas the SDK validates the request first and
 * returns the errors in the Result.
 */
package com.pax.market.api.sdk.java.api.terminalApk;

import com.pax.market.api.sdk.java.api.BaseThirdPartySysApi;
import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.terminalApk.dto.CreateTerminalApkRequest;
import com.pax.market.api.sdk.java.api.terminalApk.dto.TerminalApkDTO;
import com.pax.market.api.sdk.java.api.terminalApk.dto.UpdateTerminalApkRequest;

/**
 * Stand-in for the SDK's terminal app API: push an app to a terminal, or uninstall it.
 */
public class TerminalApkApi extends BaseThirdPartySysApi {

    public TerminalApkApi(String baseUrl, String apiKey, String apiSecret) {
        super(baseUrl, apiKey, apiSecret);
    }

    public Result<TerminalApkDTO> createTerminalApk(CreateTerminalApkRequest request) {
        return call("POST", "/terminalApks", request, TerminalApkDTO.class);
    }

    public Result<String> uninstallApk(UpdateTerminalApkRequest request) {
        return call("POST", "/terminalApks/uninstall", request, String.class);
    }
}
