package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToolEntry extends Object {
    public JComponent component;
    public ToolAction action;
    public ImageIcon icon;
    public int width, height;
    public String label;
    final FrameList owner;
    public ToolEntry(FrameList m){owner=m;}
}
