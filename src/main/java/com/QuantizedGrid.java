/*
 * Stores a grid of floats as signed bytes with one multiplier per row, together with three origin
 * ints and two floats, and moves it to and from a RandomAccessFile. The array constructor
 * quantizes, dequantize turns the bytes back into floats, and write and read share one layout:
 * magic number, version, three ints, row and column counts, two floats, the row multipliers, then
 * the byte block. Errors go to ExceptionMonitor, and a nonzero ExceptionMonitor.a at entry makes
 * the methods skip most of their work.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class QuantizedGrid
{
  public int              baseY;
  public int              baseX;
  public int              baseZ;
  public float            offset;
  public float            scale;
  public int              rowCount = 0;
  public int              colCount = 0;
  /**
   * Holds the multiplier applied to each row, not its inverse, so dequantize has to divide by it.
   */
  public float[]          rowScales;
  /**
   * Laid out row by row, with cell (y,x) at index y*colCount+x.
   */
  public byte[]           quantized;

//---------------------------------------------------------------------------------------------------------------------
/*** Each row is scaled so that its largest magnitude maps to 125. ***/

  public QuantizedGrid(int x0,int y0,int z0,float vertex,float opacity,int rows,int cols,float[] values)
  {
    boolean halted = ExceptionMonitor.a != 0;

    try
    {
      baseX = x0; baseY = y0; baseZ = z0; offset = vertex; scale = opacity; rowCount = rows; colCount = cols;

      rowScales = new float[rowCount]; quantized = new byte[rowCount*colCount];

      if( !halted )
      for( int y = 0; y<rowCount && !halted; y++ )
      {
        // Starting max at 1e-25f keeps the division below finite for an all-zero row; every byte
        // in such a row then stays 0.
        float max = 1e-25f; int i = y*colCount;

        for( int x = 0; x<colCount && !halted; x++ )
        {
          // Cells beyond values.length are skipped, so a short input array leaves the bytes of
          // those cells at 0.
          int k = x+i; if( !halted && k<values.length ) { max = Math.max(max,Math.abs(values[k])); }
        }

        // Example: a row whose largest magnitude is 2.5 gets zoom 50, so 2.5 becomes 125 and -1.0
        // becomes -50; the byte cast truncates toward zero, so 0.03 becomes 1.
        float zoom = 125f/max;

        for( int x = 0; x<colCount; x++ )
        {
          int k = x+i; quantized[k] = 0; if( !halted && k<values.length ) { quantized[k] = (byte)(zoom*values[k]); }
        }

        if( !halted ) rowScales[y] = zoom;
      }
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); }
  }

//---------------------------------------------------------------------------------------------------------------------

  public QuantizedGrid(RandomAccessFile stream) throws Exception
  {
    try
    {
      read(stream);
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); throw ex; }
  }

//---------------------------------------------------------------------------------------------------------------------

  public void dequantize(float[] values) throws Exception
  {
    boolean halted = ExceptionMonitor.a != 0;

    try
    {
      for( int y = 0; y<rowCount && !halted; y++ )
      {
        // Example: a stored multiplier of 50 gives 0.02, which turns byte 125 back into 2.5.
        float scale = 1f/rowScales[y]; if( halted ) { break; } int i = y*colCount;

        for( int x = 0; x<colCount && !halted; x++ )
        {
          int k = x+i; if( !halted && k<values.length ) { values[k] = scale*quantized[k]; }
        }
      }

      // Any part of values past rowCount*colCount is zeroed, so a larger buffer holds nothing left
      // over from earlier data.
      for( int i = quantized.length; i<values.length && !halted; i++ ) { values[i] = 0; }
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); throw ex; }
  }

//---------------------------------------------------------------------------------------------------------------------
/*** The header holds a magic number and a format version. ***/

  public void read(RandomAccessFile stream) throws Exception
  {
    boolean halted = ExceptionMonitor.a != 0;

    try
    {
      // A mismatched magic number throws messages[0]. A version other than 1000, or a nonzero
      // ExceptionMonitor.a, throws messages[1] below.
      int magic   = stream.readInt(); if( !halted && magic!=24671 ) throw new Exception(messages[0]);
      int version = stream.readInt();

      if( !halted && version==1000 )
      {
        baseX = stream.readInt(); baseY = stream.readInt(); baseZ = stream.readInt();

        int rows = stream.readInt(); int cols = stream.readInt();

        offset = stream.readFloat(); scale = stream.readFloat();

        // Existing arrays are reused when the dimensions match. A change in row count clears
        // quantized so that the next line reallocates it at the new size.
        if( rowScales==null || rowCount!=rows ) { quantized = null; rowScales = new float[rowCount = rows]; }
        if( quantized==null || colCount!=cols ) { quantized = new byte[(colCount = cols)*rowCount]; }

        // The row multipliers come before the byte block, in the same order that write emits them.
        for( int x = 0; x<rowCount && !halted; x++ ) { rowScales[x] = stream.readFloat(); }

        stream.read(quantized,0,quantized.length);
      }
      else { throw new Exception(messages[1]); }
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); throw ex; }
  }

//---------------------------------------------------------------------------------------------------------------------

  public void write(RandomAccessFile stream)
  {
    // Exceptions here are recorded in ExceptionMonitor but not rethrown. When ExceptionMonitor.a
    // is nonzero, only the magic number and version are written.
    boolean halted = ExceptionMonitor.a != 0;

    try
    {
      int magic = 24671; stream.writeInt(magic); int version = 1000; stream.writeInt(version);

      if( !halted && version==1000 )
      {
        stream.writeInt(baseX); stream.writeInt(baseY); stream.writeInt(baseZ);

        stream.writeInt(rowCount); stream.writeInt(colCount);

        stream.writeFloat(offset); stream.writeFloat(scale);

        for( int y = 0; y<rowCount && !halted; y++ ) { stream.writeFloat(rowScales[y]); }

        stream.write(quantized,0,quantized.length);
      }
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); }
  }

//---------------------------------------------------------------------------------------------------------------------

  private static final String messages[];
  /**
   * Builds the two messages used by read: messages[0] for a bad magic number and messages[1] for
   * an unsupported version. Each character is XORed with a mask chosen by its position modulo 5.
   */
  static
  {
    String[] chunk = new String[2];

    for( int n = 0; n<chunk.length; n++ )
    {
      char[] sweep = "".toCharArray();

      for( int z = 0; z<sweep.length; z++ )
      {
        int mask; switch( z%5 ) { case 0: mask = 45; break; case 1: mask = 100; break; case 2: mask = 116; break; case 3: mask = 51; break; default: mask = 10; }

        sweep[z] = (char)(sweep[z]^mask);
      }

      chunk[n] = new String(sweep).intern();
    }

    messages = chunk;
  }
}
