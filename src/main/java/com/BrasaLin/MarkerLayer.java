package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Layer that displays markers on a map.
 */
public class MarkerLayer implements Plottable {
/*******************************************************************************
    Private Declarations
*******************************************************************************/

    protected ArrayList<MarkerEntry>       markers=new ArrayList<MarkerEntry>();  // List of markers
    protected String                  tableName;      // Name of table
    protected String                  tableKey;
/*******************************************************************************
    Public Data
*******************************************************************************/

/*******************************************************************************
    Public Methods
*******************************************************************************/

    ///////////////////////////////////////////////////////////////////////////////
    /// Clears all markers
    ///
    public void clear()
        {
        markers.clear();
        } // end clear

    ///////////////////////////////////////////////////////////////////////////////
    /// Adds a marker
    ///
    public void addMarker(int index,Color color)
        {
        MarkerEntry marker=new MarkerEntry(this);
        marker.key=index;
        marker.color=color;
        markers.add(marker);
        } // end addMarker

    ///////////////////////////////////////////////////////////////////////////////
    /// Constructor
    ///
    /// @param tableName The name of the table
    ///
    public MarkerLayer(String tableName)
        {
        this.tableName=tableName;
        tableKey=this.tableName+strings[0];
        } // end constructor

    /**
     * {@inheritDoc The marker layer marks nothing.}
     */
    @Override
    public boolean isFiltered(int line_row)
        {
        return false;
        } // end isMarked

    /**
     * {@inheritDoc Always 0.}
     */
    @Override
    public int getOffset(int line_row)
        {
        return 0;
        } // end markerCount

    ///////////////////////////////////////////////////////////////////////////////
    /// Paints the overlay on the map
    ///
    /// @param paintContext Contains context for painting the map.
    ///
    /// @param layerIndex The index of the layer being painted.
    ///
    @Override
    public void paint(PaintContext paintContext,int layerIndex)
        {
        try
        {
        PaintContext ctx=paintContext;
        DataView     pen=ctx.dataView;
        Chart        fl=paintContext.chart;
        Graphics2D   g2d=paintContext.graphics;
        double       xa,ya,xb,yb;

        // Paint only in pass 0

        if (ctx.layer!=0) return;

        xa=fl.getScaleX();
        xb=fl.getOffsetX();
        ya=fl.getScaleY();
        yb=fl.getOffsetY();

        Table_Abstract dataTable=null;
        HashMap_Integer hashMap=null;
        if (tableName.equalsIgnoreCase(strings[4]))
            {
            dataTable=AppContext.getInstance().receiverTable();
            hashMap=AppContext.getInstance().receiverIndexMap();
            }
        if (tableName.equalsIgnoreCase(strings[3]))
            {
            dataTable=AppContext.getInstance().shotTable();
            hashMap=AppContext.getInstance().shotIndexMap();
            }

        // Return if no data

        if (dataTable==null) return;

        // Get indices of columns

        final int tableKeyColumn=dataTable.column_indexOfColumn(tableKey);
        final int mapXColumn=dataTable.column_indexOfColumn(strings[2]);
        final int mapYColumn=dataTable.column_indexOfColumn(strings[1]);

        // Get marker diameter in pixels

        final int diam=(int)(xa*(AppContext.getInstance().units_feet() ? 205.0 : 60.0));
        final int diam_rest=Math.min(Math.max(diam,13),33);
        final int diam_rest_2=diam_rest/2;

        // Configure graphics

        g2d.setStroke(StrokeStyles.noStroke);

        // Draw each marker

        for (MarkerEntry marker : markers)
            {
            // Get map coords of line/row

            int row;
            if (hashMap.containsKey(marker.key))
                  row=hashMap.get(marker.key);
            else  continue;

            double mapX=dataTable.getDouble(row,mapXColumn);
            double mapY=dataTable.getDouble(row,mapYColumn);
            int xi=(int)(xa*mapX+xb);
            int yi=(int)(ya*mapY+yb);

            g2d.setColor(marker.color);
            g2d.fillOval(xi-diam_rest_2,yi-diam_rest_2,diam_rest,diam_rest);
            g2d.setColor(Color.BLACK);
            g2d.drawOval(xi-diam_rest_2,yi-diam_rest_2,diam_rest,diam_rest);
            }
        }
        catch (Exception ex) {ExceptionMonitor.add(ex);}
        } // end paint

    ///////////////////////////////////////////////////////////////////////////////
    /// Updates the range of values to be displayed.
    ///
    /// Does nothing for this layer.
    ///
    /// @param displayRange_x The X range of values being viewed.
    ///
    /// @param displayRange_y The Y range of values being viewed.
    ///
    /// @param rangeType The type of range to update.
    ///
    @Override
    public void updateRanges(Range_Double displayRange_x,Range_Double displayRange_y,int rangeType)
        {
        } // end updateRanges

    ///////////////////////////////////////////////////////////////////////////////
    /// Updates the range of values to be displayed.
    ///
    /// Does nothing for this layer.
    ///
    /// @param dataRange The range of values being viewed.
    ///
    /// @param rangeFlag The type of range.
    ///
    @Override
    public void updateRange(Range_Double dataRange,int rangeFlag) {} // end updateRange

/*******************************************************************************
    Private Methods
*******************************************************************************/

/*******************************************************************************
    Private Data
*******************************************************************************/

/*******************************************************************************
    Static Methods
*******************************************************************************/

  ///////////////////////////////////////////////////////////////////////////////
  /// Decodes the string table.
  ///
  private static String [] decodeStrings (String [] encoded)
    {
    String [] decoded=new String[encoded.length];
    for (int n=0;n<encoded.length;n++)
        {
        char [] chars=encoded[n].toCharArray();
        for (int i=0;i<chars.length;i++)
            {
            int key;
            switch (i%5)
                {
                case 0:  key=26; break;
                case 1:  key=88; break;
                case 2:  key=95; break;
                case 3:  key=119; break;
                default: key=25; break;
                }
            chars[i]=(char)(chars[i]^key);
            }
        decoded[n]=new String(chars).intern();
        }
    return decoded;
    } // end decodeStrings

/*******************************************************************************
    Static Data
*******************************************************************************/

  private static final String [] strings;

  //////////////////
  // static block //
  //////////////////
  static
    {
    strings = decodeStrings (new String [] {"","","","",""});
    } // end static block
  } // end MarkerLayer
