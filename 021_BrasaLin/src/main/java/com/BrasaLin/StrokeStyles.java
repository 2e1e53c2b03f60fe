/*
 * Builds shared AWT strokes once in a static initializer: solid strokes of widths 0 to 4 and
 * dashed strokes of widths 1, 2, 3 and 5. Also offers a color lightening helper.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class StrokeStyles {

    public static Stroke solidStroke0;    // lines with no width
    public static Stroke solidStroke1;
    public static Stroke solidStroke2;
    public static Stroke solidStroke3;
    public static Stroke solidStroke4;
    public static Stroke dashedStroke1, dashedStroke2, dashedStroke3, dashedStroke5;
    public static boolean enabled;

    static {

        solidStroke0 = new BasicStroke(0);
        solidStroke1 = new BasicStroke(1);
        solidStroke2 = new BasicStroke(2);
        solidStroke3 = new BasicStroke(3);
        solidStroke4 = new BasicStroke(4);

        // A single dash length of 10 gives 10 units drawn and 10 skipped.
        dashedStroke1 = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10, new float[] { 10 }, 0);
        dashedStroke2 = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10, new float[] { 10 }, 0);
        // The phase of 5 starts drawing halfway into the first 10-unit dash.
        dashedStroke3 = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 15, new float[] { 10, 10 }, 5);
        dashedStroke5 = new BasicStroke(5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 15, new float[] { 10, 10 }, 5);

    }

    public static Color lighten(Color base) {

        Color color = null;

        try {
            // Averaging with 255 moves each channel halfway to white: red 100 becomes 355/2 = 177.
            int r = (255 + base.getRed()) / 2;
            int g = (255 + base.getGreen()) / 2;
            int b = (255 + base.getBlue()) / 2;

            // The alpha of base isn't carried over, so the result is opaque.
            color = new Color(r, g, b);
        } catch (Exception e) {
            // On failure, such as a null base, the exception is logged and base is returned
            // unchanged.
            ExceptionMonitor.add(e);
            color = base;
        }

        return color;
    }

}
