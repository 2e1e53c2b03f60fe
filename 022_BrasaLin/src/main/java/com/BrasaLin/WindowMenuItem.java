/*
 * A check-box menu item that takes its text from an internal frame's title when it is built and
 * keeps that frame for getFrame; the parent argument is not stored.
 */
package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

@SuppressWarnings("serial")
class WindowMenuItem extends JCheckBoxMenuItem {

    private JInternalFrame frame;

    public WindowMenuItem(WindowMenu parent, JInternalFrame frame) {
        super(frame.getTitle());
        this.frame = frame;
    }
    
    public JInternalFrame getFrame() {
        return frame; }
}
