/*
 * Builds a tabbed pane for one table from three panels made by the controller: input, output and
 * summary. For the primary or secondary conflict table in the Geometry category, it also adds a
 * tab with a tree of conflict records read from AppContext. The input panel must stay at tab index
 * 0 because refreshInputPanel replaces that slot directly. Every exception is passed to
 * ExceptionMonitor instead of being thrown, so a failed constructor can leave a pane with only
 * some of its tabs. All visible text and table keys come from the texts array, which is filled
 * once at class load.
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

/**
 *	Tabbed pane with the input, output and summary panels of a table, plus a conflict tree for some geometry tables.
 */
public class ConflictTabbedPane extends JTabbedPane
{
	// Fields
	public String name;
	/**
	 * Stored so refreshInputPanel can build a new RecordStore with the same controller and name.
	 */
	protected DataSource2 owner;
	protected Category mode;
	protected boolean filtered = false;
	protected RecordStore inputPanel;
	protected OutputPanel outputPanel;
	protected TableOwner summaryPanel;
	
	// Public
	public ConflictTabbedPane(DataSource2 controller, String tableName, Category category)
	{
		try
		{
			owner = controller;
			name = tableName;
			// A case-insensitive match against PRIMARY_TABLE_KEY or SECONDARY_TABLE_KEY is the
			// only way a conflict tab can appear.
			filtered = tableName.equalsIgnoreCase(texts[4]) || tableName.equalsIgnoreCase(texts[8]);
			inputPanel = new RecordStore(owner, name, category);
			outputPanel = new OutputPanel(owner, name, category);
			summaryPanel = new TableOwner(owner, name, category);

			// Add panels to this
			this.addTab(texts[6], inputPanel);
			// The conflict tab goes after the input tab, so the input panel keeps index 0 and the
			// output and summary tabs move to indices 2 and 3.
			if (filtered)
			{
				// Conflicts are only shown for geometry
				if (Category.Geometry == category)
					addTab(texts[9], buildConflictTree(name));
			}
			this.addTab(texts[7], outputPanel);
			this.addTab(texts[5], summaryPanel);
		} catch (Exception err) { ExceptionMonitor.add(err); }
	}
	
	/**
	 *	Create with a blank name.
	 */
	public ConflictTabbedPane(DataSource2 controller, Category category)
	{
		try
		{
			owner = controller;
			// This constructor never sets filtered, so it stays false and no conflict tab is
			// added.
			name = " ";
			inputPanel = new RecordStore(owner, name, category);
			outputPanel = new OutputPanel(owner, name, category);
			summaryPanel = new TableOwner(owner, name, category);

			this.addTab(texts[6], inputPanel);
			this.addTab(texts[7], outputPanel);
			this.addTab(texts[5], summaryPanel);
		} catch (Exception err) { ExceptionMonitor.add(err); }
	}
	
	
	/**
	 *	Empty panel
	 */
	protected ConflictTabbedPane()
	{
		try
		{
			owner = null;
			name = " ";
			filtered = false;
			inputPanel = null;
			outputPanel = null;
			summaryPanel = null;

			this.addTab(texts[6], inputPanel);
			this.addTab(texts[7], outputPanel);
			this.addTab(texts[5], summaryPanel);
		} catch (Exception err) { ExceptionMonitor.add(err); }
	}
	
	/**
	 *	Create an empty table with no children
	 */
	public static ConflictTabbedPane createEmpty(Category mode)
	{
		try
		{
			return new ConflictTabbedPane();
		} catch (Exception err) { ExceptionMonitor.add(err); }

		return null;
	}
	
	/**
	 *	Rebuild the input panel for the given category.
	 */
	public void refreshInputPanel(Category category)
	{
		try
		{
			// setComponentAt(0, ...) works only because every constructor adds the input tab
			// first.
			inputPanel = new RecordStore(owner, name, category);
			setComponentAt(0, inputPanel);
		}
		catch (Exception err) { ExceptionMonitor.add(err); }
	}

	/**
	 *	Output a tree-model containing conflict records.
	 */
	protected JComponent buildConflictTree(String key)
	{
		try
		{
			LinearLayoutWidget panel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 3, null);
			HashMap_Integers items = null;
			// Only PRIMARY_TABLE_KEY selects the primary conflicts; any other key, the secondary
			// one included, reads the secondary conflicts.
			if(key.equalsIgnoreCase(texts[4]))
				items = AppContext.getInstance().getPrimaryConflicts();
			else
				items = AppContext.getInstance().getSecondaryConflicts();

			// Worry about an empty list
			int count = items.size();
			// The header label shows EMPTY_MESSAGE when there are no conflicts, otherwise
			// COUNT_FORMAT filled with the count, for example 3.
			if(count < 1) { panel.addComponent(new JLabel(texts[2]), 0); }
			else
				panel.addComponent(new JLabel(String.format(texts[0], count)), 0);

			JTree tree = new JTree();
			panel.addComponent(new JScrollPane(tree), 10);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode("");
			DefaultTreeModel model = new DefaultTreeModel(node);
			// With no conflicts the tree gets a model that holds only the empty root node.
			if(count < 1) { tree.setModel(model); }
			else
			{
				ArrayList<TableParserConflict> entries = items.getValues();
				// Hiding the root shows each conflict as a top-level node, labelled with its ID,
				// Line, Point and Index. Below each conflict is one child per column, showing the
				// column name and its InitialValue cast to float.
				tree.setRootVisible(false);
				{
					for (TableParserConflict conflict : entries)
					{
						DefaultMutableTreeNode parent = new DefaultMutableTreeNode(String.format(texts[1], conflict.ID, conflict.Line, conflict.Point, conflict.Index));
						node.add(parent);

						for (TableParserConflict.ConflictColumn cell : conflict.Columns)
							parent.add(new DefaultMutableTreeNode(String.format(texts[3], cell.Name, (float) cell.InitialValue)));

					}
				}

				// The model is assigned after every node has been added, so the tree shows the
				// complete hierarchy.
				tree.setModel(model);
			}

			return panel;
		} 
		catch (Exception err) { ExceptionMonitor.add(err); }

		// On failure a blank label is returned, so the caller still has a component to put in the
		// tab.
		return new JLabel();
	}
	private static final String COUNT_FORMAT = "";
	private static final String CONFLICT_FORMAT = "";
	private static final String EMPTY_MESSAGE = "";
	private static final String COLUMN_FORMAT = "";
	private static final String PRIMARY_TABLE_KEY = "";
	private static final String SUMMARY_TAB_TITLE = "";
	private static final String INPUT_TAB_TITLE = "";
	private static final String OUTPUT_TAB_TITLE = "";
	private static final String SECONDARY_TABLE_KEY = "";
	private static final String CONFLICT_TAB_TITLE = "";
	/**
	 * The array order sets the indices used above: 0 count, 1 conflict, 2 empty, 3 column, 4
	 * primary key, 5 summary, 6 input, 7 output, 8 secondary key, 9 conflict tab.
	 */
	private static final String[] texts = new String[]{decode(COUNT_FORMAT), decode(CONFLICT_FORMAT), decode(EMPTY_MESSAGE), decode(COLUMN_FORMAT), decode(PRIMARY_TABLE_KEY), decode(SUMMARY_TAB_TITLE), decode(INPUT_TAB_TITLE), decode(OUTPUT_TAB_TITLE), decode(SECONDARY_TABLE_KEY), decode(CONFLICT_TAB_TITLE)};

	private static String decode(String arg)
	{
		// Each character is XORed with one of five fixed values chosen by its position modulo 5,
		// so applying decode a second time gives back the input. The result is interned.
		char[] dst = arg.toCharArray();
		for (int i = 0, l = dst.length; i < l; i++)
			dst[i] ^= (i % 5 == 0 ? 100 : (i % 5 == 1 ? 92 : (i % 5 == 2 ? 23 : (i % 5 == 3 ? 72 : 73 ))));

		return new String(dst).intern();
	}

}
