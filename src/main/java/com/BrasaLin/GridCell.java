/*
 * Stores a cell's points as four parallel arrays (int x, int y, float size, float weight) together
 * with a double origin. A cell is either built empty over a column table, or read from a file in
 * format 1000 or 1001. A filled table is flattened into the arrays by copyFromTable, which then
 * drops the table. writeTo reads only rowCount and the arrays and always writes format 1001, so
 * rows added to the table must be copied before writing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class GridCell
  {
    public double originX, originY;
    public int channel;
    public int mode;
    /**
     * Used only until copyFromTable runs; it is null afterwards and is never used for format 1001.
     */
    protected Table_Abstract table;
    protected int xColumn;
    protected int yColumn;
    protected int sizeColumn;
    protected int weightColumn;
    /**
     * Sets the length of every array and of the written block; it stays 0 for a new cell until
     * copyFromTable runs, so writeTo writes nothing before then.
     */
    public int rowCount;
    public int[] xs;
    public int[] ys;
    public float[] sizes;
    public float[] weights;
    
    final TraceGrid owner;
    
    public GridCell(TraceGrid owner, double originX, double originY)
      {
        this.owner = owner;
        table = new Table_Memory();
        rowCount = 0;
        try
          {
            table = new Table_Memory();
            this.originX = originX;
            this.originY = originY;
            // Later reads and writes go through the returned column indices, not fixed positions.
            xColumn = table.column_append(strings[3], DataType.Int);
            yColumn = table.column_append(strings[2], DataType.Int);
            sizeColumn = table.column_append(strings[0], DataType.Float);
            weightColumn = table.column_append(strings[1], DataType.Float);
          }
        catch (Exception exception)
          {
            ExceptionMonitor.add(exception);
          }
      }
    
    public GridCell(TraceGrid owner, RandomAccessFile random) throws Exception
      {
        this.owner = owner;
        table = new Table_Memory();
        rowCount = 0;
        try
          {
            // The first int must be the same marker that writeTo writes first; the second int is
            // the format version.
            int id = random.readInt();
            if (id != 876332) throw new Exception(strings[5]);
            id = random.readInt();
            // Columns are added before the switch so format 1000 can fill table rows; format 1001
            // discards the table.
            xColumn = table.column_append(strings[3], DataType.Int);
            yColumn = table.column_append(strings[2], DataType.Int);
            sizeColumn = table.column_append(strings[0], DataType.Float);
            weightColumn = table.column_append(strings[1], DataType.Float);
            switch (id)
              {
                case 1000: // Old table file format:
                    originX = random.readDouble();
                    originY = random.readDouble();
                    // Each row takes 16 bytes: two ints and two floats.
                    rowCount = readRowCount(random, 4 * 4);
                    for (int row = 0; row < rowCount; row++)
                      {
                        int table_row = table.row_increment();
                        table.putInt(table_row, xColumn, random.readInt());
                        table.putInt(table_row, yColumn, random.readInt());
                        table.putFloat(table_row, sizeColumn, random.readFloat());
                        table.putFloat(table_row, weightColumn, random.readFloat());
                      }
                    // Leaves format 1000 in the same state as 1001: arrays filled and table null.
                    copyFromTable();
                break;
                case 1001: // New Direct writing format:
                    table = null;
                    originX = random.readDouble();
                    originY = random.readDouble();
                    rowCount = readRowCount(random, 4 * 4);
                    xs = new int[rowCount];
                    ys = new int[rowCount];
                    sizes = new float[rowCount];
                    weights = new float[rowCount];
                    // For example, 3 rows give 48 bytes, which are read in one call and then
                    // decoded in x, y, size, weight order.
                    int size = 4 * 4 * rowCount;
                      {
                        ByteBuffer byteBuffer = ByteBuffer_Shared.buffer(0, size);
                        random.read(byteBuffer.array(), 0, size);
                        for (int i = 0; i < rowCount; i++)
                          {
                            xs[i] = byteBuffer.getInt();
                            ys[i] = byteBuffer.getInt();
                            sizes[i] = byteBuffer.getFloat();
                            weights[i] = byteBuffer.getFloat();
                          }
                      }
                break;
                default:
                    throw new Exception(strings[4]);
              }
          }
        catch (Exception exception)
          {
            ExceptionMonitor.add(exception);
            // The failure is logged and then rethrown, so a caller never receives a half-read cell
            // without an error.
            throw exception;
          }
      }
    
    /**
     * Rejects a negative count, a count whose byte total would overflow an int, and a count that
     * needs more bytes than remain in the file. For example, 10 rows of 16 bytes need 160 bytes,
     * so the read fails if only 100 bytes remain.
     */
    private static int readRowCount(RandomAccessFile random, int bytesPerRow) throws IOException
      {
        int count = random.readInt();
        long remaining = random.length() - random.getFilePointer();
        if (count < 0 || count > Integer.MAX_VALUE / bytesPerRow || (long) count * bytesPerRow > remaining)
            throw new IOException("Invalid row count: " + count);
        return count;
      }
    
    public void copyFromTable()
      {
        try
          {
            // Once the table is dropped, later calls do nothing, so calling this twice is
            // harmless.
            if (table == null) return;
            rowCount = table.row_count();
            if (rowCount < 0) return;
            xs = new int[rowCount];
            ys = new int[rowCount];
            sizes = new float[rowCount];
            weights = new float[rowCount];
            for (int row = 0; row < rowCount; row++)
              {
                xs[row] = table.getInt(row, xColumn);
                ys[row] = table.getInt(row, yColumn);
                sizes[row] = table.getFloat(row, sizeColumn);
                weights[row] = table.getFloat(row, weightColumn);
              }
            table = null;
          }
        catch (Exception exception)
          {
            ExceptionMonitor.add(exception);
          }
      }
    
    /**
     * Writes a marker, a version, two doubles, the count and then 16 bytes per row, which is 28 +
     * 16n bytes; 2 rows give 60 bytes. An empty cell writes nothing, not even the marker. Errors
     * are logged, not thrown.
     */
    public void writeTo(RandomAccessFile random)
      {
        try
          {
            if (rowCount < 1) return;
            random.writeInt(876332); // file marker
            random.writeInt(1001); // format version
            random.writeDouble(originX);
            random.writeDouble(originY);
            int size = 4 * 4 * rowCount;
              {
                ByteBuffer byteBuffer = ByteBuffer_Shared.buffer(0, size);
                // The count goes before the row block, matching the order the reading constructor
                // expects.
                random.writeInt(rowCount);
                for (int i = 0; i < rowCount; i++)
                  {
                    byteBuffer.putInt(xs[i]);
                    byteBuffer.putInt(ys[i]);
                    byteBuffer.putFloat(sizes[i]);
                    byteBuffer.putFloat(weights[i]);
                  }
                random.write(byteBuffer.array(), 0, size);
              }
          }
        catch (Exception exception)
          {
            ExceptionMonitor.add(exception);
          }
      }
    
    private static final char[] envelope =
      {
        118, 118, 58, 102, 33
      };
    
    private static final String[] strings;
    
    // XOR-decoded string table
    static
      {
        // Entries 0 to 3 are the column names used above; entries 4 and 5 are the messages for an
        // unknown version and a bad marker.
        String[] decode = new String[6];
        decode[0] = "";
        decode[1] = "";
        decode[2] = "";
        decode[3] = "";
        decode[4] = "";
        decode[5] = "";
        for (int i = 0; i < decode.length; i++)
          {
            final char[] chars = decode[i].toCharArray();
            final int length = chars.length;
            for (int j = 0; j < length; j++) chars[j] ^= envelope[j % 5];
            decode[i] = new String(chars).intern();
          }
        strings = decode;
      }
  }
