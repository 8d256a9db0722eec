package com.pax.market.android.app.sdk.ext.apis.dto;

import java.io.Serializable;

/**
 * One element of a detail's s list.
 */
public class TerminalSyncCheckupSubDetailInfo implements Serializable {
}
