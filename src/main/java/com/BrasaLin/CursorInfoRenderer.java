/*
 * Tracks the mouse over a trace display and draws the data value under it. onTraceSelected handles
 * mouse-move events: it stores the screen coordinates, converts them to world coordinates through
 * the input's selection and broadcasts to listeners. onDataChanged later reads those stored
 * coordinates to look up a velocity or level in the data source and draws the text at the mouse
 * position. Both handlers share worldX, worldY, mouseX and mouseY, so a paint before any mouse
 * move uses their default of zero.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics2D;

/**Used to get data value under the cursor**/

public class CursorInfoRenderer extends TraceDisplayListener
	{
	//--------------------------------------------------------------------------------------------------------------
	//Mouse event handling - simply update the mouse coordinates and notify listeners
	@Override
	public void onTraceSelected(InputState input)
		{
		try
			{
			// While debugMode is set, input is ignored and the stored coordinates keep their last
			// values.
			if (debugMode)
				return;
			if (input.mode == EventType.MouseMoved)
				{
				mouseX = input.mouseX;
				mouseY = input.mouseY;
				// World coordinates are converted once here, so painting needs no access to the
				// selection.
				worldX = input.selection.toWorldX(mouseX);
				worldY = input.selection.toWorldY(mouseY);
				active = true;	
				// Listeners are notified only after every field is updated, so they read the new
				// position from this object.
				broadcast(this, null);
				}
			}
		catch (Exception e)
			{ExceptionMonitor.add(e);}
		}
	//--------------------------------------------------------------------------------------------------------------
	//Draw the value under the cursor
	@Override
	public void onDataChanged(PaintContext context)
		{
		boolean debug = debugMode;
		try
			{
			// In this branch the velocity block does not return, so in velocity mode the level
			// text is drawn after the velocity text at the same spot.
			if (debug)
				{
				if (viewMode != ViewMode.TomoVNS)
					return;
				Tomo3DModel tomoData = (Tomo3DModel) dataSource;
				Graphics2D g2 = context.graphics;
				g2.setColor(Color.black);
				if (quantity == MetricType.Velocity)
					{
					double velocity = tomoData.velocityAt(worldX, worldY);
					String info = String.format(strings[1], velocity);
					g2.drawString(info, mouseX, mouseY);
					}
				int cellValue = tomoData.levelAt(worldX, worldY);
				String info = String.format(strings[0], cellValue);
				g2.drawString(info, mouseX, mouseY);
				return;
				}
			if (dataSource == null)
				return;
			// TomoVNS expects a VelocityModel, and any other source type draws nothing.
			if (viewMode == ViewMode.TomoVNS)
				{
				if (!(dataSource instanceof VelocityModel))
					return;
				VelocityModel velData = (VelocityModel) dataSource;
				Graphics2D g2 = context.graphics;
				g2.setColor(Color.black);
				if (quantity == MetricType.Velocity)
					{
					double velocity = velData.velocityAt(worldX, worldY);
					String info = String.format(strings[1], velocity);
					// A negative value draws a single space in place of the number; for example, a
					// velocity of -1.0 shows blank.
					if (velocity < 0)
						g2.drawString(" ", mouseX, mouseY);
					else
						g2.drawString(info, mouseX, mouseY);
					}
				else
					{
					// Any quantity other than Velocity shows the integer level.
					int cellValue = velData.levelAt(worldX, worldY);
					String info = String.format(strings[0], cellValue);
					if (cellValue < 0)			
						g2.drawString(" ", mouseX, mouseY);
					else
						g2.drawString(info, mouseX, mouseY);
					}
				return;
				}
			// Tomo3D repeats the TomoVNS logic with a Tomo3DModel source, and any other view mode
			// draws nothing.
			if (viewMode == ViewMode.Tomo3D)
				{
				if (!(dataSource instanceof Tomo3DModel))
					return;
				Tomo3DModel tomoData = (Tomo3DModel) dataSource;
				Graphics2D g2 = context.graphics;
				g2.setColor(Color.black);
				if (quantity == MetricType.Velocity)
					{
					double velocity = tomoData.velocityAt(worldX, worldY);
					String info = String.format(strings[1], velocity);
					if (velocity < 0)
						g2.drawString(" ", mouseX, mouseY);
					else
						g2.drawString(info, mouseX, mouseY);
					}
				else
					{
					int cellValue = tomoData.levelAt(worldX, worldY);
					String info = String.format(strings[0], cellValue);
					if (cellValue < 0)			
						g2.drawString(" ", mouseX, mouseY);
					else
						g2.drawString(info, mouseX, mouseY);
					}
				}
			}
		catch (Exception e)
			{ExceptionMonitor.add(e);}
		}
	//--------------------------------------------------------------------------------------------------------------
	//Constructor
	public CursorInfoRenderer(Plottable layer, ViewMode view, MetricType quantity_)
		{
		// Stores the layer, view mode and quantity that onDataChanged uses to pick its branch.
		this.dataSource = layer;
		this.viewMode = view;
		this.quantity = quantity_;
		}
	//--------------------------------------------------------------------------------------------------------------
	//Required but not needed
	@Override
	public void onReset()
		{
		return;
		}
	//--------------------------------------------------------------------------------------------------------------
	//Undo the XOR masking on a stored format string
	private static String decode(String text)
		{
		// XORs character i with the mask for i % 5 and interns the result.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int mask;
			switch (i % 5)
				{
				case 0: mask = 36; break;
				case 1: mask = 88; break;
				case 2: mask = 39; break;
				case 3: mask = 53; break;
				default: mask = 59; break;
				}
			chars[i] = (char) (chars[i] ^ mask);
			}
		return new String(chars).intern();
		}
	//Last known grid and screen location
	public double worldX, worldY;
	public int mouseX, mouseY;
	protected ViewMode viewMode;
	protected MetricType quantity;
	protected Plottable dataSource;
	/**
	 * strings[0] formats the integer level and strings[1] the velocity, matching the values passed
	 * to String.format above.
	 */
	private static final String[] strings = new String[] {decode(""), decode("")};
	}
