/*
 * Shows a map of velocity or time values over the bin grid, computed at a time the user types in.
 * The constructor places a row with a label, a fixed-size value field and a button above a
 * ChannelPanel. Pressing the button runs actionPerformed, which reads the time, fills every inline
 * and crossline cell of the BinGeometry from AppContext using the TimeSource model according to
 * mode, then rebuilds the plot. AppContext must therefore be ready before the button is used.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityTimePanel extends LinearLayoutWidget implements ActionListener
  {
      public VelocityTimePanel (TimeSource model, VelocityMode mode) {
          // The field initializers for viewPanel and valueField run right after this call, so both
          // exist when the body below uses them; the default model and mode are then replaced by
          // the arguments.
          super (Direction.Vertical, 0, null);

      try {
        this.model = model;
        this.mode = mode;

        // Option panel
        LinearLayoutWidget autoPanel = createLinearLayoutWidget (Direction.Horizontal,
          3, null, 0);
        autoPanel.addComponent (new JLabel (strings[0]), 0);
        valueField.setMinimumSize (new Dimension (200, 20));
        valueField.setPreferredSize (new Dimension (200, 20));
        autoPanel.addComponent (valueField, 0);
        button = autoPanel.createButton (strings[2], this, 0);
        autoPanel.addStretch (10);

        // Show the view
        addComponent (viewPanel, 10);
        viewPanel.getPlot().refresh();
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
      }


    protected DataSource2 findViewer ()
      {
      try {
        // Returns the application database, or null after reporting an exception raised by
        // AppContext.
        return AppContext.getInstance().database();
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
      return null;
      }


    @Override
    public void actionPerformed (ActionEvent event)
      {
      try {
        // Extract the time value
        double time = Tools_Widget.extractDouble (valueField, 1e3, 1.0, 30e3);

        // Access the data grid
        BinGeometry grid = AppContext.getInstance().binGeometry();
        float[][] data = grid.getValues();
        // Each cell's map position comes from grid.getX and grid.getY. Velocity mode stores
        // model.getVelocity, and every other mode stores model.getTime, both at the typed time
        // narrowed to float.
        for (int x=0; x<grid.numInline(); x++)
          for (int y=0; y<grid.numCrossline(); y++)
          {
            double xLoc = grid.getX (x, y);
            double yLoc = grid.getY (x, y);
            if (mode == VelocityMode.Velocity)
              data[x][y] = model.getVelocity (xLoc, yLoc, (float)time);
            else data[x][y] = model.getTime (xLoc, yLoc, (float)time, true);
          }

        // Show the data
        viewPanel.getPlot().clear();
        // The plot is cleared first, so repeated presses replace the layers instead of stacking
        // them. The grid and two marker overlays then go in, and Basemap orientation is set before
        // the refresh.
        viewPanel.getPlot().addLayer (grid, -9999);
        viewPanel.getPlot().addLayer (new MarkerOverlay (strings[4]), -9999);
        viewPanel.getPlot().addLayer (new MarkerOverlay (strings[3]), -9999);
        viewPanel.getPlot().setOrientation (AxisOrientation.Basemap);
        viewPanel.getPlot().refresh();
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
      }


    protected TimeSource model = new TimeSource();
    protected VelocityMode mode = VelocityMode.Velocity;
    protected ChannelPanel viewPanel = new ChannelPanel (false);
    protected JButton button;
    protected JTextField valueField = new JTextField (strings[1]);


    /**
     * Label table read by fixed index in the constructor, a field initializer and actionPerformed.
     * It is built at class initialization, which runs before any instance field, so valueField can
     * already use it.
     */
    static private final String[] strings;  
    static {  
      String[] strs = new String[5];
      String tmp = "";
      int n = -1;
      while (++n < strs.length) {
        switch (n) {
        case 0:
          tmp = "";
          break;
        case 1:
          tmp = "";
          break;
        case 2:
          tmp = "";
          break;
        case 3:
          tmp = "";
          break;
        case 4:
          tmp = "";
          break;
        }

        char[] chars = tmp.toCharArray();
        for (int i=0, ni=chars.length; i<ni; i++)
          chars[i] ^= (new int[] { 77, 77, 111, 111, 73 })[i%5];
        strs[n] = new String (chars).intern();
      }

      strings = strs;
      }
  }
