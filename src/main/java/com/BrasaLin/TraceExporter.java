/*
 * Exports the application's shot table, receiver table and trace data as three little-endian
 * binary files in a freshly recreated output folder. execute first removes any old files and the
 * folder, then writes the shot and receiver tables through the same row writer, which records the
 * IDs of the rows it keeps in shotIndex and recIndex. The trace writer runs last and reads those
 * two maps, so it keeps only trace rows whose shot and receiver were both written. An optional
 * range filter on the X/Y columns narrows the rows that the table writer keeps.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class TraceExporter extends WorkerActionBase {
    /**
     * Folder path; the three file names are appended straight onto it, so it needs its own
     * trailing separator.
     */
    public String outputDir;
    /**
     * The filter is applied only when this flag is true and filter is non-null; otherwise every
     * row is kept.
     */
    public boolean filterEnabled = false;
    public RangeFilter filter = null;
    /**
     * Maps each written shot ID to its row number; writeRecTable reads it to decide which trace
     * rows to keep.
     */
    HashMap_Integer shotIndex = new HashMap_Integer();
    HashMap_Integer recIndex = new HashMap_Integer();
    /**
     * Constant text used for names, column names, file names and messages, filled once by the
     * static initializer and looked up by position.
     */
    private static final String[] strings2;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Decoded into a new array in the same order, so each position in strings2 matches its
        // position in encoded.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings2 = decoded;
    }

    // Reverses the XOR encoding of the constant strings.
    private static String decode(String encoded) {
        // XOR with a key chosen by position modulo 5 undoes itself, so the same routine both
        // encodes and decodes; for example the character at index 7 uses the case 2 key.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Sets state inherited from WorkerActionBase; the display name comes from the decoded string
     * table.
     */
    public TraceExporter() {
        this.started = true;
        this.name = strings2[12];
        this.running = false;
        this.sizeLimit = 512;
    }

    /**
     * Returns true only after all three files are written; any exception along the way is passed
     * to ExceptionMonitor and turned into false.
     */
    @Override
    public boolean execute(IProgressMonitor monitor) {
        try {
            String prefix = strings2[22];
            String shotPath = this.outputDir + strings2[16];
            String recPath = this.outputDir + strings2[14];
            String tracePath = this.outputDir + strings2[15];
            File traceFile = new File(tracePath);
            // Each stale file is removed before the folder itself, since deleting the folder would
            // fail while files remain in it.
            if(traceFile.exists()) {
                boolean deleted = traceFile.delete();
                if(!deleted) {
                    throw new Exception(strings2[23] + tracePath);
                }
            }

            File shotFile = new File(shotPath);
            if(shotFile.exists()) {
                boolean deleted = shotFile.delete();
                if(!deleted) {
                    throw new Exception(strings2[23] + shotPath);
                }
            }

            File recFile = new File(recPath);
            if(recFile.exists()) {
                boolean deleted = recFile.delete();
                if(!deleted) {
                    throw new Exception(strings2[23] + recPath);
                }
            }

            File outputFolder = new File(this.outputDir);
            boolean folderExists = outputFolder.exists();
            if(folderExists) {
                folderExists = outputFolder.delete();
                if(!folderExists) {
                    throw new Exception(strings2[23] + this.outputDir);
                }
            }

            // Row counts are read only so they can be printed; the writers read the tables again
            // themselves.
            AppController controller = AppController.getInstance();
            Table_Abstract shotTable = controller.shotTable();
            Table_Abstract recTable = controller.receiverTable();
            int shotCount = shotTable.row_count();
            int recCount = recTable.row_count();
            System.out.println(strings2[19] + Integer.toString(shotCount));
            System.out.println(strings2[17] + Integer.toString(recCount));
            // The folder is deleted above, so mkdir must succeed here; a failure aborts the export
            // before any file is written.
            boolean created = outputFolder.mkdir();
            if(!created) {
                throw new Exception(strings2[20] + this.outputDir);
            } else {
                System.out.println(strings2[24]);
                // Both tables must be written before writeRecTable runs, because its row selection
                // depends on the indexes filled here.
                this.writeShotTable(shotTable, shotFile, this.shotIndex);
                System.out.println(strings2[13]);
                this.writeShotTable(recTable, recFile, this.recIndex);
                System.out.println(strings2[21]);
                this.writeRecTable(controller, traceFile);
                System.out.println(strings2[18]);
                return true;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    /**
     * Writes one 72-byte record per kept row: a fixed int marker, five int columns, then six
     * doubles. Missing optional columns are written as 0.0, and the kept IDs go into the index map
     * given by the caller.
     */
    private void writeShotTable(Table_Abstract table, File file, HashMap_Integer index) throws Exception {
        FileOutputStream stream = new FileOutputStream(file);
        boolean exists = file.exists();
        if(!exists) {
            exists = file.createNewFile();
            if(!exists) {
                throw new Exception(strings2[10] + file.getAbsolutePath());
            }
        }

        FileChannel channel = stream.getChannel();
        int reservedValue = 1341;
        int rowCount = table.row_count();
        // each row: six ints and six doubles
        int bufferSize = rowCount * 18 * 4;
        int reservedCount = 5;
        // Sized for every row (for example 1000 rows gives 72000 bytes), so rows dropped by the
        // filter only leave the buffer partly used.
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int idColumn = table.column_indexOfColumn(table.name() + strings2[5]);
        int column9 = table.column_indexOfColumn(strings2[9]);
        int column4 = table.column_indexOfColumn(strings2[4]);
        int column7 = table.column_indexOfColumn(strings2[7]);
        int column0 = table.column_indexOfColumn(strings2[0]);
        int xColumn = table.column_indexOfColumn(strings2[11]);
        int yColumn = table.column_indexOfColumn(strings2[3]);
        int column6 = table.column_indexOfColumn(strings2[6]);
        // -999 marks an optional column as absent; the row loop tests for a non-negative index
        // instead.
        int optionalColumn1 = -999;
        int optionalColumn2 = -999;
        int optionalColumn3 = -999;
        int startRow = 0;
        boolean columnExists = table.column_exists(strings2[2]);
        if(columnExists) {
            optionalColumn1 = table.column_indexOfColumn(strings2[2]);
        }

        columnExists = table.column_exists(strings2[8]);
        if(columnExists) {
            optionalColumn2 = table.column_indexOfColumn(strings2[8]);
        }

        columnExists = table.column_exists(strings2[1]);
        if(columnExists) {
            optionalColumn3 = table.column_indexOfColumn(strings2[1]);
        }

        for(int row = startRow; row < rowCount; ++row) {
            boolean include = false;
            // When filtering, a row is kept only if filter.contains accepts its X and Y values.
            if(this.filterEnabled && this.filter != null) {
                columnExists = this.filter.contains(table.getDouble(row, xColumn), table.getDouble(row, yColumn));
                if(columnExists) {
                    include = true;
                }
            } else {
                include = true;
            }

            if(include) {
                // A repeated ID replaces the earlier entry, so the map keeps the last row written
                // for that ID.
                index.put(table.getInt(row, idColumn), row);
                buffer.putInt(90909);
                buffer.putInt(table.getInt(row, idColumn));
                buffer.putInt(table.getInt(row, column4));
                buffer.putInt(table.getInt(row, column7));
                buffer.putInt(table.getInt(row, column0));
                buffer.putInt(table.getInt(row, column9));
                buffer.putDouble(table.getDouble(row, xColumn));
                buffer.putDouble(table.getDouble(row, yColumn));
                buffer.putDouble(table.getDouble(row, column6));
                if(optionalColumn1 >= 0) {
                    buffer.putDouble(table.getDouble(row, optionalColumn1));
                } else {
                    buffer.putDouble(0.0D);
                }

                if(optionalColumn2 >= 0) {
                    buffer.putDouble(table.getDouble(row, optionalColumn2));
                } else {
                    buffer.putDouble(0.0D);
                }

                if(optionalColumn3 >= 0) {
                    buffer.putDouble(table.getDouble(row, optionalColumn3));
                } else {
                    buffer.putDouble(0.0D);
                }
            }
        }

        // flip limits the write to the bytes actually filled, which is fewer than the allocation
        // whenever rows were filtered out.
        buffer.flip();
        channel.write(buffer);
        channel.close();
        stream.flush();
        stream.close();
    }

    /**
     * Streams 12-byte records (shot ID, receiver ID, float value) one at a time. It throws if any
     * of the four required columns is missing.
     */
    private void writeRecTable(AppController controller, File file) throws Exception {
        ITraceTable table = controller.traceData().traceTable();
        boolean columnExists = table.column_exists(strings2[29]);
        if(!columnExists) {
            throw new Exception(strings2[31]);
        }

        columnExists = table.column_exists(strings2[32]);
        if(!columnExists) {
            throw new Exception(strings2[28]);
        }

        columnExists = table.column_exists(strings2[30]);
        if(!columnExists) {
            throw new Exception(strings2[27]);
        }

        columnExists = table.column_exists(strings2[9]);
        if(!columnExists) {
            throw new Exception(strings2[25]);
        }

        int shotColumn = table.column_indexOfColumn(strings2[29]);
        int recColumn = table.column_indexOfColumn(strings2[32]);
        int valueColumn = table.column_indexOfColumn(strings2[30]);
        table.column_indexOfColumn(strings2[9]);
        long rowCount = table.rowCount();
        FileOutputStream stream = new FileOutputStream(file);
        boolean exists = file.exists();
        if(!exists) {
            exists = file.createNewFile();
            if(!exists) {
                throw new Exception(strings2[10] + file.getAbsolutePath());
            }
        }

        FileChannel channel = stream.getChannel();
        // One 12-byte buffer is reused for every record; clear resets it after each write.
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.flip();
        channel.write(buffer);
        buffer.clear();

        // Uses long row numbers because the trace table's row count is a long.
        for(long row = 0L; row < rowCount; ++row) {
            int shotId = table.getInt(row, shotColumn);
            int recId = table.getInt(row, recColumn);
            float value = table.getFloat(row, valueColumn);
            // Zero, negative and NaN values fail this test and are skipped.
            if(value > 0.0F) {
                // Both IDs must have been written by writeShotTable, so rows removed by the range
                // filter drop their trace records too.
                boolean found = this.shotIndex.containsKey(shotId);
                if(found) {
                    found = this.recIndex.containsKey(recId);
                    if(found) {
                        buffer.putInt(shotId);
                        buffer.putInt(recId);
                        buffer.putFloat(value);
                        buffer.flip();
                        channel.write(buffer);
                        buffer.clear();
                        // progress output every 100000 rows
                        if(row % 100000L == 0L) {
                            // Printed only when the row number is a multiple of 100000 and that
                            // row was written, so for example row 200000 prints nothing if it was
                            // skipped.
                            System.out.println(strings2[26] + row);
                        }
                    }
                }
            }
        }

        channel.close();
        stream.flush();
        stream.close();
    }
}
