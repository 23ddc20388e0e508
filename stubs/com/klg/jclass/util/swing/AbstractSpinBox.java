// Stand-in for KL Group JClass's AbstractSpinBox (outside code that cannot be had), written from its callers;
// a plain Swing JSpinner inside a JComponent.
package com.klg.jclass.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JSpinner;

/** A spin box: a JSpinner whose arrow buttons are handed out. */
public abstract class AbstractSpinBox extends JComponent {

    protected final JSpinner spinner = new JSpinner();

    protected AbstractSpinBox() {
        setLayout(new BorderLayout());
        add(spinner, BorderLayout.CENTER);
    }

    public JComponent getIncrementArrow() {
        return arrow("Spinner.nextButton");
    }

    public JComponent getDecrementArrow() {
        return arrow("Spinner.previousButton");
    }

    /** The spinner's UI names its arrow buttons; they are looked up each time as a look-and-feel change remakes them. */
    private JComponent arrow(String name) {
        for (Component c : spinner.getComponents()) {
            if (name.equals(c.getName())) {
                return (JComponent)c;
            }
        }
        throw new IllegalStateException("the spinner's look and feel has no " + name);
    }
}
