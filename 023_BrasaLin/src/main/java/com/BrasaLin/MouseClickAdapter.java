package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A Mouse (common) Adapter for a panel
  */
class MouseClickAdapter extends MouseAdapter 
{
	final ChartPanel3 owner;
	
    MouseClickAdapter(ChartPanel3 a_owner) { owner = a_owner; }
    
    // Only process mouse clicked events 
    public void mouseClicked(MouseEvent e) 
    {
        ChartPanel3.handleMouseClicked(owner, e); 
    }
}
