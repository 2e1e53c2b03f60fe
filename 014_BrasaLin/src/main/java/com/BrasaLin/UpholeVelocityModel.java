/*
 * Computes a correction column for every row of a survey's primary and secondary tables from
 * layered elevation and velocity columns, and keeps two summary tables of per-group ranges.
 * calculate drives a run: it fills a start column (STRINGS[0]) according to elevationMode, stores
 * computeDepth of each row's start in the result column, fills an end column (STRINGS[14])
 * according to depthMode, adds the scaled start-to-end difference, then optionally re-centres the
 * result. Column indices and per-row values live in shared protected fields, so prepareColumns
 * must run for a table before loadRow reads its rows, and loadRow must run before computeDepth or
 * computeElevation. Errors go to ExceptionMonitor; describe methods and refreshes swallow them,
 * calculation steps rethrow them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

public class UpholeVelocityModel
{
    /**
     * Name of the result column that calculate appends to both tables and that every per-row step
     * reads and writes through resultColumn.
     */
    public String name = "";

    /**
     * Only AnisotropicFast and AnisotropicSlow change behaviour: prepareColumns then takes the
     * first layer's velocity from STRINGS[13] or STRINGS[16] when that column exists.
     */
    public FieldStatus velocityMode = FieldStatus.Normal;

    /**
     * Summary tables rebuilt from the survey's groups: each row holds a text name plus a min and a
     * max, elevation ranges in layerTable and velocity ranges in velocityTable.
     */
    public Table_Abstract layerTable = new Table_Memory();
    public Table_Abstract velocityTable = new Table_Memory();

    /**
     * Chooses how calculate fills the start column; any mode other than FixedDepth, Surface and
     * LayerSurface falls through to filling it with fixedElevation.
     */
    public ElevationMode elevationMode = ElevationMode.FixedElevation;

    public double fixedElevation = 0;
    /**
     * Subtracted from the first elevation column in FixedDepth mode to give each row's start
     * value.
     */
    public double fixedDepth = 0.0;

    /**
     * One-based layer choice: applyUpperOffset reads the elevation column of group layerNumber -
     * 1, so layerNumber 1 selects group 0.
     */
    public int layerNumber = 0;

    public boolean hasLayerLimit = false;

    /**
     * In LayerSurface mode with hasLayerLimit set, start values are clamped at max(upperLimit, 1)
     * and then offset by -upperOffset; lowerLimit and lowerOffset play the same part in Surface
     * mode.
     */
    public double upperLimit = 2000.0;
    public double upperOffset = 0.0;

    public double lowerLimit = 2000.0;
    public double lowerOffset = 1000;

    /**
     * Chooses how calculate fills the end column: FixedElevation writes fixedDepthValue to every
     * row; any other mode writes the first layer top minus depthOffset, clamped at depthThreshold
     * only when that exceeds 3.
     */
    public DepthMode depthMode = DepthMode.FixedElevation;

    public double fixedDepthValue = 0.0;
    public double depthOffset = 0.0;
    public double depthThreshold = 0.0;

    /**
     * Divisor in applyStaticCorrection: each row gains 1000 * (end - start) / scale, so the
     * default 1000 adds the plain difference.
     */
    public double scale = 1000.0;

    /**
     * After the static correction, ZeroMean subtracts the mean of the counted rows, and
     * TieToAnother shifts every row so that mean matches the mean of tieColumn.
     */
    public CorrectionMode correctionMode = CorrectionMode.None;
    public String tieColumn = "";

    /**
     * Running total and count of corrected values of unflagged rows; calculate resets count to a
     * tiny positive number so sum / count is 0 rather than NaN when nothing is counted.
     */
    public double sum = 0.0;
    public double count = 1e-20;
    public double meanShift = 0.0;

    /**
     * Column indices for whichever table prepareColumns last resolved; they are meaningful only
     * for that table.
     */
    protected int elevationColumn;
    protected int depthColumn;
    /**
     * Fixed size of 20 caps the group count: more groups overrun these arrays with
     * ArrayIndexOutOfBoundsException in prepareColumns and loadRow.
     */
    protected int[] elevationColumns = new int[20];
    protected int[] velocityColumns = new int[20];
    /**
     * Set to -9999 when the offset column is absent; loadRow reads an offset only through a
     * non-negative index.
     */
    protected int offsetColumnA;
    protected int offsetColumnB;
    protected int resultColumn;
    protected int startColumn;
    protected int endColumn;

    /**
     * Values of the row loadRow last read; elevations[i] is the top of layer i and velocities[i]
     * its velocity, and the layered methods expect tops to fall as i rises.
     */
    protected double elevationAtRow;
    protected double depthAtRow;
    protected double[] elevations = new double[20];
    protected double[] velocities = new double[20];
    /**
     * Sub-layer grid for the first layer: layerDepths holds depths below elevations[0] in
     * layerSpacing steps, and computeDepth divides by the matching layerThicknesses entry; both
     * arrays are kept while their size is unchanged.
     */
    protected float[] layerDepths;
    protected float[] layerThicknesses;

    protected double offsetValueA;
    protected double offsetValueB;

    /**
     * Read from DebugFlags at the start of calculate and used for the band between elevations[0]
     * and elevations[0] - offsetValueB.
     */
    protected double velocityAverage;
    /**
     * Starting elevation for the layered methods, set by loadRow to elevations[0] - offsetValueA;
     * computeElevation moves it when offsetValueB is at least 1.
     */
    protected double currentDepth;

    protected double startDepth;
    protected double endDepth;

    protected int gapCount;
    protected int gapIndex;

    DataContext survey;

    /**
     * Assigned only when the first group is an UpholeSurvey model; otherwise it keeps its previous
     * value, which is null until then.
     */
    Interpolator interpolator;
    
    /**
     * Step between sub-layer depths; 0.5 over an extent of 10 gives 21 grid points.
     */
    float layerSpacing = 0.5f;
    
    /**
     * Builds a one-line summary of the start-value settings; the LayerSurface form shows
     * upperLimit and upperOffset only when hasLayerLimit is set. Any exception is logged and
     * STRINGS[22] is returned instead.
     */
    public String describe()
    {
        try
        {
            String txt = elevationMode.Description;

            if (elevationMode == ElevationMode.FixedElevation)
            {
                return txt + STRINGS[20] + Double.toString(fixedElevation);
            }
            if (elevationMode == ElevationMode.FixedDepth)
            {
                return txt + STRINGS[20] + Double.toString(fixedDepth);
            }

            if (elevationMode == ElevationMode.LayerSurface)
            {
                if (hasLayerLimit)
                {
                    return String.format(STRINGS[24], elevationMode.Description, layerNumber, (float) upperLimit, (float) upperOffset);
                }
                return String.format(STRINGS[23], elevationMode.Description, layerNumber);
            }

            if (elevationMode == ElevationMode.Surface)
            {
                return String.format(STRINGS[21], elevationMode.Description, (float) lowerLimit, (float) lowerOffset);
            }

            return txt;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
        return STRINGS[22];
    }

    /**
     * Formats scale as a float into the STRINGS[27] pattern, returning STRINGS[28] if formatting
     * throws.
     */
    public String describeScale()
    {
        try
        {
            return String.format(STRINGS[27], (float) scale);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return STRINGS[28];
    }

    /**
     * Summarises the end-value settings; in FixedDepth mode a depthThreshold below 5 gives the
     * STRINGS[18] suffix instead of printing the threshold. Failures are logged and yield
     * STRINGS[17].
     */
    public String describeCorrection()
    {
        try
        {
            String txt = depthMode.Description;

            if (depthMode == DepthMode.FixedElevation)
            {
                return txt + STRINGS[20] + Double.toString(fixedDepthValue);
            }
            if (depthMode == DepthMode.FixedDepth)
            {
                if (depthThreshold < 5)
                {
                    return txt + STRINGS[20] + Double.toString(depthOffset) + STRINGS[18];
                }

                return txt + STRINGS[20] + Double.toString(depthOffset) + STRINGS[19] + Double.toString(depthThreshold);
            }

            return txt;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        return STRINGS[17];
    }

    /**
     * Gives each summary table a text column and two double columns, then fills both from surv.
     * Failures, a null surv included, are only logged, so the object is still constructed.
     */
    public UpholeVelocityModel(DataContext surv)
    {
        try
        {
            this.survey = surv;

            layerTable.column_append(STRINGS[7], DataType.Text);
            layerTable.column_append(STRINGS[4], DataType.Double);
            layerTable.column_append(STRINGS[5], DataType.Double);

            velocityTable.column_append(STRINGS[1], DataType.Text);
            velocityTable.column_append(STRINGS[2], DataType.Double);
            velocityTable.column_append(STRINGS[3], DataType.Double);

            refreshLayerTable();
            refreshVelocityTable();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public DataContext getSurvey()
    {
        return survey;
    }

    /**
     * Rebuilds velocityTable with one row per group; min and max are written only when the group's
     * velocity range is valid, leaving those cells unwritten otherwise.
     */
    public void refreshVelocityTable()
    {
        try
        {
            int count = survey.getGroupCount();

            int nameColumn = velocityTable.column_indexOfColumn(STRINGS[1]);

            int minColumn = velocityTable.column_indexOfColumn(STRINGS[2]);

            int maxColumn = velocityTable.column_indexOfColumn(STRINGS[3]);

            // Clearing first keeps repeated refreshes from stacking rows.
            velocityTable.row_clear(true);

            for (int i = 0; i < count;)
            {
                int row = velocityTable.row_increment();

                GroupNode node = survey.getGroup(i);

                String groupName = node.getName();

                velocityTable.putString(row, nameColumn, groupName);

                Range_Double range = node.getColumn(TextHeader.Velocity).getRange();

                if (range.rangeValid())
                {
                    velocityTable.putDouble(row, minColumn, range.rangeMin());
                    velocityTable.putDouble(row, maxColumn, range.rangeMax());
                }

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Rebuilds layerTable with count rows: the STRINGS[6] row carrying the survey's surface range,
     * then groups 0 to count-2. Min and max are written without checking whether the range is
     * valid.
     */
    public void refreshLayerTable()
    {
        try
        {
            int count = survey.getGroupCount();

            int nameColumn = layerTable.column_indexOfColumn(STRINGS[7]);

            int minColumn = layerTable.column_indexOfColumn(STRINGS[4]);

            int maxColumn = layerTable.column_indexOfColumn(STRINGS[5]);

            layerTable.row_clear(true);

            // the first row (index -1) describes the surface itself
            for (int i = -1; i < count - 1;)
            {
                int row = layerTable.row_increment();

                GroupNode node = null;

                Range_Double range;

                if (i == -1)
                {
                    layerTable.putString(row, nameColumn, STRINGS[6]);
                }
                else
                {
                    node = survey.getGroup(i);

                    String groupName = node.getName();

                    layerTable.putString(row, nameColumn, groupName);
                }

                if (i == -1)
                {
                    range = survey.getSurfaceRange();
                }
                else
                {
                    range = node.getColumn(TextHeader.Elevation).getRange();
                }

                layerTable.putDouble(row, minColumn, range.rangeMin());
                layerTable.putDouble(row, maxColumn, range.rangeMax());

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Resolves every column index for table into the shared fields and, when the first group is an
     * uphole survey, prepares the sub-layer grid. loadRow depends on these indices, so each
     * per-table step calls this first. Exceptions are logged and rethrown.
     */
    protected void prepareColumns(Table_Abstract table) throws Exception
    {
        try
        {
            int count = survey.getGroupCount();

            if (count > 0)
            {
                GroupNode node = survey.getGroup(0);

                if (node.getModelType() == ModelType.UpholeSurvey)
                {
                    interpolator = node.getInterpolator();

                    if (interpolator == null)
                    {
                        // An uphole first group without an interpolator stops the whole run.
                        throw new Exception(STRINGS[8]);
                    }

                    double interval = interpolator.getDepthExtent();

                    if (interpolator.getSpacing() <= 0)
                    {
                        // Resamples at 0.5 over the full extent whenever the reported spacing is
                        // zero or negative.
                        interpolator.resample(0.5, interval);
                    }

                    // Inclusive count of grid points: an extent of 10 with spacing 0.5 gives 10 /
                    // 0.5 + 1 = 21 depths, 0 to 10.
                    int layers = (int) (interval / (double) layerSpacing) + 1;

                    // Reallocation happens only when an array is missing or the wrong length, so
                    // repeated calls over the same extent reuse the arrays.
                    if (layerDepths == null || layerThicknesses == null)
                    {
                        layerDepths = new float[layers];
                        layerThicknesses = new float[layers];
                    }

                    if (layerDepths.length != layers || layerThicknesses.length != layers)
                    {
                        layerDepths = new float[layers];
                        layerThicknesses = new float[layers];
                    }

                    float depth = 0;

                    for (int i = 0; i < layers;)
                    {
                        layerDepths[i] = (float) depth;

                        depth += layerSpacing;

                        i++;
                    }
                }
            }

            elevationColumn = table.column_indexOfColumn(STRINGS[15]);
            depthColumn = table.column_indexOfColumn(STRINGS[9]);

            resultColumn = table.column_indexOfColumn(name);

            startColumn = table.column_indexOfColumn(STRINGS[0]);
            endColumn = table.column_indexOfColumn(STRINGS[14]);

            offsetColumnB = -9999;

            {
                boolean hasOffset;

                hasOffset = false;

                if (table.column_exists(STRINGS[12]))
                {
                    hasOffset = true;
                }

                if (hasOffset)
                {
                    offsetColumnB = table.column_indexOfColumn(STRINGS[12]);
                }
            }

            {
                offsetColumnA = -9999;

                boolean hasOffset;

                hasOffset = false;

                if (table.column_exists(STRINGS[11]))
                {
                    hasOffset = true;
                }

                if (hasOffset)
                {
                    offsetColumnA = table.column_indexOfColumn(STRINGS[11]);
                }

            }

            // Layer i's top comes from STRINGS[10] for i = 0 and from group i-1's elevation column
            // otherwise, while its velocity comes from group i's velocity column.
            for (int i = 0; i < count;)
            {
                String elevationName;

                if (i == 0)
                {
                    elevationName = STRINGS[10];
                }
                else
                {
                    elevationName = survey.getColumnName(i - 1, TextHeader.Elevation);
                }

                String velocityName = survey.getColumnName(i, TextHeader.Velocity);

                elevationColumns[i] = table.column_indexOfColumn(elevationName);
                velocityColumns[i] = table.column_indexOfColumn(velocityName);

                i++;
            }

            // The anisotropic modes replace only the first layer's velocity column, and only when
            // the alternative column exists.
            if (velocityMode == FieldStatus.AnisotropicFast)
            {
                if (table.column_exists(STRINGS[13]))
                {
                    velocityColumns[0] = table.column_indexOfColumn(STRINGS[13]);
                }
            }

            if (velocityMode == FieldStatus.AnisotropicSlow)
            {
                if (table.column_exists(STRINGS[16]))
                {
                    velocityColumns[0] = table.column_indexOfColumn(STRINGS[16]);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Copies one row's layer tops, velocities, start, end and offsets into the shared fields, then
     * hands the row's elevation, depth and first top to the interpolator with both sub-layer
     * arrays. Missing offset columns give 0 and negative offsets are raised to 0.
     */
    protected void loadRow(Table_Abstract table, int record) throws Exception
    {
        try
        {
            int count = survey.getGroupCount();

            for (int i = 0; i < count;)
            {
                elevations[i] = table.getDouble(record, elevationColumns[i]);
                velocities[i] = table.getDouble(record, velocityColumns[i]);

                i++;
            }

            elevationAtRow = table.getDouble(record, elevationColumn);
            depthAtRow = table.getDouble(record, depthColumn);

            endDepth = table.getDouble(record, endColumn);
            startDepth = table.getDouble(record, startColumn);

            offsetValueB = 0;

            if (offsetColumnB >= 0)
            {
                offsetValueB = table.getDouble(record, offsetColumnB);
            }

            offsetValueB = Math.max(offsetValueB, 0);

            offsetValueA = 0;

            if (offsetColumnA >= 0)
            {
                offsetValueA = table.getDouble(record, offsetColumnA);
            }

            offsetValueA = Math.max(offsetValueA, 0);

            offsetValueB = 0;

            if (offsetColumnB >= 0)
            {
                offsetValueB = table.getDouble(record, offsetColumnB);
            }

            offsetValueB = Math.max(offsetValueB, 0);

            // Layered travel starts offsetValueA below the first top: with elevations[0] = 100 and
            // offset 3, currentDepth is 97.
            currentDepth = elevations[0] - offsetValueA;

            if (interpolator != null)
            {
                interpolator.interpolate(elevationAtRow, depthAtRow, elevations[0], layerDepths, layerThicknesses);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Returns the layer holding elev from the tops loaded by loadRow: at or above elevations[1]
     * gives 0, at or below the last top gives the last layer, otherwise the layer above the first
     * top elev reaches. With tops 100, 90, 70, 50 and elev 80, the scan passes 90, meets 70 at i =
     * 2 and returns 1.
     */
    protected int findLayerIndex(double elev) throws Exception
    {
        try
        {
            int count = survey.getGroupCount();

            int last = count - 1;

            int i;

            if (elev >= elevations[1])
            {
                return 0;
            }

            if (elev <= elevations[last])
            {
                return last;
            }

            for (i = 1; i < count;)
            {
                if (elev >= elevations[i])
                {
                    return i - 1;
                }

                i++;
            }

            return last;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Returns the negated layered travel from currentDepth down to elevation, summing 1000 *
     * thickness / velocity per segment. With tops 100, 90, 70, velocities 1000, 2000, 3000, no
     * offsets or interpolator, currentDepth 100 and elevation 40: 10 and 10 from the two upper
     * layers plus 1000 * 30 / 3000 = 10 below the last top give -30.
     */
    protected float computeDepth(double elevation) throws Exception
    {
        try
        {
            int last = survey.getGroupCount() - 1;

            // A start already in the last layer uses only that layer's velocity; the sign agrees
            // with the layered path, negative when elevation lies below currentDepth.
            if (currentDepth <= elevations[last])
            {
                return (float) (1000 * (elevation - currentDepth) / velocities[last]);
            }

            float time = 0.0f;

            double remainder = 0;

            double current = currentDepth;

            // With offsetValueB of at least 1, the band from current down to elevations[0] -
            // offsetValueB is timed with velocityAverage, and layered summing resumes below it.
            if (offsetValueB >= 1)
            {
                double elev = elevations[0] - offsetValueB;

                if (current > elev)
                {
                    time += (float) (1000.0 * (current - elev) / velocityAverage);
                    current = elev;
                }
            }

            // Segment i runs from current down to top i using layer i-1's velocity; a top already
            // reached adds nothing.
            for (int i = 1; i <= last;)
            {
                if (interpolator != null && i == 1)
                {
                    // the first layer is traversed through the interpolated profile
                    int lastLayer = -1;

                    if (current > elevations[i])
                    {
                        // Each grid point between current and top 1 closes a segment at that
                        // point's depth, timed with the value at the same index; grid points are
                        // visited in increasing depth.
                        for (int b = 0; b < layerDepths.length;)
                        {
                            double v = elevations[0] - (double) layerDepths[b];
                            double le = (double) layerThicknesses[b];

                            if (current > v && v > elevations[i])
                            {
                                remainder += 1000 * (current - v) / le;
                                current = v;
                                lastLayer = b;
                            }

                            b++;
                        }
                    }

                    // The stretch from the last grid point to top 1 reuses the last grid value; if
                    // no grid point was crossed, current stays where it is and the next segment
                    // starts from it.
                    if (current > elevations[i])
                    {
                        if (lastLayer >= 0)
                        {
                            double ve = (double) layerThicknesses[lastLayer];

                            remainder += 1000 * (current - elevations[i]) / ve;

                            current = elevations[i];
                        }
                    }
                }
                else
                {
                    if (current > elevations[i])
                    {
                        remainder += 1000 * (current - elevations[i]) / velocities[i - 1];

                        current = elevations[i];
                    }
                }

                i++;
            }

            // The tail below the last top always uses the last velocity, and the negation makes
            // deeper targets give negative results.
            return (float) -(time + remainder + 1000 * (elevations[last] - elevation) / velocities[last]);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Returns the layered travel between currentDepth and depth using findLayerIndex, positive
     * when depth lies above the start and negative below. With tops 100, 90, 70, velocities 1000,
     * 2000, 3000, currentDepth 95 and depth 60: layers 0 and 2, so 1000*10/3000 + 1000*5/1000 +
     * 1000*20/2000 = 18.33, returned as -18.33. It moves currentDepth when offsetValueB is at
     * least 1, and that persists until loadRow runs.
     */
    protected float computeElevation(double depth) throws Exception
    {
        try
        {
            float time = 0;

            if (offsetValueB >= 1)
            {
                double elev = elevations[0] - offsetValueB;

                if (currentDepth > elev)
                {
                    time = (float) (1000.0 * (currentDepth - elev) / velocityAverage);
                }
                else
                {
                    time = (float) ((1000.0 * (currentDepth - elev) / velocities[0]));
                }

                currentDepth = elev;
            }

            int startLayer = findLayerIndex(currentDepth);

            int endLayer = findLayerIndex(depth);

            if (startLayer == endLayer)
            {
                // Travel within one layer leaves out the offset band time computed above.
                return (float) (1000.0 * (depth - currentDepth) / velocities[endLayer]);
            }

            if (startLayer > endLayer)
            {
                float time1 = (float) (1000.0 * (elevations[startLayer] - currentDepth) / velocities[startLayer]);

                float time2 = (float) (1000.0 * (depth - elevations[endLayer + 1]) / velocities[endLayer]);

                float time3 = 0;

                for (int i = endLayer + 1; i < startLayer;)
                {
                    time3 += (float) (1000.0 * (elevations[i] - elevations[i + 1]) / velocities[i]);

                    i++;
                }

                // The upward path also leaves out the offset band time; only the downward return
                // below includes it.
                return time3 + time1 + time2;
            }

            float time1 = (float) (1000.0 * (elevations[endLayer] - depth) / velocities[endLayer]);

            float time2 = (float) (1000.0 * (currentDepth - elevations[startLayer + 1]) / velocities[startLayer]);

            float time3 = 0;

            for (int i = startLayer + 1; i < endLayer;)
            {
                time3 += (float) (1000.0 * (elevations[i] - elevations[i + 1]) / velocities[i]);

                i++;
            }

            return -(time3 + time2 + time1 + time);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public void calculate() throws Exception
    {
        try
        {
            {
                DebugFlags flags = DebugFlags.getInstance();

                // velocityAverage is read once per run, before any row is processed.
                velocityAverage = flags.getVelocityAverage();

                survey.fillColumn(STRINGS[14], (double) -999999);
                survey.fillColumn(STRINGS[0], (double) -999999);

                // Each table gets a fresh zero-filled result column named name, which
                // computeAverageShift overwrites later in the run.
                appendZeroColumn(survey.getSecondaryTable());

                appendZeroColumn(survey.getPrimaryTable());

                if (elevationMode == ElevationMode.FixedDepth)
                {
                    fillFixedValue(survey.getSecondaryTable());

                    fillFixedValue(survey.getPrimaryTable());
                }
                else if (elevationMode == ElevationMode.Surface)
                {
                    applyLowerOffset();
                }
                else if (elevationMode == ElevationMode.LayerSurface)
                {
                    // LayerSurface copies the chosen layer's elevation into the start column; with
                    // hasLayerLimit the copy is also clamped and offset across the survey.
                    if (!hasLayerLimit)
                    {
                        applyUpperOffset(survey.getSecondaryTable());

                        applyUpperOffset(survey.getPrimaryTable());
                    }
                    else
                    {
                        upperLimitFix();
                    }
                }
                else
                {
                    survey.fillColumn(STRINGS[0], fixedElevation);
                }
            }

            // The column tracker is told about each column right after it is rewritten: start
            // here, end and result further down.
            survey.getColumnTracker().update(survey.getPrimaryTable(), STRINGS[0]);

            survey.getColumnTracker().update(survey.getSecondaryTable(), STRINGS[0]);

            // The result column first holds computeDepth(start) for each row; the static
            // correction is added to these values afterwards.
            computeAverageShift(survey.getPrimaryTable());

            computeAverageShift(survey.getSecondaryTable());

            // count restarts at 1e-40 so meanShift = sum / count is 0 instead of NaN when every
            // row is flagged or no rows exist.
            sum = 0;
            count = 1e-40;

            if (depthMode == DepthMode.FixedElevation)
            {
                computeFixed(survey.getSecondaryTable());

                computeFixed(survey.getPrimaryTable());
            }
            else
            {
                fillRelative(survey.getSecondaryTable());

                fillRelative(survey.getPrimaryTable());

                // Thresholds of 3 or less leave end values unclamped.
                if (depthThreshold > 3)
                {
                    survey.clampColumn(STRINGS[14], -9.9999999E07, depthThreshold, PolygonUsage.NotUsed);
                }
            }

            survey.getColumnTracker().update(survey.getPrimaryTable(), STRINGS[14]);

            survey.getColumnTracker().update(survey.getSecondaryTable(), STRINGS[14]);

            applyStaticCorrection(survey.getSecondaryTable());

            applyStaticCorrection(survey.getPrimaryTable());

            // Mean of the corrected values of unflagged rows over both tables.
            meanShift = sum / count;

            if (correctionMode == CorrectionMode.ZeroMean)
            {
                applyMeanShift(survey.getSecondaryTable());

                applyMeanShift(survey.getPrimaryTable());
            }
            else if (correctionMode == CorrectionMode.TieToAnother)
            {
                // Shifting by tieMean - meanShift moves the counted-row mean onto the tie column's
                // mean, taken over values between -1e20 and 1e20: with meanShift 12 and a tie mean
                // of 20 every row gains 8. Nothing happens if the primary table lacks tieColumn.
                if (survey.getPrimaryTable().column_exists(tieColumn))
                {
                    double value = survey.getColumnMean(tieColumn, -1e20, 1e20);

                    value -= meanShift;

                    shiftColumn(survey.getPrimaryTable(), (float) value);

                    shiftColumn(survey.getSecondaryTable(), (float) value);
                }
            }

            survey.getColumnTracker().update(survey.getSecondaryTable(), name);
            survey.getColumnTracker().update(survey.getPrimaryTable(), name);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Appends float column STRINGS[30] holding, per row, 1000 * |start - end| / |result +
     * STRINGS[29] value|; start 10, end 4, result 1 and 2 give 1000 * 6 / 3 = 2000. A zero
     * denominator yields float infinity or NaN, not an exception. The local scale is the row's
     * STRINGS[29] value, not the field, and the indices are looked up here rather than through
     * prepareColumns.
     */
    protected void appendGradientColumn(Table_Abstract table)
    {
        try
        {
            int scaleColumn = table.column_indexOfColumn(STRINGS[29]);

            int elevationColumn = table.column_indexOfColumn(name);

            int startColumn = table.column_indexOfColumn(STRINGS[0]);

            int endColumn = table.column_indexOfColumn(STRINGS[14]);

            int gradientColumn = table.column_append(STRINGS[30], DataType.Float);

            for (int i = 0; i < table.row_count();)
            {
                float gradient, scale, startDepth, endDepth, elevation;

                scale = table.getFloat(i, scaleColumn);

                elevation = table.getFloat(i, elevationColumn);

                startDepth = table.getFloat(i, startColumn);

                endDepth = table.getFloat(i, endColumn);

                scale = Math.abs(elevation + scale);

                gradient = 1000 * (Math.abs(startDepth - endDepth)) / scale;

                table.putFloat(i, gradientColumn, gradient);

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Writes fixedDepthValue to every row's end column; prepareColumns supplies endColumn for this
     * table.
     */
    public void computeFixed(Table_Abstract table) throws Exception
    {
        try
        {
            prepareColumns(table);

            for (int i = 0; i < table.row_count();)
            {
                table.putDouble(i, endColumn, fixedDepthValue);

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Sets each row's end value to its first layer top (the STRINGS[10] column) minus depthOffset,
     * so 120 with offset 5 becomes 115; the endDepth field is left holding the last row's value.
     */
    public void fillRelative(Table_Abstract table) throws Exception
    {
        try
        {
            prepareColumns(table);

            for (int i = 0; i < table.row_count();)
            {
                double dep;

                loadRow(table, i);

                dep = table.getDouble(i, elevationColumns[0]);

                endDepth = dep - depthOffset;

                table.putDouble(i, endColumn, endDepth);

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Adds 1000 * (end - start) / scale to each row's result and accumulates the new values of
     * rows whose STRINGS[25] flag is false. With start 100, end 40 and scale 1000 a row gains -60.
     * A STRINGS[26] line with the bounds and gap tally is then printed to standard output.
     */
    public void applyStaticCorrection(Table_Abstract table) throws Exception
    {
        try
        {
            prepareColumns(table);

            float min = -1e6f;
            float max = 1e6f;

            int gaps = 0;

            int gapColumn = table.column_indexOfColumn(STRINGS[25]);

            for (int i = 0; i < table.row_count();)
            {
                float depth, initial;

                loadRow(table, i);

                depth = (float) (1000.0 * (endDepth - startDepth) / scale);

                initial = table.getFloat(i, resultColumn);

                depth += initial;

                // flagged rows are excluded from the mean
                if (!table.getBool(i, gapColumn))
                {
                    sum += depth;
                    count++;
                }

                table.putFloat(i, resultColumn, depth);

                i++;
            }

            String validationString = String.format(STRINGS[26], max, min, gaps);

            System.out.println(validationString);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Adds shiftValue to every row's result; prepareColumns runs to resolve resultColumn for this
     * table.
     */
    public void shiftColumn(Table_Abstract table, float shiftValue) throws Exception
    {
        try
        {
            prepareColumns(table);

            for (int i = 0; i < table.row_count();)
            {
                float depth = table.getFloat(i, resultColumn) + shiftValue;

                table.putFloat(i, resultColumn, depth);

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Subtracts meanShift from every row's result, so after both tables the counted rows average
     * 0, up to float rounding.
     */
    public void applyMeanShift(Table_Abstract table) throws Exception
    {
        try
        {
            prepareColumns(table);

            for (int i = 0; i < table.row_count();)
            {
                float depth = table.getFloat(i, resultColumn) - (float) meanShift;

                table.putFloat(i, resultColumn, depth);

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Copies the chosen layer's elevation into the start column of both tables, then clamps start
     * values across the survey into -9.9999999E07 to max(upperLimit, 1) and offsets them by
     * -upperOffset, clamping before offsetting.
     */
    public void upperLimitFix() throws Exception
    {
        try
        {
            DebugFlags.getInstance();

            applyUpperOffset(survey.getSecondaryTable());

            applyUpperOffset(survey.getPrimaryTable());

            double y = Math.max(upperLimit, 1.0);

            survey.clampColumn(STRINGS[0], -9.9999999E07, y, PolygonUsage.NotUsed);

            survey.offsetColumn(STRINGS[0], -upperOffset);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Copies the STRINGS[10] column into the start column of both tables, then clamps start values
     * across the survey into -9.9999999E07 to max(lowerLimit, 1) and offsets them by -lowerOffset.
     */
    public void applyLowerOffset() throws Exception
    {
        try
        {
            DebugFlags.getInstance();

            copyBottomElevation(survey.getSecondaryTable());

            copyBottomElevation(survey.getPrimaryTable());

            double y = Math.max(lowerLimit, 1.0);

            survey.clampColumn(STRINGS[0], -9.9999999E07, y, PolygonUsage.NotUsed);

            survey.offsetColumn(STRINGS[0], -lowerOffset);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Copies the STRINGS[10] value into the start column row by row, looking both columns up in p
     * itself.
     */
    public void copyBottomElevation(Table_Abstract p) throws Exception
    {
        try
        {
            int destinationColumn = p.column_indexOfColumn(STRINGS[0]);

            int sourceColumn = p.column_indexOfColumn(STRINGS[10]);

            for (int i = 0; i < p.row_count();)
            {
                double depth = p.getDouble(i, sourceColumn);

                p.putDouble(i, destinationColumn, depth);

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Copies the elevation column of group layerNumber - 1 into the start column row by row; the
     * column name comes from the survey, the indices from p.
     */
    public void applyUpperOffset(Table_Abstract p) throws Exception
    {
        try
        {
            int destinationColumn = p.column_indexOfColumn(STRINGS[0]);

            String columnName = survey.getColumnName(layerNumber - 1, TextHeader.Elevation);

            int sourceColumn = p.column_indexOfColumn(columnName);

            for (int i = 0; i < p.row_count();)
            {
                double depth = p.getDouble(i, sourceColumn);

                p.putDouble(i, destinationColumn, depth);

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Stores computeDepth(start) in each row's result column; loadRow must precede it because
     * computeDepth reads the row's tops, velocities, offsets and currentDepth.
     */
    public void computeAverageShift(Table_Abstract table) throws Exception
    {
        try
        {
            prepareColumns(table);

            for (int i = 0; i < table.row_count();)
            {
                float depth;

                loadRow(table, i);

                depth = computeDepth(startDepth);

                table.putFloat(i, resultColumn, depth);

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Sets each row's start value to the Pecos.getColNameElev(0) column minus fixedDepth, so 150
     * with fixedDepth 20 becomes 130.
     */
    public void fillFixedValue(Table_Abstract table) throws Exception
    {
        try
        {
            prepareColumns(table);

            int destinationColumn = table.column_indexOfColumn(STRINGS[0]);

            int sourceColumn = table.column_indexOfColumn(Pecos.getColNameElev(0));

            for (int i = 0; i < table.row_count();)
            {
                double depth = table.getDouble(i, sourceColumn) - fixedDepth;

                table.putDouble(i, destinationColumn, depth);

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Appends a float column named name and sets every row to 0; calculate calls this once per
     * table per run.
     */
    protected void appendZeroColumn(Table_Abstract table) throws Exception
    {
        try
        {
            int column = table.column_append(name, DataType.Float);

            for (int i = 0; i < table.row_count();)
            {
                table.putFloat(i, column, 0.0f);

                i++;
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Shared table of the column names, labels and format patterns that every method looks up by
     * index.
     */
    private static final String[] STRINGS;
    
    /**
     * Fills all 31 entries in order: each pass XORs the characters of encoded with a key repeating
     * every five positions, then the state switch stores the text at index and sets up the next
     * slot. The first pass (next = -1) takes the default branch and writes slot 0; state 29 writes
     * slot 30, publishes the table as STRINGS and leaves the loop.
     */
    static
    {
        String[] table = new String[31];
        
        int index = 0; String encoded = ""; int next = -1;
        while (true)
        {
            int state = next;

            char[] chars = encoded.toCharArray();
            for (int position = 0; position < (chars.length); position++)
            {
                int key;
                switch (position % 5)
                {
                    case 0: key = 38; break;
                    case 1: key = 30; break;
                    case 2: key = 41; break;
                    case 3: key = 50; break;
                    default: key = 67; break;
                }
                chars[position] ^= key;
            }
            String decoded = (new String(chars)).intern();
            switch (state)
            {
                case 0:
                    table[index] = decoded; index = 2; encoded = ""; next = 1; continue;
                case 1:
                    table[index] = decoded; index = 3; encoded = ""; next = 2; continue;
                case 2:
                    table[index] = decoded; index = 4; encoded = ""; next = 3; continue;
                case 3:
                    table[index] = decoded; index = 5; encoded = ""; next = 4; continue;
                case 4:
                    table[index] = decoded; index = 6; encoded = ""; next = 5; continue;
                case 5:
                    table[index] = decoded; index = 7; encoded = ""; next = 6; continue;
                case 6:
                    table[index] = decoded; index = 8; encoded = ""; next = 7; continue;
                case 7:
                    table[index] = decoded; index = 9; encoded = ""; next = 8; continue;
                case 8:
                    table[index] = decoded; index = 10; encoded = ""; next = 9; continue;
                case 9:
                    table[index] = decoded; index = 11; encoded = ""; next = 10; continue;
                case 10:
                    table[index] = decoded; index = 12; encoded = ""; next = 11; continue;
                case 11:
                    table[index] = decoded; index = 13; encoded = ""; next = 12; continue;
                case 12:
                    table[index] = decoded; index = 14; encoded = ""; next = 13; continue;
                case 13:
                    table[index] = decoded; index = 15; encoded = ""; next = 14; continue;
                case 14:
                    table[index] = decoded; index = 16; encoded = ""; next = 15; continue;
                case 15:
                    table[index] = decoded; index = 17; encoded = ""; next = 16; continue;
                case 16:
                    table[index] = decoded; index = 18; encoded = ""; next = 17; continue;
                case 17:
                    table[index] = decoded; index = 19; encoded = ""; next = 18; continue;
                case 18:
                    table[index] = decoded; index = 20; encoded = ""; next = 19; continue;
                case 19:
                    table[index] = decoded; index = 21; encoded = ""; next = 20; continue;
                case 20:
                    table[index] = decoded; index = 22; encoded = ""; next = 21; continue;
                case 21:
                    table[index] = decoded; index = 23; encoded = ""; next = 22; continue;
                case 22:
                    table[index] = decoded; index = 24; encoded = ""; next = 23; continue;
                case 23:
                    table[index] = decoded; index = 25; encoded = ""; next = 24; continue;
                case 24:
                    table[index] = decoded; index = 26; encoded = ""; next = 25; continue;
                case 25:
                    table[index] = decoded; index = 27; encoded = ""; next = 26; continue;
                case 26:
                    table[index] = decoded; index = 28; encoded = ""; next = 27; continue;
                case 27:
                    table[index] = decoded; index = 29; encoded = ""; next = 28; continue;
                case 28:
                    table[index] = decoded; index = 30; encoded = ""; next = 29; continue;
                case 29:
                    table[index] = decoded; STRINGS = table; break;
                default:
                    table[index] = decoded; index = 1; encoded = ""; next = 0; continue;
            }
            break;
        }
    }
}
