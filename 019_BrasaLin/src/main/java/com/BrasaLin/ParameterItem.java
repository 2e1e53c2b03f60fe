/*
 * List or tree entry owned by a ParameterPanel that carries a kind, a selection state, a widget,
 * text and a tooltip; toString returns label so Swing components display that.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ParameterItem {
  public ItemKind kind;
  public boolean selected;
  public JComponent widget;
  public String text;
  public String label;
  public String tooltip;
  public ParameterEditor editor;
  final private static String strings;

  protected ParameterItem(ParameterPanel panel) {
    owner = panel;
    kind = ItemKind.Root;
    selected = false;
    widget = null;
    text = "";
    // Every new item shares the one interned default label built in the static block.
    label = strings;
    tooltip = "";
    if (ItemKind.flowFlag)
      ++AppContext.flowCounter;
  }

  @Override
  public String toString() {
    return label;
  }

  final ParameterPanel owner;

  static {
    // Decodes the default label.
    char[] c = "".toCharArray();
    // Each character is XORed with a key that repeats every five positions.
    for (int m = 0; m < c.length; m++) {
      int h;
      switch (m % 5) {
        case 0:
          h = 93;
          break;
        case 1:
          h = 100;
          break;
        case 2:
          h = 69;
          break;
        case 3:
          h = 59;
          break;
        default:
          h = 90;
          break;
      }
      c[m] = (char) (c[m] ^ h);
    }
    strings = new String(c).intern();
  }
}
