package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

/**
 * Menu item for a child window in a Window menu.
 */
class FrameMenuItem
  extends JCheckBoxMenuItem {

  final WindowMenu owner;

  /**
   * Constructor
   * @param owner menu owning this menu item
   * @param frame window this menu item stands for; its title
   *        is the item's label
   */
  public FrameMenuItem(WindowMenu owner, JInternalFrame
                       frame) {
    super(frame.getTitle());

    this.owner = owner;
    this.frame = frame;
    if ((ExceptionMonitor.a != 0)) {
      ExceptionMonitor.a++;
    }
  }

  /**
   * @return the window.
   */
  public JInternalFrame getFrame() {
    return frame;
  }

  private JInternalFrame frame;
}
