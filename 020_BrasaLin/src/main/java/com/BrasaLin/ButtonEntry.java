package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ButtonEntry
{
  public ButtonKind type;
  public ImageIcon icon;
  public String label;
  public int row;
  public int column;
  public JComponent component;
  final FrameStrip owner;
  
  public ButtonEntry(FrameStrip frameStrip) {
    owner = frameStrip;
  }
}
