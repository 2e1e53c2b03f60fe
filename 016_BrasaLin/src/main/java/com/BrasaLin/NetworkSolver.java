package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.TableWriter;
import java.util.ArrayList;

public class NetworkSolver extends BaseTask
{
    protected ArrayList<FlowNode> firstNodes;
    protected ArrayList<FlowNode> secondNodes;

    public NetworkSolver()
    {
        firstNodes = new ArrayList<>();
        secondNodes = new ArrayList<>();
        reversible = true;
        label = strings[0];
        enabled = true;
        bufferSize = 512;
        verbose = false;
    }

    protected boolean initNodes()
    {
        try
        {
            int i;

            // Create a node for each entry of the first set
            for (i = 0; i < Model.firstSet.table.size(); ++i)
            {
                FlowNode node = new FlowNode(this);
                node.index = i;
                node.residualSums = new double[Model.channelCount+1];
                node.residualCounts = new double[Model.channelCount+1];
                node.originX = Model.firstSet.posX[i];
                node.originY = Model.firstSet.posY[i];
                node.x = node.originX;
                node.y = node.originY;

                firstNodes.add(node);
            }

            // Create a node for each entry of the second set
            for (i = 0; i < Model.secondSet.table.size(); ++i)
            {
                FlowNode node = new FlowNode(this);
                node.index = i;
                node.residualSums = new double[Model.channelCount+1];
                node.residualCounts = new double[Model.channelCount+1];
                node.originX = Model.secondSet.posX[i];
                node.originY = Model.secondSet.posY[i];
                node.x = node.originX;
                node.y = node.originY;

                secondNodes.add(node);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            errorMessage = ex.getMessage();
            failed = true;
            return false;
        }

        return true;
    }

    @Override
    public boolean solve(ProgressListener progress)
    {
        try
        {
            AppContext app = AppContext.getInstance();

            TableWriter tw = Model.table;

            // Settings/params
            boolean backInfCorrection = Settings3.getBoolean(
                    strings[5], false);
            boolean adaptiveProjection = Settings3.getBoolean(
                    strings[1], false);

            initNodes();

            int passes = 5;

            // Direction vector components
            double dx, dy;

            // Node positions
            double aPosX, aPosY, bPosX, bPosY;

            double len, angle;

            FlowNode a, b;

            float aBetaParam;
            float bBetaParam;

            float aBVal;
            float bBVal;

            // Residual value
            float epsRes;

            double progressTotal = (double) passes * tw.rowCount();
            long progressDone = 0L;

            for (int pass = 0; pass < passes; ++pass)
            {
                for (FlowNode node : secondNodes)
                {
                    node.beginPass();
                }

                for (FlowNode node : firstNodes)
                {
                    node.beginPass();
                }

                int nodeWarnings = 0;

                for (int recordIndex = 0;
                     recordIndex < tw.rowCount(); ++recordIndex)
                {
                    float value = tw.getFloat((long) recordIndex, Model.valueColumn);
                    int iv = tw.getInt(recordIndex, Model.channelColumn);

                    // Only records with a valid channel and a value in range are used
                    if (iv >= 1 && iv <= Model.channelCount &&
                            value >= 5.1f && value < 6000.0f)
                    {
                        int i = tw.getInt(recordIndex, Model.firstIndexColumn);
                        int j = tw.getInt(recordIndex, Model.secondIndexColumn);

                        a = firstNodes.get(i);
                        b = secondNodes.get(j);

                        aPosX = a.x;
                        aPosY = a.y;
                        bPosX = b.x;
                        bPosY = b.y;

                        dx = bPosX - aPosX;
                        dy = bPosY - aPosY;

                        len = Math.sqrt(1.0E-10 + dx * dx + dy * dy);
                        angle = Math.atan2(dy, dx);

                        aBetaParam = Model.firstSet.factor(iv, i);
                        bBetaParam = Model.secondSet.factor(iv, j);

                        float distance = 1E3f * (float) len / (0.5f * (aBetaParam + bBetaParam));

                        aBVal = Math.max(Model.firstSet.correction(iv, i, angle,
                                backInfCorrection, adaptiveProjection), 0.0f);

                        bBVal = Math.max(Model.secondSet.correction(iv, j, angle,
                                backInfCorrection, adaptiveProjection), 0.0f);

                        epsRes = value + Model.firstSet.offsets[i][iv] - bBVal - aBVal - distance;

                        if (epsRes > 2e1f)
                        {
                            a.overLimitCount++;
                            b.overLimitCount++;
                        }

                        // If residual value is small enough, update nodes
                        if (Math.abs(epsRes) < 3E3f)
                        {
                            a.residualSums[iv] += (double) Math.abs(epsRes);
                            a.residualCounts[iv] += 1.0;
                            b.residualSums[iv] += (double) Math.abs(epsRes);
                            b.residualCounts[iv] += 1.0;

                            double aShift = 0.001 * epsRes * aBetaParam;
                            a.shiftX -= aShift * Math.cos(angle);
                            a.shiftY -= aShift * Math.sin(angle);
                            a.shiftWeight += 1.0;

                            double bShift = 0.001 * epsRes * bBetaParam;
                            b.shiftX += bShift * Math.cos(angle);
                            b.shiftY += bShift * Math.sin(angle);
                            b.shiftWeight += 1.0;
                        }
                        else
                        {
                            nodeWarnings++;
                        }
                    }

                    if ((++progressDone % 50000L) == 0)
                    {
                        progress.setProgress(100.0 * progressDone / progressTotal);
                    }
                }

                for (FlowNode node : firstNodes)
                {
                    node.endPass();
                }

                for (FlowNode node : secondNodes)
                {
                    node.endPass();
                }

                System.out.println(strings[6] + nodeWarnings);
            }

            progress.setProgress(0.0);

            int total = 0;

            for (FlowNode node : firstNodes)
                total += node.store(Model.firstSet);

            app.output().write(Model.firstSet.table, strings[3]);

            app.output().write(Model.firstSet.table, strings[4]);

            app.output().write(Model.firstSet.table, strings[2]);

            for (FlowNode node : secondNodes)
                total += node.store(Model.secondSet);

            app.output().write(Model.secondSet.table, strings[3]);

            app.output().write(Model.secondSet.table, strings[4]);

            app.output().write(Model.secondSet.table, strings[2]);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            errorMessage = ex.getMessage();
            failed = true;
            return false;
        }

        return true;
    }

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
        return new String(chars).intern();
    }

    }
