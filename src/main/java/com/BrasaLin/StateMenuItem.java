/*
 * A JMenuItem with a public checked flag; the label is kept in a field and not given to super() as
 * item text.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class StateMenuItem extends JMenuItem
{
  public boolean checked = false;

  public String label = "";

  public StateMenuItem(String label)
  {
    super();
    this.label = label;
  }
}
