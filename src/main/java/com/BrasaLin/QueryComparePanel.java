/*
 * Shows a split pane with query controls on the left and a stack of chart plots on the right,
 * comparing one filter column against a data column chosen for each row. The constructor builds
 * the chart first, then the controls, then fills every column combo from one column-name list.
 * Running queries walks rows 0 through the count combo's selected index. Each row clears its plot
 * and, depending on its checkboxes, queries a table and adds a red primary or blue secondary
 * QueryOverlay. Control rows and chart plots share indices, and the count combo also sets how many
 * plots the chart shows.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class QueryComparePanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, NamedItem { 
	/**
	 * One control row per chart plot; row i drives chart.getPlot(i) in runRowQuery.
	 */
	protected ArrayList<ListSelectionPanel> rows;
	protected ValueList firstValues;	
	protected ValueList secondValues;
	/**
	 * Read by both overlays to set their marker size.
	 */
	protected JTextField textField;
	/**
	 * Offers "1" to rowCount; the selected index plus one is the number of plot rows shown and
	 * queried.
	 */
	protected JComboBox<String> countCombo;
	/**
	 * Filter column shared by every row's query.
	 */
	protected ComboStringListWrapper listCombo;
	protected JButton runButton,  refreshButton;
	protected int rowCount;
	protected AxisPanelStack chart;

	// Decodes an entry of the string table.
	private static String decrypt(final String input) {
		final char[] keys = new char[] { (char)72, (char)116, (char)45, (char)26, (char)30 };
		final char[] thechars = input.toCharArray();
		final char[] result = new char[thechars.length];
		for (int i = 0, ilen = thechars.length; i < ilen; ++i)
			result[i] = (char)((int)thechars[i] ^ keys[i % 5]);
		return new String(result).intern();
	}

	@Override
	public String getTitle() {
		return decrypt(strings[15]);
	}

	@Override
	public String getUnit() {
		return decrypt(strings[16]);
	}

	@Override
	public String getDescription() {
		return decrypt(strings[16]);
	}

	public boolean isDefaultVisible() {
		return false;
	}

	private static final String[] strings = new String[] {
		/* 0 */ "",
		/* 1 */ "",
		/* 2 */ "",
		/* 3 */ "",
		/* 4 */ "",
		/* 5 */ "",
		/* 6 */ "",
		/* 7 */ "",
		/* 8 */ "",
		/* 9 */ "",
		/* 10 */ "",
		/* 11 */ "",
		/* 12 */ "",
		/* 13 */ "",
		/* 14 */ "",
		/* 15 */ "",
		/* 16 */ "",
	};

	public QueryComparePanel() {
		super(HORIZONTAL_SPLIT);
		rows = new ArrayList<ListSelectionPanel>();
		firstValues = new ValueList();		
		secondValues = new ValueList();
		textField = new JTextField("");		
		countCombo = new JComboBox<String>();
		listCombo = new ComboStringListWrapper();
		// Sets both the number of control rows and the plots the chart is built with; the count
		// combo offers the same range.
		rowCount = 5;
		try {
			// The chart must exist before buildControls, because adding items and selecting index
			// 2 there fire itemStateChanged, which calls chart.setRowCount.
			chart = new AxisPanelStack(rowCount);
			// Three rows match the count combo's initial selection of index 2 made in
			// buildControls.
			chart.setRowCount(3);
			chart.setInteractive(false);
			setLeftComponent(buildControls());
			setRightComponent(chart);
			refreshLists();
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	protected JComponent buildControls() {
		try {
			final LinearLayoutWidget layout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
			runButton = layout.createButton(decrypt(strings[8]), this, 0);
			refreshButton = layout.createButton(decrypt(strings[4]), this, 0);
			final GridLayoutWidget topgrid = layout.createGridLayoutWidget(0, decrypt(strings[1]), 0);
			int n = 0;
			topgrid.addSimple(n++, new JLabel(decrypt(strings[7])), countCombo);
			topgrid.addSimple(n++, new JLabel(decrypt(strings[0])), listCombo);
			topgrid.addSimple(n++, new JLabel(decrypt(strings[9])), textField);
			topgrid.addSimple(n++, new JLabel(decrypt(strings[3])), firstValues);
			topgrid.addSimple(n++, new JLabel(decrypt(strings[2])), secondValues);
			listCombo.setPreferredSelected(decrypt(strings[6]));
			listCombo.listener().addListener(this);
			// Registered before items are added, so the first addItem, which selects its item in
			// an empty JComboBox, already resizes the chart to one row.
			countCombo.addItemListener(this);
			final GridLayoutWidget thegrid = layout.createGridLayoutWidget(0, decrypt(strings[5]), 0);
			for (int index = 0; index < rowCount; index++) {
				countCombo.addItem(Integer.toString(index + 1));
				final ListSelectionPanel list = new ListSelectionPanel(this, this, this);
				try {
					thegrid.addSimple(index, list.comboList, list.primaryCheckBox, list.secondaryCheckBox, 10, 0, 0);
					// Both checkboxes start selected, so by default every row builds both
					// overlays.
					list.secondaryCheckBox.setSelected(true);
					list.primaryCheckBox.setSelected(true);
					rows.add(list);
				}
				catch (Exception err) {
					throw err;
				}
			}
			// Index 2 selects "3" and, through itemStateChanged, resizes the chart to three rows.
			countCombo.setSelectedIndex(2);
			layout.addStretch(10);
			Tools_FontChanger.changeSizeOfFont(layout, -2, null, true);
			return layout;
		}
		catch (Exception err2) {
			// On failure the constructor sets a null left component.
			ExceptionMonitor.add(err2);
			return null;
		}
	}

	protected void runAllQueries() {
		try {
			// The bound is inclusive: selected index 2 ("3") runs rows 0, 1 and 2.
			for (int i = 0; i <= countCombo.getSelectedIndex(); i++)
				runRowQuery(i);
			// One refresh after all rows, so the chart repaints once per run.
			chart.refresh();
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	protected void runRowQuery(final int index) {
		try {
			final AppContext context = AppContext.getInstance();
			final ListSelectionPanel selection = rows.get(index);
			final ChartPlot layer = chart.getPlot(index);
			layer.getSettings().setMode(ChartMode.Normal);
			// Clearing first drops layers from the previous run so overlays do not pile up.
			layer.clear();
			final String first = listCombo.getSelectedString();
			final String second = selection.comboList.getSelectedString();
			try {
				if (selection.primaryCheckBox.isSelected()) {
					// The plain Marker layer is added only when the primary box is checked.
					layer.addLayer(new Marker(), -9999);
					// Both overlays use the same format entry with filter and data column first;
					// only the last two arguments differ, and the last one is also passed to query
					// along with the row cap Pecos.MaxQueryRowCount.
					final String query = String.format(decrypt(strings[11]), first, second, decrypt(strings[10]), decrypt(strings[13]));
					final Table_Abstract table = AppContext2.getInstance().getDatabase().query(decrypt(strings[13]), query, Pecos.MaxQueryRowCount);
					selection.primaryWidget = new QueryOverlay();
					selection.primaryWidget.active = true;
					selection.primaryWidget.setTable(table);
					selection.primaryWidget.setFilterField(first);
					selection.primaryWidget.setDataField(second);
					selection.primaryWidget.markerSize = Tools_Widget.extractInteger(textField, 3, 3, 21);
					selection.primaryWidget.limit = secondValues.getLimit();
					selection.primaryWidget.color = Color.RED;
					layer.addLayer(selection.primaryWidget, -9999);
				}
			}
			catch (Exception err) {
				// A primary failure goes on to the outer catch, so the secondary overlay is then
				// not built for this row.
				throw err;
			}
			// This check does not depend on the primary checkbox; with both boxes unchecked the
			// plot stays empty after the clear.
			if (selection.secondaryCheckBox.isSelected()) {
				final String query = String.format(decrypt(strings[11]), first, second, decrypt(strings[12]), decrypt(strings[14]));
				final Table_Abstract table = AppContext2.getInstance().getDatabase().query(decrypt(strings[14]), query, Pecos.MaxQueryRowCount);
				selection.secondaryWidget = new QueryOverlay();
				selection.secondaryWidget.active = true;
				selection.secondaryWidget.setTable(table);
				selection.secondaryWidget.setFilterField(first);
				selection.secondaryWidget.setDataField(second);
				selection.secondaryWidget.markerSize = Tools_Widget.extractInteger(textField, 3, 3, 21);
				selection.secondaryWidget.limit = firstValues.getLimit();
				selection.secondaryWidget.color = Color.BLUE;
				layer.addLayer(selection.secondaryWidget, -9999);
			}
		}
		catch (Exception err2) {
			ExceptionMonitor.add(err2);
		}
	}

	protected void refreshLists() {
		try {
			// One column-name list fills every row combo and the filter combo, so all of them
			// offer the same columns.
			final ArrayList list = AppContext2.getInstance().getColumnNames(decrypt(strings[14]), decrypt(strings[13]));
			for (final ListSelectionPanel selection : rows)
				selection.comboList.setStringArray(list);
			listCombo.setStringArray(list);
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Notifications from listCombo and the row panels are accepted and ignored; plots change only
	 * when queries run.
	 */
	public void handleGenericObjectListener(final Object source, final Object arguments) {
	}

	@Override
	public void itemStateChanged(final ItemEvent evt) {
		try {
			// JComboBox fires for both deselect and select; each call reads the current selection,
			// so both calls set the same count.
			if (evt.getSource() == countCombo)
				chart.setRowCount(countCombo.getSelectedIndex() + 1);
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent evt) {
		try {
			AppContext.getInstance();
			if (evt.getSource() == runButton)
				refreshLists();
			else if (evt.getSource() == refreshButton)
				runAllQueries();
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}
}
