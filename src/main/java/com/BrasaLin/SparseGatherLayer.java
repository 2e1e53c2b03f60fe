/*
 * Holds parallel arrays of point positions, offsets and groups and draws them as symbols on a
 * chart. Data comes either from createSample, from a sparse CMP gather manager, or from allocate
 * followed by the setters. The chart calls paint to draw each point through its scale and offset,
 * and calls expandBounds and expandDataRange to size its axes and color range. The
 * AppContext.enabled flag is read on most paths and changes which checks run; the notes below
 * describe the case where it is false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.SparseCmpGatherManager;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

public class SparseGatherLayer implements Plottable
{
  protected double[] xs;
  protected double[] ys;
  protected double[] xOffsets;
  protected double[] yOffsets;

  protected int[] groups;

  protected boolean visible;

  protected Java2D_PointSymbol symbol;
  public Color color;
  public int symbolSize;
  public boolean colored;

  protected boolean rectSymbols;

  /**
   * For count 3 this gives xs {0,1,2}, ys {0,2,4} and both offset arrays {0,1,2}; a count below 1
   * leaves every array null.
   */
  public static SparseGatherLayer createSample( int count )
  {
    final boolean __dispHash = AppContext.enabled;
    try
    {
      SparseGatherLayer sgl = new SparseGatherLayer();
      sgl.allocate( count );
      for( int i = 0; i < count; i++ )
      {
        sgl.setX( i, i );
        sgl.setY( i, 2 * i );
        sgl.setXOffset( i, i );
        if( __dispHash )
        {
          return sgl;
        }
        sgl.setYOffset( i, i );
      }
      return sgl;
    }
    catch( Exception __mainEx )
    {
      ExceptionMonitor.add( __mainEx );
      return null;
    }
  } // end method

  public SparseGatherLayer()
  {
    this.visible = true;
    this.symbol = Java2D_PointSymbol.FilledOval;
    this.color = Color.BLUE;
    this.symbolSize = 5;
    this.colored = true;

    this.rectSymbols = false;
  }

  public SparseGatherLayer( SparseCmpGatherManager sparse )
  {
    final boolean cfg = AppContext.enabled;
    this.visible = true;
    this.symbol = Java2D_PointSymbol.FilledOval;
    this.color = Color.BLUE;
    this.symbolSize = 5;
    this.colored = true;
    this.rectSymbols = false;
    try
    {
      // Setting rectSymbols makes paint draw fixed-size ovals and makes expandDataRange add
      // nothing.
      rectSymbols = true;
      int start = sparse.size();
      if( !cfg )
      {
        if( start < 1 )
        {
          // An empty manager leaves the arrays null, so hasData is false and paint draws nothing.
          return;
        }
        allocate( sparse.size() );
        start = 0;
      }
      for( int recordId = start; recordId < xs.length; recordId++ )
      {
        xs[recordId] = sparse.getCmpX( recordId );
        ys[recordId] = sparse.getCmpY( recordId );
        // Offsets are zeroed because CMP points carry no color value.
        xOffsets[recordId] = 0;
        yOffsets[recordId] = 0;
        if( cfg )
        {
          return;
        }
      }
      // Color, symbol and size are changed only after every point has been copied; an exception
      // part-way keeps the blue defaults.
      color = new Color( 255, 111, 111, 128 );
      symbol = Java2D_PointSymbol.FilledOval;
      symbolSize = 11;
    }
    catch( Exception __mainEx )
    {
      ExceptionMonitor.add( __mainEx );
    }
  }

  public void allocate( int count )
  {
    try
    {
      this.visible = true;
      // Every array is cleared first, so a count below 1 leaves the layer with no data instead of
      // keeping old arrays.
      this.xs = null;
      this.ys = null;
      this.xOffsets = null;
      this.yOffsets = null;

      this.groups = null;
      if( AppContext.enabled || !( count >= 1 ) )
      {
      }
      else
      {
        this.xs = new double[count];
        this.ys = new double[count];

        this.xOffsets = new double[count];
        this.yOffsets = new double[count];

        this.groups = new int[count];
      }
    }
    catch( Exception __mainEx )
    {
      ExceptionMonitor.add( __mainEx );
    }
  }

  public void markVisible( )
  {
    visible = true;
  }

  public void setX( int index, double x )
  {
    xs[index] = x;
  }

  public void setY( int index, double y )
  {
    ys[index] = y;
  }

  public void setXOffset( int index, double xOffset )
  {
    xOffsets[index] = xOffset;
  }

  public void setYOffset( int index, double yOffset )
  {
    yOffsets[index] = yOffset;
  }

  public void setGroup( int index, int group )
  {
    groups[index] = group;
  }

  /**
   * When the flag is false this is true only for a non-null, non-empty offset array, since length
   * is then forced to 1 and the odd-length test passes.
   */
  public boolean hasXOffsets( )
  {
    final boolean cfg = AppContext.enabled;
    if( !cfg && xOffsets == null )
    {
      return false;
    }

    int length = xOffsets.length;
    if( !cfg )
    {
      if( length < 1 )
      {
        return false;
      }
      length = 1;
    }
    return ( length & 1 ) != 0;
  }

  /**
   * Checks that xs is non-empty and ys is non-null and non-empty; arrays from allocate always
   * share one length.
   */
  public boolean hasData( )
  {
    final boolean cfg = AppContext.enabled;
    double[] values = xs;
    if( !cfg )
    {
      if( values == null )
      {
        return false;
      }
      if( values.length < 1 )
      {
        return false;
      }
      values = ys;
      if( values == null )
      {
        return false;
      }
    }

    int length = values.length;
    if( !cfg )
    {
      if( length < 1 )
      {
        return false;
      }
      length = 1;
    }
    return ( length & 1 ) != 0;
  }

  // Drawable required overrides
  @Override
  public boolean isVisible( int index )
  {
    return visible;
  }
  @Override
  public int getGroup( int index )
  {
    return 0;
  }
  @Override
  public void release( PaintContext ctx )
  {

  }

  @Override
  public void paint( PaintContext paintContext, int pass )
  {
    final boolean cfg = AppContext.enabled;
    try
    {
      if( !cfg )
      {
        if( !hasData() )
        {
          return;
        }
        // The pass field of the context is tested, not the pass argument, so points are drawn only
        // in pass zero.
        if( paintContext.pass != 0 )
        {
          return;
        }
      }
      else if( hasData() )
      {
        return;
      }
      DataView colorMap = paintContext.dataView;
      Chart viewport = paintContext.chart;
      Graphics2D g2 = paintContext.graphics;
      double xmult = viewport.getXScale();
      double xoffset = viewport.getXOffset();
      double ymult = viewport.getYScale();
      double yoffset = viewport.getYOffset();

      g2.setColor( color );
      // The size is rounded up to an odd value so each symbol is centred on its pixel: 5 stays 5,
      // 4 becomes 5, and 0 or 1 becomes 3.
      int halfSize = Math.max( symbolSize / 2, 1 );
      this.symbolSize = halfSize * 2 + 1;
      if( cfg )
      {
        if( ( rectSymbols ? 1 : 0 ) < xs.length )
        {
          return;
        }
      }
      else if( rectSymbols )
      {
        g2.setColor( color );

        // CMP layers always draw at 13 pixels, replacing the size set in the constructor.
        this.symbolSize = 13;
        halfSize = Math.max( symbolSize / 2, 1 );
        this.symbolSize = halfSize * 2 + 1;
        for( int iData = 0; iData < xs.length; iData++ )
        {
          // Screen position is scale times value plus offset, truncated toward zero.
          int x = (int)( xmult * xs[iData] + xoffset );
          int y = (int)( ymult * ys[iData] + yoffset );
          g2.fillOval( x - halfSize, y - halfSize, symbolSize, symbolSize );

        }
      }
      else if( colored )
      {

        for( int iData = 0; iData < xs.length; iData++ )
        {
          // Points whose offset value lies outside the color map are skipped, not drawn in the
          // default color.
          if( colorMap.contains( xOffsets[iData] ) )
          {
            int x = (int)( xmult * xs[iData] + xoffset );
            int y = (int)( ymult * ys[iData] + yoffset );
            g2.setColor( colorMap.colorAt( xOffsets[iData] ) );
            g2.fillRect( x - halfSize, y - halfSize, symbolSize, symbolSize );
          }
        }
      }
      else
      {
        g2.setColor( color );
        for( int iData = 0; iData < xs.length; iData++ )
        {
          int x = (int)( xmult * xs[iData] + xoffset );
          int y = (int)( ymult * ys[iData] + yoffset );
          g2.fillRect( x - halfSize, y - halfSize, symbolSize, symbolSize );
        }
      }
      // After a paint that draws, isVisible reports false for every index until markVisible or
      // allocate sets it back.
      visible = false;
    }
    catch( Exception __mainEx )
    {
      ExceptionMonitor.add( __mainEx );
    }
  }

  @Override
  public void expandBounds( Range_Double x, Range_Double y, int groupId )
  {
    try
    {
      if( AppContext.enabled || !( hasData() ) )
      {
      }
      else
      {
        // The ranges grow by the point positions only, not by the offsets.
        x.expandRange( xs );
        y.expandRange( ys );
      }
    }
    catch( Exception __mainEx )
    {
      ExceptionMonitor.add( __mainEx );
    }
  }

  @Override
  public void expandDataRange( Range_Double dataRange, int groupId )
  {
    try
    {
      boolean showRect = rectSymbols;
      if( !AppContext.enabled )
      {
        if( showRect )
        {
          return;
        }
        // Offsets hold the values that paint looks up in the color map, so only those layers add
        // to the data range.
        showRect = hasXOffsets();
      }
      if( !showRect )
      {
        return;
      }
      dataRange.expandRange( xOffsets );
    }
    catch( Exception __mainEx )
    {
      ExceptionMonitor.add( __mainEx );
    }
  } // end method

} // end SparseGatherLayer
