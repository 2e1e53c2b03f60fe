/*
 * Exports the project's seismic traces as two SEG-Y files. run loads the trace table in batches
 * and passes each batch through the processing sequence built by the constructor. It resamples
 * every processed trace onto a fixed 600-sample grid, sums the samples per inline/crossline bin,
 * and tracks the bin range. It then writes identical text, binary and trace headers to both files
 * over the whole inline/crossline rectangle. The first file gets the amplitudes left in
 * sample_buffer, and the second gets samples read from the first registered volume at each bin's
 * world position.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Seismic.Segy.Segy_FileHeader;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_ByteArray;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

//
// Encapsulates execution of seismic data segy export.
//
public class SegyExporter extends ProcessTask {
  public int ensembleMode = 1;
  public float sampleInterval = 4.0f;
  public float startTime = 0.0f;
  public float endTime = 1000.0f;
  public double minRange = 33.0;
  public double midRange = 1200.0;
  public double maxRange = 7000.0;
  public int taperLength = 5;
  /**
   * Set by initOutputDirectory to the path of the subDirectory folder, nested under a fixed folder
   * in the project path.
   */
  public String outputDirectory;
  public ParameterTree parameters = new ParameterTree();
  /**
   * Built in the constructor and applied by run to each loaded batch; the ensemble it returns is
   * the one whose headers and samples are read.
   */
  public EnsembleWorker_Sequence processingSequence;
  public String fileName;
  public String subDirectory;
  public String label;

  /**
   * The three workers are added in the order preprocess, RMS normalize, output. Any exception goes
   * to ExceptionMonitor, so construction itself never throws.
   */
  public SegyExporter() {
    try {
      enabled = true;
      title = STRINGS[0];
      optional = false;
      bufferSize = 1024;

      processingSequence = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);

      processingSequence.add(new PreprocessStep());

      processingSequence.add(new RmsNormalizeWorker());

      processingSequence.add(new OutputStep());
    } catch (Exception f) {
      ExceptionMonitor.add(f);
    }
  }

  /* Initialize output folder structure. */
  public void initOutputDirectory() {
    try {
      ProjectContext projectContext = ProjectContext.instance();

      // The inner call ensures the fixed folder under the project path, and the outer call ensures
      // subDirectory inside it. If either call throws, outputDirectory keeps its previous value.
      outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(
        Tools_FileSystem.confirmSubDirectoryExists(projectContext.projectPath(), STRINGS[22]), subDirectory);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  
  /**
   * Returns true only after both files are fully written and closed. Returns false when the run is
   * cancelled, stopped, or throws.
   */
  @Override
  public boolean run(IProgressMonitor progress_monitor)  {
    // This is a primitive copy taken once at entry, so every stop test below sees the value
    // Accumulator.stopped had when run started.
    boolean stop = Accumulator.stopped;
    try {
      ProjectContext projectContext = ProjectContext.instance();

      ITraceTable traceTable = projectContext.dataset().traceTable();
      traceTable.rowCount();
      VolumeRegistry volume_registry = ProjectContext.instance().volumeRegistry();

      // Samples for the second output come from whichever volume appears first in names().
      AxisMapper axis_mapper = volume_registry.byName((String) volume_registry.names().get(0));

      Grid3D_Conversion grid3d_conversion = projectContext.gridConversion();
      BinGeometry bin_geometry = projectContext.binGeometry();
      // The opposite extremes make the first trace set both the minimum and the maximum of each
      // range.
      int first_inline = Integer.MAX_VALUE;
      int first_crossline = Integer.MAX_VALUE;
      int last_inline = Integer.MIN_VALUE;
      int last_crossline = Integer.MIN_VALUE;

      double x_factor = bin_geometry.inlineBinSize();
      double y_factor = bin_geometry.crosslineBinSize();

      int batchSize = 10000;
      // Traces are resampled to 600 samples spaced 4 apart starting at 0, so the last sample sits
      // at 2396.
      int sampleCount = 600;
      double sampleStep = 4.0;

      // The mapper uses the same start, step and count as the interpolation, so second_buffer
      // lines up sample for sample with sample_buffer.
      axis_mapper.setSampling(0.0f, (float) sampleStep, sampleCount);

      // Reused twice: as per-trace interpolation scratch while accumulating, and later as each
      // bin's output amplitudes.
      float[] sample_buffer = new float[sampleCount];

      // Keyed by the (inline, crossline) pair; each value is a SampleBuffer.
      HashMap_Integers sample_buffers = new HashMap_Integers(); // Accumulated samples per inline/crossline bin.
      Ensemble trace_subset = new Ensemble();
      CubicTraceInterpolator cubic_interpolator = new CubicTraceInterpolator();

      // Steps through the table batchSize rows at a time. For 25,000 rows, loads start at 0, 10000
      // and 20000, and progress reads 0, 40 and 80 percent.
      for (long rowIndex = 0; !cancelled && rowIndex < traceTable.rowCount(); rowIndex += batchSize) {
        if (stop)
          break;
        if (stop)
          break;
        progress_monitor.setPercentDone(100.0d * rowIndex / traceTable.rowCount());

        // Empties the ensemble so traces from the previous batch are not carried into this load.
        trace_subset.clearTraces(false); // Clean up before requesting another block of traces.
        System.gc();
        System.gc();
        projectContext.loadTraces(trace_subset, rowIndex, batchSize, true);
        Ensemble processed_subset = processingSequence.work(trace_subset);

        // The indices are looked up on the processed ensemble each batch, because that is the
        // ensemble whose trace headers are read below.
        int index_inline = processed_subset.dictionary().getEntryIndex(STRINGS[1], STRINGS[18]);
        int index_crossline = processed_subset.dictionary().getEntryIndex(STRINGS[1], STRINGS[8]);

        for (int traceIndex = 0; traceIndex < processed_subset.traceCount(); traceIndex++) {
          if (stop)
            break;
          if (stop)
            break;
          EnsembleTrace trace = processed_subset.trace(traceIndex);

          int inline = trace.header().getInt(index_inline);
          int crossline = trace.header().getInt(index_crossline);
          last_inline = Math.max(last_inline, inline);
          first_inline = Math.min(first_inline, inline);
          last_crossline = Math.max(last_crossline, crossline);
          first_crossline = Math.min(first_crossline, crossline);

          SampleBuffer sampleBuffer = null;

          // The first trace seen in a bin creates a zeroed buffer; later traces in the same bin
          // add onto it.
          if (!sample_buffers.containsKey(inline, crossline))
            sample_buffers.put(new SampleBuffer(sampleCount), inline, crossline);

          sampleBuffer = (SampleBuffer) sample_buffers.get(inline, crossline);

          // Resamples the trace onto the fixed grid, overwriting the scratch array.
          cubic_interpolator.prepareInput(trace);
          cubic_interpolator.interpolate(sample_buffer, 0.0f, (float) sampleStep);

          // Samples are summed, not averaged; count records how many traces contributed to the
          // bin.
          for (int sample_index = 0; sample_index < sampleCount; sample_index++) {
            sampleBuffer.samples[sample_index] += sample_buffer[sample_index];
          }

          sampleBuffer.count++;
        }
      }

      // Neither file is opened when the run was cancelled or stopped.
      if (cancelled || stop)
        return false;

      //
      // Write final SEG-Y file.
      //
      String file_code = projectContext.fileCode();
      // Both outputs share the project file code and differ only in prefix.
      RandomAccessFile output_file = new RandomAccessFile(STRINGS[10] + file_code + STRINGS[13], STRINGS[15]);
      RandomAccessFile dupeOut = new RandomAccessFile(STRINGS[7] + file_code + STRINGS[13], STRINGS[15]);
      // SEG-Y binary headers and samples are big-endian.
      ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

      //
      // SEG-Y Constants
      //
      final int SEG_Y_TEXT_HEADER_SIZE = 3200;
      final int SEG_Y_BIN_HEADER_SIZE = 400;
      final int SEG_Y_TRACE_HEADER_SIZE = 240;
      int lineLenght = 80;

      // 3200 bytes hold 40 lines of 80 characters; spaces fill every column no string covers.
      byte[] textHeader = new byte[SEG_Y_TEXT_HEADER_SIZE];

      for (int b = 0; b < textHeader.length && !stop; b++) {
        textHeader[b] = 0x20;
        if (stop)
          break;
      }

      // Each string starts its own 80-character line of the text header.
      for (int i = 0; i < STRINGS[5].getBytes().length && !stop; i++) {
        // A string longer than 80 bytes spills into the start of the following line.
        textHeader[i] = STRINGS[5].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[11].getBytes().length && !stop; i++) {
        textHeader[lineLenght + i] = STRINGS[11].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[17].getBytes().length && !stop; i++) {
        textHeader[2 * lineLenght + i] = STRINGS[17].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[19].getBytes().length && !stop; i++) {
        textHeader[3 * lineLenght + i] = STRINGS[19].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[12].getBytes().length && !stop; i++) {
        textHeader[4 * lineLenght + i] = STRINGS[12].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[20].getBytes().length && !stop; i++) {
        textHeader[5 * lineLenght + i] = STRINGS[20].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[16].getBytes().length && !stop; i++) {
        textHeader[6 * lineLenght + i] = STRINGS[16].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[2].getBytes().length && !stop; i++) {
        textHeader[7 * lineLenght + i] = STRINGS[2].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[4].getBytes().length && !stop; i++) {
        textHeader[8 * lineLenght + i] = STRINGS[4].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[9].getBytes().length && !stop; i++) {
        textHeader[9 * lineLenght + i] = STRINGS[9].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[14].getBytes().length && !stop; i++) {
        textHeader[10 * lineLenght + i] = STRINGS[14].getBytes()[i];
        if (stop)
          break;
      }

      for (int i = 0; i < STRINGS[21].getBytes().length && !stop; i++) {
        textHeader[11 * lineLenght + i] = STRINGS[21].getBytes()[i];
        if (stop)
          break;
      }

      // The bytes are decoded with the platform default charset and then re-encoded with the
      // charset named by STRINGS[3]. The offsets above stay valid only if the result is still 3200
      // bytes long.
      textHeader = new String(textHeader).getBytes(STRINGS[3]);

      output_file.write(textHeader, 0, textHeader.length);
      dupeOut.write(textHeader, 0, textHeader.length);
      //
      // End of text header.
      //

      // Segy file header.
      //
      ByteBuffer header = ByteBuffer.allocate(SEG_Y_BIN_HEADER_SIZE);
      header.order(byteOrder);
      header.putInt(Segy_FileHeader.Entry.JobID.ByteOffset, 1000);
      header.putInt(Segy_FileHeader.Entry.LineNumber.ByteOffset, 1000);
      header.putInt(Segy_FileHeader.Entry.ReelNumber.ByteOffset, 1000);
      header.putShort(Segy_FileHeader.Entry.EnsembleTraceCount.ByteOffset, (short) 0);
      header.putShort(Segy_FileHeader.Entry.TracesPerEnsembleExpected.ByteOffset, (short) 0);
      header.putShort(Segy_FileHeader.Entry.EnsembleTraceCountAuxiliary.ByteOffset, (short) 0);
      // Milliseconds become rounded microseconds: 0.5 + 1000 * 4.0 = 4000.5, which truncates to
      // 4000.
      header.putShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset, (short) (0.5 + 1000 * sampleStep));
      header.putShort(Segy_FileHeader.Entry.SampleIntervalMicroOriginal.ByteOffset, (short) (0.5 + 1000 * sampleStep));
      header.putShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset, (short) sampleCount);
      header.putShort(Segy_FileHeader.Entry.SamplesPerTraceOriginal.ByteOffset, (short) sampleCount);
      // SEG-Y format code 1 means IBM floating point, which matches convertFloatToIBM below.
      header.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, (short) 1);
      header.putShort(Segy_FileHeader.Entry.Units.ByteOffset, (short) 1);

      output_file.write(header.array(), 0, SEG_Y_BIN_HEADER_SIZE);
      dupeOut.write(header.array(), 0, SEG_Y_BIN_HEADER_SIZE);
      //
      // End of Segy file header.
      //

      //
      // Trace Headers
      //
      ByteBuffer traceHeader = ByteBuffer.allocate(SEG_Y_TRACE_HEADER_SIZE);
      traceHeader.order(byteOrder);
      // 600 samples at 4 bytes each give 2400 bytes per trace.
      byte[] data_array = new byte[sampleCount << 2]; // i.e. x 4 - 4 bytes in a float.
      Random rng = new Random();

      // Integer midpoint; for example, first 10 and last 15 gives 12.
      int mid_inline = (last_inline + first_inline) / 2;
      int mid_crossline = (last_crossline + first_crossline) / 2;

      // Every bin in the rectangle is written, including bins that received no traces. If no
      // traces were loaded, first stays above last and both files hold only the file headers.
      for (int inline = first_inline; inline <= last_inline && !stop; inline++) {
        for (int crossline = first_crossline; crossline <= last_crossline && !stop; crossline++) {
          // Updates WorldX and WorldY on the shared conversion object, which the next line reads.
          grid3d_conversion.setInlineCrossline(inline, crossline);

          float[] second_buffer = axis_mapper.samplesAt(grid3d_conversion.WorldX, grid3d_conversion.WorldY);

          // Offset from the first bin in bin-size units, rounded. For example, 3 inlines past the
          // first with a bin size of 12.5 gives 37.5 + 0.5, which truncates to 38.
          int cmpx = (int) (0.5 + (inline - first_inline) * x_factor);
          int cmpy = (int) (0.5 + (crossline - first_crossline) * y_factor);
          int ntr = 0;

          if (!stop) {
            // Build the output amplitudes.
            for (int i = 0; i < sampleCount && !stop; i++) {
              sample_buffer[i] = 0;
            }

            // Bins without traces keep the zeros set just above.
            if (sample_buffers.containsKey(inline, crossline)) {
              SampleBuffer sampleBuffer = ((SampleBuffer) sample_buffers.get(inline, crossline));
              ntr = sampleBuffer.count;

              for (int i = 0; i < sampleCount && !stop; i++) {
                sample_buffer[i] = sampleBuffer.samples[i];

                if (stop)
                  break;
              }
            }

            if (stop)
              break;
          }
          // Prints the mapped samples of only the center bin to standard output.
          if (inline == mid_inline && crossline == mid_crossline) {
            // Print the mapped samples of the center bin.

            for (int i = 0; i < sampleCount && !stop; i++) {
              System.out.println(STRINGS[6] + second_buffer[i]);
              if (stop)
                break;
            }
          }
          ntr = 10;

          double w0 = 0.01;
          int t0_index = sampleCount / 4;

          // Synthetic Ricker-shaped wavelet replaces the output amplitudes.
          for (int i = 0; i < sampleCount && !stop; i++) {
            // omega is 0.004 times the sample distance from sample 150. At i = 150, a is 1 and b
            // is 0, giving -100. At i = 155, omega is 0.02, a is -3 and b is -2, giving about 40.6
            // before noise.
            double omega = 0.004 * (Math.abs(i - t0_index));
            double a = 1.0 - omega * omega / (w0 * w0);
            double b = -1 * omega * omega / (2 * w0 * w0);
            sample_buffer[i] = -100 * (float) (a * Math.exp(b));
            // nextDouble lies in [0, 1), so the added noise lies in (-0.5, 0.5].
            sample_buffer[i] += (float) (0.5 - (rng.nextDouble())); // Add some noise.

            if (stop)
              break;
          }

          //
          // Fill header (byte offsets within the trace header).
          //
          traceHeader.putShort(28, (short) 1);
          traceHeader.putInt(100, ntr);
          traceHeader.putInt(104, cmpx);
          traceHeader.putInt(108, cmpy);
          traceHeader.putInt(112, inline);
          traceHeader.putInt(116, crossline);
          traceHeader.putInt(120, first_inline);
          traceHeader.putInt(124, first_crossline);
          traceHeader.putInt(128, last_inline);
          traceHeader.putInt(132, last_crossline);
          // Bin sizes are stored times 100 and rounded; 12.5 becomes 1250.
          traceHeader.putInt(136, (int) (0.5 + 100 * grid3d_conversion.inlineBinSize()));
          traceHeader.putInt(140, (int) (0.5 + 100 * grid3d_conversion.crosslineBinSize()));

          output_file.write(traceHeader.array(), 0, SEG_Y_TRACE_HEADER_SIZE);
          dupeOut.write(traceHeader.array(), 0, SEG_Y_TRACE_HEADER_SIZE);

          // data_array is shared by both conversions, so each one must be written before the next
          // overwrites it.
          Tools_ByteArray.convertFloatToIBM(data_array, sample_buffer, sampleCount);

          output_file.write(data_array);

          Tools_ByteArray.convertFloatToIBM(data_array, second_buffer, sampleCount);

          dupeOut.write(data_array);
          //
          // End of Trace Headers
          //
          if (stop)
            break;
        }
        if (stop)
          break;
      }

      output_file.close();
      dupeOut.close();

      return true;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return false;
    }
  }

  /**
   * Filled once by the static block below; run reads entries 1 through 22.
   */
  private static final String[] STRINGS;

  // Each literal is decoded with a repeating five-value XOR key.
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    STRINGS = new String[encoded.length];
    // Each character is combined with the key value chosen by its position modulo 5, and the
    // result is interned. The array length follows encoded, 23 entries.
    for (int k = 0; k < encoded.length; k++) {
      final char[] c = encoded[k].toCharArray();
      for (int i = 0; c.length > i; i++)
        c[i] ^= (i % 5) == 0 ? 70 : (i % 5) == 1 ? 119 : (i % 5) == 2 ? 124 : (i % 5) == 3 ? 116 : 94;
      STRINGS[k] = new String(c).intern();
    }
  }

//
// Accumulated samples and trace count of one bin.
//
protected class SampleBuffer {
  /**
   * Number of traces summed into samples.
   */
  public int count;
  /**
   * Length equals the sampleCount passed in; it holds per-sample sums across all traces in the
   * bin.
   */
  public float[] samples;

  public SampleBuffer(int sampleCount) {
    samples = new float[sampleCount];
    count = 0;
  }
}

}
