package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;


public class MouseTrackerListener extends BaseHandler
{
	public int mouseX, mouseY;
	public double modelX, modelY;
	
	@Override
	public void handleEvent(InputEvent event)
	{
		try
		{
			if (disabled)
				return;

			if (event.type == EventType.MouseMoved)
			{
				this.mouseX = event.x;
				this.mouseY = event.y;
				this.modelX = event.converter.toModelX(event.x);
				this.modelY = event.converter.toModelY(event.y);
				dispatch(this, null);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void onFrameChanged(LineRenderer r)
	{
			
	}

	@Override
	public void onTick()
	{
	}

}
