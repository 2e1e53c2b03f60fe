/*
 * Plain holder for one tool's component, action, icon, size and label, tied to its CardTabPanel.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToolEntry extends Object {
    public JComponent component;
    public ItemData action;
    public ImageIcon icon;
    public int width, height;
    public String label;
    final CardTabPanel owner;
    public ToolEntry(CardTabPanel m){owner=m;}
}
