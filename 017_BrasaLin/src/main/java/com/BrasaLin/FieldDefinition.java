/*
 * Holds the settings for one field, with fixed defaults set by the constructor: both offsets -1,
 * width 100, minimum -9999, Int for both types, enabled, neither required nor hidden.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class FieldDefinition
{
  public int endOffset;
  public boolean enabled;
  public int minValue;
  public String defaultName;
  public int width;
  public boolean hidden;
  public DataType dataType;
  public DataType valueType;
  public int startOffset;
  public boolean required;
  
  public FieldDefinition()
  {
    int tracking = Settings.tracking;
    this.defaultName = "";
    this.dataType = DataType.Int;
    this.startOffset = -1;
    this.endOffset = -1;
    this.enabled = true;
    this.valueType = DataType.Int;
    this.width = 100;
    this.required = false;
    this.hidden = false;
    this.minValue = -9999;
    // The shared instance counter goes up only when the global tracking setting is non-zero at the
    // time of construction; otherwise nothing outside this object changes.
    if (tracking != 0) {
      AppContext.instanceCount += 1;
    }
  }
}
