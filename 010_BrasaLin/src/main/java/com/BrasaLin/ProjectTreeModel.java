/*
 * Adapts a Prefs tree to Swing's TreeModel. Each Prefs node gets an extra first child, a
 * ColumnValues summary built from the root, ahead of its own children. A DataTable's children are
 * its column values, in getColumns order. getChildCount, getChild and getIndexOfChild must all
 * keep that one-place offset for Prefs nodes. Listeners are kept in a list, and
 * valueForPathChanged makes no change.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
* Data model for the tree.
*/
public class ProjectTreeModel implements TreeModel {
   public ProjectTreeModel(Prefs rootNode) {
      try {
         this.rootNode = rootNode;
         // A single summary object is shared: it is child 0 of every Prefs node, not only the
         // root.
         this.summaryNode = new ColumnValues(this.rootNode);
      }
      catch (Exception e) {com.SoldeBex.Shared.ExceptionMonitor.add(e);}
   }
   
   public Prefs getRootNode() {return this.rootNode;}
   
   public Object getRoot() {return this.rootNode;}
   
   public boolean isLeaf(Object node) {
      // Summaries, wrappers, labels and unknown types are leaves. A Prefs node is a leaf when it
      // has no children of its own, and a DataTable never is.
      if (node instanceof ColumnValues) {return true;}
      if (node instanceof Prefs) {
         Prefs branchNode = (Prefs) node;
         return (branchNode.getChildCount() == 0);
      }
      if (node instanceof DataTable) {
         return false;
      }
      if (node instanceof ColumnValuesWrapper) {
         return true;
      }
      if (node instanceof ResultLabel) {
         return true;
      }
      return true;
   }
   
   public int getChildCount(Object node) {
      if (node instanceof Prefs) {
         Prefs branchNode = (Prefs) node;
         // The +1 counts the summary at index 0; for example, a branch with 3 children reports 4.
         return branchNode.getChildCount()+1;
      }
      if (node instanceof DataTable) {
         DataTable cage = (DataTable) node;
         ColumnTag[] columns = cage.getColumns();
         return columns.length;
      }
      if (node instanceof ColumnValuesWrapper) {
         return 0;
      }
      if (node instanceof ResultLabel) {
         return 0;
      }
      return 0;
   }
   
   public Object getChild(Object parent, int index) {
      if (parent instanceof Prefs) {
         Prefs branchNode = (Prefs) parent;
         // index 0 is the summary node, the branch children follow
         return index == 0 ? summaryNode : branchNode.getChild(index-1);
      }
      if (parent instanceof DataTable) {
         DataTable cage = (DataTable) parent;
         ColumnTag[] columns = cage.getColumns();
         // JTree asks only for indexes below getChildCount, which is this same array's length. The
         // wrapper's values are returned, not the wrapper itself.
         ColumnTag dataColumnTag = columns[index];
         ColumnValuesWrapper dataColumnWrapper = cage.getColumn(dataColumnTag);
         return dataColumnWrapper.getValues();
      }
      if (parent instanceof ColumnValuesWrapper) {
         return null;
      }
      return null;
   }
   
   public void valueForPathChanged(TreePath path, Object value) {
   }
   
   public int getIndexOfChild(Object parent, Object child) {
      // This check comes before the parent is examined, so any ColumnValues child is reported at
      // index 0.
      if (child instanceof ColumnValues) {return 0;}
      if (parent instanceof Prefs) {
         Prefs branchNode = (Prefs) parent;
         // The comparison is by identity, so an equal but distinct object yields -1.
         for (int xw = 0, count = branchNode.getChildCount(); xw < count; xw++) {
            // the summary node takes index 0
            if (child == branchNode.getChild(xw)) {return xw + 1;}
         }
         return -1;
      }
      if (parent instanceof DataTable) {
         DataTable cage = (DataTable) parent;
         ColumnTag[] columns = cage.getColumns();
         // A match is either the wrapper or its values, because getChild hands out the values.
         for (int xw = 0, count = columns.length; xw < count; xw++) {
            ColumnTag dataColumnTag = columns[xw];
            ColumnValuesWrapper dataColumnWrapper = cage.getColumn(dataColumnTag);
            if (dataColumnWrapper == child) {return xw;}
            else {
               dataColumnWrapper = cage.getColumn(dataColumnTag);
               if (dataColumnWrapper.getValues() == child) {return xw;}
            }
         }
         return -1;
      }
      if (parent instanceof ColumnValuesWrapper) {
         return -1;
      }
      return -1;
   }
   
   public void addTreeModelListener(javax.swing.event.TreeModelListener listener) {
      // An ArrayList accepts the same listener twice, and remove drops only the first occurrence.
      listeners.add(listener);
   }
   
   public void removeTreeModelListener(javax.swing.event.TreeModelListener listener) {
      listeners.remove(listener);
   }
   
   ArrayList<TreeModelListener> listeners = new ArrayList();
   Prefs rootNode;
   ColumnValues summaryNode;
}
