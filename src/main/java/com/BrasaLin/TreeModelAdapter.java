/*
 * Adapts an ElementList hierarchy to Swing's TreeModel. Every ElementList node shows one shared
 * TableValueReader placeholder as child 0, followed by its own items shifted up by one. An Element
 * shows one child per key, namely the content of the LeafNode under that key. getChild,
 * getChildCount and getIndexOfChild all rely on this shifted indexing, so a change to one must be
 * mirrored in the others.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model that produces the ElementList tree.
 */
public class TreeModelAdapter implements TreeModel
{

    public TreeModelAdapter(ElementList root)
    {
        try
        {
            this.root = root;

            // If building the placeholder throws, root is still set but the placeholder stays
            // null, so child 0 of any list is then null.
            column_placeholder = new TableValueReader(this.root);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public ElementList getRootNode()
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
        if (parent instanceof ElementList)
        {
            ElementList settings = (ElementList) parent;

            // Insert a place holder node at the start of the list.

            if (index == 0) return column_placeholder;
            else return settings.get(index - 1);
        }
        else if (parent instanceof Element)
        {
            // The index selects a key from getKeys, so it must be below getKeys().length; the
            // child returned is the LeafNode's content, not the LeafNode itself.
            Element root = (Element) parent;

            return root.getChild(root.getKeys()[index]).getContent();
        }
        else if (parent instanceof LeafNode)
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
        if (parent instanceof ElementList)
        {
            // A list of 2 items reports 3 children: index 0 is the placeholder, and indexes 1 and
            // 2 are items 0 and 1.
            int count = ((ElementList) parent).getSize() + 1; // include placeholder node in count

            return count;
        }
        else if (parent instanceof Element)
        {
            return ((Element) parent).getKeys().length;
        }
        else if (parent instanceof LeafNode)
        {
            return 0;
        }
        else if (parent instanceof ValueFormatter)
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
        if (node instanceof TableValueReader)
        {
            return true;
        }
        else if (node instanceof ElementList)
        {
            return ((ElementList) node).getSize() == 0;
        }
        else if (node instanceof Element)
        {
            return false;
        }
        else if (node instanceof LeafNode)
        {
            return true;
        }
        else if (node instanceof ValueFormatter)
        {
            return true;
        }
        else
        {
            return true;
        }
    }

    /**
     * Edits coming from the view are discarded, so nodes never change through this model.
     */
    @Override
    public void valueForPathChanged(TreePath path,Object newValue) { }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        // Check for input column reader node.

        if (child instanceof TableValueReader)
        {
            // A TableValueReader child always gets index 0, whatever its parent, matching the
            // placeholder slot.
            return 0;
        }
        else if (parent instanceof ElementList)
        {
            ElementList settings = (ElementList) parent;

            for (int i = 0, iend = settings.getSize(); i < iend; ++i)
            {
                // Matching is by identity, and the position is shifted by one to skip the
                // placeholder; a child that is not found gives -1.
                if (child == settings.get(i)) return i + 1;
            }
            return -1;
        }
        else if (parent instanceof Element)
        {
            Element root = (Element) parent;

            ChildKey[] keys = root.getKeys();

            for (int i = 0, iend = keys.length; i < iend; ++i)
            {
                ChildKey group = keys[i];

                LeafNode model = root.getChild(group);

                // A child matches either the LeafNode itself or its content, since getChild hands
                // out the content; both give the key's index.
                if (model == child)
                {
                    return i;
                }
                else if (root.getChild(group).getContent() == child)
                {
                    return i;
                }
            }
            return -1;
        }
        else if (parent instanceof LeafNode)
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

    ElementList root;

    TableValueReader column_placeholder;

}
