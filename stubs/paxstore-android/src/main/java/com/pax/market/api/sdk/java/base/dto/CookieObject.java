package com.pax.market.api.sdk.java.base.dto;

import java.io.Serializable;

/**
 * Stand-in for the PAX Store SDK's download cookie details; the callers read none of its fields.
 */
public class CookieObject implements Serializable {
}
