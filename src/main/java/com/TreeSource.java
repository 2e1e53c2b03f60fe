/*
 * Contract for objects that expose a Swing tree root and can rebuild the tree.
 */
package com;

import javax.swing.tree.DefaultMutableTreeNode;

public interface TreeSource {
   void refreshTree();

   DefaultMutableTreeNode getRoot();
}
