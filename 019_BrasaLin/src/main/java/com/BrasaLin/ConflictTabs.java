/*
 * A tabbed pane for one data source and category that always shows a data tab, a conflict tab and
 * a summary tab, plus a conflict tree tab for some categories in Geometry mode. The static
 * skipChecks flag, shared by all instances, decides at build time which tabs appear and whether
 * the tree gets filled. Each constructor and builder catches its own exceptions and hands them to
 * ExceptionMonitor instead of throwing. refreshDataTab swaps the component at index 0, where every
 * constructor puts the data tab.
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

public class ConflictTabs extends JTabbedPane {
	public String category;
	protected GeometryKind mode;
	protected boolean showConflicts = false;
	protected ChannelSource dataTab;
	protected ConflictTab conflictTab;
	protected DataSource2 owner;
	protected SummaryTab summaryTab;
	/**
	 * Read only while tabs and trees are being built, so changing it later leaves panes that
	 * already exist as they are.
	 */
	public static boolean skipChecks;
	/**
	 * Filled once at class load and indexed directly for tab titles, category names and format
	 * patterns.
	 */
	private static final String[] strings;

	// Decodes the XOR-masked UI strings.
	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				// The mask repeats every five characters, so a character at position 7 takes the
				// case-2 mask, 21, just as position 2 does.
				switch (j % 5) {
					case 0:
						mask = 59;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 125;
						break;
					default:
						mask = 18;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			// Interning makes equal decoded strings share one instance.
			strings[i] = new String(chars).intern();
		}
	}

	public ConflictTabs(DataSource2 owner, String category, GeometryKind mode) {
		super();
		try {
			this.owner = owner;
			this.category = category;
			// Because && binds tighter than ||, a strings[5] category always turns on the tree,
			// while a strings[4] category does so only when skipChecks is false.
			showConflicts = category.equalsIgnoreCase(strings[5]) || !skipChecks && category.equalsIgnoreCase(strings[4]);
			dataTab = new ChannelSource(this.owner, this.category, mode);
			conflictTab = new ConflictTab(this.owner, this.category, mode);
			summaryTab = new SummaryTab(this.owner, this.category, mode);
			addTab(strings[0], dataTab);
			// With skipChecks set, only the data and summary tabs are added, so the summary tab
			// sits at index 1 instead of 2 or 3.
			if (!skipChecks) {
				if (showConflicts) {
					if (GeometryKind.Geometry == mode)
						addTab(strings[1], buildConflictTree(category));
				}
				addTab(strings[2], conflictTab);
			}
			addTab(strings[3], summaryTab);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * This pane has no category of its own, so it always adds the same three tabs whatever
	 * skipChecks is, and showConflicts stays false.
	 */
	public ConflictTabs(DataSource2 owner, GeometryKind mode) {
		super();
		try {
			this.owner = owner;
			category = " ";
			dataTab = new ChannelSource(this.owner, category, mode);
			conflictTab = new ConflictTab(this.owner, category, mode);
			summaryTab = new SummaryTab(this.owner, category, mode);
			addTab(strings[0], dataTab);
			addTab(strings[2], conflictTab);
			addTab(strings[3], summaryTab);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Registers the three tab titles with null components and no owner, so refreshDataTab on this
	 * pane builds a ChannelSource with a null owner.
	 */
	protected ConflictTabs() {
		super();
		try {
			owner = null;
			category = " ";
			showConflicts = false;
			dataTab = null;
			conflictTab = null;
			summaryTab = null;
			addTab(strings[0], dataTab);
			addTab(strings[2], conflictTab);
			addTab(strings[3], summaryTab);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Returns the empty three-tab pane, or null if its construction throws.
	 */
	public static ConflictTabs createFor(GeometryKind mode) {
		try {
			return new ConflictTabs();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}

	/**
	 * Index 0 holds the data tab in every constructor, so this replaces only that tab.
	 */
	public void refreshDataTab(GeometryKind mode) {
		try {
			dataTab = new ChannelSource(owner, category, mode);
			setComponentAt(0, dataTab);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Picks the primary conflict map when conflictType matches strings[5] and the secondary map
	 * otherwise. It returns a vertical container with a count label and a scrolled tree; three
	 * conflicts of two columns each give a hidden root with three nodes of two children apiece.
	 */
	protected JComponent buildConflictTree(String conflictType) {
		LinearLayoutWidget container;
		try {
			container = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			HashMap_Integers conflicts = null;
			if (conflictType.equalsIgnoreCase(strings[5]))
				conflicts = AppContext.instance().primaryConflicts();
			else
				conflicts = AppContext.instance().secondaryConflicts();
			int conflictCount = conflicts.size();
			// With skipChecks set, the count label is shown even when there are zero conflicts.
			if (!skipChecks && conflictCount < 1) {
				container.addComponent(new JLabel(strings[7]), 0);
			} else {
				container.addComponent(new JLabel(String.format(strings[6], conflictCount)), 0);
			}
			JTree conflictTree = new JTree();
			container.addComponent(new JScrollPane(conflictTree), 10);
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
			DefaultTreeModel treeModel = new DefaultTreeModel (rootNode);
			// The tree keeps JTree's default model in this case, since the new model is never
			// installed.
			if (skipChecks) return container;
			if (conflictCount < 1) {
				conflictTree.setModel(treeModel);
				return container;
			}
			ArrayList<TableParserConflict> conflictList = conflicts.getValues();
			// Hiding the empty root puts each conflict on a top-level row.
			conflictTree.setRootVisible(false);
			for (TableParserConflict conflict : conflictList) {
				String text =
						String.format(strings[9], conflict.ID, conflict.Line, conflict.Point, conflict.Index);
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(text);
				rootNode.add(node);
				ArrayList<TableParserConflict.ConflictColumn> columns = conflict.Columns;
				if (!skipChecks) for (TableParserConflict.ConflictColumn column : columns) {
					// InitialValue is cast to float before it is formatted.
					text = String.format(strings[8], column.Name,
							(float) column.InitialValue);
					node.add(new DefaultMutableTreeNode(text));
					if (skipChecks) break;
				}
				if (skipChecks) break;
			}
			conflictTree.setModel(treeModel);
			return container;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		// On failure an empty label is returned, so addTab still receives a component.
		return new JLabel();
	}
}
