package com.pax.market.api.sdk.java.api.terminal;

import com.pax.market.api.sdk.java.api.BaseThirdPartySysApi;
import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalConfigDTO;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalConfigUpdateRequest;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalCopyRequest;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalCreateRequest;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalPedDTO;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalUpdateRequest;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.TerminalGroupRequest;

import java.util.Map;

/**
 * Stand-in for the SDK's terminal API: search, lifecycle, move, config and pushed commands.
 */
public class TerminalApi extends BaseThirdPartySysApi {

    public enum TerminalSearchOrderBy { Name, SerialNo }

    public enum TerminalStatus { Active, Inactive }

    public enum TerminalPushCmd { Lock, Unlock, Restart }

    public TerminalApi(String baseUrl, String apiKey, String apiSecret) {
        super(baseUrl, apiKey, apiSecret);
    }

    public Result<TerminalDTO> searchTerminal(int pageNo, int pageSize, TerminalSearchOrderBy orderBy, String resellerName,
                                              String merchantName, TerminalStatus status, String serialNo) {
        return searchTerminal(pageNo, pageSize, orderBy, resellerName, merchantName, status, serialNo, true, true, true);
    }

    /**
     * The boolean flags are taken as the callers give them; this stand-in always answers with the
     * installed apps and firmware.
     */
    public Result<TerminalDTO> searchTerminal(int pageNo, int pageSize, TerminalSearchOrderBy orderBy, TerminalStatus status,
                                              String serialNo, boolean flag1, boolean flag2, boolean flag3) {
        return searchTerminal(pageNo, pageSize, orderBy, null, null, status, serialNo, flag1, flag2, flag3);
    }

    public Result<TerminalDTO> searchTerminal(int pageNo, int pageSize, TerminalSearchOrderBy orderBy, String resellerName,
                                              String merchantName, TerminalStatus status, String serialNo,
                                              boolean flag1, boolean flag2, boolean flag3) {
        return call("GET", "/terminals", null, TerminalDTO.class, "pageNo", pageNo, "pageSize", pageSize,
                "orderBy", orderBy, "resellerName", resellerName, "merchantName", merchantName, "status", status,
                "serialNo", serialNo);
    }

    /**
     * Here the boolean flags of both getTerminal overloads are dropped, so every call sends the
     * same request; the SDK's methods pass them to the server to ask for more or fewer details.
     */
    public Result<TerminalDTO> getTerminal(Long terminalId, boolean flag1, boolean flag2) {
        return call("GET", "/terminals/" + terminalId, null, TerminalDTO.class);
    }

    public Result<TerminalDTO> getTerminal(Long terminalId, boolean flag1) {
        return call("GET", "/terminals/" + terminalId, null, TerminalDTO.class);
    }

    public Result<String> moveTerminal(Long terminalId, String resellerName, String merchantName) {
        return call("PUT", "/terminals/" + terminalId + "/move",
                Map.of("resellerName", String.valueOf(resellerName), "merchantName", String.valueOf(merchantName)), String.class);
    }

    public Result<TerminalDTO> createTerminal(TerminalCreateRequest request) {
        return call("POST", "/terminals", request, TerminalDTO.class);
    }

    public Result<String> activateTerminal(Long terminalId) {
        return call("PUT", "/terminals/" + terminalId + "/active", null, String.class);
    }

    public Result<String> disableTerminal(Long terminalId) {
        return call("PUT", "/terminals/" + terminalId + "/disable", null, String.class);
    }

    public Result<String> deleteTerminal(Long terminalId) {
        return call("DELETE", "/terminals/" + terminalId, null, String.class);
    }

    public Result<TerminalDTO> updateTerminal(Long terminalId, TerminalUpdateRequest request) {
        return call("PUT", "/terminals/" + terminalId, request, TerminalDTO.class);
    }

    public Result<TerminalDTO> copyTerminal(TerminalCopyRequest request) {
        return call("POST", "/terminals/copy", request, TerminalDTO.class);
    }

    public Result<String> batchAddTerminalToGroup(TerminalGroupRequest request) {
        return call("POST", "/terminals/groups", request, String.class);
    }

    public Result<String> updateTerminalConfig(Long terminalId, TerminalConfigUpdateRequest request) {
        return call("PUT", "/terminals/" + terminalId + "/config", request, String.class);
    }

    public Result<TerminalConfigDTO> getTerminalConfig(Long terminalId) {
        return call("GET", "/terminals/" + terminalId + "/config", null, TerminalConfigDTO.class);
    }

    public Result<TerminalPedDTO> getTerminalPed(Long terminalId) {
        return call("GET", "/terminals/" + terminalId + "/ped", null, TerminalPedDTO.class);
    }

    public Result<String> pushCmdToTerminal(Long terminalId, TerminalPushCmd command) {
        return call("POST", "/terminals/" + terminalId + "/operation", null, String.class, "command", command);
    }
}
