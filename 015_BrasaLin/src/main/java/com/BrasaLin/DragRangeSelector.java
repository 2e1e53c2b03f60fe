package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class DragRangeSelector extends BaseHandler {

    public boolean active;
    public Color color;
    public Stroke stroke;
    public boolean pressing;
    public boolean finished;
    public boolean extendable;
    public int button;
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    final private static String[] keyNames;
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
        boolean flag = BaseHandler.guard;

        try {
            ready = false;
            pressing = false;
            finished = false;
            if (!flag && model == null) {
                return;
            }

            int xIdx = model.size();
            if (!flag) {
                if (xIdx < 1) {
                    return;
                }

                xIdx = model.schema().findColumn(editLabel, keyNames[1]);
            }

            int yIdx = model.schema().findColumn(editLabel, keyNames[0]);
            if (xIdx < 0) {
                return;
            }

            if (!flag && yIdx < 0) {
                return;
            }

            startX = model.get(0).values().valueAt(xIdx);
            startY = model.get(0).values().valueAt(yIdx);
            ready = true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void onMouse(InputEvent event) {
        boolean flag = BaseHandler.guard;

        try {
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
                    if (event.type == expected) {
                        inProgress = true;
                        endX = event.x;
                        endY = event.y;
                        if (!extendable) {
                            return;
                        }

                        notifyListeners(this, null);
                        return;
                    }

                    expected = EventType.MouseReleased;
                }

                if (event.type == expected) {
                    finished = true;
                    inProgress = false;
                    pressing = false;
                    endX = event.x;
                    endY = event.y;
                    notifyListeners(this, null);
                }

                return;
            }

            finished = false;
            inProgress = false;
            if (!flag && event.type != EventType.MousePressed) {
                return;
            }

            if (event.mouseEvent.getButton() != button) {
                return;
            }

            endX = event.x;
            endY = event.y;
            pressing = true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void paint(LineRenderer palette) {
        try {
            if (!pressing) {
                return;
            }

            double scaleX = palette.viewport.scaleX();
            double offsetX = palette.viewport.offsetX();
            double scaleY = palette.viewport.scaleY();
            double offsetY = palette.viewport.offsetY();
            Graphics2D graphics = palette.graphics;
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
    public void reset() {
        try {
            pressing = false;
            inProgress = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    static {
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
