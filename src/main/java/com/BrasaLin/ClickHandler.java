/*
 * Records a press of one chosen mouse button from trace display input: the pixel position, its
 * world coordinates from the current selection and three flags. It then calls the inherited
 * broadcast with itself and no key.
 */
package com.BrasaLin;

import java.awt.event.MouseEvent;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ClickHandler extends TraceDisplayListener {
	public int button = MouseEvent.BUTTON1;
	public int x, y;
	public double modelX, modelY;
	public boolean altDown, ctrlDown, metaDown;
	
	public ClickHandler(int button) {
		this.button = button;
	}
	
	@Override
	public void onTraceSelected(InputState e) {
		try {
			// Mouse button pressed:
			if (TraceDisplayListener.debugMode || e.mode == EventType.MousePressed) {
				if (e.mouseEvent.getButton() == button) {
					x = e.mouseX;
					y = e.mouseY;
					modelX = e.selection.toWorldX(x);
			    	modelY = e.selection.toWorldY(y);
			    	// altDown, ctrlDown and metaDown take buttonDown, shiftDown and dragging
			    	// respectively.
			    	altDown = e.buttonDown;
			    	ctrlDown = e.shiftDown;
			    	metaDown = e.dragging;
			    	broadcast(this, null);
				} 
			}
		} catch (Exception e1) {
			ExceptionMonitor.add(e1);
		}
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onDataChanged(PaintContext e) {
	}
}
