package com.pax.market.api.sdk.java.api.variable.dto;

/**
 * Stand-in for the SDK's parameter variable record; only named as a page's item type.
 */
public class ParameterVariableDTO {
}
