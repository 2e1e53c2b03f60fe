package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SpectrumInterpolator {

   // Construction parameters:
   protected double lowerBound, upperBound;
   protected float offset, step;
   protected float scale;
   protected double rangeStart, rangeEnd;
   protected int rowCount, channels;

   // Per-channel weights, supplied by the source.
   protected float[] weights;

   // We have multiple rows, essentially a cache in which each stores:
   //    1: lower index used in interpolation scheme.
   //    2: interpolation weights for lower index.
   protected short[][] lowIndices;
   protected float[][] lowWeights;

   // First contributing channel of each row:
   protected int[] startIndex;

   public SpectrumInterpolator(double lower, double upper, ProfileSource src,
      float start, float step, int channels,
      double rangeA, double rangeB, int rows, float s) throws Exception {

      try {

      offset = start;
      this.step = step; this.lowerBound = lower; this.upperBound = upper;
      this.channels = channels; scale = s; this.rangeStart = rangeA; this.rangeEnd = rangeB;
      rowCount = rows;

      // Give the source the range info it needs:
      src.setSampling(start, step, channels);

      // Per-channel weights from the source:
      weights = src.profileAt(lower, upper);

      // Per-row caches:
      lowIndices = new short[rowCount][channels];
      lowWeights = new float[rowCount][channels];
      startIndex = new int[rowCount];

      // Threshold grows by 1% per unit of scale:
      final float tolerance = 0.01f;
      final float threshold = 1 + tolerance*scale;

      // Fill in:
      for(int k=0; k<rowCount; ++k) {

         // Clear:
         startIndex[k] = -999;

         // Value for this row:
         double kVal = rangeStart + k*(rangeEnd - rangeStart)/(rowCount - 1);

         // Scan:
         for(int j=0; j<channels; ++j) {

            // What's the value at j?
            double ky = start + (double) j*step;
            double w = weights[j];
            double val = ky*ky + 1e6*kVal*kVal/(w*w) + 1e-6;
            val = Math.sqrt(val);

            // Convert to floating index:
            double r = (val - offset)/step;
            // Lower index and its weight:
            lowIndices[k][j] = (short) r;
            lowIndices[k][j] = (short) Math.max(lowIndices[k][j], 0);
            lowWeights[k][j] = 1 - ((float) r - lowIndices[k][j]);
            lowWeights[k][j] = Math.max(lowWeights[k][j], 0);

            // Remember the first channel whose ratio falls below the threshold:
            double dz = (val)/(1e-3f + ky);
            if(dz < threshold) {
               if(startIndex[k] < 0) startIndex[k] = j;
            }

         }//scanning j

         // Clamp:
         startIndex[k] = Math.max(startIndex[k], 0);
         startIndex[k] = Math.min(startIndex[k], channels-1);

      }//scanning k

      }
      catch(Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }
   }//ctor

   // Add the interpolated elements to loc;
   // xc selects the cached row to use.
   public void accumulate(float[] loc, float[] vals, float[] f, double xc) throws Exception {

      try {

      int k = Math.max(0, (int) (0.5 + (rowCount-1)*(xc - rangeStart)/(rangeEnd - rangeStart)));
      k = Math.min(rowCount-1, k);
      short[] rowIndices = lowIndices[k];
      float[] rowWeights = lowWeights[k];

      for(int j=startIndex[k]; j<channels; ++j) {

         int li = rowIndices[j];
         if(li < channels) {
            float lw = rowWeights[j];
            loc[j] += vals[li]*lw;
         }

         ++li;
         if(li < channels) {
            float hw = (1 - rowWeights[j]);
            loc[j] += vals[li]*hw;
         }

      }//through j

      }
      catch(Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }
   }//accumulate()

}//Spectrum-Interpolator
