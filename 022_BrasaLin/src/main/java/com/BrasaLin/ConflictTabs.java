/*
 * Builds a tabbed pane that shows a data source in a general, a details and a summary tab, and for
 * the geometry category with a title matching stringTable[1] or stringTable[4] inserts a conflict
 * tree tab right after the general tab. The conflict tab reads AppContext's primary or secondary
 * conflict map, chosen by the title, and lists each conflict as a tree node whose children are its
 * columns. Exceptions in construction and panel building go to ExceptionMonitor instead of
 * propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ConflictTabs extends JTabbedPane
{
	public String title;
	protected DataCategory category;
	/**
	 * Set once in the constructor; only together with the Geometry category does it add the
	 * conflict tab.
	 */
	protected boolean geometryMode = false;
	protected GeneralTab firstTab;
	protected DetailsTab secondTab;
	protected DataSource source;
	protected SummaryTab thirdTab;
	public static int flags;
	/**
	 * Labels and format patterns built once at class load: entries 0, 5, 3 and 2 title the tabs, 7
	 * and 9 head the conflict panel, and 6 and 8 format tree nodes.
	 */
	private static final String[] stringTable = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * XORs each character with a key that cycles through five values by position, e.g. index 7
	 * gives 7 % 5 = 2 and key 14, then interns the result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 19;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A failure partway through is only logged, so the pane keeps whichever tabs were added before
	 * it.
	 */
	public ConflictTabs(DataSource source, String title, DataCategory category) {
		try
		{
			this.source = source;
			this.title = title;
			geometryMode = title.equalsIgnoreCase(stringTable[1]) ||
					title.equalsIgnoreCase(stringTable[4]);
			firstTab = new GeneralTab(this.source, this.title, category);

			secondTab = new DetailsTab(this.source, this.title, category);
			thirdTab = new SummaryTab(this.source, this.title, category);
			addTab(stringTable[0], firstTab);

			// A matching title under another category gets no conflict tab.
			if (geometryMode)
				if (category == DataCategory.Geometry)
					addTab(stringTable[5], createConflictPanel(title));

			addTab(stringTable[3], secondTab);
			addTab(stringTable[2], thirdTab);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * A title matching stringTable[1] reads the primary conflicts and any other title reads the
	 * secondary ones; on failure an empty JLabel is returned so the caller still has a component
	 * to add.
	 */
	protected JComponent createConflictPanel(String title) {
		try
		{
			LinearLayoutWidget panel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			HashMap_Integers conflicts = null;
			if (title.equalsIgnoreCase(stringTable[1]))
				conflicts = AppContext.getInstance().getPrimaryConflicts();
			else
				conflicts = AppContext.getInstance().getSecondaryConflicts();

			// The header uses stringTable[7] when there are none, otherwise stringTable[9]
			// formatted with the count, e.g. 3.
			int count = conflicts.size();
			if (count < 1)
				panel.addComponent(new JLabel(stringTable[7]), 0);
			else
				panel.addComponent(new JLabel(String.format(stringTable[9], count)), 0);

			JTree tree = new JTree();
			panel.addComponent(new JScrollPane(tree), 10);
			DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode("");
			DefaultTreeModel model = new DefaultTreeModel(treeRoot);

			// The root is hidden only when conflicts exist, so each conflict shows as a top-level
			// row, while an empty tree shows just the root.
			if (count >= 1) {
				ArrayList<TableParserConflict> conflictsList = conflicts.getValues();
				tree.setRootVisible(false);
				for (TableParserConflict conflict : conflictsList) {
					// Each conflict node is labelled from stringTable[8] with its ID, Line, Point
					// and Index.
					String strConflict = String.format(stringTable[8], conflict.ID, conflict.Line, conflict.Point, conflict.Index);
					DefaultMutableTreeNode conflictNode = new DefaultMutableTreeNode(strConflict);
					treeRoot.add(conflictNode);
					ArrayList<TableParserConflict.ConflictColumn> columns = conflict.Columns;
					for (TableParserConflict.ConflictColumn column : columns) {
						// InitialValue is cast to float before formatting, so the pattern in
						// stringTable[6] receives a float.
						String strColumn = String.format(stringTable[6], column.Name, (float) column.InitialValue);
						DefaultMutableTreeNode columnNode = new DefaultMutableTreeNode(strColumn);
						conflictNode.add(columnNode);
					}
				}
				// The model is attached after every node is added, so the tree builds its display
				// from the finished structure.
				tree.setModel(model);
			}
			else
				tree.setModel(model);

			return panel;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return new JLabel();
		}
	}
}
