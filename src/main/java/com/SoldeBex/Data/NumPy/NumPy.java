/*
 * Packages an ensemble of traces as a ZIP archive of array entries, built in memory: one
 * two-dimensional float entry of trace samples, then eight one-column entries of per-trace header
 * values. gatherToNpz first allocates the static header arrays to the trace count.
 * addTraceDataNumpy then writes the sample entry and fills those arrays in the same pass, and the
 * addNumpy overloads write each array as its own entry, so this call order matters. Each entry
 * starts with a header in the .npy version 1 layout, followed by raw values converted through the
 * shared byte buffers.
 */
package com.SoldeBex.Data.NumPy;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NumPy {
    // Encoded string table, decoded once at class load
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    /**
     * Per-trace header columns shared between methods: gatherToNpz replaces each with a new array
     * of traceCount elements, addTraceDataNumpy fills slot t from trace t, and addNumpy writes
     * them out. They stay null until the first gatherToNpz call.
     */
    protected static float[] Offsets = null;
    protected static long[] TraceID = null;
    protected static long[] ShotLine = null;
    protected static long[] ShotPoint = null;
    protected static long[] ShotIndex = null;
    protected static long[] RecLine = null;
    protected static long[] RecPoint = null;
    protected static long[] RecIndex = null;
    /**
     * Reused scratch buffers: the conversion helpers return their backing arrays, so each result
     * must be written before the next conversion overwrites it. ByteBuffer defaults to big-endian,
     * so values come out most significant byte first.
     */
    private static final ByteBuffer LONGBUFFER = ByteBuffer.allocate(8);
    private static final ByteBuffer FLOATBUFFER = ByteBuffer.allocate(4);

    /**
     * XORs each character with a mask chosen by its position modulo 5, so index 7 uses the case 2
     * mask. Since XOR undoes itself, the same routine maps text both ways; the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Writes one complete array into the ZIP entry that is currently open: the header, then the
     * first size values as 4-byte floats. The caller must open the entry with putNextEntry
     * beforehand and close it afterwards, and size must not exceed values.length. Any failure goes
     * to ExceptionMonitor and leaves the entry as far as it got.
     */
    public static void addNumpy(ZipOutputStream zipStream, float[] values, int size) {
        try {
            byte[] magic = STRINGS[0].getBytes(StandardCharsets.UTF_8);
            int major = 1;
            int minor = 0;
            byte[] descr = STRINGS[1].getBytes(StandardCharsets.UTF_8);
            byte[] order = STRINGS[11].getBytes(StandardCharsets.UTF_8);
            byte[] shape = (STRINGS[6] + size + "" + 1 + STRINGS[12]).getBytes(StandardCharsets.UTF_8);
            byte[] ln = "\n".getBytes(StandardCharsets.UTF_8);

            // Header is padded with spaces to a 16-byte boundary
            int fixedLength = 1 + magic.length + 4 + descr.length + order.length + shape.length + ln.length;
            int padLength = 0;
            // For example, a fixedLength of 70 leaves 70 % 16 = 6, so 10 spaces bring the total to
            // 80. A length that is already a multiple of 16 gets no padding.
            if (fixedLength % 16 != 0) {
                padLength = 16 - fixedLength % 16;
            }

            byte[] headerLengthArray = new byte[2];
            // The length field stores the padded total less 10. With the total of 80 above it
            // stores 70, split low byte first into 0x46 then 0x00; the short cast keeps only 16
            // bits.
            short headerLengthShort = (short) (fixedLength + padLength - 10);
            headerLengthArray[0] = (byte) (headerLengthShort & 0xFF);
            headerLengthArray[1] = (byte) (headerLengthShort >> 8 & 0xFF);

            // The write order must match the byte count above: marker, magic, version, length,
            // descriptor, order and shape text, then the padding and the newline that ends the
            // header.
            zipStream.write(0x93);
            zipStream.write(magic);
            zipStream.write(major);
            zipStream.write(minor);
            zipStream.write(headerLengthArray);
            zipStream.write(descr);
            zipStream.write(order);
            zipStream.write(shape);

            if (padLength > 0) {
                byte[] spaces = new byte[padLength];
                for (int p = 0; p < padLength; p++) {
                    spaces[p] = ' ';
                }
                zipStream.write(spaces);
            }
            zipStream.write(ln);

            // Only the first size values are written, each converted through the shared float
            // buffer before the next one.
            for (int i = 0; i < size; i++) {
                zipStream.write(float2ByteArray(values[i]));
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Same layout as the float overload, but with the descriptor from STRINGS[13] and 8-byte
     * values from the shared long buffer. The header arithmetic is repeated in all three writers,
     * so a header change must be made in each.
     */
    public static void addNumpy(ZipOutputStream zipStream, long[] values, int size) {
        try {
            byte[] magic = STRINGS[0].getBytes(StandardCharsets.UTF_8);
            int major = 1;
            int minor = 0;
            byte[] descr = STRINGS[13].getBytes(StandardCharsets.UTF_8);
            byte[] order = STRINGS[11].getBytes(StandardCharsets.UTF_8);
            byte[] shape = (STRINGS[6] + size + "" + 1 + STRINGS[12]).getBytes(StandardCharsets.UTF_8);
            byte[] ln = "\n".getBytes(StandardCharsets.UTF_8);

            // Header is padded with spaces to a 16-byte boundary
            int fixedLength = 1 + magic.length + 4 + descr.length + order.length + shape.length + ln.length;
            int padLength = 0;
            if (fixedLength % 16 != 0) {
                padLength = 16 - fixedLength % 16;
            }

            byte[] headerLengthArray = new byte[2];
            short headerLengthShort = (short) (fixedLength + padLength - 10);
            headerLengthArray[0] = (byte) (headerLengthShort & 0xFF);
            headerLengthArray[1] = (byte) (headerLengthShort >> 8 & 0xFF);

            zipStream.write(0x93);
            zipStream.write(magic);
            zipStream.write(major);
            zipStream.write(minor);
            zipStream.write(headerLengthArray);
            zipStream.write(descr);
            zipStream.write(order);
            zipStream.write(shape);

            if (padLength > 0) {
                byte[] spaces = new byte[padLength];
                for (int p = 0; p < padLength; p++) {
                    spaces[p] = ' ';
                }
                zipStream.write(spaces);
            }
            zipStream.write(ln);

            for (int i = 0; i < size; i++) {
                zipStream.write(long2ByteArray(values[i]));
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Writes the sample matrix entry and, in the same loop, fills the static header arrays. Those
     * arrays must already hold at least traceCount elements, which gatherToNpz ensures. The shape
     * takes its column count from the first trace, while the loop writes each trace's own samples,
     * so rows line up only when every trace has that length.
     */
    public static void addTraceDataNumpy(ZipOutputStream zipStream, Ensemble dataEnsemble) {
        try {
            byte[] magic = STRINGS[0].getBytes(StandardCharsets.UTF_8);
            int major = 1;
            int minor = 0;
            byte[] descr = STRINGS[1].getBytes(StandardCharsets.UTF_8);
            byte[] order = STRINGS[11].getBytes(StandardCharsets.UTF_8);
            byte[] shape = (STRINGS[6] + dataEnsemble.traceCount() + "" + dataEnsemble.trace(0).data().length() + STRINGS[12]).getBytes(StandardCharsets.UTF_8);
            byte[] ln = "\n".getBytes(StandardCharsets.UTF_8);

            // Header is padded with spaces to a 16-byte boundary
            int fixedLength = 1 + magic.length + 4 + descr.length + order.length + shape.length + ln.length;
            int padLength = 0;
            if (fixedLength % 16 != 0) {
                padLength = 16 - fixedLength % 16;
            }

            byte[] headerLengthArray = new byte[2];
            short headerLengthShort = (short) (fixedLength + padLength - 10);
            headerLengthArray[0] = (byte) (headerLengthShort & 0xFF);
            headerLengthArray[1] = (byte) (headerLengthShort >> 8 & 0xFF);

            zipStream.write(0x93);
            zipStream.write(magic);
            zipStream.write(major);
            zipStream.write(minor);
            zipStream.write(headerLengthArray);
            zipStream.write(descr);
            zipStream.write(order);
            zipStream.write(shape);

            if (padLength > 0) {
                byte[] spaces = new byte[padLength];
                for (int p = 0; p < padLength; p++) {
                    spaces[p] = ' ';
                }
                zipStream.write(spaces);
            }
            zipStream.write(ln);

            // Runs before the header indices are looked up and before any header value is read, so
            // every read below sees the ensemble as this call leaves it.
            Tools_Ensemble.computeAzimuthAndOffset(dataEnsemble);
            // Each index comes from the dictionary by a two-part key. The first part is shared per
            // group: one for offset and trace id, one for the shot fields and one for the receiver
            // fields.
            int offsetIndex = dataEnsemble.dictionary().getEntryIndex(STRINGS[10], STRINGS[9]);
            int tisIndex = dataEnsemble.dictionary().getEntryIndex(STRINGS[10], STRINGS[3]);

            int shotLineIndex = dataEnsemble.dictionary().getEntryIndex(STRINGS[7], STRINGS[4]);
            int shotPointIndex = dataEnsemble.dictionary().getEntryIndex(STRINGS[7], STRINGS[8]);
            int shotIndexIndex = dataEnsemble.dictionary().getEntryIndex(STRINGS[7], STRINGS[2]);

            int recLineIndex = dataEnsemble.dictionary().getEntryIndex(STRINGS[5], STRINGS[4]);
            int recPointIndex = dataEnsemble.dictionary().getEntryIndex(STRINGS[5], STRINGS[8]);
            int recIndexIndex = dataEnsemble.dictionary().getEntryIndex(STRINGS[5], STRINGS[2]);

            // Header values go into slot t of each array, while samples stream straight into the
            // ZIP entry, so the matrix is never held in memory as a whole.
            for (int t = 0; t < dataEnsemble.traceCount(); t++) {
                EnsembleTrace traceA = dataEnsemble.trace(t);

                float offsetVal = traceA.header().getFloat(offsetIndex);
                long traceIDVal = traceA.header().getLong(tisIndex);

                long shotLineVal = traceA.header().getLong(shotLineIndex);
                long shotPointVal = traceA.header().getLong(shotPointIndex);
                long shotIndexVal = traceA.header().getLong(shotIndexIndex);

                long recLineVal = traceA.header().getLong(recLineIndex);
                long recPointVal = traceA.header().getLong(recPointIndex);
                long recIndexVal = traceA.header().getLong(recIndexIndex);

                Offsets[t] = offsetVal;
                TraceID[t] = traceIDVal;

                ShotLine[t] = shotLineVal;
                ShotPoint[t] = shotPointVal;
                ShotIndex[t] = shotIndexVal;

                RecLine[t] = recLineVal;
                RecPoint[t] = recPointVal;
                RecIndex[t] = recIndexVal;

                // Samples are written trace by trace and then sample by sample, giving row-major
                // data for a traceCount-by-samples shape.
                for (int s = 0; s < traceA.data().length(); s++) {
                    float sample = traceA.data().getSample(s);
                    zipStream.write(float2ByteArray(sample));
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Builds the whole archive in a byte array and returns it. If any step throws, the failure
     * goes to ExceptionMonitor and null is returned. The sample entry is written first because
     * that pass fills the header arrays that the eight later entries read.
     */
    public static byte[] gatherToNpz(Ensemble dataEnsemble) {
        try {
            int traceCount = dataEnsemble.traceCount();
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ZipOutputStream zipStream = new ZipOutputStream(byteStream);

            // The arrays are recreated on every call and sized to this ensemble, so values from an
            // earlier ensemble never reach this archive.
            Offsets = new float[traceCount];
            TraceID = new long[traceCount];
            ShotLine = new long[traceCount];
            ShotPoint = new long[traceCount];
            ShotIndex = new long[traceCount];
            RecLine = new long[traceCount];
            RecPoint = new long[traceCount];
            RecIndex = new long[traceCount];

            // Every entry follows the same putNextEntry, write, closeEntry sequence, with its name
            // taken from the string table.
            ZipEntry traceEntry = new ZipEntry(STRINGS[16]);
            zipStream.putNextEntry(traceEntry);
            addTraceDataNumpy(zipStream, dataEnsemble);
            zipStream.closeEntry();

            ZipEntry offsetEntry = new ZipEntry(STRINGS[15]);
            zipStream.putNextEntry(offsetEntry);
            addNumpy(zipStream, Offsets, Offsets.length);
            zipStream.closeEntry();

            ZipEntry traceIDEntry = new ZipEntry(STRINGS[22]);
            zipStream.putNextEntry(traceIDEntry);
            addNumpy(zipStream, TraceID, TraceID.length);
            zipStream.closeEntry();

            ZipEntry shotLineEntry = new ZipEntry(STRINGS[18]);
            zipStream.putNextEntry(shotLineEntry);
            addNumpy(zipStream, ShotLine, ShotLine.length);
            zipStream.closeEntry();

            ZipEntry shotPointEntry = new ZipEntry(STRINGS[19]);
            zipStream.putNextEntry(shotPointEntry);
            addNumpy(zipStream, ShotPoint, ShotPoint.length);
            zipStream.closeEntry();

            ZipEntry shotIndexEntry = new ZipEntry(STRINGS[21]);
            zipStream.putNextEntry(shotIndexEntry);
            addNumpy(zipStream, ShotIndex, ShotIndex.length);
            zipStream.closeEntry();

            ZipEntry recLineEntry = new ZipEntry(STRINGS[20]);
            zipStream.putNextEntry(recLineEntry);
            addNumpy(zipStream, RecLine, RecLine.length);
            zipStream.closeEntry();

            ZipEntry recPointEntry = new ZipEntry(STRINGS[14]);
            zipStream.putNextEntry(recPointEntry);
            addNumpy(zipStream, RecPoint, RecPoint.length);
            zipStream.closeEntry();

            ZipEntry recIndexEntry = new ZipEntry(STRINGS[17]);
            zipStream.putNextEntry(recIndexEntry);
            addNumpy(zipStream, RecIndex, RecIndex.length);
            zipStream.closeEntry();
            
            return byteStream.toByteArray();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }
    
    /**
     * Returns the shared buffer's 4-byte backing array rather than a copy, so a second call
     * overwrites the bytes from the first.
     */
    public static byte[] float2ByteArray(float value) {
        return FLOATBUFFER.putFloat(0, value).array();
    }

    /**
     * Returns the shared 8-byte backing array, which is rewritten in place on each call, so
     * callers must use the bytes before converting the next value.
     */
    public static byte[] long2ByteArray(long value) {
        return LONGBUFFER.putLong(0, value).array();
    }
}
