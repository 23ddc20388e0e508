package com.zentelio.cr.swing.layout;

import java.awt.Component;

/**
 * Where a component sits in a HierarchyLayout: the component it hangs under
 * (null for a root) and its level (0 for a root).
 */
public class HierarchyConstraints {
    private final Component parentNode;
    private final int level;

    /** A root, at level 0. */
    public HierarchyConstraints() {
        this(null, 0);
    }

    public HierarchyConstraints(Component parentNode, int level) {
        this.parentNode = parentNode;
        this.level = level;
    }

    public Component getParentNode() {
        return parentNode;
    }

    public int getLevel() {
        return level;
    }
}
