/*
 * Writes seismic ensembles to a SEG-Y file on disk. prepareFile must run first: it replaces any
 * existing file with a 3200-byte text header listing the header dictionary's entries and a
 * 400-byte binary header, then marks the exporter valid. Each appendEnsemble call then reopens the
 * file, seeks to its end and, for every trace that is not skipped, appends a 240-byte trace header
 * followed by samples as IBM floats or scaled two-byte integers. The running trace counter and the
 * reused sample buffers persist across calls, so one exporter instance writes one file.
 */
package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Data.Seismic.ITraceInterpolator;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Tools.Tools_ByteArray;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Public fields are configuration: set FileName, Dictionary and the output options before
 * prepareFile, because that call fixes the sample count, interval and format in the binary header.
 */
public class Segy_Exporter 
{
    /**
     * Set only when prepareFile completes without an exception; appendEnsemble writes nothing
     * while it is false.
     */
    protected boolean m_valid;
    protected ByteOrder m_byteOrder;
    protected boolean m_createStack;
    protected ByteBuffer m_traceHeaderBuffer;
    protected float[] m_inputTraceData;
    protected float[] m_outputTraceData;
    /**
     * Sized once, on the first append with a positive sample count, to 2 or 4 bytes per sample
     * depending on TwoByteInt, so changing either setting afterwards does not resize it.
     */
    protected byte[] m_outputTraceBytes;
    /**
     * One-based sequence number written into every trace header; it keeps counting across
     * appendEnsemble calls.
     */
    protected int m_counter;
    /**
     * Counts of flagged traces, incremented whether or not the trace is then excluded from output.
     */
    protected int m_numTracesKilled;
    protected int m_numShotsKilled;
    protected int m_numRecKilled;
    /**
     * Filled by the static initializer and indexed by position for file modes, dictionary keys,
     * the header banner and a charset name.
     */
    private static final String[] strings;
    protected ITraceInterpolator m_interpolator;
    public String FileName;
    /**
     * Clamped to 1..5000 by prepareFile and written as the samples-per-trace value.
     */
    public int OutputSampleCount;
    /**
     * Output sample step, clamped to 1..50 by prepareFile and passed to the interpolator as its
     * step.
     */
    public float OutputDigi;
    /**
     * Multiplies OutputDigi to give the interval stored in the binary header.
     */
    public float OutputDigiScalar;
    public boolean ExcludeKilledShots;
    public boolean ExcludeKilledReceivers;
    public boolean ExcludeKilledTraces;
    public boolean ExportPolarity;
    /**
     * One-based byte position of the polarity flag in the trace header; the default 35 writes the
     * short at zero-based offset 34.
     */
    public int PolarityOffset;
    /**
     * Selects format code 3 with peak-scaled shorts instead of format code 1 with IBM floats.
     */
    public boolean TwoByteInt;
    
    /**
     * Supplies the entries listed in the text header and copies each trace's header values into
     * the 240-byte buffer.
     */
    public Segy_Dictionary Dictionary;
    
    /**
     * Defaults to big-endian output with cubic interpolation; FileName and Dictionary stay null
     * until the caller sets them.
     */
    public Segy_Exporter() {
        this.m_valid = false;
        this.m_byteOrder = ByteOrder.BIG_ENDIAN;
        this.m_createStack = false;
        this.m_traceHeaderBuffer = ByteBuffer.allocate(240);
        this.m_inputTraceData = new float[100];
        this.m_counter = 1;
        this.m_numTracesKilled = 0;
        this.m_numShotsKilled = 0;
        this.m_numRecKilled = 0;
        this.m_interpolator = new CubicTraceInterpolator();
        this.OutputDigiScalar = 1000.0f;
        this.ExcludeKilledShots = false;
        this.ExcludeKilledReceivers = false;
        this.ExcludeKilledTraces = false;
        this.ExportPolarity = false;
        this.PolarityOffset = 35;
        this.TwoByteInt = false;
    }
    
    /**
     * Convenience form that always resamples through the interpolator.
     */
    public void appendEnsemble(final Ensemble ensemble) {
        try {
            this.appendEnsemble(ensemble, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Skips traces that are marked removed or that carry a kill flag the matching Exclude option
     * rejects; killed traces that are still written get identification code 2. Any exception is
     * printed and the rest of the ensemble is dropped.
     */
    public void appendEnsemble(final Ensemble ensemble, final boolean interpolate) {
        try {
            if (!this.m_valid) {
                return;
            }
            // The file is reopened for every ensemble, and the seek to its length makes each call
            // append after the headers and all earlier traces.
            final RandomAccessFile file = new RandomAccessFile(this.FileName, Segy_Exporter.strings[2]);
            file.seek(file.length());
            // The header buffer is reused, so the byte order is applied again before any values
            // are put.
            this.m_traceHeaderBuffer.order(this.m_byteOrder);
            int tracePolarityIndex = -9999;
            int receiverPolarityIndex = -9999;
            int shotPolarityIndex = -9999;
            int traceKilledIndex = -9999;
            int receiverKilledIndex = -9999;
            int shotKilledIndex = -9999;
            boolean bool = false;
            // With no positive sample count only trace headers are written, and the sample arrays
            // stay unallocated.
            if (this.OutputSampleCount > 0) {
                if (this.m_outputTraceData == null) {
                    this.m_outputTraceData = new float[this.OutputSampleCount];
                    if (this.TwoByteInt) {
                        this.m_outputTraceBytes = new byte[2 * this.OutputSampleCount];
                    }
                    else {
                        this.m_outputTraceBytes = new byte[4 * this.OutputSampleCount];
                    }
                }
            }
            // Lets the dictionary match the ensemble's own header layout before copyHeaderToBuffer
            // is used per trace.
            this.Dictionary.prepareEnsembleHeaderDictionary(ensemble.dictionary());
            // Each flag's header index is looked up once per ensemble; -9999 means the ensemble
            // has no such entry and the per-trace read is skipped.
            bool = ensemble.dictionary().containsEntry(Segy_Exporter.strings[3], Segy_Exporter.strings[5]);
            if (bool) {
                tracePolarityIndex = ensemble.dictionary().getEntryIndex(Segy_Exporter.strings[3], Segy_Exporter.strings[5]);
            }
            bool = ensemble.dictionary().containsEntry(Segy_Exporter.strings[1], Segy_Exporter.strings[5]);
            if (bool) {
                receiverPolarityIndex = ensemble.dictionary().getEntryIndex(Segy_Exporter.strings[1], Segy_Exporter.strings[5]);
            }
            bool = ensemble.dictionary().containsEntry(Segy_Exporter.strings[4], Segy_Exporter.strings[5]);
            if (bool) {
                shotPolarityIndex = ensemble.dictionary().getEntryIndex(Segy_Exporter.strings[4], Segy_Exporter.strings[5]);
            }
            bool = ensemble.dictionary().containsEntry(Segy_Exporter.strings[3], Segy_Exporter.strings[0]);
            if (bool) {
                traceKilledIndex = ensemble.dictionary().getEntryIndex(Segy_Exporter.strings[3], Segy_Exporter.strings[0]);
            }
            bool = ensemble.dictionary().containsEntry(Segy_Exporter.strings[1], Segy_Exporter.strings[0]);
            if (bool) {
                receiverKilledIndex = ensemble.dictionary().getEntryIndex(Segy_Exporter.strings[1], Segy_Exporter.strings[0]);
            }
            bool = ensemble.dictionary().containsEntry(Segy_Exporter.strings[4], Segy_Exporter.strings[0]);
            if (bool) {
                shotKilledIndex = ensemble.dictionary().getEntryIndex(Segy_Exporter.strings[4], Segy_Exporter.strings[0]);
            }
            // Byte view used only for the two-byte format, sized to the output byte array and set
            // to the export byte order.
            final ByteBuffer traceSampBB = ByteBuffer_Shared.buffer(0, this.m_outputTraceBytes.length);
            traceSampBB.order(this.m_byteOrder);
            // t counts every trace, including skipped ones, so the within-ensemble number written
            // at offset 24 can have gaps.
            for (int t = 0; t < ensemble.traceCount(); ++t) {
                final EnsembleTrace trace = ensemble.trace(t);
                boolean bTraceKilled = false;
                boolean bReceiverKilled = false;
                boolean bShotKilled = false;
                if (traceKilledIndex >= 0) {
                    bTraceKilled = trace.header().getBool(traceKilledIndex);
                }
                if (receiverKilledIndex >= 0) {
                    bReceiverKilled = trace.header().getBool(receiverKilledIndex);
                }
                if (shotKilledIndex >= 0) {
                    bShotKilled = trace.header().getBool(shotKilledIndex);
                }
                boolean bExclude = false;
                if (bShotKilled) {
                    bExclude = this.ExcludeKilledShots;
                }
                boolean bExcludeReceiver = false;
                if (bReceiverKilled) {
                    bExcludeReceiver = this.ExcludeKilledReceivers;
                }
                boolean bExcludeTrace = false;
                if (bTraceKilled) {
                    bExcludeTrace = this.ExcludeKilledTraces;
                }
                // Removal, or any kill flag whose Exclude option is set, skips the trace entirely;
                // a skipped trace advances no counter.
                boolean bSkipTrace = false;
                if (trace.Removed) {
                    bSkipTrace = true;
                }
                if (bExclude) {
                    bSkipTrace = true;
                }
                if (bExcludeReceiver) {
                    bSkipTrace = true;
                }
                if (bExcludeTrace) {
                    bSkipTrace = true;
                }
                // Kill statistics are taken before the skip test acts, so excluded traces are
                // counted too.
                if (bTraceKilled) {
                    ++this.m_numTracesKilled;
                }
                if (bShotKilled) {
                    ++this.m_numShotsKilled;
                }
                if (bReceiverKilled) {
                    ++this.m_numRecKilled;
                }
                // A trace is dead if any of its three kill flags is set.
                final boolean bKilled = bTraceKilled || bReceiverKilled || bShotKilled;
                if (!bSkipTrace) {
                    this.Dictionary.copyHeaderToBuffer(trace.header(), this.m_traceHeaderBuffer);
                    // trace identification code: 2 = dead, 1 = live
                    if (bKilled) {
                        this.m_traceHeaderBuffer.putShort(28, (short)2);
                    }
                    else {
                        this.m_traceHeaderBuffer.putShort(28, (short)1);
                    }
                    // SEG-Y places the trace number within the ensemble at offset 24, and the
                    // sequence numbers within the line and the file at 0 and 4.
                    this.m_traceHeaderBuffer.putInt(24, t + 1);
                    this.m_traceHeaderBuffer.putInt(0, this.m_counter);
                    this.m_traceHeaderBuffer.putInt(4, this.m_counter);
                    // Offsets 68 and 70 are the elevation and coordinate scalars; 1 leaves the
                    // copied values unscaled.
                    this.m_traceHeaderBuffer.putShort(68, (short)1);
                    this.m_traceHeaderBuffer.putShort(70, (short)1);
                    if (this.ExportPolarity) {
                        // any negative value marks the trace as reversed polarity
                        boolean bReversedPick = false;
                        if (tracePolarityIndex >= 0) {
                            final int ftPick = trace.header().getInt(tracePolarityIndex);
                            if (!bReversedPick && ftPick < 0) {
                                bReversedPick = true;
                            }
                        }
                        if (shotPolarityIndex >= 0) {
                            final int ftPick = trace.header().getInt(shotPolarityIndex);
                            if (!bReversedPick && ftPick < 0) {
                                bReversedPick = true;
                            }
                        }
                        if (receiverPolarityIndex >= 0) {
                            final int ftPick = trace.header().getInt(receiverPolarityIndex);
                            if (!bReversedPick && ftPick < 0) {
                                bReversedPick = true;
                            }
                        }
                        if (bReversedPick) {
                            // PolarityOffset is one-based, so subtracting one gives the zero-based
                            // position for putShort.
                            this.m_traceHeaderBuffer.putShort(this.PolarityOffset - 1, (short)(-1));
                        }
                        else {
                            this.m_traceHeaderBuffer.putShort(this.PolarityOffset - 1, (short)1);
                        }
                    }
                    ++this.m_counter;
                    // The header is written before the counter test below, so a header-only file
                    // still holds one 240-byte record per exported trace.
                    file.write(this.m_traceHeaderBuffer.array(), 0, 240);
                    if (this.OutputSampleCount <= 0) 
                        continue;
    
                    // Clears bytes left over from the previous trace before this one is converted.
                    for (int s = 0; s < this.m_outputTraceBytes.length; ++s) {
                        this.m_outputTraceBytes[s] = 0;
                    }
                    // The input array only grows, so it can hold more values than this trace has
                    // samples.
                    if (this.m_inputTraceData.length < trace.data().length()) {
                        this.m_inputTraceData = new float[trace.data().length()];
                    }
                    trace.data().copyToArray(this.m_inputTraceData);
                    if (interpolate) {
                        // The input is described by its shifted first-sample coordinate and its
                        // own interval, then resampled into OutputSampleCount values using the 0.0
                        // and OutputDigi arguments.
                        this.m_interpolator.prepareInput(this.m_inputTraceData, trace.data().getFirstSampleCoord_WithShifts(), trace.data().getSampleInterval());
                        this.m_interpolator.interpolate(this.m_outputTraceData, 0.0f, this.OutputDigi);
                        if (this.TwoByteInt) {
                            // Peak scaling: the tiny floor keeps the division finite for an
                            // all-zero trace. With a peak of 0.5 the scalar is 60000, so a sample
                            // of 0.25 becomes 15000 and the peak maps to 30000.
                            float maxVal = 1.0E-10f;
                            for (int q = 0; q < this.OutputSampleCount; ++q) {
                                maxVal = Math.max(maxVal, Math.abs(this.m_outputTraceData[q]));
                            }
                            final float scalar = 30000.0f / maxVal;
                            for (int p = 0; p < this.OutputSampleCount; ++p) {
                                final short val = (short)(scalar * this.m_outputTraceData[p]);
                                traceSampBB.putShort(2 * p, val);
                            }
                            file.write(traceSampBB.array(), 0, 2 * this.OutputSampleCount);
                        }
                        else {
                            // Format code 1 stores the samples as IBM floats, converted into the
                            // byte array that is then written whole.
                            Tools_ByteArray.convertFloatToIBM(this.m_outputTraceBytes, this.m_outputTraceData, this.OutputSampleCount);
                            file.write(this.m_outputTraceBytes);
                        }
                    }
                    else {
                        // Without interpolation the first OutputSampleCount input samples are
                        // written as they stand, with no change of interval.
                        if (this.TwoByteInt) {
                            float maxVal = 1.0E-10f;
                            for (int q = 0; q < this.OutputSampleCount; ++q) {
                                maxVal = Math.max(maxVal, Math.abs(this.m_inputTraceData[q]));
                            }
                            final float scalar = 30000.0f / maxVal;
                            for (int p = 0; p < this.OutputSampleCount; ++p) {
                                final short val = (short)(scalar * this.m_inputTraceData[p]);
                                traceSampBB.putShort(2 * p, val);
                            }
                            file.write(traceSampBB.array(), 0, 2 * this.OutputSampleCount);
                        }
                        else {
                            Tools_ByteArray.convertFloatToIBM(this.m_outputTraceBytes, this.m_inputTraceData, this.OutputSampleCount);
                            file.write(this.m_outputTraceBytes);
                        }
                    }
                }
            }
            file.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean valid() {
        return this.m_valid;
    }
    
    /**
     * Must be called before any appendEnsemble. Failures are printed, and m_valid then stays
     * false.
     */
    public void prepareFile() {
        try {
            this.m_valid = false;
            // The old file is deleted so the headers start at offset 0 and later appends follow
            // them.
            Tools_FileSystem.deleteFile(this.FileName);
            final RandomAccessFile file = new RandomAccessFile(this.FileName, Segy_Exporter.strings[2]);
            final byte[] headerBytes = new byte[3200];
            // Byte 32 is the ASCII space, so unfilled positions of the 3200-byte text header are
            // blanks.
            for (int i = 0; i < headerBytes.length; ++i) {
                headerBytes[i] = 32;
            }
            // The banner string from the table overwrites the start of the first row.
            final String wbAscStr = Segy_Exporter.strings[7];
            for (int b = 0; b < wbAscStr.getBytes().length; ++b) {
                headerBytes[b] = wbAscStr.getBytes()[b];
            }
            // two dictionary entries per 80-byte row, starting at the second row
            for (int entryIdx = 0; entryIdx < this.Dictionary.entryCount(); ++entryIdx) {
                final Segy_Dictionary.Entry entry = this.Dictionary.getEntry(entryIdx);
                // Entry 0 lands at byte 80, entry 1 at 120, entry 2 at 160, entry 3 at 200.
                int headerRow = 1 + entryIdx / 2;
                headerRow *= 80;
                if (entryIdx % 2 == 1) {
                    headerRow += 40;
                }
                entry.populateByteArray(headerBytes, headerRow);
            }
            String str = new String(headerBytes);
            // The header is re-encoded with the charset named in the table before it is written.
            byte[] bytesNew = str.getBytes(Segy_Exporter.strings[6]);
            file.write(bytesNew, 0, bytesNew.length);
            // Clamping happens here, so the sample count and interval in the binary header and the
            // later trace writes use the same values.
            this.OutputSampleCount = Math.max(this.OutputSampleCount, 1);
            this.OutputSampleCount = Math.min(this.OutputSampleCount, 5000);
            this.OutputDigi = Math.max(this.OutputDigi, 1.0f);
            this.OutputDigi = Math.min(this.OutputDigi, 50.0f);
            final ByteBuffer buffer = ByteBuffer.allocate(400);
            buffer.order(this.m_byteOrder);
            // Job, line and reel numbers are fixed at 1000, and the ensemble trace counts are left
            // at 0.
            buffer.putInt(Segy_FileHeader.Entry.JobID.ByteOffset, 1000);
            buffer.putInt(Segy_FileHeader.Entry.LineNumber.ByteOffset, 1000);
            buffer.putInt(Segy_FileHeader.Entry.ReelNumber.ByteOffset, 1000);
            buffer.putShort(Segy_FileHeader.Entry.EnsembleTraceCount.ByteOffset, (short)0);
            buffer.putShort(Segy_FileHeader.Entry.TracesPerEnsembleExpected.ByteOffset, (short)0);
            buffer.putShort(Segy_FileHeader.Entry.EnsembleTraceCountAuxiliary.ByteOffset, (short)0);
            // Adding 0.5 rounds before truncation: with the default scalar 1000 and OutputDigi
            // 2.0, 2000.5 becomes 2000.
            buffer.putShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset, (short)(0.5f + this.OutputDigiScalar * this.OutputDigi));
            buffer.putShort(Segy_FileHeader.Entry.SampleIntervalMicroOriginal.ByteOffset, (short)(0.5f + this.OutputDigiScalar * this.OutputDigi));
            buffer.putShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset, (short)this.OutputSampleCount);
            buffer.putShort(Segy_FileHeader.Entry.SamplesPerTraceOriginal.ByteOffset, (short)this.OutputSampleCount);
            // The format code must match the sample encoding chosen in appendEnsemble, which reads
            // TwoByteInt again for every trace.
            if (this.TwoByteInt) {
                buffer.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, (short)3);
            }
            else {
                buffer.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, (short)1);
            }
            buffer.putShort(Segy_FileHeader.Entry.Units.ByteOffset, (short)1);
            file.write(buffer.array(), 0, 400);
            file.close();
            // Reached only when every header write succeeded.
            this.m_valid = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    static {
        // Runs once at class load: each character of each entry is XORed with one of five fixed
        // values chosen by its index modulo five, and each result is interned.
        final String[] encoded = new String[] { "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            final char[] array2 = encoded[n].toCharArray();
            for (int i = 0; i < array2.length; ++i) {
                final char c = array2[i];
                int n6;
                switch (i % 5) {
                    case 0: {
                        n6 = 91;
                        break;
                    }
                    case 1: {
                        n6 = 57;
                        break;
                    }
                    case 2: {
                        n6 = 48;
                        break;
                    }
                    case 3: {
                        n6 = 18;
                        break;
                    }
                    default: {
                        n6 = 26;
                        break;
                    }
                }
                array2[i] = (char)(c ^ n6);
            }
            decoded[n] = new String(array2).intern();
        }
        strings = decoded;
    }
}
