/*
 * Shows statistics from the application's StatisticsSource in two StatisticsPanel rows and submits
 * FilterRequests built from a row's choices. refreshItems loads the source's name list into every
 * row and then calls updateRows, which looks up each row's histogram from its selected name, combo
 * position and first radio button. Events from a row's model that carry a non-negative index make
 * every row show that position; other model, list and combo events redraw the rows. A row's run
 * button submits a request only when its lookup finds data, and adds filter options when source
 * data is loaded.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class SettingsWidget extends LinearLayoutWidget implements ActionListener, Messenger.Listener, Describable2,
		GenericObjectListener.Listener, ItemListener, ComponentInfo {

	// Member Fields...
	protected JButton settingsButton;
	protected JButton refreshButton;
	/**
	 * One entry per StatisticsPanel in display order; updateRows, refreshItems and event handling
	 * all walk this list.
	 */
	protected ArrayList<StatisticsPanel> rows = new ArrayList();
	/**
	 * Created on the first run-button press that finds source data, then reused for later
	 * requests.
	 */
	protected FilterOptions optionsPanel;

	/**
	 * Assigned in the static block below, which runs before any instance exists, so the getters
	 * here always see the filled array.
	 */
	private static final String[] strings;

	@Override
	public String getLabel() {
		return strings[0];
	}

	@Override
	public String getHelpText() {
		return strings[2];
	}

	@Override
	public String getDescription() {
		return strings[1];
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	// *********************************************************************************
	// Constructors
	// *********************************************************************************
	public SettingsWidget() {
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		try {
			LinearLayoutWidget lw1 = createHorizontal(3, null, 0);
			settingsButton = lw1.createButton(strings[5], this, 0);
			refreshButton = lw1.createButton(strings[4], this, 0);

			lw1.addStretch(10);

			LinearLayoutWidget lw2 = createVertical(3, null, 10);
			// Colours alternate by row: i = 0 gets (245, 255, 255) and i = 1 keeps (255, 255,
			// 245).
			for (int i = 0; i < 2; i++) {
				Color nc = new Color(255, 255, 245);
				if (i % 2 == 0) {
					nc = new Color(245, 255, 255);
				}

				StatisticsPanel sp = new StatisticsPanel(this, nc, this);
				lw2.addComponent(sp, 10);
				sp.stringList.setPreferredSelected(strings[6]);
				for (int j = 1; j < 10; j++) {
					// Adds nine items, strings[3] followed by 1 through 9, so combo index 0
					// carries the suffix 1; updateRows and the run button add 1 to the index to
					// match.
					sp.comboBox.addItem(strings[3] + Integer.toString(j));
				}

				sp.comboBox.setSelectedIndex(0);

				rows.add(sp);

				// Listeners are attached only after the initial selection is set, so that setup
				// does not trigger updateRows for a half-built row list.
				sp.comboBox.addItemListener(this);
				sp.stringList.listener().addListener(this);
				sp.model.listenerSource.addListener(this);
			}

			// Finish
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			Messenger.singleton().addListener(this);
			// Fills the lists once the rows and listeners exist; a failure here is logged like any
			// other constructor error.
			refreshItems();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected void refreshItems() {
		try {
			StatisticsSource ds = AppContext.getInstance().getStatisticsSource();
			ArrayList objs = ds.getList();

			for (StatisticsPanel sp : rows) {
				// Lists are replaced before updateRows so that each lookup uses the selection from
				// the new list.
				sp.stringList.setStringArray(objs);
			}

			updateRows();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected void updateRows() {
		try {
			StatisticsSource ds = AppContext.getInstance().getStatisticsSource();
			for (StatisticsPanel sp : rows) {
				String sn = sp.stringList.getSelectedString();
				// Adds 1 so the index matches the combo item's number, e.g. selected index 2 looks
				// up 3.
				int index = sp.comboBox.getSelectedIndex() + 1;
				boolean selected = sp.firstRadio.isSelected();

				// A null lookup result is stored as is; the run button checks for null before
				// submitting.
				sp.model.histogram = ds.lookup(sn, index, selected);
				sp.model.repaint();
				sp.clearLabels();
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// *********************************************************************************
	// Events
	// *********************************************************************************
	public void handleGenericObjectListener(Object object, Object arg) {
		try {
			// Sentinel below zero meaning no model sent this event; if several rows matched, the
			// last one's index would win.
			int selectedPos = -9999;
			Object source = object;
			for (StatisticsPanel sp : rows) {
				if (source == sp.model) {
					selectedPos = sp.model.index;
				}
			}

			// If no position is indicated, just update the model
			if (selectedPos < 0) {
				updateRows();
				return;
			}

			// Update all panels to the given position
			source = selectedPos;
			for (StatisticsPanel sp : rows) {
				sp.showStatistics((int) source);
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void handleMessenger(Messenger.Message message, Object sender, Object argument) {
		// Do nothing
	}

	@Override
	public void handleStatus(TaskStatus sm, String text) {
		// Do nothing
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			StatisticsSource ds = AppContext.getInstance().getStatisticsSource();

			// On Settings
			if (e.getSource() == settingsButton) {
				// The settings button submits a FilterRequest with none of its fields set here.
				FilterRequest fr = new FilterRequest();
				AppContext.getInstance().submitRequest(fr);

				// On refresh
			} else if (e.getSource() == refreshButton) {
				refreshItems();

				// On other run button...
			} else {
				for (StatisticsPanel sp : rows) {
					if (e.getSource() == sp.runButton) {
						String sn = sp.stringList.getSelectedString();
						int index = sp.comboBox.getSelectedIndex() + 1;
						boolean selected = sp.firstRadio.isSelected();
						// Stops without submitting when no statistics exist for this row's name,
						// index and radio state.
						if (ds.lookup(sn, index, selected) == null) {
							return;
						}

						double scale = Tools_Widget.extractDouble(sp.inputField, 20, 5, 1000);
						FilterRequest fr = new FilterRequest();
						fr.selected = selected;
						fr.index = index;
						fr.name = sn;
						fr.scale = (float) scale;

						if (AppContext.getInstance().getSourceData() != null) {
							fr.sourceData = AppContext.getInstance().getSourceData();
							// Option failures are logged but do not stop the request, which is
							// still submitted with whatever option flags were already set.
							try {
								if (optionsPanel == null) {
									optionsPanel = new FilterOptions(true);
								}
								optionsPanel.prepare();
								fr.optionE = optionsPanel.checkE.isSelected();
								fr.optionB = optionsPanel.checkB.isSelected();
								fr.optionC = optionsPanel.checkC.isSelected();
								fr.optionD = optionsPanel.checkD.isSelected();
							} catch (Exception ex) {
								ExceptionMonitor.add(ex);
							}
						}

						AppContext.getInstance().submitRequest(fr);
						return;
					}
				}

				// Reached for any action source that is neither button nor a row's run button, and
				// after a run loop that found no match.
				updateRows();
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			// Any combo change in any row recomputes every row, not only the one that changed.
			updateRows();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	// -------------------------------------------------------------------------
	// Class string deobfuscation ...
	// -------------------------------------------------------------------------
	private static final int[] STRING_KEY = {
		0, 0, 0, 0, 0
	};

	static 
	{
		// Same state-machine pattern for seven slots: state -1 writes slot 0, states 0 to 4 write
		// slots 1 to 5, and state 5 writes slot 6 and leaves the loop through the label.
		String[] decoded = new String[7]; int slot = 0; int state = -1; String encoded = "";
		decode:
		while(true)
		{
			char[] chars = encoded.toCharArray();
			// XOR each character with the rotating key
			for(int pos = 0; pos < chars.length; pos++)
			{
				chars[pos] = (char) (STRING_KEY[pos % STRING_KEY.length] ^ chars[pos]);
			}
			String text = new String(chars).intern();
			switch(state) 
			{
				case 0: decoded[slot] = text; slot = 2; encoded = ""; state = 1; break;
				case 1: decoded[slot] = text; slot = 3; encoded = ""; state = 2; break;
				case 2: decoded[slot] = text; slot = 4; encoded = ""; state = 3; break;
				case 3: decoded[slot] = text; slot = 5; encoded = ""; state = 4; break;
				case 4: decoded[slot] = text; slot = 6; encoded = ""; state = 5; break;
				case 5: decoded[slot] = text; break decode;
				default: decoded[slot] = text; slot = 1; encoded = ""; state = 0; break;
			}
		}
		// Assigned once here, after the loop has filled every slot, which the final field
		// requires.
		strings = decoded;
	}
    // -------------------------------------------------------------------------
}
