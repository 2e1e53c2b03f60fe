/*
 * Presents an Options object as a Swing tree. Every Options node shows one header node at index 0,
 * followed by its items. A CurveGroup shows one value descriptor per channel, and every other node
 * type has no children. Listeners are stored but this class never notifies them, and
 * valueForPathChanged ignores edits.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class NodeTreeModel implements TreeModel
{
	ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
	Options root;
	ValueReader headerNode;

	public NodeTreeModel(Options rootItem)
	{
		try
		{
			root = rootItem;
			// One header node built from the root is returned as child 0 of every Options parent;
			// if this throws, the exception is logged and headerNode stays null.
			headerNode = new ValueReader(root);
		}
		catch(Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	public Options getRootNode()
	{
		return root;
	}

	public Object getRoot() { return root; }
	/**
	 * A CurveGroup is never a leaf even with no channels, and an Options node is a leaf only when
	 * it has no items.
	 */
	public boolean isLeaf(Object node)
	{
		if(node instanceof ValueReader)
		{
			return true;
		}
		else if(node instanceof Options)
		{
			return ((Options)node).getItemCount() == 0;
		}
		else if(node instanceof CurveGroup)
		{
			return false;
		}
		else if(node instanceof Curve)
		{
			return true;
		}
		else if(node instanceof ValueDescriptor)
		{
			return true;
		}
		else
		{
			return true;
		}
	}
	public int getChildCount(Object parent)
	{
		if(parent instanceof Options) // Header node plus the items
		{
			return 1 + ((Options)parent).getItemCount();
		}
		else if(parent instanceof CurveGroup)
		{
			return ((CurveGroup)parent).getChannels().length;
		}
		else if(parent instanceof Curve)
		{
			return 0;
		}
		else if(parent instanceof ValueDescriptor)
		{
			return 0;
		}

		return 0;
	}
	/**
	 * For an Options parent, index 3 maps to getItem(2); for a CurveGroup, an index outside the
	 * channel array throws ArrayIndexOutOfBoundsException.
	 */
	public Object getChild(Object parent, int index)
	{
		if(parent instanceof Options)
		{
			if(index == 0)
			{
				return headerNode;
			}
			else
			{
				return ((Options)parent).getItem(index - 1);
			}
		}
		else if(parent instanceof CurveGroup)
		{
			CurveGroup faultDisplay = (CurveGroup)parent;
			TextFormat chan = faultDisplay.getChannels()[index];
			return faultDisplay.getCurve(chan).getDescriptor();
		}
		else if(parent instanceof Curve)
		{
			return null;
		}

		return null;
	}
	public int getIndexOfChild(Object parent, Object child)
	{
		// Any header node reports index 0, whatever parent is passed.
		if(child instanceof ValueReader)
		{
			return 0;
		}

		if(parent instanceof Options)
		{
			Options optParent = (Options)parent;
			int len = optParent.getItemCount();

			for(int i = 0; i < len; i++)
			{
				ValueDescriptor vd = optParent.getItem(i);
				if(child == vd)
				{
					// Index 0 is taken by the header node.
					return i + 1;
				}
			}

			return -1;
		}
		else if(parent instanceof CurveGroup)
		{
			CurveGroup faultDisplay = (CurveGroup)parent;
			int i = 0;
			// Matches either the curve or its descriptor by identity and returns that channel's
			// position, or -1 if none match.
			for(TextFormat chan : faultDisplay.getChannels())
			{
				Curve cv = faultDisplay.getCurve(chan);
				if(cv == child)
				{
					return i;
				}

				cv = faultDisplay.getCurve(chan);
				ValueDescriptor vd = cv.getDescriptor();
				if(vd == child)
				{
					return i;
				}

				i++;
			}

			return -1;
		}
		else if(parent instanceof Curve)
		{
			return -1;
		}

		return -1;
	}
	public void valueForPathChanged(TreePath path, Object newValue) {}
	/**
	 * Duplicates are allowed, and remove drops only the first equal entry.
	 */
	public void addTreeModelListener(TreeModelListener listener) {
		listeners.add(listener);
	}
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(listener);
	}
}
