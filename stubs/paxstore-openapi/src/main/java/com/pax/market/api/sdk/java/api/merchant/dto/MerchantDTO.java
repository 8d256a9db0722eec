package com.pax.market.api.sdk.java.api.merchant.dto;

/**
 * Stand-in for the SDK's merchant record returned by create and update; the callers read none of its fields.
 */
public class MerchantDTO {
}
