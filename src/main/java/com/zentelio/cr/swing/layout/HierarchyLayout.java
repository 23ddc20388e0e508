package com.zentelio.cr.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out components as a tree, as told by their HierarchyConstraints: each root at
 * the top, each node's children in a row beneath it, and the node centred over them.
 * Components are at their preferred sizes; subtrees never overlap. A component whose
 * parent node is not in the container is laid out as a root.
 */
public class HierarchyLayout implements LayoutManager2 {
    private static final int MARGIN = 10;

    private final int hgap;
    private final int vgap;
    private final Map<Component, HierarchyConstraints> constraints = new HashMap<>();

    public HierarchyLayout() {
        this(15, 30);
    }

    /**
     * @param hgap space between neighbouring subtrees
     * @param vgap space between levels
     */
    protected HierarchyLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    /** Returns the constraints the component was added with (a root's if it had none). */
    public Object getConstraints(Component c) {
        return constraints.get(c);
    }

    public void addLayoutComponent(Component comp, Object cons) {
        constraints.put(comp, cons instanceof HierarchyConstraints ? (HierarchyConstraints) cons : new HierarchyConstraints());
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, null);
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    public Dimension preferredLayoutSize(Container parent) {
        Tree tree = new Tree(parent);
        Insets in = parent.getInsets();
        return new Dimension(in.left + in.right + 2 * MARGIN + tree.width,
                in.top + in.bottom + 2 * MARGIN + tree.height());
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    public void layoutContainer(Container parent) {
        Tree tree = new Tree(parent);
        Insets in = parent.getInsets();
        int free = parent.getWidth() - in.left - in.right - 2 * MARGIN - tree.width;
        int x = in.left + MARGIN + Math.max(0, free / 2);
        int[] rowY = new int[tree.rowHeights.size()];
        int y = in.top + MARGIN;
        for (int i = 0; i < rowY.length; i++) {
            rowY[i] = y;
            y += tree.rowHeights.get(i) + vgap;
        }
        for (Component root : tree.roots) {
            place(tree, root, x, 0, rowY);
            x += tree.widths.get(root) + hgap;
        }
    }

    /** Places the subtree of c in the span starting at x, c centred over its children. */
    private void place(Tree tree, Component c, int x, int depth, int[] rowY) {
        Dimension d = c.getPreferredSize();
        int span = tree.widths.get(c);
        c.setBounds(x + (span - d.width) / 2, rowY[depth] + (tree.rowHeights.get(depth) - d.height) / 2, d.width, d.height);
        List<Component> kids = tree.children.get(c);
        if (kids != null) {
            int childX = x + (span - tree.childrenWidth(kids)) / 2;
            for (Component kid : kids) {
                place(tree, kid, childX, depth + 1, rowY);
                childX += tree.widths.get(kid) + hgap;
            }
        }
    }

    /** The tree of a container's components, with the width each subtree needs and the height of each level. */
    private class Tree {
        final List<Component> roots = new ArrayList<>();
        final Map<Component, List<Component>> children = new HashMap<>();
        final Map<Component, Integer> widths = new HashMap<>();
        final List<Integer> rowHeights = new ArrayList<>();
        int width;

        Tree(Container parent) {
            for (Component c : parent.getComponents()) {
                HierarchyConstraints hc = constraints.get(c);
                Component p = hc == null ? null : hc.getParentNode();
                if (p != null && p != c && p.getParent() == parent) {
                    children.computeIfAbsent(p, k -> new ArrayList<>()).add(c);
                } else {
                    roots.add(c);
                }
            }
            for (Component root : roots) {
                measure(root, 0);
            }
            width = childrenWidth(roots);
        }

        private void measure(Component c, int depth) {
            Dimension d = c.getPreferredSize();
            if (rowHeights.size() == depth) {
                rowHeights.add(0);
            }
            rowHeights.set(depth, Math.max(rowHeights.get(depth), d.height));
            List<Component> kids = children.get(c);
            int w = d.width;
            if (kids != null) {
                for (Component kid : kids) {
                    measure(kid, depth + 1);
                }
                w = Math.max(w, childrenWidth(kids));
            }
            widths.put(c, w);
        }

        int childrenWidth(List<Component> kids) {
            int w = 0;
            for (Component kid : kids) {
                w += widths.get(kid);
            }
            return kids.isEmpty() ? 0 : w + hgap * (kids.size() - 1);
        }

        int height() {
            int h = 0;
            for (int rowHeight : rowHeights) {
                h += rowHeight;
            }
            return rowHeights.isEmpty() ? 0 : h + vgap * (rowHeights.size() - 1);
        }
    }
}
