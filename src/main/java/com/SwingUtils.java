/*
 * Static Swing helpers that set the application frame's cursor, apply enabled state or background
 * colour across a component tree, and parse text into a number clamped to a range. Every helper
 * catches its own exceptions, so none throws to the caller. The component helpers send failures to
 * ExceptionMonitor, while the parsers fall back to a given default. The text-field variants also
 * write the returned value back into the field, so what the user sees matches what the caller got.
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

public class SwingUtils
{
    public static void setCursorType(int cursorType)
    {
        try
        {
            // The frame comes from the shared application data; while none is registered the call
            // does nothing.
            JFrame frame = SharedApplicationData.singleton().appFrame();

            if (frame == null)
            {
                return;
            }

            frame.setCursor(Cursor.getPredefinedCursor(cursorType));
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public static void setEnabledRecursive(Component component, boolean enabled, boolean recursive)
    {
        try
        {
            if (component == null)
            {
                return;
            }

            // The component itself is always updated; children are visited only when recursive is
            // true, depth-first, each with recursive true so the whole subtree is covered.
            component.setEnabled(enabled);

            if (recursive == true)
            {
                if (component instanceof Container == false)
                {
                    return;
                }

                Component[] children = ((Container)component).getComponents();

                if (children == null)
                {
                    return;
                }

                for (Component child : children)
                {
                    setEnabledRecursive(child, enabled, true);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public static void setBackgroundRecursive(Component component, Color color, boolean recursive)
    {
        try
        {
            if (component == null)
            {
                return;
            }

            // Same walk as setEnabledRecursive; with recursive false only this component's
            // background changes.
            component.setBackground(color);

            if (recursive == true)
            {
                if (component instanceof Container == false)
                {
                    return;
                }

                Component[] children = ((Container)component).getComponents();

                if (children == null)
                {
                    return;
                }

                for (Component child : children)
                {
                    setBackgroundRecursive(child, color, true);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public static int parseIntClamped(String text, int fallback, int lowerLimit, int upperLimit)
    {
        try
        {
            // The upper limit is tested first. Example: "150" with limits 0 and 100 returns 100,
            // "-3" returns 0, and "abc" or null returns fallback, which is not clamped.
            int value = Integer.parseInt(text);

            if (value > upperLimit)
            {
                return upperLimit;
            }

            if (value < lowerLimit)
            {
                return lowerLimit;
            }

            return value;
        }
        catch (Exception ignored)
        {
            return fallback;
        }
    }

    public static int parseIntField(JTextField field, int fallback, int lowerLimit, int upperLimit)
    {
        try
        {
            // A null field makes getText throw; the catch then fails on setText as well, that
            // failure is swallowed, and fallback is returned.
            int value = Integer.parseInt(field.getText());

            if (value > upperLimit)
            {
                // Writing the clamped value back shows the user the value that was actually used.
                field.setText(Integer.toString(upperLimit));
                return upperLimit;
            }

            if (value < lowerLimit)
            {
                field.setText(Integer.toString(lowerLimit));
                return lowerLimit;
            }

            return value;
        }
        catch (Exception e)
        {
            try
            {
                // The field is reset to fallback whenever its text was empty or not an integer.
                field.setText(Integer.toString(fallback));
            }
            catch (Exception ignored)
            {
            }

            return fallback;
        }
    }

    public static double parseDoubleField(JTextField field, double fallback, double lowerLimit, double upperLimit)
    {
        try
        {
            // Text such as "NaN" parses and fails both comparisons, so it is returned and left in
            // the field as typed.
            double value = Double.parseDouble(field.getText());

            if (value > upperLimit)
            {
                field.setText(Double.toString(upperLimit));
                return upperLimit;
            }

            if (value < lowerLimit)
            {
                field.setText(Double.toString(lowerLimit));
                return lowerLimit;
            }

            return value;
        }
        catch (Exception e)
        {
            try
            {
                field.setText(Double.toString(fallback));
            }
            catch (Exception ignored)
            {
            }

            return fallback;
        }
    }

    public static double parseDoubleClamped(String text, double fallback, double lowerLimit, double upperLimit)
    {
        try
        {
            // Same clamping as parseIntClamped but for doubles; forms such as "1e3" are accepted
            // and clamp like 1000.
            double value = Double.parseDouble(text);

            if (value > upperLimit)
            {
                return upperLimit;
            }

            if (value < lowerLimit)
            {
                return lowerLimit;
            }

            return value;
        }
        catch (Exception ignored)
        {
            return fallback;
        }
    }
}
