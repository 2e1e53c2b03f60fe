/*
 * A check-box menu item whose label is the internal frame's title as read at construction, so a
 * later retitle leaves it stale; it keeps that frame and its WindowMenu owner so handlers can map
 * the item back to its frame.
 */
package com.BrasaLin;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem
{
    private JInternalFrame frame;

    final WindowMenu owner;

    public FrameMenuItem(WindowMenu menu, JInternalFrame jInternalFrame)
    {
        super(jInternalFrame.getTitle());
        boolean flag = RuntimeFlags.active;
        this.owner = menu;
        this.frame = jInternalFrame;
        if (flag)
        {
            AppContext.toggleState=!AppContext.toggleState;
        }
    }

    public JInternalFrame getFrame()
    {
        return(this.frame);
    }

    static JInternalFrame frameOf(FrameMenuItem item)
    {
        return item.frame;
    }
}
