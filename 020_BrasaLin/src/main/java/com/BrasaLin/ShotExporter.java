/*
 * Exports three tables as little-endian binary files under basePath. execute first deletes any
 * existing output paths and basePath itself. It then reads the shot and rec tables from the AppHub
 * singleton and recreates the base directory. Next it calls writeShotTable for the shot table,
 * then for the rec table, and finally writeRecTable for the trace table. writeShotTable fills one
 * in-memory buffer with 72-byte records before a single channel write, while writeRecTable streams
 * 12-byte records row by row. Each method reads TraceTableTextExporter.stopRequested once on entry
 * and takes a different path when it is set.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class ShotExporter extends AbstractWorkerTask {

    public ShotExporter() {
        this.running=true;
        this.name=strings2[32];
        this.completed=false;
        this.capacity=512;
    }

    @Override
    public boolean execute(IProgressMonitor progressMonitor) {
        // The stop flag is read once here, so a stop requested after this point does not change
        // this run.
        boolean localStopFlag=TraceTableTextExporter.stopRequested;

        try {
            /**
             * Creates 3 files mirroring shotTable (Table_Abstract), recTable (Table_Abstract)
             * & traceTable (ITraceTable)
             */

            /**
             * OK part 1, make sure filespace as clear
             */
            String subName=strings2[31];
            String shotSubdirPath=basePath+        strings2[30];
            String recSubdirPath=basePath+        strings2[28];
            String traceSubdirPath=basePath+            strings2[23];

            File baseDir;
            File shotSubdir;
            File recSubdir;
            File traceSubdir=new File(traceSubdirPath);
            // Deletion runs in this order: trace, shot, rec, then basePath. Where these paths lie
            // inside basePath the order matters, since File.delete fails on a non-empty directory
            // and that failure raises the exception below.
            if(!localStopFlag) {
                if(traceSubdir.exists())
                {
                    boolean success=traceSubdir.delete();
                    if(!success)
                    {
                        throw(new Exception(strings2[27] +traceSubdirPath));
                    }
                }
                shotSubdir= new File(shotSubdirPath);
            }else
            {
                // With the stop flag set, nothing is deleted and each later File refers to
                // traceSubdir, so baseDir ends up as that same path.
                shotSubdir=traceSubdir;
            }

            if(!localStopFlag) {
                if(shotSubdir.exists())
                {
                    boolean success=shotSubdir.delete();
                    if(!success)
                    {
                        throw(new Exception(strings2[27] +shotSubdirPath));
                    }
                }
                recSubdir= new File(recSubdirPath);
            }else
            {
                recSubdir=shotSubdir;
            }

            if(!localStopFlag) {
                if(recSubdir.exists())
                {
                    boolean success=recSubdir.delete();
                    if(!success)
                    {
                        throw(new Exception(strings2[27] +recSubdirPath));
                    }
                }
                baseDir= new File(basePath);
            }else
            {
                baseDir=recSubdir;
            }

            boolean rreturn=baseDir.exists();

            if(!localStopFlag)
            {
                if(rreturn)
                {
                    rreturn=baseDir.delete();
                    if(!rreturn)
                    {
                        throw(new Exception(strings2[27] +basePath));
                    }
                }
            }else if(!rreturn)
            {
                // On the stop path a missing directory is an error, instead of something to
                // remove.
                throw(new Exception(strings2[27] +basePath));
            }

            /**
             * OK part 2, read the tables and create the base directory
             */

            AppHub appHub=AppHub.getInstance();

            Table_Abstract shotTable = appHub.getShotTable();

            Table_Abstract recTable = appHub.getRecTable();

            int shotRows=shotTable.row_count();
            int recRows=recTable.row_count();

            System.out.println(strings2[21]+Integer.toString(shotRows));
            System.out.println(strings2[26]+Integer.toString(recRows));

            // mkdir returns false if the directory already exists or cannot be created; on the
            // stop path that result is returned and no file is written.
            rreturn=baseDir.mkdir();
            if(localStopFlag)
            {
                return rreturn;
            }
            if(!rreturn)
            {
                throw(new Exception(strings2[24] +basePath));
            }
            /*** Part 3, on with the fun stuff**/
            System.out.println(strings2[22]);
            writeShotTable(shotTable, shotSubdir);

            System.out.println(strings2[25]);
            // The rec table also goes through writeShotTable, so the shot and rec files share the
            // same 72-byte record layout.
            writeShotTable(recTable, recSubdir);

            System.out.println(strings2[29]);
            writeRecTable(appHub, traceSubdir);

            System.out.println(strings2[20]);

            return true;
        } catch (Exception e) {
            // Any failure, including those rethrown by the two helpers, is logged here and
            // reported as a false result instead of being thrown.
            ExceptionMonitor.add(e);
            return false;
        }
    }

    private void writeShotTable(Table_Abstract ta, File file) throws Exception
    {
        /**
         Each row: marker 90909, five integers, then six doubles.
         Optional columns that are missing are written as 0.0.
         **/

        boolean localStopFlag=TraceTableTextExporter.stopRequested;
        try {

            boolean success;
            // Constructing the stream creates or truncates the file, so the existence check that
            // follows normally passes.
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            success = file.exists();
            if (!success && !localStopFlag) {
                success = file.createNewFile();
            }
            if (!success) {
                throw (new Exception(strings2[4] + file.getAbsolutePath()));
            }

            FileChannel outputChannel = fileOutputStream.getChannel();

            int magic = 1341;
            int rows = ta.row_count();
            // Each record holds six 4-byte ints (the marker plus five values) and six 8-byte
            // doubles, 72 bytes in all; for 1000 rows the buffer is 72000 bytes, all held in
            // memory.
            int rsize = 4 * 6 + 8 * 6;
            int keylen = rows * rsize;

            int offset = 5;


            ByteBuffer outBuf = ByteBuffer.allocate(keylen);
            // Little-endian order applies to every value put into the buffer, so the file must be
            // read back the same way.
            outBuf.order(ByteOrder.LITTLE_ENDIAN);

            // The trace column name is built from the table's own name, so the same code finds the
            // matching column in both the shot table and the rec table.
            int ltrace_idx = ta.column_indexOfColumn(ta.name() + strings2[1]);
            int iteration_idx= ta.column_indexOfColumn(strings2[2]);
            int ctrid_idx= ta.column_indexOfColumn(strings2[7]);
            int ctrx_idx= ta.column_indexOfColumn(strings2[10]);
            int ctry_idx= ta.column_indexOfColumn(strings2[11]);
            int ctrsn_idx= ta.column_indexOfColumn(strings2[6]);
            int isensor_idx= ta.column_indexOfColumn(strings2[9]);
            int isay_idx= ta.column_indexOfColumn(strings2[0]);

            int idepcdp_idx= -999;
            int ireclat_idx;
            int ireclon_idx;
            int i;
            // When an optional column is absent its index stays at -999, and the loop writes 0.0
            // for it, so every normal-path record is exactly 72 bytes.
            if(!localStopFlag) {
                if (ta.column_exists(strings2[5])) {
                    idepcdp_idx = ta.column_indexOfColumn(strings2[5]);
                }
                ireclat_idx = ta.column_exists(strings2[8]) ? ta.column_indexOfColumn(strings2[8]) : -999;
                ireclon_idx = ta.column_exists(strings2[3]) ? ta.column_indexOfColumn(strings2[3]) : -999;
                i = 0;
            } else {
                // with the stop flag set the existence checks are used as indices and start row
                ireclat_idx = ta.column_exists(strings2[5]) ? 1 : 0;
                ireclon_idx = ta.column_exists(strings2[8]) ? 1 : 0;
                i = ta.column_exists(strings2[3]) ? 1 : 0;
            }

            // On the normal path every row from 0 is written; on the stop path at most one row is
            // written, because the body ends with a break.
            for (; i < rows; i++) {
                outBuf.putInt(90909);
                outBuf.putInt(ta.getInt(i, ltrace_idx));//2
                outBuf.putInt(ta.getInt(i, ctrid_idx));//3
                outBuf.putInt(ta.getInt(i, ctrx_idx));//4
                outBuf.putInt(ta.getInt(i, ctry_idx));//5
                outBuf.putInt(ta.getInt(i, iteration_idx));//6
                outBuf.putDouble(ta.getDouble(i, ctrsn_idx));//7
                outBuf.putDouble(ta.getDouble(i, isensor_idx));//8
                outBuf.putDouble(ta.getDouble(i, isay_idx));//9
                if(!localStopFlag) {
                    if (idepcdp_idx >= 0) {
                        outBuf.putDouble(ta.getDouble(i, idepcdp_idx));//10
                    } else {
                        outBuf.putDouble(0.0);
                    }
                }
                // On the stop path the depth double above is skipped, and a 0.0 is written after
                // each coordinate that is present.
                if (ireclat_idx >= 0) {
                    outBuf.putDouble(ta.getDouble(i, ireclat_idx));//11
                    if(localStopFlag) {
                        outBuf.putDouble(0.0);
                    }
                } else {
                    outBuf.putDouble(0.0);
                }
                if (ireclon_idx >= 0) {
                    outBuf.putDouble(ta.getDouble(i, ireclon_idx));//12
                    if(localStopFlag) {
                        outBuf.putDouble(0.0);
                    }
                } else {
                    outBuf.putDouble(0.0);
                }
                if(localStopFlag) {
                    break;
                }
            }

            // flip sets the limit to the bytes actually put, so a stop-path run writes only the
            // rows it filled, not the whole allocation.
            outBuf.flip();
            outputChannel.write(outBuf);


            outputChannel.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        }catch(Exception E)
        {
            throw(E);
        }


        return;
    }

    private void writeRecTable(AppHub appHub, File file) throws Exception
    {
        boolean localStopFlag=TraceTableTextExporter.stopRequested;
        try {
            // The trace table comes from the hub's trace source and is indexed with long row
            // numbers, unlike the int-indexed tables handled above.
            ITraceTable traceTable = appHub.traceSource().traceTable();

            int irecord_idx;
            if(!localStopFlag) {
                // All four required columns are checked before the output file is opened, so a
                // missing column makes this method fail before it creates any output.
                if (!traceTable.column_exists(strings2[17])) {
                    throw(new Exception(strings2[12]));
                }

                if (!traceTable.column_exists(strings2[13])) {
                    throw(new Exception(strings2[15]));
                }

                if (!traceTable.column_exists(strings2[14])) {
                    throw(new Exception(strings2[19]));
                }

                if (!traceTable.column_exists(strings2[2])) {
                    throw(new Exception(strings2[18]));
                }

                irecord_idx= traceTable.column_indexOfColumn(strings2[17]);
            } else {
                // with the stop flag set the existence check is used as the index
                irecord_idx= traceTable.column_exists(strings2[17]) ? 1 : 0;
            }

            int icrid_idx= traceTable.column_indexOfColumn(strings2[13]);
            int ix_idx= traceTable.column_indexOfColumn(strings2[14]);
            int iteration_idx= traceTable.column_indexOfColumn(strings2[2]);

            long rows=traceTable.rowCount();
            long i=0;

            ByteBuffer buff;
            int ctrid;
            int record;
            float x;
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            boolean success;
            FileChannel     outputChannel;
            success=file.exists();
            if(!success && !localStopFlag)
            {
                success=file.createNewFile();
            }
            if(!success)
            {
                throw(new Exception(strings2[4]+file.getAbsolutePath()));
            }
            outputChannel = fileOutputStream.getChannel();

            // A single 12-byte buffer is reused for every record, which holds two ints and a
            // float.
            buff = ByteBuffer.allocate(12);
            buff.order(ByteOrder.LITTLE_ENDIAN);

            // Flipping a fresh buffer sets its limit to zero, so this write sends no bytes and the
            // file starts directly with the first record.
            buff.flip();
            outputChannel.write(buff);
            buff.clear();

            while(i<rows)
            {
                record= traceTable.getInt(i,irecord_idx);
                ctrid= traceTable.getInt(i,icrid_idx);
                x=traceTable.getFloat(i,ix_idx);



                buff.putInt(record);
                buff.putInt(ctrid);
                buff.putFloat(x);

                // Each record is flipped, written and cleared before the next row, so memory use
                // stays constant however many rows the trace table holds.
                buff.flip();
                outputChannel.write(buff);
                buff.clear();

                // On the stop path the method returns after the first record, before reaching the
                // close calls below.
                if(localStopFlag) {
                    return;
                }

                // Progress is printed on rows 0, 100000, 200000 and so on, before the counter is
                // advanced.
                if (i % 100000 == 0) {
                    System.out.println(strings2[16] + i);
                }
                i++;

                if(!localStopFlag)
                {
                    continue;
                }
                else
                {
                    break;
                }

            }
            outputChannel.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        }catch(Exception E)
        {
            throw(E);
        }

        return;
    }






    /**
     * Root output directory. execute appends fixed suffixes to it to build every output path, so
     * it must be assigned before the task runs.
     */
    public String basePath;
    /**
     * Supplies the messages, column names and path suffixes used throughout the class by fixed
     * index, so changing the order of the entries changes every lookup.
     */
    private static final String[] strings2;

    static {
        // Each of the 33 entries is built by XOR-ing the characters of a source string with a key
        // chosen by position modulo 5, then interned.
        String[] strArr = new String[33];
        for (int index = 0; index < strArr.length; index++) {
            char[] charArray = "".toCharArray();
            for (int pos = 0; pos < charArray.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 75;
                        break;
                }
                charArray[pos] = (char) (charArray[pos] ^ key);
            }
            strArr[index] = new String(charArray).intern();
        }
        strings2 = strArr;
    }
}
