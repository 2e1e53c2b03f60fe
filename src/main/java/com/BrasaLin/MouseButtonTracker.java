package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Monitor mouse activity that is relavent according to the specified button
 * only.
 *
 */
public class MouseButtonTracker extends TraceDisplayListener
{
	/**
	 * The name of the button as defined by the MouseEvent.BUTTON constant. See
	 * MouseEvent.getButton(). Default is the left button, 1.
	 */
	public int button = 1;

	/**
	 * The location where the mouse went down in screen coordinates.
	 */
	public int x;

	/**
	 * The location where the mouse went down in screen coordinates.
	 */
	public int y;

	/**
	 * The button listener also determine where the mouse was in real world
	 * coordinates when it went down.
	 */
	public double worldX;

	/**
	 * The button listener also determine where the mouse was in real world
	 * coordinates when it went down.
	 */
	public double worldY;

	/**
	 * True if the user was holding down the shift key when the button event occured.
	 */
	public boolean shift;

	/**
	 * True if the user was holding down the alt key when the button event occured.
	 */
	public boolean alt;

	/**
	 * True if the user was holding down the control key when the button event occured.
	 */
	public boolean control;

	public MouseButtonTracker(int button)
	{
		this.button = button;
	}

	@Override
	public void onReset()
	{
	}

	@Override
	public void onDataChanged(PaintContext data)
	{
	}

	@Override
	public void onTraceSelected(InputState info)
	{
		try
		{
			if (info.mode != EventType.MousePressed)
			{
				return;
			}

			if (info.mouseEvent.getButton() != this.button)
			{
				return;
			}

			x = info.mouseX;
			y = info.mouseY;
			worldX = info.selection.toWorldX(x);
			worldY = info.selection.toWorldY(y);
			shift = info.buttonDown;
			alt = info.shiftDown;
			control = info.dragging;

			this.broadcast(this, null);
		}
		catch (Exception failure)
		{
			ExceptionMonitor.add(failure);
		}

	}

}
