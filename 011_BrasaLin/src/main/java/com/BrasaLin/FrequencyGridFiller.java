/*
 * Fills the context's three-dimensional grid with one value per cell, taken from layered elevation
 * and velocity surfaces. For each layer index up to the model's maximum, an elevation surface and
 * a velocity surface are loaded at the context's resolution. Each row and column is then sampled
 * once per layer, and every depth cell receives 1000 divided by the velocity of the layer whose
 * elevation band contains the cell's height. Any exception stops filling, and cells not yet
 * reached keep their old values.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

public class FrequencyGridFiller
{ 
   public static void fillFrequencyGrid(final AnalysisContext acContext)
   {
      try
      {
         final double                 res      = acContext.getResolution();
         final int                    maxLayer = AppController.getInstance().getModel().getLayers().getMaxIndex();       
         final BinGeometry[] elevation = new BinGeometry[maxLayer + 1],
                                      velocity = new BinGeometry[maxLayer + 1];
                  
         double[] elevSamples;
         double[] velSamples;
         
         // Layer index i selects the elevation and velocity column names, so both arrays line up
         // by index.
         for (int i = 0; i <= maxLayer; ++i)
         {
            elevation[i] = DebugTool.loadSurface(res, res, Pecos.getColNameElev(i), false);
            velocity[i]  = DebugTool.loadSurface(res, res, Pecos.getColNameVel(i), false);
         }
         
         final int nSamples = 20;          
         int       yMax     = acContext.getRowCount(),
                   xMax     = acContext.getColumnCount(),
                   layerMax = acContext.getLayerCount();
         final float[][][]            grid = acContext.getGrid();         
         int       valueStored;
         int       iSamples;
              
         elevSamples = new double[nSamples];
         velSamples  = new double[nSamples];
         
         for (int y = 0; y < yMax; ++y)
         {
            for (int x = 0; x < xMax; ++x)
            {
               // Sets the context position to this column before its posX and posY are read for
               // sampling.
               acContext.setPosition(y, x, 0);
                              
               for (int i = 0; i < maxLayer + 1; ++i)                
                  velSamples[i] = velocity[i].valueAt(acContext.posX, acContext.posY);
               
               for (int i = 0; i < maxLayer + 1; ++i)
                  elevSamples[i] = elevation[i].valueAt(acContext.posX, acContext.posY);
               
               // each cell holds 1000 / velocity of the layer that contains its elevation
               for (int z = 0; z < layerMax; ++z)          
               {
                  acContext.setPosition(y, x, z);
                                   
                  valueStored = 0;
                                 
                  // Elevations are read as decreasing with index: index 0 is the top surface and
                  // maxLayer the deepest.
                  if (acContext.posZ <= elevSamples[maxLayer])  
                  { 
                     grid[y][x][z] = (float) (1000.0 / velSamples[maxLayer]);
                     valueStored = 1;  // true
                  }
                  // Runs after the bottom check and overwrites it if both hold. With a top
                  // velocity of 2000, the value is 1000/2000 × 0.9 = 0.45.
                  if (acContext.posZ >= elevSamples[0])     
                  {
                     grid[y][x][z] = (float) (1000.0f / velSamples[0]) * 0.9f;
                     valueStored = 1;  // true
                  }
                  // Searches for the band between surface iSamples + 1 and surface iSamples; on a
                  // boundary, the last matching band wins.
                  if (valueStored == 0) for (iSamples = 0; iSamples < maxLayer; iSamples++) 
                  {                      
                     if (acContext.posZ >= elevSamples[iSamples + 1] 
                           && 
                        acContext.posZ <= elevSamples[iSamples])
                      {                        
                        grid[y][x][z] = ((float) (1000.0f / velSamples[iSamples]));
                        valueStored = 1;  
                     }
                   }
                  // A cell that falls in no band takes the deepest layer's value.
                  if (valueStored == 0)
                     grid[y][x][z] = (float) (1000.0f / velSamples[maxLayer]);
               }
            }
         }
      }
      
      catch(Exception e)
      {
         // Only prints the trace; the grid stays partly filled.
         e.printStackTrace();   
      }
   }
}
