package com.pax.market.api.sdk.java.api.util;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Stand-in for the SDK's message bundle: the text of each validation message key, with {0} and
 * so on filled from the arguments. An unknown key is returned as it is.
 */
public class MessageBundleUtils {

    private static final Map<String, String> MESSAGES = Map.of(
            "parameter.not.null", "Parameter {0} cannot be null",
            "parameter.id.invalid", "Parameter {0} is invalid",
            "parametersBase64FileParameters.over.maxCounter", "Too many file parameters, at most 10 are allowed",
            "parametersBase64FileParameters.over.maxSize", "A file parameter is too large, at most 500 KB is allowed");

    public static String getMessage(String key, Object... args) {
        return MessageFormat.format(MESSAGES.getOrDefault(key, key), args);
    }
}
