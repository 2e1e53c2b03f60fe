/*
 * Stacks a set of ChannelPanels vertically inside a panel with no layout manager, one per pick.
 * Each panel plots its own VelocitySectionGrid in a distinct colour over a GridLinesRenderer
 * background. The lists markers, panels and models are filled together, so index i in each refers
 * to the same pick. layoutPanels sizes and shows the first columns panels and hides the rest; it
 * runs after construction, on each resize and from setColumns. setHighlight toggles vertical grid
 * lines on every background.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class MultiPanelView extends JPanel implements ComponentListener
  {
      public MultiPanelView (int numPicks) {

      try {
        setLayout (null);

        // Create the various sub-panels
        for (int i=0; i<numPicks; i++)
          {
          // Create the data grid
          VelocitySectionGrid grid = new VelocitySectionGrid (null);
          grid.noValue = i;

          // Create the panel
          ChannelPanel panel = new ChannelPanel (false);

          // Create a simple display mode for the background
          models.add (new GridLinesRenderer());
          panel.getPlot().addLayer (grid, ContourPlot.MODE_FILL);
          // models.get(i) is the renderer added just above, because exactly one renderer is added
          // on each pass.
          panel.getPlot().addLayer (models.get (i), -9999);

          // Pick the color
          Color color = Color.BLACK;
          // Picks 0 to 4 get red, blue, magenta, yellow and cyan, and any later pick stays black;
          // the panel highlight is a lightened form of the same colour.
          if (i == 0) color = Color.RED;
          if (i == 1) color = Color.BLUE;
          if (i == 2) color = Color.MAGENTA;
          if (i == 3) color = Color.YELLOW;
          if (i == 4) color = Color.CYAN;
          grid.color = color;
          panel.setHighlight (RenderStyles.lighten (color));
          
          // Add the panel and grid to the list
          panels.add (panel);
          markers.add (grid);
          add (panel);
          }

        // Listen for size changes
        addComponentListener (this);

        // Layout all of the panels
        layoutPanels();
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
      }


    public void setHighlight (boolean highlight)
      {

      try {
        for (int i=0; i<models.size(); i++)
          {
          models.get (i).showVerticalLines = highlight;
          panels.get (i).getPlot().refresh();
          }
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
      }


    // ComponentListener implementation
    @Override public void componentHidden (ComponentEvent event) {}
    @Override public void componentMoved (ComponentEvent event) {}


    @Override public void componentResized (ComponentEvent event) {
      try {
        layoutPanels();
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
      }


    @Override public void componentShown (ComponentEvent event) {}


    public void layoutPanels ()
      {

      try {
        // Find the valid view dimensions
        int panelWidth = getSize().width;
        int panelHeight = getSize().height;
        // columns is clamped into 1..panels.size() and written back to the field, so setColumns
        // can pass any value. With no panels it becomes 0, the division below throws, and the
        // catch reports it.
        columns = Math.max (1, columns);
        columns = Math.min (columns, panels.size());

        // Layout each of the sub-windows
        int topPosition = panelHeight/columns;
        // Each visible panel spans the full width and gets an equal share of the height. Height
        // 600 with columns 3 gives three 200-pixel rows at y 0, 200 and 400, and integer division
        // leaves any remainder unused at the bottom.
        int ypos = 0;
        for (int i=0; i<panels.size(); i++)
          {
          ChannelPanel panel = panels.get (i);
          // Only the first columns panels stay visible; the later ones are hidden but keep their
          // old bounds.
          panel.setVisible (i < columns);
          }

        for (int i=0; i<columns; i++)
          {
          panels.get (i).setBounds (0, ypos, panelWidth, topPosition);
          ypos += topPosition;
          }
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
      }


    public void setColumns (int columns)
      {
      try {
        // Lay out the panels
        this.columns = columns;
        layoutPanels();
        }
      catch (Exception e) { ExceptionMonitor.add (e); }
      }


    // Data
    public int columns = 1;
    public ArrayList<VelocitySectionGrid> markers = new ArrayList<VelocitySectionGrid>();
    public ArrayList<ChannelPanel> panels = new ArrayList<ChannelPanel>();
    public ArrayList<GridLinesRenderer> models = new ArrayList<GridLinesRenderer>();
  }
