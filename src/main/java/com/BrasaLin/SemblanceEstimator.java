/*
 * Aligns the traces of an ensemble along hyperbolic moveout paths and stacks the aligned samples
 * into one output array. applyMoveout and applyMoveoutTable resample each trace at sqrt(t² +
 * (1000·offset/v)²) through a reusable ResponseCurve and write each trace's earliest and latest
 * valid aligned time into two header columns. stackTraces runs applyMoveout first and then reads
 * those columns, so its window filtering depends on that order. gatherTraces loads unflagged
 * traces into a pool of ResponseCurve entries that getEntry grows on demand, and every method
 * shares one resizable sample buffer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

// ------------------------------------------------------------------------------
public class SemblanceEstimator
{
  // ==============================================================================
  // Constants
  // ==============================================================================

  private final static String[] headerNames;

  /**
   * Builds the header-name table once, when the class loads; each method picks its dictionary
   * group and entry names from it by position.
   */
  static
  {
    // The eight entries are decoded one by one with decode, so the order of this array fixes which
    // index each method uses for each column.
    String[] encoded = { "", "", "", "", "", "", "", "" };

    headerNames = new String[encoded.length];

    for (int i = 0; i < encoded.length; i++)
      headerNames[i] = decode(encoded[i]);
  }

  // ------------------------------------------------------------------------------
  // XOR-decodes a dictionary key with a repeating five-value key
  private static String decode(String text)
  {
    // Each character is XORed with one value from a five-value cycle chosen by its position, so
    // the sixth character reuses the first key value.
    char[] chars = text.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;

      switch (i % 5)
      {
        case 0:
          key = 91;
          break;
        case 1:
          key = 80;
          break;
        case 2:
          key = 59;
          break;
        case 3:
          key = 125;
          break;
        default:
          key = 107;
          break;
      }

      // XOR is its own inverse, so applying the same key cycle a second time gives back the
      // original characters.
      chars[i] = (char) (chars[i] ^ key);
    }

    // Interning lets equal decoded names share one String instance.
    return new String(chars).intern();
  }

  // ==============================================================================
  // Properties
  // ==============================================================================

  public int getCount() { return count; }

  // ==============================================================================
  // Members
  // ==============================================================================

  protected ArrayList<ResponseCurve> items = new ArrayList<ResponseCurve>();
  /**
   * Number of valid entries at the front of items, set by gatherTraces; entries past it may still
   * hold data from earlier calls.
   */
  protected int count                       = 0;
  /**
   * Scratch copy of a trace's samples, shared by every method and reallocated whenever a trace's
   * sample count differs from its current length.
   */
  protected float[] buffer                   = new float[10];

  // ==============================================================================
  // Methods
  // ==============================================================================

  public float[] stackTraces(Ensemble in_ensemble, float[] velocities, float sampleCoord_start, float sampleInterval,
                           double moveoutStretchPercentage, double coordRange_Min, double coordRange_Max)
  { try {

    // apply moveout correction to the trace data
    applyMoveout(in_ensemble, velocities, sampleCoord_start, sampleInterval, moveoutStretchPercentage);

    // create and initialize output value arrays
    float[] numerator       = new float[velocities.length];
    // Each denominator starts at a tiny nonzero value rather than zero, and is then raised by one
    // for each trace that contributes at that index.
    float[] denominator     = new float[velocities.length];
    float[] numAveragedTraces = new float[velocities.length];

    for (int velocityIndex = 0; velocityIndex < velocities.length; velocityIndex++)
    {
      numerator[velocityIndex]           = 0.0f;
      denominator[velocityIndex]         = 1e-40f;
    }

    // With no traces the zero-filled numerator is returned unweighted.
    if (in_ensemble.traceCount() < 1)
      return (numerator);

    // get metadata indices for the offset and the aligned time window
    EnsembleHeaderDictionary dictionary = in_ensemble.dictionary();
    // These three lookups need the columns that applyMoveout has just added or found, which is why
    // the moveout step must run first.
    int offset_MetadataIndex = dictionary.getEntryIndex(headerNames[1], headerNames[0]);
    int earliestTime_MetadataIndex = dictionary.getEntryIndex(headerNames[1], headerNames[3]);
    int latestTime_MetadataIndex   = dictionary.getEntryIndex(headerNames[1], headerNames[2]);

    // add up the contributions of each trace; filter out anything
    // that is not within the given offset range; these remaining
    // traces will be accumulated in the summed and denominator arrays
    for (int traceIndex = 0; traceIndex < in_ensemble.traceCount(); traceIndex++)
    {
      EnsembleTrace trace = in_ensemble.trace(traceIndex);
      Column_Abstract header = trace.header();
      double offset = header.getFloat(offset_MetadataIndex);
      float earliestSecond = header.getFloat(earliestTime_MetadataIndex);
      float latestSecond   = header.getFloat(latestTime_MetadataIndex);

      // The offset range is inclusive at both ends: with a range of 0 to 2000, offsets of 0 and
      // 2000 both contribute.
      if (offset >= coordRange_Min && offset <= coordRange_Max)
      {
        // The aligned trace is copied into numAveragedTraces, which is then read one sample per
        // velocity index.
        trace.data().copyToArray(numAveragedTraces);

        float seconds = sampleCoord_start;

        for (int velocityIndex = 0; velocityIndex < velocities.length; velocityIndex++)
        {
          // Both bounds are strict, so a sample exactly at a trace's earliest or latest aligned
          // time is left out of the sum and the count.
          if (seconds > earliestSecond && seconds < latestSecond)
          {
            numerator[velocityIndex]     += numAveragedTraces[velocityIndex];
            denominator[velocityIndex]   += 1.0f;
          }

          seconds += sampleInterval;
        }
      }
    }

    // fill the weight array from the denominator values around each index
    for (int velocityIndex = 0; velocityIndex < velocities.length; velocityIndex++)
    {
      // numAveragedTraces is reused as the weight array: each weight is the sum of the counts
      // within five indices on either side, clipped at the array ends, so index 0 sums
      // denominator[0..5] (six values) and an interior index sums eleven.
      numAveragedTraces[velocityIndex] = 0.0f;

      for (int i = velocityIndex - 5; i <= velocityIndex + 5; i++)
        if (i >= 0)
          if (i < denominator.length)
            numAveragedTraces[velocityIndex] += denominator[i];
    }

    // weight the amplitude sum
    for (int i = 0; i < velocities.length; i++)
      numerator[i] = numerator[i] * numAveragedTraces[i];

    // Each output value is the plain sample sum multiplied by its local count sum, not divided by
    // it.
    return (numerator);
  }
  catch (Exception error)
  {
    // On any failure the error is recorded and null is returned, so callers must handle a null
    // result.
    ExceptionMonitor.add(error);
    return (null);
  }}

  // ------------------------------------------------------------------------------
  public void applyMoveout(Ensemble io_ensemble, float[] velocities, float sampleCoord_Start, float sampleInterval,
                           double moveoutStretchPercentage)
  { try {

    // there's nothing to align, if the ensemble has no traces
    if (io_ensemble.traceCount() < 1)
      return;

    // The offset column must already exist, but the two time columns are created through addEntry.
    EnsembleHeaderDictionary dictionary = io_ensemble.dictionary();
    int offset_MetadataIndex = dictionary.getEntryIndex(headerNames[1], headerNames[0]);

    // add the column for the earliest aligned time
    int earliestTime_MetadataIndex = dictionary.addEntry(headerNames[1], headerNames[3], DataType.Double);

    // add the column for the latest aligned time
    int latestTime_MetadataIndex   = dictionary.addEntry(headerNames[1], headerNames[2], DataType.Double);

    // Only entry 0 of the pool is used here, and it is reloaded with each trace's samples in turn.
    ResponseCurve semblance1 = getEntry(0);

    // The percentage is floored at 1 and turned into a stretch ratio; 10 becomes 0.1 and then 1.1.
    moveoutStretchPercentage = Math.max(moveoutStretchPercentage, 1.0);
    moveoutStretchPercentage *= 0.01;
    moveoutStretchPercentage += 1.0;
    // With a ratio of 1.1 this gives sqrt(1.21 − 1) ≈ 0.458, which sets the mute cutoff used
    // below.
    double maxAngleTangent = Math.sqrt(moveoutStretchPercentage * moveoutStretchPercentage - 1.0);

    // One output sample per velocity; every index is written for every trace, so values from the
    // previous trace never remain.
    float[] aligned           = new float[velocities.length];

    for (int traceIndex = 0; traceIndex < io_ensemble.traceCount(); traceIndex++)
    {
      EnsembleTrace trace = io_ensemble.trace(traceIndex);
      Column_Abstract header = trace.header();
      double offset = header.getDouble(offset_MetadataIndex);
      FloatArrayWrapper baseWrapper = trace.data();

      // first, make sure that our input and output buffer arrays are the same size as the current data array
      if (buffer.length != baseWrapper.length())
        buffer = new float[baseWrapper.length()];

      // next, copy the numerical data from the data array into our buffer for processing
      baseWrapper.copyToArray(buffer);

      // The curve is sampled at the trace's own start time (with shifts) and interval, before the
      // trace is resampled to the output grid.
      semblance1.setSamples(buffer, baseWrapper.getFirstSampleCoord_WithShifts(), baseWrapper.getSampleInterval());
      semblance1.setOffset(offset);

      // A trace with no sample past the cutoff keeps −9999 as its earliest time.
      float earliestTime = -9999.0f;
      // By default the latest time is the last output sample time, and it is replaced by the first
      // time whose projected time reaches the curve's first sample.
      float latestTime = sampleCoord_Start + sampleInterval * (velocities.length - 1);
      boolean earliestSet = false;
      boolean latestSet = false;

      for (int velocityIndex = 0; velocityIndex < velocities.length; velocityIndex++)
      {
        float time = sampleCoord_Start + velocityIndex * sampleInterval;
        float velocity = velocities[velocityIndex];

        // only align samples past the time at which the moveout stretch stays within the allowed limit
        if (time > 1000.0 * offset / (velocity * maxAngleTangent))
        {
          if (!earliestSet)
          {
            earliestTime = time;
            earliestSet = true;
          }

          // apply the moveout
          float time_ms = time;
          float offset_m = (float) offset;
          float velocity_ms = velocity;

          // For example, offset 1000 and velocity 2000 give a straight-path term of 500; with the
          // 0.458 tangent the cutoff is about 1091, so time 1200 passes.
          float straightPathTime_ms = 1000.0f * offset_m / velocity_ms;
          // Continuing that example, sqrt(1200² + 500²) = 1300, the input time that is read for
          // output time 1200.
          float projectedTime_ms = (float) Math.sqrt(time_ms * time_ms + straightPathTime_ms * straightPathTime_ms);

          // The first time whose projected time reaches the curve's first sample time becomes
          // latestTime, and later samples never change it.
          if (projectedTime_ms >= semblance1.firstSampleTime)
            if (!latestSet)
            {
              latestTime = time;
              latestSet = true;
            }

          // The value is read from the curve at the projected time, not at an input sample index.
          aligned[velocityIndex] = semblance1.valueAt(projectedTime_ms);
        }
        else
          aligned[velocityIndex] = 0.0f;
      }

      // The window is stored as float in columns that were added as Double.
      header.putFloat(earliestTime_MetadataIndex, earliestTime);
      header.putFloat(latestTime_MetadataIndex, latestTime);

      // After alignment every trace starts at 0 and uses the requested interval, whatever its
      // original sampling was.
      baseWrapper.setFirstSampleCoord(0.0f);
      baseWrapper.setSampleInterval(sampleInterval);
      // The trace's data is replaced by the aligned array, so its length becomes
      // velocities.length.
      baseWrapper.insertArray(aligned, aligned.length);
    }
  }
  catch (Exception error)
  {
    ExceptionMonitor.add(error);
  }}

  // ------------------------------------------------------------------------------
  public void applyMoveoutTable(Ensemble io_ensemble, ProfileSource moveoutSamples, float sampleCoord_Start,
                                double moveoutStretchPercentage)
  { try {

    // there's nothing to align, if the ensemble has no traces
    if (io_ensemble.traceCount() < 1)
      return;

    // The output sample count and interval come from the first trace and are used for every trace
    // in the ensemble.
    int numDestSamples = io_ensemble.trace(0).data().length();
    float sampleInterval = io_ensemble.trace(0).data().getSampleInterval();

    // The profile source is sampled from time 0 to match that grid, so each profile returned below
    // should have numDestSamples values.
    moveoutSamples.setSampling(0.0f, sampleInterval, numDestSamples);

    EnsembleHeaderDictionary dictionary = io_ensemble.dictionary();
    int earlistOffset_MetadataIndex   = dictionary.getEntryIndex(headerNames[1], headerNames[4]);
    int latisOffset_MetadataIndex     = dictionary.getEntryIndex(headerNames[1], headerNames[4]);
    int offset_MetadataIndex          = dictionary.getEntryIndex(headerNames[1], headerNames[0]);

    // add the column for the earliest aligned time
    int earliestTime_MetadataIndex = dictionary.addEntry(headerNames[1], headerNames[3], DataType.Double);

    // add the column for the latest aligned time
    int latestTime_MetadataIndex   = dictionary.addEntry(headerNames[1], headerNames[2], DataType.Double);

    // As in applyMoveout, entry 0 is reused for every trace, with the cutoff and stretch computed
    // the same way.
    ResponseCurve semblance1 = getEntry(0);

    moveoutStretchPercentage = Math.max(moveoutStretchPercentage, 1.0);
    moveoutStretchPercentage *= 0.01;
    moveoutStretchPercentage += 1.0;
    double maxAngleTangent = Math.sqrt(moveoutStretchPercentage * moveoutStretchPercentage - 1.0);

    float[] aligned = new float[numDestSamples];

    for (int traceIndex = 0; traceIndex < io_ensemble.traceCount(); traceIndex++)
    {
      EnsembleTrace trace = io_ensemble.trace(traceIndex);
      Column_Abstract header = trace.header();
      double offset_m         = header.getDouble(offset_MetadataIndex);
      double latitude      = header.getDouble(latisOffset_MetadataIndex);
      double longitude     = header.getDouble(earlistOffset_MetadataIndex);

      // Each trace gets its own velocity profile, looked up from the two position values read from
      // its header.
      float[] velocities = moveoutSamples.profileAt(longitude, latitude);
      FloatArrayWrapper baseWrapper = trace.data();

      // first, make sure that our input and output buffer arrays are the same size as the current data array
      if (buffer.length != baseWrapper.length())
        buffer = new float[baseWrapper.length()];

      // next, copy the numerical data from the data array into our buffer for processing
      baseWrapper.copyToArray(buffer);

      semblance1.setSamples(buffer, baseWrapper.getFirstSampleCoord_WithShifts(), baseWrapper.getSampleInterval());
      semblance1.setOffset(offset_m);

      float earliestTime = -9999.0f;
      // This default depends on the length of each trace's profile, while the aligned array has
      // the fixed length numDestSamples.
      float latestTime = sampleCoord_Start + sampleInterval * (velocities.length - 1);
      boolean earliestSet = false;
      boolean latestSet = false;

      for (int i = 0; i < velocities.length; i++)
      {
        float time = sampleCoord_Start + i * sampleInterval;
        float velocity = velocities[i];

        // only align samples past the time at which the moveout stretch stays within the allowed limit
        if (time > 1000.0 * offset_m / (velocity * maxAngleTangent))
        {
          if (!earliestSet)
          {
            earliestTime = time;
            earliestSet = true;
          }

          // apply the moveout
          float time_ms = time;
          float offset_ms = (float) offset_m;
          float velocity_ms = velocity;

          float straightPathTime_ms = 1000.0f * offset_ms / velocity_ms;
          float projectedTime_ms = (float) Math.sqrt(time_ms * time_ms + straightPathTime_ms * straightPathTime_ms);

          if (projectedTime_ms >= semblance1.firstSampleTime)
            if (!latestSet)
            {
              latestTime = time;
              latestSet = true;
            }

          aligned[i] = semblance1.valueAt(projectedTime_ms);
        }
        else
          aligned[i] = 0.0f;
      }

      header.putFloat(earliestTime_MetadataIndex, earliestTime);
      header.putFloat(latestTime_MetadataIndex, latestTime);

      baseWrapper.setFirstSampleCoord(0.0f);
      baseWrapper.setSampleInterval(sampleInterval);
      baseWrapper.insertArray(aligned, aligned.length);
    }
  }
  catch (Exception error)
  {
    ExceptionMonitor.add(error);
  }}

  // ------------------------------------------------------------------------------
  public int gatherTraces(Ensemble in_Ensemble, boolean allowMuteCheck) throws Exception
  { try {

    EnsembleHeaderDictionary dictionary = in_Ensemble.dictionary();
    int offset_MetadataIndex = -999;
    int earliestTime_MetadataIndex = -999;
    int latestTime_MetadataIndex = -999;
    // The offset column is looked up with the variant that returns an invalid index if the column
    // is missing; that index is still passed to getDouble below.
    int offset_Index = dictionary.getEntryIndex_ReturnInvalid(headerNames[1], headerNames[0]);
    // When allowMuteCheck is true the flag lookups and checks are skipped, so every trace with
    // data is collected.
    boolean skip = allowMuteCheck;

    if (!skip)
    {
      // look up the optional exclusion flag columns
      offset_MetadataIndex = dictionary.getEntryIndex_ReturnInvalid(headerNames[7], headerNames[5]);

      // All three flag lookups use the same entry name in three different groups, and a lookup
      // that fails leaves a negative index.
      earliestTime_MetadataIndex = dictionary.getEntryIndex_ReturnInvalid(headerNames[6], headerNames[5]);

      latestTime_MetadataIndex = dictionary.getEntryIndex_ReturnInvalid(headerNames[1], headerNames[5]);
    }

    // The pool is refilled from the front, so entries from earlier calls beyond the new count stay
    // in items but are ignored.
    count = 0;

    // collect every trace that has data and is not excluded by a set flag
    for (int traceIndex = 0; traceIndex < in_Ensemble.traceCount(); traceIndex++)
    {
      EnsembleTrace trace = in_Ensemble.trace(traceIndex);
      Column_Abstract header = trace.header();
      boolean traceAvailable  = true;

      if (!skip)
      {
        // Each flag is checked only while the trace is still available, so the first true flag
        // excludes the trace.
        if (offset_MetadataIndex >= 0)
          if (traceAvailable)
            traceAvailable = !header.getBool(offset_MetadataIndex);

        if (earliestTime_MetadataIndex >= 0)
          if (traceAvailable)
            traceAvailable = !header.getBool(earliestTime_MetadataIndex);

        if (latestTime_MetadataIndex >= 0)
          if (traceAvailable)
            traceAvailable = !header.getBool(latestTime_MetadataIndex);

      }

      // Traces without data are skipped without using a pool entry, so pool indices are not trace
      // indices.
      if (traceAvailable)
        if (trace.hasData())
        {
          FloatArrayWrapper baseWrapper = trace.data();

          // first, make sure that our input and output buffer arrays are the same size as the current data array
          if (buffer.length != baseWrapper.length())
            buffer = new float[baseWrapper.length()];

          // next, copy the numerical data from the data array into our buffer for processing
          baseWrapper.copyToArray(buffer);

          // Every entry is loaded from the same shared buffer; whether each entry keeps its own
          // copy depends on ResponseCurve.setSamples.
          ResponseCurve semblance1 = getEntry(count);
          semblance1.setSamples(buffer, baseWrapper.getFirstSampleCoord_WithShifts(), baseWrapper.getSampleInterval());
          semblance1.setOffset(header.getDouble(offset_Index));
          count++;
        }
    }

    // Returns the number of entries filled, which getCount also reports.
    return (count);
  }
  catch (Exception error)
  {
    ExceptionMonitor.add(error);
    // Unlike the moveout methods, errors are recorded and then rethrown.
    throw error;
  }}

  // ------------------------------------------------------------------------------
  public void clearEntries()
  {
    try
    {
      // Removes every pooled entry, so the next getEntry call creates fresh ones.
      items.clear();
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
    }
  }

  // ------------------------------------------------------------------------------
  public ResponseCurve getEntry(int entryIndex) throws Exception
  { try {

    // Grows the pool lazily with new curves up to the requested index; asking for index 3 in an
    // empty pool creates four entries.
    while (items.size() <= entryIndex)
      items.add(new ResponseCurve());

    return (items.get(entryIndex));
  }
  catch (Exception error)
  {
    ExceptionMonitor.add(error);
    // A negative index fails in items.get, and that error is recorded and rethrown.
    throw error;
  }}
}
