package com.pax.market.api.sdk.java.base.exception;

/**
 * Stand-in for the PAX Store SDK's exception for a call made before the SDK was initialised.
 */
public class NotInitException extends Exception {

    public NotInitException(String message) {
        super(message);
    }
}
