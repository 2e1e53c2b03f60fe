package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Tracks the mouse cursor position from MouseMoved events.
 */
public class MouseTracker extends AbstractCoordinate {


	// captured cursor X position
	public int mouseX;


	// captured cursor Y position
	public int mouseY;


	// cursor X converted by the event source
	public double scaledX;


	// cursor Y converted by the event source
	public double scaledY;


	public MouseTracker() {}


	@Override public void applyRecord(InputState state) {
		try {
			if (state.status == EventType.MouseMoved) {
				// remember the current cursor position and notify listeners
				mouseX = state.x;
				mouseY = state.y;
				scaledX = state.source.toScaledX(mouseX);
				scaledY = state.source.toScaledY(mouseY);

				notifyListeners(this, null);
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


	@Override public void applyElement(PaintContext paint) {

	}


	@Override public void reset() {

	}


}
