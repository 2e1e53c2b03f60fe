/*
 * Holds a layer of fixed-size records, each with two int fields (key, group) and two float fields
 * (value, weight), plus an origin point. A layer starts either empty from an origin or loaded from
 * a RandomAccessFile in one of two layouts: version 1000, which is read row by row, or version
 * 1001, which is packed. Rows staged in an in-memory table are copied into four parallel arrays by
 * flushToArrays, and the table is then dropped. writeTo saves only from those arrays and always
 * uses the packed 1001 layout, so flushToArrays has to run after filling the table and before
 * saving.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class GeometryLayer
{
    final BinCache owner;
    public double originX;
    public double originY;
    /**
     * Number of records, and the length of each parallel array once they exist; flushToArrays
     * resets it from the table's row count.
     */
    public int count;
    public int startIndex;
    public int endIndex;
    /**
     * Staging store for rows before they reach the arrays; it is set to null once the arrays are
     * built or when a packed file is read.
     */
    protected Table_Abstract table;
    protected int keyColumn;
    protected int groupColumn;
    protected int valueColumn;
    protected int weightColumn;
    /**
     * Parallel arrays: index n in keys, groups, values and weights together forms record n.
     */
    public int[] keys;
    public int[] groups;
    public float[] values;
    public float[] weights;
    
    public GeometryLayer(final BinCache owner, final double originX, final double originY) {
        this.owner = owner;
        this.table = new Table_Memory();
        this.count = 0;
        try {
            this.table = new Table_Memory();
            this.originX = originX;
            this.originY = originY;
            // Any exception here is recorded and swallowed, so the object can come back with only
            // some fields set instead of failing.
            this.keyColumn = this.table.column_append(GeometryLayer.strings[2], DataType.Int);
            this.groupColumn = this.table.column_append(GeometryLayer.strings[3], DataType.Int);
            this.valueColumn = this.table.column_append(GeometryLayer.strings[4], DataType.Float);
            this.weightColumn = this.table.column_append(GeometryLayer.strings[0], DataType.Float);
            return;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return;
        }
    }
    
    public GeometryLayer(final BinCache owner, final RandomAccessFile randomAccessFile) throws Exception {
        final boolean flag = AppSettings.flag;
        this.owner = owner;
        this.table = new Table_Memory();
        this.count = 0;
        try {
            // file magic, followed by the format version
            final int magic = randomAccessFile.readInt();
            int version = magic;
            if (!flag) {
                // A stream that does not begin with 876332 is rejected before anything else is
                // read; the next int is the layout version.
                if (magic != 876332) {
                    throw new Exception(GeometryLayer.strings[5]);
                }
                version = randomAccessFile.readInt();
            }
            // The columns are set up for every version, even for 1001, where the table is
            // discarded right after.
            this.keyColumn = this.table.column_append(GeometryLayer.strings[2], DataType.Int);
            this.groupColumn = this.table.column_append(GeometryLayer.strings[3], DataType.Int);
            this.valueColumn = this.table.column_append(GeometryLayer.strings[4], DataType.Float);
            this.weightColumn = this.table.column_append(GeometryLayer.strings[0], DataType.Float);
            if (flag) {
                final int size = version * 1000;
                final ByteBuffer buffer = ByteBuffer_Shared.buffer(0, size);
                randomAccessFile.read(buffer.array(), 0, size);
                throw new Exception(GeometryLayer.strings[1]);
            }
            if (version == 1000) {
                // row-by-row format, loaded through the table
                this.originX = randomAccessFile.readDouble();
                this.originY = randomAccessFile.readDouble();
                // Each record follows as an int key, an int group, a float value and a float
                // weight, read with RandomAccessFile's big-endian reads.
                this.count = randomAccessFile.readInt();
                for (int i = 0; i < this.count; ++i) {
                    final int row_increment = this.table.row_increment();
                    this.table.putInt(row_increment, this.keyColumn, randomAccessFile.readInt());
                    this.table.putInt(row_increment, this.groupColumn, randomAccessFile.readInt());
                    this.table.putFloat(row_increment, this.valueColumn, randomAccessFile.readFloat());
                    this.table.putFloat(row_increment, this.weightColumn, randomAccessFile.readFloat());
                }
                // Moves the rows just read into the arrays and frees the table.
                this.flushToArrays();
            } else if (version == 1001) {
                // packed format, 16 bytes per record
                this.table = null;
                this.originX = randomAccessFile.readDouble();
                this.originY = randomAccessFile.readDouble();
                this.count = randomAccessFile.readInt();
                // Rejects a negative count, or one needing more than the bytes left after the file
                // pointer, before any arrays are allocated; for example count 100 needs at least
                // 1600 remaining bytes. The 16L keeps the product in long arithmetic for large
                // counts.
                if (this.count < 0 || 16L * this.count > randomAccessFile.length() - randomAccessFile.getFilePointer()) {
                    throw new Exception(GeometryLayer.strings[1]);
                }
                this.keys = new int[this.count];
                this.groups = new int[this.count];
                this.values = new float[this.count];
                this.weights = new float[this.count];
                final ByteBuffer buffer = ByteBuffer_Shared.buffer(0, 16 * this.count);
                // The whole record block is fetched in one read, then decoded in file order, 16
                // bytes per record.
                randomAccessFile.read(buffer.array(), 0, 16 * this.count);
                for (int j = 0; j < this.count; ++j) {
                    this.keys[j] = buffer.getInt();
                    this.groups[j] = buffer.getInt();
                    this.values[j] = buffer.getFloat();
                    this.weights[j] = buffer.getFloat();
                }
            } else {
                throw new Exception(GeometryLayer.strings[1]);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // After recording the exception, the constructor rethrows it, so callers of this
            // constructor see the failure.
            throw ex;
        }
        if (AppContext.enabled) {
            AppSettings.flag = !flag;
        }
    }
    
    /**
     * Rebuilds all four arrays at the table's row count, then nulls the table. A second call
     * returns at once because the table is already gone.
     */
    public void flushToArrays() {
        final boolean flag = AppSettings.flag;
        try {
            int start = this.count;
            if (!flag) {
                if (this.table == null) {
                    return;
                }
                this.count = this.table.row_count();
                if (this.count < 0) {
                    return;
                }
                this.keys = new int[this.count];
                this.groups = new int[this.count];
                this.values = new float[this.count];
                this.weights = new float[this.count];
                start = 0;
            }
            // Copies row n of each column into slot n of the matching array, so row order becomes
            // array order.
            for (int n = start; n < this.count; ++n) {
                this.keys[n] = this.table.getInt(n, this.keyColumn);
                this.groups[n] = this.table.getInt(n, this.groupColumn);
                this.values[n] = this.table.getFloat(n, this.valueColumn);
                this.weights[n] = this.table.getFloat(n, this.weightColumn);
                if (flag) {
                    return;
                }
            }
            this.table = null;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Writes magic 876332, version 1001, originX, originY, count, then 16 bytes per record,
     * matching the packed branch of the reading constructor. For example, three records take
     * 4+4+8+8+4+48 = 76 bytes. A layer with fewer than one record writes nothing at all.
     */
    public void writeTo(final RandomAccessFile randomAccessFile) {
        final boolean flag = AppSettings.flag;
        try {
            int header = this.count;
            if (!flag) {
                if (header < 1) {
                    return;
                }
                header = 876332;
            }
            randomAccessFile.writeInt(header);
            randomAccessFile.writeInt(1001);
            int size = 1001 * 1001;
            if (!flag) {
                randomAccessFile.writeDouble(this.originX);
                randomAccessFile.writeDouble(this.originY);
                size = 16 * this.count;
            }
            // The buffer is sized to exactly 16 bytes per record and is filled from the arrays, so
            // flushToArrays must already have run.
            final ByteBuffer buffer = ByteBuffer_Shared.buffer(0, size);
            randomAccessFile.writeInt(this.count);
            for (int n = 0; n < this.count; ++n) {
                buffer.putInt(this.keys[n]);
                buffer.putInt(this.groups[n]);
                buffer.putFloat(this.values[n]);
                buffer.putFloat(this.weights[n]);
                if (flag) {
                    return;
                }
            }
            randomAccessFile.write(buffer.array(), 0, size);
        }
        catch (Exception ex) {
            // Write failures are recorded, not thrown, so a caller cannot tell a partial write
            // from a full one.
            ExceptionMonitor.add(ex);
        }
    }
    
    // column names and error messages, stored XOR-encoded
    private static final String[] strings;
    static {
        final String[] encoded = { "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        // Character j of each string is XORed with one of five keys picked by j % 5; for example,
        // index 6 gives 6 % 5 = 1 and uses key 104.
        for (int n = 0; n < encoded.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            for (int j = 0; j < charArray.length; ++j) {
                final int key;
                switch (j % 5) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 15;
                        break;
                    default:
                        key = 23;
                        break;
                }
                charArray[j] ^= key;
            }
            // Decoded strings are interned, so equal names share one instance.
            decoded[n] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
