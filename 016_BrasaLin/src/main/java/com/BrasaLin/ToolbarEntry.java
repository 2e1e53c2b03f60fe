package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToolbarEntry
{
    public JComponent component;
    public ImageIcon icon;
    public String label;
    public ToolModel model;
    public int width;
    public int height;
    
    
    final StripModel owner;
    
    public ToolbarEntry(StripModel owner) { this.owner = owner; }
}
