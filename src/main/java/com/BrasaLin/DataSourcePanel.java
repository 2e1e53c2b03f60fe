/*
 * A vertical panel for choosing a data source: an enable check box above a grid of a primary
 * combo, a secondary combo, start and end text fields and a button. Its state lives in a
 * ParameterTree; the constructor loads the widgets from it and storeParameters writes them back.
 * An action on the fields or check box, or an event from either combo, goes through notifyChange,
 * which stores the parameters and then broadcasts to changeListener. A new primary choice first
 * refills the secondary combo with the names valid for it.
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

public class DataSourcePanel extends LinearLayoutWidget
		implements ActionListener, GenericObjectListener.Listener {

	/**
	 * Callers subscribe here to hear of every change that notifyChange broadcasts.
	 */
	public GenericObjectListener getChangeListener() {
		return changeListener;
	}

	public DataSourcePanel(int comp_gap, String label, ParameterTree params) {
		super(LinearLayoutWidget.Direction.Vertical, comp_gap, label);
		try {
			AppContext app = AppContext.instance();
			parameters = params;
			enableCheckBox = new JCheckBox(strings[11]);
			addComponent(enableCheckBox, 0);
			int totalWidth = 0;
			GridLayoutWidget p = createGridLayoutWidget(comp_gap, totalWidth);
			int y = 0;
			// Rows are numbered from 0 by y++, so the button sits in row 4 beside a blank label.
			p.addSimple(y++, new JLabel(strings[6]), primaryCombo);
			p.addSimple(y++, new JLabel(strings[10]), secondaryCombo);
			p.addSimple(y++, new JLabel(strings[9]), startField);
			p.addSimple(y++, new JLabel(strings[13]), endField);
			p.addSimple(y++, new JLabel(" "), actionButton);
			int fontSize = -2;
			// Applies a size change of -2 to this panel's fonts after all the rows exist, so every
			// label and field is reached.
			Tools_FontChanger.changeSizeOfFont(this, fontSize, null, true);
			primaryCombo.listener().addListener(this);
			secondaryCombo.listener().addListener(this);
			startField.addActionListener(this);
			endField.addActionListener(this);
			enableCheckBox.addActionListener(this);
			ArrayList<String> primaryList = new ArrayList<>();
			primaryList.add(strings[8]);
			primaryList.add(strings[12]);
			primaryList.add(strings[0]);
			// The primary combo has three fixed entries; strings[8] doubles as the default when
			// the tree stores no primary choice under strings[5].
			primaryCombo.setStringArray(primaryList);
			String primaryDef = strings[8];
			primaryCombo.setPreferredSelected(parameters.string_get(strings[5], primaryDef));
			String source = primaryCombo.getSelectedString();
			ArrayList<String> secondaryList = null;
			// A source matching strings[0], ignoring case, lists the columns of the current data
			// set's trace table; any other source asks the registry for its names.
			if (source.equalsIgnoreCase(strings[0])) {
				secondaryList = app.currentDataSet().traceTable().columns();
				// A nonzero RuntimeFlags.guardFlag swaps the column list for the registry names.
				if (RuntimeFlags.guardFlag != 0)
					secondaryList = app.registry().namesFor(source);
			} else
				secondaryList = app.registry().namesFor(source);
			secondaryCombo.setStringArray(secondaryList);
			String secondaryDef = strings[14];
			// The secondary list must be set before the stored choice can be selected from it.
			secondaryCombo.setPreferredSelected(parameters.string_get(strings[4], secondaryDef));
			startField.setText(parameters.string_get(strings[1], ""));
			String endDef = strings[16];
			endField.setText(parameters.string_get(strings[2], endDef));
			// The check box starts off unless the tree stores true under strings[3].
			enableCheckBox.setSelected(parameters.bool_get(strings[3], false));
		} catch (Exception t) {
			// A failure is logged and the remaining widgets are left unfilled, so the panel may
			// show partial state.
			ExceptionMonitor.add(t);
		}
	}

	/**
	 * Updates the check box and the tree together but does not broadcast, so listeners are not
	 * told.
	 */
	public void setChecked(boolean checked) {
		try {
			enableCheckBox.setSelected(checked);
			parameters.bool_put(strings[3], enableCheckBox.isSelected());
		} catch (Exception t) {
			ExceptionMonitor.add(t);
		}
	}

	/**
	 * Writes every widget under the same keys the constructor reads. Start and end are parsed by
	 * Tools_Widget.extractDouble with 0.0 as its default argument and -1e20 to 1e20 as bounds.
	 */
	public void storeParameters() {
		try {
			double lo = -1e20;
			double hi = 1e20;
			parameters.string_put(strings[5], primaryCombo.getSelectedString());
			parameters.string_put(strings[4], secondaryCombo.getSelectedString());
			parameters.double_put(strings[1], Tools_Widget.extractDouble(startField, 0.0, lo, hi));
			parameters.double_put(strings[2], Tools_Widget.extractDouble(endField, 0.0, lo, hi));
			parameters.bool_put(strings[3], enableCheckBox.isSelected());
		} catch (Exception t) {
			ExceptionMonitor.add(t);
		}
	}

	protected void notifyChange() {
		try {
			// Storing first means listeners that read the tree during the broadcast see the new
			// values.
			storeParameters();
			changeListener.broadcast(this, null);
		} catch (Exception t) {
			ExceptionMonitor.add(t);
		}
	}

	/** ActionListener interface implementation */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Actions from the start field, end field and check box all take the same
		// store-and-broadcast path.
		try {
			notifyChange();
		} catch (Exception t) {
			ExceptionMonitor.add(t);
		}
	}

	/** GenericObjectListener.Listener interface implementation */
	@Override
	public void handleGenericObjectListener(Object record, Object arg) {
		// guardFlag is read once. While it is 0, an event from the primary combo refills the
		// secondary combo before notifying, and any other event only notifies; otherwise the event
		// is dropped.
		int f = RuntimeFlags.guardFlag;
		try {
			AppContext app = AppContext.instance();
			if (f == 0) {
				if (record == primaryCombo) {
					String source = primaryCombo.getSelectedString();
					ArrayList<String> secondaryList = null;
					if (source.equalsIgnoreCase(strings[0])) {
						secondaryList = app.currentDataSet().traceTable().columns();
						if (f != 0)
							secondaryList = app.registry().namesFor(source);
					} else
						secondaryList = app.registry().namesFor(source);
					// The same rule as in the constructor, so the secondary list always matches
					// the primary choice.
					secondaryCombo.setStringArray(secondaryList);
				}
				notifyChange();
			}
		} catch (Exception t) {
			ExceptionMonitor.add(t);
		}
	}

	/**
	 * One listener per panel, created with it and handed out by getChangeListener.
	 */
	protected GenericObjectListener changeListener = new GenericObjectListener();
	protected JCheckBox enableCheckBox;
	protected JTextField startField = new JTextField("");
	protected JTextField endField = new JTextField("");
	protected ComboStringListWrapper primaryCombo = new ComboStringListWrapper(strings[12]);
	protected ComboStringListWrapper secondaryCombo = new ComboStringListWrapper(strings[15]);
	protected JButton actionButton = new JButton(strings[7]);

	/**
	 * Read by the constructor; written by storeParameters and setChecked.
	 */
	protected ParameterTree parameters;

	/**
	 * Holds the panel's labels, parameter keys and defaults. It is filled at class load, before
	 * any instance exists, so the field initializers above can already read it.
	 */
	private static final String[] strings;
	static {
		String stringTable[] = new String[0 + 17];
		char[] arr;
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[0] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[1] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[2] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[3] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[4] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[5] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[6] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[7] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[8] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[9] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[10] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[11] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[12] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[13] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[14] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[15] = new String(arr).intern();
		arr = "".toCharArray();
		for (int i = 0, length = arr.length; i < length; ++i) {
			arr[i] ^= "z#rR\u0012".charAt(i % 5);
		}
		stringTable[16] = new String(arr).intern();
		strings = stringTable;
	}

}
