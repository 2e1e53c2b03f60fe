/*
 * Renders a marker made of two world-space points. When the marker is visible and its state value
 * matches the draw context's state, draw projects both points to pixels using the transform's
 * scale and translation. It draws a shape at the first point, an outline shape at the second and a
 * line joining them, then clears needsRedraw. Drawing, the getTitle check and addRange all branch
 * on Flags.mode, and only mode 0 draws anything. Exceptions in each method go to ExceptionMonitor
 * instead of propagating.
 */
package com.BrasaLin;

import com.ChangeEvent2;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.MarkerShape;

import java.awt.Color;
import java.awt.Graphics2D;

public class Marker implements Drawable
{
	public double x1;
	public double y1;
	public double x2;
	public double y2;
	public boolean visible;
	public boolean needsRedraw;
	public MarkerShape shape;
	public Color color;
	public int size;
	public MarkerShape outlineShape;
	public Color outlineColor;
	public int outlineSize;
	public boolean outlineVisible;
	/**
	 * In mode 0 this is compared with the draw context's state, so the marker is drawn only in the
	 * pass whose state equals this value.
	 */
	public int state;
	public Color lineColor;
	
	public Marker()
	{
		visible = false;
		needsRedraw = true;
		shape = MarkerShape.X;
		color = Color.BLUE;
		size = 11;
		outlineShape = MarkerShape.HollowOval;
		outlineColor = Color.GREEN;
		outlineSize = 11;
		outlineVisible = true;
		state = 0;
		lineColor = Color.YELLOW;	
	}
	
	/**
	 * Built once by the static block, which XORs each character with a key that repeats every five
	 * positions.
	 */
	private static final String logMessage;
	
	static
	{
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 27; break;
				case 1: key = 78; break;
				case 2: key = 105; break;
				case 3: key = 54; break;
				default: key = 92; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		logMessage = new String(chars).intern();
	}
	
	/**
	 * In mode 0 this is true only when the marker is visible and still needs a redraw; in other
	 * modes it reports visibility alone.
	 */
	@Override
	public boolean getTitle(int state) { if (Flags.mode == 0) { if (!visible) return false; return needsRedraw; } return this.visible; }
	@Override
	public int getSubtitle(int state) { return this.state; }

	@Override
	public void draw(DrawContext context, int state)
	{
		int mode = Flags.mode;
		try {
			int check = visible ? 1 : 0;
			// A hidden marker returns here before any state comparison.
			if (mode == 0) { if (!visible) return; check = context.state; }
			if (check != this.state) return;
			System.out.println(logMessage);
			
				Viewport view = context.viewport;
				ViewTransform projection = context.transform;
				Graphics2D g = context.graphics;
				
				double scaleX = projection.getScaleX();
				double translateX = projection.getTranslateX();
				double scaleY = projection.getScaleY();
				double translateY = projection.getTranslateY();
				
				
				g.setStroke(Strokes.stroke2);
				// Pixel = world * scale + translate, truncated by the int cast: x1 = 2.0, scaleX =
				// 10 and translateX = 5.5 give 25.5, drawn at 25.
				int axPixel = (int)(x1*scaleX+translateX);
				int ayPixel = (int)(y1*scaleY+translateY);

				g.setColor(color);
				int bxPixel;
				if (mode != 0) {
					bxPixel = outlineVisible ? 1 : 0;
				} else {
					// The first point uses shape, color and size, and is drawn only when
					// outlineVisible is set.
					if (outlineVisible) drawShape(g, shape, axPixel, ayPixel, size);
					bxPixel = (int)(x2*scaleX+translateX);
				}
				int byPixel = (int)(y2*scaleY+translateY);

				g.setColor(outlineColor);
				if (mode == 0) {
					if (outlineVisible) drawShape(g, outlineShape, bxPixel, byPixel, outlineSize);
					g.setColor(lineColor);
					// The line is drawn after both shapes, so it lies on top of them.
					g.drawLine(axPixel, ayPixel, bxPixel, byPixel);
				}
				
				// After this, getTitle in mode 0 returns false until needsRedraw is set again.
				needsRedraw = false;
		} catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	protected void drawShape(Graphics2D g, MarkerShape inShape, int x, int y, int size)
	{
		int mode = Flags.mode;
		try {
			// Integer half size: size 11 gives r = 5, so the X arms and the oval both span 11
			// pixels.
			int r = size/2;
			MarkerShape target = MarkerShape.X;
			if (mode == 0) {
				if (inShape == MarkerShape.X) {
					g.drawLine(x - r, y - r, x + r, y + r);
					g.drawLine(x - r, y + r, x + r, y - r);
					return;
				}
				target = MarkerShape.HollowOval;
			}
			if (inShape == target) {
				g.drawOval(x - r, y - r, size, size);
				if (mode == 0) return;
			}
			// Any other shape is drawn as a filled square
			g.fillRect(x - r, y - r, size, size);
		} catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	@Override
	public void addRange(ChangeEvent2 e, ChangeEvent2 e2, int state)
	{
		try {
			// x values go into e and y values into e2, so the range covers both ends of the line.
			if (Flags.mode != 0) return;
			if (visible) { e.add(x1); e2.add(y1); e.add(x2); e2.add(y2); }
		} catch (Exception e3) { ExceptionMonitor.add(e3); }
	}
	
	@Override
	public void addValues(ChangeEvent2 eventBuffer, int eventType) {
	}
}
