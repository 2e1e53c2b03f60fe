/*
 * Swing panel that only stores the PanelOwner passed to its constructor.
 */
package com.BrasaLin;

import javax.swing.JPanel;

public class OwnerPanel extends JPanel {

  final PanelOwner owner;

  protected OwnerPanel(PanelOwner iowner) {
    super();
    owner = iowner;
  }

}
