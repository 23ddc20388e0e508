package com.zentelio.cr.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JScrollBar;

/**
 * A scroll bar whose arrow buttons can be coloured, e.g. red to show that
 * something worth seeing is scrolled out on that side.
 */
public class JColorScrollBar extends JScrollBar {
    /** Part number of the right (or bottom) arrow button. */
    private static final int RIGHT = 2;
    /** Part number of the left (or top) arrow button. */
    private static final int LEFT = 3;
    private static final String DEFAULT_BACKGROUND = "JColorScrollBar.defaultBackground";

    private Color[] colors = new Color[4];

    public JColorScrollBar(int orientation) {
        super(orientation);
    }

    /**
     * Colours an arrow button: part 3 is the left (decrement) one, part 2 the right one.
     * A null colour gives the button back its own colour.
     */
    public void setColor(Color color, int part) {
        colors[part] = color;
        applyColors();
    }

    public void updateUI() {
        super.updateUI();
        applyColors();
    }

    public void doLayout() {
        super.doLayout();
        applyColors();
    }

    private void applyColors() {
        if (colors == null) {
            return; // called by the super constructor
        }
        for (Component c : getComponents()) {
            if (c instanceof JButton) {
                JButton b = (JButton) c;
                if (b.getClientProperty(DEFAULT_BACKGROUND) == null) {
                    b.putClientProperty(DEFAULT_BACKGROUND, b.getBackground());
                }
                Color color = colors[isLeft(b) ? LEFT : RIGHT];
                b.setBackground(color != null ? color : (Color) b.getClientProperty(DEFAULT_BACKGROUND));
            }
        }
        repaint();
    }

    /** Whether the button sits at the left (or top) end of the bar. */
    private boolean isLeft(JButton b) {
        if (getOrientation() == HORIZONTAL) {
            return b.getX() + b.getWidth() / 2 < getWidth() / 2;
        }
        return b.getY() + b.getHeight() / 2 < getHeight() / 2;
    }
}
