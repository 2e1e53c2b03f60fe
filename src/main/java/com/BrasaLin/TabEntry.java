/*
 * Plain holder for one tab's data, icon, title, component and positions, tied to the CardTabPanel
 * that created it.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class TabEntry
{
    public ItemData tab;
    public int slot;
    public ImageIcon icon;
    public String title;
    public JComponent component;
    public int index;
    final CardTabPanel owner;

    public TabEntry(CardTabPanel panel)
    {
        this.owner = panel;
    }
}
