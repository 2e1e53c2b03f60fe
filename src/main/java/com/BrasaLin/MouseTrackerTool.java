/*
 * Display listener that records the latest mouse position in both pixel and world coordinates on
 * mouse-move events, then calls broadcast with itself. Reset and data-change events are ignored.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MouseTrackerTool extends TraceDisplayListener
{
    public int mouseX, mouseY;
    public double worldX, worldY;
    @Override
    public void onReset()
    {
    }
    @Override
    public void onDataChanged(PaintContext paint)
    {
    }
    @Override
    public void onTraceSelected(InputState event)
    {try{if(debugMode)
        return;
        if(event.mode==EventType.MouseMoved)
        {
            mouseX = event.mouseX;
            mouseY = event.mouseY;
            // World coordinates are converted from the stored pixel position through the event's
            // selection.
            worldX = event.selection.toWorldX(mouseX);
            worldY = event.selection.toWorldY(mouseY);
            broadcast(this,null);
        }
    }catch(Exception ex){ExceptionMonitor.add(ex);}}
}
