/*
 * A check-box menu item labelled with an internal frame's title that keeps the frame for getFrame,
 * and bumps AppContext.frameCount once per item when BuildFlags.countFrames is set.
 */
package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem {
  private JInternalFrame frame;

  // Constructor
  public FrameMenuItem( WindowMenu owner, JInternalFrame frame ) {
    super(frame.getTitle());
    this.frame = frame;
    if (BuildFlags.countFrames) {
      AppContext.frameCount++;
    }
  }

  // Get frame
  public JInternalFrame getFrame() {
    return frame;
  }
}
