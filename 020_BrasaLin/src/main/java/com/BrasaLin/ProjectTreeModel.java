/*
 * Adapts a ConfigFlags hierarchy to Swing's TreeModel. Under every ConfigFlags node, child 0 is
 * the one TraceValueReader built around the root, and the node's own children follow shifted up by
 * one. An EditableValue node has one child per entry of getKinds(), and each child is the value
 * held by the matching item. ItemNode and EmptyNode have no children. Listeners are kept in a
 * list, but this class fires no events and ignores valueForPathChanged.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

//*******************************************************************************
public class ProjectTreeModel implements TreeModel {
    
    ConfigFlags root;
    /**
     * Created once in the constructor and returned as the first child of every ConfigFlags node,
     * not only the root.
     */
    TraceValueReader rootLeaf;
    /**
     * Listeners are only added and removed here; nothing in this class notifies them.
     */
    ArrayList <TreeModelListener> treeModelListeners = new ArrayList <> ();

    //***************************************************************************
    public ProjectTreeModel (com.BrasaLin.ConfigFlags root) {
        try {
            this.root = root;
            // If this throws, the exception is recorded, root is already set and rootLeaf stays
            // null.
            this.rootLeaf = new TraceValueReader (this.root);
        } catch (Exception e) { ExceptionMonitor.add(e);}
    }

    //***************************************************************************
    public ConfigFlags getRootNode () {
        return (this.root);
    }

    //***************************************************************************
    public Object getRoot () { return (this.root); }

    //***************************************************************************
    public Object getChild (Object parent, int index) {
        Object child = null;

        // For example, for a ConfigFlags node with 3 children, index 0 gives rootLeaf and index 2
        // gives getChild(1).
        if (parent instanceof ConfigFlags) {
            if  (index == 0) child = this.rootLeaf;
            else                 child = ((com.BrasaLin.ConfigFlags) parent).getChild (index - 1);

        } else if (parent instanceof EditableValue) {
            com.BrasaLin.EditableValue p = (com.BrasaLin.EditableValue) parent;
            // Returns the item's value, not the ItemNode itself; getIndexOfChild accepts either.
            child = p.getItem(p.getKinds () [ index]).getValue ();

        } else if (parent instanceof ItemNode) {
            // Parents of any other type also yield null.
            child = null;
        }

        return (child);
    }

    //***************************************************************************
    public int getChildCount (Object parent) {
      int n = 0;

        if (parent instanceof ConfigFlags) {
            // The +1 counts the TraceValueReader slot, so a ConfigFlags node with no children
            // still reports 1.
            n = ((com.BrasaLin.ConfigFlags) parent).getChildCount() + 1;

        } else if (parent instanceof EditableValue) {
            n = ((com.BrasaLin.EditableValue) parent).getKinds ().length;

        } else if (parent instanceof ItemNode) {
            n = 0;

        } else if (parent instanceof EmptyNode) {
            n = 0;
        }

        return (n);
    }

    //***************************************************************************
    public boolean isLeaf (Object node) {
        boolean isLeaf = false;

        // TraceValueReader is tested first, and node types not listed below default to leaf.
        if (node instanceof TraceValueReader) {
            isLeaf = true;

        } else if (node instanceof ConfigFlags) {
          int n = ((com.BrasaLin.ConfigFlags) node).getChildCount();
            isLeaf = (n == 0);

        } else if (node instanceof EditableValue) {
            isLeaf = false;

        } else if (node instanceof ItemNode) {
            isLeaf = true;

        } else if (node instanceof EmptyNode) {
            isLeaf = true;

        } else {
            isLeaf = true;
        }

        return (isLeaf);
    }

    //***************************************************************************
    public void valueForPathChanged (TreePath path, Object newValue) {
    }

    //***************************************************************************
    public int getIndexOfChild (Object parent, Object child) {
      int i, index = -1;

        // Tested before the parent type, so the reader reports index 0 under any parent.
        if (child instanceof TraceValueReader) {
            index = 0;

        } else if (parent instanceof ConfigFlags) {
            com.BrasaLin.ConfigFlags p = (com.BrasaLin.ConfigFlags) parent;
            int n = p.getChildCount();
            for (i=0; i<n; i++) {
                if (child == p.getChild (i)) {
                    // Adding 1 undoes the shift made in getChild.
                    index = i + 1;
                    break;
                }
            }

        } else if (parent instanceof EditableValue) {
            com.BrasaLin.EditableValue p = (com.BrasaLin.EditableValue) parent;
          ItemKind [] itemKinds = p.getKinds ();
            for (i=0; i<itemKinds.length; i++) {
              ItemKind itemKind = itemKinds [i];
              ItemNode node = p.getItem(itemKind);
                // Matches either the ItemNode or its value, because getChild hands out the value.
                if (node        == child) { index = i; break; }
                if (p.getItem(itemKind).getValue () == child) { index = i; break; }
            }

        } else if (parent instanceof ItemNode) {
            index = -1;

        }

        // Stays -1 when nothing matches, which TreeModel treats as not found.
        return (index);
    }

    //***************************************************************************
    public void addTreeModelListener (TreeModelListener listener) {
        treeModelListeners.add (listener);
    }

    //***************************************************************************
    public void removeTreeModelListener (TreeModelListener listener) {
        treeModelListeners.remove (listener);
    }
}

//*** End Of ProjectTreeModel **************************************************
