/*
 * Adjusts two sets of point positions so that the travel times predicted along traced paths agree
 * with each row's energy value, then writes the result back to the two data tables. loadPoints
 * builds one Node2 per row of each table, starting from that table's coordinates. run then makes
 * five passes over the trace table. Each pass resets every node, accumulates error and movement
 * sums from each qualifying row, and then applies them. After the last pass, each node is stored
 * into its table and the registry is notified of the change.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class TraceMatcher extends BaseTask
{
    /**
     * Position i holds the node for table row i, which run relies on when it looks nodes up
     * directly by the column values n1 and n2.
     */
    protected ArrayList<Node2> firstPoints = new ArrayList<Node2>();
    protected ArrayList<Node2> secondPoints = new ArrayList<Node2>();

    private static final String[] strings;

    public TraceMatcher()
    {
        cancelable = true;
        name = strings[0];
        paused = true;
        priority = 512;
        visible = false;
    }

    protected boolean loadPoints()
    {
        try
        {
            for (int i = 0; i < data.first.table.row_count(); i++)
            {
                Node2 p = new Node2(this);
                p.index = i;
                // Sized maxIndex + 1 so that a pIndex from 1 to maxIndex indexes the array
                // directly; slot 0 is never touched by run.
                p.errorSum = new double[data.maxIndex + 1];
                p.errorCount = new double[data.maxIndex + 1];
                p.x0 = data.first.x[i];
                p.y0 = data.first.y[i];
                // x0 and y0 keep the starting coordinates, while x and y are the working position
                // that later passes move.
                p.x = p.x0;
                p.y = p.y0;
                firstPoints.add(p);
            }

            for (int i = 0; i < data.second.table.row_count(); i++)
            {
                Node2 p = new Node2(this);
                p.index = i;
                p.errorSum = new double[data.maxIndex + 1];
                p.errorCount = new double[data.maxIndex + 1];
                p.x0 = data.second.x[i];
                p.y0 = data.second.y[i];
                p.x = p.x0;
                p.y = p.y0;
                secondPoints.add(p);
            }

            return true;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            failureReason = e.getMessage();
            failed = true;

            return false;
        }
    }

    @Override
    public boolean run(IProgressMonitor monitor)
    {
        try
        {
            AppContext ac = AppContext.instance();
            TraceTable_Huge ttIn = data.traces;

            // Both lock flags default to false and are passed unchanged to every delay lookup on
            // both tables.
            boolean lockMoves = Config4.bool_get(strings[3], false);
            boolean lockAdvances = Config4.bool_get(strings[1], false);

            loadPoints();

            int passes = 5;
            // Progress is counted across all passes, so it reaches 100 percent only at the end of
            // the last pass. For example, 5 passes over 200,000 rows give 1,000,000 steps, with a
            // report every 50,000 steps, which is every 5 percent.
            double totalTraces = (double) passes * ttIn.rowCount();
            long iTr = 0L;

            for (int pass = 0; pass < passes; pass++)
            {
                for (Node2 tp : secondPoints)
                {
                    tp.reset();
                }

                for (Node2 tp : firstPoints)
                {
                    tp.reset();
                }

                int usedSpikes = 0;

                for (long i = 0; i < ttIn.rowCount(); i++)
                {
                    float energy = ttIn.getFloat(i, data.energyColumn);
                    int pIndex = ttIn.getInt(i, data.indexColumn);

                    // only rows with a valid index and an energy in range take part
                    if (pIndex >= 1 && pIndex <= data.maxIndex && energy >= 5.1f && energy < 6000.0f)
                    {
                        int n1 = ttIn.getInt(i, data.firstColumn);
                        int n2 = ttIn.getInt(i, data.secondColumn);

                        // n1 and n2 are used directly as list indexes. A value outside the list
                        // size throws, which the catch below turns into a failed task.
                        Node2 p1 = firstPoints.get(n1);
                        Node2 p2 = secondPoints.get(n2);

                        double p1x = p1.x, p1y = p1.y, p2x = p2.x, p2y = p2.y;
                        double dx = p2x - p1x, dy = p2y - p1y;

                        // The tiny constant keeps the distance at about 0.00001 or more, even when
                        // the two points coincide.
                        double distance = Math.sqrt(0.0000000001 + dx * dx + dy * dy);
                        // The angle in radians from p1 toward p2, in the range -pi to pi; it
                        // drives both the delay lookup and the direction of movement.
                        double slope = Math.atan2(dy, dx);

                        float s1 = data.first.slowness(pIndex, n1);
                        float s2 = data.second.slowness(pIndex, n2);
                        // Distance divided by the mean of the two slownesses, scaled by 1000. For
                        // example, distance 3 with s1 2 and s2 4 gives 1000 * 3 / 3 = 1000.
                        float time = 1000.0f * (float) distance / (0.5f * (s1 + s2));

                        // Negative delays are clamped to zero, so a delay can only subtract from
                        // the residual.
                        float r1 = Math.max(data.first.delay(pIndex, n1, slope, lockMoves, lockAdvances), 0.0f);

                        float r2 = Math.max(data.second.delay(pIndex, n2, slope, lockMoves, lockAdvances), 0.0f);

                        float pr1 = data.first.shifts[n1][pIndex];
                        // Example: energy 100, pr1 10, r2 30, r1 20 and time 40 give an eTime of
                        // 20. That is not above 20, so the row does not count as late.
                        float eTime = energy + pr1 - r2 - r1 - time;

                        if (eTime > 20.0f)
                        {
                            p1.lateCount++;
                            p2.lateCount++;
                        }


                        // Residuals of 3000 or more in size are treated as spikes: they are only
                        // counted in usedSpikes and add nothing to the error or movement sums.
                        if (Math.abs(eTime) < 3000.0f)
                        {
                            p1.errorSum[pIndex] += Math.abs(eTime);
                            p1.errorCount[pIndex] += 1.0;
                            p2.errorSum[pIndex] += Math.abs(eTime);
                            p2.errorCount[pIndex] += 1.0;

                            // both points are pushed apart or together along the line joining them
                            double As = 0.001 * eTime * s1;
                            // A positive eTime pushes p1 back along the slope and p2 forward,
                            // moving them apart. For example, eTime 100 with s1 2 gives As = 0.2,
                            // so at slope 0 p1.sumX drops by 0.2.
                            p1.sumX += -As * Math.cos(slope);
                            p1.sumY += -As * Math.sin(slope);
                            p1.moveCount += 1.0;

                            As = 0.001 * eTime * s2;
                            p2.sumX += As * Math.cos(slope);
                            p2.sumY += As * Math.sin(slope);
                            p2.moveCount += 1.0;
                        }
                        else
                            usedSpikes += 1;
                    }

                    iTr += 1;
                    if (iTr % 50000 == 0)
                        monitor.setPercentDone(100.0 * (iTr) / (totalTraces));
                }

                // Positions change only after the whole pass, so every row in a pass sees the same
                // coordinates.
                for (Node2 tp : firstPoints)
                {
                    tp.apply();
                }
                for (Node2 tp : secondPoints)
                {
                    tp.apply();
                }
                System.out.println(strings[5] + usedSpikes);
            }


            monitor.setPercentDone(0.0);
            int maxM = 0;
            for (Node2 tp : firstPoints)
            {
                maxM += tp.store(data.first);
            }

            // Each table is notified under the same three keys, only after all of its nodes have
            // been stored.
            ac.registry().notifyChanged(data.first.table, strings[6]);
            ac.registry().notifyChanged(data.first.table, strings[4]);
            ac.registry().notifyChanged(data.first.table, strings[2]);

            for (Node2 tp : secondPoints)
            {
                maxM += tp.store(data.second);
            }

            ac.registry().notifyChanged(data.second.table, strings[6]);
            ac.registry().notifyChanged(data.second.table, strings[4]);
            ac.registry().notifyChanged(data.second.table, strings[2]);

        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            failureReason = e.getMessage();
            failed = true;

            return false;
        }

        return true;
    }

    /**
     * Matches the seven string indexes, 0 to 6, that are read above.
     */
    private static final int N = 7;

    // decodes the string table
    static
    {
        String s[] = new String[N];
        for (int q = 0; q < N; q++)
        {
            String r = "";
            char[] b = r.toCharArray();

            for (int p = 0, l = b.length; p < l; p++)
            {
                int m;
                switch (p % 5)
                {
                    case 0:
                        m = 44;
                        break;
                    case 1:
                        m = 118;
                        break;
                    case 2:
                        m = 1;
                        break;
                    case 3:
                        m = 66;
                        break;
                    default:
                        m = 4;
                        break;
                }
                b[p] ^= m;
            }

            s[q] = new String(b).intern();
        }

        strings = s;
    }
}
