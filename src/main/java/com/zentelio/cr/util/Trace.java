package com.zentelio.cr.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The console's log: messages to stdout, exceptions to stderr, each with a timestamp.
 */
public class Trace {
    private Trace() {
    }

    /** Prints a timestamped line to stdout. */
    public static void out(String msg) {
        System.out.println(timestamp() + " " + msg);
    }

    /** Prints a timestamped line and the stack trace to stderr; never throws. */
    public static void ex(Throwable t) {
        try {
            synchronized (System.err) {
                System.err.println(timestamp() + " " + t);
                if (t != null) {
                    t.printStackTrace(System.err);
                }
            }
        } catch (Throwable ignored) {
            // the error log itself must never fail its caller
        }
    }

    private static String timestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }
}
