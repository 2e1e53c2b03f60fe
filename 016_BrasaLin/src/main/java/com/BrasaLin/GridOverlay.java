/*
 * Builds and draws a rectangular grid that covers the points of two data tables. buildGrid resets
 * the bounds and lets loadPoints read each table's x and y columns, convert them to grid units
 * with the shared CoordinateMapper and widen minX through maxY. It then places lines at multiples
 * of the step inside those bounds and converts their endpoints to map coordinates. draw maps those
 * stored map coordinates to screen pixels with the renderer's scale and offset. The lines change
 * only when buildGrid runs, so draw shows whatever the last build produced.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import com.CoordinateMapper;
import com.DataTable2;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.GeoConstants;
import com.SelectionEvent;

public class GridOverlay implements Layer2  
{
    /**
     * Spacing between lines in grid units; the constructor keeps both at least 1 so that the
     * division and the step loops in buildGrid always advance.
     */
    protected int stepX=1;
    protected int stepY=1;
    //bounds for the extent of the grid, in raw coordinates
    protected int minX, maxX, minY, maxY;
    //grid lines in map coordinates 
    protected ArrayList<VerticalLine> verticalLines=new ArrayList<VerticalLine>();
    /**
     * buildGrid fills these lists and draw reads them; each line keeps its raw endpoints and their
     * mapped copies.
     */
    protected ArrayList<HorizontalLine> horizontalLines=new ArrayList<HorizontalLine>();

    //strings are stored XOR-encoded
    private static final String[] STRINGS={decode(""), decode(""), decode(""), decode(""), decode("")};

    /**
     * Flips each character with a key that cycles through five values by position, then interns
     * the result so equal strings share one instance.
     */
    private static String decode(String s)
    {
        char[] chars=s.toCharArray();
        for (int n=0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key=91;
                    break;
                case 1:
                    key=5;
                    break;
                case 2:
                    key=127;
                    break;
                case 3:
                    key=110;
                    break;
                default:
                    key=56;
                    break;
            }
            chars[n]=(char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The row step is the first parameter. Steps below 1 are raised to 1, and the grid is built at
     * once, so the coordinate mapper and database access must already be reachable through
     * AppContext.
     */
    public GridOverlay (int _stepY, int _stepX)
    {
        try 
        {
            stepX=Math.max(1, _stepX);
            stepY=Math.max(1, _stepY);
            buildGrid();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    public void buildGrid()
    {
        try 
        {
            // Lines and bounds are reset so that a repeat call replaces the previous grid instead
            // of adding to it; the bounds start inverted so that the first point sets them.
            horizontalLines.clear();
            verticalLines.clear();
            maxX=Integer.MIN_VALUE;
            minX=Integer.MAX_VALUE;
            maxY=Integer.MIN_VALUE;
            minY=Integer.MAX_VALUE;

            // Both tables widen the same bounds, so the grid covers the union of their points; if
            // one table fails, loadPoints records the error and the other table still counts.
            loadPoints(STRINGS[0]);
            loadPoints(STRINGS[1]);

            //no points found, nothing to draw
            if (minX > maxX || minY > maxY)
                return;
            
            //horizontal lines from minY to maxY; if no step fits, start in the middle
            int y=(minY/ stepY) * stepY;
            while (y < minY)
            {
                y+=stepY;
            }
            // When no multiple lies in range, as with minY=7, maxY=9 and stepY=5, y becomes 8 and
            // one line is placed there.
            if (y > maxY)
            {
                y=(maxY + minY) / 2;
            }
            for (; y < maxY; y+=stepY)
            {
                HorizontalLine hLine=new HorizontalLine();
                hLine.y=y;
                hLine.x2=maxX;
                hLine.x1=minX;
                horizontalLines.add(hLine);
            }

            //vertical lines from minX to maxX
            int x=(minX/ stepX) * stepX;
            while (x < minX)
            {
                x+=stepX;
            }
            if (x > maxX)
            {
                x=(maxX + minX) / 2;
            }
            for (; x < maxX; x+=stepX)
            {
                VerticalLine vLine=new VerticalLine();
                vLine.y2=maxY;
                vLine.y1=minY;
                vLine.x=x;
                verticalLines.add(vLine);
            }
            
            //convert to map coordinates
            CoordinateMapper mapper = AppContext.getInstance().getCoordinateMapper();
            for (HorizontalLine hLine:horizontalLines)
            {
                hLine.mapX1= mapper.toMapX(hLine.x1, hLine.y);
                hLine.mapY1= mapper.toMapY(hLine.x1, hLine.y);
                hLine.mapX2= mapper.toMapX(hLine.x2, hLine.y);
                hLine.mapY2= mapper.toMapY(hLine.x2, hLine.y);
            }
        
            for (VerticalLine vLine:verticalLines)
            {
                vLine.mapX1= mapper.toMapX(vLine.x, vLine.y1);
                vLine.mapY1= mapper.toMapY(vLine.x, vLine.y1);
                vLine.mapX2= mapper.toMapX(vLine.x, vLine.y2);
                vLine.mapY2= mapper.toMapY(vLine.x, vLine.y2);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
   
    /**
     * Reads the table named STRINGS[2] plus the given version, converts each row's x and y through
     * the mapper and widens the bounds. toGrid leaves its result in the mapper's gridX and gridY,
     * which are read right after each call, so the mapper acts as shared state here. Any
     * exception, including one caused by a null from getDataSource, ends the scan of this table
     * and is recorded; rows read before it still count.
     */
    protected void loadPoints(String version) 
    {
        try 
        {
            CoordinateMapper m=AppContext.getInstance().getCoordinateMapper();
            String tableName=STRINGS[2]+version;

            DataTable2 dt = getDataSource().addField(version, tableName, GeoConstants.FIELD_TYPE);

            int coumnX=dt.getColumnIndex(STRINGS[4]);
            int colummY=dt.getColumnIndex(STRINGS[3]);
            for (int row=0; row < dt.getRowCount(); row++)
            {
                double x=dt.getDouble(row, coumnX);
                double y=dt.getDouble(row, colummY);
                m.toGrid(x, y);

                maxX=Math.max(maxX, m.gridX);
                minX=Math.min(minX, m.gridX);

                maxY=Math.max(maxY, m.gridY);
                minY=Math.min(minY, m.gridY);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }   
    }
    
   /**
    * Returns null after recording the exception when the lookup fails; loadPoints then throws at
    * addField and records that too.
    */
   protected DatabaseAccess getDataSource()
   {
        try
        {
            return AppContext.getInstance().getDatabaseAccess();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            return null;
        }
   }
   
 
  /**
   * The grid has no parts to highlight, so every part number gets false.
   */
  @Override
  public boolean isHighlighted(int partNumber)
  {
    return false;
  }

  /**
   * Every part gets the same priority, 1.
   */
  @Override
  public int getPriority(int partNumber)
  {
      return 1;
  }

  @Override
  public void draw(LineRenderer r, int partNumber) 
  {
      try 
      {
          // Only renderers with line width 1 draw the grid; other passes leave it out.
          if (r.lineWidth!=1) 
          {
              return ;
          }

          Transform2 t=r.transform;
          Graphics2D g=r.graphics;

          // Screen position is scale times map coordinate plus offset on each axis, truncated to
          // int; for example, scale 2 and offset 10 put map x 3.4 at pixel 16.
          double a1=t.getScaleX();
          double a0=t.getOffsetX();
          double b1=t.getScaleY();
          double b0=t.getOffsetY();

          // All lines are drawn in red with the default stroke.
          g.setColor(Color.red);
          g.setStroke(StrokeStyles.DEFAULT);

          for (HorizontalLine hLine:horizontalLines)
          {
            int a=(int) (a1*hLine.mapX1+a0);
            int b=(int) (b1*hLine.mapY1+b0);
            int c=(int) (a1*hLine.mapX2+a0);
            int d=(int) (b1*hLine.mapY2+b0);

            g.drawLine(a, b, c,d);
          }
        
          for (VerticalLine vLine:verticalLines)
          {
            int a=(int) (a1*vLine.mapX1+a0);
            int b=(int) (b1*vLine.mapY1+b0);
            int c=(int) (a1*vLine.mapX2+a0);
            int d=(int) (b1*vLine.mapY2+b0);

            g.drawLine(a, b, c,d);
          }
      }
      catch (Exception ex)
      {
          ExceptionMonitor.add(ex);
      }
  }

    /**
     * Selection does not affect the grid.
     */
    @Override
    public void onSelectionChanged(SelectionEvent oldSel, SelectionEvent newSel, int layerIndex) 
    {

    }

    @Override
    public void onSelected(SelectionEvent sel, int layerIndex) 
    {

    }
}
