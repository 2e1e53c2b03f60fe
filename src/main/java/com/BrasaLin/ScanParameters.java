package com.BrasaLin;

/**
 * Plain holder for inline and crossline bounds plus origin and spacing on both axes, linked to its
 * GridModel.
 */
public class ScanParameters
{
  protected int minInline;
  protected int maxCrossline;
  protected double spacingY;
  protected int minCrossline;
  protected double originY;
  protected int maxInline;
  protected double originX;
  protected double spacingX;
  final GridModel owner;
  
  public ScanParameters(GridModel paramScanModel)
  {
    this.owner = paramScanModel;
  }
}
