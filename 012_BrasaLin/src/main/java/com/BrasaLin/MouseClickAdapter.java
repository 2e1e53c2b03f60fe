package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Specialized {@link java.awt.event.MouseAdapter} that routes click events to the
 * owning {@link MouseHandler}.
 */
class MouseClickAdapter extends MouseAdapter {
// {{{ MouseClickAdapter ---------------------------------------------------------------------|

MouseClickAdapter(MouseHandler handler) {
	this.panel = handler;
}
// }}} MouseClickAdapter

// {{{ mouseClicked() ------------------------------------------------------------------------|

@Override
public void mouseClicked(MouseEvent event) {
	MouseHandler.handleClick(this.panel, event);
}
// }}} mouseClicked

// {{{ properties ----------------------------------------------------------------------------|

final MouseHandler  panel;

// }}} properties
}
// }}} class MouseClickAdapter
