/*
 * Draws colored circular markers, one per stored id, at positions read from the session's receiver
 * or shot table. The layer name picks the table and its id-to-row map. Each MarkerEntry key is
 * looked up in that map, and the x and y values from that row are mapped to pixels with the
 * chart's linear scale and offset. Callers add and clear markers, and paint only reads them. The
 * Plottable range and selection methods do nothing, and getSize reports 0.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class PointSeriesLayer
  implements Plottable
{
  protected String layerName;
  protected ArrayList<MarkerEntry> points;
  protected String layerKey;
  private static final String[] strings;
  
  public void clearPoints()
  {
    this.points.clear();
  }
  
  /**
   * Duplicates are kept, so an id added twice is drawn twice with the later color on top.
   */
  public void addPoint(int id, Color color)
  {
    MarkerEntry point = new MarkerEntry(this);
    point.key = id;
    point.color = color;
    this.points.add(point);
  }
  
  public PointSeriesLayer(String name)
  {
    this.points = new ArrayList();
    
    this.layerName = name;
    // Built once from the constructor's name, so changing layerName later leaves it unchanged.
    this.layerKey = (this.layerName + strings[4]);
  }
  
  @Override
  public boolean isSelected(int layer)
  {
    return false;
  }
  
  public int getSize(int layer)
  {
    return 0;
  }
  
  @Override
  public void setRanges(Range_Double rb, Range_Double be, int paramInt) {}
  
  @Override
  public void setRange(Range_Double paramRange_Double, int layer) {}
  
  @Override
  public void onAttach(PaintContext context) {}
  
  @Override
  public void paint(PaintContext context, int layer)
  {
    int v = ExceptionMonitor.a;
    try
    {
      DataView bc = context.dataView;
      Chart compTransform = context.chart;
      Graphics2D g = context.graphics;
      if (v == 0) {
        // When v is zero, only mode 0 paints.
        if (context.mode != 0) {
          return;
        }
      }
      double scaleX = compTransform.scaleX();
      double offsetX = compTransform.offsetX();
      double scaleY = compTransform.scaleY();
      double offsetY = compTransform.offsetY();
      
      Table_Abstract table = null;
      HashMap_Integer cache = null;
      // A name matching neither test leaves table null, and painting stops when v is zero.
      if (this.layerName.equalsIgnoreCase(strings[3]))
      {
        table = ProjectSession.getInstance().receiverTable();
        cache = ProjectSession.getInstance().receiverRowMap();
      }
      if (this.layerName.equalsIgnoreCase(strings[2]))
      {
        table = ProjectSession.getInstance().shotTable();
        cache = ProjectSession.getInstance().shotRowMap();
      }
      if (v == 0) {
        if (table == null) {
          return;
        }
      }
      table.column_indexOfColumn(this.layerKey);
      int xColumn = table.column_indexOfColumn(strings[1]);
      int yColumn = table.column_indexOfColumn(strings[0]);
      
      // marker size in pixels depends on the project's length unit
      double scale = 60.0D;
      // size briefly holds a feet flag before it becomes the marker diameter.
      int size = ProjectSession.getInstance().units_feet() ? 1 : 0;
      if (v == 0)
      {
        if (size != 0) {
          scale = 205.0D;
        }
        // Example: scaleX 0.1 in metric gives 6, clamped up to 13; in feet it gives 20.5, which
        // truncates to 20.
        size = (int)(scaleX * scale);
      }
      
      // Diameter is held between 13 and 33 pixels, and offset centers the circle on the point, so
      // a size of 20 shifts it by 10.
      size = Math.min(Math.max(size, 13), 33);
      int offset = size / 2;
      g.setStroke(Strokes.noStroke);
      for (MarkerEntry p : this.points) {
        if (v != 0) {
          break;
        }
        // Markers whose id has no row in the map are skipped.
        if (cache.containsKey(p.key))
        {
          int index = cache.get(p.key);
          double x = table.getDouble(index, xColumn);
          double y = table.getDouble(index, yColumn);
          
          // Example: scaleX 0.5, offsetX 100 and x 40 give pixel 120.
          int sx = (int)(scaleX * x + offsetX);
          int sy = (int)(scaleY * y + offsetY);
          
          g.setColor(p.color);
          g.fillOval(sx - offset, sy - offset, size, size);
          
          g.setColor(Color.BLACK);
          // The outline is drawn after the fill so the black ring stays on top.
          g.drawOval(sx - offset, sy - offset, size, size);
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure logs once and leaves the remaining markers undrawn for this paint.
      ExceptionMonitor.add(ex);
    }
  }
  
  // decodes the string table
  static
  {
    String[] decoded = new String[5];
    String[] encoded = { "", "", "", "", "" };
    int[] key = { 9, 119, 30, 117, 11 };
    for (int v = 0; v < encoded.length; v++)
    {
      char[] ca = encoded[v].toCharArray();
      for (int i = 0; i < ca.length; i++) {
        ca[i] = ((char)(ca[i] ^ key[i % 5]));
      }
      decoded[v] = new String(ca).intern();
    }
    strings = decoded;
  }
}
