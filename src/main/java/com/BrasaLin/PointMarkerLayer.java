/*
 * Chart layer that draws a filled, black-outlined circle for each marker at the position of its
 * record in either the receiver or the shot table, chosen by tableName. Markers are kept in
 * insertion order, so duplicates are all drawn and later ones cover earlier ones; clear empties
 * the list. Painting maps each record id to a row through the table's index map, reads that row's
 * x and y columns and applies the chart's scale and offset.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class PointMarkerLayer implements Plottable {
  protected ArrayList<MarkerEntry> markers = new ArrayList<MarkerEntry>();
  protected String tableName;
  protected String cacheKey;
  final private static String[] strings;

  static {
    // Decodes the string table.
    String[] encoded = { "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] c = encoded[n].toCharArray();
      for (int m = 0; m < c.length; m++) {
        int h;
        switch (m % 5) {
          case 0:
            h = 39;
            break;
          case 1:
            h = 2;
            break;
          case 2:
            h = 20;
            break;
          case 3:
            h = 10;
            break;
          default:
            h = 42;
            break;
        }
        c[m] = (char) (c[m] ^ h);
      }
      decoded[n] = new String(c).intern();
    }
    strings = decoded;
  }

  public void clear() {
    markers.clear();
  }

  public void addMarker(int recordId, Color color) {
    MarkerEntry entry = new MarkerEntry(this);
    entry.key = recordId;
    entry.color = color;
    markers.add(entry);
  }

  public PointMarkerLayer(String tableName) {
    this.tableName = tableName;
    // Computed once here, so changing tableName later does not update it.
    cacheKey = tableName + strings[4];
  }

  @Override
  public boolean isHighlighted(int v) {
    return false;
  }

  @Override
  public int getOffset(int v) {
    return 0;
  }

  @Override
  public void paint(PaintContext ctx, int processedTraceCount) {
    boolean altFlow = (ExceptionMonitor.a != 0);
    try {
      // When ExceptionMonitor.a is zero, drawing happens only when the context's layer is 0.
      if (!altFlow && ctx.layer != 0)
        return;
      DataView colorMap = ctx.dataView;
      Chart transform = ctx.chart;
      Graphics2D graphics = ctx.graphics;
      double scaleX = transform.scaleX();
      double cx = transform.offsetX();
      double scaleY = transform.scaleY();
      double cy = transform.offsetY();
      Table_Abstract table = null;
      HashMap_Integer keyToIndex = null;
      // The match is case-insensitive; a name matching neither table leaves table null and
      // painting stops.
      if (tableName.equalsIgnoreCase(strings[1])) {
        table = AppContext.instance().receiverTable();
        keyToIndex = AppContext.instance().receiverIndexMap();
      }
      if (tableName.equalsIgnoreCase(strings[3])) {
        table = AppContext.instance().shotTable();
        keyToIndex = AppContext.instance().shotIndexMap();
      }
      if (!altFlow && table == null)
        return;
      table.column_indexOfColumn(cacheKey);
      int xCol = table.column_indexOfColumn(strings[0]);
      int yCol = table.column_indexOfColumn(strings[2]);
      // Marker diameter is 60 world units, or 205 when units are feet, times scaleX, then clamped
      // to 13..33 pixels: scaleX 0.5 in metres gives 30, scaleX 0.1 gives 6, raised to 13, and
      // feet at 0.5 gives 102, cut to 33.
      double unitSize = 60.0;
      int markerSize = AppContext.instance().units_feet() ? 1 : 0;
      if (!altFlow) {
        if (markerSize != 0)
          unitSize = 205.0;
        markerSize = (int) (scaleX * unitSize);
      }
      markerSize = Math.min(Math.max(markerSize, 13), 33);
      // Half the diameter, so the circle is centred on the point; a diameter of 33 gives 16.
      int markerOffset = (markerSize / 2);
      graphics.setStroke(RenderStyles.zeroWidthStroke);
      for (MarkerEntry marker : markers) {
        if (altFlow)
          return;
        // Ids with no row in the index map are skipped without error.
        if (!keyToIndex.containsKey(marker.key))
          continue;
        int recordIndex = keyToIndex.get(marker.key);
        double x = table.getDouble(recordIndex, xCol);
        double y = table.getDouble(recordIndex, yCol);
        // World to pixel is scale then offset, truncated toward zero by the cast.
        int px = (int) (scaleX * x + cx);
        int py = (int) (scaleY * y + cy);
        graphics.setColor(marker.color);
        graphics.fillOval(px - markerOffset, py - markerOffset, markerSize, markerSize);
        graphics.setColor(Color.BLACK);
        graphics.drawOval(px - markerOffset, py - markerOffset, markerSize, markerSize);
      }
    } catch (Exception ex0) {
      // Any failure is logged and ends only this layer's painting.
      ExceptionMonitor.add(ex0);
    }
  }

  /**
   * Ignored because positions are recomputed from the chart on every paint.
   */
  @Override
  public void onRangesChanged(Range_Double rangeX, Range_Double rangeY, int updateFlags) {}

  @Override
  public void onPostPaint(PaintContext ctx) {}

  @Override
  public void onRangeChanged(Range_Double r, int v) {}
}
