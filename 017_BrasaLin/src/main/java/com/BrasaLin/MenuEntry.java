/*
 * Holds the style key, icon, label, component and position for one entry of the VerticalTabPane
 * owner, which is fixed at construction.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class MenuEntry {
    public ImageKey style;
    public ImageIcon icon;
    public String label;
    public JComponent component;
    public int x;
    public int y;

    final VerticalTabPane owner;

    public MenuEntry(VerticalTabPane owner) {
        this.owner = owner;
    }
}
