package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.ChunkCache;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.TraceEntry;
import com.TraceGroup;

/**
 * A tabbed pane with the panels for one table.
 */
public class SettingsTabPane extends JTabbedPane {
	public String tableName;
	protected Model viewType;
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

	protected StatsPanel statsTab;
	protected DataPanel dataTab;
	protected LogPanel logTab;
	protected DatabaseAccess owner;
	public static int jumpState;

	public SettingsTabPane(DatabaseAccess owner, String tableName, Model viewType) {
		int state = jumpState;
		try {
			this.owner = owner;
			this.tableName = tableName;
			this.isSpecial = tableName.equalsIgnoreCase(strings[1])
					|| (state == 0 && tableName.equalsIgnoreCase(strings[3]));
			this.dataTab = new DataPanel(this.owner, this.tableName, viewType);
			this.statsTab = new StatsPanel(this.owner, this.tableName, viewType);
			this.logTab = new LogPanel(this.owner, this.tableName, viewType);
			this.addTab(strings[5], this.dataTab);
			if (state == 0) {
				if (this.isSpecial && Model.Geometry == viewType) {
					this.addTab(strings[4], this.buildTreePanel(tableName));
				}
				this.addTab(strings[2], this.statsTab);
			}
			this.addTab(strings[0], this.logTab);
		} catch (Exception e) {
            ExceptionMonitor.add(e);
		}
	}

	protected JComponent buildTreePanel(String tableName) {
		int state = jumpState;
		try {
			LinearLayoutWidget container = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			ChunkCache cache = null;
			
			if (tableName.equalsIgnoreCase(strings[1])) {
				cache = AppContext.getInstance().getPrimaryCache();
			} else {
				cache = AppContext.getInstance().getSecondaryCache();
			}
			
			int groupCount = cache.size();
			if (state == 0 && groupCount < 1) {
				container.addComponent(new JLabel(strings[7]), 0);
			} else {
				container.addComponent(new JLabel(String.format(strings[9], groupCount)), 0);
			}

			JTree tree = new JTree();
			container.addComponent(new JScrollPane(tree), 10);

			DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
			DefaultTreeModel treeModel = new DefaultTreeModel(root);
			
			if (state != 0) {
				return container;
			}
			if (groupCount < 1) {
				tree.setModel(treeModel);
				return container;
			}

			ArrayList<TraceGroup> groupList = cache.getGroups();
			tree.setRootVisible(false);
			
			for (TraceGroup currentItem : groupList) {
				String groupStr = String.format(strings[6], currentItem.id, currentItem.startTime,
						currentItem.endTime, currentItem.level);
				
				DefaultMutableTreeNode traceNode = new DefaultMutableTreeNode(groupStr);
				root.add(traceNode);
				ArrayList<TraceEntry> segmentList = currentItem.entries;

				for (TraceEntry innerItem : segmentList) {
					String segmentStr = String.format(strings[8], innerItem.label, (float) innerItem.value);
					DefaultMutableTreeNode segmentNode = new DefaultMutableTreeNode(segmentStr);
					traceNode.add(segmentNode);
				}
			}

			tree.setModel(treeModel);
			return container;
		} catch (Exception e) {
            ExceptionMonitor.add(e);
		}
		
	    return new JLabel();
	}

}
