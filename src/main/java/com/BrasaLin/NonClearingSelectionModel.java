/*
 * A single-selection list model whose clear and remove-interval calls do nothing, so those calls
 * never empty an existing selection.
 */
package com.BrasaLin;

import javax.swing.DefaultListSelectionModel;

public class NonClearingSelectionModel extends DefaultListSelectionModel
{
    public NonClearingSelectionModel()
    {
        setSelectionMode(0);
    }

    public void clearSelection()
    {}

    public void removeSelectionInterval(int i, int j)
    {}
}
