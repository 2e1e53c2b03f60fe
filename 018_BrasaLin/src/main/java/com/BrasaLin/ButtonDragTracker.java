package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ButtonDragTracker extends AnnotationBase
{
	public ButtonDragTracker(int buttonState)
	{
		// Records the position and modifier keys when the
		// given mouse button is pressed
		
		this.button = buttonState;
	}
	
	@Override
	public void handleMouseEvent(MouseInput mouseInput)
	{
		try
		{
			if((AnnotationBase.controlFlag) || (mouseInput.type == EventKind.MousePressed))
			{
				if(mouseInput.event.getButton() == this.button)
				{
					this.x = mouseInput.x;
					this.y = mouseInput.y;
					
					this.normX = mouseInput.mapper.pixelToX(this.x);
					this.normY = mouseInput.mapper.pixelToY(this.y);
					
					this.altDown = mouseInput.altDown;
					this.ctrlDown = mouseInput.ctrlDown;
					this.shiftDown = mouseInput.shiftDown;
					broadcast(this, null);
				}
			}
		}
		catch (Exception exception){ExceptionMonitor.add(exception);}
	}
	
	@Override
	public void clear()
	{
	}
	
	@Override
	public void draw(PaintContext paintContext)
	{
	}
	
	public int button = 1;
	public int x;
	public int y;
	public double normX;
	public double normY;
	public boolean altDown;
	public boolean ctrlDown;
	public boolean shiftDown;
}
