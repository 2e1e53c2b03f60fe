/*
 * Maps data coordinates to pixels and draws lines. transform and graphics start null and must be
 * set before drawLine is called.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Graphics2D;

public class Canvas
{
    public DataView viewport;
    public Chart transform;
    public Graphics2D graphics;
    public RectangleAllocator style;
    public int scale;
    
    public Canvas() {
        super();
        this.viewport = null;
        this.transform = null;
        this.graphics = null;
        this.style = new RectangleAllocator();
        this.scale = 1;
    }
    
    /**
     * Each point maps as x·scaleX + offsetX, truncated toward zero by the int cast; for example,
     * 2.5 with scale 10 and offset 3 gives 28. A null transform or graphics is logged and nothing
     * is drawn.
     */
    public void drawLine(final double x1, final double y1, final double x2, final double y2) {
        try {
            final int x1i = (int)(x1 * this.transform.scaleX() + this.transform.offsetX());
            final int y1i = (int)(y1 * this.transform.scaleY() + this.transform.offsetY());
            final int x2i = (int)(x2 * this.transform.scaleX() + this.transform.offsetX());
            final int y2i = (int)(y2 * this.transform.scaleY() + this.transform.offsetY());
            this.graphics.drawLine(x1i, y1i, x2i, y2i);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
