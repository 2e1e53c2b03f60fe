/*
 * Static Swing helpers that set the application frame's cursor, enable or recolour a component and
 * optionally its subtree, and parse text into numbers clamped to a range. The JTextField variants
 * also write the returned value back into the field when the input is out of range or unparsable.
 * Every method catches its own exceptions. The cursor and tree helpers pass them to
 * ExceptionMonitor, while the parsers turn any failure into the fallback.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class UiUtils {
    // Zero selects the normal path in the helpers below.
    public static int flag;

    public static void setCursorType(int cursorType) {
        try {
            // With no application frame the call returns without change. cursorType must be a
            // java.awt.Cursor predefined type; any other value makes getPredefinedCursor throw,
            // and the exception goes to ExceptionMonitor.
            JFrame frame = SharedApplicationData.singleton().appFrame();
            if (flag == 0 && frame == null) {
                return;
            }
            frame.setCursor(Cursor.getPredefinedCursor(cursorType));
            return;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return;
        }
    }

    public static void setTreeEnabled(Component component, boolean enabled, boolean recursive) {
        int flag = UiUtils.flag;
        try {
            if (flag == 0 && component == null) {
                return;
            }
            component.setEnabled(enabled);
            // Only Containers are descended into, and children are processed with recursive set to
            // true, so a panel's whole subtree changes while a plain Component stops at itself.
            if (recursive && (flag != 0 || component instanceof Container)) {
                Component[] children = ((Container)component).getComponents();
                if (flag == 0 && children == null) {
                    return;
                }
                int length = children.length;
                int index = 0;
                while (index < length) {
                    Component child = children[index];
                    UiUtils.setTreeEnabled(child, enabled, true);
                    ++index;
                    if (flag != 0) {
                        return;
                    }
                }
            }
            return;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return;
        }
    }

    public static void setTreeBackground(Component component, Color color, boolean recursive) {
        int flag = UiUtils.flag;
        try {
            if (flag == 0 && component == null) {
                return;
            }
            // Same walk as setTreeEnabled, with the colour passed to setBackground unchanged on
            // each node.
            component.setBackground(color);
            if (recursive && (flag != 0 || component instanceof Container)) {
                Component[] children = ((Container)component).getComponents();
                if (flag == 0 && children == null) {
                    return;
                }
                int length = children.length;
                int index = 0;
                while (index < length) {
                    Component child = children[index];
                    UiUtils.setTreeBackground(child, color, true);
                    ++index;
                    if (flag != 0) {
                        return;
                    }
                }
            }
            return;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return;
        }
    }

    public static int parseIntClamped(String text, int fallback, int min, int max) {
        int flag = UiUtils.flag;
        try {
            // Null or non-numeric text makes parseInt throw, and the catch returns fallback
            // without checking it against the range. With min 0 and max 10, "15" gives 10, "-3"
            // gives 0 and "abc" gives fallback.
            int value = Integer.parseInt(text);
            if (flag != 0) {
                if (value < max) {
                    return min;
                }
                return value;
            }
            // max is tested before min, so if min exceeds max, a value above max returns max.
            if (value > max) {
                return max;
            }
            if (value < min) {
                return min;
            }
            return value;
        }
        catch (Exception exception) {
            return fallback;
        }
    }

    public static int parseIntFieldClamped(JTextField field, int fallback, int min, int max) {
        int flag = UiUtils.flag;
        try {
            // Clamps like parseIntClamped, but writes a bound back into the field when it is
            // returned, so the user sees the corrected value. A value in range leaves the text as
            // typed.
            int value = Integer.parseInt(field.getText());
            if (flag == 0) {
                if (value > max) {
                    field.setText(Integer.toString(max));
                    return max;
                }
                if (value >= min) {
                    return value;
                }
            } else if (value >= max) {
                return value;
            }
            field.setText(Integer.toString(min));
            return min;
        }
        catch (Exception exception) {
            try {
                // On a parse failure the field is reset to fallback. A failure while setting the
                // text is ignored, so fallback is still returned.
                field.setText(Integer.toString(fallback));
            }
            catch (Exception ignored) {
                // empty catch block
            }
            return fallback;
        }
    }

    public static double parseDoubleFieldClamped(JTextField field, double fallback, double min, double max) {
        int flag = UiUtils.flag;
        try {
            // Double.parseDouble also accepts forms such as "1e3" and "NaN". A NaN passes both
            // bound tests, so it is returned and the field text is left alone.
            double value = Double.parseDouble(field.getText());
            if (flag == 0) {
                if (value > max) {
                    field.setText(Double.toString(max));
                    return max;
                }
                if (!(value < min)) {
                    return value;
                }
            } else if (value >= max) {
                return value;
            }
            field.setText(Double.toString(min));
            return min;
        }
        catch (Exception exception) {
            try {
                field.setText(Double.toString(fallback));
            }
            catch (Exception ignored) {
                // empty catch block
            }
            return fallback;
        }
    }

    public static double parseDoubleClamped(String text, double fallback, double min, double max) {
        int flag = UiUtils.flag;
        try {
            // Text such as "NaN" comes back as NaN here too, since neither bound test is true for
            // it.
            double value = Double.parseDouble(text);
            if (flag != 0) {
                if (!(value >= max)) {
                    return min;
                }
                return value;
            }
            if (value > max) {
                return max;
            }
            if (value < min) {
                return min;
            }
            return value;
        }
        catch (Exception exception) {
            return fallback;
        }
    }
}
