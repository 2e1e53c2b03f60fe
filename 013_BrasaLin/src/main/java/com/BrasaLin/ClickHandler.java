package com.BrasaLin;

import java.awt.event.MouseEvent;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ClickHandler extends BaseTool {
	public int button = MouseEvent.BUTTON1;
	public int x, y;
	public double modelX, modelY;
	public boolean altDown, ctrlDown, metaDown;
	
	public ClickHandler(int button) {
		this.button = button;
	}
	
	@Override
	public void handleMouse(MouseEventData e) {
		try {
			// Mouse button pressed:
			if (BaseTool.acceptAllEvents || e.type == EventType.MousePressed) {
				if (e.event.getButton() == button) {
					x = e.x;
					y = e.y;
					modelX = e.view.toModelX(x);
			    	modelY = e.view.toModelY(y);
			    	altDown = e.altDown;
			    	ctrlDown = e.ctrlDown;
			    	metaDown = e.metaDown;
			    	notifyListeners(this, null);
				} 
			}
		} catch (Exception e1) {
			ExceptionMonitor.add(e1);
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public void handleKey(KeyEventData e) {
	}
}
