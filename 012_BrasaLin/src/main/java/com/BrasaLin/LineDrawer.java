/*
 * Draws a line between two world points on the assigned Graphics2D by mapping each point through
 * the transform's scale and offset. transform and graphics must be set before drawing, or the
 * resulting NullPointerException ends up in ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Graphics2D;

public class LineDrawer {
	public AxisModel viewer = null;
	public Transform transform = null;
	public Graphics2D graphics = null;
	public Style style = new Style();
	public int lineWidth = 1;
	public void drawLine(double x1, double y1, double x2, double y2) {
		try {
			// With x1 = 2, scaleX 10 and offsetX 5 the device x is 25; the int cast truncates
			// toward zero.
			int deviceX1 = (int) ( x1 * transform.scaleX() + transform.offsetX() );
			int deviceY1 = (int) ( y1 * transform.scaleY() + transform.offsetY() );
			int deviceX2 = (int) ( x2 * transform.scaleX() + transform.offsetX() );
			int deviceY2 = (int) ( y2 * transform.scaleY() + transform.offsetY() );
			
			graphics.drawLine( deviceX1, deviceY1, deviceX2, deviceY2 );
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

}
