/*
 * Lets the user drag a line on a trace display, from a start point taken from the first trace's
 * header to the mouse position. selectRange must run first: it sets the start point and ready. A
 * press with the configured button then sets pressing. Drags move the end point and, when
 * extendable, broadcast it; the release marks the selection finished and broadcasts once more.
 * onDataChanged draws the line only while pressing, and onReset cancels a drag in progress.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class DragRangeSelector extends TraceDisplayListener {

    /**
     * This public flag is separate from the inherited active field; the event methods change
     * super.active, never this one.
     */
    public boolean active;
    public Color color;
    public Stroke stroke;
    /**
     * pressing is true from a matching press until the release or onReset.
     */
    public boolean pressing;
    /**
     * finished is set on release and cleared by the next event that arrives while no drag is under
     * way.
     */
    public boolean finished;
    /**
     * When false, drags still move the end point, but only the release broadcasts.
     */
    public boolean extendable;
    /**
     * Button number compared with MouseEvent.getButton on press; 1 is the primary button in AWT.
     */
    public int button;
    /**
     * startX and startY are world coordinates read from the header of trace 0 in selectRange; endX
     * and endY follow the mouse in world coordinates.
     */
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    /**
     * Two header entry names within the editLabel group: slot 0 for the y coordinate and slot 1
     * for the x coordinate.
     */
    final private static String[] keyNames;
    /**
     * ready starts true, but selectRange clears it and sets it again only after a start point has
     * been read; while it is false, mouse events are ignored.
     */
    public boolean ready;

    public DragRangeSelector() {
        active = false;
        color = Color.BLUE;
        stroke = new BasicStroke(3.0F);
        pressing = false;
        finished = false;
        extendable = true;
        button = 1;
        ready = true;
    }

    public void selectRange(Ensemble model, String editLabel) {
        boolean flag = TraceDisplayListener.debugMode;

        try {
            // All three flags are cleared first, so a failed lookup leaves the selector inactive
            // and drops any drag in progress.
            ready = false;
            pressing = false;
            finished = false;
            if (!flag && model == null) {
                return;
            }

            int xIdx = model.traceCount();
            if (!flag) {
                if (xIdx < 1) {
                    return;
                }

                // Both coordinates live in the editLabel group; a negative index for either ends
                // the call with ready still false.
                xIdx = model.dictionary().getEntryIndex(editLabel, keyNames[1]);
            }

            int yIdx = model.dictionary().getEntryIndex(editLabel, keyNames[0]);
            if (xIdx < 0) {
                return;
            }

            if (!flag && yIdx < 0) {
                return;
            }

            // Only the first trace supplies the start point; the mouse events never change it.
            startX = model.trace(0).header().getDouble(xIdx);
            startY = model.trace(0).header().getDouble(yIdx);
            ready = true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void onTraceSelected(InputState event) {
        boolean flag = TraceDisplayListener.debugMode;

        try {
            // While ready is false every event is ignored; otherwise the path depends on whether a
            // drag is under way.
            boolean gate = ready;
            if (!flag) {
                if (!gate) {
                    return;
                }

                gate = pressing;
            }

            if (gate) {
                EventType expected = EventType.MouseDragged;
                if (!flag) {
                    if (event.mode == expected) {
                        // The inherited active field is set during a drag; it is cleared again on
                        // release, on any event outside a drag, and in onReset.
                        super.active = true;
                        endX = event.worldX;
                        endY = event.worldY;
                        if (!extendable) {
                            return;
                        }

                        // Drag updates are broadcast only when extendable is true.
                        broadcast(this, null);
                        return;
                    }

                    expected = EventType.MouseReleased;
                }

                // The release ends the drag: finished is set, pressing is cleared and the final
                // end point is broadcast. Events of other types during a drag are ignored.
                if (event.mode == expected) {
                    finished = true;
                    super.active = false;
                    pressing = false;
                    endX = event.worldX;
                    endY = event.worldY;
                    broadcast(this, null);
                }

                return;
            }

            // Outside a drag, any event clears finished and the inherited active flag before the
            // code checks for a press.
            finished = false;
            super.active = false;
            if (!flag && event.mode != EventType.MousePressed) {
                return;
            }

            // A press with any other button is ignored, for example the secondary button when
            // button is 1.
            if (event.mouseEvent.getButton() != button) {
                return;
            }

            // The end point starts at the press position; nothing is broadcast until a drag or
            // release.
            endX = event.worldX;
            endY = event.worldY;
            pressing = true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void onDataChanged(PaintContext palette) {
        try {
            if (!pressing) {
                return;
            }

            // World coordinates map to pixels as scale * value + offset, truncated by the int
            // cast; for example, scaleX 2, offsetX 5 and startX 10 give an x pixel of 25.
            double scaleX = palette.chart.scaleX();
            double offsetX = palette.chart.offsetX();
            double scaleY = palette.chart.scaleY();
            double offsetY = palette.chart.offsetY();
            Graphics2D graphics = palette.graphics;
            // The color and stroke are set on the shared Graphics2D and stay in place after
            // drawing.
            graphics.setColor(color);
            graphics.setStroke(stroke);
            graphics.drawLine(
                    (int) (scaleX * startX + offsetX),
                    (int) (scaleY * startY + offsetY),
                    (int) (scaleX * endX + offsetX),
                    (int) (scaleY * endY + offsetY)
            );
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void onReset() {
        try {
            // Cancels a drag without broadcasting; finished and the stored points keep their
            // values.
            pressing = false;
            super.active = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    static {
        // Fills keyNames at class load: state -1 writes slot 0, then state 0 writes slot 1 and
        // stops; each character is XORed with a mask cycling through five values.
        String[] arr = new String[2];
        String[] buf = arr;
        int idx = 0;
        String part = "";
        int state = -1;

        decode:
        while (true) {
            char[] chars = part.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            String decoded = new String(chars).intern();

            switch (state) {
                case 0:
                    buf[idx] = decoded;
                    break decode;
                default:
                    buf[idx] = decoded;
                    buf = arr;
                    idx = 1;
                    part = "";
                    state = 0;
                    continue;
            }
        }

        keyNames = arr;
    }
}
