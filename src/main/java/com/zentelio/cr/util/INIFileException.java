package com.zentelio.cr.util;

/**
 * Thrown when an {@link INIFile} cannot be read or written.
 */
public class INIFileException extends Exception {
    private static final long serialVersionUID = 1L;

    public INIFileException(String message) {
        super(message);
    }

    public INIFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
