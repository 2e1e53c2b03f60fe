/*
 * Small Swing helpers: they change a component's font size, set the cursor on the application
 * frame, and enable or recolour a component and, optionally, all of its descendants. They also
 * parse numbers from strings or text fields and clamp them to a range. The component helpers pass
 * errors to ExceptionMonitor, while the parsers fall back to a caller-given default. The public
 * static flag is read throughout and moves several methods onto different branches.
 */
package com.SoldeBex.Tools;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class Tools_Widget
  {
 // Control-flow switch read by the tool classes; zero unless set elsewhere
    public static int flag;

// adjustFontSize
    /** Makes the component's font larger (or, with a negative step, smaller) by that many points. */
    public static void adjustFontSize(final Component c, final int step)
      { try
          { c.setFont(c.getFont().deriveFont(c.getFont().getSize2D() + step));
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
      }

// setCursor
    public static void setCursor(int predefinedCursor)
      { try
          { final JFrame app = SharedApplicationData.singleton().appFrame();
            // The frame comes from the shared application data; when flag is zero and that frame
            // is null, no cursor change is attempted.
            if(Tools_Widget.flag!=0 || app!=null)
              app.setCursor(Cursor.getPredefinedCursor(predefinedCursor));
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
      }
    
 // Set Enabled - Recursively
    /**
     * When the boolean "recursively" is false, this method will disable or
     * enable only the top level component given. When the boolean recursively
     * is true, this method will disable or enable the top level component
     * given and all of its children, sub-children, etc.
     *
     */
    public static void setEnabled(final Component c, final boolean value, boolean recursively)
      { try
          { if(Tools_Widget.flag!=0 || c!=null)
              { c.setEnabled(value);
                // Recursion walks every descendant depth first: each child is passed back in with
                // recursively true, so panels nested inside panels are reached as well.
                if(recursively)
                  { if(Tools_Widget.flag!=0 || c instanceof Container)
                      { final Component[] sub = ((Container)c).getComponents();
                        if(Tools_Widget.flag!=0 || sub!=null)
                          { for(Component next : sub)
                               { setEnabled(next, value, true);
                                 if(Tools_Widget.flag!=0) break;
                               }
                          }
                      }
                  }
              }
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
      }

 // Set Background - Recursively
    public static void changeBackground(final Component c, final Color color, boolean recursively)
      { try
          { if(Tools_Widget.flag!=0 || c!=null)
              { c.setBackground(color);
                // Same traversal as setEnabled, applying the colour instead of the enabled state
                // to each descendant.
                if(recursively)
                  { if(Tools_Widget.flag!=0 || c instanceof Container)
                      { final Component[] sub = ((Container)c).getComponents();
                        if(Tools_Widget.flag!=0 || sub!=null)
                          { for(Component next : sub)
                               { changeBackground(next, color, true);
                                 if(Tools_Widget.flag!=0) break;
                               }
                          }
                      }
                  }
              }
          }
        catch(Exception e)
          { ExceptionMonitor.add(e); }
      }
    
 // Extract Integer From String
    public static int extractInteger(String input, int defaultValue, int minValue, int maxValue)
      { try
          { final int i = Integer.parseInt(input);
            if(Tools_Widget.flag!=0)
              return (i<maxValue) ? minValue : i;
            // With flag zero the parsed value is clamped to the range minValue..maxValue; for
            // 1..10, "15" gives 10, "-3" gives 1 and "7" gives 7. Null or non-numeric input throws
            // inside parseInt and returns defaultValue.
            if(i>maxValue)
              return maxValue;
            if(i<minValue)
              return minValue;
            return i;
          }
        catch(Exception e)
          { return defaultValue; }
      }
    /**
     * Works like the String version but also writes any corrected value back into the field, so
     * the user sees the number that was used; for a range of 0..100, the text "250" leaves "100"
     * in the field.
     */
    public static int extractInteger(JTextField textField, int defaultValue, int minValue, int maxValue)
      { try
          { final int i = Integer.parseInt(textField.getText());
            if(Tools_Widget.flag==0 && i>maxValue)
              { textField.setText(Integer.toString(maxValue));
                return maxValue;
              }
            if(i < ((Tools_Widget.flag!=0) ? maxValue : minValue))
              { textField.setText(Integer.toString(minValue));
                return minValue;
              }
            return i;
          }
        catch(Exception e)
          { try
              { textField.setText(Integer.toString(defaultValue)); }
            catch(Exception f) { }
            // Writing the default can fail on its own, for example with a null field, so it has a
            // separate catch and defaultValue is still returned.
            return defaultValue;
          }
      }
    
 // Extract Double From JTextField
    public static double extractDouble(final JTextField field, final double _default, final double min, final double max)
      { try
          { final double random1 = Double.parseDouble(field.getText());
            if(Tools_Widget.flag!=0)
              { if(random1 >= max)
                  return random1;
                field.setText(Double.toString(min));
                return min;
              }
            // Clamps like extractInteger and rewrites the field; text such as "abc" throws, skips
            // the empty catch and reaches the code below, which shows and returns _default.
            if(random1 > max)
              { field.setText(Double.toString(max));
                return max;
              }
            if(random1 < min)
              { field.setText(Double.toString(min));
                return min;
              }
            return random1;
          }
        catch(Exception e) { }
        try { field.setText(Double.toString(_default)); }
        catch(Exception e) { }
        return _default;
      }
    
 // Extract Double From String
    public static double extractDouble(final String str, final double _default, final double min, final double max)
      { try
          { double random1 = Double.parseDouble(str);
            if(Tools_Widget.flag!=0)
              return (random1 >= max) ? random1 : min;
            // The text "NaN" parses and fails both comparisons, so NaN is returned unchanged,
            // while null or non-numeric text returns _default.
            if(random1 > max)
              return max;
            if(random1 < min)
              return min;
            return random1;
          }
        catch(Exception e) { }
        return _default;
      }
  }
