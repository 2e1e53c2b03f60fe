package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.MouseEvent;

/**
 * Listens specifically for one mouse button to be pressed.
 */
public class 
MouseButtonListener extends BoundedObjectListener
{
	public int			button = MouseEvent.BUTTON1;
	public int			pixelX;
	public int			pixelY;
	public double		x;
	public double		y;
	public boolean		shiftDown;
	public boolean		ctrlDown;
	public boolean		altDown;

	public 
	MouseButtonListener(int mouseButton)
	{
		button = mouseButton;
	}
	
	@Override
	public void
	handleSelection(InputState event)
	{
		try
		{
			if (instanceCount == 0)
			{
				if (event.mode != EventType.MousePressed)
					return;
			}
			
			// Handle the right button
			if (event.mouseEvent.getButton() != this.button)
				return;
	
			// Get the view coordinates
			this.pixelX = event.mouseX;
			this.pixelY = event.mouseY;
	
			// Map to world coordinates
			x = event.selection.toWorldX(pixelX);
			y = event.selection.toWorldY(pixelY);
	
			// Get key modifiers
			this.shiftDown = event.shiftDown;
			this.ctrlDown = event.mouseEvent.isControlDown();
			this.altDown = event.mouseEvent.isAltDown();
			
			super.broadcast(this, null);
		}
		catch (Exception ex)
		{ExceptionMonitor.add(ex);}
	}
	
	@Override
	public void
	handleMove(PaintContext renderView)
	{
		// Do nothing
	}
	
	@Override
	public void
	reset()
	{
		// Do nothing
	}
}
