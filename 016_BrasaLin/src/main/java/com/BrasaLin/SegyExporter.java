/*
 * Bins processed data chunks by their integer (x, y) header values, then writes two files with the
 * SEG-Y layout: a 3200-byte text header, a 400-byte big-endian binary header, and one 240-byte
 * trace header plus float samples for each cell of the bounding box. The first pass sums resampled
 * series per cell in a ChunkCache and widens the min/max box. The second pass walks the box. The
 * first file receives a synthetic wavelet series and the second receives the grid's samples, under
 * identical headers.
 */
package com.BrasaLin;

import com.BinaryHeader;
import com.Beam;
import com.ByteConverter;
import com.ChunkCache;
import com.CoordinateMapper;
import com.Curve;
import com.DataSet;
import com.ErrorLog;
import com.FileUtil;
import com.IndexResolver;
import com.Mode;
import com.PreferenceStore;
import com.RayTracer;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public class SegyExporter extends BaseTask {
	public RayTracer tracer;

	public String name;
	public String tag;
	public String comment;

	public String outputPath;

	public int ensembleCount = 1;
	public float gainFactor = 4;
	public float timeOffset = 0;
	public float sampleScale = 1000;
	public double minFrequency = 33;
	public double maxFrequency = 1200;
	public double maxDepth = 7000;
	public int retryCount = 5;

	public PreferenceStore helper = new PreferenceStore();

	/**
	 * Decoded once at class load; the constructor and writer pick titles, header keys, file-name
	 * parts, text-header lines and a charset name by index.
	 */
	private static final String[] STRINGS;

	static {
		// each entry is stored XOR-masked with a repeating five-value key
		String[] masked = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[masked.length];
		// Each char is XORed with the mask for its position mod 5, so position 7 (7 % 5 = 2) uses
		// 49; applying the same mask twice restores the char.
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
					case 0:
						mask = 32;
						break;
					case 1:
						mask = 40;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 70;
						break;
					default:
						mask = 39;
						break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	/**
	 * Any exception here is only reported, so the tracer may be left null or missing stages.
	 */
	public SegyExporter() {
		try {
			this.cancellable = true;
			this.title = STRINGS[1];
			this.running = false;
			this.bufferSize = 1024;

			// Stages are added in this order, and each chunk is processed through them before
			// binning.
			this.tracer = new RayTracer(Mode.Interactive);
			this.tracer.add(new SourceElement());
			this.tracer.add(new SeriesElement());
			this.tracer.add(new Store());
		}

		catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	/**
	 * Joins the base directory, STRINGS[0] and tag; on failure outputPath keeps its previous
	 * value.
	 */
	public void computeOutputPath() {
		try {
			String sessionDir = FileUtil.resolve(AppContext.get().getBaseDir(), STRINGS[0]);
			this.outputPath = FileUtil.resolve(sessionDir, this.tag);
		}

		catch (Exception ex) {
			ErrorLog.report(ex);
		}
	}

	/**
	 * Returns false on cancellation or on any exception, and true only after both files are
	 * closed.
	 */
	@Override
	public boolean writeSegyFiles(ProgressListener taskProgress) {
		try {
			IndexResolver resolver = null;
			long chunkIndex = 0;
			int chunkSize = 10000;
			float sampleStart = 0.0f;
			double sampleStep = 4.0;
			int sampleCount = 600;
			ChunkCache cache = null;
			AppContext context = AppContext.get();

			resolver = context.getProject().getIndexer();
			resolver.count();

			Catalog catalog = AppContext.get().getCatalog();
			Grid grid = catalog.get((String) (catalog.names().get(0)));

			CoordinateMapper mapper = context.getMapper();

			Encoder inverseCoder = context.getEncoder();

			int i = 0;
			int j = 0;

			// Extreme starting values let the first beam set the box; with no beams, minX stays
			// above maxX and the trace loops write nothing.
			int minX = Integer.MAX_VALUE;
			int minY = Integer.MAX_VALUE;
			int maxX = Integer.MIN_VALUE;
			int maxY = Integer.MIN_VALUE;

			double stepX = inverseCoder.getStepX();
			double stepY = inverseCoder.getStepY();

			// The grid is given the same start, step and count as the series.
			grid.configure(0.0f, (float) sampleStep, sampleCount);
			float[] series = new float[sampleCount];

			cache = new ChunkCache();

			DataSet chunk = new DataSet();
			Curve curve = new Curve();

			int traceX, traceY;

			while (!this.cancelled && (chunkIndex < resolver.count())) {
				try {
					// report progress

					taskProgress.report(100.0 * chunkIndex / resolver.count());

					// The same DataSet is refilled every pass, so it is flagged unloaded first.
					chunk.setLoaded(false);

					System.gc();
					System.gc();

					context.fill(chunk, chunkIndex, chunkSize, true);

					DataSet processed = this.tracer.process(chunk);

					// Column positions are looked up once per chunk and reused for every beam in
					// it.
					int xIndex = processed.getHeader().indexOf(STRINGS[17], STRINGS[2]);
					int yIndex = processed.getHeader().indexOf(STRINGS[17], STRINGS[15]);

					for (i = 0; i < processed.size(); i++) {
						Beam beam = processed.get(i);

						int x = beam.getHeader().get(xIndex);
						int y = beam.getHeader().get(yIndex);

						maxX = Math.max(maxX, x);
						minX = Math.min(minX, x);

						maxY = Math.max(maxY, y);
						minY = Math.min(minY, y);

						// One SampleBuffer per distinct (x, y); values holds the running sum and
						// count the number of beams added.
						if (!cache.contains(x, y)) {
							cache.put(new SampleBuffer(this, sampleCount), x, y);
						}

						SampleBuffer buffer = (SampleBuffer) cache.get(x, y);

						curve.load(beam);
						curve.compute(series, sampleStart, (float) sampleStep);

						for (j = 0; j < sampleCount; j++) {
							buffer.values[j] += series[j];
						}

						buffer.count++;
					}

					chunkIndex += chunkSize;

				}

				catch (Exception ex) {
					// Rethrowing hands the failure to the outer catch, which reports it and
					// returns false.
					throw ex;
				}
			}

			// A cancelled run returns before either output file is opened.
			if (this.cancelled) {
				return false;
			}

			ByteBuffer buffer = null;

			String outputDir = context.getOutputDir();

			// Both files share the output directory, the suffix and the open mode and differ only
			// by prefix.
			RandomAccessFile data1 = new RandomAccessFile(STRINGS[14] + outputDir + STRINGS[16], STRINGS[12]);
			RandomAccessFile data2 = new RandomAccessFile(STRINGS[20] + outputDir + STRINGS[16], STRINGS[12]);

			String text = "";

			ByteOrder order = ByteOrder.BIG_ENDIAN;

			// Space-filled text header with lines copied at 80-byte boundaries; nothing truncates
			// a line, so one longer than 80 bytes runs into the next slot.
			byte[] tempBuffer = new byte[3200];

			for (i = 0; i < tempBuffer.length; i++) {
				tempBuffer[i] = ' ';
			}

			text = STRINGS[7];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[0 + i] = text.getBytes()[i];
			}

			text = STRINGS[22];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[80 + i] = text.getBytes()[i];
			}

			text = STRINGS[9];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[160 + i] = text.getBytes()[i];
			}

			text = STRINGS[6];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[240 + i] = text.getBytes()[i];
			}

			text = STRINGS[4];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[320 + i] = text.getBytes()[i];
			}

			text = STRINGS[11];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[400 + i] = text.getBytes()[i];
			}

			text = STRINGS[19];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[480 + i] = text.getBytes()[i];
			}

			text = STRINGS[21];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[560 + i] = text.getBytes()[i];
			}

			text = STRINGS[3];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[640 + i] = text.getBytes()[i];
			}

			text = STRINGS[18];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[720 + i] = text.getBytes()[i];
			}

			text = STRINGS[5];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[800 + i] = text.getBytes()[i];
			}

			text = STRINGS[10];

			for (i = 0; i < text.getBytes().length; i++) {
				tempBuffer[880 + i] = text.getBytes()[i];
			}

			// Decoded with the default charset and re-encoded with the charset named by
			// STRINGS[13], so the written length depends on that charset.
			byte[] rawBuffer = new String(tempBuffer).getBytes(STRINGS[13]);

			data1.write(rawBuffer, 0, rawBuffer.length);
			data2.write(rawBuffer, 0, rawBuffer.length);

			// Fields not set here stay zero; the sample interval is 0.5 + 1000 × 4.0 = 4000.5,
			// truncated to 4000.
			buffer = ByteBuffer.allocate(400);
			buffer.order(order);

			buffer.putInt(BinaryHeader.JobID.ByteOffset, 1000);
			buffer.putInt(BinaryHeader.LineNumber.ByteOffset, 1000);
			buffer.putInt(BinaryHeader.ReelNumber.ByteOffset, 1000);
			buffer.putShort(BinaryHeader.EnsembleTraceCount.ByteOffset, (short) 0);
			buffer.putShort(BinaryHeader.TracesPerEnsembleExpected.ByteOffset, (short) 0);
			buffer.putShort(BinaryHeader.EnsembleTraceCountAuxiliary.ByteOffset, (short) 0);
			buffer.putShort(BinaryHeader.SampleIntervalMicro.ByteOffset, (short) (0.5 + 1000 * sampleStep));
			buffer.putShort(BinaryHeader.SampleIntervalMicroOriginal.ByteOffset, (short) (0.5 + 1000 * sampleStep));
			buffer.putShort(BinaryHeader.SamplesPerTrace.ByteOffset, (short) sampleCount);
			buffer.putShort(BinaryHeader.SamplesPerTraceOriginal.ByteOffset, (short) sampleCount);
			buffer.putShort(BinaryHeader.FormatCode.ByteOffset, (short) 1);
			buffer.putShort(BinaryHeader.Units.ByteOffset, (short) 1);

			data1.write(buffer.array(), 0, 400);
			data2.write(buffer.array(), 0, 400);

			// One trace-header buffer is reused, and only the offsets written below change between
			// traces; rawBuffer holds 4 × 600 = 2400 bytes.
			buffer = ByteBuffer.allocate(240);
			buffer.order(order);
			rawBuffer = new byte[Float.BYTES * sampleCount];

			Random rand = new Random();

			// Integer division truncates, so a box from 3 to 8 has centre 5.
			int centerX = (minX + maxX) / 2;
			int centerY = (minY + maxY) / 2;

			int lengthIndex = 0;
			float outValue = 0;

			// Every integer cell in the box gets a trace, x outer and y inner, even cells no beam
			// reached; a 10 by 20 box gives 200 traces per file.
			for (int x = minX; x <= maxX; x++) {
				for (int y = minY; y <= maxY; y++) {
					mapper.setPosition(x, y);
					float[] samples = grid.sample(mapper.gridX, mapper.gridY);

					// Cell offset scaled by the encoder step and rounded; offset 3 with step 12.5
					// gives 38.
					traceX = (int)(0.5 + (x - minX) * stepX);
					traceY = (int)(0.5 + (y - minY) * stepY);

					lengthIndex = 0;

					for (i = 0; i < sampleCount; i++) {
						series[i] = 0.0f;
					}

					// Cells without a cache entry keep an all-zero series and a count of 0.
					if (cache.contains(x, y)) {
						SampleBuffer bucket = (SampleBuffer) cache.get(x, y);

						lengthIndex = bucket.count;

						for (i = 0; i < sampleCount; i++) {
							series[i] = bucket.values[i];
						}
					}

					if ((x == centerX) && (y == centerY)) {
						for (i = 0; i < sampleCount; i++) {
							System.out.println(STRINGS[8] + samples[i]);
						}
					}

					lengthIndex = 10;

					double standardDeviation = 0.01;
					// The wavelet peaks at sample 600 / 4 = 150 with value −100. At sample 152, t
					// = 0.008 and t²/σ² = 0.64, so (1 − 0.64) × e^−0.32 ≈ 0.261, giving about
					// −26.1. Noise of 0.5 − nextDouble lies in (−0.5, 0.5].
					int center = sampleCount / 4;

					// synthetic wavelet with a little noise replaces the accumulated series
					for (i = 0; i < sampleCount; i++) {
						double time = 0.004 * Math.abs(i - center);
						double outerValue = (1.0 - ((time * time) / (standardDeviation * standardDeviation)));
						double innerValue = ((time * time) / (2.0 * standardDeviation * standardDeviation));
						outValue = (float) (outerValue * Math.exp(-innerValue));
						series[i] = -100.0f * outValue;
						series[i] += (float) (0.5 - rand.nextDouble());
					}

					buffer.putShort(28, (short) 1);
					buffer.putInt(100, lengthIndex);

					buffer.putInt(104, traceX);
					buffer.putInt(108, traceY);

					buffer.putInt(112, x);
					buffer.putInt(116, y);

					buffer.putInt(120, minX);
					buffer.putInt(124, minY);

					buffer.putInt(128, maxX);
					buffer.putInt(132, maxY);

					// Mapper steps are stored ×100 and rounded, so 12.5 is stored as 1250.
					buffer.putInt(136, (int) (0.5 + 100 * mapper.getStepX()));
					buffer.putInt(140, (int) (0.5 + 100 * mapper.getStepY()));

					data1.write(buffer.array(), 0, 240);
					data2.write(buffer.array(), 0, 240);

					ByteConverter.writeFloats(rawBuffer, series, sampleCount);

					// data1 must be written before rawBuffer is refilled with the grid samples for
					// data2.
					data1.write(rawBuffer);

					ByteConverter.writeFloats(rawBuffer, samples, sampleCount);

					data2.write(rawBuffer);
				}
			}

			data1.close();
			data2.close();

			return true;
		}

		catch (Exception ex) {
			ErrorLog.report(ex);
			return false;
		}
	}
}
