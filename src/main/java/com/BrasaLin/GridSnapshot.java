/*
 * Holds one grid of float values with its header (column and row counts, origin, scale, offset)
 * and moves it to and from a RandomAccessFile. Each record starts with the owner's seed and a
 * format tag. readFrom accepts tags 1000 to 1003, and writeTo emits 1003. Value counts for the
 * first three formats come from the owning EnsembleState's countA, so the owner must be set up
 * before reading.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;

public class GridSnapshot
{
  /**
   * Not part of the file record: neither readFrom nor writeTo touches timestamp or missingValue.
   */
  public long timestamp;
  public int rowCount;
  public int columnCount;
  public float missingValue;
  public double origin;
  public double scale;
  public double offset;
  public float[] values;
  final EnsembleState owner;

  /**
   * A fresh snapshot has scale 1 and offset 0, so reading a 1000 record keeps both values and
   * reading a 1001 record keeps offset at 0.
   */
  public GridSnapshot(EnsembleState o)
  {
    owner = o;
    missingValue = -9999F;
    offset = 0.0D;
    scale = 1.0D;
    timestamp = -9999L;
  }

  /**
   * Sets rowCount to 0 and zeroes the first owner.countA entries. If values is null or shorter
   * than countA, the exception is logged and swallowed, and entries before the failure stay
   * zeroed.
   */
  public void clearValues()
  {
    try
    {
      rowCount = 0;

      for(int i = 0; i < owner.countA; i++)
        values[i] = 0.0F;
    }

    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    } 
  }
  
  public void readFrom(RandomAccessFile in) throws Exception
  {
    try
    {
      // The first int must equal owner.seed, which writeTo stores first, so a record for a
      // different seed is refused before any field changes.
      if(in.readInt() != owner.seed)
        throw(new Exception(strings[1]));

      // The tag sets the header layout. 1000 has origin only, 1001 adds scale, 1002 adds offset,
      // and 1003 reads values through Tools_FileSystem.readArray_Float instead of a fixed count.
      switch(in.readInt())
      {
      default:
        throw(new Exception(strings[0]));
      
      case 1000:

        columnCount = in.readInt();
        rowCount = in.readInt();
        origin = in.readDouble();

        // Formats 1000 to 1002 store no length. For example, a countA of 500 means exactly 2000
        // bytes of floats follow the header.
        values = new float[owner.countA];

        for(int q = 0; q < owner.countA; q++)
          values[q] = in.readFloat();

        break;
      
      case 1001:
        
        columnCount = in.readInt();
        rowCount = in.readInt();
        origin = in.readDouble();
        scale = in.readDouble();
        values = new float[owner.countA];

        for(int q = 0; q < owner.countA; q++)
          values[q] = in.readFloat();

        break;
      
      case 1002:
        
        columnCount = in.readInt();
        rowCount = in.readInt();
        origin = in.readDouble();
        scale = in.readDouble();
        offset = in.readDouble();

        values = new float[owner.countA];
        
        for(int q = 0; q < owner.countA; q++)
          values[q] = in.readFloat();

        break;
      
      case 1003:
        
        columnCount = in.readInt();
        rowCount = in.readInt();
        origin = in.readDouble();
        scale = in.readDouble();
        offset = in.readDouble();

        values = Tools_FileSystem.readArray_Float(in);
                
        break;
      }
    }
    
    catch(Exception e)
    {
      // Logged and rethrown. Fields assigned before the failure keep their new values, so a failed
      // read can leave the snapshot partly updated.
      ExceptionMonitor.add(e);
      throw(e);
    }
  }

  /**
   * Always writes the seed, the tag 1003 and then the layout that readFrom's 1003 case expects.
   * Errors are logged but not thrown, so a caller cannot tell that a write failed.
   */
  public void writeTo(RandomAccessFile out)
  {
    try
    {
      out.writeInt(owner.seed);
      out.writeInt(1003);

      switch(1003)
      {
      case 1000:
        out.writeInt(columnCount);
        out.writeInt(rowCount);
        out.writeDouble(origin);

        for(int i = 0; i < values.length; i++)
          out.writeFloat(values[i]);
        
        break;
      
      case 1001:
        out.writeInt(columnCount);
        out.writeInt(rowCount);
        out.writeDouble(origin);
        out.writeDouble(scale);
        
        for(int i = 0; i < values.length; i++)
          out.writeFloat(values[i]);
        
        break;
      
      case 1002:
        out.writeInt(columnCount);
        out.writeInt(rowCount);
        out.writeDouble(origin);
        out.writeDouble(scale);
        out.writeDouble(offset);

        for(int i = 0; i < values.length; i++)
          out.writeFloat(values[i]);
        
        break;
      
      case 1003:
        out.writeInt(columnCount);
        out.writeInt(rowCount);
        out.writeDouble(origin);
        out.writeDouble(scale);
        out.writeDouble(offset);
        
        Tools_FileSystem.saveArray_Float(out,values,values.length);
        
        break;
      }

    }

    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  private static final String[] strings;
  // Decodes the XOR-obfuscated string table.
  static {
    // The first pass (tmp_loop -1) fills slot 0, the second fills slot 1, and then the array is
    // published to strings.
    String tmp[] = new String[2];
    int tmp_cnt = 0;
    String tmp_str = "";

    for (int tmp_loop = -1; ; ) {
      char[] charArray = tmp_str.toCharArray();
      int charArray_l = charArray.length;

      for (int ci = 0; ci < (charArray_l = charArray.length); ci++) {
        int c = (int)charArray[ci];
        switch (ci % 5) {
          case 0: c ^= 32;break;
          case 1: c ^= 19;break;
          case 2: c ^= 87;break;
          case 3: c ^= 119;break;
          default:
          c ^= 126;break;
        }
        charArray[ci] = (char)c;
      }

      String s  = new String(charArray).intern();

      switch (tmp_loop) {
        case 0:
        tmp[tmp_cnt] = s;
        strings = tmp;
        break;

        default:
        tmp[tmp_cnt] = s;
        tmp_cnt = 1;
        tmp_str = "";
        tmp_loop = 0;
        continue;
      }
     break;
    }
  }

}
