/*
 * Records the pointer's screen position and its world coordinates on each mouse-move event, then
 * notifies listeners through broadcast; other events, handleMessage and clear do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MouseTracker extends BaseTool {

	public int mouseX, mouseY;
	public double worldX, worldY;

	@Override
	public void handleEvent(InputEvent event) {
		
		try {
			if (stopRequested)
				return;

			if (event.type == EventType.MouseMoved) {
				mouseX = event.x;
				mouseY = event.y;
				worldX = event.view.toWorldX(mouseX);
				worldY = event.view.toWorldY(mouseY);
				broadcast(this, null);
			}
			
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void handleMessage(LineRenderer R) {
	}

	@Override
	public void clear() {
	}
}
