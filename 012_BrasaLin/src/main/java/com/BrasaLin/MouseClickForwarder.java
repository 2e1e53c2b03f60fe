package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickForwarder extends MouseAdapter {
	final MouseHandler handler;

	MouseClickForwarder(final MouseHandler h) {
		this.handler = h;
	}

	@Override
	public void mouseClicked(final MouseEvent ev) {
		MouseHandler.handleClick(this.handler, ev);
	}
}
