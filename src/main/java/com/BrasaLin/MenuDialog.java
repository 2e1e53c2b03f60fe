/*
 * Opens a non-modal tree of the main frame's menu bar, one top node per menu, built by node, which
 * walks each menu's items and goes down into submenus. The root is hidden, so the menus form the
 * first level; with no main frame or no menu bar the tree is empty.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** Shows the menus of the main window and their items as a tree. */
public class MenuDialog extends JDialog
{
	public MenuDialog()
	{
		super(AppContext.getInstance().getMainFrame(), false);
		try
		{
			DefaultMutableTreeNode root = new DefaultMutableTreeNode();
			JFrame frame = AppContext.getInstance().getMainFrame();
			JMenuBar bar = frame == null ? null : frame.getJMenuBar();
			for (int i = 0; bar != null && i < bar.getMenuCount(); i++)
				root.add(node(bar.getMenu(i)));
			JTree tree = new JTree(root);
			tree.setRootVisible(false);
			getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
			setSize(300, 400);
			setLocationRelativeTo(frame);
			setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	protected DefaultMutableTreeNode node(JMenu menu)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(menu == null ? "" : menu.getText());
		// getItem gives null for an entry that is no menu item, such as a separator, so such
		// entries get no node; a null menu yields one node with empty text.
		for (int i = 0; menu != null && i < menu.getItemCount(); i++)
		{
			if (menu.getItem(i) instanceof JMenu)
				node.add(node((JMenu) menu.getItem(i)));
			else if (menu.getItem(i) != null)
				node.add(new DefaultMutableTreeNode(menu.getItem(i).getText()));
		}
		return node;
	}
}
