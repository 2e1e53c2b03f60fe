package com.BrasaLin;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Grid chunks written in the current format (1002) read back into chunks of the same layout. */
public class GridChunkTest
	{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void chunkReadsTheSamplesItsLayoutHolds() throws Exception
		{
		ModelState layout = new ModelState();
		layout.count = 3;
		GridChunk first = new GridChunk(layout);
		first.samples = new float[] { 1.5f, -2f, 7f };
		GridChunk second = new GridChunk(layout);
		second.samples = new float[] { 9f, 9f, 9f };
		try (RandomAccessFile file = new RandomAccessFile(new File(dir.getRoot(), "chunks"), "rw"))
			{
			first.write(file);
			second.write(file);

			file.seek(0);
			GridChunk read = new GridChunk(layout);
			read.samples = new float[1]; // left from a chunk of another size
			read.read(file);
			assertArrayEquals(first.samples, read.samples, 0f);

			file.seek(0);
			read = new GridChunk(layout);
			read.read(file);
			assertArrayEquals(first.samples, read.samples, 0f);
			}
		}
	}
