/*
 * Action listener that ends a table cell edit by calling fireEditingStopped on its
 * ButtonCellEditor whenever an action fires.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditingStopListener implements ActionListener
{
	final ButtonCellEditor editor;
	EditingStopListener( ButtonCellEditor editor )
	{
		this.editor = editor;
	}
	@Override
	public void actionPerformed( ActionEvent e )
	{
		this.editor.fireEditingStopped();
	}
};
