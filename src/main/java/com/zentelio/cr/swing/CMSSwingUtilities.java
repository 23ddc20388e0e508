package com.zentelio.cr.swing;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Swing helpers shared by the console's windows.
 */
public class CMSSwingUtilities {
    private CMSSwingUtilities() {
    }

    /**
     * Returns the nearest window that encloses the component, or null if it is in none.
     */
    public static Window getWindowAncestor(Component c) {
        return SwingUtilities.getWindowAncestor(c);
    }
}
