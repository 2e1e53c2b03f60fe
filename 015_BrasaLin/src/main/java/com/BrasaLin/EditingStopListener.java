/*
 * Ends editing on the given editor whenever any action event arrives, whatever its source.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditingStopListener implements ActionListener {

    final CellEditor editor;

    EditingStopListener(CellEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.fireEditingStopped();
    }
}
