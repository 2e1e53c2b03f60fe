/*
 * An opaque label that shows one of four colored flag icons, or no icon, for a FlagState. setFlag
 * swaps the icon only when the state actually changes.
 */
package com.BrasaLin;

import javax.swing.JLabel;

/**
 * Displays a colored flag icon.
 */
public class FlagLabel extends JLabel {
    
    protected FlagState flag;
    
    public FlagLabel() {
        super();
        
        // Starts at None, so a first call to setFlag(None) returns early and the label keeps no
        // icon.
        flag = FlagState.None;
        
        setOpaque(true);
        
        // Each label built while ProjectData.tracking is on adds one to StateCounter.count.
        if (ProjectData.tracking) { StateCounter.count++; }
    }
    
    public void setFlag(FlagState flag) {
        try {
            if (this.flag == flag) { return; }
            this.flag = flag;

            if (this.flag == FlagState.RedFlag) {
                setIcon(FlagIcons.redFlag());
                return;
            }
            if (this.flag == FlagState.GreenFlag) {
                setIcon(FlagIcons.greenFlag());
                return;
            }
            if (this.flag == FlagState.YellowFlag) {
                setIcon(FlagIcons.yellowFlag());
                // Only the yellow flag is painted synchronously here; the other colors rely on the
                // repaint that setIcon queues.
                paintImmediately(0, 0, getSize().width, getSize().height);
                return;
            }
            if (this.flag == FlagState.BlueFlag) {
                setIcon(FlagIcons.blueFlag());
                return;
            }
            if (this.flag == FlagState.None) {
                setIcon(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
