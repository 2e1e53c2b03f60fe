/*
 * Draws colored circles at the x/y positions of rows in the receiver or shot table held by
 * AppContext. addMarker fills a list of row ids with colors; paint finds each id's row through the
 * matching id-to-row map, converts its coordinates to pixels with the chart's scale and offset,
 * and fills then outlines a circle. The layer is never hidden, reports order 0 and leaves axis
 * ranges untouched.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Layer that draws colored markers at the positions of rows of the receiver or shot table.
 */
public class TableMarkerLayer implements Plottable {
    private static final String[] strings;

    static {
        // Fills the five-slot table once at class load: step -1 stores slot 0, steps 0 to 3 store
        // slots 1 to 4, and case 3 exits; each pass XORs every character with a key chosen by
        // position mod 5.
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; chars.length > i; ++i) {
                int position = i % 5;
                int key = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 49 : 28) : 97) : 110) : 111;
                chars[i] = (char) (chars[i] ^ key);
            }
            String value = new String(chars).intern();
            switch (step) {
                case 0: {
                    decoded[index] = value;
                    step = 1;
                    index = 2;
                    encoded = "";
                    break;
                }
                case 1: {
                    decoded[index] = value;
                    step = 2;
                    index = 3;
                    encoded = "";
                    break;
                }
                case 2: {
                    decoded[index] = value;
                    step = 3;
                    index = 4;
                    encoded = "";
                    break;
                }
                case 3: {
                    decoded[index] = value;
                    break decode;
                }
                default: {
                    decoded[index] = value;
                    step = 0;
                    index = 1;
                    encoded = "";
                }
            }
        }
        strings = decoded;
    }

    /**
     * Matched case-insensitively in paint to choose the source table; a name matching neither
     * means nothing is drawn.
     */
    protected String tableName;
    protected String lookupKey;
    protected ArrayList<MarkerEntry> markers;

    /**
     * Flush the list of markers.
     */
    public void clearMarkers() {
        markers.clear();
    }

    /**
     * Adds a marker to the layer.
     */
    public void addMarker(int markerIndex, Color color) {
        // markerIndex is a row id resolved through the table's id map, not a list position; a
        // repeated id draws a second circle over the first.
        MarkerEntry marker = new MarkerEntry(this);

        marker.key = markerIndex;
        marker.color = color;

        markers.add(marker);
    }

    /**
     * Constructs the layer based on a table and lookup key column.
     *
     * @param tableName The lookup table for the ids.
     */
    public TableMarkerLayer(String tableName) {
        this.markers = new ArrayList<MarkerEntry>();

        this.tableName = tableName;

        lookupKey = tableName + strings[0];
    }

    @Override
    public boolean isLayerHidden(int markerIndex) {
        return false;
    }

    @Override
    public int getLayerOrder(int index) {
        return 0;
    }

    /**
     * Update handler for rendering the layer to a view.
     *
     * @param paintContext Paint context used to convert between data units and pixels.
     */
    @Override
    public void paint(PaintContext paintContext, int paintAxis) {
        int guard = ExceptionMonitor.a;
        try {
            // While ExceptionMonitor.a is zero, only pass 0 draws; other passes return at once.
            if (guard == 0 && paintContext.pass != 0) {
                return;
            }

            DataView axis = paintContext.dataView;

            Chart appSettings = paintContext.chart;

            Graphics2D graphics2D = paintContext.graphics;

            // Pixel position is scale times value plus offset: scaleX 0.5, offsetX 100 and x 400
            // give screenX 300.
            double scaleX0 = appSettings.scaleX();
            double dx0 = appSettings.offsetX();
            double scaleY0 = appSettings.scaleY();
            double dy0 = appSettings.offsetY();

            // Set up source table as either the ensemble receiver table or shot table.
            Table_Abstract table = null;
            HashMap_Integer rowById = null;
            if (tableName.equalsIgnoreCase(strings[1])) {
                table = AppContext.getInstance().receiverTable();
                rowById = AppContext.getInstance().receiverIndexMap();
            }

            // Tested after the receiver name, so the shot table wins if both match.
            if (tableName.equalsIgnoreCase(strings[4])) {
                table = AppContext.getInstance().shotTable();
                rowById = AppContext.getInstance().shotIndexMap();
            }

            if (guard == 0 && table == null) {
                return;
            }
            int lookupColumn = table.column_indexOfColumn(lookupKey);
            int x0 = table.column_indexOfColumn(strings[3]);
            int y0 = table.column_indexOfColumn(strings[2]);
            boolean unitsFeet = AppContext.getInstance().units_feet();
            // Diameter is scaleX times 205 in feet or 60 otherwise, clamped to 13..33 pixels;
            // scaleX 0.1 gives 20 in feet and 6, raised to 13, otherwise.
            int dotRadius = Math.min(Math.max((int) (scaleX0 * (unitsFeet ? 205.0 : 60.0)), 13), 33);
            // Half the diameter, rounded down; for 13 it is 6, so the oval spans screenX-6 to
            // screenX+7.
            int r = dotRadius / 2; // Dot radius
            graphics2D.setStroke(StrokeStyles.noStroke);
            for (MarkerEntry posMarker : markers) {
                if (guard != 0) {
                    return;
                }
                // Ids with no row in the map draw nothing.
                if (!rowById.containsKey(posMarker.key)) {
                    continue;
                }
                int row = rowById.get(posMarker.key);
                double x = table.getDouble(row, x0);
                double y = table.getDouble(row, y0);
                int screenX = (int) (scaleX0 * x + dx0);
                int screenY = (int) (scaleY0 * y + dy0);

                graphics2D.setColor(posMarker.color);
                graphics2D.fillOval(screenX - r, screenY - r, dotRadius, dotRadius);

                // Drawn after the fill so the black ring sits over the colored edge.
                graphics2D.setColor(Color.BLACK);
                graphics2D.drawOval(screenX - r, screenY - r, dotRadius, dotRadius);
            }
        }
        catch (Exception e) {
            // Any exception ends this paint, leaving later markers undrawn, and goes to
            // ExceptionMonitor instead of propagating.
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Both range methods are empty, so markers never widen the view's ranges.
     */
    @Override
    public void expandRanges(Range_Double first, Range_Double second, int viewID) {
    }

    @Override
    public void expandRange(Range_Double range, int viewID) {
    }

    @Override
    public void onRender(PaintContext paintContext) {
    }
}
