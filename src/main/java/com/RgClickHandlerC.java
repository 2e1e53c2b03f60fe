/*
 * Mouse adapter that forwards every click on its component to the owning InputFormPanel's onHelp
 * method.
 */
package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RgClickHandlerC extends MouseAdapter {
  RgClickHandlerC(InputFormPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    owner.onHelp(e);
  }

  final InputFormPanel owner;
}
