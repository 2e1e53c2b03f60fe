/*
 * Forwards every action event to the wrapped editor's fireEditingStopped, so the triggering action
 * ends editing.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorStopListener implements ActionListener {
  final BooleanEditor editor;

  EditorStopListener(BooleanEditor editor) {
    this.editor = editor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.editor.fireEditingStopped();
  }
}
