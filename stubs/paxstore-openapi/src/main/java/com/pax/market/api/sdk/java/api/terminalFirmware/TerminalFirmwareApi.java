/*
 * Both methods pass their arguments straight to call, with no checks; the SDK validates them first
 * and returns any errors in the Result without making a request.
 */
package com.pax.market.api.sdk.java.api.terminalFirmware;

import com.pax.market.api.sdk.java.api.BaseThirdPartySysApi;
import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.terminalFirmware.dto.PushFirmware2TerminalRequest;
import com.pax.market.api.sdk.java.api.terminalFirmware.dto.PushFirmwareTaskDTO;

/**
 * Stand-in for the SDK's terminal firmware API: firmware push tasks.
 */
public class TerminalFirmwareApi extends BaseThirdPartySysApi {

    public TerminalFirmwareApi(String baseUrl, String apiKey, String apiSecret) {
        super(baseUrl, apiKey, apiSecret);
    }

    /** An empty or null TID or firmware name leaves that filter out. */
    public Result<PushFirmwareTaskDTO> searchPushFirmwareTasks(int pageNo, int pageSize, SearchOrderBy orderBy,
                                                               String terminalTid, String fmName, PushStatus status) {
        return call("GET", "/firmwarePushTasks", null, PushFirmwareTaskDTO.class, "pageNo", pageNo, "pageSize", pageSize,
                "orderBy", orderBy, "tid", terminalTid, "fmName", fmName, "status", status);
    }

    public Result<PushFirmwareTaskDTO> pushFirmware2Terminal(PushFirmware2TerminalRequest request) {
        return call("POST", "/firmwarePushTasks", request, PushFirmwareTaskDTO.class);
    }
}
