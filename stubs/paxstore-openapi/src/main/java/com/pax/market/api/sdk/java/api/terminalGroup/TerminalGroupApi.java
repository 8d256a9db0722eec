/*
 * Each method passes its arguments straight to call, with no checks on ids, page numbers, sizes or
 * requests. The SDK validates these first and returns the errors in the Result without making a
 * request.
 */
package com.pax.market.api.sdk.java.api.terminalGroup;

import com.pax.market.api.sdk.java.api.BaseThirdPartySysApi;
import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.terminal.TerminalApi;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.CreateTerminalGroupRequest;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.SimpleTerminalDTO;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.TerminalGroupDTO;

import java.util.Set;

/**
 * Stand-in for the SDK's terminal group API: search, create, membership, disable and delete.
 */
public class TerminalGroupApi extends BaseThirdPartySysApi {

    public enum TerminalGroupSearchOrderBy { CreatedDate_asc }

    /** Each status travels as the code that a create request also uses. */
    public enum TerminalGroupStatus {
        Active("A");

        private final String code;

        TerminalGroupStatus(String code) {
            this.code = code;
        }
    }

    public TerminalGroupApi(String baseUrl, String apiKey, String apiSecret) {
        super(baseUrl, apiKey, apiSecret);
    }

    /**
     * A null status, name, reseller, model or dynamic flag leaves that filter out. Names match
     * whole, ignoring case.
     */
    public Result<TerminalGroupDTO> searchTerminalGroup(int pageNo, int pageSize, TerminalGroupSearchOrderBy orderBy,
                                                        TerminalGroupStatus status, String name, String resellerNames,
                                                        String modelNames, Boolean isDynamic) {
        return call("GET", "/terminalGroups", null, TerminalGroupDTO.class, "pageNo", pageNo, "pageSize", pageSize,
                "orderBy", orderBy, "status", status == null ? null : status.code, "name", name,
                "resellerNames", resellerNames, "modelNames", modelNames, "dynamic", isDynamic);
    }

    public Result<TerminalGroupDTO> createTerminalGroup(CreateTerminalGroupRequest request) {
        return call("POST", "/terminalGroups", request, TerminalGroupDTO.class);
    }

    public Result<SimpleTerminalDTO> searchTerminalsInGroup(int pageNo, int pageSize, TerminalApi.TerminalSearchOrderBy orderBy,
                                                            Long groupId, String serialNo, String merchantNames) {
        return call("GET", "/terminalGroups/" + groupId + "/terminals", null, SimpleTerminalDTO.class, "pageNo", pageNo,
                "pageSize", pageSize, "orderBy", orderBy, "serialNo", serialNo, "merchantNames", merchantNames);
    }

    public Result<String> addTerminalToGroup(Long groupId, Set<Long> terminalIds) {
        return call("POST", "/terminalGroups/" + groupId + "/terminals", terminalIds, String.class);
    }

    public Result<String> removeTerminalOutGroup(Long groupId, Set<Long> terminalIds) {
        return call("DELETE", "/terminalGroups/" + groupId + "/terminals", terminalIds, String.class);
    }

    public Result<String> disableGroup(Long groupId) {
        return call("PUT", "/terminalGroups/" + groupId + "/disable", null, String.class);
    }

    public Result<String> deleteGroup(Long groupId) {
        return call("DELETE", "/terminalGroups/" + groupId, null, String.class);
    }
}
