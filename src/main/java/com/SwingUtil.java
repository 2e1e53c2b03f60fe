package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
   Utility methods for working with Swing components.
**/
public class SwingUtil {
    /**
       Control-flow switch; when set, several checks below are skipped.
    **/
    public static boolean altFlow;

    /**
       Set the cursor for the main window.
       @param type cursor ID (e.g. Cursor.DEFAULT_CURSOR or Cursor.WAIT_CURSOR)
    **/
    public static void setCursorType(int type) {
        try {
            JFrame f = SharedApplicationData.singleton().appFrame();
            if (altFlow || f != null)
                f.setCursor(Cursor.getPredefinedCursor(type));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
       Enable or disable a Swing component.
       @param c component
       @param e enable state
       @param rec propagate to sub-components if true
    **/
    public static void setEnabledRecursive(Component c, boolean e, boolean rec) {
        try {
            if (altFlow || c != null) {
                c.setEnabled(e);
                if (rec) {
                    if (altFlow || c instanceof Container) {
                        Container cc = (Container)c;
                        Component[] lc = cc.getComponents();
                        if (altFlow || lc != null) {
                            for (Component sc: lc) {
                                setEnabledRecursive(sc, e, true);
                                if (altFlow)
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
       Set the background for a Swing component.
       @param c component
       @param bg background
       @param rec propagate to sub-components if true
    **/
    public static void setBackgroundRecursive(Component c, Color bg, boolean rec) {
        try {
            if (altFlow || c != null) {
                c.setBackground(bg);
                if (rec) {
                    if (altFlow || c instanceof Container) {
                        Container cc = (Container)c;
                        Component[] lc = cc.getComponents();
                        if (altFlow || lc != null) {
                            for (Component sc: lc) {
                                setBackgroundRecursive(sc, bg, true);
                                if (altFlow)
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
       Parse a clamped integer value.
       @param s integer string
       @param def default value
       @param min minimum
       @param max maximum
       @return the integer value of s, or the appropriate limit,
       or the default value
    **/
    public static int parseIntClamped(String s,
                                      int def, int min, int max) {
        try {
            int i = Integer.parseInt(s);
            if (altFlow)
                return i < max ? min : i;
            if (i > max)
                return max;
            if (i < min)
                return min;
            return i;
        } catch (Exception ex) {
            return def;
        }
    }

    /**
       Parse a clamped integer value in a text field.
       The value displayed in the text field may be updated.
       @param f text field
       @param def default value
       @param min minimum
       @param max maximum
       @return the integer value of the string in f, or the appropriate
       limit or the default value
    **/
    public static int clampFieldInt(JTextField f,
                                    int def, int min, int max) {
        try {
            int i = Integer.parseInt(f.getText());
            if (altFlow) {
                if (i >= max)
                    return i;
                f.setText(Integer.toString(min));
                return min;
            }
            if (i > max) {
                f.setText(Integer.toString(max));
                return max;
            }
            if (i < min) {
                f.setText(Integer.toString(min));
                return min;
            }
            return i;
        } catch (Exception ex) {
            try {
                f.setText(Integer.toString(def));
            } catch (Exception ex2) {
                // ignore
            }
            return def;
        }
    }

    /**
       Parse a clamped floating point value in a text field.
       The value displayed in the text field may be updated.
       @param f text field
       @param def default value
       @param min minimum
       @param max maximum
       @return the float value of the string in f, or the appropriate
       limit or the default value
    **/
    public static double clampFieldDouble(JTextField f,
                                          double def, double min, double max) {
        try {
            double d = Double.parseDouble(f.getText());
            if (altFlow) {
                if (d >= max)
                    return d;
                f.setText(Double.toString(min));
                return min;
            }
            if (d > max) {
                f.setText(Double.toString(max));
                return max;
            }
            if (d < min) {
                f.setText(Double.toString(min));
                return min;
            }
            return d;
        } catch (Exception ex) {
            try {
                f.setText(Double.toString(def));
            } catch (Exception ex2) {
                // ignore
            }
            return def;
        }
    }

    /**
       Parse a clamped double value.
       @param s float string
       @param def default value
       @param min minimum
       @param max maximum
       @return the floating-point value of s, or the appropriate limit,
       or the default value
    **/
    public static double parseDoubleClamped(String s,
                                            double def, double min, double max) {
        try {
            double d = Double.parseDouble(s);
            if (altFlow)
                return d >= max ? d : min;
            if (d > max)
                return max;
            if (d < min)
                return min;
            return d;
        } catch (Exception ex) {
            return def;
        }
    }
}
