/*
 * Holds the label, three string combo wrappers and enabled flag that make up one group, linked
 * back to the owner that created it. Each new group starts disabled, and when RuntimeFlags.mode is
 * nonzero every construction inverts the static AppController.stateToggle once more, so an even
 * number of groups leaves it unchanged.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JLabel;

public class ComboGroup {
    public JLabel label;
    public ComboStringListWrapper firstCombo;
    public ComboStringListWrapper secondCombo;
    public ComboStringListWrapper thirdCombo;
    public boolean enabled;
    final ComboGroupOwner parent;
    
    public ComboGroup(ComboGroupOwner main) {
        int mode = RuntimeFlags.mode;
        this.parent = main;
        this.label = new JLabel();
        this.firstCombo = new ComboStringListWrapper();
        this.secondCombo = new ComboStringListWrapper();
        this.thirdCombo = new ComboStringListWrapper();
        this.enabled = false;                    
        // flip the shared state flag when the runtime mode is set
        if (mode != 0) {
            AppController.stateToggle = !AppController.stateToggle;
        }
    }


}
