/*
 * Adds a menu to a given menu bar and routes each item's click through actionPerformed to a
 * dialog, a component view, an export run or one of two table computations. The layer-velocity
 * item runs processTable on the receiver table and then the shot table. For each row whose in-pair
 * flag is false it derives one value per layer, then fills flagged rows with distance-weighted
 * averages of those values. The compute item asks for settings, after which computeDelays reads
 * the per-layer output columns to write a per-row time column on both tables before corrections
 * are updated. Both table passes share the instance's scratch arrays, and each action method
 * catches exceptions and hands them to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class VelocityMenu implements ActionListener
{
    public static boolean cancelled = false;
    /**
     * Built when an instance is created, after the static initializer has filled strings, so the
     * caption lookup is already valid.
     */
    protected JMenu           menu       = new JMenu(strings[5]);
    protected JMenuItem       resultsItem;
    protected JMenuItem       picksItem;
    protected JMenuItem       exportViewItem;
    protected JMenuItem       layerVelocitiesItem;
    protected JMenuItem       computeItem;
    protected JMenuItem       viewItem;
    /**
     * Per-row scratch buffers of size 20; elevations and velocities use indexes 0 to the layer
     * count, so a layer count above 19 throws out of bounds and the pass ends in its catch block.
     */
    protected double[]        elevations      = new double[20];
    protected double[]        travelTimes     = new double[20];
    protected double[]        elevationSteps  = new double[20];
    protected double[]        velocities      = new double[20];
    protected double[]        slownesses      = new double[20];
    /**
     * Column indexes resolved per table: elevation and velocity at 0 to the layer count, time at 1
     * to the layer count, output at 0 to one less than it; each processTable or computeDelays call
     * overwrites them.
     */
    protected int[]           elevationColumns = new int[20];
    protected int[]           timeColumns     = new int[20];
    protected int[]           velocityColumns = new int[20];
    protected int[]           outputColumns   = new int[20];
    /**
     * Set by runComputation and read by computeDelays, so computeDelays must not run before
     * runComputation has created it.
     */
    protected ComputeSettings params;
    /**
     * Created on the first click of the results item and reused on later clicks.
     */
    protected ResultDialog    resultsDialog   = null;

    /**
     * Adds the menu and its items in display order, with a separator before the view item; if a
     * step throws, later item fields stay null and simply never match in actionPerformed.
     */
    public VelocityMenu(JMenuBar menuBar)
    {
        try
        {
            menuBar.add(menu);
            resultsItem = createMenuItem(menu,strings[9]);
            picksItem = createMenuItem(menu,strings[4]);
            exportViewItem = createMenuItem(menu,strings[10]);
            layerVelocitiesItem = createMenuItem(menu,strings[7]);
            computeItem = createMenuItem(menu,strings[8]);
            menu.addSeparator();
            viewItem = createMenuItem(menu,strings[6]);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    } // end constructor

    /**
     * Registers this instance as the item's listener, so every item created here reports to
     * actionPerformed; returns null if creating or adding the item throws.
     */
    protected JMenuItem createMenuItem(JMenu menu,
                                       String text)
    {
        try
        {
            JMenuItem item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    /**
     * Shows a notice, then runs a single export request with fixed settings: resolution 200, 100
     * percent scale, fit to page, not landscape, no border or title.
     */
    protected void runAnalysis()
    {
        try
        {
            JOptionPane.showMessageDialog(null,strings[11],"",JOptionPane.INFORMATION_MESSAGE);
            ProjectSession projectContext = ProjectSession.getInstance();
            ProjectSession.getInstance().getLayerCount();
            RequestBatch requestBatch = AppContext.getInstance().getRequestBatch();
            // Clearing first drops requests queued earlier, so the run below sees just this one.
            requestBatch.clear();
            ExportRequest exportRequest = new ExportRequest();
            exportRequest.autoStart = true;
            exportRequest.append = false;
            exportRequest.resolution = 200.0;
            exportRequest.options.string_put(strings[16],
                                                strings[15]);
            exportRequest.options.int_put(strings[17],12);
            exportRequest.options.bool_put(strings[14],
                                              false);
            exportRequest.options.bool_put(strings[13],false);
            exportRequest.showBorder = false;
            exportRequest.showTitle = false;
            exportRequest.scalePercent = 100;
            exportRequest.fitToPage = true;
            exportRequest.landscape = false;
            exportRequest.options.bool_put(strings[12],false);
            requestBatch.add(exportRequest);
            AppContext.getInstance().runRequests();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    } // end runAnalysis

    /**
     * Works in two passes over the rows: the first computes a value per layer for rows whose
     * in-pair flag is false and writes it to newly appended output columns. The second overwrites
     * the output columns of flagged rows with averages of the unflagged rows, so the first pass
     * must finish before the second reads its results.
     */
    protected void processTable(Table_Abstract table)
    {
        try
        {
            ProjectSession projectContext = ProjectSession.getInstance();
            int numSurfaces = ProjectSession.getInstance().getLayerCount();
            int i,j;
            boolean inPair;
            // Surface 0 gets elevation and velocity columns but no time column; surfaces 1 to n
            // also get the time column used for the layer above them.
            velocityColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
            elevationColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));
            for (i=1; i<=numSurfaces; i++)
            {
                velocityColumns[i] = table.column_indexOfColumn(Pecos.getColNameVel(i));
                elevationColumns[i] = table.column_indexOfColumn(Pecos.getColNameElev(i));
                timeColumns[i] = table.column_indexOfColumn(Pecos.getConvWave_DT(i));
            }
            for (i=0; i<numSurfaces; i++)
            {
                // Appends and registers one output column per layer; the values written below
                // reach the column manager through updateColumn at the end.
                outputColumns[i] = table.column_append(Pecos.getConvWave_Vel(i),DataType.Double);
                projectContext.getColumnManager().registerColumn(table.name(),Pecos.getConvWave_Vel(i),DataType.Double);
            }
            int column_InPair = table.column_indexOfColumn(strings[1]);
            int column_X = table.column_indexOfColumn(strings[3]);
            int column_Y = table.column_indexOfColumn(strings[2]);
            for (i=0; i<table.row_count(); i++)
            {
                inPair = table.getBool(i,column_InPair);
                if (inPair)
                    continue;
                elevations[0] = table.getDouble(i,elevationColumns[0]);
                velocities[0] = table.getDouble(i,velocityColumns[0]);
                for (j=1; j<=numSurfaces; j++)
                {
                    elevations[j] = table.getDouble(i,elevationColumns[j]);
                    // Scaled by 0.001, the inverse of the 1000 factor in computeDelays, so times
                    // stored in milliseconds become seconds.
                    travelTimes[j] = 0.001*table.getDouble(i,timeColumns[j]);
                    velocities[j] = table.getDouble(i,velocityColumns[j]);
                    // Thickness between surface j-1 and surface j, positive when elevation
                    // decreases with depth.
                    elevationSteps[j-1] = elevations[j-1]-elevations[j];
                }
                // Layers are solved top-down: layer j subtracts the contributions of the layers
                // above it, which need the values already solved for them in this row, so j must
                // ascend. Example with one layer: step 30, velocity 2000 and time 20 ms give 0.02
                // s, 2000*0.02=40, sqrt(30*30+40*40)=50, value 30*2000/50=1200.
                for (j=0; j<numSurfaces; j++)
                {
                    double layerVelocity = velocities[j+1];
                    double shallowerTime = 0;
                    for (int k=0; k<=j-1; k++)
                    {
                        // Contribution of shallower layer k: its thickness times
                        // sqrt(v*v-s*s)/(v*s), where v is this layer's velocity and s the value
                        // already solved for layer k.
                        double layerTime = elevationSteps[k]*Math.sqrt(layerVelocity*layerVelocity-slownesses[k]*slownesses[k])
                                             / (layerVelocity*slownesses[k]);
                        shallowerTime += layerTime;
                    }
                    // Keeps the remaining time at or above 0.001 s even when the shallower
                    // contributions reach or exceed the picked time.
                    double timeS = Math.max(.001,travelTimes[j+1]-shallowerTime);
                    slownesses[j] = elevationSteps[j]*layerVelocity
                                  / Math.sqrt(elevationSteps[j]*elevationSteps[j]+layerVelocity*layerVelocity*timeS*timeS);
                }
                // Written as soon as the row is done, because the scratch arrays are reused for
                // the next row.
                for (j=0; j<numSurfaces; j++)
                    table.putDouble(i,outputColumns[j],slownesses[j]);
            } // end loop over rows in the table
            // Second pass: each flagged row takes, per layer, a weighted average over all
            // unflagged rows, so its cost grows with the square of the row count.
            for (i=0; i<table.row_count(); i++)
            {
                inPair = table.getBool(i,column_InPair);
                if (!inPair)
                    continue;
                double targetX = table.getDouble(i,column_X);
                double targetY = table.getDouble(i,column_Y);
                for (j=0; j<numSurfaces; j++)
                {
                    double average = 0;
                    // Starts at a tiny positive value so the division below cannot divide by zero;
                    // with no unflagged rows the average stays 0 and 0 is written.
                    double count = .00000000000000000001;
                    for (int k=0; k<table.row_count(); k++)
                    {
                        // Reuses inPair for the inner row k; the outer row's flag was already
                        // tested above.
                        inPair = table.getBool(k,column_InPair);
                        if (inPair)
                            continue;
                        double sampleX = targetX-table.getDouble(k,column_X);
                        double sampleY = targetY-table.getDouble(k,column_Y);
                        double sampleValue = table.getDouble(k,outputColumns[j]);
                        // Weight falls with squared distance: 1 at the same point, 0.5 at distance
                        // 10, about 0.01 at distance 100.
                        double sampleWeight = 100.0/(100.0+sampleX*sampleX+sampleY*sampleY);
                        average += sampleValue*sampleWeight;
                        count += sampleWeight;
                    }
                    table.putDouble(i,outputColumns[j],average/count);
                }
            }
            // Pushes the finished output columns to the column manager once both passes are
            // complete.
            for (j=0; j<numSurfaces; j++)
                projectContext.getColumnManager().updateColumn(table,Pecos.getConvWave_Vel(j));
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    } // end processTable

    /**
     * Shows a notice, then processes the receiver table before the shot table; processTable
     * catches its own exceptions, so a failure on the first table does not stop the second.
     */
    protected void loadTables()
    {
        try
        {
            JOptionPane.showMessageDialog(null,strings[18],"",JOptionPane.INFORMATION_MESSAGE);
            ProjectSession projectContext = ProjectSession.getInstance();
            ProjectSession.getInstance().getLayerCount();
            processTable(projectContext.receiverTable());
            processTable(projectContext.shotTable());
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    } // end loadTables

    protected void reset()
    {
    } // end reset

    /**
     * For each row, sums 1000 times each layer's thickness divided by its output value, then
     * subtracts that sum from 1000 times the height of the datum above the deepest surface divided
     * by the replacement velocity. Example with one layer: elevations 100 and 70 with value 1200
     * give 25; datum 100 with replacement 1500 gives 20; result 20-25=-5.
     */
    protected void computeDelays(Table_Abstract table)
    {
        try
        {
            ProjectSession projectContext = ProjectSession.getInstance();
            // The result column name, replacement velocity and datum elevation all come from
            // params, which runComputation must already have set.
            String resultName = params.getColumnName();
            double replacementVelocity = params.getShotCdp();
            double datumElevation = params.getShotElevation();
            int numSurfaces = ProjectSession.getInstance().getLayerCount();
            double sbt,travelTime;
            velocityColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
            elevationColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));
            for (int i=1; i<=numSurfaces; i++)
            {
                velocityColumns[i] = table.column_indexOfColumn(Pecos.getColNameVel(i));
                elevationColumns[i] = table.column_indexOfColumn(Pecos.getColNameElev(i));
                timeColumns[i] = table.column_indexOfColumn(Pecos.getConvWave_DT(i));
            }
            // Output indexes come from column_append with the same names processTable fills, and
            // the row loop divides by the values read from them.
            for (int i=0; i<numSurfaces; i++)
                outputColumns[i] = table.column_append(Pecos.getConvWave_Vel(i),DataType.Double);
            int resultColumn = table.column_append(resultName,DataType.Double);
            for (int i=0; i<table.row_count(); i++)
            {
                travelTime = 0;
                for (int j=0; j<numSurfaces; j++)
                {
                    sbt = 1000.0*(table.getDouble(i,elevationColumns[j])-table.getDouble(i,elevationColumns[j+1]))
                                / table.getDouble(i,outputColumns[j]);
                    travelTime += sbt;
                }
                // Uses the deepest surface, index numSurfaces, which needs an elevation column
                // resolved above.
                sbt = 1000.0*(datumElevation-table.getDouble(i,elevationColumns[numSurfaces]))/replacementVelocity;
                travelTime = sbt - travelTime;
                table.putDouble(i,resultColumn,travelTime);
            }
            // Registration and update happen once, after every row has been written.
            projectContext.getColumnManager().registerColumn(table.name(),resultName,DataType.Double);
            projectContext.getColumnManager().updateColumn(table,resultName);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Builds fresh settings on each run and changes nothing unless they are accepted; otherwise it
     * computes receiver delays, then shot delays, then updates corrections.
     */
    protected void runComputation()
    {
        try
        {
            params = new ComputeSettings();
            if (!params.accepted)
                return;
            ProjectSession projectContext = ProjectSession.getInstance();
            computeDelays(projectContext.receiverTable());
            computeDelays(projectContext.shotTable());

            projectContext.updateCorrections();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Dispatches by the identity of the event source against the stored items, and an unmatched
     * source does nothing. The picks item opens a new PickDialog on each click, while the results
     * dialog is kept and shown again.
     */
    @Override
	public void actionPerformed(ActionEvent e)
    {
        try
        {
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            if (e.getSource() == viewItem)
                componentManager.showComponent(ComponentView.class.getName(),strings[0],strings[0],true);
            else if (e.getSource() == computeItem)
                runComputation();
            else if (e.getSource() == layerVelocitiesItem)
                loadTables();
            else if (e.getSource() == exportViewItem)
                runAnalysis();
            else if (e.getSource() == picksItem)
            {
                new PickDialog(PickType.Picks,true);
            }
            else if (e.getSource() == resultsItem)
            {
                if (resultsDialog == null)
                    resultsDialog = new ResultDialog(false);
                resultsDialog.display();
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    } // end actionPerformed

    // Captions, messages and column names, decoded at class load

    private static final String strings[];

    /**
     * Fills the 19 entries in index order 0 to 18. Each pass XORs every char with a key chosen by
     * its position modulo 5, interns the result, stores it at index and advances mode. Mode starts
     * at -1, so the default case stores index 0, and case 17 stores index 18.
     */
    static
    {
        String decoded[] = new String[19];
        int index = 0;
        char chars[] = "".toCharArray();
        int mode = -1;
        do
        {
            int length = chars.length;
            for (int l = 0; length > l; l++)
            {
                int key;
                switch (l % 5)
                {
                    case 0:
                        key = 78;
                        break;

                    case 1:
                        key = 116;
                        break;

                    case 2:
                        key = 112;
                        break;

                    case 3:
                        key = 57;
                        break;

                    default:
                        key = 69;
                        break;
                }
                // Chars are changed in place, which is why each case loads a fresh literal into
                // chars before the next pass.
                chars[l] = (char)(chars[l] ^ key);
            }

            String s = (new String(chars)).intern();
            switch (mode)
            {
                case 0:
                    decoded[index] = s;
                    index = 2;
                    chars = "".toCharArray();
                    mode = 1;
                    continue;

                case 1:
                    decoded[index] = s;
                    index = 3;
                    chars = "".toCharArray();
                    mode = 2;
                    continue;

                case 2:
                    decoded[index] = s;
                    index = 4;
                    chars = "".toCharArray();
                    mode = 3;
                    continue;

                case 3:
                    decoded[index] = s;
                    index = 5;
                    chars = "".toCharArray();
                    mode = 4;
                    continue;

                case 4:
                    decoded[index] = s;
                    index = 6;
                    chars = "".toCharArray();
                    mode = 5;
                    continue;

                case 5:
                    decoded[index] = s;
                    index = 7;
                    chars = "".toCharArray();
                    mode = 6;
                    continue;

                case 6:
                    decoded[index] = s;
                    index = 8;
                    chars = "".toCharArray();
                    mode = 7;
                    continue;

                case 7:
                    decoded[index] = s;
                    index = 9;
                    chars = "".toCharArray();
                    mode = 8;
                    continue;

                case 8:
                    decoded[index] = s;
                    index = 10;
                    chars = "".toCharArray();
                    mode = 9;
                    continue;

                case 9:
                    decoded[index] = s;
                    index = 11;
                    chars = "".toCharArray();
                    mode = 10;
                    continue;

                case 10:
                    decoded[index] = s;
                    index = 12;
                    chars = "".toCharArray();
                    mode = 11;
                    continue;

                case 11:
                    decoded[index] = s;
                    index = 13;
                    chars = "".toCharArray();
                    mode = 12;
                    continue;

                case 12:
                    decoded[index] = s;
                    index = 14;
                    chars = "".toCharArray();
                    mode = 13;
                    continue;

                case 13:
                    decoded[index] = s;
                    index = 15;
                    chars = "".toCharArray();
                    mode = 14;
                    continue;

                case 14:
                    decoded[index] = s;
                    index = 16;
                    chars = "".toCharArray();
                    mode = 15;
                    continue;

                case 15:
                    decoded[index] = s;
                    index = 17;
                    chars = "".toCharArray();
                    mode = 16;
                    continue;

                case 16:
                    decoded[index] = s;
                    index = 18;
                    chars = "".toCharArray();
                    mode = 17;
                    continue;

                case 17:
                    decoded[index] = s;
                    // The final field is assigned only here, once every entry is filled.
                    strings = decoded;
                    break;

                default:
                    decoded[index] = s;
                    index = 1;
                    chars = "".toCharArray();
                    mode = 0;
                    continue;
            }
            // Reached only from case 17, whose break leaves the switch but not the loop.
            break;
        }
        while (true);
    }

} // end class VelocityMenu
