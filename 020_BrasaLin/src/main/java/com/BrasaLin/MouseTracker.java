/*
 * Ignores every mouse event except moves, copies the move position into public fields, converts it
 * with the event's own canvas and then notifies subscribers.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

//
// Tracks mouse movement on a canvas and broadcasts the pixel and world coordinates to subscribers.
//
public class MouseTracker extends AbstractDataSource
{
    public int mouseX, mouseY;
    public double worldX, worldY;
    
    public MouseTracker ()
    {
    }
    
    @Override
    public void reset ()
    {
    }
    
    @Override
    public void handleResult (Canvas c)
    {
    }

    @Override
    public void handleSample (MouseInput mi)
    {
        try
        {
            // While logging is set, samples are dropped and the fields keep their last values.
            if (logging) return;

            if (mi.type == MouseEventType.MouseMoved)
            {
                mouseX = mi.x;
                mouseY = mi.y;
                worldX = mi.canvas.pixelToWorldX(mouseX);
                worldY = mi.canvas.pixelToWorldY(mouseY);
                // No payload is sent; subscribers read the public fields from the sender.
                broadcast (this, null);
            }
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

}
