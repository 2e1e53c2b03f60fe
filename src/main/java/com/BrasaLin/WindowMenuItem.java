/*
 * A check-box menu entry for one internal frame, labelled with the frame's title at creation time,
 * which keeps the owning menu and the frame so either can be looked up later.
 */
package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class WindowMenuItem extends JCheckBoxMenuItem {

    final WindowMenu windowList;

    public WindowMenuItem(WindowMenu value, JInternalFrame frm) {
        super(frm.getTitle());
        var enabled = RuntimeFlags.enabled;
        windowList = value;
        this.frame = frm;
        // Flips the shared AppContext.stateFlag once for each item created while
        // RuntimeFlags.enabled is set.
        if (enabled) AppContext.stateFlag = !AppContext.stateFlag;
    }

    private JInternalFrame frame;

    public JInternalFrame getFrame() {
        return frame;
    }

    static JInternalFrame frameOf(WindowMenuItem value) {
        return value.frame;
    }
}
