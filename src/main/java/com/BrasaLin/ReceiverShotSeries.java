/*
 * Draws filled circles with black outlines on a chart, one for each station id held in its entry
 * list. The series name, matched case-insensitively, selects either the receiver or the shot table
 * from AppContext together with its id-to-row map. Each entry's id is looked up in that map to
 * read x and y values, which are turned into pixels with the chart's scale and offset. Entries are
 * added with addEntry and removed with clearEntries, and drawing happens only in paint's first
 * layer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class ReceiverShotSeries implements Plottable
{
  /**
   * Markers in insertion order, so later entries are painted over earlier ones.
   */
  protected ArrayList<MarkerEntry> entries;
  protected String label;
  protected String seriesName;

  public void clearEntries()
  {
    this.entries.clear();
  }

  public void addEntry(int stationId, Color color)
  {
    // The entry holds a reference to this series, and its key is the station id looked up in the
    // row map at paint time.
    MarkerEntry entry = new MarkerEntry(this);
    entry.key = stationId;
    entry.color = color;
    this.entries.add(entry);
  }

  public ReceiverShotSeries(String name)
  {
    this.entries = new ArrayList();
    
    this.seriesName = name;
    // The label joins the given name with a fixed suffix from the strings table.
    this.label = (name + strings[0]);
  }

  @Override
  public boolean isFiltered(int index)
  {
    return false;
  }

  @Override
  public int getOffset(int index)
  {
    return 0;
  }

  @Override
  public void paint(PaintContext renderer, int layer)
  {
    try
    {
      // Only drawn in the first paint pass
      if (renderer.layer != 0) {
        return;
      }
      DataView axis = renderer.dataView;
      Chart bounds = renderer.chart;
      Graphics2D graphics = renderer.graphics;
      
      double scaleX = bounds.getScaleX();
      double offsetX = bounds.getOffsetX();
      double scaleY = bounds.getScaleY();
      double offsetY = bounds.getOffsetY();
      
      Object table = null;
      HashMap_Integer rowIndex = null;
      if (this.seriesName.equalsIgnoreCase(strings[1]))
      {
        table = AppContext.getInstance().receiverTable();
        rowIndex = AppContext.getInstance().receiverIndexMap();
      }
      if (this.seriesName.equalsIgnoreCase(strings[4]))
      {
        table = AppContext.getInstance().shotTable();
        rowIndex = AppContext.getInstance().shotIndexMap();
      }
      // A series name matching neither table draws nothing.
      if (table == null) {
        return;
      }
      ((Table_Abstract)table).column_indexOfColumn(this.label);
      
      // Coordinate columns are found by name in whichever table was selected.
      int xColumn = ((Table_Abstract)table).column_indexOfColumn(strings[3]);
      int yColumn = ((Table_Abstract)table).column_indexOfColumn(strings[2]);
      
      int size = 0;
      // Marker diameter follows horizontal zoom, 205 per unit when AppContext reports feet and 60
      // otherwise, then is clamped to 13 to 33 pixels. For example, scaleX 0.1 gives 20 pixels and
      // half 10 in feet, while the other unit gives 6, raised to 13.
      size = (int)(scaleX * (AppContext.getInstance().units_feet() ? 205.0D : 60.0D));
      
      size = Math.min(Math.max(size, 13), 33);
      int half = size / 2;
      
      graphics.setStroke(Strokes.noStroke);
      
      Iterator iterator = this.entries.iterator();
      while (iterator.hasNext())
      {
        MarkerEntry entry = (MarkerEntry)iterator.next();
        // Ids missing from the row map are skipped, so stations absent from the table leave no
        // marker.
        if (rowIndex.containsKey(entry.key))
        {
          int row = rowIndex.get(entry.key);
          
          double valueX = ((Table_Abstract)table).getDouble(row, xColumn);
          double valueY = ((Table_Abstract)table).getDouble(row, yColumn);
          
          // Values become pixels as value times scale plus offset, truncated toward zero, and the
          // circle is centred by subtracting half the diameter.
          int x = (int)(valueX * scaleX + offsetX);
          int y = (int)(valueY * scaleY + offsetY);
          
          graphics.setColor(entry.color);
          graphics.fillOval(x - half, y - half, size, size);
          graphics.setColor(Color.BLACK);
          graphics.drawOval(x - half, y - half, size, size);
        }
      }
    }
    catch (Exception exception)
    {
      // Failures are reported to ExceptionMonitor instead of propagating out of paint.
      ExceptionMonitor.add(exception);
    }
  }

  @Override
  public void setRanges(Range_Double firstRange, Range_Double secondRange, int index) {}

  @Override
  public void setRange(Range_Double range, int index) {}

  @Override
  public void prepare(PaintContext renderer) {}
  
  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""), decode("")
  };
  
  // Decodes an XOR-obfuscated string
  private static String decode(String encoded)
  {
    // Same position-modulo-5 XOR scheme as in the table model but with its own five keys, and
    // results are interned.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 43;
          break;
        case 1:
          key = 110;
          break;
        case 2:
          key = 54;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 12;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
