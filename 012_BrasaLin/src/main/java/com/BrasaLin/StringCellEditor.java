/*
 * A table cell editor that shows a CheckBoxPanel tinted to match the cell's selection state. It
 * returns the cell's starting value as text. getTableCellEditorComponent captures that text, and
 * getCellEditorValue clears the editing flag and returns it.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class StringCellEditor extends DefaultCellEditor
	{
	protected CheckBoxPanel renderer;
	private Object value;
	private boolean editing;
	private String text;
	
	public StringCellEditor(JCheckBox checkBox)
		{
		super(checkBox);
		renderer=new CheckBoxPanel();
		renderer.setOpaque(true);
		}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
		if(isSelected)
			{
			renderer.setForeground(table.getSelectionForeground());
			renderer.setBackground(table.getSelectionBackground());
			}
		else
			{
			renderer.setForeground(table.getForeground());
			renderer.setBackground(table.getBackground());
			}
		// A null cell value becomes empty text, so getCellEditorValue never returns null.
		text=(value==null) ? "" : value.toString();
		editing=true;
		this.value=value;
		return(renderer);
		}

	public Object getCellEditorValue()
		{
		if(editing)
			{
			}
		editing =false;
		// Returns a new String built from the captured text, not the original object.
		return(new String(text));
		}

	public boolean stopCellEditing()
		{
		editing=false;
		return(super.stopCellEditing());
		}

	protected void fireEditingStopped()
		{
		super.fireEditingStopped();
		}
	}
