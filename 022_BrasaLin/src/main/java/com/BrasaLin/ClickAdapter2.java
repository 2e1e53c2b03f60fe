/*
 * Passes every mouse click on the component it is registered with to ChartView.onMouseClicked,
 * together with the chart view given at construction.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickAdapter2 extends MouseAdapter {
			
	final ChartView panel;
	
	ClickAdapter2(ChartView panel)
	{
		super();
		this.panel = panel;
	}
	@Override
	public void mouseClicked(final MouseEvent event) {
		ChartView.onMouseClicked(panel, event);
	}
}
