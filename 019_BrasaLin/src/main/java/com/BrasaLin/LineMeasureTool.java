/*
 * A drawing layer that shows a measuring line from a fixed anchor point to the mouse.
 * loadTraceRange takes the anchor from two header values of the ensemble's first trace and allows
 * mouse handling only if both are found. handleMouse then starts a gesture on a press of the
 * configured button, moves the end point on drags and finishes on release, broadcasting the layer
 * to listeners. draw paints the segment only while the button is held. Any exception is passed to
 * ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class LineMeasureTool extends Layer {
	public boolean visible = false;
	public Color strokeColor = Color.BLUE;
	public Stroke stroke = new BasicStroke(3.0f);
	/**
	 * True from a press of the configured button until its release.
	 */
	public boolean pressed = false;
	public boolean finished = false;

	/**
	 * When true, every drag broadcasts; when false, only the release does.
	 */
	public boolean continuousDrag = true;
	public int button = MouseEvent.BUTTON1;

	/**
	 * The start coordinates are the anchor read by loadTraceRange; the end coordinates follow the
	 * mouse.
	 */
	public double startX;
	public double startY;
	public double endX;
	public double endY;

	/**
	 * Cleared by loadTraceRange and set again only after both header values are read; handleMouse
	 * ignores every event while it is false.
	 */
	public boolean loaded = true;

	@Override
	public void draw(PaintContext paint) {

		try {
			if (!this.pressed) {
				return;
			}

			double multX = paint.transform.scaleX();
			double offsetX = paint.transform.offsetX();
			double multY = paint.transform.scaleY();
			double offsetY = paint.transform.offsetY();

			Graphics2D g = paint.graphics;
			g.setColor(this.strokeColor);
			g.setStroke(this.stroke);
			// Each data coordinate maps to pixels as scale * value + offset, truncated by the int
			// cast; for example, scaleX 2, offsetX 10 and startX 5 give x pixel 20.
			g.drawLine((int)(multX * this.startX + offsetX), (int)(multY * this.startY + offsetY), (int)(multX * this.endX + offsetX), (int)(multY * this.endY + offsetY));

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void loadTraceRange(Ensemble ensemble, String currentEnsembleName) {
		try {
			// Resetting the flags first means any early return leaves the tool disabled with no
			// gesture in progress.
			this.loaded = false;
			this.pressed = false;
			this.finished = false;
			if (ensemble == null) {
				return;
			}
			if (ensemble.traceCount() < 1) {
				return;
			}

			// Entry 1 supplies the x header and entry 0 the y header; a negative index stops
			// loading with loaded still false.
			int xIndex = ensemble.dictionary().getEntryIndex_ReturnInvalid(currentEnsembleName, LineMeasureTool.strings[1]);
			int yIndex = ensemble.dictionary().getEntryIndex_ReturnInvalid(currentEnsembleName, LineMeasureTool.strings[0]);
			if (xIndex < 0) {
				return;
			}
			if (yIndex < 0) {
				return;
			}

			// The traceCount check above guarantees that trace 0 exists.
			this.startX = ensemble.trace(0).header().getDouble(xIndex);
			this.startY = ensemble.trace(0).header().getDouble(yIndex);
			this.loaded = true;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void handleMouse(InputEvent e) {
		EventType type;
		try {
			if (!this.loaded) {
				return;
			}

			// Outside a gesture, only a press of the configured button starts one.
			if (!this.pressed) {
				this.finished = false;
				this.dragging = false;
				if (e.type != EventType.MousePressed) {
					return;
				}
				if (e.mouseEvent.getButton() != this.button) {
					return;
				}
				// The press point becomes the end point; the start stays at the loaded anchor.
				this.endX = e.x;
				this.endY = e.y;
				this.pressed = true;
				return;
			}

			type = e.type;
			if (type == EventType.MouseDragged) {
				this.dragging = true;
				this.endX = e.x;
				this.endY = e.y;
				if (!this.continuousDrag) {
					return;
				}
				this.broadcast(this, null);
				return;
			}

			type = e.type;
			if (type == EventType.MouseReleased) {
				this.finished = true;
				this.dragging = false;
				this.pressed = false;
				this.endX = e.x;
				this.endY = e.y;
				this.broadcast(this, null);
				return;
			}
			// Other event types during a gesture leave the state unchanged.
			return;

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void reset() {
		try {
			// Only pressed and dragging are cleared, so loaded stays set and the next press can
			// start a new gesture.
			this.pressed = false;
			this.dragging = false;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	private static final String strings[];

	// Decodes the string table with a repeating five-value XOR key.
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int block = 0; block < encoded.length; block++) {
			char[] value = encoded[block].toCharArray();
			for (int index = 0; index < value.length; index++) {
				int key;
				switch (index % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 100;
					break;
				}
				value[index] = (char)(value[index] ^ key);
			}
			decoded[block] = new String(value).intern();
		}
		strings = decoded;
	}
}
