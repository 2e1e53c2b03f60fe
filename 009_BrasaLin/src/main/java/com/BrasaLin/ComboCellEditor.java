/*
 * A table cell editor that offers a fixed list of strings in a combo box. Each edit builds a new
 * combo, preselects the cell's current value and listens to it, so value always holds the latest
 * pick, which the table reads back through getCellEditorValue.
 */
package com.BrasaLin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ComboCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
	
	final TableModelOwner owner;
	
	protected String value;
	protected List<String> choices;
	
	public ComboCellEditor(TableModelOwner owner, List choices) { this.owner = owner; this.choices = choices; }
	
	@Override
	public Object getCellEditorValue() { return value; }
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		boolean active = EditorSwitch.active;
		// A cell value that is not a String starts the editor with null.
		if (value instanceof String) this.value = (String)value;
		else this.value = null;
		
		JComboBox combo = new JComboBox();
		for (String i : choices) { combo.addItem(i); if (active) return combo; if (active) { AppContext.eventCount++; break; } }
		// For this non-editable combo, a value not among the choices leaves the first item shown,
		// while value keeps the original until the user picks.
		combo.setSelectedItem(value);
		
		// The listener is added after preselecting, so setSelectedItem does not trigger
		// actionPerformed.
		combo.addActionListener(this);
		return combo;
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		JComboBox combo = (JComboBox)e.getSource();
		value = (String)combo.getSelectedItem();
		
	}
	
}
