/*
 * Draws a list of colored circular markers on a chart, each marker finding its position by a key
 * into the receiver or shot table held by AppContext. addPoint appends MarkerEntry objects and
 * clearPoints empties the list. paint picks the table and its key-to-row map from the layer name,
 * reads each marker's x and y columns, maps them through the chart's scale and offset, and draws a
 * filled circle with a black outline. The other Plottable methods report no filtering and a zero
 * offset, and they ignore ranges.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class ScatterLayer implements Plottable
{
    protected String name;
    protected String columnKey;

    public void clearPoints()
    {
        this.points.clear();
    }

    /**
     * Markers are drawn in insertion order, so later markers paint over earlier ones where they
     * overlap.
     */
    protected java.util.ArrayList<MarkerEntry> points = new java.util.ArrayList<>();

    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
    }

    // XOR-unmasks one entry of the string table.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public void addPoint(int pointIndex, java.awt.Color color)
    {
        // Only the key and the color are stored; the position is read from the table at paint
        // time.
        MarkerEntry p = new MarkerEntry(this);
        p.key = pointIndex;
        p.color = color;
        points.add(p);
    }

    public ScatterLayer(String name)
    {
        this.name = name;
        // columnKey is the layer name with a fixed string-table suffix appended.
        this.columnKey = name + strings[0];
    }

    @Override
    public boolean isFiltered(int pixelRadius)
    {
        // Markers are never filtered and never offset, whatever the pixel radius.
        return false;
    }

    @Override
    public int getOffset(int pixelRadius)
    {
        return 0;
    }

    /**
     * Range updates are ignored, because positions come only from the table and the chart
     * transform.
     */
    @Override
    public void setRange(Range_Double range, int i) {}

    @Override
    public void setRanges(Range_Double range, Range_Double r1, int i) {}

    @Override
    public void paint(PaintContext context, int pixelRadius)
    {
        try
        {
            if (!(ExceptionMonitor.a != 0))
            {
                // Markers are drawn only in context layer 0, and other layer passes return at
                // once.
                if (context.layer != 0)
                {
                    return;
                }
            }

            DataView series = context.dataView;
            Chart model = context.chart;
            java.awt.Graphics2D g = context.graphics;

            double scaleX = model.getScaleX();
            double offsetX = model.getOffsetX();
            double scaleY = model.getScaleY();
            double offsetY = model.getOffsetY();

            Table_Abstract table = null;
            HashMap_Integer indexMap = null;

            // The layer name, compared ignoring case, selects the table and key-to-row map; if it
            // matched both entries, the second assignment would win.
            if (this.name.equalsIgnoreCase(strings[3]))
            {
                table = AppContext.getInstance().receiverTable();
                indexMap = AppContext.getInstance().receiverIndexMap();
            }
            if (this.name.equalsIgnoreCase(strings[2]))
            {
                table = AppContext.getInstance().shotTable();
                indexMap = AppContext.getInstance().shotIndexMap();
            }

            if (!(ExceptionMonitor.a != 0))
            {
                if (table == null)
                {
                    return;
                }
            }

            table.column_indexOfColumn(this.columnKey);
            int xColumn = table.column_indexOfColumn(strings[1]);
            int yColumn = table.column_indexOfColumn(strings[4]);

            // Marker diameter scales with scaleX times a unit-dependent base and is clamped to
            // 13..33 pixels; scaleX 0.1 gives 20 in feet (offset 10), but 6 in the other unit,
            // which is raised to 13.
            int baseSize = (int) (scaleX * (AppContext.getInstance().units_feet() ? 205 : 60));
            int size = Math.max(baseSize, 13);
            size = Math.min(size, 33);
            int offset = size / 2;

            g.setStroke(Strokes.noStroke);

            for (MarkerEntry hp : this.points)
            {
                if ((ExceptionMonitor.a != 0))
                {
                    return;
                }

                if (!(ExceptionMonitor.a != 0))
                {
                    // Markers whose key has no row in the map are skipped rather than looked up.
                    if (!indexMap.containsKey(hp.key))
                    {
                        continue;
                    }
                }

                int row = indexMap.get(hp.key);

                double x = table.getDouble(row, xColumn);
                double y = table.getDouble(row, yColumn);

                // World coordinates become pixels through the chart's linear transform, and
                // subtracting offset centers the circle on (cx, cy).
                int cx = (int) (scaleX * x + offsetX);
                int cy = (int) (scaleY * y + offsetY);

                g.setColor(hp.color);
                g.fillOval(cx - offset, cy - offset, size, size);

                // The black outline is drawn after the fill so it stays visible over any fill
                // color.
                g.setColor(java.awt.Color.BLACK);
                g.drawOval(cx - offset, cy - offset, size, size);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
