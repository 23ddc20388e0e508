package com.zentelio.mc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.security.Permission;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test support: starts the program as its users do and finds its windows. */
public class Gui {
    /** The stand-in hosts' registry, client and naming ports in tests (-Dstandin.ports=r,c,n to move them). */
    public static final int[] PORTS = java.util.Arrays.stream(System.getProperty("standin.ports", "21099,21199,21299")
            .split(",")).mapToInt(Integer::parseInt).toArray();
    /**
     * Guarded by the class lock in startHosts.
     */
    private static boolean hostsStarted;

    /** Starts the stand-in hosts in this JVM, once, on PORTS. */
    public static synchronized void startHosts() throws Exception {
        if (!hostsStarted) {
            // The data directory is resolved against the working directory.
            standin.StandInHosts.start(new java.io.File("standin-data"), PORTS[0], PORTS[1], PORTS[2]);
            hostsStarted = true;
        }
    }

    /** Runs TuningAdmin.main on its own thread, as the java command does. */
    public static void startProgram() {
        // Daemon thread, so a program that never returns does not keep the test JVM alive.
        Thread thread = new Thread(() -> TuningAdmin.main(new String[0]), "main");
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the window with its title-bar button, as a user does; System.exit is blocked, then every window goes. */
    public static void closeWindow(Window window) throws Exception {
        // Set before the listeners run, so the program's exit throws instead of ending the tests.
        blockExit();
        try {
            onEdt(() -> {
                for (java.awt.event.WindowListener l : window.getWindowListeners()) {
                    try {
                        // The exception is caught per listener, so listeners after the exiting one
                        // still run.
                        l.windowClosing(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING));
                    } catch (SecurityException exit) {
                        // the program ends here
                    }
                }
                return null;
            });
        } finally {
            // Removed even when the close fails, so later code can exit normally.
            System.setSecurityManager(null);
        }
        closeAll();
    }

    /** Turns System.exit into a SecurityException, so File > Exit can run inside the test JVM. */
    public static void blockExit() {
        // All other permissions are granted; only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    /**
     * Polls on the event thread up to 200 times, 50 ms apart, which is about 10 s. A result counts
     * once it is neither null nor false.
     */
    public static <T> T waitFor(Callable<T> probe) throws Exception {
        for (int i = 0; i < 200; i++) {
            T value = onEdt(probe);
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Rethrows the call's exception on the calling thread. It must not be called on the event
     * thread, since invokeAndWait refuses that.
     */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) throw failure[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** The showing window of that class (and title, when given). */
    public static <T extends Window> T showing(Class<T> type, String title) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()
                    && (title == null || (w instanceof JDialog && title.equals(((JDialog) w).getTitle())))) {
                return type.cast(w);
            }
        }
        return null;
    }

    /**
     * Depth-first, returning the first match; the root itself is not tested.
     */
    public static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Disposes every window, as between two runs of the program. */
    public static void closeAll() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
            return null;
        });
    }
}
