package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class HierarchyTreeModel implements TreeModel  {
  public HierarchyTreeModel(Constants root_) {
    try {
      root = root_;   
      rootSummary = new GridValueReader(root);  
    }
    
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }
  
  public Constants getRootNode() {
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
    if (parent_ instanceof Constants) {
      Constants r = (Constants)parent_;
      // child 0 of the root is the summary node
      if (index_ == 0) return rootSummary;
      index_--;
      return r.getEntry(index_); 
    }
    else if (parent_ instanceof ChannelGroup) {
      ChannelGroup  grp = (ChannelGroup)parent_;
      return grp.getNode(grp.getKeys()[index_]).getValue();
    }
    else if (parent_ instanceof ChannelValueNode) {
      return null;
    }
    else
      return null;
  }
 
  @Override
  public int getChildCount(Object parent_) {
    if (parent_ instanceof Constants) {
      Constants r = (Constants)parent_;
      return r.getEntryCount() + 1;
    } 
    else if (parent_ instanceof ChannelGroup)
      return ((ChannelGroup)parent_).getKeys().length;
    
    else if (parent_ instanceof ChannelValueNode)
      return 0; 
    else if (parent_ instanceof SampleDescriptor)
      return 0; 
    else 
      return 0;
  }

  @Override
  public int getIndexOfChild(Object parent_, Object child_) { 
    if (child_ instanceof GridValueReader)
      return 0;
    if (parent_ instanceof Constants) {
      Constants r = (Constants)parent_;
      int n = r.getEntryCount();
      for (int i = 0; i < n; i++) {   
        if (child_ == r.getEntry(i))
          return i + 1; 
      }
      return -1;
    }
    else if (parent_ instanceof ChannelGroup) {
      ChannelGroup g = (ChannelGroup)parent_;
      ChannelKey [] keys = g.getKeys();
      for (int i = 0, n = keys.length; i < n; i++) {
        ChannelKey key = keys[i];  
        if (g.getNode(key) ==  child_)
          return i;
        else if (g.getNode(key).getValue() == child_)
          return i; 
      }
      return -1;
    }
    else if (parent_ instanceof ChannelValueNode) {
      return -1;
    }
    return -1;
  }

  @Override
  public boolean isLeaf(Object node_) {
    if (node_ instanceof GridValueReader)
      return true;
    else if (node_ instanceof Constants)
      return ((Constants)node_).getEntryCount() == 0;
    else if (node_ instanceof ChannelGroup)
      return false;
    else if (node_ instanceof ChannelValueNode)
      return true;
    else if (node_ instanceof SampleDescriptor)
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
  
  Constants root;
  GridValueReader rootSummary;
}
