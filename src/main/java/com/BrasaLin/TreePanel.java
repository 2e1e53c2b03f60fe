package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A navigation tree: each node names a component; the component of the selected node is shown
 * below the tree.
 */
public class TreePanel extends JSplitPane implements TreeSelectionListener
{
	protected DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
	protected DefaultTreeModel model = new DefaultTreeModel(root);
	protected JTree tree = new JTree(model);
	protected CardLayout cards = new CardLayout();
	protected JPanel content = new JPanel(cards);

	public TreePanel()
	{
		super(VERTICAL_SPLIT);
		try
		{
			tree.setRootVisible(false);
			tree.addTreeSelectionListener(this);
			setTopComponent(new JScrollPane(tree));
			setBottomComponent(content);
			setResizeWeight(0.2);
		}
		catch(final Exception e){ExceptionMonitor.add(e);}
	}

	/** Adds a node of the given name that shows the component; the first node added is selected. */
	public void addNode(String name, Component component)
	{
		try
		{
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
			model.insertNodeInto(node, root, root.getChildCount());
			content.add(component, Integer.toString(root.getIndex(node)));
			tree.expandPath(new TreePath(root.getPath()));
			if (root.getChildCount() == 1) tree.setSelectionPath(new TreePath(node.getPath()));
		}
		catch(final Exception e){ExceptionMonitor.add(e);}
	}

	/** Shows the component of the selected node. */
	@Override
	public void valueChanged(TreeSelectionEvent event)
	{
		try
		{
			Object selected = tree.getLastSelectedPathComponent();
			if (selected instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode)selected).getParent() == root)
				cards.show(content, Integer.toString(root.getIndex((DefaultMutableTreeNode)selected)));
		}
		catch(final Exception e){ExceptionMonitor.add(e);}
	}
}
