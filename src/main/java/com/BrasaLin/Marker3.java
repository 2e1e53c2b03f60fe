/*
 * Draws colored, black-outlined circles onto a chart, one for each stored marker whose record key
 * maps to a row of an application table. The marker's name picks either the primary table with the
 * shot index map or the secondary table with the receiver index map. Each entry's key is looked up
 * there to find a row, and that row's x and y columns are scaled into pixel coordinates. Entries
 * are added and cleared through addMarker and clear, and paint draws only when the PaintContext
 * layer is 0.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class Marker3 implements Plottable
{
    protected String name;
    protected String label;
    /**
     * Entries are kept in insertion order; duplicates are kept too, so adding the same record
     * twice paints it twice.
     */
    protected ArrayList<MarkerEntry> markers;
    /**
     * Lookup table filled once by the static block: index 0 extends the label, 1 and 2 name the y
     * and x columns, and 3 and 4 are compared with the marker name.
     */
    private static final String[] strings;

    /**
     * A small state machine: state starts at -1 and advances through 0, 1, 2 and 3, storing each
     * XOR-processed entry at index 0 through 4, and only the last step publishes the array to
     * strings.
     */
    static
    {
        String[] tempStrings = new String[ 5 ];
        String[] array_s = tempStrings;
        int n = 0;
        String string = "";
        int state = -1;
        while ( true )
        {
            int current = state;
            char[] arrc = string.toCharArray();
            for ( int i = 0 ; i < arrc.length ; ++i )
            {
                int key;
                switch ( i % 5 )
                {
                    case 0: {
                        key = 7;
                        break;
                    }
                    case 1: {
                        key = 34;
                        break;
                    }
                    case 2: {
                        key = 68;
                        break;
                    }
                    case 3: {
                        key = 80;
                        break;
                    }
                    default: {
                        key = 44;
                    }
                }
                arrc[ i ] = (char)( arrc[ i ] ^ key );
            }
            String decoded = new String( arrc ).intern();
            switch ( current )
            {
                case 0: {
                    array_s[ n ] = decoded;
                    array_s = tempStrings;
                    n = 2;
                    string = "";
                    state = 1;
                    continue;
                }
                case 1: {
                    array_s[ n ] = decoded;
                    array_s = tempStrings;
                    n = 3;
                    string = "";
                    state = 2;
                    continue;
                }
                case 2: {
                    array_s[ n ] = decoded;
                    array_s = tempStrings;
                    n = 4;
                    string = "";
                    state = 3;
                    continue;
                }
                case 3: {
                    array_s[ n ] = decoded;
                    strings = tempStrings;
                    break;
                }
                default: {
                    array_s[ n ] = decoded;
                    array_s = tempStrings;
                    n = 1;
                    string = "";
                    state = 0;
                    continue;
                }
            }
            break;
        }
    }

    public void clear()
    {
        this.markers.clear();
    }

    /**
     * Appends without checking for an existing entry with the same record; keys are matched
     * against the index map only at paint time, where unknown records are skipped.
     */
    public void addMarker( int record, Color color )
    {
        MarkerEntry markerData = new MarkerEntry( this );
        markerData.key = record;
        markerData.color = color;
        this.markers.add( markerData );
    }

    public Marker3( String name )
    {
        this.markers = new ArrayList<>();
        this.name = name;
        this.label = name + strings[ 0 ];
    }

    /**
     * Markers are never filtered and never offset, whatever the model index.
     */
    @Override
    public boolean isFiltered( int model_index )
    {
        return false;
    }

    @Override
    public int getOffset( int model_index )
    {
        return 0;
    }

    @Override
    public void paint( PaintContext drawInfo, int model_index )
    {
        // The monitor flag gates drawing: each drawing step below runs only while it is 0.
        int mode = ExceptionMonitor.a;
        try
        {
            PaintContext info = drawInfo;
            if ( mode == 0 )
            {
                if ( info.layer != 0 )
                    return;
                info = drawInfo;
            }
            DataView context = info.dataView;
            Chart graph = drawInfo.chart;
            Graphics2D graphics2D = drawInfo.graphics;
            double scaleX = graph.getXScale();
            double offsetX = graph.getXOffset();
            double scaleY = graph.getYScale();
            double offsetY = graph.getYOffset();
            Table_Abstract table = null;
            HashMap_Integer indexMap = null;
            // If the name matches neither entry, table stays null and paint returns before any
            // column lookup.
            if ( this.name.equalsIgnoreCase( strings[ 3 ] ) )
            {
                table = AppContext.getInstance().getPrimaryTable();
                indexMap = AppContext.getInstance().shotIndexMap();
            }
            if ( this.name.equalsIgnoreCase( strings[ 4 ] ) )
            {
                table = AppContext.getInstance().getSecondaryTable();
                indexMap = AppContext.getInstance().receiverIndexMap();
            }
            if ( mode == 0 && table == null )
                return;
            table.column_indexOfColumn( this.label );
            int xColumn = table.column_indexOfColumn( strings[ 2 ] );
            int yColumn = table.column_indexOfColumn( strings[ 1 ] );
            double sizeFactor = 60.0;
            int size;
            // Feet units use the larger factor, so markers grow faster with zoom.
            boolean large = AppContext.getInstance().units_feet();
            if ( mode == 0 )
            {
                if ( large )
                    sizeFactor = 205.0;
                size = (int)( scaleX * sizeFactor );
            }
            else
            {
                size = large ? 1 : 0;
            }
            // The diameter is clamped to 13..33 pixels: scaleX 0.1 in metres gives 6, which is
            // raised to 13; scaleX 0.3 gives 18 (radius 9); in feet the same scale gives 61, which
            // is capped at 33.
            int diameter = Math.min( Math.max( size, 13 ), 33 );
            int radius = diameter / 2;
            graphics2D.setStroke( StrokeStyles.noStroke );
            for ( MarkerEntry markerData : this.markers )
            {
                if ( mode != 0 )
                    return;
                // Keys with no row in the index map are skipped rather than failing.
                if ( !indexMap.containsKey( markerData.key ) )
                    continue;
                int row = indexMap.get( markerData.key );
                double x = table.getDouble( row, xColumn );
                double y = table.getDouble( row, yColumn );
                // World coordinates map linearly to pixels using the chart's scale and offset,
                // truncated to int.
                int px = (int)( scaleX * x + offsetX );
                int py = (int)( scaleY * y + offsetY );
                graphics2D.setColor( markerData.color );
                // The fill comes first and the black outline is drawn over it; shifting the
                // top-left corner by the radius centers the oval on the point.
                graphics2D.fillOval( px - radius, py - radius, diameter, diameter );
                graphics2D.setColor( Color.BLACK );
                graphics2D.drawOval( px - radius, py - radius, diameter, diameter );
            }
        }
        catch ( Exception exception )
        {
            // A failure while painting is reported to the monitor and ends this marker's drawing
            // without propagating to the chart.
            com.SoldeBex.Shared.ExceptionMonitor.add( exception );
        }
    }

    /**
     * Range updates do not affect markers; positions are recomputed from the chart scale on each
     * paint.
     */
    @Override
    public void setRanges( Range_Double change, Range_Double change2, int n )
    {
    }

    @Override
    public void setRange( Range_Double change, int model_index )
    {
    }
}
