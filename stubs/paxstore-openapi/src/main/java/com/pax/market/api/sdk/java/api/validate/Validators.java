package com.pax.market.api.sdk.java.api.validate;

import com.pax.market.api.sdk.java.api.util.MessageBundleUtils;

import java.util.List;

/**
 * Stand-in for the SDK's request validators. Each returns the errors found, or an empty list.
 */
public class Validators {

    /** An id must be given and positive. */
    public static List<String> validateId(Long id, String messageKey, String paramName) {
        return id == null || id <= 0 ? List.of(MessageBundleUtils.getMessage(messageKey, paramName)) : List.of();
    }

    /** A value must be given; a text must not be blank. */
    public static List<String> validateObject(Object value, String paramName) {
        return value == null || value instanceof String && ((String) value).isBlank()
                ? List.of(MessageBundleUtils.getMessage("parameter.not.null", paramName)) : List.of();
    }
}
