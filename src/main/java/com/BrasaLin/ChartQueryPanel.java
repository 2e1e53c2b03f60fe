package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/** This panel manages a chart view with a side panel to configure queries.  When the user clicks the run button the panel
retrieves data from the database according to the selected fields, and populates the chart. */
public class ChartQueryPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, ChartDataSource {
	/** Holds control objects for each series in the chart: two checkboxes that choose which overlays are drawn, and a
	selector for the data column. */
	protected ArrayList<SeriesRow> rows = new ArrayList<SeriesRow>();
	/** Limit applied to the blue overlays. */
	protected ValueList blueQuery = new ValueList();
	/** Limit applied to the red overlays. */
	protected ValueList redQuery = new ValueList();
	/** Specifies the marker size of the drawn overlays. */
	protected JTextField sizeField = new JTextField("");
	/** Specifies the number of rows (series) shown in the chart. */
	protected JComboBox<String> countBox = new JComboBox<String>();
	/** Holds a list of field names from which queries will be performed. */
	protected ControlFlags3 fieldBox = new ControlFlags3();
	/** Causes the field lists to load from the database. */
	protected JButton loadButton;
	/** Causes queries to run. */
	protected JButton runButton;
	/** The number of rows (series) the chart holds. */
	protected int rowCount = 5;
	/** Draws a chart with a separate plot for each row (series). */
	protected AxisPanelStack chartView;
	@Override public String description() { return strings[1]; }
	@Override public String id() { return strings[0]; }
	@Override public String name() { return strings[0]; }
	/** Always false for this panel. */
	@Override public boolean isAvailable() { return false; }
	/** Constructs and lays out the panel having a chart view on the right and controls on the left, then loads the field
	lists from the database. */
	public ChartQueryPanel() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			chartView = new AxisPanelStack(rowCount);
			chartView.setRowCount(3);
			chartView.setInteractive(false);
			setLeftComponent(buildControls());
			setRightComponent(chartView);
			loadData();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	/** Returns a panel containing controls required for selecting which of the chart data will be drawn.  Creates a series
	controls row for the maximum number of rows it displays. */
	protected JComponent buildControls() {
		int state = ControlFlags.state;
		try {
			LinearLayoutWidget lo = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
			loadButton = lo.createButton(strings[7], this, 0);
			runButton = lo.createButton(strings[4], this, 0);
			GridLayoutWidget lo2 = lo.createGridLayoutWidget(0,strings[13],0);
			int i2 = 0;
			lo2.addSimple(i2++, new JLabel(strings[8]), countBox);
			lo2.addSimple(i2++, new JLabel(strings[5]), fieldBox);
			lo2.addSimple(i2++, new JLabel(strings[9]), sizeField);
			lo2.addSimple(i2++, new JLabel(strings[11]), blueQuery);
			lo2.addSimple(i2++, new JLabel(strings[10]), redQuery);
			fieldBox.setCaption(strings[12]);
			fieldBox.getNotifier().addListener(this);
			countBox.addItemListener(this);
			GridLayoutWidget lo3 = lo.createGridLayoutWidget(0,strings[6],0);
			for (int i3=0; i3<rowCount; i3++) {
				countBox.addItem(Integer.toString(i3+1));
				SeriesRow row = new SeriesRow(this,this,this);
				lo3.addSimple(i3, row.fieldSelector, row.redBox, row.blueBox, 10, 0, 0);
				row.blueBox.setSelected(true);
				row.redBox.setSelected(true);
				rows.add(row);
				// a set state flag ends the layout early
				if (state != 0) {
					return lo;
				}
			}
			countBox.setSelectedIndex(2);
			lo.addStretch(10);
			ComponentUtils.applyLayout(lo,-2,null,true);
			return lo;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}
	/** Runs queries for the current configured range and data column. */
	protected void runQueries() {
		int state = ControlFlags.state;
		try {
			int i = 0;
			while (i<=countBox.getSelectedIndex()) {
				queryRow(i);
				i++;
				if (state != 0) {
					return;
				}
			}
			chartView.refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	/** Prepares the SQL phrase and executes the query according to the current control values, directing results to the
	specified row index. */
	protected void queryRow(int rowIndex) { try {
		AppContext2 app = AppContext2.getInstance();
		SeriesRow row = rows.get(rowIndex);
		ChartPlot plot = chartView.getPlot(rowIndex);
		plot.getSettings().setMode(ChartMode.Normal);
		plot.clear();
		String filterField = fieldBox.getSelectedField();
		String dataField = row.fieldSelector.getSelectedColumn();
		if (row.redBox.isSelected()) {
			plot.addLayer(new Marker(),-9999);
			String sql = String.format(strings[15],filterField,dataField,strings[14],strings[3]);
			Table_Abstract table = app.getDatabase().query(strings[3],sql,Pecos.MaxQueryRowCount);
			row.redOverlay = new QueryOverlay();
			row.redOverlay.active = true;
			row.redOverlay.setTable(table);
			row.redOverlay.setFilterField(filterField);
			row.redOverlay.setDataField(dataField);
			row.redOverlay.markerSize = Tools_Widget.extractInteger(sizeField,3,3,21);
			row.redOverlay.limit = redQuery.getLimit();
			row.redOverlay.color = Color.RED;
			plot.addLayer(row.redOverlay,-9999);
		}
		if (row.blueBox.isSelected()) {
			String sql = String.format(strings[15],filterField,dataField,strings[16],strings[2]);
			Table_Abstract table = app.getDatabase().query(strings[2],sql,Pecos.MaxQueryRowCount);
			row.blueOverlay = new QueryOverlay();
			row.blueOverlay.active = true;
			row.blueOverlay.setTable(table);
			row.blueOverlay.setFilterField(filterField);
			row.blueOverlay.setDataField(dataField);
			row.blueOverlay.markerSize = Tools_Widget.extractInteger(sizeField,3,3,21);
			row.blueOverlay.limit = blueQuery.getLimit();
			row.blueOverlay.color = Color.BLUE;
			plot.addLayer(row.blueOverlay,-9999);
		}
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	} }
	/** Loads the control aspects of all rows, namely the list of data fields used as sources to populate the series
	selector. */
	protected void loadData() {
		int state = ControlFlags.state;
		try {
			AppContext2 app = AppContext2.getInstance();
			ArrayList fieldNames = app.getColumnNames(strings[2],strings[3]);
			for (SeriesRow row : rows) {
				row.fieldSelector.setColumns(fieldNames);
				if (state != 0) {
					return;
				}
			}
			fieldBox.setFields(fieldNames);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	@Override public void handleGenericObjectListener(Object control, Object value) { }
	/** {@inheritDoc} Sets the number of rows shown in the chart to the selected count. */
	@Override public void itemStateChanged(ItemEvent event) { try {
		if (event.getSource()==countBox) {
			chartView.setRowCount(countBox.getSelectedIndex()+1);
		}
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	} }
	/** {@inheritDoc} Loads data or runs queries. */
	@Override public void actionPerformed(ActionEvent event) { try {
		AppContext.getInstance();
		if (event.getSource()==loadButton) {
			loadData();
		} else if (event.getSource()==runButton) {
			runQueries();
		}
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	} }
	/** The controls of one series: the data column, and two boxes choosing whether its red and blue overlays are drawn;
	the overlays the last query made are kept with it. */
	public static class SeriesRow {
		/** Picks the data column of the series. */
		public static class ColumnSelector extends JComboBox<String> {
			/** Offers the columns, keeping the column picked when it is still among them. */
			public void setColumns(ArrayList<String> columns) {
				Object picked = getSelectedItem();
				removeAllItems();
				for (String column : columns)
					addItem(column);
				if (picked != null && columns.contains(picked))
					setSelectedItem(picked);
			}
			public String getSelectedColumn() {
				Object picked = getSelectedItem();
				return picked == null ? "" : picked.toString();
			}
		}
		public ColumnSelector fieldSelector = new ColumnSelector();
		public JCheckBox redBox = new JCheckBox();
		public JCheckBox blueBox = new JCheckBox();
		public QueryOverlay redOverlay;
		public QueryOverlay blueOverlay;
		protected GenericObjectListener.Listener owner;
		public SeriesRow(ActionListener actions, GenericObjectListener.Listener owner, ItemListener items) {
			this.owner = owner;
			fieldSelector.addActionListener(actions);
			redBox.addItemListener(items);
			blueBox.addItemListener(items);
		}
	}
	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
					case 0: mask = 63; break;
					case 1: mask = 26; break;
					case 2: mask = 70; break;
					case 3: mask = 112; break;
					default: mask = 7; break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			strings[index] = new String(chars).intern();
		}
	}
}
