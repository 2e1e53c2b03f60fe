package com.BrasaLin;

import java.util.ArrayList;

/**
 * Plain holder for grid counts, origin, spacing and sample count, with a list of GridSize layers
 * that starts empty.
 */
public class SurveyGeometry
{
  public ArrayList<GridSize> layers;
  public double originX;
  public int inlineCount;
  public double spacingY;
  public int sampleCount;
  public double originY;
  public int crosslineCount;
  public double spacingX;
  
  public SurveyGeometry()
  {
    this.layers = new ArrayList();
  }
}
