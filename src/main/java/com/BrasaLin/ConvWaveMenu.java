/*
 * Builds a menu whose six items each start a task: a results dialog, a pick dialog, an export
 * request, a per-layer computation over the receiver and shot tables, a correction computation,
 * and a component viewer. actionPerformed picks the task by which item fired. computeRayParams
 * fills one appended column per layer from elevation, velocity and delay columns, and
 * applyCorrection sums layer times into a correction column named by the settings. The fixed-size
 * work arrays are instance state reused by both table methods and across rows, and the static
 * switchFlag cuts every loop short when nonzero. Exceptions go to ExceptionMonitor and are not
 * rethrown, so a failure midway leaves a table partly written.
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

public class ConvWaveMenu implements ActionListener
{
    /**
     * actionPerformed compares the event source against these by identity; if createItem returned
     * null, that item's action can never be chosen.
     */
    protected JMenuItem resultsItem, picksItem, exportViewItem, intervalVelocityItem, staticCorrectionItem, viewerItem;
    protected JMenu fileMenu = new JMenu(strings[10]);
    /**
     * Work arrays indexed by layer boundary, 0 being the top; indices up to the layer count are
     * used, so more than 19 layers throws ArrayIndexOutOfBoundsException, which the calling
     * method's catch reports before it stops.
     */
    protected double[] elevations = new double[20];
    protected double[] times = new double[20];
    protected double[] elevDiffs = new double[20];
    protected double[] velocities = new double[20];
    protected double[] rayParams = new double[20];
    /**
     * Column indices for the table being processed, overwritten on each call to computeRayParams
     * or applyCorrection, so those calls must run one table at a time.
     */
    protected int[] elevCols = new int[20];
    protected int[] dtCols = new int[20];
    protected int[] velCols = new int[20];
    protected int[] outputCols = new int[20];
    protected ComputeSettings params;
    protected ResultDialog resultWindow = null;
    /**
     * Shared by all instances: any nonzero value makes every loop below stop after its current
     * pass and makes applyCorrection return before writing any correction value.
     */
    public static int switchFlag = 0;

    /**
     * Adding the items in this order fixes their order in the menu, with the viewer item below a
     * separator.
     */
    public ConvWaveMenu(final JMenuBar menuBar) {
        try {
            menuBar.add(fileMenu);
            this.resultsItem = this.createItem(this.fileMenu, ConvWaveMenu.strings[13]);
            this.picksItem = this.createItem(this.fileMenu, ConvWaveMenu.strings[7]);
            this.exportViewItem = this.createItem(this.fileMenu, ConvWaveMenu.strings[8]);
            this.intervalVelocityItem = this.createItem(this.fileMenu, ConvWaveMenu.strings[12]);
            this.staticCorrectionItem = this.createItem(this.fileMenu, ConvWaveMenu.strings[9]);
            this.fileMenu.addSeparator();
            this.viewerItem = this.createItem(this.fileMenu, ConvWaveMenu.strings[11]);
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Registers this object as the listener so every item routes into actionPerformed; returns
     * null if creation fails.
     */
    protected JMenuItem createItem(final JMenu jMenu, final String name) {
        try {
            final JMenuItem jMenuItem = new JMenuItem(name);
            jMenu.add(jMenuItem);
            jMenuItem.addActionListener(this);
            return jMenuItem;
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
        return null;
    }

    /**
     * Shows a notice, then queues and runs a single export request through the shared application
     * context.
     */
    protected void runConvolution() {
        try {
            // The information dialog (type 1) is modal, so the export starts only after the user
            // closes it.
            JOptionPane.showMessageDialog(null, ConvWaveMenu.strings[6], "", 1);
            final AppContext hub = AppContext.instance();
            ProjectSession.getProject().getLayerCount();
            final RequestBatch requestBatch = hub.getRequestBatch();
            // Clearing first means the batch holds only this request when runRequests is called.
            requestBatch.clear();
            final ExportRequest exportRequest = new ExportRequest();
            exportRequest.autoStart = true;
            exportRequest.append = false;
            // Fixed export settings: resolution 200, 100 percent scale fitted to a portrait page,
            // no border or title, plus options set by key.
            exportRequest.resolution = 200.0;
            exportRequest.options.string_put(ConvWaveMenu.strings[3], ConvWaveMenu.strings[2]);
            exportRequest.options.int_put(ConvWaveMenu.strings[4], 12);
            exportRequest.options.bool_put(ConvWaveMenu.strings[5], false);
            exportRequest.options.bool_put(ConvWaveMenu.strings[1], false);
            exportRequest.showBorder = false;
            exportRequest.showTitle = false;
            exportRequest.scalePercent = 100;
            exportRequest.fitToPage = true;
            exportRequest.landscape = false;
            exportRequest.options.bool_put(ConvWaveMenu.strings[0], false);
            requestBatch.add(exportRequest);
            hub.runRequests();
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Derives one value per layer for every row and stores it in appended columns, then updates
     * those columns in the column registry. Unflagged rows are solved from their own delays, layer
     * by layer from the top; flagged rows are then filled from the unflagged results, so the two
     * passes must stay in this order.
     */
    protected void computeRayParams(final Table_Abstract table_Abstract) {
        try {
            final AppContext hub = AppContext.instance();
            final int layerCount = ProjectSession.getProject().getLayerCount();
            this.velCols[0] = table_Abstract.column_indexOfColumn(Pecos.getColNameVel(0));
            this.elevCols[0] = table_Abstract.column_indexOfColumn(Pecos.getColNameElev(0));
            // Boundary 0 supplies only elevation and velocity; delay columns are read for
            // boundaries 1 through the layer count.
            int i = 1;
            while (i <= layerCount) {
                this.velCols[i] = table_Abstract.column_indexOfColumn(Pecos.getColNameVel(i));
                this.elevCols[i] = table_Abstract.column_indexOfColumn(Pecos.getColNameElev(i));
                this.dtCols[i] = table_Abstract.column_indexOfColumn(Pecos.getConvWave_DT(i));
                ++i;
                if (switchFlag != 0) {
                    break;
                }
            }
            int j = 0;
            while (j < layerCount) {
                // One output column per layer, 0 to layerCount - 1, registered under the same name
                // it was appended with.
                this.outputCols[j] = table_Abstract.column_append(Pecos.getConvWave_Vel(j), DataType.Double);
                hub.columnRegistry().registerColumn(table_Abstract.name(), Pecos.getConvWave_Vel(j), DataType.Double);
                ++j;
                if (switchFlag != 0) {
                    break;
                }
            }
            // Boolean column choosing which rows are interpolated, plus the x and y columns used
            // for distances.
            final int skipCol = table_Abstract.column_indexOfColumn(ConvWaveMenu.strings[16]);
            final int xCol = table_Abstract.column_indexOfColumn(ConvWaveMenu.strings[14]);
            final int yCol = table_Abstract.column_indexOfColumn(ConvWaveMenu.strings[15]);

            // rows that are not flagged: derive the layer parameters from elevations, velocities and delays
            int k = 0;
            while (k < table_Abstract.row_count()) {
                if (!table_Abstract.getBool(k, skipCol)) {
                    this.elevations[0] = table_Abstract.getDouble(k, this.elevCols[0]);
                    this.velocities[0] = table_Abstract.getDouble(k, this.velCols[0]);
                    int l = 1;
                    while (l <= layerCount) {
                        this.elevations[l] = table_Abstract.getDouble(k, this.elevCols[l]);
                        // Delays are stored in milliseconds; 0.001 converts them to seconds, so 20
                        // becomes 0.02.
                        this.times[l] = 0.001 * table_Abstract.getDouble(k, this.dtCols[l]);
                        this.velocities[l] = table_Abstract.getDouble(k, this.velCols[l]);
                        // Thickness of layer l - 1, positive when boundary l lies below boundary l
                        // - 1.
                        this.elevDiffs[l - 1] = this.elevations[l - 1] - this.elevations[l];
                        ++l;
                        if (switchFlag != 0) {
                            break;
                        }
                    }
                    // Each layer's value depends on those above it; the arrays keep values from
                    // the previous row, but every index read here is rewritten for this row before
                    // it is read.
                    int layer = 0;
                    while (layer < layerCount) {
                        final double velocity = this.velocities[layer + 1];
                        double travelTime = 0.0;
                        int upper = 0;
                        // Time attributed to each shallower layer using its already computed
                        // value; a value above the current velocity makes the square root NaN,
                        // which then reaches the stored result.
                        while (upper <= layer - 1) {
                            travelTime += this.elevDiffs[upper] * Math.sqrt(velocity * velocity - this.rayParams[upper] * this.rayParams[upper]) / (velocity * this.rayParams[upper]);
                            ++upper;
                            if (switchFlag != 0) {
                                break;
                            }
                        }
                        // The remaining delay is floored at 1 ms, so the next formula never sees
                        // zero or negative time.
                        final double max = Math.max(0.001, this.times[layer + 1] - travelTime);
                        // Worked case for the top layer: thickness 10, velocity 1000 and delay
                        // 0.02 s give 10 * 1000 / sqrt(100 + 1000000 * 0.0004) = 10000 /
                        // sqrt(500), about 447.2.
                        this.rayParams[layer] = this.elevDiffs[layer] * velocity / Math.sqrt(this.elevDiffs[layer] * this.elevDiffs[layer] + velocity * velocity * max * max);
                        ++layer;
                        if (switchFlag != 0) {
                            break;
                        }
                    }
                    int column = 0;
                    while (column < layerCount) {
                        table_Abstract.putDouble(k, this.outputCols[column], this.rayParams[column]);
                        ++column;
                        if (switchFlag != 0) {
                            break;
                        }
                    }
                }
                ++k;
                if (switchFlag != 0) {
                    break;
                }
            }

            // flagged rows: inverse-distance weighted average of the unflagged rows
            int row = 0;
            // This pass reads only unflagged rows, whose outputs the first pass has already
            // written, so interpolated rows never feed into each other.
            while (row < table_Abstract.row_count()) {
                if (table_Abstract.getBool(row, skipCol)) {
                    final double x = table_Abstract.getDouble(row, xCol);
                    final double y = table_Abstract.getDouble(row, yCol);
                    int layer = 0;
                    while (layer < layerCount) {
                        double weightedSum = 0.0;
                        // Starting the total at 1e-20 instead of 0 makes the result 0 rather than
                        // NaN when no row is unflagged.
                        double weightTotal = 1.0E-20;
                        int other = 0;
                        while (other < table_Abstract.row_count()) {
                            if (!table_Abstract.getBool(other, skipCol)) {
                                final double dx = x - table_Abstract.getDouble(other, xCol);
                                final double dy = y - table_Abstract.getDouble(other, yCol);
                                final double value = table_Abstract.getDouble(other, this.outputCols[layer]);
                                // Weight falls with squared distance: 1 at the same point, 0.5 at
                                // distance 10, 0.1 at distance 30.
                                final double weight = 100.0 / (100.0 + dx * dx + dy * dy);
                                weightedSum += value * weight;
                                weightTotal += weight;
                            }
                            ++other;
                            if (switchFlag != 0) {
                                break;
                            }
                        }
                        table_Abstract.putDouble(row, this.outputCols[layer], weightedSum / weightTotal);
                        ++layer;
                        if (switchFlag != 0) {
                            break;
                        }
                    }
                }
                ++row;
                if (switchFlag != 0) {
                    break;
                }
            }
            int n = 0;
            while (n < layerCount) {
                // The registry is updated only after both passes have written every row of the
                // column.
                hub.columnRegistry().updateColumn(table_Abstract, Pecos.getConvWave_Vel(n));
                ++n;
                if (switchFlag != 0) {
                    break;
                }
            }
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Runs the per-layer computation on the receiver table and then on the shot table, each
     * getting its own output columns.
     */
    protected void runOnTables() {
        try {
            JOptionPane.showMessageDialog(null, ConvWaveMenu.strings[18], "", 1);
            final AppContext hub = AppContext.instance();
            ProjectSession.getProject().getLayerCount();
            this.computeRayParams(hub.receiverTable());
            this.computeRayParams(hub.shotTable());
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    protected void reset() {
    }

    /**
     * Appends a correction column and fills it, per row, with the vertical time from the deepest
     * boundary to the datum at the replacement velocity, minus the summed layer times, all in
     * milliseconds. Example: datum 100, deepest elevation 50 and replacement velocity 2000 give 25
     * ms; one layer 10 thick with a value of 500 adds 20 ms of delay, leaving 5 ms.
     */
    protected void applyCorrection(final Table_Abstract table_Abstract) {
        try {
            final AppContext hub = AppContext.instance();
            final String corrName = this.params.getColumnName();
            final double replacementVelocity = this.params.getShotCdp();
            final double datumElevation = this.params.getShotElevation();
            int numLayers = ProjectSession.getProject().getLayerCount();
            this.velCols[0] = table_Abstract.column_indexOfColumn(Pecos.getColNameVel(0));
            this.elevCols[0] = table_Abstract.column_indexOfColumn(Pecos.getColNameElev(0));
            int n = 1;
            while (n <= numLayers) {
                this.velCols[n] = table_Abstract.column_indexOfColumn(Pecos.getColNameVel(n));
                this.elevCols[n] = table_Abstract.column_indexOfColumn(Pecos.getColNameElev(n));
                this.dtCols[n] = table_Abstract.column_indexOfColumn(Pecos.getConvWave_DT(n));
                ++n;
                if (ConvWaveMenu.switchFlag != 0) {
                    break;
                }
            }
            n = 0;
            while (n < numLayers) {
                this.outputCols[n] = table_Abstract.column_append(Pecos.getConvWave_Vel(n), DataType.Double);
                ++n;
                if (ConvWaveMenu.switchFlag != 0) {
                    break;
                }
            }
            // From here n holds the index of the new correction column, not a layer counter.
            n = table_Abstract.column_append(corrName, DataType.Double);
            int i = 0;
            while (i < table_Abstract.row_count()) {
                double delay = 0.0;
                // Checked before each row, so a nonzero flag leaves the correction column appended
                // but unfilled and unregistered.
                if (ConvWaveMenu.switchFlag != 0) {
                    return;
                }
                int j = 0;
                while (j < numLayers) {
                    // Layer time in milliseconds: the layer's thickness divided by the value in
                    // that layer's output column, times 1000.
                    delay += 1000.0 * (table_Abstract.getDouble(i, this.elevCols[j]) - table_Abstract.getDouble(i, this.elevCols[j + 1])) / table_Abstract.getDouble(i, this.outputCols[j]);
                    ++j;
                    if (ConvWaveMenu.switchFlag != 0) {
                        break;
                    }
                }
                table_Abstract.putDouble(i, n, 1000.0 * (datumElevation - table_Abstract.getDouble(i, this.elevCols[numLayers])) / replacementVelocity - delay);
                ++i;
                if (ConvWaveMenu.switchFlag != 0) {
                    break;
                }
            }
            // Registration and update follow the row loop, so the registry sees the column only
            // after it is filled.
            hub.columnRegistry().registerColumn(table_Abstract.name(), corrName, DataType.Double);
            hub.columnRegistry().updateColumn(table_Abstract, corrName);
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Builds fresh settings on every call and computes nothing unless they are accepted; otherwise
     * corrections go to receivers, then shots, before the plots are refreshed.
     */
    protected void runInversion() {
        try {
            this.params = new ComputeSettings();
            if (!this.params.accepted) {
                return;
            }
            final AppContext hub = AppContext.instance();
            this.applyCorrection(hub.receiverTable());
            this.applyCorrection(hub.shotTable());
            hub.refreshPlots();
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Dispatches on which menu item fired; the results dialog is created once and reused, while a
     * new pick dialog is built on every click.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            final IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            if (actionEvent.getSource() == this.viewerItem) {
                componentManager.showComponent(ComponentView.class.getName(), ConvWaveMenu.strings[17], ConvWaveMenu.strings[17], true);
            }
            else if (actionEvent.getSource() == this.staticCorrectionItem) {
                this.runInversion();
            }
            else if (actionEvent.getSource() == this.intervalVelocityItem) {
                this.runOnTables();
            }
            else if (actionEvent.getSource() == this.exportViewItem) {
                this.runConvolution();
            }
            else if (actionEvent.getSource() == this.picksItem) {
                new PickDialog(PickType.Picks, true);
            }
            else if (actionEvent.getSource() == this.resultsItem) {
                if (this.resultWindow == null) {
                    this.resultWindow = new ResultDialog(false);
                }
                this.resultWindow.showDialog();
            }
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Label table shared by every instance; field initializers such as fileMenu read it, which
     * works because the static block finishes before any constructor runs.
     */
    private static final String[] strings;

    static {
        // menu texts are stored XOR-encoded with a repeating five-value key
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; ++pos) {
                final int key;
                // The key cycles every five characters, so position 7 uses the key for 7 % 5 = 2,
                // which is 10.
                switch (pos % 5) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning lets each label share one String instance with any equal literal.
            strings[index] = new String(chars).intern();
        }
    }
}
