package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Listens for ActionEvents. When one is caught,
 * stop the enclosing cell editor
 */
class EditStopListener implements ActionListener
{

    EditStopListener(ButtonCellEditor2 editor)
    {
        this.editor = editor;
    }

    final ButtonCellEditor2 editor;

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.fireEditingStopped();
    }
}
