/*
 * Holds a set of points, each an integer id, an integer group and a float x and y, together with a
 * double X and Y offset, and moves them to and from a binary file. Points live either in a
 * four-column in-memory table or in four parallel arrays. The offset constructor and version-1000
 * files fill the table, and pullFromTable copies it into the arrays. Version-1001 files fill the
 * arrays directly. write emits the 1001 layout from the arrays. The file constructor,
 * pullFromTable and write each branch on Config.flowCounter, which they read once at entry.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class BinaryRecordSet {

    /**
     * Stored in the file header before the point count. The points themselves are stored as
     * floats.
     */
    public double offsetX;
    public double offsetY;
    public int pageSize;
    public int pageCount;
    /**
     * Column store used while points are added. pullFromTable sets it to null after copying it,
     * and a version-1001 read sets it to null because it is not used there.
     */
    protected Table_Abstract table;
    /**
     * Column positions returned by addColumn. The file constructor and pullFromTable use them to
     * address the four values of each row.
     */
    protected int indexColumn;
    protected int groupColumn;
    protected int xColumn;
    protected int yColumn;
    final ObstacleGrid owner;
    /**
     * Number of points. It is the length of the four arrays below and the count written to and
     * read from the file.
     */
    public int size;
    /**
     * Parallel arrays indexed by point, so entry i of each array belongs to the same point. They
     * stay null until pullFromTable or a version-1001 read allocates them.
     */
    public int[] ids;
    public int[] groups;
    public float[] xs;
    public float[] ys;
    /**
     * Column names and error messages, filled once by the static block below and used by slot
     * index.
     */
    private static final String[] strings;

    static {
        char[] chars;
        int len, pos;

        String[] decoded = new String[6];
        String[] load = decoded;
        int slot = 0;
        String segment = "";
        int mode = -1;

        // Each pass XORs the current segment with a key that repeats every five characters, stores
        // the result in the current slot, and moves on to the next slot. The pass with mode 4
        // fills slot 5 and publishes the array, which ends the loop after six passes.
        while (true) {
            int prevMode = mode;
            chars = segment.toCharArray();
            len = chars.length;

            for (pos = 0; len > pos; ++pos) {
                int idx = pos;
                char base = chars[idx];
                int keyByte;
                switch (pos % 5) {
                    case 0:
                        keyByte = 55;
                        break;
                    case 1:
                        keyByte = 13;
                        break;
                    case 2:
                        keyByte = 34;
                        break;
                    case 3:
                        keyByte = 77;
                        break;
                    default:
                        keyByte = 40;
                }
                chars[idx] = (char) (base ^ keyByte);
            }

            String value = new String(chars).intern();
            switch (prevMode) {
                case 0:
                    load[slot] = value;
                    load = decoded;
                    slot = 2;
                    segment = "";
                    mode = 1;
                    continue;
                case 1:
                    load[slot] = value;
                    load = decoded;
                    slot = 3;
                    segment = "";
                    mode = 2;
                    continue;
                case 2:
                    load[slot] = value;
                    load = decoded;
                    slot = 4;
                    segment = "";
                    mode = 3;
                    continue;
                case 3:
                    load[slot] = value;
                    load = decoded;
                    slot = 5;
                    segment = "";
                    mode = 4;
                    continue;
                case 4:
                    load[slot] = value;
                    strings = decoded;
                    break;
                default:
                    load[slot] = value;
                    load = decoded;
                    slot = 1;
                    segment = "";
                    mode = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Creates an empty set with the given offsets and a table with two Int columns and two Float
     * columns, in id, group, x, y order, so rows can be added before pullFromTable. A failure is
     * reported to ExceptionMonitor and leaves size at zero.
     */
    public BinaryRecordSet(ObstacleGrid grid, double offsetX, double offsetY) {
        owner = grid;
        this.table = new Table_Memory();
        size = 0;

        try {
            this.table = new Table_Memory();
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.indexColumn = this.table.addColumn(strings[1], DataType.Int);
            this.groupColumn = this.table.addColumn(strings[5], DataType.Int);
            this.xColumn = this.table.addColumn(strings[2], DataType.Float);
            this.yColumn = this.table.addColumn(strings[0], DataType.Float);
        } catch (Exception thrown) {
            ExceptionMonitor.add(thrown);
        }
    }

    /**
     * Reads a set written by write, or a row-by-row version-1000 file. Any failure, including a
     * wrong marker or an unknown version, is reported to ExceptionMonitor and then rethrown to the
     * caller.
     */
    public BinaryRecordSet(ObstacleGrid grid, RandomAccessFile file) throws Exception {
        int s = Config.flowCounter;
        owner = grid;
        this.table = new Table_Memory();
        this.size = 0;

        try {
            // file marker, followed by the format version
            int version = file.readInt();
            // With the counter at zero, the first int must be the marker 876332, and only then is
            // the second int read as the version.
            if (s == 0) {
                if (version != 876_332) {
                    throw new Exception(strings[4]);
                }

                version = file.readInt();
            }

            this.indexColumn = this.table.addColumn(strings[1], DataType.Int);
            this.groupColumn = this.table.addColumn(strings[5], DataType.Int);
            this.xColumn = this.table.addColumn(strings[2], DataType.Float);
            this.yColumn = this.table.addColumn(strings[0], DataType.Float);

            if (s != 0) {
                int blockSize = version * 1000;
                ByteBuffer buffer = com.BufferPool.obtain(0, blockSize);
                file.read(buffer.array(), 0, blockSize);
                throw new Exception(strings[3]);
            }

            // Version 1000 goes through the table one value at a time. Version 1001 bulk-reads all
            // points into arrays and leaves the table null. Example: a 1001 file with 3 points
            // holds, after the 8 bytes of marker and version, 16 bytes of offsets, a 4-byte count
            // and 48 bytes of point data.
            switch (version) {
                case 1000:
                    this.offsetX = file.readDouble();
                    this.offsetY = file.readDouble();
                    this.size = file.readInt();
                    // Rejects a negative or oversized count before any rows or arrays are
                    // allocated from it.
                    checkPointCount(file, this.size);

                    for (int point = 0; point < this.size; ++point) {
                        int row = this.table.addRow();
                        this.table.setValue(row, this.indexColumn, file.readInt());
                        this.table.setValue(row, this.groupColumn, file.readInt());
                        this.table.setValue(row, this.xColumn, file.readFloat());
                        this.table.setValue(row, this.yColumn, file.readFloat());
                    }

                    // Copies the rows just read into the arrays and drops the table.
                    this.pullFromTable();
                    break;
                case 1001:
                    this.table = null;
                    this.offsetX = file.readDouble();
                    this.offsetY = file.readDouble();
                    this.size = file.readInt();
                    checkPointCount(file, this.size);
                    this.ids = new int[this.size];
                    this.groups = new int[this.size];
                    this.xs = new float[this.size];
                    this.ys = new float[this.size];
                    // each point takes 16 bytes: two ints and two floats
                    int expectedSize = 16 * this.size;
                    // One read fills the buffer's backing array. The relative get calls then take
                    // each point's four values in the order write put them.
                    ByteBuffer buffer = com.BufferPool.obtain(0, expectedSize);
                    file.read(buffer.array(), 0, expectedSize);

                    for (int point = 0; point < this.size; ++point) {
                        this.ids[point] = buffer.getInt();
                        this.groups[point] = buffer.getInt();
                        this.xs[point] = buffer.getFloat();
                        this.ys[point] = buffer.getFloat();
                    }
                    break;
                default:
                    throw new Exception(strings[3]);
            }
        } catch (Exception thrown) {
            ExceptionMonitor.add(thrown);
            throw thrown;
        }

        // On success, and only when RuntimeFlags.flowFlag is set, the counter read at entry is
        // incremented and stored back in Config.flowCounter.
        if (RuntimeFlags.flowFlag) {
            s++;
            Config.flowCounter = s;
        }
    }

    /**
     * Throws when count is negative or when count points of 16 bytes each would run past the end
     * of the file. The product is taken as a long so a large count cannot overflow: 200,000,000
     * points need 3,200,000,000 bytes, which is beyond the int range. Example: with 40 bytes left,
     * a count of 3 needs 48 bytes and is rejected.
     */
    private static void checkPointCount(RandomAccessFile file, int count) throws Exception {
        // each point takes 16 bytes, so the count cannot exceed what is left in the file
        if (count < 0 || 16L * count > file.length() - file.getFilePointer()) {
            throw new Exception(strings[3]);
        }
    }

    /**
     * Copies the table's rows into the four arrays, sizing them from rowCount, then sets the table
     * to null. A second call with the counter at zero therefore returns at once. Call it after all
     * rows are added and before write. Exceptions are reported to ExceptionMonitor and not
     * rethrown.
     */
    public void pullFromTable() {
        int s = Config.flowCounter;

        try {
            int point;
            if (s == 0) {
                if (this.table == null) {
                    return;
                }

                this.size = this.table.rowCount();
                if (this.size < 0) {
                    return;
                }

                this.ids = new int[this.size];
                this.groups = new int[this.size];
                this.xs = new float[this.size];
                this.ys = new float[this.size];
                point = 0;
            } else {
                // With a nonzero counter the copy starts at size, so the loop copies no row.
                point = this.size;
            }

            for (; point < this.size; ++point) {
                this.ids[point] = this.table.getInt(point, this.indexColumn);
                this.groups[point] = this.table.getInt(point, this.groupColumn);
                this.xs[point] = this.table.getFloat(point, this.xColumn);
                this.ys[point] = this.table.getFloat(point, this.yColumn);

                if (s != 0) {
                    return;
                }
            }

            this.table = null;
        } catch (Exception thrown) {
            ExceptionMonitor.add(thrown);
        }
    }

    /**
     * Writes the version-1001 layout: marker, version, the two offsets, the point count, then 16
     * bytes per point staged in a pooled buffer and written in one call. With the counter at zero,
     * an empty set writes nothing. Errors are reported to ExceptionMonitor rather than thrown.
     */
    public void write(RandomAccessFile file) {
        int s = Config.flowCounter;

        try {
            int header = this.size;
            if (s == 0) {
                if (header < 1) {
                    return;
                }
                // The header slot carries the marker that the file constructor checks for. The
                // point count is written separately, after the offsets.
                header = 876_332;
            }

            int version = 1001;
            file.writeInt(header);
            file.writeInt(version);

            int pauseSize;
            if (s != 0) {
                pauseSize = version * 1001;
            } else {
                file.writeDouble(this.offsetX);
                file.writeDouble(this.offsetY);
                // Example: 3 points need 48 bytes, which is the amount checkPointCount accepts for
                // a count of 3 on reading.
                pauseSize = 16 * this.size;
            }

            ByteBuffer buffer = com.BufferPool.obtain(0, pauseSize);

            // The count follows the offsets, matching the order in which the reader consumes them.
            file.writeInt(this.size);

            // Reads the arrays, not the table, so they must already be filled, for example by
            // pullFromTable.
            for (int point = 0; point < this.size; ++point) {
                buffer.putInt(this.ids[point]);
                buffer.putInt(this.groups[point]);
                buffer.putFloat(this.xs[point]);
                buffer.putFloat(this.ys[point]);

                if (s != 0) {
                    return;
                }
            }

            file.write(buffer.array(), 0, pauseSize);
        } catch (Exception thrown) {
            ExceptionMonitor.add(thrown);
        }
    }
}
