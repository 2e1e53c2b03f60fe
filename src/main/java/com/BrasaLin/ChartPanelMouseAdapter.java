/*
 * Forwards every mouse click on the chart panel to ChartPanel.handleClick, along with the panel it
 * was built for.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChartPanelMouseAdapter extends MouseAdapter
{
	final ChartPanel panel;
	
	ChartPanelMouseAdapter(ChartPanel theChartPanel){ 
		panel=theChartPanel;
	}
    public void mouseClicked(MouseEvent evt)
    {
    	ChartPanel.handleClick(panel,evt);
    }
    
}
