package com.pax.market.api.sdk.java.api.util;

/**
 * Stand-in for the SDK's file helpers.
 */
public class FileUtils {

    /**
     * Size in KB of the data that a base64 text decodes to: every 4 characters carry 3 bytes, less
     * one byte per trailing '='. Null gives 0.
     */
    public static long getBase64FileSizeKB(String base64Data) {
        if (base64Data == null) {
            return 0;
        }
        String data = base64Data.trim();
        int padding = data.endsWith("==") ? 2 : data.endsWith("=") ? 1 : 0;
        return (data.length() / 4L * 3 - padding) / 1024;
    }
}
