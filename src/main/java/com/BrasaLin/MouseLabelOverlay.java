/*
 * Tracks the mouse over a trace display and draws the model value under the pointer.
 * onTraceSelected converts each mouse-move position from screen to world coordinates through the
 * event's selection, stores both, marks the listener active and broadcasts. onDataChanged reads
 * the stored coordinates, samples the data source there and draws a label at the pointer.
 * valueType chooses between a velocity and an integer level. A negative result draws a blank
 * instead of the number.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics2D;

public class MouseLabelOverlay extends TraceDisplayListener
{
	/**
	 * These hold the last pointer position in screen pixels and also serve as the label's drawing
	 * position.
	 */
	public int mouseX;
	public int mouseY;
	/**
	 * These hold world coordinates for the same pointer and are passed to velocityAt and levelAt.
	 */
	public double worldX;
	public double worldY;
	
	/**
	 * On the normal path a label is drawn only when this is a VelocityModel under TomoVNS or a
	 * Tomo3DModel under Tomo3D.
	 */
	protected Plottable dataSource;
	protected ViewMode viewMode;
	protected MetricType valueType;	
	
	public MouseLabelOverlay(Plottable ds, ViewMode mode, MetricType valType)
	{
		dataSource = ds;
		viewMode = mode;
		valueType = valType;
	}
	
	@Override
	public void onTraceSelected(InputState ev)
	{
		try {
			// Nothing is recorded while TraceDisplayListener.debugMode is set.
			boolean zapatistas = TraceDisplayListener.debugMode;
			if (zapatistas)
				return;
			
			// Other event kinds are ignored and leave the previous position unchanged.
			if (ev.mode == EventType.MouseMoved)
			{
				mouseX = ev.mouseX;
				mouseY = ev.mouseY;
				
				worldX = ev.selection.toWorldX(mouseX);
				worldY = ev.selection.toWorldY(mouseY);
				
				active = true;
				// The fields are set before broadcasting, so anything reached through the
				// broadcast sees the new position.
				broadcast(this, null);
			}
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}

	@Override
	public void onDataChanged(PaintContext pc)
	{
		boolean zapatistas = TraceDisplayListener.debugMode;
		try {
			if (zapatistas)
			{
				// Alternate path taken while the guard flag is set
				if (viewMode != ViewMode.TomoVNS)
					return;
				Tomo3DModel vol = (Tomo3DModel)dataSource;
				Graphics2D g = pc.graphics;
				g.setColor(Color.black);
				if (valueType == MetricType.Velocity)
					g.drawString(String.format(strings[0], vol.velocityAt(worldX, worldY)), mouseX, mouseY);
				g.drawString(String.format(strings[1], vol.levelAt(worldX, worldY)), mouseX, mouseY);
				return;
			}
			
		// With no data source there is nothing to sample, so no label is drawn.
		if (dataSource == null)
			return;
		
		String str;
		if (viewMode == ViewMode.TomoVNS)
		{
			if (dataSource instanceof VelocityModel)
			{											
				VelocityModel vns = (VelocityModel)dataSource;
				Graphics2D g = pc.graphics;
				g.setColor(Color.black);
				if (valueType == MetricType.Velocity)
				{
					double value = vns.velocityAt(worldX, worldY);
					str = String.format(strings[0], value); 
					// A negative velocity draws a single space; for example -1.0 leaves the spot
					// blank, while 1500.0 is formatted with strings[0].
					if (value < 0)
						g.drawString(" ", mouseX, mouseY);
					else
						g.drawString(str, mouseX, mouseY);
				}
				else
				{
					int type = vns.levelAt(worldX, worldY);
					str = String.format(strings[1], type); 
					// A negative level is blanked in the same way, while a level of 0 or above is
					// formatted with strings[1].
					if (type < 0)
						g.drawString(" ", mouseX, mouseY);
					else
						g.drawString(str, mouseX, mouseY);					
				}
			}
		}
		else if (viewMode == ViewMode.Tomo3D)
		{
			// Draws exactly as the TomoVNS branch does, but requires the source to be a
			// Tomo3DModel.
			if (dataSource instanceof Tomo3DModel)
			{				
				Tomo3DModel vns = (Tomo3DModel)dataSource;
				Graphics2D g = pc.graphics;
				g.setColor(Color.black);
				if (valueType == MetricType.Velocity)
				{
					double value = vns.velocityAt(worldX, worldY);
					str = String.format(strings[0], value); 
					if (value < 0)
						g.drawString(" ", mouseX, mouseY);
					else
						g.drawString(str, mouseX, mouseY);
				}
				else
				{
					int type = vns.levelAt(worldX, worldY);
					str = String.format(strings[1], type); 
					if (type < 0)
						g.drawString(" ", mouseX, mouseY);
					else
						g.drawString(str, mouseX, mouseY);					
				}
			}			
		}				
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	
	/**
	 * Nothing is cleared on reset, so the stored screen and world coordinates keep their last
	 * values.
	 */
	@Override
	public void onReset()
	{
		
	}
	
	/**
	 * strings[0] formats the velocity value and strings[1] formats the integer level.
	 */
	private static final String[] strings;
	
	// Decodes the XOR-masked string table
	static {
		String[] encoded = { "", "" };
		String[] array = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 10; break;
					case 1: key = 79; break;
					case 2: key = 19; break;
					case 3: key = 41; break;
					default: key = 22; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			array[n] = new String(chars).intern();
		}
		strings = array;
	}
}
