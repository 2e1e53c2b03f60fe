/*
 * Draws data-coordinate segments onto a Graphics2D using a Chart's scale and offset.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Graphics2D;

public class LineRenderer {
    public DataView model = null;
    public Chart viewport = null;
    public Graphics2D graphics = null;
    public RectPool style = new RectPool();
    public int lineWidth = 1;

    public void drawLine(double xStart, double yStart, double xEnd, double yEnd) {
        try {
            // Each coordinate becomes pixel = value × scale + offset, cut toward zero, so 2.5 × 40
            // + 10 = 110. With viewport or graphics still null, the exception is logged and
            // nothing is drawn.
            int x1 = (int) (xStart * viewport.scaleX() + viewport.offsetX());
            int y1 = (int) (yStart * viewport.scaleY() + viewport.offsetY());
            int x2 = (int) (xEnd * viewport.scaleX() + viewport.offsetX());
            int y2 = (int) (yEnd * viewport.scaleY() + viewport.offsetY());
            graphics.drawLine(x1, y1, x2, y2);
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

}
