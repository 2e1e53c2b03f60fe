/*
 * Forwards every action event to its CheckBoxCellEditor by calling fireEditingStopped, so the
 * action ends the current cell edit.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditingStopListener implements ActionListener
{

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.fireEditingStopped();
    }

    EditingStopListener(CheckBoxCellEditor checkboxcelleditor)
    {
        editor = checkboxcelleditor;
    }

    final CheckBoxCellEditor editor;
}
