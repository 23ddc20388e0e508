package com.zentelio.cr.util;

/**
 * Thrown when an {@link ObjectStore} cannot be read or written.
 */
public class ObjectStoreException extends Exception {
    private static final long serialVersionUID = 1L;

    public ObjectStoreException(String message) {
        super(message);
    }

    public ObjectStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
