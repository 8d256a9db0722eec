package com.pax.market.api.sdk.java.api.reseller.dto;

/**
 * Stand-in for the SDK's reseller record returned by a search.
 */
public class ResellerPageDTO {

    private String name;

    public String getName() {
        return name;
    }
}
