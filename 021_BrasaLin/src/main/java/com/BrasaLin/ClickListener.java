package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//--------------------------------------------------------------------------
class ClickListener extends MouseAdapter
{
    final ChartView2 owner;

    //----------------------------------------------------------------------
    ClickListener(ChartView2 owner)
    {
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    @Override
    public void mouseClicked(MouseEvent e)
    {
        ChartView2.handleClick(owner, e);
    }
}
//--------------------------------------------------------------------------
