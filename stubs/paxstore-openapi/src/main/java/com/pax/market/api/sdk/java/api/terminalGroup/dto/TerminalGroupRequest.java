package com.pax.market.api.sdk.java.api.terminalGroup.dto;

import java.util.Set;

/**
 * Stand-in for the SDK's request that adds terminals to groups.
 */
public class TerminalGroupRequest {

    private Set<Long> terminalIds;
    private Set<Long> groupIds;

    public void setTerminalIds(Set<Long> terminalIds) {
        this.terminalIds = terminalIds;
    }

    public void setGroupIds(Set<Long> groupIds) {
        this.groupIds = groupIds;
    }
}
