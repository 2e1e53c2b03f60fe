package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//Forwards mouse clicks to the chart view
class ClickForwarder extends MouseAdapter {
    final ChartView owner;

    ClickForwarder(ChartView view) {
    	owner = view;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
    	ChartView.handleMouseClicked(owner, e);
    }
}
