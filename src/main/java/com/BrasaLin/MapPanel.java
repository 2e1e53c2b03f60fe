/*
 * Vertical panel that puts a compute button row above an interactive ChartPlot, which redraws
 * layers for the active project. Pressing the button runs refreshPlot. refreshPlot clears the plot
 * and, when no project is active, only repaints. Otherwise it adds a black outline layer that
 * createOverlay builds from the project bounds, then the dataSettings layer, and finally sets
 * Normal mode and repaints. The overlay field keeps the most recently built outline layer, or
 * null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.JButton;

public class MapPanel extends LinearLayoutWidget implements ActionListener, java.awt.event.ItemListener {
	// -------------------------------------------------------------------------
	public ChartPlot plotPanel;
	public JButton computeButton;
	//
	public OverlayLayer dataSettings = new OverlayLayer();
	//
	public DataSource2 viewSettings;
	protected BasemapLayer overlay = null;
	//
	public LinearLayoutWidget buttonRow;

	public MapPanel(MainWindow model, boolean showOverlay) {
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		//
		try {
			//********************************************************************************
			buttonRow = createHorizontal(0, null, 0);
			computeButton = buttonRow.createButton(texts[2], this, 0);
			buttonRow.addStretch(10);
			Tools_FontChanger.changeSizeOfFont(buttonRow,-2, null, true);
			//********************************************************************************
			plotPanel = new ChartPlot();
			plotPanel.interactive = true;
			plotPanel.fit();
			addComponent(plotPanel, 10);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// -------------------------------------------------------------------------
	public void resetSettings() {
		try {
			// Only the enabled flag of the data layer changes here; the plot is not redrawn until
			// the next refresh.
			dataSettings.enabled = false;
			if (AppContext.getInstance().getActiveProject() == null) return;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// -------------------------------------------------------------------------
	public void refreshPlot() {
		int flag = ExceptionMonitor.a;
		try {
			// Cleared first so that a skipped or failed overlay build leaves no stale layer
			// reference.
			overlay = null;
			//
			ChartPlot axis = plotPanel;
			axis.clear();
			if (flag != 0) return;
			if (AppContext.getInstance().getActiveProject() == null) {
				axis.repaint();
				return;
			}
			//
			QueryOverlay binGeometry = null;
			if (flag == 0) {
				if (binGeometry != null) {
					binGeometry.active = true;
					axis.addLayer(binGeometry, 0);
				}
				// Overlay failures are only printed, not recorded in ExceptionMonitor, so the data
				// layer is still added and the plot repainted.
				try {
					overlay = createOverlay();
					axis.addLayer(overlay, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The data layer is added after the outline layer and takes the same second argument
			// of 0.
			axis.addLayer(dataSettings, 0);
			//
			axis.getSettings().setMode(ChartMode.Normal);
			axis.repaint();
			//
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Item events are accepted but cause no change.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// This panel is registered only on the compute button, so every action it receives
			// triggers a full redraw.
			refreshPlot();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// XOR-decodes a stored text
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			// Same five-position XOR scheme as the other panels, but with its own mask values; for
			// example, index 6 uses mask 23.
			switch (k % 5) {
			case 0:
				mask = 89;
				break;
			case 1:
				mask = 23;
				break;
			case 2:
				mask = 46;
				break;
			case 3:
				mask = 24;
				break;
			default:
				mask = 9;
				break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String[] texts = new String[] {
	/* 0 */decode(""),
	/* 1 */decode(""),
	/* 2 */decode(""),
	};

	/**
	 * Returns null when no project is active or when building fails. Otherwise it returns an
	 * unfilled black layer with line width 3 that reads the project bounds, named and typed from
	 * the stored texts.
	 */
	public BasemapLayer createOverlay() {
		try {
			if (AppContext.getInstance().getActiveProject() == null) {
				return null;
			}
			BasemapLayer lay = new BasemapLayer();
			lay.setSource(AppContext.getInstance().getActiveProject().getBounds());
			lay.setName(texts[0]);
			lay.setType(texts[1]);
			lay.filled = false;
			lay.color = Color.BLACK;
			lay.lineWidth = 3;
			return lay;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
	}
}
