package com.SoldeBex.Seismic.Segy;

/**
 * The 400-byte SEG-Y (rev 1) binary file header that follows the 3200-byte textual header
 */
public class Segy_FileHeader
{
	/** Fields of the binary file header; ByteOffset counts from the start of the 400 bytes */
	public enum Entry
	{
		JobID(0),
		LineNumber(4),
		ReelNumber(8),
		EnsembleTraceCount(12),
		EnsembleTraceCountAuxiliary(14),
		SampleIntervalMicro(16),
		SampleIntervalMicroOriginal(18),
		SamplesPerTrace(20),
		SamplesPerTraceOriginal(22),
		FormatCode(24),
		TracesPerEnsembleExpected(26),
		Units(54);

		public final int ByteOffset;

		Entry(int byteOffset)
		{
			ByteOffset = byteOffset;
		}
	}
}
