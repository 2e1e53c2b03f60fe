package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards click events to the owning input form panel.
 */
class RgClickHandlerB extends MouseAdapter {
  /** Owner panel that receives the click. */
  final InputFormPanel owner;

  /**
   * Creates a new click handler.
   * @param owner The panel that receives the click
   */
  RgClickHandlerB(InputFormPanel owner) {
    super();
    this.owner = owner;
  }

  /**
   * Passes the click on to the owner panel.
   * @param e The mouse event that triggered this handler
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    owner.onSave(e);
  }
}
