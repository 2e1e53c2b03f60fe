/*
 * Tracks a mouse press, drag and release on a trace display and draws a line from a fixed start
 * point to the pointer. loadTraceScale takes the start point from the first trace's header, using
 * two dictionary entries under the given type, and turns the tool off when the ensemble or either
 * entry is missing. onTraceSelected begins a gesture only on a press with the configured button.
 * It records the pointer's world position on drag and release, and broadcasts this tool on each
 * drag when draggable and on release. onDataChanged draws only while a gesture is pressed, and
 * onReset drops the gesture.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineTool extends TraceDisplayListener {

    public boolean selected = false;
    public Color color = Color.BLUE;
    public Stroke stroke = new BasicStroke(3.0F);
    public boolean pressed = false;
    /**
     * Set true on release and cleared by the next event seen while not pressed, so a listener told
     * of the release can tell the gesture has finished.
     */
    public boolean released = false;
    /**
     * When false, dragging still moves the end point but only the release broadcasts.
     */
    public boolean draggable = true;
    /**
     * Compared with MouseEvent.getButton(), where 1 is the first mouse button.
     */
    public int button = 1;
    private static final String[] strings;

    // Decodes the XOR-masked string table
    static {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 19;
                    break;

                case 1:
                    key = 127;
                    break;

                case 2:
                    key = 7;
                    break;

                case 3:
                    key = 84;
                    break;

                default:
                    key = 30;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * xScale and yScale are the line's fixed start point from the first trace header; endX and
     * endY follow the pointer in world coordinates.
     */
    public double xScale, yScale, endX, endY;
    public boolean active = true;

    public void loadTraceScale(Ensemble e, String type) {
        try {
            // Cleared first so that every early return leaves the tool inactive with no gesture in
            // progress.
            active = false;
            pressed = false;
            released = false;
            if (e == null) {
                return;
            }
            if (e.traceCount() < 1) {
                return;
            }
            int xIndex = e.dictionary().getEntryIndex_ReturnInvalid(type, strings[0]);
            int yIndex = e.dictionary().getEntryIndex_ReturnInvalid(type, strings[1]);
            // A negative index means the lookup failed, and either failure leaves the tool
            // inactive.
            if (xIndex < 0) {
                return;
            }
            if (yIndex < 0) {
                return;
            }
            // Only trace 0 is read, so one start point serves the whole ensemble.
            xScale = e.trace(0).header().getDouble(xIndex);
            yScale = e.trace(0).header().getDouble(yIndex);
            active = true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void onTraceSelected(InputState evt) {
        try {
            if (!active) {
                return;
            }

            //Press
            if (!pressed) {
                // Any event arriving between gestures clears the flags left by the previous one.
                released = false;
                busy = false;
                if (evt.mode != EventType.MousePressed) {
                    return;
                }
                if (evt.mouseEvent.getButton() != button) {
                    return;
                }
                // The press position seeds the end point, so a paint before any drag draws from
                // the start point to where the press happened.
                endX = evt.worldX;
                endY = evt.worldY;
                pressed = true;
                return;
            }
            //Drag
            if (evt.mode == EventType.MouseDragged) {
                busy = true;
                endX = evt.worldX;
                endY = evt.worldY;
                // The end point is updated before this check, so the release broadcast still
                // reflects the latest drag position.
                if (!draggable) {
                    return;
                }
                broadcast(this, null);
                return;
            }

            //Release
            if (evt.mode == EventType.MouseReleased) {
                // While pressed, events other than drag and release fall through and are ignored.
                released = true;
                pressed = false;
                busy = false;
                endX = evt.worldX;
                endY = evt.worldY;
                broadcast(this, null);
                return;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void onDataChanged(PaintContext r) {
        try {
            if (!pressed) {
                return;
            }
            double scaleX = r.chart.scaleX();
            double offsetX = r.chart.offsetX();
            double scaleY = r.chart.scaleY();
            double offsetY = r.chart.offsetY();

            Graphics2D g = r.graphics;
            g.setColor(color);
            g.setStroke(stroke);
            // World to pixel is scale times value plus offset on each axis, truncated by the int
            // cast; for example, scaleX 2, offsetX 10 and xScale 5 give pixel x 20.
            g.drawLine((int) (scaleX * xScale + offsetX), (int) (scaleY * yScale + offsetY), (int) (scaleX * endX + offsetX), (int) (scaleY * endY + offsetY));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void onReset() {
        try {
            // Leaves released and the end point untouched; with pressed false the next paint draws
            // nothing.
            pressed = false;
            busy = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

}
