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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class ComparisonSplitPanel extends JSplitPane
		implements ActionListener, GenericObjectListener.Listener, ItemListener, Configurable {

	protected ArrayList<OptionsPanel> comparisonRows = new ArrayList<OptionsPanel>();
	protected SelectionBox primarySelector = new SelectionBox();
	protected SelectionBox secondarySelector = new SelectionBox();
	protected JTextField thresholdField = new JTextField("");
	protected JComboBox<String> countCombo = new JComboBox<String>();
	protected ControlFlags sourceField = new ControlFlags();
	protected JButton refreshButton;
	protected JButton runButton;
	protected int rowCount = 5;
	protected ChartView2 chartView;

	@Override
	public String getTabName() {
		return strings[0];
	}

	@Override
	public String getTabTitle() {
		return strings[1];
	}

	@Override
	public String getTabTooltip() {
		return strings[1];
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	public ComparisonSplitPanel() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			chartView = new ChartView2(rowCount);
			chartView.setRowCount(3);
			chartView.setLegendVisible(false);
			setLeftComponent(buildControls());
			setRightComponent(chartView);
			refreshSources();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	protected JComponent buildControls() {
		int variant = BuildFlags.variant;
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
			sourceField.setTitle(strings[7]);
			sourceField.getEvents().addListener(this);
			countCombo.addItemListener(this);
			GridLayoutWidget optionsPanel = controls.createGridLayoutWidget(0, strings[6], 0);
			for (int i = 0; i < rowCount; i++) {
				countCombo.addItem(Integer.toString(i + 1));

				OptionsPanel op = new OptionsPanel(this, this, this);
				optionsPanel.addSimple(i, op.group, op.firstOption, op.secondOption, 10, 0, 0);
				op.secondOption.setSelected(true);
				op.firstOption.setSelected(true);
				comparisonRows.add(op);
				if (variant != 0) {
					return controls;
				}
			}
			countCombo.setSelectedIndex(2);
			controls.addStretch(10);
			LayoutHelper.applyLayout(controls, -2, null, true);
			return controls;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}

	protected void runQueries() {
		int variant = BuildFlags.variant;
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
			AppContext vc = AppContext.getInstance();
			OptionsPanel p = comparisonRows.get(rowIndex);
			PlotLayer layer = chartView.getLayer(rowIndex);
			layer.getRenderer().setMode(RenderMode.Normal);
			layer.reset();

			String sourceName = sourceField.getValue();
			String category = p.group.getSelectedItem();

			boolean selected = p.firstOption.isSelected();
			// With the variant flag set, the second series follows the first option's state.
			if (BuildFlags.variant == 0) {
				if (selected) {
					layer.addLayer(new CellState(), -9999);
					String query = String.format(strings[16], sourceName, category, strings[15], strings[12]);
					Table_Abstract table = vc.getDatabase().query(strings[12], query, Pecos.MaxQueryRowCount);
					p.firstPanel = new Chooser();
					p.firstPanel.visible = true;
					p.firstPanel.setTable(table);
					p.firstPanel.setSourceName(sourceName);
					p.firstPanel.setCategory(category);
					p.firstPanel.threshold = Tools_Widget.extractInteger(thresholdField, 3, 3, 21);
					p.firstPanel.mode = secondarySelector.getSelectedValue();
					p.firstPanel.color = Color.RED;
					layer.addLayer(p.firstPanel, -9999);
				}
				selected = p.secondOption.isSelected();
			}

			if (selected) {
				String query = String.format(strings[16], sourceName, category, strings[14], strings[13]);
				Table_Abstract table = vc.getDatabase().query(strings[13], query, Pecos.MaxQueryRowCount);
				p.secondPanel = new Chooser();
				p.secondPanel.visible = true;
				p.secondPanel.setTable(table);
				p.secondPanel.setSourceName(sourceName);
				p.secondPanel.setCategory(category);
				p.secondPanel.threshold = Tools_Widget.extractInteger(thresholdField, 3, 3, 21);
				p.secondPanel.mode = primarySelector.getSelectedValue();
				p.secondPanel.color = Color.BLUE;
				layer.addLayer(p.secondPanel, -9999);
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void refreshSources() {
		int variant = BuildFlags.variant;
		try {
			AppContext vc = AppContext.getInstance();
			ArrayList categories = vc.getDatabase().queryDistinct(strings[13], strings[12]);
			for (OptionsPanel p : comparisonRows) {
				p.group.setItems(categories);
				if (variant != 0) {
					return;
				}
			}
			sourceField.setItems(categories);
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
			if (BuildFlags.variant != 0) {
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
