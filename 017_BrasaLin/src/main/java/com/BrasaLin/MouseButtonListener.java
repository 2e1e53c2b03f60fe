/*
 * Filters mouse samples to one button and copies the pixel position, its world coordinates from
 * the sample's view, and the modifier keys into public fields. It then broadcasts itself so
 * receivers can read those fields. Exceptions are reported to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.MouseEvent;

public class MouseButtonListener extends AbstractDataListener
{
    public int button = MouseEvent.BUTTON1;

    public int mouseX, mouseY;
    public double worldX, worldY;
    public boolean shiftDown, altDown, ctrlDown;

    public MouseButtonListener(int button) {
    	this.button = button;
    }

    @Override
    public void handleSample(MouseEventInfo me)
    {
    	try
    	{
	        // While AbstractDataListener.instanceCount is 0, only MousePressed samples pass;
	        // otherwise any event type with the matching button passes.
	        if (AbstractDataListener.instanceCount == 0)
	            if (me.type != EventType.MousePressed) return;
        	
	        if (me.event.getButton() != button) return;

	        mouseX = me.x;
	        mouseY = me.y;
	
	        worldX = me.view.toWorldX(mouseX);
	        worldY = me.view.toWorldY(mouseY);
	
	        shiftDown = me.shiftDown;
	        altDown = me.altDown;
	        ctrlDown = me.ctrlDown;
	
	        // All fields are set before the broadcast, so receivers see the current sample.
	        broadcast(this, null);
    	}
    	catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    @Override
    public void handleEvent(DataEvent de) {
    }

    @Override
    public void stop() {
    }
}
