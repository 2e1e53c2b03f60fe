/*
 * setFileName() reads the 3600 bytes of file headers, settles the byte order and sample format,
 * and derives the trace count from the file length; call it first, since every read uses these
 * fields. Each populateEnsemble call then reopens the file and appends traces to the ensemble.
 * Each trace goes through readTrace(), which copies its 240-byte header through the
 * Segy_Dictionary when one is set and converts its samples into a reused float array.
 */
package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a SEG-Y file: the 3200-byte textual header, the 400-byte binary file header, then traces
 * of a 240-byte header and samples (IBM or IEEE float, 32, 16 or 8 bit integers). Trace headers
 * are read into the ensemble through the Segy_Dictionary.
 */
public class Segy
{
	protected String m_fileName = "";
	protected boolean m_fileOK = false;
	protected byte[] m_ebcdicBytes = new byte[3200];
	protected byte[] m_headerBytes = new byte[400];
	protected ByteOrder m_byteOrder = ByteOrder.BIG_ENDIAN;
	protected int m_formatCode = 1;
	protected int m_bytesPerSample = 4;
	protected int m_samplesPerTrace = 0;
	protected float m_sampleInterval = 1;
	protected long m_traceCount = 0;
	protected Segy_Dictionary m_dictionary = null;
	protected ByteBuffer m_sequentialBuffer = null;
	protected float[] m_samples = new float[0];

	/** Byte offset of the delay recording time (ms) in the trace header */
	public static final int DelayOffset = 108;

	/**
	 * Opens the file and reads its headers; isFileOK() tells whether it is a readable SEG-Y file
	 */
	public void setFileName(String fileName)
	{
		m_fileName = fileName;
		m_fileOK = false;
		try (RandomAccessFile file = new RandomAccessFile(fileName, "r"))
		{
			// A file shorter than the 3200 + 400 header bytes leaves m_fileOK false.
			if (file.length() < 3600)
				return;
			file.readFully(m_ebcdicBytes);
			file.readFully(m_headerBytes);
			ByteBuffer header = ByteBuffer.wrap(m_headerBytes);
			m_byteOrder = ByteOrder.BIG_ENDIAN;
			header.order(m_byteOrder);
			// The code is read big-endian first and reread little-endian when unknown: code 5
			// stored little-endian reads as 0x0500 = 1280 big-endian, which is unknown, then as 5.
			int format = header.getShort(Segy_FileHeader.Entry.FormatCode.ByteOffset);
			if (bytesPerSample(format) < 1)
			{
				m_byteOrder = ByteOrder.LITTLE_ENDIAN;
				header.order(m_byteOrder);
				format = header.getShort(Segy_FileHeader.Entry.FormatCode.ByteOffset);
			}
			if (bytesPerSample(format) < 1)
				return;
			m_formatCode = format;
			m_bytesPerSample = bytesPerSample(format);
			// Masked with 0xffff so the count reads as unsigned: a stored -1 gives 65535.
			m_samplesPerTrace = header.getShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset) & 0xffff;
			// Stored in microseconds: 2000 gives 2.0 ms.
			m_sampleInterval = 0.001f * (header.getShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset) & 0xffff);
			// Integer division drops a trailing partial trace; 1000 samples of 4 bytes give 4240
			// bytes per trace.
			m_traceCount = (file.length() - 3600) / bytesPerTrace();
			m_fileOK = m_samplesPerTrace > 0;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	protected static int bytesPerSample(int format)
	{
		switch (format)
		{
			case 1: case 2: case 5: return 4;
			case 3: return 2;
			case 8: return 1;
			default: return 0;
		}
	}

	public boolean isFileOK() { return m_fileOK; }
	public byte[] ebcdicBytes() { return m_ebcdicBytes; }
	public byte[] headerBytes() { return m_headerBytes; }
	public int samplesPerTrace() { return m_samplesPerTrace; }
	public float sampleInterval() { return m_sampleInterval; }
	public long traceCount() { return m_traceCount; }
	public int bytesPerTrace() { return 240 + m_samplesPerTrace * m_bytesPerSample; }

	public void setSegyDictionary(Segy_Dictionary dictionary)
	{
		m_dictionary = dictionary;
	}

	/**
	 * Buffer used by populateEnsemble(ensemble, first, count, ...) to read its traces in one go
	 * when they fit
	 */
	public void setBufferForSequentialRead(ByteBuffer buffer)
	{
		m_sequentialBuffer = buffer;
	}

	/**
	 * Appends the traces with the given indices (counted from 0) to the ensemble
	 */
	public void populateEnsemble(Ensemble ensemble, long[] traceIndices, int count, boolean loadHeaders, boolean loadTraces) throws Exception
	{
		try (RandomAccessFile file = new RandomAccessFile(m_fileName, "r"))
		{
			ByteBuffer buffer = ByteBuffer.allocate(bytesPerTrace());
			buffer.order(m_byteOrder);
			prepareDictionary(ensemble, loadHeaders);
			for (int i = 0; i < count; i++)
			{
				file.seek(3600L + traceIndices[i] * bytesPerTrace());
				file.readFully(buffer.array(), 0, bytesPerTrace());
				readTrace(ensemble.addTrace(), buffer, 0, loadHeaders, loadTraces);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Appends count traces starting at trace first (counted from 0) to the ensemble
	 */
	public void populateEnsemble(Ensemble ensemble, int first, int count, boolean loadHeaders, boolean loadTraces) throws Exception
	{
		try (RandomAccessFile file = new RandomAccessFile(m_fileName, "r"))
		{
			// Clamps count to the traces left after first, and to zero when first lies past the
			// end.
			count = (int) Math.max(0, Math.min(count, m_traceCount - first));
			int length = count * bytesPerTrace();
			ByteBuffer buffer = m_sequentialBuffer;
			if (buffer == null || buffer.capacity() < length)
				buffer = ByteBuffer.allocate(length);
			buffer.order(m_byteOrder);
			file.seek(3600L + (long) first * bytesPerTrace());
			file.readFully(buffer.array(), 0, length);
			prepareDictionary(ensemble, loadHeaders);
			for (int i = 0; i < count; i++)
				readTrace(ensemble.addTrace(), buffer, i * bytesPerTrace(), loadHeaders, loadTraces);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	protected void prepareDictionary(Ensemble ensemble, boolean loadHeaders)
	{
		if (loadHeaders && m_dictionary != null)
			m_dictionary.prepareEnsembleHeaderDictionary(ensemble.dictionary());
	}

	protected void readTrace(EnsembleTrace trace, ByteBuffer buffer, int offset, boolean loadHeaders, boolean loadTraces) throws Exception
	{
		if (loadHeaders && m_dictionary != null)
		{
			// slice() gives a 240-byte view starting at the trace's first header byte, so
			// dictionary offsets count from the trace. The slice starts big-endian, hence order()
			// is set again.
			ByteBuffer header = ByteBuffer.wrap(buffer.array(), offset, 240).slice();
			header.order(m_byteOrder);
			m_dictionary.copyBufferToHeader(header, trace.header());
		}
		if (!loadTraces)
			return;
		if (m_samples.length != m_samplesPerTrace)
			m_samples = new float[m_samplesPerTrace];
		int p = offset + 240;
		for (int s = 0; s < m_samplesPerTrace; s++, p += m_bytesPerSample)
		{
			switch (m_formatCode)
			{
				case 1: m_samples[s] = ibmToFloat(buffer.getInt(p)); break;
				case 2: m_samples[s] = buffer.getInt(p); break;
				case 3: m_samples[s] = buffer.getShort(p); break;
				case 5: m_samples[s] = buffer.getFloat(p); break;
				// Format 8 falls to the default case: one signed byte per sample.
				default: m_samples[s] = buffer.get(p); break;
			}
		}
		trace.data().insertArray(m_samples, m_samplesPerTrace);
		trace.data().setSampleInterval(m_sampleInterval);
		// The first sample time is the 16-bit delay recording time at byte 108 of the trace
		// header.
		trace.data().setFirstSampleCoord(buffer.getShort(offset + DelayOffset));
	}

	/**
	 * Value of a 32-bit IBM System/360 float
	 */
	public static float ibmToFloat(int bits)
	{
		// Bits 0-23 hold the fraction, bits 24-30 the base-16 exponent biased by 64, and bit 31
		// the sign. For 0x41100000, the fraction 0x100000 is 1/16 of 0x1000000 and the exponent is
		// 65 - 64 = 1, giving 1/16 * 16 = 1.0.
		int fraction = bits & 0x00ffffff;
		if (fraction == 0)
			return 0;
		int exponent = ((bits >>> 24) & 0x7f) - 64;
		double value = fraction / (double) 0x01000000 * Math.pow(16, exponent);
		return (float) (bits < 0 ? -value : value);
	}

	/**
	 * 32-bit IBM System/360 float nearest to the value
	 */
	public static int floatToIBM(float value)
	{
		if (value == 0 || Float.isNaN(value))
			return 0;
		int sign = value < 0 ? 0x80000000 : 0;
		double v = Math.abs((double) value);
		int exponent = 64;
		// Normalises v into [1/16, 1) so the fraction's top hex digit is non-zero; 1.0 ends with v
		// = 1/16, exponent 65 and fraction 0x100000.
		while (v >= 1) { v /= 16; exponent++; }
		while (v < 1.0 / 16) { v *= 16; exponent--; }
		int fraction = (int) Math.round(v * 0x01000000);
		// Rounding can reach 0x1000000; shifting by one hex digit and raising the exponent keeps
		// the fraction within 24 bits.
		if (fraction >= 0x01000000) { fraction >>>= 4; exponent++; }
		// The exponent is clamped to 0..127 so it never spills into the sign bit.
		return sign | (Math.max(0, Math.min(127, exponent)) << 24) | fraction;
	}
}
