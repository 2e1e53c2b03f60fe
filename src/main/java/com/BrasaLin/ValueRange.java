package com.BrasaLin;

/**
 * Label, unit and numeric bounds linked to an AxisPanel, starting with minimum and maximum both
 * zero.
 */
public class ValueRange
{
  public String unit;
  final AxisPanel owner;
  public String label;
  public double maximum;
  public double minimum;
  
  protected ValueRange(AxisPanel paramSurveyModel)
  {
    this.owner = paramSurveyModel;
    this.label = "";
    this.unit = "";
    this.minimum = 0.0D;
    this.maximum = 0.0D;
  }
}
