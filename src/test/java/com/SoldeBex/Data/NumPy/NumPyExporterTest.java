/*
 * Checks the file that NumPyExporter writes for one prep/add/finish cycle. The test reads the only
 * file in a temporary folder, separates the header by subtracting the known data size, and
 * compares each little-endian float of the two rows.
 */
package com.SoldeBex.Data.NumPy;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class NumPyExporterTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writesAlignedHeaderThenLittleEndianRows() throws Exception {
		String prefix = dir.getRoot().getPath() + File.separator;
		NumPyExporter ex = new NumPyExporter(prefix);
		ex.prep(12, 3, 2);                       // shot 12, receiver line 3, 2 samples a trace
		// The arguments are block number, x, y and the samples. The block number is written as the
		// first float of the row.
		ex.add(1, 100.0F, 200.0F, new float[] { 0.25F, -1.0F });
		ex.add(2, 110.0F, 210.0F, new float[] { 4.0F, 8.0F });
		ex.finish();

		// Exactly one file is expected, so this single prep produced a single output.
		File[] files = dir.getRoot().listFiles();
		assertEquals(1, files.length);
		byte[] bytes = Files.readAllBytes(files[0].toPath());

		int dataBytes = 4 * 2 * (3 + 2);             // two rows of block, x, y and two samples
		// With the header padded to 16 bytes, whatever precedes the 40 data bytes must end in a
		// newline.
		int headerBytes = bytes.length - dataBytes;
		assertEquals((byte) 0x93, bytes[0]);          // magic byte
		assertEquals(0, headerBytes % 16);            // header padded to 16 bytes
		assertEquals('\n', bytes[headerBytes - 1]);

		// Reads the payload from the header offset in little-endian order; a big-endian writer
		// would fail the first comparison.
		ByteBuffer b = ByteBuffer.wrap(bytes, headerBytes, dataBytes).order(ByteOrder.LITTLE_ENDIAN);
		float[] expected = { 1, 100, 200, 0.25F, -1, 2, 110, 210, 4, 8 };
		for (float f : expected)
			assertEquals(f, b.getFloat(), 0F);
	}
}
