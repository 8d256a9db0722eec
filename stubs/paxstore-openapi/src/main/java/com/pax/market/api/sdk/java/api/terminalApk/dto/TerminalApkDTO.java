package com.pax.market.api.sdk.java.api.terminalApk.dto;

/**
 * Stand-in for the SDK's record of an app push; the callers read none of its fields.
 */
public class TerminalApkDTO {
}
