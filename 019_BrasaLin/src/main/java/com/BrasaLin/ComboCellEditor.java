/*
 * Table cell editor that shows a new combo box filled from a fixed list of strings each time a
 * cell is edited, and reports the last chosen string as the cell's new value.
 */
package com.BrasaLin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ComboCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	public ComboCellEditor(final EditableTableModel p_owner,final List p_items)
	{
		owner = p_owner;
		items = p_items;
	}
	@Override
	public Object getCellEditorValue()
	{
		return editValue;
	}
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// A non-string cell value starts the edit with a null result, so ending the edit without
		// picking an entry yields null.
		if(value instanceof String){
			editValue = (String) value;
		}else{
			editValue = null;
		}
		JComboBox<String> comboBox = new JComboBox<String>();
		Iterator<String> ite = items.iterator();
		while(ite.hasNext())
		{
			String item = ite.next();
			comboBox.addItem(item);
		}
		comboBox.setSelectedItem(value);
		// The listener is added after the initial selection, so that selection does not reach
		// actionPerformed and only a user choice changes editValue.
		comboBox.addActionListener(this);
		return comboBox;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		editValue = (String) ((JComboBox<?>) e.getSource()).getSelectedItem();
	}
	protected String editValue;
	protected List<String> items;
	final EditableTableModel owner;
}
