package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LookupIndexTable 
{
   
   protected float columnOrigin;
   protected float columnStep;
   protected int columnCount;
   protected float rowSpacing;
   protected float binSize;
   protected int maxIndex;
   protected double lowerBound;
   protected double upperBound;
   protected int rowCount;
   protected int[] firstColumnIndex;
   protected short[][] indexTable;
   protected float[] channelValues;
   protected float tolerance;
   
   protected double startValue;
   protected double endValue;

   //===============================================================================
   
   public  
   LookupIndexTable
   (
      double taperStart,
      double velocityWindow,
      ChannelProvider channelProvider,
      float columnOrigin,
      float columnStep,
      int columnCount,
      float rowSpacing,
      float binSize,
      int maxIndex,
      double lowerBound,
      double upperBound,
      int rowCount,
      float tolerance
   ) 
   throws Exception
   {
      try 
      {
         
         this.columnOrigin = columnOrigin;
         this.columnStep = columnStep;
         this.columnCount = columnCount;
         this.tolerance = tolerance;
         this.lowerBound = lowerBound;
         this.upperBound = upperBound;
         this.rowCount = rowCount;
         this.rowSpacing = rowSpacing;
         this.binSize = binSize;
         this.maxIndex = maxIndex;
         
         // Load the per-column values from the channel provider.
         
         this.channelValues = channelProvider.loadValues(taperStart, velocityWindow);
         
         // Allocate index table and its first-column array.
         
         this.indexTable = new short[this.rowCount][this.columnCount];
         this.firstColumnIndex = new int[this.rowCount];
         
         // Transform tolerance percentage to multiplicative factor.
         
         float toleranceFactor = 1.0F + 0.010F*this.tolerance;
         
         // Step through the rows and columns.  For each table entry, we compute the 
         // moveout time and its corresponding bin index.
         
         for (int i = 0; i < this.rowCount; i++) 
         {
            // Mark the row as having no qualifying column yet.
            
            this.firstColumnIndex[i] = -999;
            
            // Row value, interpolated between the bounds.
            
            double currentVelocity = this.lowerBound + i*(this.upperBound-this.lowerBound)/(this.rowCount-1);
            
            for (int j = 0; j < this.columnCount; j++) 
            {
               // Initialize table entry with the not-set sentinel.
               
               this.indexTable[i][j] = -9999;
               
               // Column offset.
               
               double offset = columnOrigin + (double) j*columnStep;
               
               double intervalVelocity = this.channelValues[j];
               
               // Compute the moveout-time radicand.

               double radicand = offset*offset - 1.0e+06*currentVelocity*currentVelocity/(intervalVelocity*intervalVelocity);
               
               // Only a positive radicand gives a table entry.
               
               if (radicand > 0.0) 
               {
                  // Compute the moveout time and its nearest bin.
                  
                  double moveoutTime = Math.sqrt(1.0e-06 + radicand);
                  
                  int binIndex = (int) ( 0.5 + moveoutTime / this.binSize);
                  
                  // Keep bin indices within range; record the first column whose 
                  // offset-to-time ratio exceeds the tolerance factor.
                  
                  if (binIndex >= 0 && binIndex < this.maxIndex)  
                  {
                     this.indexTable[i][j] = (short) binIndex;
                     if (offset / moveoutTime > toleranceFactor) 
                     {
                        if (this.firstColumnIndex[i] < 0) this.firstColumnIndex[i] = j;
                     }
                  }
               }
            }
         }
      }
      catch(Exception e) 
      {
         ExceptionMonitor.add(e);
         throw e;
      }
      if (DebugFlags.debugEnabled) ErrorFlags.errorCounter += 1;

   }
   
   //===============================================================================
  
   public boolean 
   lookupSamples
   (
      float[] destinationHistogram, 
      float[] sourceHistogram, 
      float[] weight, 
      double latticePointValue
   ) 
   throws Exception 
   {
      
      try 
      {
         // Zero the destination histogram and the weights.
         
         for (int j = 0; j < destinationHistogram.length; j++) 
         {
            destinationHistogram[j] = 0.0F;
            weight[j] = 0.0F;
         }
         
         // Values outside [lowerBound, upperBound) have no row.
         
         if (latticePointValue < this.lowerBound || latticePointValue >= this.upperBound) return false;
         
         short[] binIndices;
         
         // Compute the nearest row index, clamped to the table, and extract the row's bin indices.
         
         int normalizedRowValue = (int) (0.5+(this.rowCount-1)*(latticePointValue-this.lowerBound)/(this.upperBound-this.lowerBound));   
         int rowIndex = Math.max(0, normalizedRowValue);
         rowIndex = Math.min(this.rowCount-1, rowIndex);
         binIndices = indexTable[rowIndex];
         
         // If no column in this row qualifies, we return false.  Otherwise, from the first
         // qualifying column on, copy each source value into its bin and set its weight.
         
         if (firstColumnIndex[rowIndex] < 0) return false;
         
         for (int j = firstColumnIndex[rowIndex]; j < this.columnCount; j++) 
         {
            short binIndex = binIndices[j];
            if (binIndex >= 0) 
            {
               weight[binIndex] = 1.0F;
               destinationHistogram[binIndex] = sourceHistogram[j];
            }
         }
         
         // Return true to denote histogram update.
         
         return true;
      }
      catch(Exception e) 
      {
         ExceptionMonitor.add(e);
         throw e;
      }
   }
}
