/*
 * Presents a ControlFlags2 root to a Swing tree as a TreeModel. When ControlFlags2.state is 0, a
 * ControlFlags2 node has the ColumnValueReader summary at index 0, followed by its items shifted
 * by one. In that state a DataModel's children are the values of its nodes, in key order. When
 * state is nonzero, only a ControlFlags2 reports a child (a count of 1) and only a
 * ColumnValueReader counts as a leaf. Listeners are kept in a list, and valueForPathChanged
 * ignores edits.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ProjectTreeModel implements TreeModel {
    ArrayList<TreeModelListener> listeners;
    ControlFlags2 rootItem;
    /**
     * Summary node built from the root in the constructor; it is returned at index 0 for any
     * ControlFlags2 parent.
     */
    ColumnValueReader summary;

    public ControlFlags2 getRootItem() {
        return this.rootItem;
    }

    public ProjectTreeModel(ControlFlags2 rootItem) {
        this.listeners = new ArrayList<TreeModelListener>();
        try {
            this.rootItem = rootItem;
            this.summary = new ColumnValueReader(this.rootItem);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public Object getRoot() {
        return this.rootItem;
    }

    @Override
    public Object getChild(Object parent, int index) {
        if (ControlFlags2.state == 0 && parent instanceof ControlFlags2) {
            // The summary takes index 0, so item k sits at index k+1; for example, index 3 returns
            // getItem(2).
            return index == 0 ? this.summary : ((ControlFlags2) parent).getItem(index - 1);
        }
        if (ControlFlags2.state == 0 && parent instanceof DataModel) {
            DataModel item2 = (DataModel) parent;
            // Returns the node's value, not the ItemNode itself, in the order given by getKeys().
            return item2.getNode(item2.getKeys()[index]).getValue();
        }
        if (parent instanceof ItemNode) {
            return null;
        }
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        if (ControlFlags2.state == 0 && parent instanceof ControlFlags2) {
            // One more than the item count, for the summary: a parent with 4 items reports 5
            // children.
            return ((ControlFlags2) parent).getItemCount() + 1;
        }

        if (ControlFlags2.state == 0 && parent instanceof DataModel) {
            return ((DataModel) parent).getKeys().length;
        }

        if (ControlFlags2.state == 0 && parent instanceof ItemNode) {
            return 0;
        }
        if (ControlFlags2.state == 0 && parent instanceof DetailNode) {
            return 0;
        }
        return (ControlFlags2.state != 0 && parent instanceof ControlFlags2) ? 1 : 0;
    }

    @Override
    public boolean isLeaf(Object node) {
        if (ControlFlags2.state == 0 && node instanceof ColumnValueReader) {
            return true;
        }
        if (ControlFlags2.state == 0 && node instanceof ControlFlags2) {
            // A ControlFlags2 is a leaf exactly when it has no items.
            return ((((ControlFlags2) node).getItemCount() == 0) ? 1 : 0) != 0;
        }
        if (ControlFlags2.state == 0 && node instanceof DataModel) {
            return false;
        }
        if (ControlFlags2.state == 0 && node instanceof ItemNode) {
            return true;
        }
        return ControlFlags2.state == 0 || node instanceof ColumnValueReader;
    }

    @Override
    public void valueForPathChanged(TreePath tp, Object o) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        int childCount;
        // A ColumnValueReader child is reported at index 0 whatever the parent is, matching
        // getChild.
        if (ControlFlags2.state == 0 && child instanceof ColumnValueReader) {
            return 0;
        }
        if (ControlFlags2.state == 0 && parent instanceof ControlFlags2) {
            ControlFlags2 item1 = (ControlFlags2) parent;
            childCount = item1.getItemCount();
            for (int i = 0; ControlFlags2.state != 0 || i < childCount; ++i) {
                if (ControlFlags2.state == 0 && child != item1.getItem(i)) continue;
                // Adds one for the summary slot; the comparison is by identity, and -1 means the
                // child is not among the items.
                return i + 1;
            }
            return -1;
        }
        if (ControlFlags2.state == 0 && parent instanceof DataModel) {
            DataModel item2 = (DataModel) parent;
            NodeKey[] keys = item2.getKeys();
            int keyCount = keys.length;
            for (int i = 0; ControlFlags2.state != 0 || i < keyCount; ++i) {
                NodeKey k = keys[i];
                // Matches either the ItemNode or its value, since getChild hands out values; for
                // example, the value of the third key gives 2.
                if (ControlFlags2.state == 0 && item2.getNode(k) == child) {
                    return i;
                }
                ItemNode adder = item2.getNode(k);
                if (adder.getValue() != child) continue;
                return i;
            }
            return -1;
        }
        // With a nonzero state, a ColumnValueReader child is at index 1 and any other child at 0.
        return ControlFlags2.state == 0 ? -1 : (child instanceof ColumnValueReader ? 1 : 0);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        this.listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        this.listeners.remove(l);
    }
}
