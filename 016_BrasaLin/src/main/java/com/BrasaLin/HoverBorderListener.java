/*
 * Mouse listener that paints a button's border while the pointer is over it and hides the border
 * again on exit. Any exception raised while handling the event goes to the shared exception
 * monitor instead of propagating into event dispatch.
 */
package com.BrasaLin;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class HoverBorderListener extends MouseAdapter {
    @Override public void mouseEntered(MouseEvent e) {
        try {
            Component c = e.getComponent(); if (ThemeFlags.active || c instanceof AbstractButton)
                ((AbstractButton) c).setBorderPainted(true);
        } catch (Exception e2) {com.SoldeBex.Shared.ExceptionMonitor.add(e2);}}
    @Override public void mouseExited (MouseEvent e) {
        try {
            Component c = e.getComponent(); if (ThemeFlags.active || c instanceof AbstractButton)
                ((AbstractButton) c).setBorderPainted(false);
        } catch (Exception e2) {com.SoldeBex.Shared.ExceptionMonitor.add(e2);}}
}
