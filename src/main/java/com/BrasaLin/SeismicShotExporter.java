/*
 * Exports seismic shots listed in the application's shot table as per-shot array data, running as
 * a worker action with progress reporting. execute walks the table rows and calls exportShot for
 * each selected row. exportShot loads that shot into the shared ensemble field, sorts it and
 * computes azimuth and offset, then streams usable traces to a NumPyExporter in groups of equal
 * sort key. The static ShotExportTask.skipFlag is polled between rows and traces so that a cancel
 * stops work early. Errors are handed to ExceptionMonitor rather than thrown, and exportShotToFile
 * and printFileHeader write and read a single binary file by hand.
 */
package com.BrasaLin;

import com.SoldeBex.Data.NumPy.NumPyExporter;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class SeismicShotExporter extends AbstractWorkerAction{

    /**
     * Destination passed to the NumPyExporter. It must be set before execute is called, because
     * execute builds the exporter from it at the start of each run.
     */
    public String outputPath;

    /**
     * Resolved once when the action is constructed, so a table later placed into AppContext is not
     * picked up by this instance.
     */
    protected Table_Abstract shotTable = AppContext.getInstance().getShotTable();
    /**
     * Reused for every shot: exportShot refills it through ensemble_Shot instead of allocating a
     * new ensemble per row.
     */
    protected Ensemble ensemble = new Ensemble();
    /**
     * Created anew at the start of each execute run and shared by all exportShot calls of that
     * run.
     */
    protected NumPyExporter numPyExporter;

    @Override
    public boolean execute(IProgressMonitor progressMonitor){
        try{
            progressMonitor.setMessage_Level1(lookupStrings2[1]);
            this.numPyExporter = new NumPyExporter(this.outputPath);

            // Looked up once per run. Each row's boolean in this column decides the row's fate,
            // and only rows where it is false are passed to exportShot.
            int exportFlagIdx = this.shotTable.column_indexOfColumn(lookupStrings2[0]);

            for(int i = 0; i < shotTable.row_count(); i++){
                boolean exportFlag = shotTable.getBool(i, exportFlagIdx);

                // A cancel ends the row loop and falls through to return true.
                if(ShotExportTask.skipFlag){
                    break;
                }

                if(ShotExportTask.skipFlag){
                    return exportFlag;
                }

                // Progress is updated only for exported rows, as a share of all rows. With 10
                // rows, finishing row index 4 reports 100 * 5 / 10 = 50.0.
                if(!exportFlag){
                    this.exportShot(i);
                    progressMonitor.setPercentDone(100.0 * (i + 1) / this.shotTable.row_count());
                }
            }

            return true;
        }catch(Exception e){
            // Any failure here, including one while building the exporter, is recorded and
            // reported as false. Failures inside exportShot are caught there and do not reach this
            // handler.
            ExceptionMonitor.add(e);
            return false;
        }
    }

    /**
     * Exports the shot of one table row. It reads the shot number, refills the shared ensemble,
     * sorts it and fills in azimuth and offset. A first pass confirms that a usable trace exists,
     * meaning one that has data and is marked okay. A second pass sends the usable traces to
     * numPyExporter, where consecutive traces sharing a sort-key value form one group: prep opens
     * it, add is called per trace, and finish closes it. Example: usable keys 1, 1, 2 give
     * prep(1), add, add, finish, prep(2), add, finish.
     */
    protected void exportShot(int rowIdx){

        try{
            int shotNumberIdx = this.shotTable.column_indexOfColumn(lookupStrings2[10]);
            int shotNumber = this.shotTable.getInt(rowIdx, shotNumberIdx);

            AppContext.getInstance().ensemble_Shot(this.ensemble, shotNumber, true);
            // The first sort key is the same dictionary entry read through sortedOrderIdx below,
            // so traces with equal key values end up adjacent and the run-based grouping sees each
            // key as one run.
            this.ensemble.sortInt(0, lookupStrings2[19], lookupStrings2[14], lookupStrings2[19], lookupStrings2[20]);
            // Azimuth and offset must be filled in before the header reads below use azimuthIdx
            // and offsetIdx.
            Tools_Ensemble.computeAzimuthAndOffset(this.ensemble);

            // Set once any trace has data and is okay. Without one, the shot is skipped with a
            // console message and the exporter is never called.
            boolean traceOkayExists = false;

            for(int i = 0; i < this.ensemble.traceCount(); i++){
                EnsembleTrace trace = this.ensemble.trace(i);

                if(ShotExportTask.skipFlag){
                    break;
                }

                if(trace.hasData() && trace.traceOkay()){
                    traceOkayExists = true;
                }
            }

            // A cancel during the check pass also ends the shot before any group is opened.
            if(ShotExportTask.skipFlag){
                return;
            }

            if(!traceOkayExists){
                System.out.println(lookupStrings2[24] + shotNumber + lookupStrings2[23] + shotNumber);
                return;
            }

            // Header field indexes are looked up once per shot from the ensemble's dictionary and
            // then read from each trace header.
            int offsetIdx = this.ensemble.dictionary().getEntryIndex(lookupStrings2[11], lookupStrings2[16]);
            int traceNumberIdx = this.ensemble.dictionary().getEntryIndex(lookupStrings2[11], lookupStrings2[22]);

            int sortedOrderIdx = this.ensemble.dictionary().getEntryIndex(lookupStrings2[19], lookupStrings2[14]);
            int azimuthIdx = this.ensemble.dictionary().getEntryIndex(lookupStrings2[11], lookupStrings2[12]);

            int currentSortedOrderId = 0;
            boolean isFirstTrace = true;
            boolean isLastTrace;

            // Taken from the first trace in sort order even when that trace is not usable. Every
            // exported offset is divided by this interval before being passed to add.
            float dt = this.ensemble.trace(0).data().getSampleInterval();

            for(int i = 0; i < this.ensemble.traceCount(); i++){
                EnsembleTrace trace = this.ensemble.trace(i);

                // Cancelling here returns without calling finish for a group already opened by
                // prep.
                if(ShotExportTask.skipFlag){
                    return;
                }

                if(!trace.hasData()){
                    continue;
                }

                if(trace.traceOkay() == false)
                    continue;

                int sortedOrderId = trace.header().getInt(sortedOrderIdx);

                // start a new group at the first usable trace of each sort key
                if(isFirstTrace){
                    // prep receives the shot number, the group's key value and this trace's sample
                    // count.
                    this.numPyExporter.prep(shotNumber, sortedOrderId, trace.data().length());
                    currentSortedOrderId = sortedOrderId;
                    isFirstTrace = false;
                }

                if(sortedOrderId == currentSortedOrderId){

                    int traceNumber = trace.header().getInt(traceNumberIdx);
                    float azimuth = trace.header().getFloat(azimuthIdx);
                    float offset = trace.header().getFloat(offsetIdx);

                    numPyExporter.add(traceNumber, offset / dt, azimuth, trace.normalize());
                }

                // Looks ahead to the next usable trace, skipping any without data or not okay. A
                // group therefore ends at the last usable trace of its key even when unusable
                // traces follow it.
                int next = i + 1;
                while(next < this.ensemble.traceCount() && (!this.ensemble.trace(next).hasData() || !this.ensemble.trace(next).traceOkay())){
                    next++;
                }

                isLastTrace = (next == this.ensemble.traceCount()) ? true : false;

                // The group closes when no usable trace remains or when the next usable trace
                // carries a different key. Resetting isFirstTrace makes the following usable trace
                // open a new group.
                if(next == this.ensemble.traceCount()){
                    isLastTrace = true;
                }else if(this.ensemble.trace(next).header().getInt(sortedOrderIdx) != sortedOrderId){
                    isLastTrace = true;
                }

                if(isLastTrace){
                    numPyExporter.finish();
                    isFirstTrace = true;
                }

            }

        }catch(Exception e){
            // Errors in one shot are recorded and swallowed, so execute carries on with the next
            // row.
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Writes one shot to filePath as a single binary file built in memory. The file has a header
     * of a magic byte, format bytes, a two-byte length, label and info text, space padding and a
     * newline. Each usable trace then adds one row of little-endian floats: the sort key, trace
     * number, offset and azimuth, followed by the normalized samples. An existing file is deleted
     * first, and a file that cannot be deleted aborts the export with an exception recorded in
     * ExceptionMonitor.
     */
    @Deprecated
    protected void exportShotToFile(int rowIdx, String filePath){
        try{

            Table_Abstract shotTable = AppContext.getInstance().getShotTable();

            int shotNumber = shotTable.getInt(rowIdx, shotTable.column_indexOfColumn(lookupStrings2[10]));

            Ensemble ensemble = new Ensemble();
            AppContext.getInstance().ensemble_Shot(ensemble, shotNumber, true);
            ensemble.sortInt(0, lookupStrings2[19], lookupStrings2[14], lookupStrings2[19], lookupStrings2[20]);
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);

            // Values per row: four header floats plus the sample count of the first trace, so 1000
            // samples give 1004 floats.
            int overallNumberOfTraces = 4 + ensemble.trace(0).data().length();

            // Counts the usable traces, which is the number of rows written below.
            int overallNumberOfTraceHeaders = 0;

            int offsetIdx = ensemble.dictionary().getEntryIndex(lookupStrings2[11], lookupStrings2[16]);
            int traceNumberIdx = ensemble.dictionary().getEntryIndex(lookupStrings2[11], lookupStrings2[22]);
            int sortedOrderIdx = ensemble.dictionary().getEntryIndex(lookupStrings2[19], lookupStrings2[14]);
            int azimuthIdx = ensemble.dictionary().getEntryIndex(lookupStrings2[11], lookupStrings2[12]);

            for(int i = 0; i < ensemble.traceCount(); i++){
                EnsembleTrace trace = ensemble.trace(i);

                if(ShotExportTask.skipFlag){
                    break;
                }

                if(trace.hasData() && trace.traceOkay()){
                    overallNumberOfTraceHeaders++;
                }
            }

            // With no usable traces, a message is printed and no file is created.
            if(overallNumberOfTraceHeaders == 0){
                System.out.println(lookupStrings2[21]);
                return;
            }

            File file = new File(filePath);

            if(file.exists()){
                if(file.delete() == false){
                    throw new Exception(lookupStrings2[13] + filePath);
                }
            }

            FileOutputStream fos = new FileOutputStream(file);

            FileChannel channel = fos.getChannel();

            int headerSize;
            int headerBytesInt = 0;
            int newLine = 0;
            int formatVersion = 1;
            ByteBuffer buffer;
            byte[] headerInfoNumberOfBytes;
            String asciiInfo;
            byte[] formatSpecifier;
            byte[] headerSizeNumberOfBytes;
            byte[] dataTypeLabel;
            byte[] dataTypeLabelNumberOfBytes;
            byte[] newLineNumberOfBytes;

            formatSpecifier = lookupStrings2[9].getBytes(StandardCharsets.UTF_8);
            dataTypeLabel = lookupStrings2[15].getBytes(StandardCharsets.UTF_8);
            dataTypeLabelNumberOfBytes = lookupStrings2[17].getBytes(StandardCharsets.UTF_8);

            // The header text embeds the row count and the row width.
            asciiInfo = lookupStrings2[8] + overallNumberOfTraceHeaders + "" + overallNumberOfTraces + lookupStrings2[18];

            headerInfoNumberOfBytes = asciiInfo.getBytes(StandardCharsets.UTF_8);
            newLineNumberOfBytes = "\n".getBytes(StandardCharsets.UTF_8);
            // The total counts one magic byte, the format-specifier bytes, and four bytes for the
            // version, the zero byte and the two length bytes. It then adds the labels, the info
            // text and the closing newline.
            headerSize = 1 + formatSpecifier.length + 4 + dataTypeLabel.length + dataTypeLabelNumberOfBytes.length + headerInfoNumberOfBytes.length + newLineNumberOfBytes.length;

            // pad the header to a multiple of 16 bytes
            if(headerSize % 16 != 0){
                // Example: a 70-byte header gives 70 % 16 = 6, so 10 spaces are added for a padded
                // size of 80.
                headerBytesInt = 16 - (headerSize % 16);
            }

            headerSizeNumberOfBytes = new byte[2];
            // The stored length is the padded header size minus 10, so an 80-byte header stores
            // 70. It is written low byte first to match the little-endian layout.
            short headerLength = (short) (headerSize + headerBytesInt - 10);
            headerSizeNumberOfBytes[0] = (byte) headerLength;
            headerSizeNumberOfBytes[1] = (byte) (headerLength >> 8);

            // One buffer holds the whole file: the padded header plus four bytes per float. For
            // example, 3 usable traces of 1004 floats add 3 * 1004 * 4 = 12048 bytes.
            buffer = ByteBuffer.allocate(headerSize + headerBytesInt + 4 * overallNumberOfTraceHeaders * overallNumberOfTraces);

            // The byte order must be set before the putFloat calls; the two length bytes were
            // already ordered by hand.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) 147);
            buffer.put(formatSpecifier);
            buffer.put((byte) formatVersion);
            buffer.put((byte) newLine);

            buffer.put(headerSizeNumberOfBytes);
            buffer.put(dataTypeLabel);
            buffer.put(dataTypeLabelNumberOfBytes);
            buffer.put(headerInfoNumberOfBytes);

            // The padding spaces go before the newline, so the header still ends with a newline at
            // its padded size.
            if(headerBytesInt > 0){
                byte[] headerBytes = new byte[headerBytesInt];
                for(int i = 0; i < headerBytesInt; i++){
                    headerBytes[i] = (byte) 32;
                }
                buffer.put(headerBytes);
            }
            buffer.put(newLineNumberOfBytes);

            for(int i = 0; i < ensemble.traceCount(); i++){
                EnsembleTrace trace = ensemble.trace(i);

                if(!trace.hasData()){
                    continue;
                }

                if(trace.traceOkay() == false)
                    continue;

                // Integer header values are widened to float so that every row holds only floats.
                float sortedOrderId = trace.header().getInt(sortedOrderIdx);
                float traceNumber = trace.header().getInt(traceNumberIdx);
                float azimuth = trace.header().getFloat(azimuthIdx);
                float offset = trace.header().getFloat(offsetIdx);

                buffer.putFloat(sortedOrderId);
                buffer.putFloat(traceNumber);

                buffer.putFloat(offset);
                buffer.putFloat(azimuth);

                float[] traceData = trace.normalize();

                for(int v = 0; v < trace.data().length(); v++){
                    buffer.putFloat(traceData[v]);
                }

            }

            // flip sets the limit to the bytes written, so only the filled part goes to the
            // channel.
            buffer.flip();
            channel.write(buffer);

            channel.close();
            fos.flush();
            fos.close();

        }catch(Exception e){
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Prints the leading fields of a file in the order exportShotToFile writes them: one unsigned
     * byte, five bytes as text, a version byte, a second byte, a little-endian short length, then
     * that many bytes of header text. The whole file is read into memory first.
     */
    public void printFileHeader(String filePath){

        try{
            RandomAccessFile file = new RandomAccessFile(filePath, "");
            ByteBuffer buffer = ByteBuffer.allocate((int) file.length());

            file.read(buffer.array());

            buffer.order(ByteOrder.LITTLE_ENDIAN);

            int magicNumberPart1 = buffer.get() & 0xFF; // 147 decimal -> 0x93 aka magic number part 1

            byte[] magicNumberPart2_arr = new byte[5];

            for(int i = 0; i < 5; i++){
                magicNumberPart2_arr[i] = buffer.get();

                if(ShotExportTask.skipFlag){
                    return;
                }
            }

            // Without a charset argument, the bytes are decoded with the platform default charset.
            String magicNumberPart2 = new String(magicNumberPart2_arr);
            byte formatVersion = buffer.get();
            byte newLine = buffer.get();

            // Read as little-endian because of the order set above, matching the low-byte-first
            // length written by exportShotToFile.
            short byteLength = buffer.getShort();

            System.out.println(lookupStrings2[4] + magicNumberPart1);
            System.out.println(lookupStrings2[5] + magicNumberPart2);
            System.out.println(lookupStrings2[6] + (formatVersion & 0xFF));
            System.out.println(lookupStrings2[3] + (newLine & 0xFF));

            System.out.println(lookupStrings2[7] + byteLength);

            // The stored length sizes the text read next. If the file is shorter than that length,
            // the get throws, and the exception is recorded.
            byte[] headerInfo = new byte[byteLength];
            buffer.get(headerInfo);

            String headerInfoStr = new String(headerInfo);
            headerInfoStr.toCharArray();

            System.out.println(lookupStrings2[2] + headerInfoStr);

            file.close();

        }catch(Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Table of 25 strings indexed throughout the class, filled once by the static block below.
     */
    private static final String[] lookupStrings2;

    static{
        // Each pass of the loop first transforms the current string and then stores it in the slot
        // chosen by caseId.
        String[] strings = new String[25];
        String string = "";
        // Starting at -1 sends the first pass to the default branch, which stores slot 0. Case k
        // then stores slot k + 1, and case 23 stores slot 24 and publishes the array.
        int caseId = -1;
        int stringId = 0;
        while(true){
            char[] stringChars = string.toCharArray();
            for(int i = 0, length = stringChars.length; i < length; ++i){
                char c = stringChars[i];
                char keyChar;
                // Each character is XORed with a key picked by its position modulo 5, cycling
                // through 17, 42, 88, 6 and 23.
                switch(i % 5){
                    case 0 -> keyChar = 17;
                    case 1 -> keyChar = 42;
                    case 2 -> keyChar = 88;
                    case 3 -> keyChar = 6;
                    default -> keyChar = 23;
                }
                stringChars[i] = (char) (c ^ keyChar);
            }
            // intern() makes equal results share one String instance.
            string = new String(stringChars).intern();
            switch(caseId){
                case 0:
                    strings[stringId] = string;
                    stringId = 2;
                    string = "";
                    caseId = 1;
                    continue;
                case 1:
                    strings[stringId] = string;
                    stringId = 3;
                    string = "";
                    caseId = 2;
                    continue;
                case 2:
                    strings[stringId] = string;
                    stringId = 4;
                    string = "";
                    caseId = 3;
                    continue;
                case 3:
                    strings[stringId] = string;
                    stringId = 5;
                    string = "";
                    caseId = 4;
                    continue;
                case 4:
                    strings[stringId] = string;
                    stringId = 6;
                    string = "";
                    caseId = 5;
                    continue;
                case 5:
                    strings[stringId] = string;
                    stringId = 7;
                    string = "";
                    caseId = 6;
                    continue;
                case 6:
                    strings[stringId] = string;
                    stringId = 8;
                    string = "";
                    caseId = 7;
                    continue;
                case 7:
                    strings[stringId] = string;
                    stringId = 9;
                    string = "";
                    caseId = 8;
                    continue;
                case 8:
                    strings[stringId] = string;
                    stringId = 10;
                    string = "";
                    caseId = 9;
                    continue;
                case 9:
                    strings[stringId] = string;
                    stringId = 11;
                    string = "";
                    caseId = 10;
                    continue;
                case 10:
                    strings[stringId] = string;
                    stringId = 12;
                    string = "";
                    caseId = 11;
                    continue;
                case 11:
                    strings[stringId] = string;
                    stringId = 13;
                    string = "";
                    caseId = 12;
                    continue;
                case 12:
                    strings[stringId] = string;
                    stringId = 14;
                    string = "";
                    caseId = 13;
                    continue;
                case 13:
                    strings[stringId] = string;
                    stringId = 15;
                    string = "";
                    caseId = 14;
                    continue;
                case 14:
                    strings[stringId] = string;
                    stringId = 16;
                    string = "";
                    caseId = 15;
                    continue;
                case 15:
                    strings[stringId] = string;
                    stringId = 17;
                    string = "";
                    caseId = 16;
                    continue;
                case 16:
                    strings[stringId] = string;
                    stringId = 18;
                    string = "";
                    caseId = 17;
                    continue;
                case 17:
                    strings[stringId] = string;
                    stringId = 19;
                    string = "";
                    caseId = 18;
                    continue;
                case 18:
                    strings[stringId] = string;
                    stringId = 20;
                    string = "";
                    caseId = 19;
                    continue;
                case 19:
                    strings[stringId] = string;
                    stringId = 21;
                    string = "";
                    caseId = 20;
                    continue;
                case 20:
                    strings[stringId] = string;
                    stringId = 22;
                    string = "";
                    caseId = 21;
                    continue;
                case 21:
                    strings[stringId] = string;
                    stringId = 23;
                    string = "";
                    caseId = 22;
                    continue;
                case 22:
                    strings[stringId] = string;
                    stringId = 24;
                    string = "";
                    caseId = 23;
                    continue;
                case 23:
                    strings[stringId] = string;
                    lookupStrings2 = strings;
                    break;
                default:
                    strings[stringId] = string;
                    stringId = 1;
                    string = "";
                    caseId = 0;
                    continue;
            }
            // Only case 23 reaches this break, which ends the loop after lookupStrings2 is
            // assigned.
            break;
        }
    }

}
