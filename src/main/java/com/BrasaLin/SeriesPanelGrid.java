/*
 * Stacks one chart panel per series vertically, each holding a filled ContourPlot layer and a
 * GridLinesRenderer layer, and shows only the first columnCount of them. With a null layout,
 * layoutPanels positions panels by hand on every resize and on setColumnCount. seriesList,
 * panelList and stateList are parallel: index i in each belongs to the same panel, which
 * updateStates relies on.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class SeriesPanelGrid extends JPanel implements ComponentListener
{
  /**
   * Number of visible panels, each full width; layoutPanels clamps it to at least 1 and at most
   * the panel count.
   */
  public int columnCount=1;
  /**
   * Public lists filled together in the constructor; growing one alone breaks the index pairing.
   */
  public ArrayList<ContourPlot> seriesList=new ArrayList<ContourPlot>();
  public ArrayList<ChannelPanel> panelList=new ArrayList<ChannelPanel>();
  public ArrayList<GridLinesRenderer> stateList=new ArrayList<GridLinesRenderer>();
  
  final Object model;

  // ---------------------------------------------------------------------------
  public SeriesPanelGrid(final Object model,
                         final int seriesCount)
  {
    this.model=model;
    
    try
    {
      this.setLayout(null);

      for(int index=0;index < seriesCount;index++)
      {
        final ContourPlot series=
            new ContourPlot();
        
        // Set to the panel's index, so each series gets a different value: 0, 1, 2 and so on.
        series.missingValue=index;
        
        final ChannelPanel panel=
            new ChannelPanel(false);
        
        this.stateList.add(new GridLinesRenderer());

        panel.getCanvas().addLayer(series,
                                   ContourPlot.MODE_FILL);

        panel.getCanvas().addLayer(this.stateList.get(index),
                                   -9999);

        // Indices 0 to 4 get red, blue, magenta, yellow and cyan; index 5 and above stay black.
        Color color=Color.BLACK;
        
        if(index == 0)
        {
          color=Color.RED;
        }
        if(index == 1)
        {
          color=Color.BLUE;
        }
        if(index == 2)
        {
          color=Color.MAGENTA;
        }
        if(index == 3)
        {
          color=Color.YELLOW;
        }
        if(index == 4)
        {
          color=Color.CYAN;
        }

        series.color=color;
        
        panel.setHighlight(StrokeStyles.lighten(color));
        
        this.panelList.add(panel);
        this.seriesList.add(series);
        
        this.add(panel);
      }

      this.addComponentListener(this);
      
      this.layoutPanels();
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  // ---------------------------------------------------------------------------
  public void updateStates(final boolean showGrid)
  {
    try
    {
      // Also refreshes hidden panels, so the grid setting already holds when they are shown again.
      for(int index=0;index < this.stateList.size();index++)
      {
        this.stateList.get(index).showVerticalLines=showGrid;
        
        this.panelList.get(index).getCanvas().refresh();
      }
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  // ---------------------------------------------------------------------------
  @Override
  public void componentHidden(ComponentEvent e) {}

  // ---------------------------------------------------------------------------
  @Override
  public void componentMoved(ComponentEvent e) {}

  // ---------------------------------------------------------------------------
  @Override
  public void componentResized(ComponentEvent e)
  {
    try
    {
      this.layoutPanels();
    }
    catch(Exception exception)
    {
      ExceptionMonitor.add(exception);
    }
  }

  // ---------------------------------------------------------------------------
  @Override
  public void componentShown(ComponentEvent e) {}

  // ---------------------------------------------------------------------------
  public void layoutPanels()
  {
    try
    {
      // Example: height 600 and columnCount 3 give panels 200 high at y 0, 200 and 400; at height
      // 601 the truncating division leaves the bottom pixel row uncovered.
      final int width=this.getSize().width;
      final int height=this.getSize().height;
      
      // With no panels the second clamp gives 0, the division throws ArithmeticException, and it
      // is only logged.
      this.columnCount=Math.max(1,this.columnCount);
      this.columnCount=Math.min(this.columnCount,
                                this.panelList.size());
      
      final int panelHeight=
          height/this.columnCount;
      
      int y=0;
      
      for(int index=0;index < this.panelList.size();index++)
      {
        final ChannelPanel panel=
            this.panelList.get(index);
        
        panel.setVisible(index < this.columnCount);
      }
      
      for(int index=0;index < this.columnCount;index++)
      {
        this.panelList.get(index).setBounds(0,
                                            y,
                                            width,
                                            panelHeight);
        
        y += panelHeight;
      }
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  // ---------------------------------------------------------------------------
  public void setColumnCount(final int columnCount)
  {
    try
    {
      // Stored unclamped; layoutPanels then clamps it, so 10 with 4 panels becomes 4, and 0
      // becomes 1.
      this.columnCount=columnCount;
      this.layoutPanels();
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
}
