/*
 * Writes a three-trace SEG-Y file by hand and reads it back through Segy. The file has a zeroed
 * 3200-byte text header and a 400-byte binary header, and each trace has a 240-byte header filled
 * from the dictionary plus six IBM float samples. The same dictionary maps the entries to byte
 * offsets when writing and when reading, so the header values and samples read back can be
 * compared with those kept in the out ensemble.
 */
package com.SoldeBex.Seismic.Segy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Tools.Tools_ByteArray;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * Lays out a SEG-Y file as Segy_Exporter does (binary header through Segy_FileHeader, trace
 * headers through Segy_Dictionary.copyHeaderToBuffer, IBM samples through Tools_ByteArray) and
 * reads it back with Segy.
 */
public class SegyExportReadBackTest {

	@Test
	public void exportedTracesReadBack() throws Exception {
		Segy_Dictionary dict = new Segy_Dictionary();
		dict.addEntry("trace", "cmp", DataType.Int, DataType.Int, 20, Segy_Dictionary.Modification.None, 1);
		dict.addEntry("rec", "elev", DataType.Int, DataType.Double, 40, Segy_Dictionary.Modification.ElevationScalar, 1);

		Ensemble out = new Ensemble();
		dict.prepareEnsembleHeaderDictionary(out.dictionary());
		int cmp = out.dictionary().getEntryIndex("trace", "cmp");
		int elev = out.dictionary().getEntryIndex("rec", "elev");
		int samples = 6;
		File f = File.createTempFile("segy", ".sgy");
		f.deleteOnExit();
		try (FileOutputStream fs = new FileOutputStream(f)) {
			fs.write(new byte[3200]);
			// ByteBuffer is big-endian by default, which is the byte order SEG-Y headers use, and
			// format code 1 marks the samples as IBM floats.
			ByteBuffer bin = ByteBuffer.allocate(400);
			bin.putShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset, (short) 2000);
			bin.putShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset, (short) samples);
			bin.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, (short) 1);
			fs.write(bin.array());
			ByteBuffer th = ByteBuffer.allocate(240);
			for (int t = 0; t < 3; t++) {
				EnsembleTrace trace = out.addTrace();
				trace.header().putInt(cmp, 100 + t);
				trace.header().putDouble(elev, 250.0 + t);
				dict.copyHeaderToBuffer(trace.header(), th);
				// This is set after copyHeaderToBuffer, so it overrides whatever that call left
				// there; in SEG-Y, offset 68 holds the elevation scalar, and a scalar of 1 keeps
				// the elevation at 252 when it is read back.
				th.putShort(68, (short) 1);
				fs.write(th.array());
				float[] data = new float[samples];
				for (int s = 0; s < samples; s++) data[s] = (float) Math.sin(s + t) * 1000f;
				byte[] bytes = new byte[4 * samples];
				Tools_ByteArray.convertFloatToIBM(bytes, data, samples);
				fs.write(bytes);
				// The float samples are kept in out so the samples read back can be compared with
				// them, and the 1e-3 tolerance below allows for rounding in the IBM conversion.
				trace.data().insertArray(data, samples);
			}
		}

		Segy segy = new Segy();
		segy.setFileName(f.getPath());
		assertTrue(segy.isFileOK());
		assertEquals(3, segy.traceCount());
		assertEquals(samples, segy.samplesPerTrace());
		// Each trace takes 240 header bytes plus 4 bytes per sample, so 240 + 24 = 264.
		assertEquals(240 + 4 * samples, segy.bytesPerTrace());
		segy.setSegyDictionary(dict);
		Ensemble in = new Ensemble();
		// File traces are read in the order 2 then 0, so in.trace(0) carries cmp 102 and elevation
		// 252.0, and in.trace(1) carries cmp 100.
		segy.populateEnsemble(in, new long[] { 2, 0 }, 2, true, true);
		assertEquals(2, in.traceCount());
		int inCmp = in.dictionary().getEntryIndex("trace", "cmp");
		int inElev = in.dictionary().getEntryIndex("rec", "elev");
		assertEquals(102, in.trace(0).header().getInt(inCmp));
		assertEquals(100, in.trace(1).header().getInt(inCmp));
		assertEquals(252.0, in.trace(0).header().getDouble(inElev), 0);
		float[] got = new float[samples];
		float[] want = new float[samples];
		in.trace(0).data().copyToArray(got);
		out.trace(2).data().copyToArray(want);
		for (int s = 0; s < samples; s++)
			assertEquals(want[s], got[s], 1e-3f);
		// The 2000-microsecond interval from the binary header comes back as 2.0, which is the
		// same interval in milliseconds.
		assertEquals(2.0f, in.trace(0).data().getSampleInterval(), 0);
	}
}
