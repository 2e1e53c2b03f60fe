package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener to respond to button clicks.  It is a very simple one that merely
 * delegates to the containing Editor.
 * 
 */
class ButtonActionListener implements ActionListener {
	final ButtonCellEditor editor;
	
	ButtonActionListener(final ButtonCellEditor lstn) {
		editor = lstn;
	}
	
	/*
	 * If you click the button, delegates to the editor.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
	    editor.fireEditingStopped();
	}
}
