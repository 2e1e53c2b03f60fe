package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * A polar grid of cells binned by angle and range.
 * 
 */
public class PolarGrid {
  
  final ReservedMarker owner;
  
  public PolarGrid(final ReservedMarker foo, final double maxRangeIn, final double rangeStepIn, final int angleBinsIn) { 
    owner = foo;
    try {
      angleBins = Math.max(angleBinsIn, 10);
      angleStep = Math.PI / angleBins;
      rangeStep = Math.max(rangeStepIn, 10.0);
      maxRange = Math.max(maxRangeIn, 10.0 * rangeStep);
      rangeBins = (int) (maxRange / rangeStep);   
      if(rangeBins > 50) {
        rangeBins = 50;
        rangeStep = maxRange / rangeBins;
      }
      cells = new GridCell[angleBins][rangeBins];
      for(int t=0;t<angleBins;t++) {
        for(int r=0;r<rangeBins;r++) {
          cells[t][r] = new GridCell(owner);
          cells[t][r].angle = (0.5 * angleStep) + (t * angleStep);
          cells[t][r].range = (0.5 * rangeStep) + (r * rangeStep);
        }
      }
    } catch(Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  
  public double originX, originY;
  public double maxRange, rangeStep, angleStep;
  public  GridCell cells[][];
  public int rangeBins, angleBins;
  
  /**
   * Spreads a weighted signal over the cells near the given range and angle.
   * @param range range of the observation
   * @param angle angle of the observation, folded into [0, PI]
   * @param predictionSignal signal to be accumulated
   * @param predictionWeight accumulation weight to be used
   */
  public void accumulate(final double range, final double angle, final double predictionSignal, final double predictionWeight) {
    try {
      final double ranger = Math.max(range, 0.001);
      final int rangeIndex = (int) (ranger / rangeStep);
      final int r0 = Math.max(0, rangeIndex-2), r1 = Math.min(rangeBins-1, rangeIndex+2);
      double angler = angle;
      while(angler < 0) angler += Math.PI;
      while(angler > Math.PI) angler -= Math.PI;
      final int angleIndex = (int) (angler / angleStep);
      for(int t=angleIndex-1;t<=(angleIndex+1);t++) {
        int ta = t;
        if(ta<0) ta+=angleBins;
        else if(ta>=angleBins) ta-=angleBins;
        for(int r=r0;r<=r1;r++) {
          // spread the signal with weights
          final GridCell cell = cells[ta][r];
          final double drange = rangeStep / (rangeStep + Math.abs(ranger - cell.range));
          final double weightR = drange * drange;
          double weightA = Math.cos(angler - cell.angle); weightA *= weightA;
          cell.add(ranger, predictionSignal, predictionWeight * weightA * weightR);
        }
      }
    } catch(Exception e) {
      ExceptionMonitor.add(e);
    }
  }
}
