/*
 * A Swing panel that lists matched shot records in two stacked result rows and starts matching
 * runs. Each row has a model choice, a layer choice and an invert radio; any change to these
 * re-queries the shared match record set and redraws that row's plot. The header's run button
 * starts a default matcher, and its refresh button reloads the model names. Each row's own button
 * builds a matcher from that row's settings, and from the match options dialog when a range
 * checker exists. Selecting a layer in any plot pushes that layer to every row.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Messenger.Listener;
import com.SoldeBex.Shared.Messenger.Message;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class ParameterPanel extends LinearLayoutWidget
		implements ActionListener, Listener, PanelController,
		           GenericObjectListener.Listener,
		           ItemListener, CostTask
//	***************************************************************
{
	/**
	 * Builds the header and the two rows, wires this panel as listener on each row's combos and
	 * plot, and ends with refreshChoices so the rows hold data from the start; any failure is
	 * recorded rather than thrown.
	 */
	public ParameterPanel()
	//	---------------------------------------------------
	{
		super(Direction.Vertical, 0, null);
		try {
			final LinearLayoutWidget header = this.createHorizontal(3, null, 0);

			runButton = header.createButton(strings[6], this, 0);

			refreshButton = header.createButton(strings[4], this, 0);

			header.addStretch(10);

			final LinearLayoutWidget panel = this.createVertical(3, null, 10);
			final int rowCount = 2;
			// Rows alternate background colours: row 0 is the bluish tint and row 1 the yellowish
			// one.
			for (int row = 0; row < rowCount; ++row) {
				Color bkd = new Color(255, 255, 245);
				if (row % 2 == 0)
					bkd = new Color(245, 255, 255);
				final ResultPanel result = new ResultPanel(this, bkd, this);
				panel.addComponent(result, 10);
				result.modelCombo.setPreferredSelected(strings[3]);
				// Adds nine layer items numbered 1 to 9, so selected index 0 maps to start shot 1
				// in updateResults.
				for (int ix = 1; ix < 10; ++ix)
					result.layerCombo.addItem(strings[5] + Integer.toString(ix));
				result.layerCombo.setSelectedIndex(0);
				rows.add(result);
				result.layerCombo.addItemListener(this);
				result.modelCombo.listener().addListener(this);
				result.plot.selectionListener.addListener(this);
			}

			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

			Messenger.singleton().addListener(this);

			refreshChoices();

		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	/**
	 * Reloads model names into every row's combo and then re-queries results, because the selected
	 * model may have changed.
	 */
	protected void refreshChoices()
	//	---------------------------------------
	{
		try {
			final ArrayList arr = AppContext.instance().matchRecords().modelNames();
			for (final ResultPanel rp : rows) {
				rp.modelCombo.setStringArray(arr);
			}
			updateResults();
		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	/**
	 * Queries the shared record set once per row with that row's model text, start shot and invert
	 * flag, then repaints the plot and clears the row's old results.
	 */
	protected void updateResults()
	//	----------------------------
	{
		try {
			final MatchRecordSet mat = AppContext.instance().matchRecords();
			for (final ResultPanel rp : rows) {
				final String filterText   = rp.modelCombo.getSelectedString();
				// The combo index is zero-based, but the shot number is one-based: index 2 gives
				// start shot 3.
				final int    startShot    = rp.layerCombo.getSelectedIndex() + 1;
				final boolean invertMatch = rp.radioOne.isSelected();
				rp.plot.records = mat.find(filterText, startShot, invertMatch);
				rp.plot.repaint();
				rp.clearResults();
			}
		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	/**
	 * Dispatches on the event source: run, then refresh, then each row's button. A source that
	 * matches none of these falls through to a plain updateResults.
	 */
	public void actionPerformed(final ActionEvent evt)
	//	----------------------------------------------------
	{
		try {
			final MatchRecordSet mat = AppContext.instance().matchRecords();
			if (evt.getSource() == runButton) {
				final ShotRecordMatcher  match = new ShotRecordMatcher();
				AppContext.instance().startMatch(match);
				return;
			} else if (evt.getSource() == refreshButton) {
				refreshChoices();
				return;
			}
			else
				for (final ResultPanel rp : rows) {
					if (evt.getSource() == rp.button) {
						final String filterText   = rp.modelCombo.getSelectedString();
						final int    startShot    = rp.layerCombo.getSelectedIndex() + 1;
						final boolean invertMatch = rp.radioOne.isSelected();
						// When find returns null for the row's current settings, the method
						// returns without starting a match or refreshing.
						if (mat.find(filterText, startShot, invertMatch) == null)
							return;
						
						// The field's value is read through the widget helper with the three given
						// numbers and narrowed to float for the matcher.
						final float tolerance = (float) Tools_Widget.extractDouble(rp.inputField,
										20.0, 5.0,
		                                1000.0);
						final ShotRecordMatcher  match = new ShotRecordMatcher();
						match.invertMatch = invertMatch;
						match.threshold = startShot;
						match.filterText = filterText;
						match.tolerance = tolerance;
						// The match options are applied only when the context has a range checker;
						// otherwise the matcher keeps its own defaults for the four check flags.
						if (AppContext.instance().getRangeChecker() != null) {
							match.rangeChecker =
									AppContext.instance().getRangeChecker();
							try {
								// The dialog is created once and reused, so its checkbox states
								// carry over from one run to the next.
								if (options == null) {
									options = new MatchOptionsDialog(true);
								}
								options.showOptions();
								match.enableShotCheck = options.enableShotCheckBox.isSelected();
								match.useAltCheck = options.useAltCheckBox.isSelected();
								match.checkShotRange = options.checkShotRangeBox.isSelected();
								match.checkRecRange = options.checkRecRangeBox.isSelected();
							} catch (final Exception exc) {
								ExceptionMonitor.add(exc);
							}
						}
						// The match is started before updateResults, so the rows are re-queried
						// right after the run is launched.
						AppContext.instance().startMatch(match);
						updateResults();
						return;
					}
				}
			updateResults();
		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	public void itemStateChanged(final ItemEvent evt)
	//	-------------------------------------------------------
	{
		try {
			updateResults();
		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	public void handleMessenger(final Message msg, final Object src, final Object dst)
	//	-----------------------------------------------------------------------------
	{
	}
	/**
	 * Selection callback from a row's plot.
	 */
	public void handleGenericObjectListener(final Object src, final Object dst)
	//	-------------------------------------------------------------------------
	{
		try {
			// The -9999 sentinel stays when the source is not one of the rows' plots; the plain
			// refresh path is then taken.
			int layerIndex = -9999;
			for (final ResultPanel rp : rows) {
				if (src == rp.plot) {
					layerIndex = rp.plot.selectedLayer;
				}
			}
			// A negative layer, from the sentinel or from the plot itself, means no layer is
			// selected, so the rows are simply re-queried.
			if (layerIndex < 0) {
				updateResults();
				return;
			}
			else {
				// Every row is updated with the chosen layer, not only the row whose plot raised
				// the event.
				for (final ResultPanel rp : rows) {
					rp.updateResults(layerIndex);
				}
			}
		} catch (final Exception exc) {
			ExceptionMonitor.add(exc);
		}
	}
	// controller methods
	@Override
	public void handleEvent(final ControllerEvent eventInfo, final String eventObject)
	//	--------------------------------------------------------------------
	{
	}
	@Override
	public String getSectionName()
	//	-----------------------------
	{
		return (strings[0]);
	}
	@Override
	public String getCategoryName()
	//	-----------------------------
	{
		return (strings[1]);
	}
	@Override
	public String getPresetName()
	//	----------------------------
	{
		return (strings[2]);
	}
	@Override
	public boolean isAvailable() {
		return (true);
	}
	// end of controller methods
	protected ArrayList<ResultPanel>  rows = new ArrayList<ResultPanel>();
	protected JButton                 runButton, refreshButton;
	protected MatchOptionsDialog      options;
	private static final String[] strings;
	static { // Init the static strings
		// Each character is XORed with a key picked by its position modulo five, so position 7
		// uses the key for position 2. The results are interned and indexed by the controller
		// getters and by the UI labels.
		final String[] str = { "", "", "", "", "", "", "" };
		for (int strIdx = 0; strIdx < str.length; strIdx++) {
			final char[] chars = str[strIdx].toCharArray();
			for (int ix = 0; ix < chars.length; ix++) {
				final int key;
				switch (ix % 5) {
					case 0: key = 13; break;
					case 1: key = 41; break;
					case 2: key = 51; break;
					case 3: key = 90; break;
					default: key = 123; break;
				}
				chars[ix] = (char) (chars[ix] ^ key);
			}
			str[strIdx] = new String(chars).intern();
		}
		strings = str;
	}
}
