/*
 * Turns any action event into a fireEditingStopped call on the CellEditorHost it was given.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditingStopListener implements ActionListener
{
   final CellEditorHost editor;

   EditingStopListener(CellEditorHost editor)
   {
      this.editor = editor;
   }

   public void actionPerformed(ActionEvent evt)
   {
      editor.fireEditingStopped();
   }
}
