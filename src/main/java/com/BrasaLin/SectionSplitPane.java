/*
 * Builds a horizontal split pane with query controls on the left and a stack of chart plots on the
 * right, and fills those plots with database-backed overlays. The reload button fetches column
 * names and passes them to every series row and to the shared selector. The run button rebuilds
 * plot rows 0 up to the page combo's selected index, drawing up to two colored query overlays on
 * each. The page combo sets how many plot rows the view shows, and failures are passed to
 * ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Data.Table_Abstract;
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

public class SectionSplitPane extends JSplitPane implements ActionListener,
		GenericObjectListener.Listener, ItemListener, ChartDataSource {

	/**
	 * One entry per plot row, and index i here drives plot i in pageView, so the order rows are
	 * added must match the plot order.
	 */
	protected ArrayList<ChartQueryPanel.SeriesRow> rows = new ArrayList<ChartQueryPanel.SeriesRow>();
	/**
	 * Supplies the limit for the blue overlays built in applyRow.
	 */
	protected ValueList sourceFilter = new ValueList();
	/**
	 * Supplies the limit for the red overlays built in applyRow.
	 */
	protected ValueList targetFilter = new ValueList();
	protected JTextField input = new JTextField("");
	protected JComboBox<String> pageCombo = new JComboBox<String>();
	protected ComboStringListWrapper selector = new ComboStringListWrapper();
	protected JButton reloadButton;
	protected JButton runButton;
	/**
	 * Sets how many series rows and page combo entries buildControls creates, and the capacity
	 * given to the AxisPanelStack.
	 */
	protected int rowCount = 5;
	protected AxisPanelStack pageView;

	/**
	 * Filled once by the static block, and every label, query format and table name in this class
	 * is read from it by index.
	 */
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// XOR each character with a repeating five-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 74;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 80;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		// The result is interned, so equal decoded text shares one pooled String instance.
		return new String(cs).intern();
	}

	public SectionSplitPane() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {

			// pageView must exist before buildControls runs, because that method selects a page
			// combo entry, which calls itemStateChanged, which in turn uses pageView.
			pageView = new AxisPanelStack(rowCount);
			pageView.setRowCount(3);
			pageView.setInteractive(false);
			setLeftComponent(buildControls());
			setRightComponent(pageView);
			// Runs after buildControls, so the rows list is already populated when column names
			// are handed out.
			reloadRows();
		} catch (Exception ex2) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex2);
		}
	}

	protected JComponent buildControls() {
		try {
			LinearLayoutWidget bp = null;
			bp = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

			reloadButton = bp.addButton(strings[8], this, 0);
			runButton = bp.addButton(strings[14], this, 0);
			GridLayoutWidget fl = bp.createGridLayoutWidget(0, strings[11], 0);
			int i = 0;
			fl.addSimple(i++, new JLabel(strings[7]), this.pageCombo);
			fl.addSimple(i++, new JLabel(strings[15]), selector);
			fl.addSimple(i++, new JLabel(strings[12]), input);
			fl.addSimple(i++, new JLabel(strings[10]), sourceFilter);
			fl.addSimple(i++, new JLabel(strings[13]), targetFilter);
			selector.setPreferredSelected(strings[6]);
			this.selector.listener().addListener(this);
			pageCombo.addItemListener(this);
			fl = bp.createGridLayoutWidget(0, strings[9], 0);
			i = 0;
			while (i < rowCount) {
				// Combo entries are the 1-based labels "1" through "5", and each combo index
				// equals the number of rows minus one.
				this.pageCombo.addItem(Integer.toString(i + 1));

				ChartQueryPanel.SeriesRow worker = new ChartQueryPanel.SeriesRow(this, this, this);
				try {
					fl.addSimple(i, worker.fieldSelector, worker.redBox,
							worker.blueBox, 10, 0, 0);
					// Both overlay checkboxes start checked, so a fresh row draws both colors when
					// run.
					worker.blueBox.setSelected(true);
					worker.redBox.setSelected(true);
					rows.add(worker);
					i++;
					if (RuntimeFlags.mode != 0)
						return bp;
				} catch (Exception ex2) {
					throw ex2;
				}
			}
			// Index 2 is the entry "3", and the item listener turns it into
			// pageView.setRowCount(3).
			this.pageCombo.setSelectedIndex(2);
			bp.addStretch(10);
			ComponentUtils.applyLayout(bp, -2, null, true);
			return bp;
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			return null;
		}
	}

	protected void applyAll() {
		try {
			// The loop is inclusive, so selected index 2 rebuilds plots 0, 1 and 2, and refresh is
			// called once after all of them.
			for (int i = 0; i <= this.pageCombo.getSelectedIndex(); i++) {
				try {
					applyRow(i);
					if (RuntimeFlags.mode != 0)
						return;
				} catch (Exception ex2) {
					throw ex2;
				}
			}
			pageView.refresh();
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	protected void applyRow(int rID) {
		try {
			AppContext context = AppContext.getInstance();
			ChartQueryPanel.SeriesRow op = rows.get(rID);
			ChartPlot grid = pageView.getPlot(rID);
			// The plot is reset and cleared before new layers are added, so each run replaces the
			// previous drawing instead of stacking on it.
			grid.getSettings().setMode(ChartMode.Normal);
			grid.clear();
			String phenID = selector.getSelectedString();
			String traitID = op.fieldSelector.getSelectedColumn();
			boolean selected = op.redBox.isSelected();
			if (RuntimeFlags.mode == 0) {
				if (selected) {
					grid.addLayer(new Marker(), -9999);
					// The red query and the blue query use the same format and the same column
					// pair, and differ only in the last two table arguments.
					String where = String.format(strings[5], phenID, traitID,
							strings[3], strings[4]);
					Table_Abstract top = AppContext2.getInstance().getDatabase().query(
							strings[4], where,
							Pecos.MaxQueryRowCount);

					// A new overlay object replaces the one stored on the row, so the row keeps
					// only the latest red overlay.
					op.redOverlay = new QueryOverlay();

					op.redOverlay.active = true;
					op.redOverlay.setTable(top);
					op.redOverlay.setFilterField(phenID);
					op.redOverlay.setDataField(traitID);
					// Both overlays read their marker size from the same input field with the same
					// three numeric arguments.
					op.redOverlay.markerSize = Tools_Widget.extractInteger(input, 3,
							3, 21);
					op.redOverlay.limit = targetFilter.getLimit();
					op.redOverlay.color = Color.RED;
					grid.addLayer(op.redOverlay, -9999);
				}
				selected = op.blueBox.isSelected();
			}
			if (selected) {
				String where = String.format(strings[5], phenID, traitID,
						strings[2], strings[1]);
				Table_Abstract top = AppContext2.getInstance().getDatabase().query(
						strings[1], where,
						Pecos.MaxQueryRowCount);
				op.blueOverlay = new QueryOverlay();
				op.blueOverlay.active = true;
				op.blueOverlay.setTable(top);
				op.blueOverlay.setFilterField(phenID);
				op.blueOverlay.setDataField(traitID);
				op.blueOverlay.markerSize = Tools_Widget.extractInteger(input, 3,
						3, 21);
				op.blueOverlay.limit = sourceFilter.getLimit();
				op.blueOverlay.color = Color.BLUE;
				grid.addLayer(op.blueOverlay, -9999);
			}
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	protected void reloadRows() {
		try {
			// The column names are fetched once and the same list is given to every row's field
			// selector and to the shared selector.
			ArrayList targets = AppContext2.getInstance().getColumnNames(
							strings[1], strings[4]);

			for (ChartQueryPanel.SeriesRow row : rows) {
				try {
					row.fieldSelector.setColumns(targets);
					if (RuntimeFlags.mode != 0)
						return;
				} catch (Exception ex2) {
					throw ex2;
				}
			}
			selector.setStringArray(targets);
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	public void handleGenericObjectListener(Object o, Object data) {
	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		try {
			if (evt.getSource() == pageCombo) {
				// Adds 1 to the 0-based combo index to get a row count, for example index 4 gives
				// 5 plot rows.
				pageView.setRowCount(pageCombo.getSelectedIndex() + 1);
			}
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	@Override
	public String description() {
		return strings[16];
	}

	@Override
	public String id() {
		// id and name return the same entry of the strings array.
		return strings[0];
	}

	@Override
	public String name() {
		return strings[0];
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			AppContext ctx = AppContext.getInstance();
			if (RuntimeFlags.mode != 0) {
				if (e.getSource() == reloadButton) {
					applyAll();
				}
			} else if (e.getSource() == reloadButton) {
				// Reload only refreshes the column choices, and the plots are redrawn only when
				// the run button is pressed.
				reloadRows();
			} else if (e.getSource() == runButton) {
				applyAll();
			}

		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}

	}
}
