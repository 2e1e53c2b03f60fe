/*
 * Keeps a series of rows, each holding two ints and two floats, together with an origin point.
 * Rows can be gathered in an in-memory table and then copied into four parallel arrays by
 * loadFromTable, which drops the table afterward. The file constructor checks a marker int and
 * reads a format number. Format 1000 fills the table row by row and then copies it, while format
 * 1001 reads a packed block straight into the arrays. saveToFile writes only the 1001 form, so the
 * two paths share one row layout.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.EOFException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class DataSeries
{
/**
 * Origin coordinates, stored in the file as two doubles just before the row count.
 */
public double originX, originY;

public int gridWidth;

public int gridHeight;

/**
 * Holds the rows until they are copied into the arrays.
 */
protected Table_Abstract table;
/**
 * Indexes returned by column_append; every later table read or write uses them to pick a column.
 */
protected int firstIntColumn,
              secondIntColumn,
              firstFloatColumn,
              secondFloatColumn;

/**
 * Set by the file constructor or by loadFromTable; saveToFile writes nothing when it is below 1.
 */
public int rowCount;
/**
 * The four arrays are parallel, so index m in each forms one row; they stay null until
 * loadFromTable or a file load fills them.
 */
public int[] firstInts;
public int[] secondInts;
public float[] firstFloats;
public float[] secondFloats;

final PointGrid owner;

private static final String[] STRINGS=new String[] {
  decode(""),
  decode(""),
  decode(""),
  decode(""),
  decode(""),
  decode("")
  };

/**
 * Reverses the XOR masking applied to the embedded strings.
 */
private static String decode(String s)
  {
  // Each char is XORed with a key chosen by its position modulo 5; for example, position 7 gives
  // 7%5=2, so key 13 is used.
  char[] chars=s.toCharArray();
  for (int m=0; m<chars.length; ++m)
    {
    int key;
    switch (m%5)
      {
      case 0 : key=22; break;
      case 1 : key=84; break;
      case 2 : key=13; break;
      case 3 : key=111; break;
      default : key=35; break;
      }
    chars[m]=(char)(chars[m]^key);
    }
  return new String(chars).intern();
  }

/**
 * Constructs a new DataSeries object.
 */
public DataSeries(PointGrid owner, double originX, double originY)
  {
  this.owner=owner;

  table=new Table_Memory();
  rowCount=0;
  try
    {
    table=new Table_Memory();

    this.originX=originX;
    this.originY=originY;
    // The columns are appended in a fixed order. If any step fails, the exception goes to the
    // monitor and the constructor still returns.
    firstIntColumn=table.column_append(STRINGS[1], DataType.Int);
    secondIntColumn=table.column_append(STRINGS[2], DataType.Int);
    firstFloatColumn=table.column_append(STRINGS[0], DataType.Float);
    secondFloatColumn=table.column_append(STRINGS[3], DataType.Float);
    }
  catch (Exception e)
    {
    ExceptionMonitor.add(e);
    }
  }

/**
 * Loads the data series from the given file.
 */
public DataSeries(PointGrid owner, RandomAccessFile f) throws Exception
  {
  this.owner=owner;

  table=new Table_Memory();
  rowCount=0;
  try
    {
    // The first int must equal this marker, otherwise loading stops with an exception.
    int version=f.readInt();
    if (version!=876332) throw new Exception(STRINGS[5]);

    // The second int selects the row layout that follows.
    version=f.readInt();
    try
      {
      firstIntColumn=table.column_append(STRINGS[1], DataType.Int);
      secondIntColumn=table.column_append(STRINGS[2], DataType.Int);
      firstFloatColumn=table.column_append(STRINGS[0], DataType.Float);
      secondFloatColumn=table.column_append(STRINGS[3], DataType.Float);
      switch (version)
        {
        case 1000 : //the serialized form where the data is loaded into a table
          originX=f.readDouble();
          originY=f.readDouble();
          rowCount=f.readInt();

          // Each row is read as int, int, float, float, which is the same order the packed 1001
          // block uses.
          for (int m=0; m<rowCount; ++m)
            {
            int r=table.row_increment();
            table.putInt(r, firstIntColumn, f.readInt());
            table.putInt(r, secondIntColumn, f.readInt());
            table.putFloat(r, firstFloatColumn, f.readFloat());
            table.putFloat(r, secondFloatColumn, f.readFloat());
            }

          loadFromTable();
          break;

        case 1001 : //rowCount followed by a raw block of bytes that can be stored directly in the arrays
          // The table is not needed here because the arrays are filled directly.
          table=null;
          originX=f.readDouble();
          originY=f.readDouble();
          rowCount=f.readInt();
          // This rejects a negative count, a count whose 16-byte-per-row size would overflow an
          // int, and a block longer than the bytes left in the file; for example, 1000 rows need
          // 16000 remaining bytes.
          if (rowCount<0 || rowCount>Integer.MAX_VALUE/16 || 16L*rowCount>f.length()-f.getFilePointer())
            throw new EOFException();

          firstInts=new int[rowCount];
          secondInts=new int[rowCount];
          firstFloats=new float[rowCount];
          secondFloats=new float[rowCount];

          // Each row takes 16 bytes: two 4-byte ints and two 4-byte floats.
          int size=4*4*rowCount;
          ByteBuffer b=ByteBuffer_Shared.buffer(0, size);
          // Reading into the backing array leaves the buffer's position unchanged, so the relative
          // get calls below walk the block in row order.
          f.read(b.array(), 0, size);
          for (int m=0; m<rowCount; ++m)
            {
            firstInts[m]=b.getInt();
            secondInts[m]=b.getInt();
            firstFloats[m]=b.getFloat();
            secondFloats[m]=b.getFloat();
            }
          break;

        default : //unrecognized
          throw new Exception(STRINGS[4]);
        }
      }
    catch (Exception e)
      {
      // Rethrowing lets the outer handler record the error and pass it to the caller.
      throw e;
      }
    }
  catch (Exception e)
    {
    ExceptionMonitor.add(e);
    // The error is recorded and also rethrown, so a failed load never yields a half-built object.
    throw e;
    }
  }

/**
 * Copies the table rows into the arrays and then releases the table.
 */
public void loadFromTable()
  {
  try
    {
    // A null table means the arrays were already filled, so nothing is copied.
    if (table==null) return;
    rowCount=table.row_count();
    if (rowCount<0) return;
    firstInts=new int[rowCount];
    secondInts=new int[rowCount];
    firstFloats=new float[rowCount];
    secondFloats=new float[rowCount];
    for (int m=0; m<rowCount; ++m)
      {
      firstInts[m]=table.getInt(m, firstIntColumn);
      secondInts[m]=table.getInt(m, secondIntColumn);
      firstFloats[m]=table.getFloat(m, firstFloatColumn);
      secondFloats[m]=table.getFloat(m, secondFloatColumn);
      }
    // Releasing the table makes any repeat call return early and keep the arrays.
    table=null;
    }
  catch (Exception e)
    {
    ExceptionMonitor.add(e);
    }
  }

/**
 * Saves this data series to the given file.
 */
public void saveToFile(RandomAccessFile f)
  {
  try
    {
    // An empty series writes nothing, not even the marker.
    if (rowCount<1) return;
    int version=1001;
    f.writeInt(876332);
    f.writeInt(version);

    //write x, y position
    f.writeDouble(originX);
    f.writeDouble(originY);
    int size=4*4*rowCount;
    ByteBuffer b=ByteBuffer_Shared.buffer(0, size);

    //write rowCount followed by an uncompressed block of bytes
    f.writeInt(rowCount);
    for (int m=0; m<rowCount; ++m)
      {
      b.putInt(firstInts[m]);
      b.putInt(secondInts[m]);
      b.putFloat(firstFloats[m]);
      b.putFloat(secondFloats[m]);
      }
    // The puts have advanced the buffer's position, but the write takes the backing array from
    // index 0 for exactly size bytes.
    f.write(b.array(), 0, size);
    }
  catch (Exception e)
    {
    ExceptionMonitor.add(e);
    }
  }
}
