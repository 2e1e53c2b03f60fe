/*
 * Holds the bounds and scale factors of a plot for one Chart, all starting at zero.
 */
package com.BrasaLin;

public class PlotState
   {
   public int    minX;
   public int    minY;
   public double maxX;
   public double maxY;
 
   public double scaleX; 
   public double scaleY;
 
   final Chart owner;
 
   public static boolean debug = false;

   // Constructor
   
   public PlotState(Chart owner)
      {
      // owner is final, so it is fixed for the life of this state.
      this.owner = owner;
     
      minX   = 0;     
      minY   = 0;  
   
      maxX   = 0;  
      maxY   = 0;
                     
      scaleX = 0;  
      scaleY = 0;   
      }
      
   }
