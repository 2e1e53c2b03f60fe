/*
 * Ends a cell edit by calling fireEditingStopped on its CheckBoxCellEditor owner whenever any
 * action event arrives.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditStopListener implements ActionListener {
  final CheckBoxCellEditor owner;

  EditStopListener(CheckBoxCellEditor param1)
  {
    owner = param1;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    owner.fireEditingStopped();
  }
}
