/*
 * Plain holder for a toolbar item's component, icon, label, model and size, bound at construction
 * to its owning CardTabPanel.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToolbarEntry
{
    public JComponent component;
    public ImageIcon icon;
    public String label;
    public ItemData model;
    public int width;
    public int height;
    
    
    final CardTabPanel owner;
    
    public ToolbarEntry(CardTabPanel owner) { this.owner = owner; }
}
