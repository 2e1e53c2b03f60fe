/*
 * Builds a synthetic data set and writes it as three little-endian binary files under a single
 * output path. execute removes any earlier files and the output path itself, then builds geometry
 * and a velocity model from parameters2 through a SyntheticCreator. It then recreates the
 * directory and writes the shot and receiver tables with writeTable, followed by picks with
 * writePicks. The creator is kept in a field because writePicks reads from it, so writePicks can
 * only run after execute has built it. All file suffixes, messages and column names come from the
 * static string table filled through gen.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Synthetic.SyntheticCreator;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Class that performs the logic to export synthetic data.
 */
public class SyntheticDataExporter extends WorkerTask {

    /**
     * Base path: the three file paths are made by appending table suffixes to it, and execute
     * deletes this path and recreates it as a directory.
     */
    public String outputPath;
    /**
     * Handed to the creator for both geometry and velocity model setup.
     */
    public ParameterTree parameters2;

    /**
     * Replaced on each execute; writePicks reads it, so it must be set before that call.
     */
    protected SyntheticCreator creator;

    /**
     * Constructor setting the basic task properties.
     */
    public SyntheticDataExporter() {
        super();
        this.ownsResources = false;
        // The task name comes from entry 11 of the string table, which the static initializer has
        // filled by the time any instance is built.
        this.name = encodedStrings[11];
        this.ignoreErrors = false;
        this.priority = 512;
    }

    /**
     * Generates the synthetic files when executed. Deletes files from outputPath in case they already exist.
     *
     * @param progress progress monitor of the task.
     * @return task completion status.
     */
    @Override
    public boolean execute(IProgressMonitor progress) {
        try {
            // Each output path is plain string concatenation, so whether the files land inside the
            // directory depends on the separators in outputPath and the suffixes.
            String shotOut = outputPath + encodedStrings[0];
            String recvOut = outputPath + encodedStrings[4];
            String pickOut = outputPath + encodedStrings[2];

            // delete if exists
            File picks = new File(pickOut);
            // Each existing file is removed first, and a failed delete stops the run with the path
            // in the message.
            if (picks.exists()) {
                if (!picks.delete()) {
                    throw new Exception(encodedStrings[1] + pickOut);
                }
            }

            // delete if exists
            File shotFile = new File(shotOut);
            if (shotFile.exists()) {
                if (!shotFile.delete()) {
                    throw new Exception(encodedStrings[1] + shotOut);
                }
            }

            // delete if exists
            File receiverFile = new File(recvOut);
            if (receiverFile.exists()) {
                if (!receiverFile.delete()) {
                    throw new Exception(encodedStrings[1] + recvOut);
                }
            }

            // delete if exists
            File pathToOutput = new File(outputPath);
            // The path itself is deleted last, after the three files. File.delete on a directory
            // succeeds only when the directory is empty, so any other leftover file makes this
            // step throw.
            if (pathToOutput.exists()) {
                if (!pathToOutput.delete()) {
                    throw new Exception(encodedStrings[1] + outputPath);
                }
            }

            // generate
            creator = new SyntheticCreator();
            // Geometry is built before the velocity model, and the shot and receiver tables are
            // read from the creator only afterwards.
            creator.createGeometry(parameters2);
            creator.setVelocityModel(parameters2);

            boolean result = false;
            Table_Abstract shotTable = creator.getShotTable();
            Table_Abstract receiverTable = creator.getReceiverTable();

            // statistics
            int shots = shotTable.row_count();
            int receivers = receiverTable.row_count();
            // Row counts are printed to standard output as simple statistics.
            System.out.println(encodedStrings[3] + shots);
            System.out.println(encodedStrings[7] + receivers);

            // mkdir creates only the last path element and returns false if that element exists or
            // its parent is missing; either case throws here.
            if (!pathToOutput.mkdir()) {
                throw new Exception(encodedStrings[10] + outputPath);
            }

            System.out.println(encodedStrings[9]);
            // shot records
            writeTable(shotTable, shotFile);
            System.out.println(encodedStrings[6]);

            // receiver records
            writeTable(receiverTable, receiverFile);

            System.out.println(encodedStrings[8]);
            // picks
            writePicks(picks);

            System.out.println(encodedStrings[5]);
            result = true;
            return result;
        } catch (Exception ex) {
            // Every failure, including the ones thrown above, is passed to ExceptionMonitor and
            // the task reports false; files written before the failure stay in place.
            ExceptionMonitor.add(ex);
        }
        return false;
    }

    /**
     * Writes the contents of a table to a file.
     *
     * @param table    source of the contents.
     * @param fileName file to write to.
     * @throws Exception if the file cannot be created or written.
     */
    private void writeTable(Table_Abstract table, File fileName) throws Exception {
        try {
            FileOutputStream outFile = new FileOutputStream(fileName);
            lbl19:
            {
                // The stream constructor has already created the file, so exists() normally holds.
                // createNewFile is a fallback, and the throw after the block runs only if both
                // checks fail.
                if (fileName.exists() || fileName.createNewFile()) {
                    FileChannel channel = outFile.getChannel();
                    int magicNumber = 0x53d;
                    int view = table.row_count();

                    // 18 * 4 = 72 - size of one record in bytes
                    ByteBuffer bb = ByteBuffer.allocate(18 * 4 * view);
                    // Every int and double in the file is little-endian.
                    bb.order(ByteOrder.LITTLE_ENDIAN);

                    // The tag column name is the table's own name plus a suffix, so the shot and
                    // receiver tables each find their own tag column.
                    int tag = table.column_indexOfColumn(table.name() + encodedStrings[18]);
                    int timeIndex = table.column_indexOfColumn(encodedStrings[23]);
                    int x = table.column_indexOfColumn(encodedStrings[14]);
                    int y = table.column_indexOfColumn(encodedStrings[20]);
                    int z = table.column_indexOfColumn(encodedStrings[17]);
                    int elevation = table.column_indexOfColumn(encodedStrings[19]);
                    int surfaceElevation = table.column_indexOfColumn(encodedStrings[22]);
                    // These eight columns are looked up without an existence check, unlike the
                    // three optional columns below.
                    int fid = table.column_indexOfColumn(encodedStrings[15]);

                    // -999 marks an optional column as absent, and any negative index makes the
                    // loop write 0.0 in its place.
                    int surfaceX = -999;
                    if (table.column_exists(encodedStrings[16])) {
                        surfaceX = table.column_indexOfColumn(encodedStrings[16]);
                    }
                    int surfaceY = -999;
                    if (table.column_exists(encodedStrings[21])) {
                        surfaceY = table.column_indexOfColumn(encodedStrings[21]);
                    }
                    int cdpIndex = -999;
                    if (table.column_exists(encodedStrings[13])) {
                        cdpIndex = table.column_indexOfColumn(encodedStrings[13]);
                    }

                    // Each record is a 4-byte marker, five ints (tag, x, y, z, time) taking 20
                    // bytes, and six doubles taking 48 bytes, 72 bytes in total. Row i therefore
                    // starts at byte 72 * i.
                    for (int i = 0; i < view; ++i) {
                        // record marker
                        bb.putInt(90909);

                        bb.putInt(table.getInt(i, tag));
                        bb.putInt(table.getInt(i, x));
                        bb.putInt(table.getInt(i, y));
                        bb.putInt(table.getInt(i, z));
                        bb.putInt(table.getInt(i, timeIndex));
                        bb.putDouble(table.getDouble(i, elevation));
                        bb.putDouble(table.getDouble(i, surfaceElevation));
                        bb.putDouble(table.getDouble(i, fid));
                        if (surfaceX >= 0) {
                            bb.putDouble(table.getDouble(i, surfaceX));
                        } else {
                            bb.putDouble(0.0);
                        }
                        if (surfaceY >= 0) {
                            bb.putDouble(table.getDouble(i, surfaceY));
                        } else {
                            bb.putDouble(0.0);
                        }
                        if (cdpIndex >= 0) {
                            bb.putDouble(table.getDouble(i, cdpIndex));
                        } else {
                            bb.putDouble(0.0);
                        }
                    }
                    // flip sets the limit to the bytes written and the position to zero, so the
                    // channel writes from the start of the buffer.
                    bb.flip();
                    channel.write(bb);

                    // The channel is closed before the stream, and outFile is still flushed and
                    // closed afterwards.
                    channel.close();
                    outFile.flush();
                    outFile.close();
                    break lbl19;
                }
                throw new Exception(encodedStrings[12] + fileName.getAbsolutePath());
            }
        } catch (Exception ioe) {
            // The exception is rethrown unchanged to execute.
            throw ioe;
        }
    }

    /**
     * Writes the binary picks produced by the creator to a file.
     *
     * @param fileName file to write to.
     * @throws Exception if the file cannot be created or written.
     */
    private void writePicks(File fileName) throws Exception {
        try {
            FileOutputStream outFile = new FileOutputStream(fileName);
            lbl8:
            {
                if (fileName.exists() || fileName.createNewFile()) {
                    FileChannel channel = outFile.getChannel();
                    // Only a 12-byte little-endian buffer and the open channel are passed to the
                    // creator; the layout and writing of picks are left to createBinaryPicks.
                    ByteBuffer bb = ByteBuffer.allocate(3 * 4);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    creator.createBinaryPicks(bb, channel);

                    channel.close();
                    outFile.flush();
                    outFile.close();
                    break lbl8;
                }
                throw new Exception(encodedStrings[12] + fileName.getAbsolutePath());
            }
        } catch (Exception ioe) {
            throw ioe;
        }
    }

    /**
     * Shared by all instances, and the constructor, execute and writeTable all index it at fixed
     * positions. Reordering its entries therefore changes file names, messages and column lookups
     * together.
     */
    private static final String[] encodedStrings;
    static {
        String sharedKey = "";
        // The 24 entries are filled in index order from 0 to 23 with gen's output, and the field
        // is assigned only once all of them are set.
        final String[] decoded = new String[24];
        int idx = 0;

        decoded[idx] = gen(sharedKey);
        idx = 1;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 2;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 3;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 4;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 5;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 6;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 7;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 8;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 9;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 10;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 11;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 12;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 13;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 14;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 15;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 16;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 17;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 18;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 19;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 20;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 21;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 22;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);
        idx = 23;
        sharedKey = "";
        decoded[idx] = gen(sharedKey);

        encodedStrings = decoded;
    }

    // XOR-decodes an obfuscated string with a repeating 5-value mask
    private static String gen(String encoded) {
        // Each char is XORed with one of five masks chosen by its position mod 5; for example,
        // position 7 gives 7 % 5 = 2 and mask 43. XOR with the same mask undoes itself, so running
        // gen twice returns the input.
        char[] chars = encoded.toCharArray();
        int n = chars.length;
        for (int i = 0; i < n; ++i) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 49;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // The result is interned, so equal entries share one String instance.
        return new String(chars).intern();
    }
}
