/*
 * Builds a table that pairs nodes of two line sections and stores it under a path derived from the
 * model name. For each input row it records the midpoint, separation and direction between the two
 * matched nodes. loadModel drives the work: it resets the per-zone min/max arrays and the sample
 * column slots, then calls buildSections to create both sections and a projection mesh from the
 * application context. It then streams the input trace table through an in-memory table that is
 * flushed to the stored table in batches. applyOffsets, syncSections and computeSamples act on the
 * sections and mesh that buildSections creates, so they depend on it running first.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.ColumnNames;
import com.MeshBuilder;
import com.PathUtils;
import com.WritableTable;
import java.util.logging.Logger;

public class ReachCalculator
{
    public LineSection firstSection;
    public LineSection secondSection;
    public ProgressListener2 progressListener;
    public Table_Abstract dataTable;
    public int countColumn;
    public int binColumn;
    public int levelColumn;
    public int xColumn;
    public int yColumn;
    public int distanceColumn;
    public int angleColumn;
    public int nodeAColumn;
    public int nodeBColumn;
    /**
     * Per-zone smallest pair distance, indexed by zone level; loadModel only updates levels 1 to
     * 19.
     */
    public double[] minValues = new double[20];
    /**
     * Per-zone largest pair distance, indexed like minValues.
     */
    public double[] maxValues = new double[20];
    /**
     * Column index for each node's sample column, indexed by node number starting at 1, so slot 0
     * stays unused; -9999 marks an unassigned slot.
     */
    public int[] sampleColumns = new int[10];
    public int rowColumn;
    public int valueColumn;
    public CurveMeshProjector mesh;
    public int nodeCount;
    public String modelName;
    /**
     * Decoded name table; its entries serve as column names and console message prefixes, looked
     * up by fixed index.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        // Entries are decoded in order, so each decoded index matches its position in the encoded
        // array.
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR encoding of the string table (5-byte repeating key).
    private static String decode(String text)
    {
        // Each character is XORed with a key picked by its position modulo 5, so positions 0, 5,
        // 10 share one key. Because XOR undoes itself, applying the same keys again restores the
        // input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded names share one instance.
        return new String(chars).intern();
    }

    /**
     * Creates both sections with the shared nodeCount, so nodeCount must be set before this runs.
     * Any failure is recorded in the monitor and rethrown to the caller.
     */
    protected void buildSections()
            throws Exception
    {
        try
        {
            AppContext ctx = AppContext.getInstance();
            firstSection = new LineSection(ctx.getFirstCurve(), ctx.getFirstCurveData(), nodeCount);
            secondSection = new LineSection(ctx.getSecondCurve(), ctx.getSecondCurveData(), nodeCount);
            // Both sections always get the same distance limit: 10000 in extended range, otherwise
            // 1600.
            if (ctx.useExtendedRange())
            {
                secondSection.maxDistance = 10000.0D;
                firstSection.maxDistance = 10000.0D;
            }
            else
            {
                secondSection.maxDistance = 1600.0D;
                firstSection.maxDistance = 1600.0D;
            }
            AppContext.getInstance();
            MeshBuilder builder2 = ctx.getMeshSource().createBuilder();
            double cellSize = AppContext.getSimulator().getCellSize();
            // The mesh uses the simulator's cell size as its spacing in both directions, and it is
            // built and prepared before being wrapped in the projector.
            builder2.setSpacing(cellSize, cellSize);
            builder2.build();
            MeshUtils.prepare(builder2);
            this.mesh = new CurveMeshProjector(builder2);
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
            throw err;
        }
    }

    /**
     * For each node 1..nodeCount, delta is half the offset difference. With offsets 3.0 and 1.0,
     * delta is 1.0, so the first section is shifted by -1.0 and the second by +1.0.
     */
    public void applyOffsets(boolean isSorted)
    {
        try
        {
            for (int i = 1; i <= this.nodeCount; i++)
            {
                double delta = 0.5D * (this.firstSection.offsetAt(i) - this.secondSection.offsetAt(i));
                // The delta is printed for every node even when isSorted is false and nothing is
                // shifted.
                System.out.println(STRINGS[17] + delta);
                if (isSorted)
                {
                    this.firstSection.shift(i, -delta);
                    this.secondSection.shift(i, delta);
                }
            }
        }
        catch (Exception err)
        {
            // Errors are recorded but not rethrown, so sections may be left shifted for only some
            // of the nodes.
            ExceptionMonitor.add(err);
        }
    }

    public void syncSections(boolean useIntersectionCut)
            throws Exception
    {
        try
        {
            AppContext ctx = AppContext.getInstance();
            Simulator sim = AppContext.getSimulator();
            // The first section is rebuilt only without the intersection cut; the second is always
            // rebuilt.
            if (!useIntersectionCut)
            {
                this.firstSection.rebuild(useIntersectionCut);
            }
            this.secondSection.rebuild(useIntersectionCut);
            // Deletion flags are copied to both sections so they agree; this method only sets them
            // and never clears them.
            if (sim.isFirstDeleted())
            {
                this.firstSection.firstDeleted = true;
                this.secondSection.firstDeleted = true;
            }
            if (sim.isSecondDeleted())
            {
                this.firstSection.secondDeleted = true;
                this.secondSection.secondDeleted = true;
            }
            if (useIntersectionCut)
            {
                MeshUtils utils = new MeshUtils();
                // One link per node, named by ColumnNames.nameFor(i), passing the second section's
                // nodes before the first's.
                for (int i = 1; i <= this.nodeCount; i++)
                {
                    utils.link(this.secondSection.nodes, this.firstSection.nodes, ColumnNames.nameFor(i));
                }
            }
            this.firstSection.applySettings(sim.settings, useIntersectionCut);
            this.secondSection.applySettings(sim.settings, useIntersectionCut);
            ctx.refresh();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
            throw err;
        }
    }

    /**
     * The arrays double as outputs: each distance is overwritten in place with the interpolated
     * value at its own point. yValues and distances must be at least as long as xValues, and the
     * aux arrays follow the same rule.
     */
    public void computeSamples(double cellSize, double[] xValues, double[] yValues, double[] distances, double[] auxX, double[] auxY, double[] auxDistances)
            throws Exception
    {
        try
        {
            // The projector resolution is one tenth of the cell size on all three axes; a cell
            // size of 25 gives 2.5.
            CurveMeshProjector projector = AppContext.getInstance().createProjector(0.1D * cellSize, 0.1D * cellSize, 0.1D * cellSize);
            projector.reset();
            projector.clear();
            // Points from both sets feed one projector, so each set's results also reflect the
            // other set. If both x arrays are null, nothing is added or changed.
            if ((xValues != null) || (auxX != null))
            {
                if (xValues != null)
                {
                    for (int i = 0; i < xValues.length; i++)
                    {
                        // Distances are narrowed to float when added, so the values read back
                        // carry float precision.
                        projector.addPoint(xValues[i], yValues[i], (float)distances[i], 0.0F);
                    }
                }
                if (auxX != null)
                {
                    for (int i = 0; i < auxX.length; i++)
                    {
                        projector.addPoint(auxX[i], auxY[i], (float)auxDistances[i], 0.0F);
                    }
                }
                projector.interpolate(10);
            }
            if (xValues != null)
            {
                for (int i = 0; i < xValues.length; i++)
                {
                    distances[i] = projector.valueAt(xValues[i], yValues[i]);
                }
            }
            if (auxX != null)
            {
                for (int i = 0; i < auxX.length; i++)
                {
                    auxDistances[i] = projector.valueAt(auxX[i], auxY[i]);
                }
            }
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
            throw err;
        }
    }

    /**
     * Errors are recorded and swallowed, so a failed load leaves the fields and stored table as
     * they were at the failure.
     */
    public void loadModel(String modelName, boolean includeAll)
    {
        try
        {
            this.modelName = modelName;
            this.progressListener.setProgress(0.0D);
            this.progressListener.setMessage(STRINGS[0]);
            AppContext ctx = AppContext.getInstance();
            ctx.refresh();
            Simulator sim = AppContext.getSimulator();
            sim.isFirstDeleted();
            sim.isSecondDeleted();
            // nodeCount is read before buildSections because both sections are sized from it.
            this.nodeCount = sim.getNetwork().getNodeCount();
            buildSections();
            // Limits are reset on every load so values from an earlier model do not carry over.
            for (int i = 0; i < this.minValues.length; i++)
            {
                this.minValues[i] = Double.MAX_VALUE;
                this.maxValues[i] = Double.MIN_VALUE;
            }
            for (int i = 0; i < this.sampleColumns.length; i++)
            {
                this.sampleColumns[i] = -9999;
            }
            ITraceTable input = ctx.getInputSource().getTable();
            // Rows are staged in memory, and the column index returned by each addColumn call is
            // kept in a field for the setInt/setFloat calls below.
            WritableTable table = new Table_Memory();
            this.countColumn = table.addColumn(STRINGS[15], DataType.Int);
            this.binColumn = table.addColumn(STRINGS[2], DataType.Int);
            this.levelColumn = table.addColumn(STRINGS[1], DataType.Int);
            this.xColumn = table.addColumn(STRINGS[13], DataType.Int);
            this.yColumn = table.addColumn(STRINGS[12], DataType.Int);
            this.nodeAColumn = table.addColumn(STRINGS[4], DataType.Int);
            this.nodeBColumn = table.addColumn(STRINGS[5], DataType.Int);
            this.rowColumn = table.addColumn(STRINGS[14], DataType.Int);
            this.valueColumn = table.addColumn(STRINGS[16], DataType.Float);
            // One float column per node, named by a shared prefix plus the node number and stored
            // in sampleColumns[i].
            for (int i = 1; i <= this.nodeCount; i++)
            {
                String cname = STRINGS[10] + Integer.toString(i);
                this.sampleColumns[i] = table.addColumn(cname, DataType.Float);
            }
            this.distanceColumn = table.addColumn(STRINGS[7], DataType.Float);
            this.angleColumn = table.addColumn(STRINGS[8], DataType.Float);
            String basePath = PathUtils.combine(this.modelName, STRINGS[6]);
            this.dataTable = new Table_Abstract(basePath, STRINGS[6], table, 4);
            ZoneMap zoneMap = ctx.getZoneSource().getZoneMap();
            // Optional input columns resolve to -9999 when absent, which the later >= 0 checks
            // treat as missing.
            int flagColumn = input.hasColumn(STRINGS[15]) ? input.columnIndex(STRINGS[15]) : -9999;
            int valueColumnIndex = input.hasColumn(STRINGS[16]) ? input.columnIndex(STRINGS[16]) : -9999;
            int firstIdColumn = input.columnIndex(STRINGS[3]);
            int secondIdColumn = input.columnIndex(STRINGS[11]);
            int unmatchedCount = 0;
            for (int i = 0; i < input.rowCount(); i++)
            {
                int firstId = input.getInt(i, firstIdColumn);
                int secondId = input.getInt(i, secondIdColumn);
                // A row is counted as unmatched and skipped when either id is missing from its
                // section's index.
                boolean matched = this.firstSection.index.contains(firstId) && this.secondSection.index.contains(secondId);
                if (!matched)
                {
                    unmatchedCount++;
                    continue;
                }
                int nodeA = this.firstSection.index.indexOf(firstId);
                int nodeB = this.secondSection.index.indexOf(secondId);
                boolean keptA = !this.firstSection.deleted[nodeA];
                boolean keptB = !this.secondSection.deleted[nodeB];
                boolean flagged = flagColumn >= 0 ? input.getInt(i, flagColumn) != 0 : false;
                // The score counts kept nodes plus the flag, ranging 0 to 3. Both nodes kept and
                // flagged gives 3; node B deleted and unflagged gives 1.
                int score = 0;
                if (keptA)
                {
                    score++;
                }
                if (keptB)
                {
                    score++;
                }
                if (flagged)
                {
                    score++;
                }
                // Start comes from the second section and end from the first, so the delta and
                // angle point from the first node toward the second.
                double startX = this.secondSection.xCoords[nodeB];
                double startY = this.secondSection.yCoords[nodeB];
                double endX = this.firstSection.xCoords[nodeA];
                double endY = this.firstSection.yCoords[nodeA];
                double midX = 0.5D * (startX + endX);
                double midY = 0.5D * (startY + endY);
                double deltaX = startX - endX;
                double deltaY = startY - endY;
                // The tiny constant keeps the root argument above zero. Angle stays 0 for
                // near-coincident nodes. Example: start (3,4), end (0,0) gives distance 5,
                // midpoint (1.5,2), angle atan2(4,3), about 0.927 radians.
                double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 1.0E-20D);
                double angle = 0.0D;
                if (distance > 1.0E-5D)
                {
                    angle = Math.atan2(deltaY, deltaX);
                }
                // The zone is looked up from the midpoint and the distance together.
                int level = zoneMap.zoneAt(midX, midY, distance);
                boolean inRange = false;
                // Only levels 1 to 19 count as in range and update the per-zone limits; other
                // levels leave them untouched.
                if ((level >= 1) && (level < this.minValues.length))
                {
                    inRange = true;
                    this.minValues[level] = Math.min(this.minValues[level], distance);
                    this.maxValues[level] = Math.max(this.maxValues[level], distance);
                }
                boolean valueValid = true;
                // Without a value column every row's value counts as valid; with one, the value
                // must exceed -200.
                if (valueColumnIndex >= 0)
                {
                    float value = input.getInt(i, valueColumnIndex);
                    valueValid = value > -200.0F;
                }
                // Rows are kept when all are requested, or when the zone is known and the value is valid.
                if (includeAll || (inRange && valueValid))
                {
                    int rowCount = table.addRow();
                    table.setInt(rowCount, this.rowColumn, i);
                    table.setInt(rowCount, this.countColumn, score);
                    table.setInt(rowCount, this.binColumn, level);
                    // -9999 stays as the stored value when the input has no value column.
                    table.setFloat(rowCount, this.valueColumn, -9999.0F);
                    if (valueColumnIndex >= 0)
                    {
                        table.setFloat(rowCount, this.valueColumn, input.getFloat((long)i, valueColumnIndex));
                    }
                    table.setFloat(rowCount, this.distanceColumn, (float)distance);
                    table.setFloat(rowCount, this.angleColumn, (float)angle);
                    table.setInt(rowCount, this.nodeAColumn, nodeA);
                    table.setInt(rowCount, this.nodeBColumn, nodeB);
                    // Midpoint coordinates are truncated to int, so 1.5 is stored as 1.
                    table.setInt(rowCount, this.xColumn, (int)midX);
                    table.setInt(rowCount, this.yColumn, (int)midY);
                    // The staging table is flushed once it passes 50000 rows, and progress is set
                    // to the share of input rows read. Row 25000 of 100000 reports 25.
                    if (table.size() > 50000)
                    {
                        this.dataTable.append(table);
                        table.clear(false);
                        double progressValue = 100.0D * i / input.rowCount();
                        this.progressListener.setProgress(progressValue);
                    }
                }
            }
            System.out.println(STRINGS[9] + unmatchedCount);
            // Flushes the last partial batch, which is below the threshold.
            if (table.size() > 0)
            {
                this.dataTable.append(table);
                table.clear(false);
            }
            // After closing, the stored table is reopened and these column indices are re-read by
            // name so they match the stored layout.
            this.dataTable.close((Logger)null);
            this.dataTable = null;
            this.dataTable = new Table_Abstract(basePath, STRINGS[6]);
            this.binColumn = this.dataTable.columnIndex(STRINGS[2]);
            this.levelColumn = this.dataTable.columnIndex(STRINGS[1]);
            this.xColumn = this.dataTable.columnIndex(STRINGS[13]);
            this.yColumn = this.dataTable.columnIndex(STRINGS[12]);
            this.nodeAColumn = this.dataTable.columnIndex(STRINGS[4]);
            this.nodeBColumn = this.dataTable.columnIndex(STRINGS[5]);
            for (int i = 1; i <= this.nodeCount; i++)
            {
                String cname = STRINGS[10] + Integer.toString(i);
                this.sampleColumns[i] = this.dataTable.columnIndex(cname);
            }
            this.distanceColumn = this.dataTable.columnIndex(STRINGS[7]);
            this.angleColumn = this.dataTable.columnIndex(STRINGS[8]);
            // Progress is reset to 0 once loading is done.
            this.progressListener.setProgress(0.0D);
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }
}
