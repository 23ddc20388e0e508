package com.zentelio.cr.swing.bean;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The console's tool bar: a button per action, with the action's name as tooltip.
 */
public class JCMSToolBar extends JToolBar {

    /** An action with a longer name for tooltips than its menu text. */
    public interface NamedAction extends Action {
        String getActionName();
    }

    public JCMSToolBar() {
    }

    public JButton add(Action a) {
        return add(a, false);
    }

    /**
     * Adds a button for the action, showing its text only when showText is true.
     * The tooltip is the action's getActionName(), else its NAME.
     */
    public JButton add(Action a, boolean showText) {
        JButton b = super.add(a);
        b.setHideActionText(!showText);
        if (a instanceof NamedAction) {
            b.setToolTipText(((NamedAction) a).getActionName());
        } else {
            b.setToolTipText((String) a.getValue(Action.NAME));
        }
        return b;
    }
}
