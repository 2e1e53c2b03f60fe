/*
 * Adapts an ElementList to Swing's TreeModel so a JTree can browse it. A list's children are one
 * extra TableValueReader node followed by its elements. An Element's children are the contents of
 * its keyed LeafNodes, and LeafNode and ValueFormatter have none. getChild, getChildCount and
 * getIndexOfChild must keep this same ordering, and child lookup compares by identity, not equals.
 * Whenever ExceptionMonitor.a is nonzero, every method skips all type tests after its first.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;


public class NodeTreeModel
  implements TreeModel
{
ArrayList<TreeModelListener> listeners = new ArrayList();
 ElementList root;
 /**
  * Built once from the root and returned as child 0 of any ElementList, not only the root.
  */
 TableValueReader emptyNode;

  public NodeTreeModel(ElementList root)
  {
    try
    {
      this.root = root;
      // If this throws, the exception is recorded and emptyNode stays null.
      this.emptyNode = new TableValueReader(this.root);
    }
    catch (Exception localException) {
      ExceptionMonitor.add(localException);
    }
  }

  public ElementList getRootNode() {
    return root;
  }

  public Object getRoot()
  {
    return root;
  }

  public Object getChild(Object parent, int index)
  {
    boolean bool = ExceptionMonitor.a != 0;
    boolean match = parent instanceof ElementList;

    if (!bool) {
      if (match) {
        // index 0 is the extra node placed before the list's elements
        if (index == 0) {
          return this.emptyNode;
        }
        // Example: for a list of three, index 2 maps to get(1), and getChildCount reports 4.
        return ((ElementList)parent).get(index - 1);
      }
      match = parent instanceof Element;
    }
    if (!bool) {
      if (match) {
        Element element = (Element)parent;
        // The index picks a key by position in getKeys, so it must match the order getIndexOfChild
        // walks.
        return element.getChild(element.getKeys()[index]).getContent();
      }
      match = parent instanceof LeafNode;
    }
    if (match) {
      return null;
    }
    return null;
  }

  public int getChildCount(Object parent) {
    boolean bool = ExceptionMonitor.a != 0;
    int i = parent instanceof ElementList ? 1 : 0;
    if (!bool) {
      if (i != 0) {
        return ((ElementList)parent).getSize() + 1;
      }
      i = parent instanceof Element ? 1 : 0;
    }
    if (!bool) {
      if (i != 0) {
        return ((Element)parent).getKeys().length;
      }
      i = parent instanceof LeafNode ? 1 : 0;
    }
    if (!bool) {
      if (i != 0) {
        return 0;
      }
      i = parent instanceof ValueFormatter ? 1 : 0;
    }
    if (!bool) {
      if (i != 0) {
        return 0;
      }
      i = 0;
    }
    return i;
  }

  public boolean isLeaf(Object parent) {
    boolean bool = ExceptionMonitor.a != 0;
    boolean leaf = parent instanceof TableValueReader;

    if (!bool) {
      if (leaf) {
        return true;
      }
      leaf = parent instanceof ElementList;
    }
    if (!bool) {
      if (leaf) {
        // A list is a leaf only when it has no elements.
        return ((ElementList)parent).getSize() == 0;
      }
      leaf = parent instanceof Element;
    }
    if (!bool) {
      if (leaf) {
        return false;
      }
      leaf = parent instanceof LeafNode;
    }
    if (!bool) {
      if (leaf) {
        return true;
      }
      leaf = parent instanceof ValueFormatter;
    }
    if (!bool) {
      if (leaf) {
        return true;
      }
      // Any type not tested above is treated as a leaf.
      leaf = true;
    }
    return leaf;
  }

  public void valueForPathChanged(TreePath path, Object value)
  {
  }

  public int getIndexOfChild(Object parent, Object child) {
    boolean bool = ExceptionMonitor.a != 0;
    // The extra node is at index 0 under whichever list it sits.
    int tmp8_7 = child instanceof TableValueReader ? 1 : 0;
    if (!bool) {
      if (tmp8_7 != 0) {
        return 0;
      }
      tmp8_7 = parent instanceof ElementList ? 1 : 0;
    }
    if (!bool) {
      if (tmp8_7 != 0) {
        ElementList root = (ElementList)parent;
        int count = root.getSize();
        for (int i = 0; i < count; i++) {
          if (child == root.get(i)) {
            // the list's elements follow the extra node at index 0
            return i + 1;
          }
          if (bool) break;
        }
        return -1;
      }
      tmp8_7 = parent instanceof Element ? 1 : 0;
    }
    if (!bool) {
      if (tmp8_7 != 0) {
        Element element = (Element)parent;
        ChildKey[] columns = element.getKeys();
        int length = columns.length;

        for (int i = 0; i < length; i++) {
          ChildKey column = columns[i];
          LeafNode source = element.getChild(column);
          if (!bool) {
            // A match on either the LeafNode itself or its content returns the key's position,
            // since getChild hands out the content.
            if (source == child) {
              return i;
            }
            source = element.getChild(column);
          }
          if (source.getContent() == child) {
            return i;
          }
          if (bool) break;
        }
        return -1;
      }
      tmp8_7 = parent instanceof LeafNode ? 1 : 0;
    }
    if (!bool) {
      if (tmp8_7 != 0) {
        return -1;
      }
      tmp8_7 = -1;
    }
    return tmp8_7;
  }

  public void addTreeModelListener(TreeModelListener l)
  {
    // Listeners are only stored; nothing in this class sends them events.
    this.listeners.add(l);
  }

  public void removeTreeModelListener(TreeModelListener l)
  {
    this.listeners.remove(l);
  }
}
