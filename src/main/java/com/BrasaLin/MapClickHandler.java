/*
 * Forwards mouse clicks to ChartView's static click handler along with the owning ChartView.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MapClickHandler extends MouseAdapter
{
    final ChartView owner;

    MapClickHandler(ChartView cv)  { owner = cv; }

    @Override
    public void mouseClicked(MouseEvent e) { ChartView.handleMouseClick(owner, e); }

}
