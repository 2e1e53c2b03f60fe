package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FontChanger;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class ComparisonSplitPanel extends JSplitPane
		implements ActionListener, GenericObjectListener.Listener, ItemListener, ChartDataSource {

	protected ArrayList<ChartQueryPanel.SeriesRow> comparisonRows = new ArrayList<ChartQueryPanel.SeriesRow>();
	protected ValueList primarySelector = new ValueList();
	protected ValueList secondarySelector = new ValueList();
	protected JTextField thresholdField = new JTextField("");
	protected JComboBox<String> countCombo = new JComboBox<String>();
	protected ControlFlags3 sourceField = new ControlFlags3();
	protected JButton refreshButton;
	protected JButton runButton;
	protected int rowCount = 5;
	protected AxisPanelStack chartView;

	@Override
	public String id() {
		return strings[0];
	}

	@Override
	public String name() {
		return strings[1];
	}

	@Override
	public String description() {
		return strings[1];
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	public ComparisonSplitPanel() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			chartView = new AxisPanelStack(rowCount);
			chartView.setRowCount(3);
			chartView.setInteractive(false);
			setLeftComponent(buildControls());
			setRightComponent(chartView);
			refreshSources();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	protected JComponent buildControls() {
		int variant = BuildFlags.mode;
		try {
			LinearLayoutWidget controls = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
			refreshButton = controls.createButton(strings[8], this, 0);
			runButton = controls.createButton(strings[3], this, 0);
			GridLayoutWidget p = controls.createGridLayoutWidget(0, strings[9], 0);
			int rowIndex = 0;
			p.addSimple(rowIndex++, new JLabel(strings[2]), countCombo);
			p.addSimple(rowIndex++, new JLabel(strings[10]), sourceField);
			p.addSimple(rowIndex++, new JLabel(strings[4]), thresholdField);
			p.addSimple(rowIndex++, new JLabel(strings[11]), primarySelector);
			p.addSimple(rowIndex++, new JLabel(strings[5]), secondarySelector);
			sourceField.setCaption(strings[7]);
			sourceField.getNotifier().addListener(this);
			countCombo.addItemListener(this);
			GridLayoutWidget optionsPanel = controls.createGridLayoutWidget(0, strings[6], 0);
			for (int i = 0; i < rowCount; i++) {
				countCombo.addItem(Integer.toString(i + 1));

				ChartQueryPanel.SeriesRow op = new ChartQueryPanel.SeriesRow(this, this, this);
				optionsPanel.addSimple(i, op.fieldSelector, op.redBox, op.blueBox, 10, 0, 0);
				op.blueBox.setSelected(true);
				op.redBox.setSelected(true);
				comparisonRows.add(op);
				if (variant != 0) {
					return controls;
				}
			}
			countCombo.setSelectedIndex(2);
			controls.addStretch(10);
			Tools_FontChanger.changeSizeOfFont(controls, -2, null, true);
			return controls;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}

	protected void runQueries() {
		int variant = BuildFlags.mode;
		try {
			for (int i = 0; i <= countCombo.getSelectedIndex(); i++) {
				runQueryForRow(i);
				if (variant != 0) {
					return;
				}
			}
			chartView.refresh();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void runQueryForRow(int rowIndex) {
		try {
			AppContext2 vc = AppContext2.getInstance();
			ChartQueryPanel.SeriesRow p = comparisonRows.get(rowIndex);
			ChartPlot layer = chartView.getPlot(rowIndex);
			layer.getSettings().setMode(ChartMode.Normal);
			layer.clear();

			String sourceName = sourceField.getSelectedField();
			String category = p.fieldSelector.getSelectedColumn();

			boolean selected = p.redBox.isSelected();
			// With the variant flag set, the second series follows the first option's state.
			if (BuildFlags.mode == 0) {
				if (selected) {
					layer.addLayer(new Marker(), -9999);
					String query = String.format(strings[16], sourceName, category, strings[15], strings[12]);
					Table_Abstract table = vc.getDatabase().query(strings[12], query, Pecos.MaxQueryRowCount);
					p.redOverlay = new QueryOverlay();
					p.redOverlay.active = true;
					p.redOverlay.setTable(table);
					p.redOverlay.setFilterField(sourceName);
					p.redOverlay.setDataField(category);
					p.redOverlay.markerSize = Tools_Widget.extractInteger(thresholdField, 3, 3, 21);
					p.redOverlay.limit = secondarySelector.getLimit();
					p.redOverlay.color = Color.RED;
					layer.addLayer(p.redOverlay, -9999);
				}
				selected = p.blueBox.isSelected();
			}

			if (selected) {
				String query = String.format(strings[16], sourceName, category, strings[14], strings[13]);
				Table_Abstract table = vc.getDatabase().query(strings[13], query, Pecos.MaxQueryRowCount);
				p.blueOverlay = new QueryOverlay();
				p.blueOverlay.active = true;
				p.blueOverlay.setTable(table);
				p.blueOverlay.setFilterField(sourceName);
				p.blueOverlay.setDataField(category);
				p.blueOverlay.markerSize = Tools_Widget.extractInteger(thresholdField, 3, 3, 21);
				p.blueOverlay.limit = primarySelector.getLimit();
				p.blueOverlay.color = Color.BLUE;
				layer.addLayer(p.blueOverlay, -9999);
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void refreshSources() {
		int variant = BuildFlags.mode;
		try {
			AppContext2 vc = AppContext2.getInstance();
			ArrayList categories = vc.getColumnNames(strings[13], strings[12]);
			for (ChartQueryPanel.SeriesRow p : comparisonRows) {
				p.fieldSelector.setColumns(categories);
				if (variant != 0) {
					return;
				}
			}
			sourceField.setFields(categories);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	// Handle GenericObjectListener.
	public void handleGenericObjectListener(Object object, Object value) {
	}

	// Handle ItemListener.
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if (e.getSource() == countCombo) {
				chartView.setRowCount(countCombo.getSelectedIndex() + 1);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// Handle ActionListener.
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			AppContext.getInstance();
			if (BuildFlags.mode != 0) {
				if (event.getSource() == this.refreshButton) {
					runQueries();
				}
				return;
			}
			if (event.getSource() == this.refreshButton) {
				refreshSources();
				return;
			}
			if (event.getSource() == this.runButton) {
				runQueries();
				return;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	// String table, decoded with a repeating XOR key.
	@SuppressWarnings("all")
	private static final String[] strings; static { String[] s = new String[17]; String k = ""; char c[]; for(int i = 0; i < s.length; i++) { k = ""; c = k.toCharArray(); for(int x = 0, y = c.length; x < y; x++) c[x] = (char)(c[x] ^ "\u0002\u0058\u0066\u0023\u0004".charAt(x % 5)); s[i] = new String(c).intern(); } strings = s; }
}
