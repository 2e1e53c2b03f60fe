/*
 * Records the latest mouse position from trace display move events, both in screen pixels and in
 * world coordinates converted by the event's selection. It then broadcasts itself so listeners can
 * read the public fields. Other event kinds, data changes and resets leave the fields unchanged.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MouseLocationTracker extends TraceDisplayListener
{
	public int mouseX;
	public int mouseY;
	public double worldX;
	public double worldY;
	//--- public override methods
	@Override
	public void onTraceSelected(InputState e)
	{
		try
		{
			if(ExceptionMonitor.a != 0)
			{
				return;
			}
			if(e.mode == EventType.MouseMoved)
			{
				mouseX
					= e.mouseX;
				mouseY
					= e.mouseY;
				worldX
					= e.selection.toWorldX(mouseX);
				worldY
					= e.selection.toWorldY(mouseY);
				// The broadcast follows the four assignments, so listeners always read a screen
				// and world position from the same event.
				broadcast(this, null);
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	@Override
	public void onDataChanged(PaintContext e)
	{
	}
	@Override
	public void onReset()
	{
	}
}
