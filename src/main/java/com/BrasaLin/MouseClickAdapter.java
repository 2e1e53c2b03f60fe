package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Specialized {@link java.awt.event.MouseAdapter} that routes click events to the
 * owning {@link ChartView}.
 */
class MouseClickAdapter extends MouseAdapter {
// {{{ MouseClickAdapter ---------------------------------------------------------------------|

MouseClickAdapter(ChartView handler) {
	this.panel = handler;
}
// }}} MouseClickAdapter

// {{{ mouseClicked() ------------------------------------------------------------------------|

@Override
public void mouseClicked(MouseEvent event) {
	ChartView.handleMouseClick(this.panel, event);
}
// }}} mouseClicked

// {{{ properties ----------------------------------------------------------------------------|

final ChartView  panel;

// }}} properties
}
// }}} class MouseClickAdapter
