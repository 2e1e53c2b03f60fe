/*
 * Mouse listener that paints a button's border while the pointer is over it and stops painting it
 * when the pointer leaves.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class ButtonHighlighter extends MouseAdapter {

    @Override
    public void mouseEntered(MouseEvent e) {
        try {
            Component comp = e.getComponent();
            // Events from components that are not buttons are ignored, so the listener can be
            // attached to any component.
            if (comp instanceof AbstractButton) {
                ((AbstractButton) comp).setBorderPainted(true);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        try {
            Component comp = e.getComponent();
            if (comp instanceof AbstractButton) {
                ((AbstractButton) comp).setBorderPainted(false);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

}
