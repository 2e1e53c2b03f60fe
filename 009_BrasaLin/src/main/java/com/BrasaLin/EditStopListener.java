/*
 * Forwards a button click to ButtonCellEditor.fireEditingStopped, which ends the table edit so the
 * table reads the editor value.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditStopListener implements ActionListener {
    EditStopListener(ButtonCellEditor buttonCellEditor) {
        this.editor = buttonCellEditor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.editor.fireEditingStopped();
    }

    final ButtonCellEditor editor;
}
