/*
 * Adapts a tree of ElementList, Element and leaf objects to Swing's TreeModel so a JTree can
 * display it. Each ElementList gets one extra child at index 0, the shared TableValueReader
 * placeholder, with its own elements shifted one place down. An Element's children are the
 * contents stored under its keys, in the order getKeys returns them. getChild, getChildCount and
 * getIndexOfChild must all keep this same numbering.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ObjectTreeModel implements TreeModel {
   ElementList root;
   TableValueReader placeholder;
   ArrayList<TreeModelListener> listeners = new ArrayList();

   public ObjectTreeModel(ElementList rootNode) {
      try {
         this.root = rootNode;
         // One placeholder object serves every ElementList, since getChild returns it at index 0
         // for each of them.
         this.placeholder = new TableValueReader(this.root);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public ElementList getRootNode() {
      return this.root;
   }

   public Object getRoot() {
      return this.root;
   }

   public Object getChild(Object parent, int index) {
      boolean flag = ExceptionMonitor.a != 0;
      if (!flag) {
         if (parent instanceof ElementList) {
            // index 0 is the placeholder, the node's own children follow it
            if (index == 0) {
               return this.placeholder;
            }

            // Example: index 3 returns list element 2.
            return ((ElementList)parent).get(index - 1);
         }

         if (parent instanceof Element) {
            Element group = (Element)parent;
            // The order of the getKeys array is the child order; an index past its length throws
            // ArrayIndexOutOfBoundsException.
            return group.getChild(group.getKeys()[index]).getContent();
         }

         if (parent instanceof LeafNode) {
            return null;
         }
      }

      return null;
   }

   public int getChildCount(Object parent) {
      boolean flag = ExceptionMonitor.a != 0;
      // count is returned only when ExceptionMonitor.a is nonzero: 1 for an ElementList, otherwise
      // 0.
      int count = parent instanceof ElementList ? 1 : 0;
      if (!flag) {
         if (parent instanceof ElementList) {
            // A list of 4 elements reports 5 children, the placeholder included.
            return ((ElementList)parent).getSize() + 1;
         }

         if (parent instanceof Element) {
            return ((Element)parent).getKeys().length;
         }

         if (parent instanceof LeafNode) {
            return 0;
         }

         if (parent instanceof ValueFormatter) {
            return 0;
         }

         return 0;
      }

      return count;
   }

   public boolean isLeaf(Object node) {
      boolean flag = ExceptionMonitor.a != 0;
      if (!flag) {
        if (node instanceof TableValueReader)
            return true;

        // An ElementList is a leaf only when it holds no elements; an Element never is, and every
        // other type is.
        if (node instanceof ElementList)
            return ((ElementList)node).getSize() == 0;

        if (node instanceof Element)
          return false;

        if (node instanceof LeafNode)
            return true;

        if (node instanceof ValueFormatter)
            return true;

        return true;
      }

      return node instanceof TableValueReader;
   }

   public void valueForPathChanged(TreePath path, Object value) {
   }

   public int getIndexOfChild(Object parent, Object child) {
      boolean flag = ExceptionMonitor.a != 0;
      int placeholderIndex = child instanceof TableValueReader ? 1 : 0;
      if (!flag) {
         // The placeholder is at index 0 whatever parent is passed.
         if (placeholderIndex != 0) {
            return 0;
         }

         if (parent instanceof ElementList) {
            ElementList node = (ElementList)parent;
            int count = node.getSize();
            int pos = 0;

            while(pos < count) {
               // Matches by identity rather than equals, so only the exact object returned by get
               // is found.
               if (child == node.get(pos)) {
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

         if (parent instanceof Element) {
            Element group = (Element)parent;
            ChildKey[] keys = group.getKeys();
            int length = keys.length;
            int pos = 0;

            while(pos < length) {
               ChildKey key = keys[pos];
               // Both the stored child and its content are accepted; getChild hands out the
               // content, so objects taken from it are found here.
               if (group.getChild(key) == child) {
                  return pos;
               }

               if (group.getChild(key).getContent() == child) {
                  return pos;
               }

               ++pos;
               if (flag) {
                  break;
               }
            }

            return -1;
         }

         if (parent instanceof LeafNode) {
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
