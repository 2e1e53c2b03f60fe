/*
 * Edits and applies an inclusive range filter on one trace header entry. The constructor loads
 * mode, limits and an enable flag from the inherited parameter tree into two text fields, an
 * int/double radio pair and a checkbox. Every later action on those controls runs actionPerformed,
 * which writes them back to the tree and broadcasts. filterEnsemble reads only the tree, not the
 * controls, so it sees an edit only after actionPerformed has stored it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TraceFilterWidget extends ParameterPanelBase implements ActionListener {

	protected JRadioButton intButton = new JRadioButton(stringTable[0x0]);

	protected JRadioButton doubleButton = new JRadioButton(stringTable[0x2]);

	protected ButtonGroup buttonGroup = new ButtonGroup();

	protected JTextField minField = new JTextField("");

	protected JTextField maxField = new JTextField("");

	protected JCheckBox enableCheckBox = new JCheckBox(stringTable[0x3]);

	protected String modeKey;

	protected String minKey;

	protected String maxKey;

	protected String enabledKey;

	/**
	 * Labels for the controls, built once by the helper methods below; the field initializers
	 * above read them by index.
	 */
	private final static String stringTable[] = (new String[] {
		TraceFilterWidget.UI0(), TraceFilterWidget.UI1(),
		TraceFilterWidget.UI2(), TraceFilterWidget.UI3(),
		TraceFilterWidget.UI4(), TraceFilterWidget.UI5() });

	public TraceFilterWidget(String typeTitle, int nameTitle,
			ParameterTree header, GenericObjectListener.Listener theListener,
			String title, String description, String FacetName,
			String instance, String modeKey, String minKey, String maxKey,
			String enabledKey) {
		super(typeTitle, nameTitle, header, theListener, title, description,
				FacetName, instance);
		try {
			this.modeKey = modeKey;
			this.minKey = minKey;
			this.maxKey = maxKey;
			this.enabledKey = enabledKey;

			buttonGroup.add(intButton);
			buttonGroup.add(doubleButton);

			// Each call takes the current row and then increments it, stacking the four rows in
			// this order.
			addSimple(row++, new JLabel(stringTable[0x1]), minField);
			addSimple(row++, new JLabel(stringTable[0x4]), maxField);
			addSimple(row++, intButton, doubleButton);
			addSimple(row++, enableCheckBox, new JLabel(" "));

			boolean enabled = tree.bool_get(this.enabledKey, false);
			enableCheckBox.setSelected(enabled);

			// The mode, defaulting to integer, decides whether the limits are read and shown as
			// int or double; both default to 0, so a filter that has only been enabled keeps just
			// traces whose value is exactly 0.
			boolean isIntMode = tree.bool_get(this.modeKey, true);
			if (isIntMode) {
				intButton.setSelected(true);
				int min = tree.int_get(this.minKey, 0);
				int max = tree.int_get(this.maxKey, 0);
				minField.setText(Integer.toString(min));
				maxField.setText(Integer.toString(max));
			} else {
				doubleButton.setSelected(true);
				double min = tree.double_get(this.minKey, 0);
				double max = tree.double_get(this.maxKey, 0);
				minField.setText(Double.toString(min));
				maxField.setText(Double.toString(max));
			}

			// A text field fires only when Enter is pressed in it, so typed limits reach the tree
			// on Enter or when another control here is clicked.
			minField.addActionListener(this);
			maxField.addActionListener(this);
			enableCheckBox.addActionListener(this);
			intButton.addActionListener(this);
			doubleButton.addActionListener(this);
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Deselects every trace whose header value lies outside the configured
	 * min/max range (inclusive).
	 */
	public void filterEnsemble(Ensemble ens) {
		try {
			if (ens == null) {
				return;
			}

			// read the state of the enabled checkbox from parm
			boolean enabled = tree.bool_get(enabledKey, false);
			// ABORT if the filter is disabled (not enabled)
			if (enabled == false)
				return;

			// The header entry to test is named by the group and name keys in the inherited tree;
			// if the ensemble's dictionary lacks that pair, no trace is changed.
			String category = tree.string_get(entryGroupKey,
					TraceFilterWidget.UI5());
			String name = tree.string_get(entryNameKey, TraceFilterWidget.UI5());

			boolean headerExists = ens.dictionary().containsEntry(category, name);

			if (headerExists == false)
				return;

			int headerID = ens.dictionary().getEntryIndex(category, name);
			boolean filterByInt = tree.bool_get(modeKey, true);

			if (filterByInt) {
				// filter based on int!
				int min = tree.int_get(minKey, 0);
				int max = tree.int_get(maxKey, 0);
				for (int i = 0; i < ens.traceCount(); ++i) {
					EnsembleTrace trc = ens.trace(i);
					int value = trc.header().getInt(headerID);
					// Both limits are inclusive: with min 10 and max 20, values 10 and 20 keep
					// their flag while 21 is cleared; if min exceeds max, no value passes.
					boolean selected = (value >= min && value <= max);
					// ANDing with the existing flag means this filter only clears selection, so
					// traces deselected earlier stay deselected and a second call changes nothing.
					trc.SelectedFlag = (selected && trc.SelectedFlag);
				}

			} else {
				// filter based on double!
				double min = tree.double_get(minKey, 0);
				double max = tree.double_get(maxKey, 0);
				for (int i = 0; i < ens.traceCount(); ++i) {
					EnsembleTrace trc = ens.trace(i);
					double value = trc.header().getDouble(headerID);
					boolean selected = (value >= min && value <= max);
					trc.SelectedFlag = (selected && trc.SelectedFlag);
				}
			}
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}

	}

	/**
	 * Stores the widget state in the parameter tree and notifies listeners.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// The radio pair decides how both text fields are parsed, so switching mode re-reads
			// the same text under the new type.
			boolean isIntMode = intButton.isSelected();

			tree.bool_put(modeKey, isIntMode);
			tree.bool_put(enabledKey, enableCheckBox.isSelected());

			if (isIntMode) {
				// read the int values in the int fields!
				int min = Tools_Widget.extractInteger(minField, 0, -1000000000,
						1000000000);
				int max = Tools_Widget.extractInteger(maxField, 0, -1000000000,
						+1000000000);
				// Int and double limits share the same keys, so saving in one mode overwrites
				// values stored in the other.
				tree.int_put(minKey, min);
				tree.int_put(maxKey, max);
			} else {
				// read the double values in the double fields!
				double min = Tools_Widget.extractDouble(minField, 0,
						-1.0E30, 1.0E30);
				double max = Tools_Widget.extractDouble(maxField, 0,
						-1.0E30, 1.0E30);
				tree.double_put(minKey, min);
				tree.double_put(maxKey, max);
			}
			// Listeners are told only after the tree is fully updated, so one that calls
			// filterEnsemble sees the new settings.
			listener.broadcast(this, null);
		} catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Builds a label by XOR-ing each character of a literal with a key that cycles through five
	 * values by position, then interns it; UI1 to UI5 repeat these steps on their own literals.
	 */
	private static String UI0() {
		final char[] s = "".toCharArray();
		int l;
		int i = ((l = s.length) > 0x0 ? 0x0 : 0x0);
		for (; l > i; ++i) {
			s[i] ^= (char) (i % 0x5 != 0x0 ? i % 0x5 != 0x1 ? i % 0x5 != 0x2 ? i % 0x5 != 0x3 ? 0x18
					: 0x2c
					: 0x35
					: 0x14
					: 0x12);
		}
		String s2 = new String(s);
		return s2.intern();
	}

	private static String UI1() {
		final char[] s = "".toCharArray();
		int l;
		int i = ((l = s.length) > 0x0 ? 0x0 : 0x0);
		for (; l > i; ++i) {
			s[i] ^= (char) (i % 0x5 != 0x0 ? i % 0x5 != 0x1 ? i % 0x5 != 0x2 ? i % 0x5 != 0x3 ? 0x18
					: 0x2c
					: 0x35
					: 0x14
					: 0x12);
		}
		String s2 = new String(s);
		return s2.intern();
	}

	private static String UI2() {
		final char[] s = "".toCharArray();
		int l;
		int i = ((l = s.length) > 0x0 ? 0x0 : 0x0);
		for (; l > i; ++i) {
			s[i] ^= (char) (i % 0x5 != 0x0 ? i % 0x5 != 0x1 ? i % 0x5 != 0x2 ? i % 0x5 != 0x3 ? 0x18
					: 0x2c
					: 0x35
					: 0x14
					: 0x12);
		}
		String s2 = new String(s);
		return s2.intern();
	}

	private static String UI3() {
		final char[] s = "".toCharArray();
		int l;
		int i = ((l = s.length) > 0x0 ? 0x0 : 0x0);
		for (; l > i; ++i) {
			s[i] ^= (char) (i % 0x5 != 0x0 ? i % 0x5 != 0x1 ? i % 0x5 != 0x2 ? i % 0x5 != 0x3 ? 0x18
					: 0x2c
					: 0x35
					: 0x14
					: 0x12);
		}
		String s2 = new String(s);
		return s2.intern();
	}

	private static String UI4() {
		final char[] s = "".toCharArray();
		int l;
		int i = ((l = s.length) > 0x0 ? 0x0 : 0x0);
		for (; l > i; ++i) {
			s[i] ^= (char) (i % 0x5 != 0x0 ? i % 0x5 != 0x1 ? i % 0x5 != 0x2 ? i % 0x5 != 0x3 ? 0x18
					: 0x2c
					: 0x35
					: 0x14
					: 0x12);
		}
		String s2 = new String(s);
		return s2.intern();
	}

	private static String UI5() {
		final char[] s = "".toCharArray();
		int l;
		int i = ((l = s.length) > 0x0 ? 0x0 : 0x0);
		for (; l > i; ++i) {
			s[i] ^= (char) (i % 0x5 != 0x0 ? i % 0x5 != 0x1 ? i % 0x5 != 0x2 ? i % 0x5 != 0x3 ? 0x18
					: 0x2c
					: 0x35
					: 0x14
					: 0x12);
		}
		String s2 = new String(s);
		return s2.intern();
	}
}
