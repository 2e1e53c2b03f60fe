/*
 * Holds a sparse set of grid cells, each with integer x and y indices, a float value and a float
 * weight, kept relative to an origin. It reads and writes these cells in a binary file. Rows are
 * gathered first in a column table; copyFromTable then moves them into four parallel arrays and
 * drops the table, and save and the version 1001 reader work only with those arrays. A file record
 * starts with a marker int and a version int. Version 1000 stores the cells one field at a time
 * and is read through the table, while version 1001 stores the origin, the count and one packed
 * block of 16 bytes per cell.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class VolumeField {
    public double originX;
    public double originY;
    public int sizeX;
    public int sizeY;

    /**
     * Used only while rows are being collected. It is set to null once the arrays are filled, so
     * any use of it must come before copyFromTable.
     */
    protected Table_Abstract table;
    protected int cellXColumn;
    protected int cellYColumn;
    protected int valueColumn;
    protected int weightColumn;

    /**
     * After copyFromTable or a file read, count equals the length of all four arrays. save relies
     * on this and indexes each array from 0 to count - 1.
     */
    public int count;
    public int[] cellXs;
    public int[] cellYs;
    public float[] values;
    public float[] weights;

    final TraceBinIndex owner;

    /**
     * Starts with count 0 and null arrays. Rows put into the table reach the arrays, and so reach
     * save, only through copyFromTable.
     */
    public VolumeField(TraceBinIndex owner, double originX, double originY) {
        this.owner = owner;
        this.table = new Table_Memory();
        this.count = 0;
        try {
            table = new Table_Memory();

            this.originX = originX;
            this.originY = originY;

            // Column indices come from the order of appends. The file constructor repeats the same
            // four appends, so the index fields mean the same thing in both constructors.
            cellXColumn = table.column_append(strings[1], DataType.Int);
            cellYColumn = table.column_append(strings[3], DataType.Int);
            valueColumn = table.column_append(strings[0], DataType.Float);
            weightColumn = table.column_append(strings[2], DataType.Float);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Reads from the file's current position. A wrong marker, an unknown version or a read failure
     * is logged and rethrown, so no half-read object reaches the caller.
     */
    public VolumeField(TraceBinIndex owner, RandomAccessFile fileAccess) throws Exception {
        this.owner = owner;
        this.table = new Table_Memory();
        this.count = 0;
        try {
            int version = fileAccess.readInt();

            // The first int is a fixed marker; the format version follows it.
            if (version != 876332) {
                throw new Exception(strings[4]);
            }
            version = fileAccess.readInt();

            try {
                // The columns are appended before the version is checked so that version 1000 can
                // fill the table. Version 1001 throws the table away and fills the arrays
                // directly.
                cellXColumn = table.column_append(strings[1], DataType.Int);
                cellYColumn = table.column_append(strings[3], DataType.Int);
                valueColumn = table.column_append(strings[0], DataType.Float);
                weightColumn = table.column_append(strings[2], DataType.Float);

                int cellX;
                int cellY;
                float value;
                float weight;
                int row;

                // The version 1000 layout is two doubles, an int count, then per cell an int, an
                // int, a float and a float. For 3 cells the record takes 4 + 4 + 16 + 4 + 3 × 16 =
                // 76 bytes.
                if (version == 1000) {
                    originX = fileAccess.readDouble();
                    originY = fileAccess.readDouble();

                    count = fileAccess.readInt();
                    int index = 0;

                    while (index < count) {
                        row = table.row_increment();

                        cellX = fileAccess.readInt();
                        cellY = fileAccess.readInt();
                        value = fileAccess.readFloat();
                        weight = fileAccess.readFloat();

                        table.putInt(row, cellXColumn, cellX);
                        table.putInt(row, cellYColumn, cellY);
                        table.putFloat(row, valueColumn, value);
                        table.putFloat(row, weightColumn, weight);

                        ++index;
                    }

                    // This turns the rows into arrays and nulls the table, so both versions end in
                    // the same array-only state.
                    copyFromTable();
                } else if (version == 1001) {
                    table = null;

                    originX = fileAccess.readDouble();
                    originY = fileAccess.readDouble();

                    count = fileAccess.readInt();

                    // A negative count makes these allocations throw NegativeArraySizeException,
                    // which the outer catch logs and rethrows.
                    cellXs = new int[count];
                    cellYs = new int[count];
                    values = new float[count];
                    weights = new float[count];

                    // Each cell is four 4-byte fields. For example, a count of 1000 means one
                    // 16000-byte read.
                    int size = 4 * 4;
                    int total = count * size;
                    ByteBuffer buffer = ByteBuffer_Shared.buffer(0, total);
                    fileAccess.read(buffer.array(), 0, total);
                    int index = 0;

                    while (index < count) {
                        // The gets advance the buffer in the order int, int, float, float, which
                        // is the same order save uses with put. Both places must keep this field
                        // order.
                        cellXs[index] = buffer.getInt();
                        cellYs[index] = buffer.getInt();
                        values[index] = buffer.getFloat();
                        weights[index] = buffer.getFloat();

                        ++index;
                    }
                } else {
                    throw new Exception(strings[5]);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Copies the table rows into the arrays and releases the table.
     */
    public void copyFromTable() {
        // Does nothing when table is already null, so a second call leaves the arrays as they are.
        // With zero rows, empty arrays are allocated and the table is still released.
        try {
            if (table != null) {
                count = table.row_count();
                if (count >= 0) {
                    cellXs = new int[count];
                    cellYs = new int[count];
                    values = new float[count];
                    weights = new float[count];

                    int index = 0;
                    while (index < count) {
                        cellXs[index] = table.getInt(index, cellXColumn);
                        cellYs[index] = table.getInt(index, cellYColumn);
                        values[index] = table.getFloat(index, valueColumn);
                        weights[index] = table.getFloat(index, weightColumn);

                        ++index;
                    }
                    table = null;
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * When count is below 1 nothing is written, not even the marker or version, so an empty field
     * leaves no record in the file. Write failures are only logged, so the caller gets no signal
     * if a write fails.
     */
    public void save(RandomAccessFile fileAccess) {
        try {
            if (count >= 1) {
                int version = 876332;
                fileAccess.writeInt(version);
                // The version is fixed at 1001, so the branch below is always taken; data in the
                // 1000 layout is only ever read, never written.
                version = 1001;
                fileAccess.writeInt(version);

                int size;
                int total;
                ByteBuffer buffer;
                int index;

                if (version == 1001) {
                    fileAccess.writeDouble(originX);
                    fileAccess.writeDouble(originY);

                    size = 4 * 4;
                    total = count * size;
                    // The origin and count are written directly. All cells are then packed into
                    // one buffer and written in a single call, in the layout the 1001 reader
                    // expects.
                    buffer = ByteBuffer_Shared.buffer(0, total);

                    fileAccess.writeInt(count);
                    index = 0;

                    while (index < count) {
                        buffer.putInt(cellXs[index]);
                        buffer.putInt(cellYs[index]);
                        buffer.putFloat(values[index]);
                        buffer.putFloat(weights[index]);

                        ++index;
                    }
                    fileAccess.write(buffer.array(), 0, total);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Filled by the static initializer when the class loads. The constructors use entries 0 to 3
     * as column names and entries 4 and 5 as exception messages.
     */
    private static String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] strings = new String[6];
        for (int counter = 0; counter < strings.length; ++counter) {
            String string = "";
            char[] charArray = string.toCharArray();

            for (int j = 0; j < charArray.length; ++j) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 102;
                        break;
                    default:
                        key = 85;
                        break;
                }
                charArray[j] ^= key;
            }

            strings[counter] = new String(charArray).intern();
        }
        VolumeField.strings = strings;
    }
}
