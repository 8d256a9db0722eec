package com.pax.market.api.sdk.java.api.terminal.dto;

/**
 * Stand-in for the SDK's terminal config.
 */
public class TerminalConfigDTO {

    private Boolean allowReplacement;

    public Boolean getAllowReplacement() {
        return allowReplacement;
    }
}
