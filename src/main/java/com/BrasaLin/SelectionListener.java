/*
 * A callback with one method, onSelect, taking a MenuContainer and a label.
 */
package com.BrasaLin;

import java.awt.MenuContainer;

public interface SelectionListener
{
  public void onSelect(MenuContainer menuRegistry,String label);
}
