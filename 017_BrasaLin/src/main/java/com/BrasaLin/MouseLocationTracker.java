package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MouseLocationTracker extends AbstractDataListener
{
	public int mouseX;
	public int mouseY;
	public double worldX;
	public double worldY;
	//--- public override methods
	@Override
	public void handleSample(MouseEventInfo e)
	{
		try
		{
			if(instanceCount != 0)
			{
				return;
			}
			if(e.type == EventType.MouseMoved)
			{
				mouseX
					= e.x;
				mouseY
					= e.y;
				worldX
					= e.view.toWorldX(mouseX);
				worldY
					= e.view.toWorldY(mouseY);
				broadcast(this, null);
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	@Override
	public void handleEvent(DataEvent e)
	{
	}
	@Override
	public void stop()
	{
	}
}
