/*
 * Serializable slider state; scale starts at -9999 and mode at 0.
 */
package com;

import java.io.Serializable;

public class SliderSettings implements Serializable {
  public SliderSettings() {
  }

  public float scale = -9999;

  public int mode = 0;
}
