/*
 * Lets the user drag a straight line from a fixed origin, read from a data set, to the pointer as
 * a chart overlay control. applyStep ignores input while ready is false, and loadSeriesColumns
 * sets ready only when it finds the origin. Through applyStep, a press with button x1 starts a
 * drag, drag events move the endpoint (x2, y2) and optionally broadcast, and release marks
 * finished and broadcasts. applyConfig draws the line only while dragging, turning world
 * coordinates into pixels with the chart's scale and offset.
 */
package com.BrasaLin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class DragOverlay extends AbstractControl {

	public boolean enabled2;
	public Color color;
	public Stroke stroke;
	public boolean dragging;
	public boolean finished;
	public boolean notifyOnDrag;
	public int x1;
	public double orgX;
	public double orgY;
	public double x2;
	public double y2;
	public boolean ready;

	public DragOverlay() {
		enabled2 = false;
		color = Color.BLUE;
		stroke = new BasicStroke(3.0f);
		dragging = false;
		finished = false;
		notifyOnDrag = true;
		// Mouse button that starts a drag; BUTTON1 unless changed.
		x1 = MouseEvent.BUTTON1;
		// ready starts true, so before any loadSeriesColumns call the line is anchored at origin
		// (0, 0).
		ready = true;
	}

	public void loadSeriesColumns(Ensemble dataSet, String seriesName) {
		try {
			// Cleared up front so a null or empty data set, a missing column or an exception
			// leaves the overlay ignoring input.
			ready = false;
			dragging = false;
			finished = false;
			if (dataSet == null)
				return;
			if (dataSet.traceCount() < 1)
				return;

			// x uses the second name and y the first; the origin values come from the header of
			// trace 0.
			int xColumn = dataSet.dictionary().getEntryIndex(seriesName, columnNames[1]);
			int yColumn = dataSet.dictionary().getEntryIndex(seriesName, columnNames[0]);
			if (xColumn < 0)
				return;
			if (yColumn < 0)
				return;

			orgX = dataSet.trace(0).header().getDouble(xColumn);
			orgY = dataSet.trace(0).header().getDouble(yColumn);
			ready = true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void applyStep(InputState inputState) {
		try {
			if (!ready)
				return;
			// Outside a drag, finished is cleared for every event and control falls through to the
			// press check below.
			if (!dragging) {
				finished = false;
			} else if (inputState.mode == EventType.MouseDragged) {
				enabled = true;
				x2 = inputState.worldX;
				y2 = inputState.worldY;

				if (!notifyOnDrag)
					return;

				broadcast(this, null);
				return;

			} else if (inputState.mode == EventType.MouseReleased) {
				finished = true;
				enabled = false;
				dragging = false;
				x2 = inputState.worldX;
				y2 = inputState.worldY;
				broadcast(this, null);
				return;
			} else {
				return;
			}
			enabled = false;
			if (inputState.mode != EventType.MousePressed)
				return;
			if (inputState.mouseEvent.getButton() != x1)
				return;

			// The endpoint starts at the press point; nothing is broadcast until the first drag or
			// the release.
			x2 = inputState.worldX;
			y2 = inputState.worldY;
			dragging = true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void applyConfig(PaintContext renderer) {
		try {
			if (!dragging)
				return;

			double scaleX = renderer.chart.scaleX();
			double offsetX = renderer.chart.offsetX();
			double scaleY = renderer.chart.scaleY();
			double offsetY = renderer.chart.offsetY();
			Graphics2D g = renderer.graphics;
			g.setColor(color);
			g.setStroke(stroke);
			// Pixel = scale * world + offset, truncated; e.g. scaleX 2, offsetX 10 and orgX 5 give
			// pixel x 20.
			int iX1 = (int) (scaleX * orgX + offsetX);
			int iY1 = (int) (scaleY * orgY + offsetY);
			int iX2 = (int) (scaleX * x2 + offsetX);
			int iY2 = (int) (scaleY * y2 + offsetY);
			g.drawLine(iX1, iY1, iX2, iY2);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void reset() {
		try {
			// Leaves finished and ready as they are.
			dragging = false;
			enabled = false;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] columnNames;
	static {
		String[] s = new String[2];
		char[] chars = "".toCharArray();
		for (int i = 0, iEnd = (chars).length; i < iEnd; i++)
			chars[i] ^= switch (i % 5) {
				case 1 :
					yield 95;
				case 2 :
					yield 70;
				case 3 :
					yield 101;
				default :
					yield 11;
				case 0 :
					yield 57;
			};
		String v = new String(chars).intern();
		s[0] = v;
		chars = "".toCharArray();
		for (int i = 0, iEnd = (chars).length; i < iEnd; i++)
			chars[i] ^= switch (i % 5) {
				case 1 :
					yield 95;
				case 2 :
					yield 70;
				case 3 :
					yield 101;
				default :
					yield 11;
				case 0 :
					yield 57;
			};
		v = new String(chars).intern();
		s[1] = v;
		columnNames = s;
	}

}
