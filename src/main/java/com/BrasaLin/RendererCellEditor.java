/*
 * Table cell editor built on DefaultCellEditor that shows an OptionsCheckPanel while editing and
 * returns the cell value's text when editing ends. getTableCellEditorComponent colours the panel
 * from the table's selection or normal colours and stores the value and its string form.
 * getCellEditorValue then returns a new String built from that text.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class RendererCellEditor extends DefaultCellEditor {

	private String text;

	protected OptionsCheckPanel renderer = new OptionsCheckPanel();
	private boolean editing;
	private Object value;

	public RendererCellEditor ( JCheckBox checkBox ) {
		super ( checkBox );
		// Opaque, so the background set in getTableCellEditorComponent is actually painted.
		renderer.setOpaque ( true );
	}

	public Component getTableCellEditorComponent ( JTable table, Object m, boolean isSelected, int row, int column ) {
		boolean x = RuntimeFlags.flowFlag;

		if ( x ) renderer.setBackground ( table.getBackground() );
		else if ( isSelected ) {
			renderer.setForeground ( table.getSelectionForeground() );
			renderer.setBackground ( table.getSelectionBackground() );
			if( x ) {
				renderer.setForeground ( table.getForeground() );
				renderer.setBackground ( table.getBackground() );
			}
		}
		else {
			renderer.setForeground ( table.getForeground() );
			renderer.setBackground ( table.getBackground() );
		}

		text = ( m == null && !x ) ? "" : m.toString();
		editing = true;
		value = m;
		return renderer;
	}

	public Object getCellEditorValue() {
		if ( editing ) {}
		editing = false;
		return new String ( text );
	}

	public boolean stopCellEditing() {
		editing = false;
		return super.stopCellEditing();
	}

	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
}
