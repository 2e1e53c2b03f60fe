/*
 * A single-selection list model whose clearSelection and removeSelectionInterval do nothing. Once
 * an item is selected, the list can switch to another item but never back to having none.
 */
package com.BrasaLin;

import javax.swing.DefaultListSelectionModel;

public class FixedSelectionModel extends DefaultListSelectionModel
{
    public FixedSelectionModel()
    {
        super();
        setSelectionMode( javax.swing.ListSelectionModel.SINGLE_SELECTION );
    }
    
    @Override
    public void clearSelection()
    {
    }
    
    @Override
    public void removeSelectionInterval( int  index0, int  index1 )
    {
    }
    
}
