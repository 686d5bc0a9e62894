package com.gardenor.util.primitives;

/**
 * Wraps the failure of a reflective lookup.
 */
public class ReflectionException extends Exception {

    public ReflectionException(Throwable cause) {
        super(cause);
    }
}
