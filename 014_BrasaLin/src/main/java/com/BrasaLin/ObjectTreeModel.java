package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ObjectTreeModel implements TreeModel {
   BuildFlags2 root;
   TableColumnReader placeholder;
   ArrayList<TreeModelListener> listeners = new ArrayList();

   public ObjectTreeModel(BuildFlags2 rootNode) {
      try {
         this.root = rootNode;
         this.placeholder = new TableColumnReader(this.root);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public BuildFlags2 getRootNode() {
      return this.root;
   }

   public Object getRoot() {
      return this.root;
   }

   public Object getChild(Object parent, int index) {
      boolean flag = BuildFlags2.flag;
      if (!flag) {
         if (parent instanceof BuildFlags2) {
            // index 0 is the placeholder, the node's own children follow it
            if (index == 0) {
               return this.placeholder;
            }

            return ((BuildFlags2)parent).childAt(index - 1);
         }

         if (parent instanceof GroupNode) {
            GroupNode group = (GroupNode)parent;
            return group.getItem(group.getKeys()[index]).getNode();
         }

         if (parent instanceof ItemNode) {
            return null;
         }
      }

      return null;
   }

   public int getChildCount(Object parent) {
      boolean flag = BuildFlags2.flag;
      int count = parent instanceof BuildFlags2 ? 1 : 0;
      if (!flag) {
         if (parent instanceof BuildFlags2) {
            return ((BuildFlags2)parent).childCount() + 1;
         }

         if (parent instanceof GroupNode) {
            return ((GroupNode)parent).getKeys().length;
         }

         if (parent instanceof ItemNode) {
            return 0;
         }

         if (parent instanceof ProgressDescriptor) {
            return 0;
         }

         return 0;
      }

      return count;
   }

   public boolean isLeaf(Object node) {
      boolean flag = BuildFlags2.flag;
      if (!flag) {
        if (node instanceof TableColumnReader)
            return true;

        if (node instanceof BuildFlags2)
            return ((BuildFlags2)node).childCount() == 0;

        if (node instanceof GroupNode)
          return false;

        if (node instanceof ItemNode)
            return true;

        if (node instanceof ProgressDescriptor)
            return true;

        return true;
      }

      return node instanceof TableColumnReader;
   }

   public void valueForPathChanged(TreePath path, Object value) {
   }

   public int getIndexOfChild(Object parent, Object child) {
      boolean flag = BuildFlags2.flag;
      int placeholderIndex = child instanceof TableColumnReader ? 1 : 0;
      if (!flag) {
         if (placeholderIndex != 0) {
            return 0;
         }

         if (parent instanceof BuildFlags2) {
            BuildFlags2 node = (BuildFlags2)parent;
            int count = node.childCount();
            int pos = 0;

            while(pos < count) {
               if (child == node.childAt(pos)) {
                  // children follow the placeholder at index 0
                  return pos + 1;
               }

               ++pos;
               if (flag) {
                  break;
               }
            }

            return -1;
         }

         if (parent instanceof GroupNode) {
            GroupNode group = (GroupNode)parent;
            ChildKey[] keys = group.getKeys();
            int length = keys.length;
            int pos = 0;

            while(pos < length) {
               ChildKey key = keys[pos];
               if (group.getItem(key) == child) {
                  return pos;
               }

               if (group.getItem(key).getNode() == child) {
                  return pos;
               }

               ++pos;
               if (flag) {
                  break;
               }
            }

            return -1;
         }

         if (parent instanceof ItemNode) {
            return -1;
         }

         return -1;
      }

      return placeholderIndex;
   }

   public void addTreeModelListener(TreeModelListener listener) {
      this.listeners.add(listener);
   }

   public void removeTreeModelListener(TreeModelListener listener) {
      this.listeners.remove(listener);
   }
}
