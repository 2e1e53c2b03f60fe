package com.BrasaLin;

import com.ErrorHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * <p>Description: StrokeStyles class provides some pre-defined solid and dashed Stroke styles
 * with common line widths for use in rendering images, and the lighten method.</p>
 *
 */
////////////////////////////////////////////////////////////////////////////////////////////////////

public class StrokeStyles
{
  public static Stroke hairlineStroke = new BasicStroke( 0.0f );
  public static Stroke stroke1 = new BasicStroke( 1.0f );
  public static Stroke stroke2 = new BasicStroke( 2.0f );
  public static Stroke stroke3 = new BasicStroke( 3.0f );
  public static Stroke stroke4 = new BasicStroke( 4.0f );

  public static Stroke dashedStroke1 = new BasicStroke( 1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, new float[] { 10.0f }, 0.0f);
  public static Stroke dashedStroke2 = new BasicStroke( 2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, new float[] { 10.0f }, 0.0f);
  public static Stroke dashedStroke3 = new BasicStroke( 3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 15.0f, new float[] { 10.0f, 10.0f }, 5.0f);
  public static Stroke dashedStroke5 = new BasicStroke( 5.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 15.0f, new float[] { 10.0f, 10.0f }, 5.0f);



  /**
   * Returns the colour halfway between c and white.
   *
   * @param c Color
   * @return Color
   */
  public static Color lighten(Color c)
  {
    try
    {
      int r = 255 + c.getRed();
      r /= 2;
      int g = 255 + c.getGreen();
      g /= 2;
      int b = 255 + c.getBlue();
      b /= 2;
      return new Color(r,g,b);
    }
    catch(Exception e) { ErrorHandler.report(e); }
    return c;
  }

}
