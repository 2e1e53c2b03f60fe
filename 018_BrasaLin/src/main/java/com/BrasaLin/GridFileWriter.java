/*
 * Writes a grid result to a binary file in one sequential pass: two little-endian header ints, a
 * pair of field counts, an int block and a double block of grid metadata, then four 3D float
 * volumes and three 2D float planes. writeGrid owns the file and one heap ByteBuffer sized for a
 * full volume, and passes both to writeVolumeValues and writeSliceValues, which refill it from
 * offset 0 and append the filled prefix. Each section is appended at the current file position, so
 * the call order in writeGrid fixes the file layout.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GridFileWriter {
    /**
     * Filled by the static initializer; index 0 is the exception message for oversized grids and
     * index 1 is the mode passed to RandomAccessFile.
     */
    private static final String[] labels;

    /**
     * Appends one volume as nx*ny*nz floats with x varying fastest, then y, then z; for nx=2,
     * ny=3, nz=4 it packs 24 floats into the first 96 buffer bytes and writes them. The buffer
     * must hold 4*nx*ny*nz bytes and the array is indexed [x][y][z].
     */
    protected static void writeVolumeValues(final RandomAccessFile file, final float[][][] matrixVolume,
                                            final ByteBuffer dataBuffer, final int nx, final int ny, final int nz) {
        // When this flag is set, every loop breaks before storing a value, so dataBufferIndex
        // stays 0 and nothing is appended.
        final boolean p = ReportWriter.skipFlag;
        try {
            int dataBufferIndex = 0;
            int z = 0;
            while (z < nz) {
                if (p) {
                    break;
                }
                int y = 0;
                while (y < ny) {
                    if (p) {
                        break;
                    }
                    for (int x = 0; x < nx && !p && !p; ++x) {
                        final float value = matrixVolume[x][y][z];
                        dataBuffer.putFloat(dataBufferIndex, value);
                        dataBufferIndex += 4;
                    }
                    ++y;
                    if (p) {
                        break;
                    }
                }
                ++z;
                if (p) {
                    break;
                }
            }
            file.write(dataBuffer.array(), 0, dataBufferIndex);
        }
        catch (Exception e) {
            // Errors are printed and swallowed, so writeGrid continues with the next section.
            e.printStackTrace();
        }
    }

    /**
     * Appends one plane as nx*ny floats, x fastest within each y row, reusing the volume buffer
     * from offset 0; the array is indexed [x][y].
     */
    protected static void writeSliceValues(final RandomAccessFile file, final float[][] matrixPlane, final ByteBuffer dataBuffer, final int nx, final int ny) {
        final boolean p = ReportWriter.skipFlag;
        try {
            int dataBufferIndex = 0;
            int y = 0;
            while (y < ny) {
                if (p) {
                    break;
                }
                for (int x = 0; x < nx && !p && !p; ++x) {
                    dataBuffer.putFloat(dataBufferIndex, matrixPlane[x][y]);
                    dataBufferIndex += 4;
                }
                ++y;
                if (p) {
                    break;
                }
            }
            file.write(dataBuffer.array(), 0, dataBufferIndex);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeGrid(final ReportWriter results, final String fileName) throws Exception {
        final boolean p = ReportWriter.skipFlag;
        try {
            final RandomAccessFile file = new RandomAccessFile(fileName, GridFileWriter.labels[1]);
            final int nx = results.getNodeCountX();
            final int ny = results.getNodeCountY();
            final int nz = results.getNodeCountZ();
            // Multiplying in long keeps large dimensions from overflowing int before the size
            // check.
            final long volumeSize = (long) nx * ny * nz;
            int size = 0;
            // At exactly 500,000,000 nodes the buffer is 2,000,000,000 bytes, still below
            // Integer.MAX_VALUE, so the int cast cannot wrap; one more node throws.
            if (volumeSize > 500000000L) {
                throw new Exception(GridFileWriter.labels[0]);
            }
            size = (int)(4L * volumeSize);
            final ByteBuffer dataBuffer = ByteBuffer.allocate(size);
            // This order governs every put on the buffer, including those in the two helper
            // methods.
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
            final int GRID_MAGIC_NUMBER = 2003004;
            int GRID_FORMAT_VERSION = 1000;
            dataBuffer.putInt(0, GRID_MAGIC_NUMBER);
            dataBuffer.putInt(4, GRID_FORMAT_VERSION);
            file.write(dataBuffer.array(), 0, 8);
            if (!p && GRID_FORMAT_VERSION == 1000) {
                // The counts tell a reader how many int and double slots follow; the buffer's
                // first 8 bytes are simply overwritten.
                dataBuffer.putInt(0, GridIntField.gdi_Total.ordinal());
                dataBuffer.putInt(4, GridDoubleField.gdd_Total.ordinal());
                file.write(dataBuffer.array(), 0, 8);
                final int volumeCount = 4;
                final int membraneCount = 3;
                // Each int field sits at 4 times its enum ordinal, and the block written spans
                // 4*gdi_Total.ordinal() bytes; slots not assigned here keep whatever the buffer
                // already held there.
                dataBuffer.putInt(4 * GridIntField.gdi_NodeCountX.ordinal(), nx);
                dataBuffer.putInt(4 * GridIntField.gdi_NodeCountY.ordinal(), ny);
                dataBuffer.putInt(4 * GridIntField.gdi_NodeCountZ.ordinal(), nz);
                dataBuffer.putInt(4 * GridIntField.gdi_VolumeCount.ordinal(), volumeCount);
                dataBuffer.putInt(4 * GridIntField.gdi_MembraneCount.ordinal(), membraneCount);
                file.write(dataBuffer.array(), 0, 4 * GridIntField.gdi_Total.ordinal());
                // Doubles use 8 times the ordinal the same way; X and Y spacing both come from
                // getNodeSpacing, Z from getNodeSpacingZ.
                dataBuffer.putDouble(8 * GridDoubleField.gdd_OriginX.ordinal(), results.getOriginX());
                dataBuffer.putDouble(8 * GridDoubleField.gdd_OriginY.ordinal(), results.getOriginY());
                dataBuffer.putDouble(8 * GridDoubleField.gdd_OriginZ.ordinal(), results.getOriginZ());
                dataBuffer.putDouble(8 * GridDoubleField.gdd_NodeSpacingX.ordinal(), results.getNodeSpacing());
                dataBuffer.putDouble(8 * GridDoubleField.gdd_NodeSpacingY.ordinal(), results.getNodeSpacing());
                dataBuffer.putDouble(8 * GridDoubleField.gdd_NodeSpacingZ.ordinal(), results.getNodeSpacingZ());
                dataBuffer.putDouble(8 * GridDoubleField.gdd_Angle.ordinal(), results.getAngle());
                file.write(dataBuffer.array(), 0, 8 * GridDoubleField.gdd_Total.ordinal());
                // Four volumes, then three planes, in this fixed order, each overwriting the
                // buffer from offset 0.
                writeVolumeValues(file, results.getFirstVolume(), dataBuffer, nx, ny, nz);
                writeVolumeValues(file, results.getSecondVolume(), dataBuffer, nx, ny, nz);
                writeVolumeValues(file, results.getThirdVolume(), dataBuffer, nx, ny, nz);
                writeVolumeValues(file, results.getFourthVolume(), dataBuffer, nx, ny, nz);
                writeSliceValues(file, results.getFirstMembrane(), dataBuffer, nx, ny);
                writeSliceValues(file, results.getSecondMembrane(), dataBuffer, nx, ny);
                writeSliceValues(file, results.getThirdMembrane(), dataBuffer, nx, ny);
            }
            file.close();
            System.gc();
        }
        catch (Exception e) {
            // The exception is printed and still rethrown, so the caller sees any failure.
            e.printStackTrace();
            throw e;
        }
    }

    // Decodes the XOR-encoded string table.
    static {
        final String[] encoded = { "", "" };
        labels = new String[encoded.length];
        for (int i = 0; i < encoded.length; ++i) {
            final char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int key;
                // The key for each character depends on its position modulo 5, so positions 0 and
                // 5 share a key.
                switch (j % 5) {
                    case 0:
                        key = 65;
                        break;
                    case 1:
                        key = 103;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 7;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            GridFileWriter.labels[i] = new String(chars).intern();
        }
    }
}
