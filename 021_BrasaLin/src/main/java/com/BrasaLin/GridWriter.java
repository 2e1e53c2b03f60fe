/*
 * Serializes a GridModel into a little-endian binary file: two header ints, two field counts, an
 * int field block, a double field block, then four 3D volume grids and three 2D membrane grids
 * stored as 32-bit floats. write allocates one ByteBuffer sized for one full volume and reuses it
 * for every block, writing only the prefix it filled each time. The grid helpers fill that buffer
 * from index 0 with x varying fastest, then y, then z, and flush it with a single write at the
 * file's current pointer, so blocks land in call order. Each method reads GridModel.cancelFlag
 * once on entry, and a nonzero value skips the work.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GridWriter {

    /**
     * Holds the decoded literals: index 1 is the file open mode and index 0 is the message for an
     * oversized grid.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "" };
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            STRINGS[n] = decode(encoded[n]);
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its position modulo 5, so the key sequence
        // repeats every five characters.
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Writes the 3D grid to a RandomAccessFile.
     * @param writer The RandomAccessFile object to write to.
     * @param grid A reference to the data to be written.
     * @param bytes The ByteBuffer that will be used to convert data to bytes for writing to the file.
     */
    protected static void writeGrid3D(RandomAccessFile writer, float[][][] grid, ByteBuffer bytes, int nodeCountX, int nodeCountY, int nodeCountZ) {

        int i ,j, k, address;
        float val;

        address = 0;

        // Read once, so a nonzero flag at entry skips every loop, leaves address at 0 and the
        // final write sends zero bytes.
        boolean canceled = GridModel.cancelFlag != 0;

        try {
            for (k = 0; k < nodeCountZ && !canceled; k++) {

                for (j = 0; j < nodeCountY && !canceled; j++) {

                    for (i = 0; i < nodeCountX && !canceled; i++) {

                        // The grid is indexed [x][y][z] but packed x-fastest; with nx=2 and ny=3,
                        // node (1,2,0) goes to byte ((0*3+2)*2+1)*4 = 20.
                        val = grid[i][j][k];

                        try {
                            // The absolute put leaves the buffer position alone, so the same
                            // buffer can be refilled by the next call; a node past capacity
                            // throws, reaching the outer catch, which only prints it.
                            bytes.putFloat(address, val);
                        } catch (Exception ex) {
                            throw ex;
                        }
                        address += 4;
                    }
                }
            }
            // Only the filled prefix is written, so one buffer sized for a volume serves smaller
            // blocks too.
            writer.write(bytes.array(), 0, address);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the 3D grid to a RandomAccessFile.
     * @param writer The RandomAccessFile object to write to.
     * @param grid A reference to the data to be written.
     * @param bytes The ByteBuffer that will be used to convert data to bytes for writing to the file.
     */
    protected static void writeGrid3DDouble(RandomAccessFile writer, double[][][] grid, ByteBuffer bytes, int nodeCountX, int nodeCountY, int nodeCountZ) {

        int i ,j, k, address;
        float val;

        address = 0;

        boolean canceled = GridModel.cancelFlag != 0;

        try {
            for (k = 0; k < nodeCountZ && !canceled; k++) {

                for (j = 0; j < nodeCountY && !canceled; j++) {

                    for (i = 0; i < nodeCountX && !canceled; i++) {

                        // Narrowed to float, so the file stores 4 bytes per node, as for float
                        // grids, and precision beyond float is lost.
                        val = (float) grid[i][j][k];

                        try {
                            bytes.putFloat(address, val);
                        } catch (Exception ex) {
                            throw ex;
                        }
                        address += 4;
                    }
                }
            }
            writer.write(bytes.array(), 0, address);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the 2D grid to a RandomAccessFile.
     * @param writer The RandomAccessFile object to write to.
     * @param grid A reference to the data to be written.
     * @param bytes The ByteBuffer that will be used to convert data to bytes for writing to the file.
     */
    protected static void writeGrid2D(RandomAccessFile writer, float[][] grid, ByteBuffer bytes, int nodeCountX, int nodeCountY) {

        int i ,j, address;
        float val;

        address = 0;

        boolean canceled = GridModel.cancelFlag != 0;

        try {
            for (j = 0; j < nodeCountY && !canceled; j++) {

                for (i = 0; i < nodeCountX && !canceled; i++) {

                    // A membrane layer packs nx*ny floats; nx=100 and ny=50 give 20000 bytes,
                    // within the volume-sized buffer whenever nz is at least 1.
                    val = grid[i][j];

                    try {
                        bytes.putFloat(address, val);
                    } catch (Exception ex) {
                        throw ex;
                    }
                    address += 4;
                }
            }
            writer.write(bytes.array(), 0, address);
        } catch (Exception ex) {
            // Errors here are printed and not passed on, so write continues with the next grid.
            ex.printStackTrace();
        }
    }

    public static void write(GridModel source, String targetFile) throws Exception  {
        RandomAccessFile writer = null;

        boolean canceled = GridModel.cancelFlag != 0;

        try {
            writer = new RandomAccessFile(targetFile, STRINGS[1]);

            int nx = source.getNodeCountX();
            int ny = source.getNodeCountY();
            int nz = source.getNodeCountZ();

            // Multiplying as long keeps large grids from wrapping: 2000*2000*1000 nodes exceed the
            // int range.
            long len = (long) nx * (long) ny * (long) nz;

            // Gives -1 below 500000000 nodes, 0 at exactly that count and 1 above it.
            int bufferSize = (len >= 500000000L) ? ((len == 500000000L ) ? 0 : 1) : -1;

            if (!canceled) {
                if (bufferSize > 0) {
                    throw new Exception(STRINGS[0]);
                } else {
                    // At the limit this is 500000000*4 = 2000000000 bytes, still under
                    // Integer.MAX_VALUE, so the cast keeps the value.
                    bufferSize = (int)(len * 4L);
                }
            }

            ByteBuffer buffer =  ByteBuffer.allocate(bufferSize);
            // Byte order applies to every later put, so all ints, doubles and floats in the file
            // are little-endian.
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            int fileHeader = 2003004;
            int formatVersion = 1000;

            try {
                // Absolute puts at offsets 0 and 4, so only the first 8 bytes are sent.
                buffer.putInt(0, fileHeader);
                buffer.putInt(4, formatVersion);
                writer.write(buffer.array(), 0, 8);
            } catch (Exception ex) {
                throw ex;
            }
            if (!canceled) {
                switch (formatVersion) {
                    case 1000:

                        // The Total ordinals give the lengths of the int and double blocks that
                        // follow, which a reader needs before parsing them.
                        buffer.putInt(0, GridIntField.gdi_Total.ordinal());
                        buffer.putInt(4, GridDoubleField.gdd_Total.ordinal());

                        writer.write(buffer.array(), 0, 8);

                        // Each int field sits at 4 times its ordinal; the volume and membrane
                        // counts of 4 and 3 match the grids written below.
                        buffer.putInt(4 * GridIntField.gdi_NodeCountX.ordinal(), nx);
                        buffer.putInt(4 * GridIntField.gdi_NodeCountY.ordinal(), ny);
                        buffer.putInt(4 * GridIntField.gdi_NodeCountZ.ordinal(), nz);
                        buffer.putInt(4 * GridIntField.gdi_VolumeCount.ordinal(), 4);
                        buffer.putInt(4 * GridIntField.gdi_MembraneCount.ordinal(), 3);

                        writer.write(buffer.array(), 0, 4 * GridIntField.gdi_Total.ordinal());

                        // Each double sits at 8 times its ordinal; X and Y spacing both come from
                        // the horizontal spacing.
                        buffer.putDouble(8 * GridDoubleField.gdd_OriginX.ordinal(), source.getOriginX());
                        buffer.putDouble(8 * GridDoubleField.gdd_OriginY.ordinal(), source.getOriginY());
                        buffer.putDouble(8 * GridDoubleField.gdd_OriginZ.ordinal(), source.getOriginZ());
                        buffer.putDouble(8 * GridDoubleField.gdd_NodeSpacingX.ordinal(), source.getHorizontalSpacing());
                        buffer.putDouble(8 * GridDoubleField.gdd_NodeSpacingY.ordinal(), source.getHorizontalSpacing());
                        buffer.putDouble(8 * GridDoubleField.gdd_NodeSpacingZ.ordinal(), source.getVerticalSpacing());
                        buffer.putDouble(8 * GridDoubleField.gdd_Angle.ordinal(), source.getAngle());

                        writer.write(buffer.array(), 0, 8 * GridDoubleField.gdd_Total.ordinal());

                        // This call order is the file layout: volumes 1 to 4, then membranes 1 to
                        // 3.
                        writeGrid3D(writer, source.getVolumeGrid1(), buffer, nx, ny, nz);
                        writeGrid3D(writer, source.getVolumeGrid2(), buffer, nx, ny, nz);
                        writeGrid3D(writer, source.getVolumeGrid3(), buffer, nx, ny, nz);
                        writeGrid3D(writer, source.getVolumeGrid4(), buffer, nx, ny, nz);

                        writeGrid2D(writer, source.getMembraneGrid1(), buffer, nx, ny);
                        writeGrid2D(writer, source.getMembraneGrid2(), buffer, nx, ny);
                        writeGrid2D(writer, source.getMembraneGrid3(), buffer, nx, ny);
                        break;
                }
                writer.close();
            }

            // Dropping both references leaves the large buffer unreachable before garbage
            // collection is requested.
            writer = null;
            buffer = null;

            System.gc();

        } catch (Exception e) {
            // Unlike the grid helpers, failures here are printed and then rethrown to the caller.
            e.printStackTrace();
            throw e;
        }
    }
}
