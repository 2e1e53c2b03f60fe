/*
 * Adjusts the positions of two point sets so that each trace record's time value matches the two
 * points' clamped delays plus a distance term, plus a per-point correction on the time value.
 * initNodes builds one TrajectoryNode per row of the start and end point tables, and execute must
 * run it first because records address the node lists by row number. Each of five passes calls
 * apply on every node, scans all trace records, and accumulates error sums, counts and position
 * shifts into the two nodes a record names. It then calls reset on every node. At the end applyTo
 * writes each node back into its point table, and the tables are refreshed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import java.util.ArrayList;

public class NetworkSolver extends WorkerTask
{
    /**
     * One node per start-point row, with list position equal to row index; execute looks nodes up
     * by the record's startColumn value.
     */
    protected ArrayList<TrajectoryNode> firstNodes;
    /**
     * One node per end-point row, looked up by the record's endColumn value in the same way.
     */
    protected ArrayList<TrajectoryNode> secondNodes;

    public NetworkSolver()
    {
        firstNodes = new ArrayList<>();
        secondNodes = new ArrayList<>();
        // The constructor only sets inherited task settings; the task starts disabled and takes
        // its name from the decoded strings table.
        ownsResources = true;
        name = strings[0];
        ignoreErrors = true;
        priority = 512;
        enabled = false;
    }

    protected boolean initNodes()
    {
        try
        {
            int i;

            // Create a node for each entry of the first set
            for (i = 0; i < CalibrationContext.startPoints.table.row_count(); ++i)
            {
                TrajectoryNode node = new TrajectoryNode(this);
                node.index = i;
                // Arrays are sized maxPair+1 so that pair numbers 1..maxPair, which are the only
                // ones execute accepts, index them directly.
                node.sumErrors = new double[CalibrationContext.maxPair+1];
                node.counts = new double[CalibrationContext.maxPair+1];
                node.originX = CalibrationContext.startPoints.coordX[i];
                node.originY = CalibrationContext.startPoints.coordY[i];
                // The working position starts at the origin and is later moved by the accumulated
                // adjustments.
                node.x = node.originX;
                node.y = node.originY;

                firstNodes.add(node);
            }

            // Create a node for each entry of the second set
            for (i = 0; i < CalibrationContext.endPoints.table.row_count(); ++i)
            {
                TrajectoryNode node = new TrajectoryNode(this);
                node.index = i;
                node.sumErrors = new double[CalibrationContext.maxPair+1];
                node.counts = new double[CalibrationContext.maxPair+1];
                node.originX = CalibrationContext.endPoints.coordX[i];
                node.originY = CalibrationContext.endPoints.coordY[i];
                node.x = node.originX;
                node.y = node.originY;

                secondNodes.add(node);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            // On any exception the task records the message, sets failed and reports false without
            // rethrowing.
            failureReason = ex.getMessage();
            failed = true;
            return false;
        }

        return true;
    }

    @Override
    public boolean execute(IProgressMonitor progress)
    {
        try
        {
            AppContext app = AppContext.getInstance();

            TraceTable_Huge tw = CalibrationContext.traces;

            // Settings/params
            boolean backInfCorrection = app.getParameters().bool_get(
                    strings[5], false);
            boolean adaptiveProjection = app.getParameters().bool_get(
                    strings[1], false);

            initNodes();

            int passes = 5;

            // Direction vector components
            double dx, dy;

            // Node positions
            double aPosX, aPosY, bPosX, bPosY;

            double len, angle;

            TrajectoryNode a, b;

            float aBetaParam;
            float bBetaParam;

            float aBVal;
            float bBVal;

            // Residual value
            float epsRes;

            // Example: 5 passes over 200000 records gives 1000000 steps, so the first update at
            // 50000 records shows 5 percent.
            double progressTotal = (double) passes * tw.rowCount();
            long progressDone = 0L;

            for (int pass = 0; pass < passes; ++pass)
            {
                for (TrajectoryNode node : secondNodes)
                {
                    node.apply();
                }

                for (TrajectoryNode node : firstNodes)
                {
                    node.apply();
                }

                // Counts records in this pass that passed the filter but whose residual fell
                // outside the ±3000 window; the count is printed at the end of the pass.
                int nodeWarnings = 0;

                for (int recordIndex = 0;
                     recordIndex < tw.rowCount(); ++recordIndex)
                {
                    float value = tw.getFloat((long) recordIndex, CalibrationContext.timeColumn);
                    int iv = tw.getInt(recordIndex, CalibrationContext.pairColumn);

                    // Only records with a valid channel and a value in range are used
                    if (iv >= 1 && iv <= CalibrationContext.maxPair &&
                            value >= 5.1f && value < 6000.0f)
                    {
                        int i = tw.getInt(recordIndex, CalibrationContext.startColumn);
                        int j = tw.getInt(recordIndex, CalibrationContext.endColumn);

                        // The record's start and end ids are used directly as list positions, so
                        // an id beyond a table's row count throws and fails the whole task.
                        a = firstNodes.get(i);
                        b = secondNodes.get(j);

                        aPosX = a.x;
                        aPosY = a.y;
                        bPosX = b.x;
                        bPosY = b.y;

                        dx = bPosX - aPosX;
                        dy = bPosY - aPosY;

                        // The 1e-10 term keeps len above zero even when the two nodes coincide.
                        len = Math.sqrt(1.0E-10 + dx * dx + dy * dy);
                        angle = Math.atan2(dy, dx);

                        aBetaParam = CalibrationContext.startPoints.velocity(iv, i);
                        bBetaParam = CalibrationContext.endPoints.velocity(iv, j);

                        // The distance term is 1000 times len divided by the mean of the two
                        // velocities; for example, len 3 with velocities 2 and 4 (mean 3) gives
                        // 1000.
                        float distance = 1E3f * (float) len / (0.5f * (aBetaParam + bBetaParam));

                        // Negative delays are clamped to zero so that they cannot lengthen the
                        // residual.
                        aBVal = Math.max(CalibrationContext.startPoints.delay(iv, i, angle,
                                backInfCorrection, adaptiveProjection), 0.0f);

                        bBVal = Math.max(CalibrationContext.endPoints.delay(iv, j, angle,
                                backInfCorrection, adaptiveProjection), 0.0f);

                        epsRes = value + CalibrationContext.startPoints.timeCorrections[i][iv] - bBVal - aBVal - distance;

                        // Hits are counted for any residual above 20, whether or not the residual
                        // is later accepted.
                        if (epsRes > 2e1f)
                        {
                            a.hits++;
                            b.hits++;
                        }

                        // If residual value is small enough, update nodes
                        if (Math.abs(epsRes) < 3E3f)
                        {
                            a.sumErrors[iv] += (double) Math.abs(epsRes);
                            a.counts[iv] += 1.0;
                            b.sumErrors[iv] += (double) Math.abs(epsRes);
                            b.counts[iv] += 1.0;

                            // The shift is proportional to the residual and the node's velocity;
                            // with residual 100 and velocity 2 it is 0.2. It moves a against the
                            // a-to-b direction and b along it. A positive residual therefore
                            // pushes the nodes apart, which lengthens the distance term and lowers
                            // the residual on later passes.
                            double aShift = 0.001 * epsRes * aBetaParam;
                            a.adjustX -= aShift * Math.cos(angle);
                            a.adjustY -= aShift * Math.sin(angle);
                            // The weight counts the contributions to adjustX and adjustY during
                            // this pass.
                            a.weight += 1.0;

                            double bShift = 0.001 * epsRes * bBetaParam;
                            b.adjustX += bShift * Math.cos(angle);
                            b.adjustY += bShift * Math.sin(angle);
                            b.weight += 1.0;
                        }
                        else
                        {
                            nodeWarnings++;
                        }
                    }

                    // The percentage is updated every 50000 records across all passes rather than
                    // on every record.
                    if ((++progressDone % 50000L) == 0)
                    {
                        progress.setPercentDone(100.0 * progressDone / progressTotal);
                    }
                }

                for (TrajectoryNode node : firstNodes)
                {
                    node.reset();
                }

                for (TrajectoryNode node : secondNodes)
                {
                    node.reset();
                }

                System.out.println(strings[6] + nodeWarnings);
            }

            progress.setPercentDone(0.0);

            int total = 0;

            // Start nodes are written back, and their table refreshed, before the end nodes; total
            // sums the values returned by applyTo.
            for (TrajectoryNode node : firstNodes)
                total += node.applyTo(CalibrationContext.startPoints);

            ProjectSession.current().tableTools().refresh(CalibrationContext.startPoints.table, strings[3]);

            ProjectSession.current().tableTools().refresh(CalibrationContext.startPoints.table, strings[4]);

            ProjectSession.current().tableTools().refresh(CalibrationContext.startPoints.table, strings[2]);

            for (TrajectoryNode node : secondNodes)
                total += node.applyTo(CalibrationContext.endPoints);

            ProjectSession.current().tableTools().refresh(CalibrationContext.endPoints.table, strings[3]);

            ProjectSession.current().tableTools().refresh(CalibrationContext.endPoints.table, strings[4]);

            ProjectSession.current().tableTools().refresh(CalibrationContext.endPoints.table, strings[2]);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            failureReason = ex.getMessage();
            failed = true;
            return false;
        }

        return true;
    }

    /**
     * Texts used for the task name, the two boolean parameter keys, the three refresh arguments
     * and the per-pass log prefix, each passed through decode when the class loads.
     */
    private static final String[] strings = new String[] {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("") };

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int k = 0; k < chars.length; k++)
        {
            int key;
            // The key cycles with position modulo 5; for example, position 7 gives 7 % 5 = 2, so
            // key 123.
            switch (k % 5)
            {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }
        // Interning makes equal decoded texts share a single instance.
        return new String(chars).intern();
    }

    }
