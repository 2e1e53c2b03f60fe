/*
 * Shows a button's border only while the pointer is over it: mouseEntered turns border painting on
 * and mouseExited turns it off, for any AbstractButton the adapter is attached to.
 */
package com.BrasaLin;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Mouse adapter that paints a button's border while the mouse is over it.
 */
final class MenuHoverHandler extends MouseAdapter
{
   @Override
   public void mouseEntered(MouseEvent e)
   {
      try
      {
         Component cmp = e.getComponent();

         // Components that are not AbstractButtons are ignored, so attaching this adapter to them
         // does nothing.
         if (cmp instanceof AbstractButton)
         {
            AbstractButton button = (AbstractButton) cmp;
            button.setBorderPainted(true);
         }
      }
      catch (Exception err)
      {
         ExceptionMonitor.add(err);
      }
   }

   @Override
   public void mouseExited(MouseEvent e)
   {
      try
      {
         Component cmp = e.getComponent();

         if (cmp instanceof AbstractButton)
         {
            AbstractButton button = (AbstractButton) cmp;
            button.setBorderPainted(false);
         }
      }
      catch (Exception err)
      {
         ExceptionMonitor.add(err);
      }
   }
}
