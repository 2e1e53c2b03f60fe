package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MapClickHandler extends MouseAdapter
{
    final ChartView2 owner;

    MapClickHandler(ChartView2 cv)  { owner = cv; }

    @Override
    public void mouseClicked(MouseEvent e) { ChartView2.onMapClicked(owner, e); }

}
