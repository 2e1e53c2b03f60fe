/*
 * Passes every mouse click, together with the ChartView fixed at construction, to ChartView's
 * static handleMouseClick.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OwnerClickAdapter
    extends MouseAdapter
{
    final ChartView owner;
    
    
    OwnerClickAdapter(ChartView cv) { owner = cv; }
    public void mouseClicked(MouseEvent e) { ChartView.handleMouseClick(owner, e); }
}
