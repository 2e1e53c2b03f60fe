/*
 * Draws the model value under the mouse cursor as text at the cursor position. handleSelection
 * stores the position of each mouse move, converts it to world coordinates through the event's
 * selection, enables the overlay and broadcasts. handleMove then draws either a velocity or a
 * level at that world point. It picks the drawing method from the view mode together with the data
 * source's concrete type. A negative result is drawn as a single space.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics2D;

public class CursorInfoOverlay extends BoundedObjectListener
{
	public int mouseX, mouseY;
	/**
	 * World coordinates of the last mouse move; both drawing methods query the model at this
	 * point.
	 */
	public double worldX, worldY;
	protected ViewMode viewMode;
	protected MetricType displayMode;
	protected Plottable dataSource;
	
	private static final String[] TEXT = {decode(""), decode("")};
	
	// XOR-decodes a string with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for(int n = 0; n < chars.length; n++)
		{
			int key;
			switch(n % 5)
			{
				case 0: key = 40; break;
				case 1: key = 122; break;
				case 2: key = 33; break;
				case 3: key = 31; break;
				default: key = 16; break;
			}
			chars[n] ^= key;
		}
		return new String(chars).intern();
	}
	
	public CursorInfoOverlay(Plottable data_source, ViewMode view_mode, MetricType display_mode)
	{
		dataSource = data_source;
		viewMode = view_mode;
		displayMode = display_mode;
	}
	
	@Override
	public void handleSelection(InputState event)
	{
		try
		{
			// Only mouse-move events update the stored position; all other events leave it
			// unchanged.
			if(event.mode == EventType.MouseMoved)
			{
				mouseX = event.mouseX;
				mouseY = event.mouseY;
				worldX = event.selection.toWorldX(mouseX);
				worldY = event.selection.toWorldY(mouseY);
				enabled = true;
				// Listeners are notified only after the position and the enabled flag have been
				// updated.
				broadcast(this, null);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void handleMove(PaintContext renderer)
	{
		try
		{
			// Nothing is drawn when there is no source, or when the view mode and the source type
			// match neither case below.
			if(dataSource == null) return;
			if(viewMode == ViewMode.TomoVNS)
			{
				if(dataSource instanceof VelocityModel)
				{
					finishVns(renderer);
					return;
				}
			}
			
			if(viewMode == ViewMode.Tomo3D)
			{
				if(dataSource instanceof Tomo3DModel)
				{
					finishTomo(renderer);
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	private void finishVns(PaintContext renderer)
	{
		VelocityModel model = (VelocityModel)dataSource;
		
		Graphics2D graphics = renderer.graphics;
		graphics.setColor(Color.black);
		
		if(displayMode == MetricType.Velocity)
		{
			double velocity = model.velocityAt(worldX, worldY);
			String v_str = String.format(TEXT[0], velocity);
			// A negative velocity counts as no value, so a single space is drawn instead of the
			// formatted number.
			if(velocity < 0) graphics.drawString(" ", mouseX, mouseY);
			else graphics.drawString(v_str, mouseX, mouseY);
		}
		else
		{
			// Any display mode other than Velocity shows the level index, and a negative level
			// draws a space.
			int layer_number = model.levelAt(worldX, worldY);
			String l_str = String.format(TEXT[1], layer_number);
			if(layer_number >= 0) graphics.drawString(l_str, mouseX, mouseY);
			else graphics.drawString(" ", mouseX, mouseY);
		}
	}
	
	/**
	 * Follows the same drawing rules as finishVns, but queries a Tomo3DModel.
	 */
	private void finishTomo(PaintContext renderer)
	{
		Tomo3DModel tomomodel = (Tomo3DModel)dataSource;
		
		Graphics2D graphics = renderer.graphics;
		graphics.setColor(Color.black);
		if(displayMode == MetricType.Velocity)
		{
			double velocity = tomomodel.velocityAt(worldX, worldY);
			String v_str = String.format(TEXT[0], velocity);
			if(velocity < 0) graphics.drawString(" ", mouseX, mouseY);
			else graphics.drawString(v_str, mouseX, mouseY);
		}
		else
		{
			int layer_number = tomomodel.levelAt(worldX, worldY);
			String l_str = String.format(TEXT[1], layer_number);
			if(layer_number >= 0) graphics.drawString(l_str, mouseX, mouseY);
			else graphics.drawString(" ", mouseX, mouseY);
		}
	}
	
	@Override
	public void reset() {}
}
