/*
 * Menu item labelled with a BaseElement's display name, keeping that element in the public source
 * field.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

import com.BaseElement;

public class TextMenuItem extends JMenuItem
{
  public TextMenuItem(BaseElement value)
  {
    setText(value.getDisplayName());
    this.source = value;
  }

  public BaseElement source;
}
