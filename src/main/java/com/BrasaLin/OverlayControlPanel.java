/*
 * Control panel with apply and refresh buttons above two overlay rows. Each row pairs a page
 * selector, a numbered choice box and a chart view, and the two rows get different background
 * tints. updateValues looks up each row's histogram from the application's statistics source by
 * page name, 1-based index and time flag, then repaints that row's chart. refreshRows reloads the
 * page list into the selectors before updating values. A chart view event pushes its index to the
 * rows' statistics, and a row's run button submits a FilterRequest built from that row's choices.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class OverlayControlPanel extends LinearLayoutWidget implements ActionListener, Describable2, Messenger.Listener, GenericObjectListener.Listener, ItemListener, ComponentInfo {

	public OverlayControlPanel() {
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		int mode = RuntimeFlags.mode;
		try {
			LinearLayoutWidget buttonRow = createHorizontal(3, null, 0);
			applyButton = buttonRow.addButton(labels[3], this, 0);
			refreshButton = buttonRow.addButton(labels[5], this, 0);
			buttonRow.addStretch(10);
			LinearLayoutWidget dataRow = createVertical(3, null, 10);
			// Two rows are built: index 0 gets the tint (245,255,255) and index 1 keeps the
			// default (255,255,245).
			for (int i = 0; i < 2; i++) {
				Color color = new Color(255, 255, 245);
				if (mode != 0) return;
				if (i % 2 == 0) color = new Color(245, 255, 255);
				OverlayRow row = new OverlayRow(this, color, this);
				dataRow.addComponent(row, 10);
				row.pageSelector.setPreferredSelected(labels[2]);
				// Entries are the prefix label followed by 1 through 9, so selected index 0 stands
				// for number 1, which is why handlers add 1.
				for (int j = 1; j < 10; j++) {
					row.choiceBox.addItem(labels[4] + Integer.toString(j));
				}
				row.choiceBox.setSelectedIndex(0);
				rows.add(row);
				// Listeners are attached only after setSelectedIndex(0), so the initial selection
				// fires no item event into updateValues.
				row.choiceBox.addItemListener(this);
				row.pageSelector.listener().addListener(this);
				row.chartView.listenerSource.addListener(this);
			}
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			Messenger.singleton().addListener(this);
			// The first refresh runs once all rows and listeners exist, filling the selectors and
			// charts.
			refreshRows();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void refreshRows() {
		int mode = RuntimeFlags.mode;
		try {
			ArrayList pageList = AppContext.getInstance().getStatisticsSource().getList();
			for (OverlayRow row : rows) {
				row.pageSelector.setStringArray(pageList);
				if (mode != 0) return;
			}
			updateValues();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void updateValues() {
		int mode = RuntimeFlags.mode;
		try {
			StatisticsSource sheetData = AppContext.getInstance().getStatisticsSource();
			for (OverlayRow row : rows) {
				String sheetName = row.pageSelector.getSelectedString();
				// Converts the zero-based selection to the 1-based number shown in the entry, e.g.
				// the third entry gives 3.
				int index = row.choiceBox.getSelectedIndex() + 1;
				boolean useTime = row.simpleRadio.isSelected();
				row.chartView.histogram = sheetData.lookup(sheetName, index, useTime);
				row.chartView.repaint();
				row.clearLabels();
				if (mode != 0) return;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void handleGenericObjectListener(Object source, Object parameters) {
		int mode = RuntimeFlags.mode;
		try {
			// selectRow stays -9999 unless the source is one of the rows' chart views. Any
			// negative result, including a negative chart index, is treated as a plain selection
			// change and only reloads values.
			int selectRow = -9999;
			for (OverlayRow row : rows) {
				if (mode != 0) {
					((OverlayRow) source).updateStats(selectRow);
					return;
				}
				if (source == row.chartView) selectRow = row.chartView.index;
			}
			if (selectRow < 0) {
				updateValues();
				return;
			}
			// A matched chart index is pushed to both rows so they show statistics for the same
			// index.
			for (OverlayRow row : rows) {
				row.updateStats(selectRow);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int mode = RuntimeFlags.mode;
		try {
			StatisticsSource sheetData = AppContext.getInstance().getStatisticsSource();
			// The apply button submits a FilterRequest with its default fields, ignoring the rows'
			// choices.
			if (event.getSource() == applyButton) {
				if (mode != 0) {
					refreshRows();
					return;
				}
				FilterRequest params = new FilterRequest();
				AppContext.getInstance().submitRequest(params);
				return;
			}
			if (mode == 0 && event.getSource() == refreshButton) {
				refreshRows();
				return;
			}
			for (OverlayRow row : rows) {
				if (mode != 0) return;
				// Only the row whose run button fired is used; if the lookup returns null, nothing
				// is submitted.
				if (event.getSource() == row.runButton) {
					String sheetName = row.pageSelector.getSelectedString();
					int index = row.choiceBox.getSelectedIndex() + 1;
					boolean useTime = row.simpleRadio.isSelected();
					Object overlayData = sheetData.lookup(sheetName, index, useTime);
					if (overlayData == null) return;
					float xmax = (float) Tools_Widget.extractDouble(row.inputField, 20.0, 5.0, 1000.0);
					FilterRequest params = new FilterRequest();
					params.selected = useTime;
					params.index = index;
					params.name = sheetName;
					// The number read from the row's input field is narrowed to float and sent as
					// the request's scale.
					params.scale = xmax;
					AppContext.getInstance().submitRequest(params);
					return;
				}
			}
			// Any other event source falls through to a plain value refresh.
			updateValues();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		try {
			updateValues();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * The constructor registers the panel with the Messenger singleton, but incoming messages
	 * cause no action here.
	 */
	public void handleMessenger(Messenger.Message eventType, Object source, Object parameters) {
	}

	@Override
	public void handleStatus(TaskStatus messageType, String message) {
	}

	@Override
	public String getLabel() {
		return labels[0];
	}

	@Override
	public String getDescription() {
		return labels[1];
	}

	@Override
	public String getHelpText() {
		return labels[6];
	}

	@Override
	public boolean isAvailable() {
		// Always reports the panel as available.
		return true;
	}

	// Strings are stored XOR-masked with a five-character key.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 91;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 88;
					break;
				default:
					mask = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	protected JButton applyButton;
	protected JButton refreshButton;
	/**
	 * Filled in the constructor in display order; the update and event handlers walk this list.
	 */
	protected ArrayList<OverlayRow> rows = new ArrayList<OverlayRow>();
	private static final String[] labels = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
}
