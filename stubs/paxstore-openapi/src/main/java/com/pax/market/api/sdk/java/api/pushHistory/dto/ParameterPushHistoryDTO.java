package com.pax.market.api.sdk.java.api.pushHistory.dto;

/**
 * Stand-in for the SDK's parameter push history entry; the callers read none of its fields.
 */
public class ParameterPushHistoryDTO {
}
