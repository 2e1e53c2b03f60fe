/*
 * Keeps the latest mouse position as screen pixels and as model coordinates, updated on each
 * mouse-moved event, then broadcasts itself so other listeners can read the four public fields.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;


public class MouseTrackerListener extends TraceDisplayListener
{
	public int mouseX, mouseY;
	public double modelX, modelY;
	
	@Override
	public void onTraceSelected(InputState event)
	{
		try
		{
			// In debug mode tracking stops and the fields keep their last values.
			if (TraceDisplayListener.debugMode)
				return;

			if (event.mode == EventType.MouseMoved)
			{
				this.mouseX = event.mouseX;
				this.mouseY = event.mouseY;
				this.modelX = event.selection.toWorldX(event.mouseX);
				this.modelY = event.selection.toWorldY(event.mouseY);
				broadcast(this, null);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void onDataChanged(PaintContext r)
	{
			
	}

	@Override
	public void onReset()
	{
	}

}
