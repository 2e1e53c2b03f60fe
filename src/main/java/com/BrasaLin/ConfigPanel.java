/*
 * Builds a vertical panel with an enable check box above a grid holding a type combo, a column
 * combo, a value field, a limit field and an apply button, all set from a ParameterTree. Combo
 * changes, Enter in either field and toggling the box all go through applyAndNotify, which writes
 * every control back to the tree and then broadcasts on this panel's GenericObjectListener.
 * Changing the type refills the column combo, from the trace table's columns for one type and from
 * the registry's names for the others. Exceptions are passed to ExceptionMonitor.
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

public class ConfigPanel extends LinearLayoutWidget implements ActionListener,
		GenericObjectListener.Listener {
	public GenericObjectListener getListener() {
		return this.listener;
	}

	public ConfigPanel(final int nCols, final String name,
			final ParameterTree params) {
		super(LinearLayoutWidget.Direction.Vertical, nCols, name);
		try {
			final AppContext ctx = AppContext.instance();
			// The tree is stored first because every later read and every handler uses it.
			this.parameters = params;
			this.enabledBox = new JCheckBox(strings[12]);
			addComponent(this.enabledBox, 0);
			final GridLayoutWidget maingrid = createGridLayoutWidget(nCols, 0);
			int curCol = 0;
			// curCol advances once per label and control pair, placing the five pairs at positions
			// 0 to 4.
			maingrid.addSimple(curCol++, new JLabel(strings[4]),
					this.typeCombo);
			maingrid.addSimple(curCol++, new JLabel(strings[3]),
					this.columnCombo);
			maingrid.addSimple(curCol++, new JLabel(strings[8]),
					this.valueField);
			maingrid.addSimple(curCol++, new JLabel(strings[14]),
					this.limitField);
			maingrid.addSimple(curCol++, new JLabel(" "), this.applyButton);
			Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			this.typeCombo.listener().addListener(this);
			this.columnCombo.listener().addListener(this);
			this.valueField.addActionListener(this);
			this.limitField.addActionListener(this);
			this.enabledBox.addActionListener(this);
			// Three types are offered; the default preferred choice, strings[6], is the first
			// entry.
			final ArrayList<String> types = new ArrayList<String>();
			types.add(strings[6]);
			types.add(strings[10]);
			types.add(strings[1]);
			this.typeCombo.setStringArray(types);
			this.typeCombo.setPreferredSelected(this.parameters
					.string_get(strings[7], strings[6]));
			// Reads back what the combo actually selected, which may differ from the stored value
			// if that value is not in the list.
			final String selectedType = this.typeCombo
					.getSelectedString();
			ArrayList<String> cols;
			// Only the type matching strings[1] (ignoring case) takes its columns from the trace
			// table; any other type asks the registry by name.
			if (selectedType.equalsIgnoreCase(strings[1])) {
				cols = ctx.globals().traceTable().columns();
				if (RuntimeFlags.guardFlag != 0)
					cols = ctx.registry().namesFor(selectedType);
			} else
				cols = ctx.registry().namesFor(selectedType);
			this.columnCombo.setStringArray(cols);
			// These keys match the ones in saveParameters and must stay paired; value and limit
			// are read as text here and stored as doubles there.
			this.columnCombo.setPreferredSelected(this.parameters.string_get(
					strings[5], strings[13]));
			this.valueField.setText(this.parameters.string_get(strings[11],
					""));
			this.limitField.setText(this.parameters.string_get(strings[15],
					strings[9]));
			this.enabledBox.setSelected(this.parameters.bool_get(
					strings[0], false));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Persists the new state at once; JCheckBox.setSelected fires no ActionEvent, so no broadcast
	 * follows.
	 */
	public void setChecked(final boolean setTo) {
		try {
			this.enabledBox.setSelected(setTo);
			this.parameters.bool_put(strings[0],
					this.enabledBox.isSelected());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void saveParameters() {
		try {
			this.parameters.string_put(strings[7],
					this.typeCombo.getSelectedString());
			this.parameters.string_put(strings[5],
					this.columnCombo.getSelectedString());
			// Both numeric fields pass 0.0 and the range -1.0E20 to 1.0E20 to extractDouble.
			this.parameters.double_put(strings[11],
					Tools_Widget.extractDouble(this.valueField, 0.0D, -1.0E20D,
							1.0E20D));
			this.parameters.double_put(strings[15],
					Tools_Widget.extractDouble(this.limitField, 0.0D, -1.0E20D,
							1.0E20D));
			this.parameters.bool_put(strings[0],
					this.enabledBox.isSelected());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	protected void applyAndNotify() {
		try {
			// Saving before broadcasting lets listeners read the current values from the tree.
			saveParameters();
			this.listener.broadcast(this, null);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			applyAndNotify();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void handleGenericObjectListener(final Object from, final Object data) {
		final int flag = RuntimeFlags.guardFlag;
		try {
			final AppContext ctx = AppContext.instance();
			if (flag != 0)
				return;

			// A type change refills the column list before applying, so the saved column comes
			// from the new type's list; column combo events just apply.
			if (from == this.typeCombo) {
				final String selectedType = this.typeCombo
						.getSelectedString();
				ArrayList<String> cols;
				if (selectedType.equalsIgnoreCase(strings[1])) {
					cols = ctx.globals().traceTable().columns();
					if (flag != 0)
						cols = ctx.registry().namesFor(selectedType);
				} else
					cols = ctx.registry().namesFor(selectedType);
				this.columnCombo.setStringArray(cols);
			}

			applyAndNotify();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Outside code subscribes through getListener to learn when this panel applied its settings.
	 */
	protected GenericObjectListener listener = new GenericObjectListener();
	protected JTextField valueField = new JTextField("");
	protected JTextField limitField = new JTextField("");
	protected ComboStringListWrapper typeCombo = new ComboStringListWrapper(
			strings[10]);
	protected ComboStringListWrapper columnCombo = new ComboStringListWrapper(
			strings[16]);
	protected JButton applyButton = new JButton(strings[2]);
	/**
	 * Created in the constructor, not here, so it is added to the panel ahead of the grid.
	 */
	protected JCheckBox enabledBox;
	protected ParameterTree parameters;

	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		final String[] a = new String[17];
		for (int j = 0; j < a.length; ++j) {
			final char[] chars = "".toCharArray();
			for (int n = 0; n < chars.length; ++n) {
				final int key;
				switch (n % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 27;
					break;
				}
				chars[n] ^= key;
			}
			a[j] = new String(chars).intern();
		}
		strings = a;
	}
}
