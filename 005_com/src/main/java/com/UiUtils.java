package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

/** Small UI helpers. */
public class UiUtils {

    public static int mode;

    /** Sets the cursor shown over the main frame. */
    public static void setCursorType(int cursorType) {
        try {
            JFrame frame = MainApp.getInstance().getMainFrame();
            if (frame == null) return;
            frame.setCursor(Cursor.getPredefinedCursor(cursorType));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** Enables or disables a component, optionally including all of its children. */
    public static void setEnabledRecursive(Component component, boolean enabled, boolean recursive) {
        try {
            if (component == null) {
                return;
            }
            component.setEnabled(enabled);
            if (recursive && component instanceof Container) {
                for (Component child : ((Container)component).getComponents()) {
                    setEnabledRecursive(child, enabled, true);
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** Sets the background colour of a component, optionally including all of its children. */
    public static void setBackgroundRecursive(Component component, Color bg, boolean recursive) {
        try {
            if (component == null) {
                return;
            }
            component.setBackground(bg);
            if (recursive && component instanceof Container) {
                for (Component child : ((Container)component).getComponents()) {
                    setBackgroundRecursive(child, bg, true);
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** Parses an int from {@code value}, returning {@code fallback} on failure. The result is clamped to [min, max]. */
    public static int parseIntClamped(String value, int fallback, int min, int max) {
        try {
            int v = Integer.parseInt(value);
            if (v > max) return max;
            if (v < min) return min;
            return v;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Reads an int from a text field. On failure, writes {@code fallback} back into the field and returns it.
     * The parsed value is clamped to [min, max].
     */
    public static int parseIntFieldClamped(JTextField field, int fallback, int min, int max) {
        try {
            int v = Integer.parseInt(field.getText());
            if (v > max) {
                field.setText(Integer.toString(max));
                return max;
            }
            if (v < min) {
                field.setText(Integer.toString(min));
                return min;
            }
            return v;
        } catch (Exception ignored) {
            try { field.setText(Integer.toString(fallback)); } catch (Exception ignored2) {}
            return fallback;
        }
    }

    /**
     * Reads a double from a text field. On failure, writes {@code fallback} back into the field and returns it.
     * The parsed value is clamped to [min, max].
     */
    public static double parseDoubleFieldClamped(JTextField field, double fallback, double min, double max) {
        try {
            double v = Double.parseDouble(field.getText());
            if (v > max) {
                field.setText(Double.toString(max));
                return max;
            }
            if (v < min) {
                field.setText(Double.toString(min));
                return min;
            }
            return v;
        } catch (Exception ignored) {
            try { field.setText(Double.toString(fallback)); } catch (Exception ignored2) {}
            return fallback;
        }
    }

    /** Parses a double from {@code value}, returning {@code fallback} on failure. The result is clamped to [min, max]. */
    public static double parseDoubleClamped(String value, double fallback, double min, double max) {
        try {
            double v = Double.parseDouble(value);
            if (v > max) return max;
            if (v < min) return min;
            return v;
        } catch (Exception ignored) {
            return fallback;
        }
    }
}
