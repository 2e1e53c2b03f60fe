/*
 * Shows a column of ChannelPanel cells, each layering a colored ContourPlot under a
 * GridLinesRenderer and placed by hand because the layout manager is null. Entry i of items, cells
 * and indicators all belong to cell i. layoutCells clamps columns, hides the cells past it and
 * splits the height among the rest. It reruns on every resize and on setColumns.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

 public class GridPanel2 extends JPanel implements ComponentListener
 {
   public int                        columns    = 1;
   public ArrayList<ContourPlot>     items      = new ArrayList<ContourPlot>();

   public ArrayList<ChannelPanel>    cells      = new ArrayList<ChannelPanel>();
   public ArrayList<GridLinesRenderer> indicators = new ArrayList<GridLinesRenderer>();

   public GridPanel2(int cellCount)
   {
     super();

      try
      {
        setLayout(null);

        for(int i = 0; i < cellCount; ++i)
        {
           ContourPlot item = new ContourPlot();
           item.missingValue = i;

           ChannelPanel cell = new ChannelPanel(false);
           indicators.add(new GridLinesRenderer());
           cell.getCanvas().addLayer(item, ContourPlot.MODE_FILL);
           cell.getCanvas().addLayer(indicators.get(i), -9999);

           // Cells 0 to 4 get red, blue, magenta, yellow and cyan, and any cell from index 5 on
           // stays black; the cell highlight is a lightened form of the same color.
           Color penColor = Color.BLACK;
           if(0 == i)
           {
             penColor = Color.RED;
           }
           if(1 == i)
           {
             penColor = Color.BLUE;
           }
           if(2 == i)
           {
             penColor = Color.MAGENTA;
           }
           if(3 == i)
           {
             penColor = Color.YELLOW;
           }
           if(4 == i)
           {
             penColor = Color.CYAN;
           }
           item.color = penColor;
           cell.setHighlight(StrokeStyles.lighten(penColor));
           cells.add(cell);

           items.add(item);
           add(cell);
         }
           // The first layout uses the current size, which is 0 by 0 for a panel not yet shown, so
           // real bounds arrive with the first resize event.
           addComponentListener(this);
           layoutCells();
        }
      catch (Exception err)
      {
        ExceptionMonitor.add(err);
      }
   }

  public void setHighlighted(boolean value)
  {
    try
    {
      // cells is indexed with the same i, relying on both lists having been filled together in the
      // constructor.
      for(int i = 0; i < indicators.size(); ++i)
      {
        indicators.get(i).showVerticalLines = value;
        cells.get(i).getCanvas().refresh();
      }
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }

  @Override
  public void componentHidden(ComponentEvent e)
  {
  }

  @Override
  public void componentMoved(ComponentEvent e)
  {
  }

  @Override
  public void componentResized(ComponentEvent e)
  {
    try
    {
      layoutCells();
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }

  @Override
  public void componentShown(ComponentEvent e)
  {
  }

  public void layoutCells()
  {
    try
    {
      int width = getSize().width;
      int height = getSize().height;

      // Clamped to 1 through cells.size(); with no cells columns becomes 0, the division below
      // throws ArithmeticException and the catch reports it.
      columns = Math.max(1, columns);
      columns = Math.min(columns, cells.size());

      // cellWidth is used as each cell's height; integer division drops the remainder, so 500
      // pixels over 3 cells gives 166 each and leaves 2 unused at the bottom.
      int cellWidth = height / columns;

      int yOffset = 0;
      for(int i = 0; i < cells.size(); ++i)
      {
        ChannelPanel panel = cells.get(i);
        panel.setVisible(i < columns);
      }

      // visible cells are stacked vertically, each taking an equal share of the height
      for(int i = 0; i < columns; ++i)
      {
        ChannelPanel panel = cells.get(i);
        panel.setBounds(0, yOffset, width, cellWidth);
        yOffset += cellWidth;
      }
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }

  /**
   * Stores the raw value and lets layoutCells clamp it: with 4 cells, setColumns(10) shows 4 and
   * setColumns(0) shows 1.
   */
  public void setColumns(int i)
  {
    try
    {
      columns = i;
      layoutCells();
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }
}
