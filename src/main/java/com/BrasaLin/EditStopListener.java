package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops editing when an action is performed.
 **/
class EditStopListener implements ActionListener
{
    /**
     * The parent cell editor.
     **/
    final ButtonCellEditor parent;

    /**
     * @param parent The parent cell editor.
     **/
    EditStopListener(final ButtonCellEditor parent)
    {
        this.parent = parent;
    }

    public void actionPerformed(final ActionEvent event)
    {
        this.parent.fireEditingStopped();
    }
}
