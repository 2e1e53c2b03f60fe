/*
 * Measures a line on a trace display in world coordinates, anchored at a start point read from the
 * first trace header of an ensemble. Mouse input counts only once the tool is valid. A press with
 * the chosen button arms it, drags move the end point and broadcast, and a release marks it
 * complete and disarms it. While armed, onDataChanged draws the line by mapping world coordinates
 * to pixels through the chart's scale and offset. Every handler catches its exceptions and passes
 * them to ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineMeasureTool extends TraceDisplayListener {
	public boolean measuring = false;
	public Color lineColor = Color.BLUE;
	public Stroke lineStroke = new BasicStroke(3.0f);
	public boolean armed;
	public boolean complete;
	/**
	 * When false, drags still move the end point but do not broadcast; the broadcast on release is
	 * unaffected.
	 */
	public boolean enabled = true;
	/**
	 * Compared with MouseEvent.getButton(), where 1 is AWT's BUTTON1.
	 */
	public int mouseButton = 1;
	public double startX;
	public double startY;
	public double endX;
	public double endY;
	/**
	 * The constructor sets this true, so before initFromEnsemble the start point is the field
	 * default of 0.0.
	 */
	public boolean valid;

	// Decodes an entry of the string table.
	private static String decrypt(final String input) {
		final char[] keys = new char[] { 'n', '$', 'B', '2', 'j' };
		final char[] thechars = input.toCharArray();
		final char[] result = new char[thechars.length];
		for (int i = 0, ilen = thechars.length; i < ilen; ++i)
			result[i] = (char)((int)thechars[i] ^ keys[i % 5]);
		return new String(result).intern();
	}

	private static final String[] strings = new String[] {
		/* 0 */ "",
		/* 1 */ "",
	};

	public LineMeasureTool() {
		armed = false;
		complete = false;
		valid = true;
	}

	public void initFromEnsemble(Ensemble ensemble, final String prefix) {
		try {
			// Flags are cleared first so every early return below leaves the tool invalid and
			// disarmed.
			valid = false;
			armed = false;
			complete = false;
			if (ensemble == null)
				return;
			if (ensemble.traceCount() < 1)
				return;
			final int index1 = ensemble.dictionary().getEntryIndex_ReturnInvalid(prefix, decrypt(strings[1]));
			final int index2 = ensemble.dictionary().getEntryIndex_ReturnInvalid(prefix, decrypt(strings[0]));
			if (index1 < 0)
				return;
			if (index2 < 0)
				return;
			// Only trace 0 is read, and only after both header entries were found with
			// non-negative indices.
			startX = ensemble.trace(0).header().getDouble(index1);
			startY = ensemble.trace(0).header().getDouble(index2);
			valid = true;
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	@Override
	public void onTraceSelected(final InputState state) {
		try {
			if (!valid)
				return;
			if (!armed) {
				// Any event while disarmed clears complete, so a finished measurement reads as
				// complete only until the next event arrives.
				complete = false;
				active = false;
				if (state.mode == EventType.MousePressed) {
					if (state.mouseEvent.getButton() == mouseButton) {
						endX = state.worldX;
						endY = state.worldY;
						armed = true;
					}
				}
			}
			else {
				if (state.mode == EventType.MouseDragged) {
					active = true;
					endX = state.worldX;
					endY = state.worldY;
					if (!enabled)
						return;
					broadcast(this, null);
					return;
				}
				if (state.mode == EventType.MouseReleased) {
					complete = true;
					active = false;
					armed = false;
					endX = state.worldX;
					endY = state.worldY;
					broadcast(this, null);
				}
			}
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	@Override
	public void onDataChanged(final PaintContext paintContext) {
		try {
			if (!armed)
				return;
			final double scalex = paintContext.chart.scaleX();
			final double offsetx = paintContext.chart.offsetX();
			final double scaley = paintContext.chart.scaleY();
			final double offsety = paintContext.chart.offsetY();
			final Graphics2D tempGraphics = paintContext.graphics;
			tempGraphics.setColor(lineColor);
			tempGraphics.setStroke(lineStroke);
			// Example: scaleX 2, offsetX 10 and startX 5 give pixel 20; the int cast drops any
			// fraction.
			tempGraphics.drawLine((int)(scalex * startX + offsetx), (int)(scaley * startY + offsety), (int)(scalex * endX + offsetx), (int)(scaley * endY + offsety));
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	@Override
	public void onReset() {
		try {
			// complete and valid are kept, so the start point read from the ensemble survives a
			// reset.
			armed = false;
			active = false;
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}
}
