/*
 * Tracks a press-drag-release mouse gesture in world coordinates and paints a line from a start
 * point to the current pointer position. Normally loadHeaderValues runs first: it clears gesture
 * state and takes the start point from two header entries of the first trace. It sets ready only
 * when both entries are found. handleLine then moves through press (button must match), drag
 * (updates the end, broadcasts if dragEnabled) and release (stores the final end and broadcasts).
 * handlePoint paints only while pressed, and reset abandons a gesture.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class LineDragTool extends SimulationListener {
	
	
	public LineDragTool() {
		super();
	}
	
	
	
	public boolean selected = false;
	public Color lineColor = Color.BLUE;
	public Stroke lineStroke = new BasicStroke(3.0f);
	public boolean pressed = false, released = false;
	public boolean dragEnabled = true;
	public int button = MouseEvent.BUTTON1;
	public double startX, startY, endX, endY;
	/**
	 * Starts true, so before any load, gestures work with the start point at its default (0,0).
	 */
	public boolean ready=true;
	private static final String[] HEADER_KEYS;
	
	static {
		HEADER_KEYS = new String[] { decodeString(""), decodeString("") };
	}
	
	// Reverses the XOR encoding of the header key table.
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0: key = 62; break;
				case 1: key = 18; break;
				case 2: key = 63; break;
				case 3: key = 32; break;
				default: key = 22; break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	public void loadHeaderValues(Ensemble ensemble, String headerName) {
		try {
			// Cleared first so that a null or empty ensemble, a missing header or an exception
			// leaves the tool unable to start gestures.
			ready=false;
			pressed=released=false;
			if (ensemble != null) {
				if (ensemble.traceCount()>0) {
					int xIndex = ensemble.dictionary().getEntryIndex_ReturnInvalid(headerName, HEADER_KEYS[0]);
					int yIndex = ensemble.dictionary().getEntryIndex_ReturnInvalid(headerName, HEADER_KEYS[1]);
					// Only non-negative indexes are treated as found; otherwise ready stays false.
					if (xIndex >= 0 && yIndex >= 0) {
						startX = ensemble.trace(0).header().getDouble(xIndex);
						startY = ensemble.trace(0).header().getDouble(yIndex);
						ready=true;
					}
				}
			}
		} catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	
	
	@Override
	public void handleLine(InputState mouseEvent) {
		try {
			if (ready) {
				if (pressed) {
					if (mouseEvent.mode == EventType.MouseDragged) {
						active=true;
						endX = mouseEvent.worldX;
						endY = mouseEvent.worldY;
						if (dragEnabled) {
							broadcast(this, null);
						}
						return;
					} else if (mouseEvent.mode == EventType.MouseReleased) {
						released = true;
						// Clearing pressed stops handlePoint from painting, while the end point
						// keeps the release position for listeners.
						active=pressed=false;
						endX = mouseEvent.worldX;
						endY = mouseEvent.worldY;
						broadcast(this, null);
						return;
					}
				} else {
					// Any event after a release clears released, so it stays true only until the
					// next event.
					released=false;
					active=false;
					if (mouseEvent.mode == EventType.MousePressed) {
						// A press with any other button leaves pressed false and is ignored.
						if (mouseEvent.mouseEvent.getButton() == button) {
							endX = mouseEvent.worldX;
							endY = mouseEvent.worldY;
							pressed = true;
						}
					}
				}
			}
		} catch (Exception i) {ExceptionMonitor.add(i);}
	}
	
	
	
	@Override
	public void handlePoint(PaintContext context) {
		try {
			if (pressed) {
				double scaleX = context.chart.getScaleX();
				double shiftX = context.chart.getOffsetX();
				double scaleY = context.chart.getScaleY();
				double shiftY = context.chart.getOffsetY();
				Graphics2D g = context.graphics;
				g.setColor(lineColor);
				g.setStroke(lineStroke);
				// World to pixel is value*scale+offset, truncated by the cast; for example x=10,
				// scale 2, offset 5 gives pixel 25.
				g.drawLine((int)(startX*scaleX+shiftX), (int)(startY*scaleY+shiftY), (int)(endX*scaleX+shiftX), (int)(endY*scaleY+shiftY));
			}
		} catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	
	
	@Override
	public void reset() {
		try {
			// released is left as it is; only the pressed and active flags are cleared.
			active=pressed=false;
		} catch (Exception e) {ExceptionMonitor.add(e);}
	}



}
