package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model that produces the AppSettings tree.
 */
public class TreeModelAdapter implements TreeModel
{

    public TreeModelAdapter(AppSettings root)
    {
        try
        {
            this.root = root;

            column_placeholder = new ColumnReader(this.root);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public AppSettings getRootNode()
    {
        return root;
    }

    @Override
    public Object getRoot()
    {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index)
    {
        if (parent instanceof AppSettings)
        {
            AppSettings settings = (AppSettings) parent;

            // Insert a place holder node at the start of the list.

            if (index == 0) return column_placeholder;
            else return settings.getGroup(index - 1);
        }
        else if (parent instanceof GroupModel)
        {
            GroupModel root = (GroupModel) parent;

            return root.getItem(root.getKeys()[index]).getValue();
        }
        else if (parent instanceof ItemModel)
        {
            return null;
        }
        else
        {
            return null;
        }
    }

    @Override
    public int getChildCount(Object parent)
    {
        if (parent instanceof AppSettings)
        {
            int count = ((AppSettings) parent).numGroups() + 1; // include placeholder node in count

            return count;
        }
        else if (parent instanceof GroupModel)
        {
            return ((GroupModel) parent).getKeys().length;
        }
        else if (parent instanceof ItemModel)
        {
            return 0;
        }
        else if (parent instanceof ValueSummary)
        {
            return 0;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public boolean isLeaf(Object node)
    {
        if (node instanceof ColumnReader)
        {
            return true;
        }
        else if (node instanceof AppSettings)
        {
            return ((AppSettings) node).numGroups() == 0;
        }
        else if (node instanceof GroupModel)
        {
            return false;
        }
        else if (node instanceof ItemModel)
        {
            return true;
        }
        else if (node instanceof ValueSummary)
        {
            return true;
        }
        else
        {
            return true;
        }
    }

    @Override
    public void valueForPathChanged(TreePath path,Object newValue) { }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        // Check for input column reader node.

        if (child instanceof ColumnReader)
        {
            return 0;
        }
        else if (parent instanceof AppSettings)
        {
            AppSettings settings = (AppSettings) parent;

            for (int i = 0, iend = settings.numGroups(); i < iend; ++i)
            {
                if (child == settings.getGroup(i)) return i;
            }
            return -1;
        }
        else if (parent instanceof GroupModel)
        {
            GroupModel root = (GroupModel) parent;

            GroupKey[] keys = root.getKeys();

            for (int i = 0, iend = keys.length; i < iend; ++i)
            {
                GroupKey group = keys[i];

                ItemModel model = root.getItem(group);

                if (model == child)
                {
                    return i;
                }
                else if (root.getItem(group).getValue() == child)
                {
                    return i;
                }
            }
            return -1;
        }
        else if (parent instanceof ItemModel)
        {
            return -1;
        }
        else
        {
            return -1;
        }
    }

    ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

    @Override
    public void addTreeModelListener(TreeModelListener l)
    {
        listeners.add(l);
    }

    @Override
    public void removeTreeModelListener( TreeModelListener l)
    {
        listeners.remove(l);
    }

    AppSettings root;

    ColumnReader column_placeholder;

}
