/*
 * Draws lines given in data coordinates onto the held Graphics2D, so viewport and graphics must be
 * set before drawLine is called.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Graphics2D;

public class LineRenderer {
    public Axis seismicData = null;
    public Bounds viewport = null;
    public Graphics2D graphics = null;
    public RectanglePool style = new RectanglePool();
    public int lineWidth = 1;

    public LineRenderer() {
    }

    public void drawLine(double xa, double yb, double xc, double yd) {
        try {
            // Each coordinate is multiplied by the viewport scale, shifted by its offset and
            // truncated to an int pixel; for example, x 2.5 with scale 10 and offset 4 gives 29.
            // Any exception, such as a null viewport or graphics, goes to ExceptionMonitor and no
            // line is drawn.
            int na = (int) (xa * viewport.getXScale() + viewport.getXOffset());
            int nb = (int) (yb * viewport.getYScale() + viewport.getYOffset());
            int nc = (int) (xc * viewport.getXScale() + viewport.getXOffset());
            int nd = (int) (yd * viewport.getYScale() + viewport.getYOffset());
            graphics.drawLine(na, nb, nc, nd);
        }
        catch (Exception ee) { ExceptionMonitor.add(ee); }

    }
}
