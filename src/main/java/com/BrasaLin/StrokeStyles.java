/*
 * Provides shared, ready-made strokes of widths 0 to 5, some solid and some dashed, and a helper
 * that lightens a colour. The fields are public and not final, so any code can reassign them for
 * every user.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class StrokeStyles
{
   // Purpose:       Set of stroke styles available for use in drawing.
   
   
   public static Stroke noStroke             = new BasicStroke(0.0f);
   public static Stroke thinStroke           = new BasicStroke(1.0f);
   public static Stroke mediumStroke         = new BasicStroke(2.0f);
   public static Stroke thickStroke          = new BasicStroke(3.0f);
   public static Stroke heavyStroke          = new BasicStroke(4.0f);
   /**
    * A dash array of {10} gives dashes 10 units long separated by 10-unit gaps. The 5.0 phase in
    * the longer styles moves the pattern's start by half a dash.
    */
   public static Stroke thinDashedStroke     = new BasicStroke(1.0f,  BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f,  new float[] { 10.0f }, 0.0f);
   public static Stroke mediumDashedStroke   = new BasicStroke(2.0f,  BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f,  new float[] { 10.0f }, 0.0f);
   public static Stroke longDashedStroke     = new BasicStroke(3.0f,  BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 15.0f,  new float[] { 10.0f, 10.0f }, 5.0f);
   public static Stroke heavyDashedStroke    = new BasicStroke(5.0f,  BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 15.0f,  new float[] { 10.0f, 10.0f }, 5.0f);

   public static int sharedIndex             = 0;
   
   
   /**
    * Moves each channel halfway to 255 using integer division: (100, 50, 0) becomes (177, 152,
    * 127). Alpha is not carried over.
    */
   public static Color lighten(           Color color                           )
   {
      // Purpose:  Increases color intensity midway to white.
                                                                                
      try
      {
         return
            new Color( (255 + color.getRed())   / 2, 
                       (255 + color.getGreen()) / 2, 
                       (255 + color.getBlue())  / 2  );        
      }
      
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
         
         // On failure, for example a null colour, the input is returned unchanged, which may be
         // null.
         return color;
      }
   }
}
