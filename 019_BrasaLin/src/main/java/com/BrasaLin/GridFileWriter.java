/*
 * Writes an analysis session's grid to a binary file in little-endian byte order. The file holds a
 * leading pair of ints, then the counts of int and double header slots, the int header (node
 * counts, volume count, membrane count) and the double header (origin, spacings, angle). After the
 * headers come four 3D volumes and three 2D membrane grids, all stored as floats. One ByteBuffer,
 * sized for a single volume, is reused for every block: each step fills it from offset 0 with
 * absolute puts and writes only its first k bytes.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GridFileWriter {

    /**
     * Index 0 is the mode passed to RandomAccessFile, and index 1 is the message of the exception
     * thrown for an oversized volume.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: index 7 gives 7 % 5 = 2, so it uses the same
            // case 2 value as index 2.
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Packs floats[x][y][z] with x varying fastest, then y, then z, and writes nx*ny*nz*4 bytes in
     * one call. For example, with nx=2 and ny=3, cell (1,2,z) lands at byte 4*(z*6 + 2*2 + 1). Any
     * exception here is printed and not rethrown, so writeModel goes on with the next block.
     */
    protected static void writeFloatVolume(RandomAccessFile grid_file, float[][][] floats, ByteBuffer float_buffer, int nx, int ny, int nz) {
        int k = 0;

        try {
            int z = 0;

            while(z < nz) {
                for(int y = 0; y < ny; ++y) {
                    int x = 0;

                    while(x < nx) {
                        float float_value = floats[x][y][z];
                        // An absolute put ignores the buffer's position, so reusing the buffer
                        // needs no rewind; k advances by the 4-byte float size.
                        float_buffer.putFloat(k, float_value);
                        k += 4;
                        ++x;
                    }
                }

                ++z;
            }

            // Only the first k bytes of the backing array are written, so bytes left over from
            // earlier, larger blocks never reach the file.
            grid_file.write(float_buffer.array(), 0, k);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same x-fastest layout as writeFloatVolume, with y_face_count as the x extent and
     * particle_count as the y extent, and narrows each double to a 4-byte float.
     */
    protected static void writeDoubleVolume(RandomAccessFile grid_file, double[][][] y_face_depths, ByteBuffer float_buffer, int y_face_count, int particle_count, int nz) {
        int k = 0;

        try {
            int z = 0;

            while(z < nz) {
                for(int y = 0; y < particle_count; ++y) {
                    int x = 0;

                    while(x < y_face_count) {
                        float float_value = (float)y_face_depths[x][y][z];
                        float_buffer.putFloat(k, float_value);
                        k += 4;
                        ++x;
                    }
                }

                ++z;
            }

            grid_file.write(float_buffer.array(), 0, k);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes a 2D grid of nx*ny*4 bytes with x varying fastest; errors are printed and not
     * rethrown.
     */
    protected static void writeFloatGrid(RandomAccessFile grid_file, float[][] surfaces, ByteBuffer float_buffer, int nx, int ny) {
        int k = 0;

        try {
            int y = 0;

            while(y < ny) {
                int x = 0;

                while(x < nx) {
                    float float_value = surfaces[x][y];
                    float_buffer.putFloat(k, float_value);
                    k += 4;
                    ++x;
                }

                ++y;
            }

            grid_file.write(float_buffer.array(), 0, k);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void writeModel(AnalysisSession field, String grid_filename) throws Exception {
        RandomAccessFile grid_file;
        try {
            grid_file = new RandomAccessFile(grid_filename, strings[0]);
            int nx = field.getNodeCountX();
            int ny = field.getNodeCountY();
            int nz = field.getNodeCountZ();
            // The long product keeps sizes like 2000*2000*1000 = 4,000,000,000 from overflowing
            // int before the limit check.
            long vol_size = (long)nx * (long)ny * (long)nz;
            // Up to 500,000,000 nodes are allowed; at that size the buffer is 2,000,000,000 bytes,
            // which still fits in an int.
            if(vol_size >= 500000000L) {
                if(vol_size > 500000000L) {
                    throw new Exception(strings[1]);
                }
            }

            int buffer_length = 4 * (int)vol_size;
            ByteBuffer float_buffer = ByteBuffer.allocate(buffer_length);
            // Little-endian order applies to every int, double and float put through this buffer.
            float_buffer.order(ByteOrder.LITTLE_ENDIAN);
            int k = 0;

            // leading header values: identifier and format version
            float_buffer.putInt(k, 2003004);
            k += 4;
            float_buffer.putInt(k, 1000);
            k += 4;

            grid_file.write(float_buffer.array(), 0, k);

            boolean use_new_format = true;
            if(use_new_format) {
                k = 0;
                // These slot counts come first, so a reader can size the int and double headers
                // that follow.
                float_buffer.putInt(k, GridInfoField.gdi_Total.ordinal());
                k += 4;
                float_buffer.putInt(k, GridDoubleField.gdd_Total.ordinal());
                k += 4;

                grid_file.write(float_buffer.array(), 0, k);

                k = 0;
                // A field's ordinal times 4 gives its byte offset; ordinal 2, for example, goes to
                // offset 8.
                float_buffer.putInt(4 * GridInfoField.gdi_NodeCountX.ordinal(), nx);
                float_buffer.putInt(4 * GridInfoField.gdi_NodeCountY.ordinal(), ny);
                float_buffer.putInt(4 * GridInfoField.gdi_NodeCountZ.ordinal(), nz);
                int volume_count = 4;
                float_buffer.putInt(4 * GridInfoField.gdi_VolumeCount.ordinal(), volume_count);
                int surface_count = 3;
                float_buffer.putInt(4 * GridInfoField.gdi_MembraneCount.ordinal(), surface_count);
                // Writes gdi_Total.ordinal() int slots, 4 bytes each.
                k += 4 * GridInfoField.gdi_Total.ordinal();

                grid_file.write(float_buffer.array(), 0, k);

                k = 0;
                // Double fields use 8-byte slots, so each offset is the ordinal times 8.
                float_buffer.putDouble(8 * GridDoubleField.gdd_OriginX.ordinal(), field.getOriginX());
                float_buffer.putDouble(8 * GridDoubleField.gdd_OriginY.ordinal(), field.getOriginY());
                float_buffer.putDouble(8 * GridDoubleField.gdd_OriginZ.ordinal(), field.getOriginZ());
                float_buffer.putDouble(8 * GridDoubleField.gdd_NodeSpacingX.ordinal(), field.getHorizontalSpacing());
                // X and Y spacing both come from the horizontal spacing; Z uses the vertical
                // spacing.
                float_buffer.putDouble(8 * GridDoubleField.gdd_NodeSpacingY.ordinal(), field.getHorizontalSpacing());
                float_buffer.putDouble(8 * GridDoubleField.gdd_NodeSpacingZ.ordinal(), field.getVerticalSpacing());
                float_buffer.putDouble(8 * GridDoubleField.gdd_Angle.ordinal(), field.getAngle());
                k += 8 * GridDoubleField.gdd_Total.ordinal();

                grid_file.write(float_buffer.array(), 0, k);

                // Blocks follow in a fixed order, four volumes and then three membranes, which a
                // reader must match.
                writeFloatVolume(grid_file, field.getVolume1(), float_buffer, nx, ny, nz);
                writeFloatVolume(grid_file, field.getVolume2(), float_buffer, nx, ny, nz);
                writeFloatVolume(grid_file, field.getVolume3(), float_buffer, nx, ny, nz);
                writeFloatVolume(grid_file, field.getVolume4(), float_buffer, nx, ny, nz);
                writeFloatGrid(grid_file, field.getMembrane1(), float_buffer, nx, ny);
                writeFloatGrid(grid_file, field.getMembrane2(), float_buffer, nx, ny);
                writeFloatGrid(grid_file, field.getMembrane3(), float_buffer, nx, ny);
            }

            grid_file.close();

            grid_file = null;
            System.gc();
        } catch (Exception e) {
            // The exception is printed and then rethrown, so callers still see the failure.
            e.printStackTrace();
            throw e;
        }

    }
}
