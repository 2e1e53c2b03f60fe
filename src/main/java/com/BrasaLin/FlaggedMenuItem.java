/*
 * Swing menu item that also holds a checked flag and a separate label string.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class FlaggedMenuItem extends JMenuItem
{
  public boolean checked = false;
  public String label = "";

  public FlaggedMenuItem(String option)
  {
    label = option;
  }
}
