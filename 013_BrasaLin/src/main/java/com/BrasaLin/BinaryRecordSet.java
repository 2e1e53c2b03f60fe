package com.BrasaLin;

import com.BasicRecordSet;
import com.BufferPool;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.RecordSet;

import java.io.EOFException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * <p>Description: BinaryRecordSet holds records of two ints and two floats in parallel
 * arrays and reads and writes them in a binary form.</p>
 *
 */
////////////////////////////////////////////////////////////////////////////////////////////////////

public class BinaryRecordSet
{
  protected RecordSet table; // holds rows until loadColumns copies them into the arrays
  protected int keyColumn; // column index in table
  protected int valueColumn; // column index in table
  protected int weightColumn; // column index in table
  protected int extraColumn; // column index in table
  public int[] keys;
  public int[] codes;
  public float[] weights;
  public float[] scales;
  public double xOrigin;
  public double yOrigin;
  public int count; // number of records
  public int version;
  public int recordSize;
  final SeriesOwner owner;

  /** Decoded string table */
  private static final String[] text = new String[6];

  static
  {
    String[] encoded = {"", "", "", "", "", ""};
    for (int n = 0 ; n < encoded.length ; ++n)
    {
      char[] chars = encoded[n].toCharArray();
      for (int p = 0 ; p < chars.length ; ++p) chars[p] = (char) (chars[p] ^ keyAt(p));
      text[n] = new String(chars).intern();
    }
  }

  /**
   * Returns the XOR key for a character position of an encoded string.
   *
   * @param position int
   * @return int
   */
  private static int keyAt(int position)
  {
    switch (position % 5)
    {
      case 0: return 51;
      case 1: return 55;
      case 2: return 37;
      case 3: return 25;
      default: return 16;
    }
  }

  /**
   * BinaryRecordSet constructor.
   *
   * @param source SeriesOwner
   * @param mapOriginX double
   * @param mapOriginY double
   */
  public BinaryRecordSet(SeriesOwner source, double mapOriginX, double mapOriginY)
  {
    owner = source;
    table = new BasicRecordSet();
    count = 0;
    try
    {
      table = new BasicRecordSet();
      xOrigin = mapOriginX;
      yOrigin = mapOriginY;
      keyColumn = table.addColumn(text[4],DataType.Int);
      valueColumn = table.addColumn(text[1],DataType.Int);
      weightColumn = table.addColumn(text[2],DataType.Float);
      extraColumn = table.addColumn(text[5],DataType.Float);
    }
    catch(Exception e) { ExceptionMonitor.add(e); }
  }


  /**
   * BinaryRecordSet constructor that reads the records from a file; format 1000 holds
   * individual values, format 1001 one block of 16-byte records.
   *
   * @param source SeriesOwner
   * @param raf RandomAccessFile
   * @throws Exception
   */
  public BinaryRecordSet(SeriesOwner source, RandomAccessFile raf) throws Exception
  {
  owner = source;
  table = new BasicRecordSet();
  count = 0;
  try
  {
   int fileVersion = raf.readInt();
   if (fileVersion != 876332) throw new Exception(text[3]);
   int type = raf.readInt();
   keyColumn = table.addColumn(text[4],DataType.Int);
   valueColumn = table.addColumn(text[1],DataType.Int);
   weightColumn = table.addColumn(text[2],DataType.Float);
   extraColumn = table.addColumn(text[5],DataType.Float);
   if (type == 1000)
   {
    xOrigin = raf.readDouble();
    yOrigin = raf.readDouble();
    count = raf.readInt();
    checkRecordCount(raf,count,16);
    for (int i = 0 ; i < count ; ++i)
    {
     int j = table.addRow();
     table.setValue(j,keyColumn,raf.readInt());
     table.setValue(j,valueColumn,raf.readInt());
     table.setValue(j,weightColumn,raf.readFloat());
     table.setValue(j,extraColumn,raf.readFloat());
    }
    loadColumns();
   }
   else if (type == 1001)
   {
    table = null;
    xOrigin = raf.readDouble();
    yOrigin = raf.readDouble();
    count = raf.readInt();
    checkRecordCount(raf,count,16);
    keys = new int[count];
    codes = new int[count];
    weights = new float[count];
    scales = new float[count];
    int recordSize = 16;
    int size = recordSize * count;
    ByteBuffer buffer = BufferPool.getBuffer(0,size);
    raf.read(buffer.array(),0,size);
    for (int i = 0 ; i < count ; ++i)
    {
     keys[i] = buffer.getInt();
     codes[i] = buffer.getInt();
     weights[i] = buffer.getFloat();
     scales[i] = buffer.getFloat();
    }
   }
   else throw new Exception(text[0]);
  }
  catch(Exception e) { ExceptionMonitor.add(e); throw e; }
  }


  /**
   * Throws EOFException unless recordCount records of recordBytes bytes each
   * fit into the rest of the file.
   *
   * @param raf RandomAccessFile
   * @param recordCount int
   * @param recordBytes int
   * @throws Exception
   */
  private static void checkRecordCount(RandomAccessFile raf, int recordCount, int recordBytes) throws Exception
  {
    long remaining = raf.length() - raf.getFilePointer();
    if (recordCount < 0 || (long) recordCount * recordBytes > remaining) throw new EOFException();
  }


  /**
   * loadColumns copies the values in the table columns into the arrays
   * and then releases the table.
   */
  public void loadColumns()
  {
  try
  {
   if (table == null) return;
   count = table.getRowCount();
   if (count < 0) return;
   keys = new int[count];
   codes = new int[count];
   weights = new float[count];
   scales = new float[count];
   for (int i = 0 ; i < count ; ++i)
   {
    keys[i] = table.getInt(i,keyColumn);
    codes[i] = table.getInt(i,valueColumn);
    weights[i] = table.getFloat(i,weightColumn);
    scales[i] = table.getFloat(i,extraColumn);
   }
   table = null;
  }
  catch(Exception e) { ExceptionMonitor.add(e); }
  }


  /**
   * writeTo streams the records to a RandomAccessFile in format 1001.
   *
   * @param raf RandomAccessFile
   */
  public void writeTo(RandomAccessFile raf)
  {
  try
  {
   if (count < 1) return;
   raf.writeInt(876332);
   int type = 1001;
   raf.writeInt(type);
   if (type == 1001)
   {
    raf.writeDouble(xOrigin);
    raf.writeDouble(yOrigin);
    int recordSize = 16;
    int size = recordSize * count;
    ByteBuffer buffer = BufferPool.getBuffer(0,size);
    raf.writeInt(count);
    for (int i = 0 ; i < count ; ++i)
    {
     buffer.putInt(keys[i]);
     buffer.putInt(codes[i]);
     buffer.putFloat(weights[i]);
     buffer.putFloat(scales[i]);
    }
    raf.write(buffer.array(),0,size);
   }
  }
  catch(Exception e) { ExceptionMonitor.add(e); }
  }


}
