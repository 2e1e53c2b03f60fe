/*
 * Lets the user draw a straight line on a trace display. loadEnsemble fixes the start point from
 * two header values of the first trace and sets ready. A press of mouseButton starts drawing,
 * drags move the end point and broadcast when dragEnabled, and a release ends drawing and
 * broadcasts the final end point. While drawing, onDataChanged paints the segment by mapping world
 * coordinates through the chart's scale and offset. TraceDisplayListener.debugMode changes which
 * checks run in loadEnsemble and onTraceSelected.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class LineDrawTool extends TraceDisplayListener {

    public boolean enabled = false;

    public Color lineColor = Color.BLUE;
    public Stroke lineStroke = new BasicStroke(3);

    /**
     * drawing is true between a press and its release; released is set on release and cleared on
     * load and on each press-waiting event.
     */
    public boolean drawing = false;
    public boolean released = false;
    public boolean dragEnabled = true;
    public int mouseButton = MouseEvent.BUTTON1;
    /**
     * World coordinates; the start comes from loadEnsemble, and the end follows the mouse.
     */
    public double startX, startY, endX, endY;
    /**
     * Cleared at the start of loadEnsemble and set again only once a start point has been read.
     */
    public boolean ready = true;

    /**
     * Returns with ready still false when the ensemble is null, has no traces, or lacks either
     * header entry; outside debug mode, each of these cases is checked.
     */
    public void loadEnsemble(Ensemble ensemble, String lineSurveyKey) {

        boolean exit = TraceDisplayListener.debugMode;

        try {

            ready = false;
            drawing = false;
            released = false;

            if (!exit) {
                if (ensemble == null)
                    return;
            }

            // holds the trace count until the x column has been looked up
            int xColumnIndex = ensemble.traceCount();
            if (!exit) {
                if (xColumnIndex < 1)
                    return;

                // A negative index means the entry was not found under lineSurveyKey.
                xColumnIndex = ensemble.dictionary().getEntryIndex_ReturnInvalid(lineSurveyKey, strings[0]);
            }

            int yColumnIndex = ensemble.dictionary().getEntryIndex_ReturnInvalid(lineSurveyKey, strings[1]);

            if (!exit) {
                if (xColumnIndex < 0)
                    return;

                if (yColumnIndex < 0)
                    return;
            } else if (xColumnIndex < 0)
                return;

            // The start point comes from the first trace only.
            startX = ensemble.trace(0).header().getDouble(xColumnIndex);
            startY = ensemble.trace(0).header().getDouble(yColumnIndex);

            ready = true;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public void onTraceSelected(InputState mouseInput) {

        boolean exit = TraceDisplayListener.debugMode;

        try {

            // Outside debug mode a tool that is not ready ignores input, and active then mirrors
            // drawing, sending a new gesture to the first branch and an ongoing one to the drag
            // and release handling.
            boolean active = ready;
            if (!exit) {
                if (!ready)
                    return;
                active = drawing;
            }

            // Not drawing yet: a press of mouseButton puts the end point at the cursor and starts
            // drawing without broadcasting, so a new segment begins with zero length.
            if (!active) {
                released = false;
                this.active = false;
                if (!exit)
                    if (mouseInput.mode != EventType.MousePressed)
                        return;

                if (mouseInput.mouseEvent.getButton() != mouseButton)
                    return;

                endX = mouseInput.worldX;
                endY = mouseInput.worldY;
                drawing = true;
                return;

            }

            EventType finishKind = EventType.MouseDragged;
            if (!exit) {
                // Drags move the end point every time, but listeners hear about it only when
                // dragEnabled is set.
                if (mouseInput.mode == EventType.MouseDragged) {

                    this.active = true;
                    endX = mouseInput.worldX;
                    endY = mouseInput.worldY;
                    if (!dragEnabled)
                        return;

                    this.broadcast(this, null);
                    return;

                }
                finishKind = EventType.MouseReleased;
            }

            // Ends the gesture; listeners receive the final end point with released set, and the
            // line stops being painted.
            if (mouseInput.mode == finishKind) {
                released = true;
                this.active = false;
                drawing = false;
                endX = mouseInput.worldX;
                endY = mouseInput.worldY;
                this.broadcast(this, null);
                return;

            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Screen position is scale times world plus offset, truncated to int; for example, scaleX 2,
     * offsetX 10 and startX 5.7 give 21.
     */
    @Override
    public void onDataChanged(PaintContext pc) {

        double scaleX, offsetX, scaleY, offsetY;

        try {

            if (!drawing)
                return;

            scaleX = pc.chart.scaleX();
            offsetX = pc.chart.offsetX();
            scaleY = pc.chart.scaleY();
            offsetY = pc.chart.offsetY();

            Graphics2D g2 = pc.graphics;
            g2.setColor(lineColor);
            g2.setStroke(lineStroke);
            g2.drawLine((int) (scaleX * startX + offsetX), (int) (scaleY * startY + offsetY),
                    (int) (scaleX * endX + offsetX), (int) (scaleY * endY + offsetY));

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Stops painting but keeps ready and both points, so the next press can start a new line from
     * the same start point.
     */
    @Override
    public void onReset() {

        try {

            drawing = false;
            this.active = false;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // String table, XOR-decoded when the class loads
    private static final String[] strings;
    static {
        // Same five-key cycle by char position as the other string tables, with this class's own
        // keys.
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 8;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

}
