package com.zentelio.cr.swing.layout;

/**
 * The layout of the messaging network view: a HierarchyLayout with room between
 * the levels for the lines drawn from each group to its children.
 */
public class NetworkLayout extends HierarchyLayout {
    public NetworkLayout() {
        super(20, 50);
    }
}
