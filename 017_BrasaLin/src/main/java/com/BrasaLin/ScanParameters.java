package com.BrasaLin;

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
  final ScanModel owner;
  
  public ScanParameters(ScanModel paramScanModel)
  {
    this.owner = paramScanModel;
  }
}
