/*
 * Describes one parameter by label, unit and a min to max range, starting empty with both bounds
 * at zero.
 */
package com.BrasaLin;

public class ParamInfo
  {
  public String label;
  public String unit;
  public double min;
  public double max;
  final AxisPanel owner;
  protected ParamInfo(AxisPanel panel) {
    owner = panel;
    label = "";
    unit = "";
    min = 0;
    max = 0;
    }

  }
