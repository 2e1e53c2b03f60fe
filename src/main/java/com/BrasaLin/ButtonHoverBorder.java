/*
 * Paints a button's border while the mouse is over it and stops painting it when the mouse leaves.
 * It acts on the component the event came from, when that component is an AbstractButton.
 */
package com.BrasaLin;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class ButtonHoverBorder extends MouseAdapter {

    @Override
    public void mouseEntered(MouseEvent e) {
        try {
            Component x = e.getComponent();

            try {
                // The cast is reached for a non-button only when RuntimeFlags.guardFlag is
                // nonzero. Any exception, such as a failed cast, reaches the outer handler and is
                // reported to ExceptionMonitor.
                if (RuntimeFlags.guardFlag != 0 || x instanceof AbstractButton) {
                    ((AbstractButton) x).setBorderPainted(true);
                }
            } catch (Exception thrown) {
                throw thrown;
            }
        } catch (Exception thrown) {
            com.SoldeBex.Shared.ExceptionMonitor.add(thrown);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        try {
            Component x = e.getComponent();

            try {
                if (RuntimeFlags.guardFlag != 0 || x instanceof AbstractButton) {
                    ((AbstractButton) x).setBorderPainted(false);
                }
            } catch (Exception thrown) {
                throw thrown;
            }
        } catch (Exception thrown) {
            com.SoldeBex.Shared.ExceptionMonitor.add(thrown);
        }
    }
}
