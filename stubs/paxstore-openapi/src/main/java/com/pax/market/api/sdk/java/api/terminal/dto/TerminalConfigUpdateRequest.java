package com.pax.market.api.sdk.java.api.terminal.dto;

/**
 * Stand-in for the SDK's request that changes a terminal's config.
 */
public class TerminalConfigUpdateRequest {

    private Boolean allowReplacement;

    public void setAllowReplacement(Boolean allowReplacement) {
        this.allowReplacement = allowReplacement;
    }
}
