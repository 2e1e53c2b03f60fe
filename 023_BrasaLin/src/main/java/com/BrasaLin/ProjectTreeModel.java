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
	public ProjectTreeModel(DebugFlags2 iModelRoot)
		{
		super();
		try
			{
			root = iModelRoot;
			placeholder = new TableValueReader(root);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	
	/* Model Root */
	public DebugFlags2 getModelRoot()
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
		boolean flag = DebugFlags2.flag;
		if (flag)
			return null;
		
		if (iParent instanceof DebugFlags2)
			{
			if (iIndex == 0)
				return placeholder;
			else
				return ((DebugFlags2)iParent).getChild(iIndex - 1);
			}
		else if (iParent instanceof Element2)
			{
			Element2 element = (Element2)iParent;
			return element.getNode(element.getKeys()[iIndex]).getContent();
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
		boolean flag = DebugFlags2.flag;
		if (flag)
			return (iParent instanceof DebugFlags2) ? 1 : 0;
		
		if (iParent instanceof DebugFlags2)
			{
			return ((DebugFlags2)iParent).getChildCount() + 1;
			}
		else if (iParent instanceof Element2)
			{
			return ((Element2)iParent).getKeys().length;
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
		boolean flag = DebugFlags2.flag;
		if (flag)
			return iNode instanceof TableValueReader;
		
		if (iNode instanceof TableValueReader)
			{
			return true;
			}
		else if (iNode instanceof DebugFlags2)
			{
			return (((DebugFlags2)iNode).getChildCount() == 0) ? true : false;
			}
		else if (iNode instanceof Element2)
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
		boolean flag = DebugFlags2.flag;
		if (flag)
			return (iChild instanceof TableValueReader) ? 1 : 0;
		
		if (iChild instanceof TableValueReader)
			{
			return 0;
			}
		else if (iParent instanceof DebugFlags2)
			{
			DebugFlags2 parent = (DebugFlags2)iParent;
			// Index 0 is the placeholder, so child i sits at index i + 1
			for (int i=0, z=parent.getChildCount(); i<z; i++)
				if (iChild == parent.getChild(i))
					return i + 1;
			return -1;
			}
		else if (iParent instanceof Element2)
			{
			Element2 element = (Element2)iParent;
			ChildKey[] keys = element.getKeys();
			for (int i=0, z=keys.length; i<z; i++)
				if (element.getNode(keys[i]) == iChild)
					return i;
				else if (element.getNode(keys[i]).getContent() == iChild)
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
	
	ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
	
	// Model Root
	DebugFlags2 root;
	
	// Place Holder
	TableValueReader placeholder;
	}
