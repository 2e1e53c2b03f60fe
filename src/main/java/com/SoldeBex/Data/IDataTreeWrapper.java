/*
 * Gives access to a Swing tree's root node and a way to rebuild it.
 */
package com.SoldeBex.Data;

import javax.swing.tree.DefaultMutableTreeNode;

public interface IDataTreeWrapper {
	void reloadTree();
	
	DefaultMutableTreeNode getTopNode();
}
