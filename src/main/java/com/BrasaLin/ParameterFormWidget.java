/*
 * Builds a vertical form with an enable checkbox, two linked combo boxes, two text fields and an
 * apply button, and keeps their values in the ParameterTree passed to the constructor. The
 * constructor fills the controls from that tree and picks the second combo's entries from the
 * first combo's selection. Pressing Enter in a text field, toggling the checkbox or changing
 * either combo leads to notifyChanged, which writes every control back into the tree and then
 * broadcasts to subscribers. Labels and tree keys come from a static string table built once when
 * the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Keeps its settings in a ParameterTree and broadcasts through its listener
// object whenever the user changes one of the controls. Subscribers get that
// object with getListener().
public class ParameterFormWidget extends LinearLayoutWidget implements
		ActionListener, GenericObjectListener.Listener {
	// -- listener-related --
	protected GenericObjectListener listener = new GenericObjectListener();
	protected JTextField startField = new JTextField("");
	protected JTextField endField = new JTextField("");
	/**
	 * The static table is filled during class initialization, before any instance exists, so these
	 * initializers can index it; indexes must stay below 17, the table's length.
	 */
	protected ComboStringListWrapper startCombo = new ComboStringListWrapper(strings[6]);
	protected ComboStringListWrapper endCombo = new ComboStringListWrapper(strings[12]);
	protected JButton applyButton = new JButton(strings[10]);
	protected JCheckBox enableBox;
	protected ParameterTree parameters;
	/**
	 * Shared table for labels and tree keys; the same index is the key for both reading and
	 * writing, e.g. 5 for the first combo, 3 for the second, 2 and 4 for the text fields, 1 for
	 * the checkbox.
	 */
	private static final String[] strings;
	static {
		// each entry is XOR-encoded with a five-character repeating key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key cycles every five characters by position; for example position 7 gives 7
				// % 5 = 2 and is XORed with 26. XOR is its own inverse, so running the same loop
				// again restores the input.
				switch (pos % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 14;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Interning makes equal entries share one instance.
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

	public GenericObjectListener getListener() {
		return listener;
	}

	public ParameterFormWidget(int button_border_size, String text, ParameterTree parameters) {
		super(Direction.Vertical, button_border_size, text);
		try {
			ProjectSession pm = ProjectSession.getInstance();

			// try to get previously saved settings
			this.parameters = parameters;

			// whether the values are applied; its state is saved with the
			// other settings
			enableBox = new JCheckBox(strings[7]);

			addComponent(enableBox, 0);

			GridLayoutWidget glw = createGridLayoutWidget(button_border_size, 0);
			int y = 0;

			glw.addSimple(y++, new JLabel(strings[16]), startCombo);
			glw.addSimple(y++, new JLabel(strings[8]), endCombo);
			glw.addSimple(y++, new JLabel(strings[9]), startField);
			glw.addSimple(y++, new JLabel(strings[11]), endField);
			glw.addSimple(y++, new JLabel(" "), applyButton);

			// bring the font of the whole form down by 2 points
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

			// we listen to events arising from the widgets directly
			startCombo.listener().addListener(this);
			endCombo.listener().addListener(this);
			startField.addActionListener(this);
			endField.addActionListener(this);
			enableBox.addActionListener(this);

			// restore the combo settings
			ArrayList<String> startinglist = new ArrayList<String>();
			startinglist.add(strings[13]);
			startinglist.add(strings[6]);
			startinglist.add(strings[0]);
			startCombo.setStringArray(startinglist);
			// Restores the saved choice, defaulting to index 13, which is also the first item
			// added to the list.
			startCombo.setPreferredSelected(this.parameters.string_get(strings[5], strings[13]));
			// now set the range combo based on the dimensions combo
			ArrayList<String> dimensionarray;
			String selected = startCombo.getSelectedString();
			// The third list item selects the trace table's columns instead of named entries,
			// except when RuntimeConfig.mode is nonzero, where both paths end with namesFor.
			if (!selected.equalsIgnoreCase(strings[0])) {
				dimensionarray = AppContext.getInstance().namesFor(selected);
			} else {
				dimensionarray = pm.getTraces().traceTable().columns();
				if (RuntimeConfig.mode != 0) {
					dimensionarray = AppContext.getInstance().namesFor(selected);
				}
			}
			// Filled only after the first combo's selection is restored, so the saved second
			// choice is matched against the list that selection implies.
			endCombo.setStringArray(dimensionarray);
			// restore selection
			endCombo.setPreferredSelected(this.parameters.string_get(strings[3], strings[14]));
			// restore value strings
			startField.setText(this.parameters.string_get(strings[2], ""));
			endField.setText(this.parameters.string_get(strings[4], strings[15]));
			// restore apply checkbox
			enableBox.setSelected(this.parameters.bool_get(strings[1], false));

		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	/**
	 * Sets the checkbox and stores just that flag; setSelected on a Swing checkbox fires no
	 * ActionEvent, so subscribers are not notified.
	 */
	public void setEnabledSaved(boolean b) {
		try {
			enableBox.setSelected(b);
			parameters.bool_put(strings[1], enableBox.isSelected());
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	// -- ui --
	// =====================================================
	public void saveSettings() {
		try {
			parameters.string_put(strings[5], startCombo.getSelectedString());
			parameters.string_put(strings[3], endCombo.getSelectedString());
			parameters.double_put(strings[2],
					Tools_Widget.extractDouble(startField, 0d, -1e20, 1e20));
			parameters.double_put(strings[4],
					Tools_Widget.extractDouble(endField, 0d, -1e20, 1e20));
			parameters.bool_put(strings[1], enableBox.isSelected());
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	// ============================================================
	// -- event-related --
	// saves the settings and broadcasts a message to the subscribers
	protected void notifyChanged() {
		try {
			// Saving comes first so subscribers that read the tree during the broadcast see
			// current values; the broadcast passes this widget as source and null details.
			saveSettings();
			listener.broadcast(this, null);
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	// text field and checkbox handler
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Enter in a text field and a checkbox toggle both arrive here; the event itself is
			// not inspected.
			notifyChanged();
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	// generic object handler
	@Override
	public void handleGenericObjectListener(Object o, Object details) {
		// When mode is not 0, combo events are ignored entirely: nothing is saved or broadcast.
		int x = RuntimeConfig.mode;
		try {
			ProjectSession pm = ProjectSession.getInstance();
			if (x == 0) {
				// Only a change to the first combo rebuilds the second combo's list; a change to
				// the second combo goes straight to saving and broadcasting.
				if (o == startCombo) {// the "dim" combo
					String dim = startCombo.getSelectedString();
					ArrayList<String> dimensionarray;
					if (dim.equalsIgnoreCase(strings[0])) {
						dimensionarray = pm.getTraces().traceTable().columns();
						if (x != 0) {
							dimensionarray = AppContext.getInstance().namesFor(dim);
						}
					} else {
						dimensionarray = AppContext.getInstance().namesFor(dim);
					}
					endCombo.setStringArray(dimensionarray);
				}
				notifyChanged();
			}
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}
}
