/*
 * Forwards each mouse click to the static ChartView.handleMouseClick, passing the ChartView given
 * at construction so the handler knows which view was clicked.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//--------------------------------------------------------------------------
class ClickListener extends MouseAdapter
{
    final ChartView owner;

    //----------------------------------------------------------------------
    ClickListener(ChartView owner)
    {
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    @Override
    public void mouseClicked(MouseEvent e)
    {
        ChartView.handleMouseClick(owner, e);
    }
}
//--------------------------------------------------------------------------
