package com.zentelio.cr.logging;

/**
 * The log severities, lowest first; a severity's number is its place in that order.
 */
public class LoggingInfo {
    private static final String[] LEVELS = {"DEBUG", "INFO", "WARNING", "ERROR", "FATAL"};

    private LoggingInfo() {
    }

    /** The severity names, lowest first (DEBUG = 0 ... FATAL = 4). */
    public static String[] getLogLevels() {
        return LEVELS.clone();
    }

    /** The number of a severity name, or -1 (below every severity) when unknown. */
    public static int getSeverityInt(String level) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(level)) {
                return i;
            }
        }
        return -1;
    }
}
