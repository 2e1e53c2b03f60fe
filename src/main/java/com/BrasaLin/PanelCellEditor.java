/*
 * Edits a table cell with a CheckBoxPanel instead of the checkbox passed to the base editor, and
 * colours the panel to match the table. getTableCellEditorComponent records the cell's text and
 * value. getCellEditorValue hands back the text recorded when editing began, as a new string.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * A cell editor that uses panels for displaying button like displays.
 */
public class PanelCellEditor extends DefaultCellEditor
{
	protected CheckBoxPanel editorComponent;
	private String text;
	private boolean isButtonColumnEditor;
	private Object value;

	/**
	 * Creates the editor component for the cell.
	 */
	public PanelCellEditor(JCheckBox checkBox)
	{
		super(checkBox);
		editorComponent = new CheckBoxPanel();
		editorComponent.setOpaque(true); 
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column)
	{
		int variant = ExceptionMonitor.a;
		// When the mode is zero the panel takes the selection or normal colours; any other mode
		// takes only the table background.
		if(variant == 0)
		{
			if(isSelected)
			{
				editorComponent.setForeground(table.getSelectionForeground());
				editorComponent.setBackground(table.getSelectionBackground());
			}
			else
			{
				editorComponent.setForeground(table.getForeground());
				editorComponent.setBackground(table.getBackground());
			}
		}
		else
		{
			editorComponent.setBackground(table.getBackground());
		}
		// A null value gives empty text only when the mode is zero.
		text = (variant == 0 && value == null) ? "" : value.toString();

		isButtonColumnEditor = true;
		this.value = value;
		return editorComponent;
	}

	@Override
	public Object getCellEditorValue()
	{
		isButtonColumnEditor = false;
		return new String(text);
	}

	@Override
	public boolean stopCellEditing()
	{
		// Clears the editing flag before the base class stops the edit and notifies listeners.
		isButtonColumnEditor = false;
		return super.stopCellEditing();
	}

	@Override
	protected void fireEditingStopped()
	{
		super.fireEditingStopped();
	}
}
