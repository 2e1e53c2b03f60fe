/*
 * Builds the tabs for one table from a trace tab, a bin tab and a summary tab, all created with
 * the same owner, table name and view kind. For either of two special table names shown in a
 * Geometry view, it also adds a tree of parser conflicts. Each method reads the static jumpState
 * once into a local variable. A nonzero value leaves out the bin tab and the conflict tree and
 * makes the tree panel return without being populated. Exceptions go to ExceptionMonitor.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.SoldeBex.Geometry.TableParserConflict;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * A tabbed pane with the panels for one table.
 */
public class SettingsTabPane extends JTabbedPane {
	public String tableName;
	protected DataKind viewType;
	protected boolean isSpecial = false;
	private final static String[] strings;

	static {
		// XOR-encoded strings, decoded once at class load
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 67;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

	protected BinTab statsTab;
	protected TraceTab dataTab;
	protected SummaryTab logTab;
	protected DataSource2 owner;
	public static int jumpState;

	public SettingsTabPane(DataSource2 owner, String tableName, DataKind viewType) {
		int state = jumpState;
		try {
			this.owner = owner;
			this.tableName = tableName;
			// The first special name always matches, ignoring case, while the second matches only
			// when jumpState is 0.
			this.isSpecial = tableName.equalsIgnoreCase(strings[1])
					|| (state == 0 && tableName.equalsIgnoreCase(strings[3]));
			this.dataTab = new TraceTab(this.owner, this.tableName, viewType);
			this.statsTab = new BinTab(this.owner, this.tableName, viewType);
			this.logTab = new SummaryTab(this.owner, this.tableName, viewType);
			// The tab order is trace first, then the conflict tree and bin tabs when the state is
			// 0, and summary last.
			this.addTab(strings[5], this.dataTab);
			if (state == 0) {
				if (this.isSpecial && DataKind.Geometry == viewType) {
					this.addTab(strings[4], this.buildTreePanel(tableName));
				}
				this.addTab(strings[2], this.statsTab);
			}
			this.addTab(strings[0], this.logTab);
		} catch (Exception e) {
            ExceptionMonitor.add(e);
		}
	}

	/**
	 * Returns a vertical panel with a count label above a scrolling JTree; the table name chooses
	 * trace conflicts for the first special name and geometry conflicts otherwise.
	 */
	protected JComponent buildTreePanel(String tableName) {
		int state = jumpState;
		try {
			LinearLayoutWidget container = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			HashMap_Integers<TableParserConflict> cache = null;
			
			if (tableName.equalsIgnoreCase(strings[1])) {
				cache = AppContext2.getInstance().getTraceConflicts();
			} else {
				cache = AppContext2.getInstance().getGeometryConflicts();
			}
			
			int groupCount = cache.size();
			// An empty cache gets a fixed message, while any other count is formatted into the
			// label, e.g. 3 for three conflict groups.
			if (state == 0 && groupCount < 1) {
				container.addComponent(new JLabel(strings[7]), 0);
			} else {
				container.addComponent(new JLabel(String.format(strings[9], groupCount)), 0);
			}

			JTree tree = new JTree();
			container.addComponent(new JScrollPane(tree), 10);

			// The root gets one child per conflict, and each of those gets one child per conflict
			// column; the root is hidden below, so the conflicts appear as the top level.
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
			DefaultTreeModel treeModel = new DefaultTreeModel(root);
			
			if (state != 0) {
				return container;
			}
			// With no conflicts the tree gets the empty model and the panel is returned at once.
			if (groupCount < 1) {
				tree.setModel(treeModel);
				return container;
			}

			ArrayList<TableParserConflict> groupList = cache.getValues();
			tree.setRootVisible(false);
			
			for (TableParserConflict currentItem : groupList) {
				String groupStr = String.format(strings[6], currentItem.ID, currentItem.Line,
						currentItem.Point, currentItem.Index);
				
				DefaultMutableTreeNode traceNode = new DefaultMutableTreeNode(groupStr);
				root.add(traceNode);
				ArrayList<TableParserConflict.ConflictColumn> segmentList = currentItem.Columns;

				for (TableParserConflict.ConflictColumn innerItem : segmentList) {
					// InitialValue is cast to float before it is passed to the format string.
					String segmentStr = String.format(strings[8], innerItem.Name, (float) innerItem.InitialValue);
					DefaultMutableTreeNode segmentNode = new DefaultMutableTreeNode(segmentStr);
					traceNode.add(segmentNode);
				}
			}

			tree.setModel(treeModel);
			return container;
		} catch (Exception e) {
            ExceptionMonitor.add(e);
		}
		
	    // After an exception an empty JLabel is returned, so the constructor still has a component
	    // to add as a tab.
	    return new JLabel();
	}

}
