/*
 * A menu item that carries two plain public strings, a title and a target, set at construction.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class NamedMenuItem extends JMenuItem
{
   public String title = "";
   public String target = "";


   public NamedMenuItem(final String title, final String target) {
      super();
      this.title = title;
      this.target = target;
   }
}
