/*
 * Adapts an ElementList hierarchy to Swing's TreeModel. An ElementList's children are a summary
 * node at index 0, followed by its elements shifted up by one. An Element's children are the
 * contents of its keyed children, in key order. LeafNode and ValueFormatter nodes have none.
 * Listeners are kept in a list but no method here notifies them, and valueForPathChanged ignores
 * edits.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class HierarchyTreeModel implements TreeModel  {
  public HierarchyTreeModel(ElementList root_) {
    try {
      root = root_;   
      // If building the summary throws, the exception is reported and rootSummary stays null.
      rootSummary = new TableValueReader(root);  
    }
    
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }
  
  public ElementList getRootNode() {
    return root;
  }
 
  public void addTreeModelListener(TreeModelListener l_) {
    listeners.add(l_);
  }
 
  @Override
  public Object getRoot() {
    return root;
  }
 
  @Override
  public Object getChild(Object parent_, int index_) {
    if (parent_ instanceof ElementList) {
      ElementList r = (ElementList)parent_;
      // child 0 of the root is the summary node
      if (index_ == 0) return rootSummary;
      // The index is shifted past the summary slot. For example, index 3 returns r.get(2).
      index_--;
      return r.get(index_); 
    }
    else if (parent_ instanceof Element) {
      Element  grp = (Element)parent_;
      // This returns the content of the keyed child, not the child itself.
      return grp.getChild(grp.getKeys()[index_]).getContent();
    }
    else if (parent_ instanceof LeafNode) {
      return null;
    }
    else
      return null;
  }
 
  @Override
  public int getChildCount(Object parent_) {
    if (parent_ instanceof ElementList) {
      ElementList r = (ElementList)parent_;
      // The extra 1 counts the summary node at index 0.
      return r.getSize() + 1;
    } 
    else if (parent_ instanceof Element)
      return ((Element)parent_).getKeys().length;
    
    else if (parent_ instanceof LeafNode)
      return 0; 
    else if (parent_ instanceof ValueFormatter)
      return 0; 
    else 
      return 0;
  }

  @Override
  public int getIndexOfChild(Object parent_, Object child_) { 
    // This check comes before the parent's type is examined, so a TableValueReader child gets
    // index 0 under any parent.
    if (child_ instanceof TableValueReader)
      return 0;
    if (parent_ instanceof ElementList) {
      ElementList r = (ElementList)parent_;
      int n = r.getSize();
      for (int i = 0; i < n; i++) {   
        // The match is by identity. A hit at list position i is reported as i + 1, which mirrors
        // the shift in getChild.
        if (child_ == r.get(i))
          return i + 1; 
      }
      return -1;
    }
    else if (parent_ instanceof Element) {
      Element g = (Element)parent_;
      ChildKey [] keys = g.getKeys();
      for (int i = 0, n = keys.length; i < n; i++) {
        ChildKey key = keys[i];  
        // Either the keyed child or its content counts as a match, because getChild hands out the
        // content.
        if (g.getChild(key) ==  child_)
          return i;
        else if (g.getChild(key).getContent() == child_)
          return i; 
      }
      return -1;
    }
    else if (parent_ instanceof LeafNode) {
      return -1;
    }
    return -1;
  }

  @Override
  public boolean isLeaf(Object node_) {
    if (node_ instanceof TableValueReader)
      return true;
    else if (node_ instanceof ElementList)
      return ((ElementList)node_).getSize() == 0;
    else if (node_ instanceof Element)
      return false;
    else if (node_ instanceof LeafNode)
      return true;
    else if (node_ instanceof ValueFormatter)
      return true;
    return true;
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l_) {
    listeners.remove(l_);
  }

  @Override
  public void valueForPathChanged(TreePath arg0, Object arg1) {
  }
  
  ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
  
  ElementList root;
  TableValueReader rootSummary;
}
