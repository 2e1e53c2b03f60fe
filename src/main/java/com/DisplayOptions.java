/*
 * Serializable set of three public boolean display flags, each false until set.
 */
package com;

import java.io.Serializable;

public class DisplayOptions implements Serializable {
  public boolean selected = false;

  public boolean visible = false;

  public boolean editable = false;
}
