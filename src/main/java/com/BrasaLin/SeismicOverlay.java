/*
 * Draws a line on a seismic view from a start point read from the first trace's headers to an end
 * point that follows the mouse. loadHeaderValues sets the start point and the active flag.
 * handleSelection then steps through press, drag and release, storing the end point and
 * broadcasting the overlay to listeners. handleMove paints the line while a drag is in progress,
 * and reset ends a drag.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class SeismicOverlay extends BoundedObjectListener {
    public boolean clipEnabled = false;
    public Color lineColor = Color.BLUE;
    public Stroke lineStroke = new BasicStroke(3.0f);
    public boolean dragging = false;
    public boolean released = false;
    public boolean requireDragged = true;
    public int mouseButton = 1;
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    public boolean active = true;

    /**
     * Clears active, dragging and released first, so any early return leaves the overlay inactive.
     * With instanceCount at zero, it returns without a start point for a null ensemble, an
     * ensemble with no traces, or a header name that either dictionary lookup does not find (a
     * negative index).
     */
    public void loadHeaderValues(Ensemble ensemble, String str) {
        try {
            int i = BoundedObjectListener.instanceCount;
            this.active = false;
            this.dragging = false;
            this.released = false;
            if (i == 0) {
                if (null == ensemble) {
                    return;
                }
            }
            int traceCount = ensemble.traceCount();
            int entryIndex_ReturnInvalid = traceCount;
            if (i == 0) {
                if (traceCount < 1) {
                    return;
                }
                entryIndex_ReturnInvalid = ensemble.dictionary().getEntryIndex_ReturnInvalid(str, strings[1]);
            }
            // This lookup runs on every path, so its result is always available for startY below.
            int entryIndex_ReturnInvalid2 = ensemble.dictionary().getEntryIndex_ReturnInvalid(str, strings[0]);
            int index = entryIndex_ReturnInvalid;
            if (i == 0) {
                if (index < 0) {
                    return;
                }
                index = entryIndex_ReturnInvalid2;
            }
            if (index < 0) {
                return;
            }
            // Only trace 0 supplies the start point: X comes from the entry found with strings[1]
            // and Y from the entry found with strings[0].
            this.startX = ensemble.trace(0).header().getDouble(entryIndex_ReturnInvalid);
            this.startY = ensemble.trace(0).header().getDouble(entryIndex_ReturnInvalid2);
            this.active = true;
        } catch (Exception e) {
            // Errors are recorded in the monitor and not rethrown, so callers never see a failed
            // header read.
            ExceptionMonitor.add(e);
        }
    }

    /**
     * With instanceCount at zero this is a small state machine. Events are ignored while inactive.
     * When not dragging, a MousePressed with mouseButton (default 1) stores the end point and
     * starts a drag. While dragging, MouseDragged moves the end point, and MouseReleased stores
     * the final point, sets released, clears dragging and enabled, and broadcasts.
     */
    @Override // com.BrasaLin.BoundedObjectListener
    public void handleSelection(InputState inputEvent) {
        try {
            int i = BoundedObjectListener.instanceCount;
            boolean state = this.active;
            if (i == 0) {
                if (!state) {
                    return;
                }
                state = this.dragging;
            }
            if (state) {
                EventType expected = EventType.MouseDragged;
                if (i == 0) {
                    if (inputEvent.mode == expected) {
                        this.enabled = true;
                        this.endX = inputEvent.worldX;
                        this.endY = inputEvent.worldY;
                        // With requireDragged false, drag positions are still stored but listeners
                        // are told only on release.
                        if (i == 0 && !this.requireDragged) {
                            return;
                        }
                        broadcast(this, null);
                        return;
                    }
                    expected = EventType.MouseReleased;
                }
                if (inputEvent.mode == expected) {
                    this.released = true;
                    this.enabled = false;
                    this.dragging = false;
                    this.endX = inputEvent.worldX;
                    this.endY = inputEvent.worldY;
                    broadcast(this, null);
                }
                return;
            }
            // Any event that reaches here outside a drag clears the result of the previous drag
            // before a new press is checked.
            this.released = false;
            this.enabled = false;
            if (i == 0 && inputEvent.mode != EventType.MousePressed) {
                return;
            }
            if (inputEvent.mouseEvent.getButton() != this.mouseButton) {
                return;
            }
            // A press moves only the end point; the start point stays as loaded from the headers,
            // so the line runs from there to the cursor.
            this.endX = inputEvent.worldX;
            this.endY = inputEvent.worldY;
            this.dragging = true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Paints only during a drag. Each axis maps world to pixels as scale * world + offset; for
     * example, scaleX 2, offsetX 10 and startX 5 give pixel x 20.
     */
    @Override // com.BrasaLin.BoundedObjectListener
    public void handleMove(PaintContext lineRenderer) {
        try {
            if (!this.dragging) {
                return;
            }
            double b = lineRenderer.viewport.scaleX;
            double c = lineRenderer.viewport.offsetX;
            double d = lineRenderer.viewport.scaleY;
            double e = lineRenderer.viewport.offsetY;
            Graphics2D graphics2D = lineRenderer.graphics;
            graphics2D.setColor(this.lineColor);
            graphics2D.setStroke(this.lineStroke);
            // The int casts truncate the fractional pixel part toward zero.
            graphics2D.drawLine((int) ((b * this.startX) + c), (int) ((d * this.startY) + e), (int) ((b * this.endX) + c), (int) ((d * this.endY) + e));
        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }

    /**
     * Ends a drag without broadcasting; released and the stored points keep their values.
     */
    @Override // com.BrasaLin.BoundedObjectListener
    public void reset() {
        try {
            this.dragging = false;
            this.enabled = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    private static final String[] strings;

    // Decodes the XOR-encoded string table in place.
    private static void decode(String[] strArr) {
        int i = 0;
        while (i < strArr.length) {
            char[] charArray = strArr[i].toCharArray();
            for (int i2 = 0; i2 < charArray.length; i2++) {
                int i3 = i2 % 5;
                char c = charArray[i2];
                if (i3 == 0) {
                    c = (char) (c ^ 4);
                } else if (i3 == 1) {
                    c = (char) (c ^ '\t');
                } else if (i3 == 2) {
                    c = (char) (c ^ 'Z');
                } else if (i3 == 3) {
                    c = (char) (c ^ 29);
                } else if (i3 == 4) {
                    c = (char) (c ^ 'U');
                }
                charArray[i2] = c;
            }
            strArr[i] = new String(charArray).intern();
            i++;
        }
    }

    static {
        String[] strArr = {"", ""};
        decode(strArr);
        strings = strArr;
    }
}
