/*
 * Computes a per-row value named by label in the project's primary and secondary tables by
 * stacking 1000·thickness/velocity terms through the layers of each row, then correcting and
 * shifting the results. calculate drives the whole run: it fills the adjusted elevation column,
 * computes the layer sum per row, fills the computed datum column, adds a datum correction, and
 * optionally removes the mean or ties to another column. Per-table column indices are cached by
 * prepareColumns, and per-row values are cached by readRow, so each row loop calls prepareColumns
 * once and then readRow before any layer arithmetic. The describe methods turn the settings into
 * text, and the constructor builds two summary tables of elevation and velocity ranges.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

/**
 * Public fields are the settings, and the protected fields are working state that prepareColumns
 * and readRow rewrite on every table and row. The per-layer arrays hold 20 entries, so the
 * project's element count must stay at or below 20, or the loops in prepareColumns and readRow
 * raise an index exception. weightTotal starts at a tiny nonzero value so weightedSum /
 * weightTotal is defined even before any row has been counted.
 */
public class ProfileBuilder { public String label; public FilterMode filterMode; public Table_Abstract inputTable, outputTable; public ElevationMode elevationMode; public double fixedElevation, fixedDepth; public int layerCount; public boolean surfaceEnabled; public double upperLimit, upperOffset, lowerLimit, lowerOffset; public DepthMode depthMode; public double depthFixedValue, baseDepth, depthRange, spacing; public ShiftMode shiftMode; public String tieColumn; public double weightedSum, weightTotal, mean; protected int depthColumn, elevationColumn; protected int[] layerTopColumns = new int[20], layerVelocityColumns = new int[20]; protected int minColumn, maxColumn, resultColumn, adjustedColumn, computedColumn; protected double depthValue, elevationValue; protected double[] layerElevations = new double[20], layerVelocities = new double[20]; protected float[] sampleOffsets, sampleValues; protected double minOffset, maxOffset, referenceVelocity, startPosition, adjustedValue, shiftedValue; protected int cursor, cursorLimit; AppFlags project; Curve2 solver; float sampleStep=0.5F; private final static String[] decodedStrings;

    // Each stored string is XOR-decoded with a key that cycles over five values.
    static { String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
      // The decoded array has the same 31 slots as the encoded one, and the methods below use
      // these slots as column names, format patterns and fallback text.
      String[] s = new String[31];
      for (int index=0; index < encoded.length; index++)
      {char[] data = encoded[index].toCharArray();
       for (int i=0; i < data.length; i++)
       {int offset;
        switch (i % 5) { case 0: offset=21; break; case 1: offset=17; break; case 2: offset=42; break; case 3: offset=43; break; default: offset=48; break; }
        data[i] = (char) (data[i] ^ offset);
       }
       // Interning makes equal decoded strings share one instance.
       s[index] = new String(data).intern();
      }
      decodedStrings = s;
    }

    /**
     * Builds the elevation-mode text from the mode's Description; any exception is recorded and
     * the fallback string in slot 9 is returned instead.
     */
    public String describe()
    { try
      {String text = elevationMode.Description;
       // FixedElevation and FixedDepth append a separator and the number, Surface and LayerSurface
       // replace the whole text with a formatted line, and any other mode returns the bare
       // Description.
       if (elevationMode == ElevationMode.FixedElevation)
       text += decodedStrings[12] + Double.toString(fixedElevation);
       else if (elevationMode == ElevationMode.FixedDepth)
       text += decodedStrings[12] + Double.toString(fixedDepth);
       else if (elevationMode == ElevationMode.Surface)
       text = String.format(decodedStrings[10], elevationMode.Description, Float.valueOf((float) lowerLimit), Float.valueOf((float) lowerOffset));
       else if (elevationMode == ElevationMode.LayerSurface)
       if (surfaceEnabled)
       text = String.format(decodedStrings[13], elevationMode.Description, Integer.valueOf(layerCount), Float.valueOf((float) upperLimit), Float.valueOf((float) upperOffset));
       else
       text = String.format(decodedStrings[11], elevationMode.Description, Integer.valueOf(layerCount));
       return text; }
      catch (Exception e)
      { ExceptionMonitor.add(e); }
      return decodedStrings[9];
    }

    /**
     * Formats spacing as a float; on failure the exception is recorded and slot 8 is returned.
     */
    public String describeSpacing()
    { try
      {return String.format(decodedStrings[7], Float.valueOf((float) spacing)); }
      catch (Exception e)
      { ExceptionMonitor.add(e); }
      return decodedStrings[8];
    }

    /**
     * Builds the depth-mode text; on failure it records the exception and returns slot 30.
     */
    public String describeDepth()
    { try
      {String text = depthMode.Description;
       if (depthMode == DepthMode.FixedElevation)
       text += decodedStrings[12] + Double.toString(depthFixedValue);
       else if (depthMode == DepthMode.FixedDepth)
       {if (depthRange < 5.0)
       text += decodedStrings[12] + Double.toString(baseDepth) + decodedStrings[29];
       else
       text += decodedStrings[12] + Double.toString(baseDepth) + decodedStrings[28] + Double.toString(depthRange);
       }
       return text; }
      catch (Exception e)
      { ExceptionMonitor.add(e); }
      return decodedStrings[30];
    }

    /**
     * Sets every setting to its default, then builds the two summary tables from the given
     * project.
     */
    public ProfileBuilder(AppFlags appFlags)
    { label = "";
      filterMode = FilterMode.Normal;
      inputTable = new Table_Memory();
      outputTable = new Table_Memory();
      elevationMode = ElevationMode.FixedElevation;
      fixedElevation = fixedDepth = 0.0;
      layerCount = 0;
      surfaceEnabled = false;
      upperLimit = 2000.0;
      upperOffset = 0.0;
      lowerLimit = 2000.0;
      lowerOffset = 1000.0;
      depthMode = DepthMode.FixedElevation;
      depthFixedValue = baseDepth = depthRange = 0.0;
      spacing = 1000.0;
      shiftMode = ShiftMode.None;
      tieColumn = "";
      weightedSum = 0.0;
      // A tiny nonzero total keeps mean finite if it is read before calculate runs.
      weightTotal = 1.0e-20;
      mean = 0.0;
      try {
      project = appFlags;
      // The input table gets a text label column followed by two double columns for the minimum
      // and maximum, and fillElevationTable looks these up by the same names.
      inputTable.column_append(decodedStrings[1], DataType.Text);
      inputTable.column_append(decodedStrings[3], DataType.Double);
      inputTable.column_append(decodedStrings[4], DataType.Double);
      outputTable.column_append(decodedStrings[5], DataType.Text);
      outputTable.column_append(decodedStrings[2], DataType.Double);
      outputTable.column_append(decodedStrings[0], DataType.Double);
      // Each fill method catches its own exceptions, so a null appFlags only records errors and
      // the constructor still completes.
      fillElevationTable();
      fillVelocityTable();
      }catch(Exception e){ExceptionMonitor.add(e);}
    }

    public AppFlags getProject()
    { return project; }

    /**
     * Writes one output-table row per project element, holding its name and its velocity range.
     */
    public void fillVelocityTable()
    { try
      {int stationCount = project.elementCount();
       int colLabel = outputTable.column_indexOfColumn(decodedStrings[5]);
       int colMin = outputTable.column_indexOfColumn(decodedStrings[2]);
       int colMax = outputTable.column_indexOfColumn(decodedStrings[0]);
       outputTable.row_clear(true);
       for (int i=0; i < stationCount; i++)
       {int row = outputTable.row_increment();
        Element2 sd = project.element(i);
        String label = sd.getName();
        outputTable.putString(row, colLabel, label);
        Range_Double vr = sd.getData(DataKind.Velocity).getRange();
        // The min and max cells are written only for a valid range; otherwise the row keeps just
        // its label.
        if (vr.rangeValid())
        {outputTable.putDouble(row, colMin, vr.rangeMin());
         outputTable.putDouble(row, colMax, vr.rangeMax());
        }
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); }
    }

    /**
     * Writes a surface row first and then one row per element except the last, each holding the
     * elevation range that lies above it.
     */
    public void fillElevationTable()
    { try
      {int stationCount = project.elementCount();
       int colLabel = inputTable.column_indexOfColumn(decodedStrings[1]);
       int colMin = inputTable.column_indexOfColumn(decodedStrings[3]);
       int colMax = inputTable.column_indexOfColumn(decodedStrings[4]);
       inputTable.row_clear(true);
       // The index starts at -1 so the first row is the surface, and the loop stops one short of
       // the count. With 3 elements the rows are the surface, element 0 and element 1, which is 3
       // rows in total.
       for (int i=-1; i < stationCount - 1; i++)
       {int row = inputTable.row_increment();
        Range_Double range;
        if (i == -1)
        {inputTable.putString(row, colLabel, decodedStrings[23]);
         range = project.surfaceRange();
        }
        else
        {Element2 sd = project.element(i);
         String label = sd.getName();
         inputTable.putString(row, colLabel, label);
         range = sd.getData(DataKind.Elevation).getRange();
        }
        // Unlike the velocity table, the range is written without a validity check.
        inputTable.putDouble(row, colMin, range.rangeMin());
        inputTable.putDouble(row, colMax, range.rangeMax());
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); }
    }

    /**
     * Caches column indices for the given table and, when the first element is an uphole survey,
     * sets up the sample grid of its curve. Every row loop calls it first, because readRow and the
     * result writers depend on the indices it sets.
     */
    protected void prepareColumns(Table_Abstract table) throws Exception
    { try
      {int stationCount = project.elementCount();
       if (stationCount > 0)
       {Element2 sd = project.element(0);
        if (sd.getSurveyType()== SurveyType.UpholeSurvey)
        {solver = sd.getCurve();
         if (solver == null)
         throw new Exception(decodedStrings[14]);
         double deltaX = solver.getMaxDepth();
         // A non-positive step means the curve was never sampled, so it is resampled at 0.5 down
         // to its maximum depth.
         if (solver.getStep() <= 0.0)
         solver.setSampling(0.5, deltaX);
         // There is one sample per sampleStep from zero to deltaX inclusive. For example, deltaX
         // 10 with step 0.5 gives (int)(20)+1 = 21 offsets: 0, 0.5, up to 10.
         int estimatedCount = (int) (deltaX / sampleStep) + 1;
         // The arrays are reused when their length already matches, so repeated calls on the same
         // curve allocate nothing.
         if ((sampleOffsets == null) || (sampleValues == null))
         {sampleOffsets = new float[estimatedCount];
          sampleValues = new float[estimatedCount];
         }
         else if ((sampleOffsets.length!=estimatedCount)||(sampleValues.length!=estimatedCount))
         {sampleOffsets = new float[estimatedCount];
          sampleValues = new float[estimatedCount];
         }
         float offset=0;
         for (int i=0; i < estimatedCount; i++)
         {sampleOffsets[i] = offset; offset += sampleStep;}
        }
       }
       depthColumn = table.column_indexOfColumn(decodedStrings[19]);
       elevationColumn = table.column_indexOfColumn(decodedStrings[17]);
       resultColumn = table.column_indexOfColumn(label);
       adjustedColumn = table.column_indexOfColumn(decodedStrings[6]);
       computedColumn = table.column_indexOfColumn(decodedStrings[15]);
       // A missing optional min or max column is marked with -9999, and readRow treats any
       // negative index as an offset of 0.
       maxColumn=-9999;
       if (table.column_exists(decodedStrings[22]))
       maxColumn = table.column_indexOfColumn(decodedStrings[22]);
       maxColumn=-9999;
       if (table.column_exists(decodedStrings[22]))
       maxColumn = table.column_indexOfColumn(decodedStrings[22]);
       minColumn=-9999;
       if (table.column_exists(decodedStrings[20]))
       minColumn = table.column_indexOfColumn(decodedStrings[20]);
       // Layer i takes its top from the surface column when i is 0, or from element i-1's
       // elevation column, and its velocity from element i's velocity column. The base of one
       // element is therefore the top of the next layer.
       for (int i=0; i < stationCount; i++)
       {String depthLabel;
        if (i == 0)
        depthLabel = decodedStrings[18];
        else
        depthLabel = project.columnName(i - 1, DataKind.Elevation);
        String velLabel = project.columnName(i, DataKind.Velocity);
        layerTopColumns[i] = table.column_indexOfColumn(depthLabel);
        layerVelocityColumns[i] = table.column_indexOfColumn(velLabel);
       }
       // In the two anisotropic filter modes, a dedicated column replaces the first layer's
       // velocity when that column exists.
       if ((filterMode == FilterMode.AnisotropicFast) && table.column_exists(decodedStrings[16]))
       layerVelocityColumns[0] = table.column_indexOfColumn(decodedStrings[16]);
       if ((filterMode == FilterMode.AnisotropicSlow) && table.column_exists(decodedStrings[21]))
       layerVelocityColumns[0] = table.column_indexOfColumn(decodedStrings[21]);
      }
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Loads one row's values into the shared fields that computeLayerDepth and the datum methods
     * read, and fills sampleValues from the curve when a solver is set.
     */
    protected void readRow(Table_Abstract table, int row) throws Exception
    { try
      {int stationCount = project.elementCount();
       depthValue = table.getDouble(row, depthColumn);
       elevationValue = table.getDouble(row, elevationColumn);
       for (int i=0; i < stationCount; i++)
       {layerElevations[i] = table.getDouble(row, layerTopColumns[i]);
        layerVelocities[i] = table.getDouble(row, layerVelocityColumns[i]);
       }
       adjustedValue = table.getDouble(row, adjustedColumn);
       shiftedValue = table.getDouble(row, computedColumn);
       maxOffset = 0.0;
       if (maxColumn >= 0)
       maxOffset = table.getDouble(row, maxColumn);
       // Negative offsets are clamped to 0, so a bad or missing value never moves the start point
       // upward.
       maxOffset = Math.max(maxOffset, 0.0);
       minOffset = 0.0;
       if (minColumn >= 0)
       minOffset = table.getDouble(row, minColumn);
       minOffset = Math.max(minOffset, 0.0);
       maxOffset = 0.0;
       if (maxColumn >= 0)
       maxOffset = table.getDouble(row, maxColumn);
       maxOffset = Math.max(maxOffset, 0.0);
       // The start point is the first layer top less minOffset; for example, a top of 100 with
       // minOffset 5 gives 95.
       startPosition = layerElevations[0] - minOffset;
       if (solver != null)
       solver.sample(depthValue, elevationValue, layerElevations[0], sampleOffsets, sampleValues);
      }
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Returns the layer that contains elev, assuming layer tops decrease with index. For tops
     * [100,80,50,20], elev 90 gives 0, elev 60 gives 1 (the first top not above it is 50 at i=2),
     * and elev 10 gives 3. It reads index 1, so at least two layers are expected.
     */
    protected int findLayerIndex(double elev) throws Exception
    { try
      {int stationCount = project.elementCount();
       int lastLayer = stationCount - 1;
       double topFirst = layerElevations[1];
       // Anything at or above the second top belongs to the first layer, including points above
       // the first top.
       if (elev >= topFirst)
       return 0;
       if (elev <= layerElevations[lastLayer])
       return lastLayer;
       for (int i=1; i < stationCount; i++)
       {double topLayer = layerElevations[i];
        if (elev >= topLayer)
        return i - 1;
       }
       return lastLayer;}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    // Accumulates the travel time from the start position down through each layer to the given elevation.
    protected float computeLayerDepth(double elev) throws Exception
    { try
      {int lastLayer = project.elementCount() - 1;
       // When the start is already in the deepest layer, a single term at that layer's velocity is
       // used, and the sign is positive when elev is above the start.
       if (startPosition <= layerElevations[lastLayer])
       return (float) (1000.0 * (elev - startPosition) / layerVelocities[lastLayer]);
       double topLayer = startPosition;
       float topDepth = 0.0F;
       // An offset of at least 1 inserts a top slab, from the start down to the first top less
       // maxOffset, timed at referenceVelocity from AppContext.
       if (maxOffset >= 1.0)
       {double offsetTop = layerElevations[0] - maxOffset;
        if (topLayer > offsetTop)
        {topDepth = (float) (1000.0 * (topLayer - offsetTop) / referenceVelocity);
         topLayer = offsetTop;
        }
       }
       double total = 0.0;
       // Each boundary i adds the span from the current point down to top i at the velocity of
       // layer i-1, and moves the point to that top. Spans already above the point add nothing.
       for (int i=1; i <= lastLayer; i++)
       {if ((solver != null) && (i == 1))
        {int lastSample = -1;
         if (topLayer > layerElevations[i])
         {for (int j=0; j < sampleOffsets.length; j++)
          {double sampleElev = layerElevations[0] - sampleOffsets[j];
           double sampleVel = sampleValues[j];
           if ((topLayer > sampleElev) && (sampleElev > layerElevations[i]))
           {total += 1000.0 * (topLayer - sampleElev) / sampleVel;
            topLayer = sampleElev;
            lastSample = j;
           }
          }
         }
         // The rest of the span, down to the boundary, uses the last sample's velocity; if no
         // sample lay inside the span, nothing is added for this layer.
         if ((topLayer > layerElevations[i]) && (lastSample >= 0))
         {total += 1000.0 * (topLayer - layerElevations[i]) / sampleValues[lastSample];
          topLayer = layerElevations[i];
         }
        }
        else if (topLayer > layerElevations[i])
        {double delta = (topLayer - layerElevations[i]) * 1000.0;
         total += delta / layerVelocities[i - 1];
         topLayer = layerElevations[i];
        }
       }
       // The deepest layer's term runs from its top to elev, and the total is negated. Example:
       // start 100, tops [100,80,50], velocities [2000,2500,3000], elev 30 gives 10+12+6.667, so
       // it returns -28.667.
       return -(float) (topDepth + total + 1000.0 * (layerElevations[lastLayer] - elev) / layerVelocities[lastLayer]);}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    // Travel time between the start position and the given elevation, summed over the layers in between.
    protected float computeDepthAt(double elev) throws Exception
    { try
      {float totalPre = 0.0F;
       // This moves startPosition itself to the offset top, so a later call for the same row
       // starts from the shifted point.
       if (maxOffset >= 1.0)
       {double topLayer = layerElevations[0] - maxOffset;
        if (startPosition > topLayer)
        totalPre = (float) (1000.0 * (startPosition - topLayer) / referenceVelocity);
        else
        totalPre = (float) (1000.0 * (startPosition - topLayer) / layerVelocities[0]);
        startPosition = topLayer;
       }
       int startIndex = findLayerIndex(startPosition);
       int endIndex = findLayerIndex(elev);
       if (startIndex == endIndex)
       return (float) (1000.0 * (elev - startPosition) / layerVelocities[endIndex]);
       // A start below the target sums the partial start layer, the full layers between, and the
       // partial end layer; the terms keep positive sign.
       if (startIndex > endIndex)
       {float sub1 = (float) (1000.0 * (layerElevations[startIndex] - startPosition) / layerVelocities[startIndex]);
        float sub2 = (float) (1000.0 * (elev - layerElevations[endIndex+1]) / layerVelocities[endIndex]);
        float sub3 = 0.0F;
        int index = endIndex + 1;
        while (index < startIndex)
        {sub3 += (float) (1000.0 * (layerElevations[index] - layerElevations[index+1]) / layerVelocities[index]);
         index++;
        }
        return sub3 + sub1 + sub2;
       }
       {float sub1 = (float) (1000.0 * (layerElevations[endIndex] - elev) / layerVelocities[endIndex]);
        float sub3 = (float) (1000.0 * (startPosition - layerElevations[startIndex+1]) / layerVelocities[startIndex]);
        float sub2 = 0.0F;
        int index = startIndex + 1;
        while (index < endIndex)
        {sub2 += (float) (1000.0 * (layerElevations[index] - layerElevations[index+1]) / layerVelocities[index]);
         index++;
        }
        return -(sub2 + sub3 + sub1 + totalPre);
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Runs the full computation over both project tables. Each stage writes a column that the next
     * stage reads, so the order of the blocks below matters.
     */
    public void calculate() throws Exception
    { try
      {AppContext appContext = AppContext.getInstance();
       // This must be read before computeLayerTimes, because computeLayerDepth uses it for the top
       // slab.
       referenceVelocity = appContext.getReferenceVelocity();
       // Both working columns are reset to the sentinel -999999 before either is filled.
       project.setColumnValue(decodedStrings[15], -999999.0);
       project.setColumnValue(decodedStrings[6], -999999.0);
       initResultColumn(project.secondaryTable());
       initResultColumn(project.primaryTable());
       // The elevation mode decides the adjusted elevation of each row: element elevation less
       // fixedDepth, the clamped and offset surface, the last layer's elevation (clamped when
       // surfaceEnabled), or the constant fixedElevation.
       if (elevationMode == ElevationMode.FixedDepth)
       {applyFixedDepth(project.secondaryTable());
        applyFixedDepth(project.primaryTable());
       }
       else if (elevationMode == ElevationMode.Surface)
       applyLowerLimit();
       else if (elevationMode == ElevationMode.LayerSurface)
       {if (!surfaceEnabled)
        {copyLayerElevation(project.secondaryTable());
         copyLayerElevation(project.primaryTable());
        }
        else
        applyUpperLimit();
       }
       else
       project.setColumnValue(decodedStrings[6], fixedElevation);
       project.columnFilter().apply(project.primaryTable(), decodedStrings[6]);
       project.columnFilter().apply(project.secondaryTable(), decodedStrings[6]);
       // Writes each row's layer sum from its start point down to its adjusted elevation into the
       // label column.
       computeLayerTimes(project.primaryTable());
       computeLayerTimes(project.secondaryTable());
       weightedSum = 0.0;
       // The accumulators are reset here because applyDatumCorrection adds to them across both
       // tables. The tiny total keeps the mean finite, about 0, if every row is ignored.
       weightTotal = 1.0e-40;
       if (depthMode == DepthMode.FixedElevation)
       {fillFixedDatum(project.secondaryTable());
        fillFixedDatum(project.primaryTable());
       }
       else
       {fillDatumFromDepth(project.secondaryTable());
        fillDatumFromDepth(project.primaryTable());
        // A range above 3 clamps the computed column with depthRange as its bound.
        if (depthRange > 3.0)
        project.clampColumn(decodedStrings[15], -9.9999999E07, depthRange, PolygonUsage.NotUsed);
       }
       project.columnFilter().apply(project.primaryTable(), decodedStrings[15]);
       project.columnFilter().apply(project.secondaryTable(), decodedStrings[15]);
       applyDatumCorrection(project.secondaryTable());
       applyDatumCorrection(project.primaryTable());
       // The mean covers the non-ignored rows of both tables together.
       mean = weightedSum / weightTotal;
       if (shiftMode == ShiftMode.ZeroMean)
       {removeMean(project.secondaryTable());
        removeMean(project.primaryTable());
       }
       // The tie shift applies only when the tie column exists in the primary table. It moves both
       // tables by the tie column's mean (taken within ±1e20) minus this result's mean.
       if (shiftMode == ShiftMode.TieToAnother)
       {if (project.primaryTable().column_exists(tieColumn))
        {double delta = project.columnMean(tieColumn, -1.0e20, 1.0e20) - mean;
         shiftResult(project.primaryTable(), (float) delta);
         shiftResult(project.secondaryTable(), (float) delta);
        }
       }
       project.columnFilter().apply(project.secondaryTable(), label);
       project.columnFilter().apply(project.primaryTable(), label);
      }
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    protected void appendSlopeColumn(Table_Abstract table)
    { try
      {int depthFromColumn = table.column_indexOfColumn(decodedStrings[25]);
       int depthToColumn = table.column_indexOfColumn(label);
       int adjustedColumn = table.column_indexOfColumn(decodedStrings[6]);
       int computedColumn = table.column_indexOfColumn(decodedStrings[15]);
       int slopeColumn = table.column_append(decodedStrings[24], DataType.Float);
       for (int i=0; i < table.row_count(); i++)
       {float depthFrom = table.getFloat(i, depthFromColumn);
        float depthTo = table.getFloat(i, depthToColumn);
        float adjusted = table.getFloat(i, adjustedColumn);
        float computed = table.getFloat(i, computedColumn);
        float thickness = Math.abs(depthTo + depthFrom);
        float slope = 1000.0F * Math.abs(adjusted - computed) / thickness;
        table.putFloat(i, slopeColumn, slope);
      }}
      catch (Exception e)
      { ExceptionMonitor.add(e); }
    }

    /**
     * Puts the same depthFixedValue in the computed column of every row.
     */
    public void fillFixedDatum(Table_Abstract table) throws Exception
    { try
      {prepareColumns(table);
       for (int i=0; i < table.row_count(); i++)
       {table.putDouble(i, computedColumn, depthFixedValue);
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * For each row, the computed value is the first layer top less baseDepth, and it is also kept
     * in shiftedValue. For example, a top of 120 with baseDepth 20 gives 100.
     */
    public void fillDatumFromDepth(Table_Abstract table) throws Exception
    { try
      {prepareColumns(table);
       for (int i=0; i < table.row_count(); i++)
       {readRow(table, i);
        double topElevation = table.getDouble(i, layerTopColumns[0]);
        table.putDouble(i, computedColumn, (shiftedValue = topElevation - baseDepth));
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Adds to each result the gap between the computed and adjusted elevations, scaled by spacing.
     * For example, 50 and 30 with spacing 1000 add 1000·20/1000 = 20. Rows that are not flagged in
     * the ignore column also feed weightedSum and weightTotal.
     */
    public void applyDatumCorrection(Table_Abstract table) throws Exception
    { try
      {prepareColumns(table);
       float max = -1.0e6F;
       float min = 1.0e6F;
       int count = 0;
       int colIgnore = table.column_indexOfColumn(decodedStrings[27]);
       for (int i=0; i < table.row_count(); i++)
       {readRow(table, i);
        double delta = shiftedValue - adjustedValue;
        delta = 1000.0 * delta / spacing;
        float tdrTime = table.getFloat(i, resultColumn) + (float) delta;
        if (!table.getBool(i, colIgnore))
        {weightedSum += (double) tdrTime; weightTotal += 1.0;}
        table.putFloat(i, resultColumn, tdrTime);
       }
       String message = String.format(decodedStrings[26], Float.valueOf(min), Float.valueOf(max), Integer.valueOf(count));
       System.out.println(message);}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Adds one offset to every result; prepareColumns is needed here only to find resultColumn.
     */
    public void shiftResult(Table_Abstract table, float offset) throws Exception
    { try
      {prepareColumns(table);
       for (int i=0; i < table.row_count(); i++)
       {float tdrTime = table.getFloat(i, resultColumn) + offset;
        table.putFloat(i, resultColumn, tdrTime);
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Subtracts the mean that calculate set, so it must run after that mean is computed.
     */
    public void removeMean(Table_Abstract table) throws Exception
    { try
      {prepareColumns(table);
       for (int i=0; i < table.row_count(); i++)
       {float tdrTime = table.getFloat(i, resultColumn) - (float) mean;
        table.putFloat(i, resultColumn, tdrTime);
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Copies the last layer's elevation into the adjusted column of both tables, clamps the column
     * with a bound of at least 1, then lowers it by upperOffset. An upperLimit of 0 gives a bound
     * of 1.
     */
    public void applyUpperLimit() throws Exception
    { try
      {AppContext.getInstance();
       copyLayerElevation(project.secondaryTable());
       copyLayerElevation(project.primaryTable());
       double max = Math.max(upperLimit, 1.0);
       project.clampColumn(decodedStrings[6], -9.9999999E07, max, PolygonUsage.NotUsed);
       project.offsetColumn(decodedStrings[6], -upperOffset);
      }
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * The same as applyUpperLimit, but it starts from the surface column and uses lowerLimit and
     * lowerOffset.
     */
    public void applyLowerLimit() throws Exception
    { try
      {AppContext.getInstance();
       copySurfaceElevation(project.secondaryTable());
       copySurfaceElevation(project.primaryTable());
       double max = Math.max(lowerLimit, 1.0);
       project.clampColumn(decodedStrings[6], -9.9999999E07, max, PolygonUsage.NotUsed);
       project.offsetColumn(decodedStrings[6], -lowerOffset);
      }
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    public void copySurfaceElevation(Table_Abstract table) throws Exception
    { try
      {int colAdjusted = table.column_indexOfColumn(decodedStrings[6]);
       // This is the same column that prepareColumns uses as the first layer's top.
       int colLabel = table.column_indexOfColumn(decodedStrings[18]);
       for (int i=0; i < table.row_count(); i++)
       {double data = table.getDouble(i, colLabel);
        table.putDouble(i, colAdjusted, data);
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    public void copyLayerElevation(Table_Abstract table) throws Exception
    { try
      {int colAdjusted = table.column_indexOfColumn(decodedStrings[6]);
       // layerCount selects which element's elevation is copied; for example, layerCount 2 copies
       // element 1's elevation column.
       int lastLayer = layerCount - 1;
       int colFromColumn = table.column_indexOfColumn(project.columnName(lastLayer, DataKind.Elevation));
       for (int i=0; i < table.row_count(); i++)
       {double elevation = table.getDouble(i, colFromColumn);
        table.putDouble(i, colAdjusted, elevation);
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Stores, per row, the result of computeLayerDepth for that row's adjusted elevation.
     */
    public void computeLayerTimes(Table_Abstract table) throws Exception
    { try
      {prepareColumns(table);
       for (int i=0; i < table.row_count(); i++)
       {readRow(table, i);
        float tdrTime = computeLayerDepth(adjustedValue);
        table.putFloat(i, resultColumn, tdrTime);
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Sets each row's adjusted elevation to its elevation less fixedDepth; for example, 120 with
     * fixedDepth 20 gives 100.
     */
    public void applyFixedDepth(Table_Abstract table) throws Exception
    { try
      {prepareColumns(table);
       int colAdjusted = table.column_indexOfColumn(decodedStrings[6]);
       int colElev = table.column_indexOfColumn(Pecos.getColNameElev(0));
       for (int i=0; i < table.row_count(); i++)
       {double elevValue = table.getDouble(i, colElev);
        elevValue -= fixedDepth;
        table.putDouble(i, colAdjusted, elevValue);
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

    /**
     * Appends the label column and zeroes it. The local index here shadows the field, which
     * prepareColumns fills later.
     */
    protected void initResultColumn(Table_Abstract table) throws Exception
    { try
      {int resultColumn = table.column_append(label, DataType.Float);
       for (int i=0; i < table.row_count(); i++)
       {table.putFloat(i, resultColumn, 0.0F);
       }}
      catch (Exception e)
      { ExceptionMonitor.add(e); throw e; }
    }

}
