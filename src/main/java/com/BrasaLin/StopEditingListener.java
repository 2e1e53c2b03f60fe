/*
 * Action listener that ends the wrapped cell editor's current edit by calling fireEditingStopped
 * on each action event.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopEditingListener implements ActionListener
{
	StopEditingListener(CheckBoxCellEditor2  anEditor)
	{
		editor = anEditor;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		editor.fireEditingStopped();
	}

	final CheckBoxCellEditor2  editor;
}
