package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Shared stroke styles and a color helper for drawing.
 */
public class RenderStyles {
    public static Stroke zeroWidthStroke, strokeWidth1, strokeWidth2, strokeWidth3, strokeWidth4;
    public static Stroke dashedWidth1, dashedWidth2, dashedWidth3, dashedWidth5;
    public static boolean enabled;

    /** Called to set the default Stroke values.
     */
    static {
        zeroWidthStroke = new BasicStroke(0);
        strokeWidth1 = new BasicStroke(1.0f);
        strokeWidth2 = new BasicStroke(2.0f);
        strokeWidth3 = new BasicStroke(3.0f);
        strokeWidth4 = new BasicStroke(4.0f);
        dashedWidth1 = new BasicStroke(1.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10f, new float[] {10},0);
        dashedWidth2 = new BasicStroke(2.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10f, new float[] {10},0);
        dashedWidth3 = new BasicStroke(3.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 15f, new float[] {10, 10},5);
        dashedWidth5 = new BasicStroke(5.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 15f, new float[] {10, 10},5);
    }

        /*
         * Lightens the color supplied by averaging its value with white (255,255,255).
         * @param color the color to lighten
         * @return a Color object, which is 1/2 of the distance between its RGB value and white
         */
    public static Color lighten(Color color) {
        try {
            int red_value = (255 + color.getRed()) / 2;
            int green_value = (255 + color.getGreen()) / 2;
            int blue_value = (255 + color.getBlue()) / 2;

            return new Color(red_value, green_value, blue_value);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return color;
        }
    }
}
