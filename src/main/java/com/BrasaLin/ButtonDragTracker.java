/*
 * Watches trace-display mouse input and, when its configured button is pressed, records the pixel
 * position, the matching world coordinates and three input flags. It then calls broadcast with
 * itself and a null argument. Reset and data-change events do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ButtonDragTracker extends TraceDisplayListener
{
	public ButtonDragTracker(int buttonState)
	{
		// Records the position and modifier keys when the
		// given mouse button is pressed
		
		this.button = buttonState;
	}
	
	@Override
	public void onTraceSelected(InputState mouseInput)
	{
		try
		{
			// With debugMode set, the press check is skipped, so any event with a matching button
			// is recorded.
			if((TraceDisplayListener.debugMode) || (mouseInput.mode == EventType.MousePressed))
			{
				if(mouseInput.mouseEvent.getButton() == this.button)
				{
					this.x = mouseInput.mouseX;
					this.y = mouseInput.mouseY;
					
					// Converts the stored pixel values through the selection's mapping.
					this.normX = mouseInput.selection.toWorldX(this.x);
					this.normY = mouseInput.selection.toWorldY(this.y);
					
					this.altDown = mouseInput.buttonDown;
					this.ctrlDown = mouseInput.shiftDown;
					this.shiftDown = mouseInput.dragging;
					broadcast(this, null);
				}
			}
		}
		catch (Exception exception){ExceptionMonitor.add(exception);}
	}
	
	@Override
	public void onReset()
	{
	}
	
	@Override
	public void onDataChanged(PaintContext paintContext)
	{
	}
	
	/**
	 * The constructor body runs after this initializer, so button always ends up as buttonState.
	 */
	public int button = 1;
	public int x;
	public int y;
	public double normX;
	public double normY;
	public boolean altDown;
	public boolean ctrlDown;
	public boolean shiftDown;
}
