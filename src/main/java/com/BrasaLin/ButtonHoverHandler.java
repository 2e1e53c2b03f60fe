/*
 * Mouse listener that shows a button's border while the pointer is over it and hides it again when
 * the pointer leaves, so the border acts as a hover highlight.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

// ------------- class to set border whenever the mouse hovers over a button ------------- //

final class ButtonHoverHandler extends MouseAdapter
{
    @Override
    public void mouseEntered (MouseEvent e)
    {
        try
        {
            Component c = e.getComponent();

            // The cast to AbstractButton runs inside the try, so any exception from this step goes
            // to ExceptionMonitor rather than out of the event handler.
            if (ControlFlags.active || c instanceof AbstractButton)
            {
                AbstractButton abstractButton = (AbstractButton)c;
                abstractButton.setBorderPainted(true);
            }

        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }  // mouseEntered ()



    @Override
    public void mouseExited (MouseEvent e)
    {
        try
        {
            Component comp = e.getComponent();

            // Mirrors mouseEntered, turning border painting off again.
            if (ControlFlags.active || comp instanceof AbstractButton)
            {
                AbstractButton abstractButton = (AbstractButton)comp;
                abstractButton.setBorderPainted(false);
            }

        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }  // mouseExited ()

} // class ButtonHoverHandler
