/*
 * Mouse listener that shows a button's border only while the pointer is over it: entering turns
 * border painting on and exiting turns it off. Events from components that are not AbstractButtons
 * are ignored.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class HoverBorderListener extends MouseAdapter {
	@Override
	public void mouseEntered(MouseEvent e) {
		try {
			Component c = e.getComponent();
			if (c instanceof AbstractButton) {
				((AbstractButton)c).setBorderPainted(true);
			}
		} catch (Exception ec) {
			ExceptionMonitor.add(ec);
		}
	}
	@Override
	public void mouseExited(MouseEvent e) {
		try {
			Component c = e.getComponent();
			if (c instanceof AbstractButton) {
				((AbstractButton)c).setBorderPainted(false);
			}
		} catch (Exception ec) {
			ExceptionMonitor.add(ec);
		}
	}
}
