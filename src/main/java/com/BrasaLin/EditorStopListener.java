/*
 * Ends the owning editor's edit by calling fireEditingStopped whenever an action event arrives,
 * such as a button press.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorStopListener implements ActionListener {

    final ButtonCellEditor editor;

    EditorStopListener(ButtonCellEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.fireEditingStopped();
    }

}
