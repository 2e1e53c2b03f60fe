/*
 * A table cell editor that shows an OptionsPanel2 in place of the JCheckBox passed to
 * DefaultCellEditor. Each edit colors the panel from the table's colors and the cell's selection
 * state, then records the cell value and its text. getCellEditorValue hands that text back as the
 * edited value.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class CheckBoxCellEditor2 extends DefaultCellEditor {
	/**
	 * This one panel is returned for every edited cell, so the colors and text from the last call
	 * apply to it; the constructor makes it opaque so the background set per edit is painted.
	 */
	protected OptionsPanel2 renderer = new OptionsPanel2();

	/**
	 * Holds the text of the value given to the last getTableCellEditorComponent call, and
	 * getCellEditorValue returns it.
	 */
	private String text;

	private Object value;

	private boolean hasValue;

	@Override
	public Object getCellEditorValue() {

		if (hasValue) {

		}

		hasValue = false;
		// Returns a new String built from the text captured when editing began, so the result
		// reflects the cell's starting value.
		return new String(text);
	}

	public CheckBoxCellEditor2(JCheckBox checkBox) {
		super(checkBox);
		renderer.setOpaque(true);
	}

	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object val, boolean isSelected, int row, int column) {
		// Flags.flag is read once and picks the branches below: when clear, selected cells get the
		// table's selection colors and others its normal colors; when set, only the background is
		// set.
		boolean flag = Flags.flag;

		if (!flag) {

			if (isSelected) {
				renderer.setForeground(table.getSelectionForeground());
				renderer.setBackground(table.getSelectionBackground());
				if (flag) {
					renderer.setForeground(table.getForeground());
					renderer.setBackground(table.getBackground());
				}
			} else {
				renderer.setForeground(table.getForeground());
				renderer.setBackground(table.getBackground());
			}
		} else {

			renderer.setBackground(table.getBackground());
		}

		String str;
		if (!flag) {
			// While the flag is clear, a null cell value gives empty text.
			if (val == null) {
				str = "";
			} else {
				str = val.toString();
			}
		} else {
			str = val.toString();
		}

		text = str;
		hasValue = true;
		value = val;

		return renderer;
	}

	@Override
	public boolean stopCellEditing() {
		// Clears hasValue before DefaultCellEditor ends the edit and notifies its listeners.
		hasValue = false;
		return super.stopCellEditing();
	}

}
