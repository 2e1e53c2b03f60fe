/*
 * Holds a Swing component with a title and a name; construction also bumps ProjectSession.counter
 * whenever Flags2.flag is true at that moment.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class LabeledComponent
{
  public JComponent component;
  public String title;
  public String name;
  
  public LabeledComponent(JComponent component, String title, String name)
  {
    boolean p = Flags2.flag;
    this.component = component;
    this.title = title;
    this.name = name;
    if (p) {
      ProjectSession.counter += 1;
    }
  }
}
