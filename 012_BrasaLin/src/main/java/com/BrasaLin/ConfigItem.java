/*
 * Holds the public settings of one configuration item tied to a fixed parent container, starting
 * disabled, with no component and with root taken from Workspace.Root.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ConfigItem
{
  private final static String defaultText=
      "".intern();
  
  public boolean enabled;

  public Workspace root;
  public EventSink listener;
  public JComponent component;
  public String name;
  public String text;
  public String description;

  final Container parent;
  
  // ---------------------------------------------------------------------------
  protected ConfigItem(final Container parent)
  {
    this.parent=parent;

    this.root=Workspace.Root;
    this.enabled=false;
    this.component=null;
    this.text=ConfigItem.defaultText;
    this.name="";
    this.description="";
  }
  
  // ---------------------------------------------------------------------------
  @Override
  public String toString()
  {
    // Whatever text holds is what Swing lists and combo boxes display for this item, since their
    // default renderers call toString.
    return this.text;
  }
}
