/*
 * Exports each shot listed in the application's shot table. run walks the table rows and calls
 * exportShot for each row it does not skip. exportShot reads the row's shot number, fills the
 * shared ensemble field with that shot's traces and sorts it. It then hands the live traces to a
 * NumPyExporter in groups: one prep/finish pair for each run of adjacent live traces with the same
 * arrayNoCol header value. The deprecated writeSegyFile instead packs one shot into a single file
 * with a padded byte header, and printFileHeader reads that header back. Every label, header key
 * and message comes from stringTable, which is built once in the static initializer.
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

//*****************************************************************************************************************************************************************************************************************
public class ShotExporter extends BaseTask
{
    /**
     * Read only when run builds the exporter, so it must be set before run is called.
     */
    public                                           String                                    outputPath;
    /**
     * Looked up once, when the instance is constructed, and shared by run and exportShot.
     */
    protected                                        Table_Abstract                            shotTable                      = AppContext.getInstance().getShotTable();
    /**
     * One instance is reused for every shot; each call to exportShot refills it through
     * ensemble_Shot before reading it.
     */
    protected                                        Ensemble                                  ensemble                       = new Ensemble();
    /**
     * Replaced at the start of each run, so every run writes through a new exporter built from
     * outputPath.
     */
    protected                                        NumPyExporter                             exporter;

    //****************************************************************************
    public ShotExporter()
    {
    }

    //****************************************************************************
    @Override
    public boolean run(IProgressMonitor progressMonitor)
    {
        try
        {
            // Messages come from stringTable, like every other label here.
            progressMonitor.setMessage_Level1(stringTable[0]);

            // STEP 1: Create a new NumPy exporter object
            exporter = new NumPyExporter(outputPath);

            // STEP 2: Process shots from flat table, one at a time
            int enabledCol = shotTable.column_indexOfColumn(stringTable[1]);

            // STEP 2: Process shots from flat table, one at a time
            for(int shotIndex=0; shotIndex<shotTable.row_count(); shotIndex++)
            {
                boolean isEnabled = shotTable.getBool(shotIndex, enabledCol);
                if(isEnabled == true) continue;
                exportShot(shotIndex);
                // Progress counts rows, not exported shots. With 4 rows, finishing row index 1
                // gives 100.0*2/4 = 50.0. A skipped row does not update progress.
                progressMonitor.setPercentDone(100.0*(shotIndex+1)/shotTable.row_count());
            }
            return true;
        }
        catch(Exception e)
        {
            // Any exception ends the loop early; it is recorded and run reports failure by
            // returning false.
            ExceptionMonitor.add(e);
            return false;
        }
    }

    //****************************************************************************
    protected void exportShot(int shotIndex)
    {
        // Errors are recorded here and not rethrown, so a failing shot does not stop run from
        // moving to the next row.
        try
        {
            // STEP 1: Get shot #
            int shotNumCol = shotTable.column_indexOfColumn(stringTable[12]);
            int shotNum = shotTable.getInt(shotIndex, shotNumCol);

            // STEP 2: Extract this ensemble
            AppContext.getInstance().ensemble_Shot(ensemble, shotNum, true);
            // The first sort key pair is the same pair later used for arrayNoCol. The grouping
            // loop below relies on equal values of that header being adjacent, because any change
            // in value closes the current group.
            ensemble.sortInt(0, stringTable[14], stringTable[9], stringTable[14], stringTable[21]);
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);

            // STEP 3: Look for at least one good trace
            boolean hasGoodTrace = false;
            // A trace counts as live only if it has data and traceOkay holds; the export loop and
            // its look-ahead use the same test.
            for(int i=0; i<ensemble.traceCount(); i++)
            {
                EnsembleTrace trace = ensemble.trace(i);
                if(trace.hasData() == false) continue;
                if(trace.traceOkay() == false) continue;
                hasGoodTrace = true;
                break;
            }
            if(hasGoodTrace == false)
            {
                // A shot with no live trace is reported on standard output and makes no exporter
                // calls at all.
                System.out.println(stringTable[24]+shotNum+stringTable[23]+shotNum);
                return;
            }

            // STEP 4: Prepare for processing
            int recXCol = ensemble.dictionary().getEntryIndex(stringTable[8], stringTable[19]);
            // Each dictionary index is resolved once per shot and then used for every trace header
            // in the loop.
            int diverCol = ensemble.dictionary().getEntryIndex(stringTable[8], stringTable[13]);
            int arrayNoCol = ensemble.dictionary().getEntryIndex(stringTable[14], stringTable[9]);
            int offsetCol = ensemble.dictionary().getEntryIndex(stringTable[8], stringTable[11]);
            // currCh holds the arrayNoCol value of the open group; lastCh is a 0/1 flag that marks
            // the last live trace of that group.
            int currCh = 0;
            int lastCh = 0;
            boolean isFirstTraceInShot = true;

            // STEP 7: Export traces
            float timeSampleInSecs = ensemble.trace(0).data().getSampleInterval();
            // Example: live traces with arrayNoCol values 1, 1, 2 give prep(shot,1,n), add, add,
            // finish, then prep(shot,2,n), add, finish. Dead traces between them are skipped and
            // do not end a group.
            for(int traceNo=0; traceNo<ensemble.traceCount(); traceNo++)
            {
                EnsembleTrace trace = ensemble.trace(traceNo);
                if(trace.hasData() ==  false) continue;
                if(trace.traceOkay() == false) continue;
                int rl = trace.header().getInt(arrayNoCol);
                if(isFirstTraceInShot == true)
                {
                    // prep opens a group with the shot number, the group's arrayNoCol value and
                    // the sample count of its first trace; lastCh is reset so the group stays
                    // open.
                    exporter.prep(shotNum, rl, trace.data().length());
                    currCh = rl;
                    lastCh = 0;
                    isFirstTraceInShot = false;
                }
                if(rl == currCh)
                {
                    int chan = trace.header().getInt(diverCol);
                    float offset = trace.header().getFloat(offsetCol);
                    float recx = trace.header().getFloat(recXCol);
                    // The receiver value is divided by the sample interval of trace 0. Example:
                    // recx 50 with an interval of 0.002 gives 25000.
                    exporter.add(chan, recx/timeSampleInSecs, offset, trace.normalize());
                }
                // Looks ahead past dead traces to the next live one, so the group closes on the
                // last live trace rather than the last trace overall.
                int nextNo = traceNo+1;
                while(nextNo < ensemble.traceCount() && (ensemble.trace(nextNo).hasData() == false || ensemble.trace(nextNo).traceOkay() == false)) nextNo++;
                // When no live trace follows, the open group must be closed here or it would never
                // reach finish.
                if(nextNo == ensemble.traceCount())
                {
                    lastCh = 1;
                }
                else
                {
                    int nextRl = ensemble.trace(nextNo).header().getInt(arrayNoCol);
                    if(nextRl != rl) lastCh = 1;
                }
                if(lastCh == 1)
                {
                    // Each prep is matched by exactly one finish before the next group's prep,
                    // because isFirstTraceInShot is only set back to true here.
                    exporter.finish();
                    isFirstTraceInShot = true;
                }
            }
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //****************************************************************************
    @Deprecated
    protected void writeSegyFile(int shotIndex, String filePath)
    {
        // Uses a local shot table and a new local Ensemble rather than the instance fields, so it
        // does not disturb run's shared ensemble.
        try
        {
            // STEP 1: Get shot #
            Table_Abstract shotTable = AppContext.getInstance().getShotTable();
            int shotNumCol = shotTable.column_indexOfColumn(stringTable[12]);
            int shotNum = shotTable.getInt(shotIndex, shotNumCol);

            // STEP 2: Extract this ensemble
            Ensemble ensemble = new Ensemble();
            AppContext.getInstance().ensemble_Shot(ensemble, shotNum, true);
            ensemble.sortInt(0, stringTable[14], stringTable[9], stringTable[14], stringTable[21]);
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);

            // STEP 3: Check header information
            int samplesPerTrace = 4+ensemble.trace(0).data().length();          // 4 location values ahead of the samples
            // The live-trace count sets the size of the whole output buffer, so it uses the same
            // hasData/traceOkay test as the write loop.
            int totalLiveTraces = 0;

            // STEP 4: Prepare for processing
            int recXCol = ensemble.dictionary().getEntryIndex(stringTable[8], stringTable[19]);
            int diverCol = ensemble.dictionary().getEntryIndex(stringTable[8], stringTable[13]);
            int arrayNoCol = ensemble.dictionary().getEntryIndex(stringTable[14], stringTable[9]);
            int offsetCol = ensemble.dictionary().getEntryIndex(stringTable[8], stringTable[11]);

            // STEP 3: Look for at least one good trace
            for(int i=0; i<ensemble.traceCount(); i++)
            {
                EnsembleTrace trace = ensemble.trace(i);
                if(trace.hasData() == false) continue;
                if(trace.traceOkay() == false) continue;
                totalLiveTraces++;
            }
            if(totalLiveTraces == 0)
            {
                System.out.println(stringTable[22]);
                return;
            }

            // STEP 5: Delete old file
            File existingFile = new File(filePath);
            // An existing file must be deletable; otherwise the method stops with an exception
            // before writing anything.
            if(existingFile.exists() == true && existingFile.delete() == false) throw new Exception(stringTable[15]+filePath);

            // STEP 6: Prepare buffers to hold data
            FileOutputStream local = new FileOutputStream(existingFile);
            FileChannel outputChannel = local.getChannel();
            byte[] headerStr = stringTable[18].getBytes(StandardCharsets.UTF_8);
            byte revisionNumMajor = (byte)0x01;                                 // Version # [Major Revision]
            byte revisionNumMinor = (byte)0x00;                                 // Version # [Minor revision]
            byte[] shotNumStr = stringTable[10].getBytes(StandardCharsets.UTF_8);
            byte[] processStr = stringTable[17].getBytes(StandardCharsets.UTF_8);
            byte[] varStr = (  stringTable[16]+totalLiveTraces+""+samplesPerTrace+stringTable[20]).getBytes(StandardCharsets.UTF_8);
            byte[] newLine = "\n".getBytes(StandardCharsets.UTF_8);
            // The newline is counted here even though it is written after the filler, so the
            // padding below also accounts for it.
            int headerLen = 1+                                                  // Magic byte
                            headerStr.length+                                   // Header
                            1+1+                                                // Revision number
                            2+                                                  // Extra header length
                            shotNumStr.length+                                  // Shot file no.
                            processStr.length+                                  // Processing steps
                            varStr.length+                                      // Total traces
                            newLine.length;                                     // New line

            // STEP 7: Compute number of filler bytes between end of header and data region
            //     (so that the first starts on a multiple of 16 bytes)
            int extraHeaderFillerLen = 0;
            // Pads the header to a multiple of 16 bytes. Example: a headerLen of 70 leaves 70 % 16
            // = 6, so 10 filler bytes bring the total to 80.
            if(headerLen % 16 != 0)
            {
                extraHeaderFillerLen = 16 - headerLen % 16;
            }

            // STEP 7: Write extra header length
            byte[] extraHeaderBuf = new byte[2];
            // The stored length leaves out the first 10 bytes, which printFileHeader reads as the
            // magic byte, five id bytes, two revision bytes and this 2-byte field. In the 80-byte
            // example it stores 70.
            short extraHeaderLen = (short)(headerLen+extraHeaderFillerLen-10);
            // The bytes are split by hand, low byte first, because this array is copied in raw and
            // is not affected by the buffer's byte order.
            extraHeaderBuf[0] = (byte)(extraHeaderLen & 0xFF);
            extraHeaderBuf[1] = (byte)((extraHeaderLen >> 8) & 0xFF);

            // STEP 12: Write data
            ByteBuffer outputBuf = ByteBuffer.allocate(headerLen+extraHeaderFillerLen+4*totalLiveTraces*samplesPerTrace);
            // The capacity is exact: header plus filler plus 4 bytes for every float of every live
            // trace. Example: 3 live traces of 100 samples give 3*104*4 = 1248 data bytes.
            outputBuf.order(ByteOrder.LITTLE_ENDIAN);
            outputBuf.put((byte)0x93);
            outputBuf.put(headerStr);
            outputBuf.put(revisionNumMajor);
            outputBuf.put(revisionNumMinor);
            outputBuf.put(extraHeaderBuf);
            outputBuf.put(shotNumStr);
            outputBuf.put(processStr);
            outputBuf.put(varStr);
            if(extraHeaderFillerLen > 0)
            {
                byte[] extraHeaderFiller = new byte[extraHeaderFillerLen];
                // The filler is made of 0x20 bytes and comes before the closing newline.
                for(int i=0; i<extraHeaderFillerLen; i++) extraHeaderFiller[i] = 0x20;
                outputBuf.put(extraHeaderFiller);
            }

            // STEP 12: Put newline at the end of the extra header
            outputBuf.put(newLine);

            // STEP 12: Write data
            for(int i=0; i<ensemble.traceCount(); i++)
            {
                EnsembleTrace trace = ensemble.trace(i);
                if(trace.hasData() ==  false) continue;
                if(trace.traceOkay() == false) continue;

                // Get location data
                float chan = trace.header().getInt(arrayNoCol);
                float recx = trace.header().getInt(diverCol);
                float offset = trace.header().getFloat(offsetCol);
                float recy = trace.header().getFloat(recXCol);

                // Write location data
                outputBuf.putFloat(chan);
                outputBuf.putFloat(recx);
                outputBuf.putFloat(recy);
                outputBuf.putFloat(offset);

                // Write trace data
                float[] traceObj = trace.normalize();
                // Only data().length() values are taken from the normalized array, which keeps
                // each record at the size used for the buffer.
                for(int j=0; j<trace.data().length(); j++) outputBuf.putFloat(traceObj[j]);
            }
            // flip sets the limit to the bytes actually written, so the channel writes the whole
            // buffer and nothing past it.
            outputBuf.flip();
            outputChannel.write(outputBuf);

            // STEP 11: Close files
            outputChannel.close();
            local.flush();
            local.close();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //****************************************************************************
    public void printFileHeader(String filePath)
    {
        try
        {
            // Open file
            RandomAccessFile localFile = new RandomAccessFile(filePath, "r");
            // Reads the entire file into memory in one call; the length is cast to int.
            ByteBuffer localFileBuffer = ByteBuffer.allocate((int)localFile.length());
            localFile.read(localFileBuffer.array());
            localFileBuffer.order(ByteOrder.LITTLE_ENDIAN);

            // Read the header fields from this shot file
            byte segyID = localFileBuffer.get();
            // Masking with 0xFF prints the magic byte as an unsigned value from 0 to 255.
            int major = (segyID & 0xFF);
            byte[] data = new byte[5];
            for(int i=0; i<5; i++) data[i] = localFileBuffer.get();
            String id = new String(data);
            byte revMajor = localFileBuffer.get();
            byte revMinor = localFileBuffer.get();
            // Read as little-endian, matching the order in which writeSegyFile wrote these two
            // bytes.
            short headerLen = localFileBuffer.getShort();
            System.out.println(stringTable[4]+major);
            System.out.println(stringTable[3]+id);
            System.out.println(stringTable[6]+(revMajor & 0xFF));
            System.out.println(stringTable[5]+(revMinor & 0xFF));
            System.out.println(stringTable[2]+headerLen);

            // After the 10-byte prefix, exactly headerLen bytes are read as the header text, which
            // includes any filler and the closing newline.
            byte[] headerbuf = new byte[headerLen];
            localFileBuffer.get(headerbuf);
            String header = new String(headerbuf);
            char[] headerCh = header.toCharArray();

            System.out.println(stringTable[7]+header);
            localFile.close();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    private static final String[] stringTable;

    static
    {
        // All 25 entries go through decodeString, and the class reads them by index.
        String[] encoded = new String[] {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        stringTable = new String[encoded.length];
        // Decoded entries are stored in the same positions, so each index means the same thing
        // before and after decoding.
        for(int n=0; n<encoded.length; n++) stringTable[n] = decodeString(encoded[n]);
    }

    //****************************************************************************
    // XOR-decodes a string with a repeating five-value key
    private static String decodeString(String s)
    {
        char[] chars = s.toCharArray();
        for(int i=0; i<chars.length; i++)
        {
            int key;
            // The key repeats every five characters. Example: the character at index 7 uses 7 % 5
            // = 2, so it is XORed with 13.
            switch(i % 5)
            {
                case 0:  key = 115; break;
                case 1:  key = 91;  break;
                case 2:  key = 13;  break;
                case 3:  key = 18;  break;
                default: key = 118; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // An empty input gives an empty result. Interning makes equal decoded strings share a
        // single instance.
        return new String(chars).intern();
    }
}
//*****************************************************************************************************************************************************************************************************************
