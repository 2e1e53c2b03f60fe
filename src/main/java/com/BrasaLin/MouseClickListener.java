/*
 * Forwards each mouse click on the component it is attached to to its ChartView's
 * handleMouseClick.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickListener extends MouseAdapter
{
    final ChartView owner;

    MouseClickListener(ChartView owner)
    {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent event)
    {
        owner.handleMouseClick(event);
    }

}
