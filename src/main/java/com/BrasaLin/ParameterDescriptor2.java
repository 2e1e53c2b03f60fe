/*
 * Mutable set of public parameter settings. The constructor fills in defaults: both types Int,
 * minimum and maximum -1, capacity 100, defaultValue -9999, enabled true, hidden and readOnly
 * false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ParameterDescriptor2 {
  public String label;
  public DataType valueType;
  public int minimum;
  public int maximum;
  public boolean enabled;
  public DataType defaultType;
  public int capacity;
  public boolean hidden;
  public boolean readOnly;
  public int defaultValue;

  private static final String labels = "".intern();

  public ParameterDescriptor2() {
    this.label = labels;
    this.valueType = DataType.Int;
    this.minimum = -1;
    this.maximum = -1;
    this.enabled = true;
    this.defaultType = DataType.Int;
    this.capacity = 100;
    this.hidden = false;
    this.readOnly = false;
    this.defaultValue = -9999;

  }
}
