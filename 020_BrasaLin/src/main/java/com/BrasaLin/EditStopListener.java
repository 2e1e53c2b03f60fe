/*
 * Turns any action event it receives into an editing-stopped notification on the given button cell
 * editor, which ends the current cell edit.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditStopListener implements ActionListener {

    final ButtonCellEditor editor;
    
    EditStopListener(ButtonCellEditor editor) { this.editor = editor; }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.fireEditingStopped();
    }
}
