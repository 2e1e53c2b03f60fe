/*
 * Draws a line on a chart from a start point, read from the first trace's headers, to the mouse
 * position while a chosen button is held. handleSample tracks press, drag and release in world
 * coordinates and broadcasts the overlay on drags and on release. handleResult paints the line
 * only while the press lasts, and reset ends it.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class DragLineOverlay extends AbstractDataSource {
    public DragLineOverlay() {
    }

    public boolean highlighted = false;
    public Color color = Color.BLUE;
    public Stroke stroke = new BasicStroke(3f);
    public boolean pressed = false;
    public boolean released = false;
    public boolean dragEnabled = true;
    public int button = MouseEvent.BUTTON1;

    public double startX;
    public double startY;
    public double endX;
    public double endY;
    /**
     * Before any loadHeaderRange call this is true, and the start point stays at its default of
     * 0,0.
     */
    public boolean ready = true;

    /**
     * Clears the press state and keeps ready false unless the ensemble has a trace and both header
     * entries exist; a negative index counts as a missing entry.
     */
    public void loadHeaderRange(Ensemble ens, String entryTitle) {
        try {
            ready = false;
            pressed = false;
            released = false;
            if (ens == null) return;
            if (ens.traceCount() < 1) return;

            int sxIndex = ens.dictionary().getEntryIndex_ReturnInvalid(entryTitle, strings[0]);
            int syIndex = ens.dictionary().getEntryIndex_ReturnInvalid(entryTitle, strings[1]);
            if (sxIndex < 0) return;
            if (syIndex < 0) return;

            startX = ens.trace(0).header().getDouble(sxIndex);
            startY = ens.trace(0).header().getDouble(syIndex);
            ready = true;

        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    @Override
    public void handleSample(InputState input) {
        try {
            if (!ready) return;

            // With no press in progress, only a press of the configured button starts one, and the
            // end point begins at the press position.
            if (!pressed) {
                released = false;
                active = false;
                if (input.mode != EventType.MousePressed) return;
                if (input.mouseEvent.getButton() != button) return;

                endX = input.worldX;
                endY = input.worldY;
                pressed = true;

            } else if (input.mode == EventType.MouseDragged) {
                active = true;
                endX = input.worldX;
                endY = input.worldY;
                // With dragEnabled off, the end point still follows the mouse, but listeners hear
                // nothing until release.
                if (!dragEnabled) return;

                this.broadcast(this, null);

            } else if (input.mode == EventType.MouseReleased) {
                // released stays true until the next sample that arrives with no press in
                // progress.
                released = true;
                active = false;
                pressed = false;

                endX = input.worldX;
                endY = input.worldY;
                this.broadcast(this, null);
            }

        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    @Override
    public void handleResult(PaintContext message) {
        try {
            if (!pressed) return;

            double xScale = message.chart.scaleX();
            double xTrans = message.chart.offsetX();
            double yScale = message.chart.scaleY();
            double yTrans = message.chart.offsetY();

            Graphics2D g = message.graphics;
            g.setColor(color);
            g.setStroke(stroke);
            // World to screen is value times scale plus offset, so startX 10 with scaleX 2 and
            // offsetX 5 gives pixel 25.
            g.drawLine((int)(startX*xScale + xTrans), (int)(startY*yScale + yTrans), (int)(endX*xScale + xTrans), (int)(endY*yScale + yTrans));

        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    @Override
    public void reset() {
        try {
            pressed = false;
            active = false;
        } catch (Exception e) {ExceptionMonitor.add(e);}
    }


    //Encrypted Strings
    private static final String[] strings;
    static {
        String[] values = new String[2];
        values[0] = decode("");
        values[1] = decode("");
        strings = values;
    }

    /**
     * XORs each character with a key picked by i % 5, so the five keys repeat along the string.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 98; break;
                case 1: key = 81; break;
                case 2: key = 54; break;
                case 3: key = 27; break;
                default: key = 9; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
