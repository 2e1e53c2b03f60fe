package com.BrasaLin;

/// <summary>
/// A titled pair of values with a description.
/// </summary>
public class NamedRange {
  public String title;
  public String description;
  public double lowerBound;
  public double upperBound;
  final RangeContainer owner;
  protected NamedRange(RangeContainer owner) {
    this.owner = owner;
    title = "";
    description = "";
    lowerBound = 0;
    upperBound = 0;
  }
}
