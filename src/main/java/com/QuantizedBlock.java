/*
 * Holds one block of float data as bytes plus one scale per row, together with offsets, depth and
 * a value range. The array constructor quantizes at once. writeTo and readFrom move the block to
 * and from a RandomAccessFile in the same field order, and dequantize rebuilds floats from the
 * bytes and scales. readFrom reuses the existing rowScales and quantized buffers when the
 * dimensions match and allocates new ones when they differ. The array constructor and writeTo only
 * report exceptions to ExceptionMonitor; the file constructor, readFrom and dequantize report and
 * then rethrow.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

/**
 * Compresses a 2D float array into 8-bit per-row quantized form.
 *
 * Quantization scheme (per row):
 *   1. Find max absolute value in the row.
 *   2. Set scale = 125.0 / maxAbs.
 *   3. Store each value as (byte)(value * scale).
 *
 * On-disk format (header):
 *   int    magic     = 24671
 *   int    version   = 1000
 *   int    offsetX
 *   int    offsetY
 *   int    depth
 *   int    rowCount
 *   int    columnCount
 *   float  minValue
 *   float  maxValue
 * Followed by rowCount floats (per-row scales).
 * Followed by rowCount * columnCount bytes (quantized values).
 */
public class QuantizedBlock
{
    public int offsetY;
    public int offsetX;
    public int depth;
    public float minValue;
    public float maxValue;
    public int rowCount = 0;
    public int columnCount = 0;
    /**
     * Multiplier per row, 125 / maxAbs. dequantize divides by it, so each entry must be nonzero
     * for every row it covers.
     */
    public float[] rowScales;
    /**
     * Row-major cells: cell (row, col) sits at row * columnCount + col.
     */
    public byte[] quantized;
    /**
     * Messages for readFrom's header checks: index 1 for a wrong magic number, index 0 for a wrong
     * version.
     */
    private static final String[] stringTable;
    static {
        // Decodes the XOR-masked message table.
        final String[] ss = new String[2];
        final String[] encoded = { "", "" };
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int key;
                switch (pos % 5) {
                    case 0: {
                        key = 15;
                        break;
                    }
                    case 1: {
                        key = 84;
                        break;
                    }
                    case 2: {
                        key = 3;
                        break;
                    }
                    case 3: {
                        key = 5;
                        break;
                    }
                    default: {
                        key = 54;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            ss[index] = new String(chars).intern();
        }
        stringTable = ss;
    }
    
    public QuantizedBlock(final int offsetX, final int offsetY, final int depth,
                          final float minValue, final float maxValue,
                          final int rowCount, final int columnCount,
                          final float[] array) {
        try {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.depth = depth;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.rowCount = rowCount;
            this.columnCount = columnCount;
            // A negative count makes these allocations throw. The catch below then records it and
            // leaves the block only partly set.
            this.rowScales = new float[this.rowCount];
            this.quantized = new byte[this.rowCount * this.columnCount];
            for (int row = 0; row < this.rowCount; row++) {
                // The tiny floor keeps the scale finite for an all-zero row. Such a row gets a
                // huge scale, and every byte is 0.
                float maxAbs = 1.0E-25f;
                final int rowStart = row * this.columnCount;
                for (int col = 0; col < this.columnCount; col++) {
                    final int index = col + rowStart;
                    // The input may be shorter than rowCount * columnCount. Missing cells are left
                    // out of the maximum and stored as 0.
                    if (index < array.length) {
                        maxAbs = Math.max(maxAbs, Math.abs(array[index]));
                    }
                }
                // For example, a row whose largest magnitude is 2.5 gets scale 50, so -1.0 is
                // stored as -50 and 0.99 becomes 49.5, which truncates to 49.
                final float scale = 125.0f / maxAbs;
                for (int col = 0; col < this.columnCount; col++) {
                    final int index = col + rowStart;
                    this.quantized[index] = 0;
                    if (index < array.length) {
                        // The product lies within plus or minus 125, so the cast to byte cannot
                        // wrap. It truncates toward zero.
                        this.quantized[index] = (byte)(scale * array[index]);
                    }
                }
                this.rowScales[row] = scale;
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Fills the block from the file at its current pointer, which must sit at the magic number.
     */
    public QuantizedBlock(final RandomAccessFile file) throws Exception {
        try {
            this.readFrom(file);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    public void dequantize(final float[] array) throws Exception {
        try {
            for (int row = 0; row < this.rowCount; row++) {
                // Reciprocal of the stored scale: in the 2.5-maximum example, 49 becomes 49 / 50 =
                // 0.98.
                final float inverse = 1.0f / this.rowScales[row];
                for (int col = 0; col < this.columnCount; col++) {
                    final int index = col + row * this.columnCount;
                    // Cells that do not fit the target array are skipped.
                    if (index < array.length) {
                        array[index] = inverse * this.quantized[index];
                    }
                }
            }
            // Zeroes any target slots past the block's cells; a 2 x 3 block in an array of 8
            // clears indexes 6 and 7.
            for (int i = this.quantized.length; i < array.length; i++) {
                array[i] = 0.0f;
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    public void readFrom(final RandomAccessFile randomAccessFile) throws Exception {
        try {
            final int int1 = randomAccessFile.readInt();
            // Magic and version are checked before any field is overwritten, so a rejected header
            // leaves the block unchanged.
            if (int1 != 24671) {
                throw new Exception(QuantizedBlock.stringTable[1]);
            }
            final int int2 = randomAccessFile.readInt();
            if (int2 != 1000) {
                throw new Exception(QuantizedBlock.stringTable[0]);
            }
            this.offsetX = randomAccessFile.readInt();
            this.offsetY = randomAccessFile.readInt();
            this.depth = randomAccessFile.readInt();
            final int rows = randomAccessFile.readInt();
            final int int3 = randomAccessFile.readInt();
            this.minValue = randomAccessFile.readFloat();
            this.maxValue = randomAccessFile.readFloat();
            if (rows < 0 || int3 < 0) {
                throw new Exception("Invalid block dimensions");
            }
            // The product is taken in long arithmetic so that large dimensions cannot overflow int
            // before the checks.
            final long cells = (long)rows * (long)int3;
            final long remaining = randomAccessFile.length() - randomAccessFile.getFilePointer();
            // The bytes after the header must cover 4 per row scale plus 1 per cell. For example,
            // 10 rows of 100 need 40 + 1000 = 1040 bytes.
            if (cells > Integer.MAX_VALUE || 4L * rows + cells > remaining) {
                throw new Exception("Invalid block dimensions");
            }
            // A change in row count drops quantized too, so the next test reallocates it at the
            // new size even if the column count is unchanged.
            if (this.rowScales == null || this.rowCount != rows) {
                this.quantized = null;
                this.rowCount = rows;
                this.rowScales = new float[this.rowCount];
            }
            if (this.quantized == null || int3 != this.columnCount) {
                this.columnCount = int3;
                this.quantized = new byte[this.rowCount * this.columnCount];
            }
            for (int i = 0; i < this.rowCount; i++) {
                this.rowScales[i] = randomAccessFile.readFloat();
            }
            // Reads the cell bytes into quantized, sized rowCount * columnCount by the steps
            // above.
            randomAccessFile.read(this.quantized, 0, this.quantized.length);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    /**
     * Writes the header, the row scales and then the cells in the order readFrom expects. Failures
     * are only reported to ExceptionMonitor, so the caller cannot tell whether the write finished.
     */
    public void writeTo(final RandomAccessFile randomAccessFile) {
        try {
            randomAccessFile.writeInt(24671);
            randomAccessFile.writeInt(1000);
            randomAccessFile.writeInt(this.offsetX);
            randomAccessFile.writeInt(this.offsetY);
            randomAccessFile.writeInt(this.depth);
            randomAccessFile.writeInt(this.rowCount);
            randomAccessFile.writeInt(this.columnCount);
            randomAccessFile.writeFloat(this.minValue);
            randomAccessFile.writeFloat(this.maxValue);
            // rowScales must hold at least rowCount entries.
            for (int i = 0; i < this.rowCount; i++) {
                randomAccessFile.writeFloat(this.rowScales[i]);
            }
            randomAccessFile.write(this.quantized, 0, this.quantized.length);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
