package com.pax.market.api.sdk.java.api.reseller.dto;

/**
 * Stand-in for the SDK's reseller record returned by a search.
 */
public class ResellerPageDTO {

    private Long id;
    private String name;
    private String status;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
