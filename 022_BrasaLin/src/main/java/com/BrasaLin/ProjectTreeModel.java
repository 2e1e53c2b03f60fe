/*
 * Exposes the project to Swing's TreeModel so a JTree can show it. The RuntimeFlags root has a
 * DualTableReader node as child 0 and its datasets as children 1 and up. A ListItem's children are
 * the targets of its columns, one per metric, and every other node type has no children.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

// Binds the project tree to the project
public class ProjectTreeModel implements TreeModel {
  RuntimeFlags root;
  DualTableReader rootNode;
  ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

  public ProjectTreeModel(RuntimeFlags root) {
    try {
      this.root = root;
      // If this constructor throws, the error is recorded and rootNode stays null.
      rootNode = new DualTableReader(this.root);
    } catch (Exception ex) {ExceptionMonitor.add(ex);}
  }
  public RuntimeFlags getProjectRoot() {
    return root;
  }
  @Override
  public Object getRoot() {
    return root;
  }

  @Override
  public Object getChild(Object parent, int index) {
    if (parent instanceof RuntimeFlags) {
      // Child 0 is the root node
      if (index == 0) return rootNode;
      // Others are the datasets
      return ((RuntimeFlags)parent).getDataset(index - 1);
    }
    if (parent instanceof ListItem) {
      ListItem parent2 = (ListItem)parent;
      // Children follow the order of getMetrics(); each child is the column's target, not the
      // column itself.
      return parent2.getColumn(parent2.getMetrics()[index]).getTarget();
    }
    if (parent instanceof ColumnEntry) {
      return null;
    }

    return null;
  }

  @Override
  public int getChildCount(Object parent) {
    if (parent instanceof RuntimeFlags)
      return 1 + ((RuntimeFlags) parent).datasetCount();
    if (parent instanceof ListItem)
      return ((ListItem)parent).getMetrics().length;
    if (parent instanceof ColumnEntry)
      return 0;
    if (parent instanceof RowFormatter)
      return 0;

    return 0;
  }

  @Override
  public boolean isLeaf(Object node) {
    if (node instanceof DualTableReader) {
      return true;
    }
    if (node instanceof RuntimeFlags) { // Just the root
      // The root is a leaf only when it has no datasets.
      return ((RuntimeFlags)node).datasetCount() == 0;
    }
    if (node instanceof ListItem) {
      return false;
    }
    if (node instanceof ColumnEntry) {
      return true;
    }
    if (node instanceof RowFormatter) {
      return true;
    }
    return true;
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    // Any DualTableReader child maps to index 0, whatever the parent.
    if (child instanceof DualTableReader)
      return 0;
    if (parent instanceof RuntimeFlags) {
      RuntimeFlags ds = (RuntimeFlags)parent;
      int count = ds.datasetCount();
      for (int i = 0; i < count; i++) {
        // Index 0 is taken by the root node
        if (child == ds.getDataset(i))
          return i + 1;
      }
      // A result of -1 tells the tree the child is not among this root's datasets.
      return -1;
    }
    if (parent instanceof ListItem) {
      ListItem dataset_struct = (ListItem)parent;
      int offset = 0;
      for (Metric l : dataset_struct.getMetrics()) {
        // A match on either the column or its target returns the metric's position, the same index
        // getChild uses.
        if (dataset_struct.getColumn(l) == child || dataset_struct.getColumn(l).getTarget() == child)
          return offset;
        ++offset;
      }
      return -1;
    }
    if (parent instanceof ColumnEntry) {
      return -1;
    }
    if (parent instanceof RowFormatter)
      return -1;
    return -1; // Unknown
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }
}
