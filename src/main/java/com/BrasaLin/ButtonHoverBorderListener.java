/*
 * Shows a button's border only while the mouse is over it. Entering turns border painting on and
 * leaving turns it off. Events from components that are not AbstractButtons are ignored.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class ButtonHoverBorderListener extends MouseAdapter {

    @Override
    public void mouseEntered(MouseEvent e) {
        // Any exception goes to ExceptionMonitor and is not thrown back into Swing's event
        // dispatch.
        try {
            Component o = e.getComponent();
            if (o instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) o;
                button.setBorderPainted(true);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        try {
            Component o = e.getComponent();
            if (o instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) o;
                button.setBorderPainted(false);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
