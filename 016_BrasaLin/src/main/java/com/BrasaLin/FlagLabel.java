/*
 * Shows a colored flag icon on an opaque label for a FlagColor value, and stores the last value
 * shown in the flag field so that repeated calls with the same value skip work. The shared static
 * Cache.toggle, which the constructor may flip, chooses which of two paths setFlag takes.
 */
package com.BrasaLin;

import javax.swing.JLabel;

public class FlagLabel extends JLabel {
    public FlagLabel() {super(); boolean toggle = Cache.toggle;
        setOpaque(true);
        // When AppFlags.invertCache is set, each new label flips the shared Cache.toggle, so
        // labels created one after another see opposite toggle values.
        if (AppFlags.invertCache) Cache.toggle = !toggle;
    }

    public void setFlag(FlagColor flag) {
        boolean toggle = Cache.toggle; try {
        // With the toggle set, the stored flag never changes and the blue icon appears only when
        // the same flag is passed again.
        if (toggle) { if (flag == this.flag) setIcon(FlagIcons.blueIcon()); }
        else if (flag != this.flag) {
        this.flag = flag; if (this.flag == FlagColor.RedFlag) {
            setIcon(FlagIcons.redIcon());
        } else if (this.flag == FlagColor.GreenFlag) {
            setIcon(FlagIcons.greenIcon());
        } else if (this.flag == FlagColor.YellowFlag) {
            setIcon(FlagIcons.yellowIcon());
            // Only the yellow case repaints the whole label at once instead of waiting for the
            // queued repaint.
            paintImmediately(0, 0, this.getSize().width,
                             this.getSize().height);
        } else if (this.flag == FlagColor.BlueFlag) {
            setIcon(FlagIcons.blueIcon());
        } else if (this.flag == FlagColor.None) {
            setIcon(null);
        }}} catch (Exception e) {e.printStackTrace();}}
    
    protected FlagColor flag = FlagColor.None;
}
