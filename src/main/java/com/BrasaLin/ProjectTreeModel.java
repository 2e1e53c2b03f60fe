/*
 * Adapts an ElementList to Swing's TreeModel so that a tree view can walk it. An ElementList node
 * shows a TableValueReader placeholder at index 0, followed by its items shifted up by one. An
 * Element node shows the contents of its children in the order of getKeys. LeafNode and any other
 * object have no children. getChild, getChildCount and getIndexOfChild must keep this shifted
 * indexing in step, or a tree would map nodes to the wrong rows. Listeners are only collected in a
 * list.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/****************************************************************************************************************************************
	ProjectTreeModel Interface
*****************************************************************************************************************************************/

public class ProjectTreeModel implements TreeModel
	{
	public ProjectTreeModel(ElementList iModelRoot)
		{
		super();
		try
			{
			root = iModelRoot;
			// One placeholder built over the root is returned as child 0 of every ElementList, not
			// only the root.
			placeholder = new TableValueReader(root);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	
	/* Model Root */
	public ElementList getModelRoot()
		{
		return root;
		}
	
	
	/* Model Root */
	public Object getRoot()
		{
		return root;
		}
	
	/* Get Child */
	public Object getChild(Object iParent, int iIndex)
		{
		boolean flag = ExceptionMonitor.a != 0;
		if (flag)
			return null;
		
		if (iParent instanceof ElementList)
			{
			// Index 0 is the placeholder, so the item at list position k sits at tree index k + 1;
			// for example, index 3 returns get(2).
			if (iIndex == 0)
				return placeholder;
			else
				return ((ElementList)iParent).get(iIndex - 1);
			}
		else if (iParent instanceof Element)
			{
			Element element = (Element)iParent;
			// The index picks a key from getKeys, and the tree node returned is that child's
			// content, not the child object itself.
			return element.getChild(element.getKeys()[iIndex]).getContent();
			} 
		else if (iParent instanceof LeafNode)
			{
			return null;
			}
		else
			return null;
		}
	
	/* Child Count */
	public int getChildCount(Object iParent)
		{
		boolean flag = ExceptionMonitor.a != 0;
		if (flag)
			return (iParent instanceof ElementList) ? 1 : 0;
		
		if (iParent instanceof ElementList)
			{
			// The extra one counts the placeholder, so an empty list still reports one child.
			return ((ElementList)iParent).getSize() + 1;
			}
		else if (iParent instanceof Element)
			{
			return ((Element)iParent).getKeys().length;
			}
		else if (iParent instanceof LeafNode)
			{
			return 0;
			}
		else if (iParent instanceof ValueFormatter)
			return 0;
		else
			return 0;
		}
	
	/* Is Leaf */
	// Determines whether or not a node can have children
	public boolean isLeaf(Object iNode)
		{
		boolean flag = ExceptionMonitor.a != 0;
		if (flag)
			return iNode instanceof TableValueReader;
		
		if (iNode instanceof TableValueReader)
			{
			return true;
			}
		else if (iNode instanceof ElementList)
			{
			// An ElementList is a leaf only when it holds no items.
			return (((ElementList)iNode).getSize() == 0) ? true : false;
			}
		else if (iNode instanceof Element)
			{
			return false;
			}
		else if (iNode instanceof LeafNode)
			{
			return true;
			}
		else if (iNode instanceof ValueFormatter)
			{
			return true;
			}
		else
			{
			return true;
			}
		}
	
	/* Value For Path Changed */
	public void valueForPathChanged(TreePath path, Object newValue)
		{
		}
	
	/* Index Of Child */
	public int getIndexOfChild(Object iParent, Object iChild)
		{
		boolean flag = ExceptionMonitor.a != 0;
		if (flag)
			return (iChild instanceof TableValueReader) ? 1 : 0;
		
		// The placeholder is tested before the parent's type, so it reports index 0 under any
		// parent.
		if (iChild instanceof TableValueReader)
			{
			return 0;
			}
		else if (iParent instanceof ElementList)
			{
			ElementList parent = (ElementList)iParent;
			// Index 0 is the placeholder, so child i sits at index i + 1
			for (int i=0, z=parent.getSize(); i<z; i++)
				if (iChild == parent.get(i))
					return i + 1;
			return -1;
			}
		else if (iParent instanceof Element)
			{
			Element element = (Element)iParent;
			ChildKey[] keys = element.getKeys();
			// A child matches either as the object from element.getChild or as its content, since
			// getChild of this model hands out the content. Matching is by identity, and the first
			// matching key wins.
			for (int i=0, z=keys.length; i<z; i++)
				if (element.getChild(keys[i]) == iChild)
					return i;
				else if (element.getChild(keys[i]).getContent() == iChild)
					return i;
			return -1;
			}
		else if (iParent instanceof LeafNode)
			{
			return -1;
			}
		else
			{
			return -1;
			}
		}

	/* Add Tree Model Listener */
	public void addTreeModelListener(TreeModelListener l)
		{
		listeners.add(l);
		}
	
	/* Remove Tree Model Listener */
	public void removeTreeModelListener(TreeModelListener l)
		{
		listeners.remove(l);
		}
	
	/**
	 * Listeners are kept in registration order; removing one that was added twice drops only the
	 * first occurrence.
	 */
	ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
	
	// Model Root
	ElementList root;
	
	// Place Holder
	TableValueReader placeholder;
	}
