/*
 * Forwards each mouse click to the static ClickableView.handleMouseClick, passing along the
 * ClickableView held since construction.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//  ...................................................................
//  MouseClickAdapter
//  ...................................................................
class MouseClickAdapter extends MouseAdapter {
	MouseClickAdapter ( ClickableView host ) {
		this.host = host;
		}

	public void mouseClicked ( MouseEvent event ) {
		ClickableView.handleMouseClick ( host, event );
		}

	final ClickableView host;
	}
