/*
 * Adds an analysis menu to a Swing menu bar and sends each of its six items to a dialog, a
 * component view, an export run or one of two table computations. fillTable derives a converted
 * velocity per layer for every row of the receiver and shot tables, then fills rows flagged in the
 * mask column by distance-weighted averaging. computeTable combines layer elevations with those
 * converted velocities into a new per-row time column. Both computations reuse the same instance
 * scratch arrays, so calls must not overlap. Each entry point catches exceptions and passes them
 * to ExceptionMonitor instead of rethrowing them.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

/**
 * Acts as the single ActionListener for all of its own menu items and tells them apart in
 * actionPerformed by comparing the event source with the stored item references.
 */
public class AnalysisMenu implements ActionListener {
    protected JMenu menu;
    protected JMenuItem printItem;
    protected JMenuItem pickItem;
    protected JMenuItem resultsItem;
    protected JMenuItem tablesViewItem;
    protected JMenuItem residualItem;
    protected JMenuItem convertedVelocityItem;
    /**
     * Per-row scratch buffers indexed by layer, where index 0 is the top surface, overwritten for
     * every row in fillTable and computeTable. Each holds 20 entries, so a layer count above 19
     * indexes past the end and the computation stops in the catch block.
     */
    protected double[] elevations;
    protected double[] cwTimes;
    protected double[] thicknesses;
    protected double[] velocities;
    protected double[] cwVelocities;
    /**
     * Column indices in the current table, looked up again for each table before any row is read,
     * because the receiver and shot tables can order their columns differently.
     */
    protected int[] velocityColumns;
    protected int[] cwVelocityColumns;
    protected int[] cwDtColumns;
    protected int[] elevationColumns;
    /**
     * Replaced on every residual run; computeTable reads its column name and its two numeric
     * settings.
     */
    protected ComputeSettings computeSettings;
    /**
     * Created on the first results click and reused afterwards, so later clicks show the same
     * dialog.
     */
    protected ResultDialog reportView;
    /**
     * Filled once by the static initializer at the end of the class and indexed by fixed positions
     * for menu labels, messages, option keys and column names.
     */
    private static final String[] strings;
    
    public AnalysisMenu(final JMenuBar mBar) {
        // The menu is created before the try block, so it exists even if adding it or its items
        // fails.
        this.menu = new JMenu(AnalysisMenu.strings[6]);
        this.elevations = new double[20];
        this.cwTimes = new double[20];
        this.thicknesses = new double[20];
        this.velocities = new double[20];
        this.cwVelocities = new double[20];
        this.velocityColumns = new int[20];
        this.cwVelocityColumns = new int[20];
        this.cwDtColumns = new int[20];
        this.elevationColumns = new int[20];
        this.reportView = null;
        try {
            mBar.add(this.menu);
            // Items are added in this order, and the separator places the tables view apart from
            // the other five.
            this.resultsItem = this.createItem(this.menu, AnalysisMenu.strings[0]);
            this.pickItem = this.createItem(this.menu, AnalysisMenu.strings[5]);
            this.printItem = this.createItem(this.menu, AnalysisMenu.strings[2]);
            this.convertedVelocityItem = this.createItem(this.menu, AnalysisMenu.strings[1]);
            this.residualItem = this.createItem(this.menu, AnalysisMenu.strings[4]);
            this.menu.addSeparator();
            this.tablesViewItem = this.createItem(this.menu, AnalysisMenu.strings[3]);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    /**
     * Registers this object as the item's listener so actionPerformed receives its clicks. Returns
     * null if creation fails, and a null field then never matches an event source.
     */
    protected JMenuItem createItem(final JMenu menu, final String text) {
        JMenuItem item = null;
        try {
            item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return null;
        }
        return item;
    }
    
    /**
     * Shows a message, then replaces any queued requests with a single export request and runs it
     * at once.
     */
    protected void startAnalysis() {
        try {
            JOptionPane.showMessageDialog(null, AnalysisMenu.strings[9], "", 1);
            final AppContext context = AppContext.getInstance();
            ProjectSession.getProject().getLayerCount();
            final RequestBatch requestBatch = context.getRequestBatch();
            // Clearing first means runRequests executes only the request built here.
            requestBatch.clear();
            final ExportRequest exportRequest = new ExportRequest();
            exportRequest.autoStart = true;
            exportRequest.append = false;
            // Sets the export to 200.0 resolution, 100 percent scale fitted to a portrait page,
            // with no border or title.
            exportRequest.resolution = 200.0;
            exportRequest.options.string_put(AnalysisMenu.strings[10], AnalysisMenu.strings[14]);
            exportRequest.options.int_put(AnalysisMenu.strings[13], 12);
            exportRequest.options.bool_put(AnalysisMenu.strings[11], false);
            exportRequest.options.bool_put(AnalysisMenu.strings[12], false);
            exportRequest.showBorder = false;
            exportRequest.showTitle = false;
            exportRequest.scalePercent = 100;
            exportRequest.fitToPage = true;
            exportRequest.landscape = false;
            exportRequest.options.bool_put(AnalysisMenu.strings[8], false);
            requestBatch.add(exportRequest);
            context.runRequests();
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    /**
     * Runs in two passes over the rows. The first computes converted velocities for unmasked rows,
     * and the second fills masked rows from those results, so the second pass only ever reads
     * values the first pass wrote.
     */
    protected void fillTable(final Table_Abstract dataTable) {
        try {
            final AppContext context = AppContext.getInstance();
            final int layerCount = ProjectSession.getProject().getLayerCount();
            // Level 0 has an elevation and a velocity but no time column. Time columns start at
            // level 1 because each time belongs to the bottom of a layer.
            this.velocityColumns[0] = dataTable.column_indexOfColumn(Pecos.getColNameVel(0));
            this.elevationColumns[0] = dataTable.column_indexOfColumn(Pecos.getColNameElev(0));
            for (int i = 1; i <= layerCount; ++i) {
                this.velocityColumns[i] = dataTable.column_indexOfColumn(Pecos.getColNameVel(i));
                this.elevationColumns[i] = dataTable.column_indexOfColumn(Pecos.getColNameElev(i));
                this.cwDtColumns[i] = dataTable.column_indexOfColumn(Pecos.getConvWave_DT(i));
            }
            // Converted velocity columns are numbered from 0, one for each layer between level j
            // and level j+1, and are registered with the column manager as they are appended.
            for (int j = 0; j < layerCount; ++j) {
                this.cwVelocityColumns[j] = dataTable.column_append(Pecos.getConvWave_Vel(j), DataType.Double);
                ProjectSession.getInstance().getColumnManager().registerColumn(dataTable.name(), Pecos.getConvWave_Vel(j), DataType.Double);
            }
            int maskColumn = dataTable.column_indexOfColumn(AnalysisMenu.strings[15]);
            final int xColumn = dataTable.column_indexOfColumn(AnalysisMenu.strings[17]);
            final int yColumn = dataTable.column_indexOfColumn(AnalysisMenu.strings[16]);
            for (int row = 0; row < dataTable.row_count(); ++row) {
                // A true mask value marks the row for interpolation in the second pass, so it is
                // skipped here.
                if (dataTable.getBool(row, maskColumn)) {
                    continue;
                }
                this.elevations[0] = dataTable.getDouble(row, this.elevationColumns[0]);
                this.velocities[0] = dataTable.getDouble(row, this.velocityColumns[0]);
                for (int layer = 1; layer <= layerCount; ++layer) {
                    this.elevations[layer] = dataTable.getDouble(row, this.elevationColumns[layer]);
                    // The stored time is multiplied by 0.001 before use. For example, a stored 4
                    // becomes 0.004.
                    this.cwTimes[layer] = 0.001 * dataTable.getDouble(row, this.cwDtColumns[layer]);
                    this.velocities[layer] = dataTable.getDouble(row, this.velocityColumns[layer]);
                    // The thickness of layer k is elevation k minus elevation k+1. Level 0 is read
                    // before this loop so that thicknesses[0] is available on the first iteration.
                    this.thicknesses[layer - 1] = this.elevations[layer - 1] - this.elevations[layer];
                }
                // Layers are solved from the top down because layer k's formula uses the converted
                // velocities already found for every layer above it in the same row.
                for (int layer = 0; layer < layerCount; ++layer) {
                    // The velocity used is the one stored at the layer's lower level, k+1.
                    final double current = this.velocities[layer + 1];
                    double sum = 0.0;
                    // contribution of the layers above the current one
                    for (int upper = 0; upper <= layer - 1; ++upper) {
                        // Subtracts each upper layer's time term h·sqrt(V²−v²)/(V·v), with V taken
                        // from the current layer. This needs V to be at least each upper converted
                        // velocity v; otherwise the square root gives NaN, and that NaN carries
                        // into this layer's result.
                        sum += this.thicknesses[upper] * Math.sqrt(current * current - this.cwVelocities[upper] * this.cwVelocities[upper]) / (current * this.cwVelocities[upper]);
                    }
                    // The remaining time is floored at 0.001 so the denominator below stays above
                    // the thickness even when the upper layers use up all of the measured time.
                    final double max = Math.max(0.001, this.cwTimes[layer + 1] - sum);
                    // Computes v = h·V/sqrt(h²+(V·t)²). Example: h=10, V=2000, t=0.004 gives V·t=8
                    // and sqrt(164)≈12.81, so v≈1561.7. With t floored to 0.001, the same layer
                    // gives 20000/sqrt(104)≈1961.2.
                    this.cwVelocities[layer] = this.thicknesses[layer] * current / Math.sqrt(this.thicknesses[layer] * this.thicknesses[layer] + current * current * max * max);
                }
                for (int layer = 0; layer < layerCount; ++layer) {
                    dataTable.putDouble(row, this.cwVelocityColumns[layer], this.cwVelocities[layer]);
                }
            }
            // rows flagged as missing get distance-weighted averages of the other rows
            for (int row = 0; row < dataTable.row_count(); ++row) {
                if (!dataTable.getBool(row, maskColumn)) {
                    continue;
                }
                final double x = dataTable.getDouble(row, xColumn);
                final double y = dataTable.getDouble(row, yColumn);
                for (int layer = 0; layer < layerCount; ++layer) {
                    double weightedSum = 0.0;
                    // Starting the total at 1.0E-20 avoids dividing by zero. If every row is
                    // masked, the result is 0.
                    double weightTotal = 1.0E-20;
                    for (int other = 0; other < dataTable.row_count(); ++other) {
                        if (dataTable.getBool(other, maskColumn)) {
                            continue;
                        }
                        final double dx = x - dataTable.getDouble(other, xColumn);
                        final double dy = y - dataTable.getDouble(other, yColumn);
                        final double value = dataTable.getDouble(other, this.cwVelocityColumns[layer]);
                        // The weight is 1 at distance 0, 0.5 at distance 10 and 0.2 at distance
                        // 20, so nearby rows dominate without any single row's weight becoming
                        // unbounded.
                        final double weight = 100.0 / (100.0 + dx * dx + dy * dy);
                        weightedSum += value * weight;
                        weightTotal += weight;
                    }
                    dataTable.putDouble(row, this.cwVelocityColumns[layer], weightedSum / weightTotal);
                }
            }
            // Columns are updated only after both passes so that listeners see the finished
            // values, including the interpolated rows.
            for (int layer = 0; layer < layerCount; ++layer) {
                ProjectSession.getInstance().getColumnManager().updateColumn(dataTable, Pecos.getConvWave_Vel(layer));
            }
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    /**
     * Shows a message, then processes the receiver table and then the shot table. Each call looks
     * up its own column indices, so sharing the scratch arrays between the two tables is harmless.
     */
    protected void processTables() {
        try {
            JOptionPane.showMessageDialog(null, AnalysisMenu.strings[18], "", 1);
            final AppContext context = AppContext.getInstance();
            ProjectSession.getProject().getLayerCount();
            this.fillTable(context.receiverTable());
            this.fillTable(context.shotTable());
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    protected void reset() {
    }
    
    /**
     * Appends a column named by the settings. For each row it holds 1000·(reference − bottom
     * elevation)/scale minus the sum of 1000·thickness/converted velocity over all layers.
     */
    protected void computeTable(final Table_Abstract dataTable) {
        try {
            final AppContext context = AppContext.getInstance();
            final String columnName = this.computeSettings.getColumnName();
            final double scale = this.computeSettings.getShotCdp();
            final double reference = this.computeSettings.getShotElevation();
            final int layerCount = ProjectSession.getProject().getLayerCount();
            this.velocityColumns[0] = dataTable.column_indexOfColumn(Pecos.getColNameVel(0));
            this.elevationColumns[0] = dataTable.column_indexOfColumn(Pecos.getColNameElev(0));
            for (int i = 1; i <= layerCount; ++i) {
                this.velocityColumns[i] = dataTable.column_indexOfColumn(Pecos.getColNameVel(i));
                this.elevationColumns[i] = dataTable.column_indexOfColumn(Pecos.getColNameElev(i));
                this.cwDtColumns[i] = dataTable.column_indexOfColumn(Pecos.getConvWave_DT(i));
            }
            for (int j = 0; j < layerCount; ++j) {
                this.cwVelocityColumns[j] = dataTable.column_append(Pecos.getConvWave_Vel(j), DataType.Double);
            }
            final int column = dataTable.column_append(columnName, DataType.Double);
            for (int row = 0; row < dataTable.row_count(); ++row) {
                double sum = 0.0;
                // Accumulates the time through each layer from the converted velocity columns.
                // Example with one layer: elevations 100 and 90 at a velocity of 1500 give
                // 1000·10/1500 ≈ 6.667.
                for (int layer = 0; layer < layerCount; ++layer) {
                    final double upper = dataTable.getDouble(row, this.elevationColumns[layer]);
                    final double lower = dataTable.getDouble(row, this.elevationColumns[layer + 1]);
                    final double value = dataTable.getDouble(row, this.cwVelocityColumns[layer]);
                    sum += 1000.0 * (upper - lower) / value;
                }
                // Continuing the example: with a reference of 120, a bottom elevation of 90 and a
                // scale of 2000, the first term is 1000·30/2000 = 15, so the row stores 15 − 6.667
                // ≈ 8.333.
                final double last = dataTable.getDouble(row, this.elevationColumns[layerCount]);
                dataTable.putDouble(row, column, 1000.0 * (reference - last) / scale - sum);
            }
            // The column is registered and then updated only after every row is written.
            ProjectSession.getInstance().getColumnManager().registerColumn(dataTable.name(), columnName, DataType.Double);
            ProjectSession.getInstance().getColumnManager().updateColumn(dataTable, columnName);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    protected void runCalculation() {
        try {
            // Constructing ComputeSettings supplies the accepted flag. When it is false, nothing
            // is appended or refreshed.
            this.computeSettings = new ComputeSettings();
            if (!this.computeSettings.accepted) {
                return;
            }
            final AppContext context = AppContext.getInstance();
            this.computeTable(context.receiverTable());
            this.computeTable(context.shotTable());
            // Plots are refreshed once, after both tables have their new column.
            context.refreshPlots();
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            final IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            if (actionEvent.getSource() == this.tablesViewItem) {
                componentManager.showComponent(ComponentView.class.getName(), AnalysisMenu.strings[7], AnalysisMenu.strings[7], true);
            }
            else if (actionEvent.getSource() == this.residualItem) {
                this.runCalculation();
            }
            else if (actionEvent.getSource() == this.convertedVelocityItem) {
                this.processTables();
            }
            else if (actionEvent.getSource() == this.printItem) {
                this.startAnalysis();
            }
            else if (actionEvent.getSource() == this.pickItem) {
                // A new pick dialog is built on every click, unlike the results dialog, which is
                // created once and reused.
                new PickDialog(PickType.Picks, true);
            }
            else if (actionEvent.getSource() == this.resultsItem) {
                if (this.reportView == null) {
                    this.reportView = new ResultDialog(false);
                }
                this.reportView.showDialog();
            }
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    static {
        // Builds the 19 entries of strings one per loop pass. Each pass XORs the current
        // characters with a key that repeats every five positions, stores the interned result,
        // then sets the next slot and state.
        final String[] decoded = new String[19];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        // Starting at −1 makes the first pass use the default branch, which writes slot 0 and
        // moves to state 0. Each state s from 0 to 16 writes slot s+1, and state 17 writes slot 18
        // and leaves the loop.
        int state = -1;
        decode:
        while (true) {
            final int step = state;
            final char[] chars;
            final char[] buffer = chars = encoded.toCharArray();
            for (int length = chars.length, i = 0; i < length; ++i) {
                final char[] current = buffer;
                final int position = i;
                // The key is chosen by the character's position modulo 5, so position 7 uses the
                // key for case 2.
                switch (i % 5) {
                    case 0: {
                        current[position] ^= '@';
                        break;
                    }
                    case 1: {
                        current[position] ^= 'n';
                        break;
                    }
                    case 2: {
                        current[position] ^= '\t';
                        break;
                    }
                    case 3: {
                        current[position] ^= 'P';
                        break;
                    }
                    default: {
                        current[position] ^= '\n';
                        break;
                    }
                }
            }
            // Interning makes entries with equal contents share one String instance.
            final String intern = new String(buffer).intern();
            switch (step) {
                case 0: {
                    target[index++] = intern;
                    target = decoded;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                }
                case 1: {
                    target[index++] = intern;
                    target = decoded;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                }
                case 2: {
                    target[index++] = intern;
                    target = decoded;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue;
                }
                case 3: {
                    target[index++] = intern;
                    target = decoded;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue;
                }
                case 4: {
                    target[index++] = intern;
                    target = decoded;
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue;
                }
                case 5: {
                    target[index++] = intern;
                    target = decoded;
                    index = 7;
                    encoded = "";
                    state = 6;
                    continue;
                }
                case 6: {
                    target[index++] = intern;
                    target = decoded;
                    index = 8;
                    encoded = "";
                    state = 7;
                    continue;
                }
                case 7: {
                    target[index++] = intern;
                    target = decoded;
                    index = 9;
                    encoded = "";
                    state = 8;
                    continue;
                }
                case 8: {
                    target[index++] = intern;
                    target = decoded;
                    index = 10;
                    encoded = "";
                    state = 9;
                    continue;
                }
                case 9: {
                    target[index++] = intern;
                    target = decoded;
                    index = 11;
                    encoded = "";
                    state = 10;
                    continue;
                }
                case 10: {
                    target[index++] = intern;
                    target = decoded;
                    index = 12;
                    encoded = "";
                    state = 11;
                    continue;
                }
                case 11: {
                    target[index++] = intern;
                    target = decoded;
                    index = 13;
                    encoded = "";
                    state = 12;
                    continue;
                }
                case 12: {
                    target[index++] = intern;
                    target = decoded;
                    index = 14;
                    encoded = "";
                    state = 13;
                    continue;
                }
                case 13: {
                    target[index++] = intern;
                    target = decoded;
                    index = 15;
                    encoded = "";
                    state = 14;
                    continue;
                }
                case 14: {
                    target[index++] = intern;
                    target = decoded;
                    index = 16;
                    encoded = "";
                    state = 15;
                    continue;
                }
                case 15: {
                    target[index++] = intern;
                    target = decoded;
                    index = 17;
                    encoded = "";
                    state = 16;
                    continue;
                }
                case 16: {
                    target[index++] = intern;
                    target = decoded;
                    index = 18;
                    encoded = "";
                    state = 17;
                    continue;
                }
                case 17: {
                    target[index++] = intern;
                    break decode;
                }
                default: {
                    target[index++] = intern;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
                }
            }
        }
        // The array is assigned to the final field only after all 19 slots are written.
        strings = decoded;
    }
}
