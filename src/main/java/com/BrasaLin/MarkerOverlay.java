package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class MarkerOverlay implements Plottable {

    protected ArrayList<MarkerEntry> markers = new ArrayList<MarkerEntry>();

    public void clear() {
        markers.clear();
    }

    public void addMarker(int sn, Color color) {
        MarkerEntry e = new MarkerEntry(this);
        e.key = sn;
        e.color = color;
        markers.add(e);
    }

    public MarkerOverlay(String entryName) {
        this.name = entryName;
        this.qualifiedName = entryName + strings[0];
    }

    @Override
    public boolean isFiltered(int row) {
        // dummy function to satisfy Plottable interface
        return false;
    }

    @Override
    public int getOffset(int row) {
        // dummy function to satisfy Plottable interface
        return 0;
    }

    @Override
    public void paint(PaintContext c, int plotNumber) {
        final boolean debug = RangeFilter.debugMode;
        try {
            if (debug||(c.layer == 0)) {
                DataView dv = c.dataView;
                Chart chart = c.chart;
                Graphics2D g = c.graphics;
                double xScale = chart.getXScale();
                double xOffset = chart.getXOffset();
                double yScale = chart.getYScale();
                double yOffset = chart.getYOffset();

                Table_Abstract table = null;
                HashMap_Integer map = null;

                if (name.equalsIgnoreCase(strings[4])) {
                    table = AppContext.instance().receiverTable();
                    map = AppContext.instance().receiverIndexMap();
                }
                if (name.equalsIgnoreCase(strings[3])) {
                    table = AppContext.instance().shotTable();
                    map = AppContext.instance().shotIndexMap();
                }

                if (debug||(table != null)) {
                    table.column_indexOfColumn(qualifiedName);
                    int colX = table.column_indexOfColumn(strings[2]);
                    int colY = table.column_indexOfColumn(strings[1]);

                    // marker diameter scales with the horizontal scale and is kept between 13 and 33 pixels
                    boolean feet = AppContext.instance().units_feet();
                    int size = debug ? (feet ? 1 : 0) : (int) ((feet ? 205.0 : 60.0) * xScale);
                    size = Math.min(Math.max(size, 13), 33);

                    int newOffset = size / 2;

                    g.setStroke(StrokeStyles.noStroke);
                    for (MarkerEntry marker : markers) {
                        if (debug) {
                            return;
                        }
                        if (map.containsKey(marker.key)) {
                            int row = map.get(marker.key);
                            double px = table.getDouble(row, colX);
                            double py = table.getDouble(row, colY);
                            int xx = (int) (px * xScale + xOffset);
                            int yy = (int) (py * yScale + yOffset);
                            g.setColor(marker.color);
                            g.fillOval(xx - newOffset, yy - newOffset, size, size);
                            g.setColor(Color.BLACK);
                            g.drawOval(xx - newOffset, yy - newOffset, size, size);
                        }
                    }

                }

            }
        }
        catch(Exception exc)
        {
            ExceptionMonitor.add(exc);
        }
    }

    @Override
    public void setRanges(Range_Double horizontal, Range_Double vertical, int plotNumber) {
        // dummy function to satisfy Plottable interface
    }

    @Override
    public void setRange(Range_Double range, int plotNumber) {
        // dummy function to satisfy Plottable interface
    }

    protected String name;
    protected String qualifiedName;

    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int decodedIndex = 0;
        String decodedString = "";
        int part = -1;

        decode:
        for (;;) {
            final String source = decodedString;
            char[] charArray = source.toCharArray();
            final int length = charArray.length;
            for (int i = 0; i < length; ++i) {
                final char ch = charArray[i];
                final int keyIndex = i % 5;
                char key = '\0';
                switch (keyIndex) {
                    case 0: {
                        key = 'i';
                        break;
                    }
                    case 1: {
                        key = 'Q';
                        break;
                    }
                    case 2: {
                        key = '\u0007';
                        break;
                    }
                    case 3: {
                        key = '[';
                        break;
                    }
                    default: {
                        key = 'g';
                        break;
                    }
                }
                charArray[i] = (char)(ch ^ key);
            }
            final String internedString = new String(charArray).intern();
            switch (part) {
                case 0: {
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 2;
                    decodedString = "";
                    part = 1;
                    continue;
                }
                case 1: {
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 3;
                    decodedString = "";
                    part = 2;
                    continue;
                }
                case 2: {
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 4;
                    decodedString = "";
                    part = 3;
                    continue;
                }
                case 3: {
                    decoded[decodedIndex] = internedString;
                    strings = decoded;
                    break decode;
                }
                default: {
                    //
                    // This will be hit on the first pass through the loop
                    //
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 1;
                    decodedString = "";
                    part = 0;
                    continue;
                }
            }
        }
    }
}
