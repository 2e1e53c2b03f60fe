/*
 * Adds a menu of seismic velocity actions to a menu bar and sends each item's click to its own
 * handler. The interval velocity action runs over the receiver table and then the shot table. For
 * each unflagged row it turns per-layer elevations, delay times and refractor velocities into
 * interval velocities, writes them to appended columns, and then fills flagged rows with a
 * distance-weighted average of the unflagged rows. The correction action turns layer thicknesses
 * and velocities into one time per row, measured against a datum and a replacement velocity taken
 * from ComputeSettings. Both actions reuse the scratch and column-index arrays held in fields and
 * pass any failure to ExceptionMonitor instead of throwing it.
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

public class SeismicVelocityMenu
    implements ActionListener
{
    protected JMenu menu;
    protected JMenuItem displayItem;
    protected JMenuItem picksItem;
    protected JMenuItem exportViewItem;
    protected JMenuItem intervalVelocityItem;
    protected JMenuItem computeItem;
    protected JMenuItem viewItem;
    /**
     * Created on the first display click and reused for every later one.
     */
    protected ResultDialog dialog;
    /**
     * Per-row scratch buffers indexed by layer. Each row overwrites them, and intervalVelocities
     * is read back while the deeper layers of the same row are solved.
     */
    protected double[] elevations;
    protected double[] delays;
    protected double[] thicknesses;
    protected double[] velocities;
    protected double[] intervalVelocities;
    /**
     * Column indices, resolved again for each table. Index 0 holds the top columns, and dtColumns
     * is filled only for layers 1 to layerCount because layer 0 has no delay column.
     */
    protected int[] elevColumns;
    protected int[] dtColumns;
    protected int[] velColumns;
    protected int[] outColumns;
    /**
     * Set by runConversion before computeCorrections reads the column name, the velocity and the
     * datum from it.
     */
    protected ComputeSettings params;
    public static int guard;
    /**
     * Labels, option keys and column names, used by position and built in the static initializer.
     */
    private static final String[] strings;
    
    public SeismicVelocityMenu(final JMenuBar menuBar) {
        this.menu = new JMenu(SeismicVelocityMenu.strings[14]);
        this.dialog = null;
        // The arrays are used at indices 0 to layerCount, so a project with more than 19 layers
        // overruns them. The compute methods catch the resulting exception and report it.
        final int n = 20;
        this.elevations = new double[n];
        this.delays = new double[n];
        this.thicknesses = new double[n];
        this.velocities = new double[n];
        this.intervalVelocities = new double[n];
        this.elevColumns = new int[n];
        this.dtColumns = new int[n];
        this.velColumns = new int[n];
        this.outColumns = new int[n];
        // If a failure happens part way, the later item fields stay null, and actionPerformed then
        // never matches them.
        try {
            menuBar.add(this.menu);
            this.displayItem = this.createItem(this.menu, SeismicVelocityMenu.strings[15]);
            this.picksItem = this.createItem(this.menu, SeismicVelocityMenu.strings[13]);
            this.exportViewItem = this.createItem(this.menu, SeismicVelocityMenu.strings[11]);
            this.intervalVelocityItem = this.createItem(this.menu, SeismicVelocityMenu.strings[12]);
            this.computeItem = this.createItem(this.menu, SeismicVelocityMenu.strings[16]);
            this.menu.addSeparator();
            this.viewItem = this.createItem(this.menu, SeismicVelocityMenu.strings[10]);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    protected JMenuItem createItem(final JMenu menu, final String text) {
        try {
            final JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            // Every item shares this listener, and actionPerformed tells the items apart by
            // comparing the event source.
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
    
    /**
     * Shows a notice, replaces the queued requests with one export request that has fixed layout
     * and resolution options, and runs it.
     */
    protected void runSettingsDialog() {
        try {
            JOptionPane.showMessageDialog(null, SeismicVelocityMenu.strings[6], "", 1);
            final AppContext context = AppContext.instance();
            ProjectSession.getProject().getLayerCount();
            final RequestBatch chain = context.getRequestBatch();
            // Clearing first means only this request runs, not requests left over from earlier
            // actions.
            chain.clear();
            final ExportRequest request = new ExportRequest();
            request.autoStart = true;
            request.append = false;
            request.resolution = 200.0;
            request.options.string_put(SeismicVelocityMenu.strings[4], SeismicVelocityMenu.strings[8]);
            request.options.int_put(SeismicVelocityMenu.strings[3], 12);
            request.options.bool_put(SeismicVelocityMenu.strings[9], false);
            request.options.bool_put(SeismicVelocityMenu.strings[5], false);
            request.showBorder = false;
            request.showTitle = false;
            request.scalePercent = 100;
            request.fitToPage = true;
            request.landscape = false;
            request.options.bool_put(SeismicVelocityMenu.strings[7], false);
            chain.add(request);
            context.runRequests();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * For each unflagged row, solves the interval velocities one layer at a time from the top.
     * Each layer uses its refractor's delay time minus the delay already taken by the layers above
     * it. The results go to new per-layer columns, which are registered and then updated.
     */
    protected void computeIntervals(final Table_Abstract table) {
        final int guard = SeismicVelocityMenu.guard;
        try {
            final AppContext context = AppContext.instance();
            final int layerCount = ProjectSession.getProject().getLayerCount();
            this.velColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
            this.elevColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));
            // Looks up the velocity, elevation and delay-time columns for layers 1 to layerCount.
            // Layer 0 is resolved just above, without a delay column.
            int i = 1;
            while (true) {
                if (i <= layerCount) {
                    this.velColumns[i] = table.column_indexOfColumn(Pecos.getColNameVel(i));
                    this.elevColumns[i] = table.column_indexOfColumn(Pecos.getColNameElev(i));
                    this.dtColumns[i] = table.column_indexOfColumn(Pecos.getConvWave_DT(i));
                    ++i;
                    if (guard != 0) {
                        break;
                    }
                    continue;
                }
                i = 0;
                break;
            }
        appended:
            {
                // Appends one output column per layer and registers each one with the column
                // registry under the table's name.
                while (i < layerCount) {
                    this.outColumns[i] = table.column_append(Pecos.getConvWave_Vel(i), DataType.Double);
                    context.columnRegistry().registerColumn(table.name(), Pecos.getConvWave_Vel(i), DataType.Double);
                    ++i;
                    if (guard != 0) {
                        break appended;
                    }
                }
                i = table.column_indexOfColumn(SeismicVelocityMenu.strings[2]);
            }
            // rows flagged in this column get their velocities interpolated from the other rows
            final int flagColumn = i;
            // The x and y columns supply the positions used for the distance weighting below.
            final int xColumn = table.column_indexOfColumn(SeismicVelocityMenu.strings[1]);
            final int yColumn = table.column_indexOfColumn(SeismicVelocityMenu.strings[0]);
            int firstRow = 0;
            int row = 0;
            // First pass, over unflagged rows only, because flagged rows are filled from these
            // results afterwards.
            while (row < table.row_count()) {
                final boolean flagged = table.getBool(row, flagColumn);
                if (guard != 0) {
                    firstRow = flagged ? 1 : 0;
                    break;
                }
                if (!flagged) {
                    this.elevations[0] = table.getDouble(row, this.elevColumns[0]);
                    this.velocities[0] = table.getDouble(row, this.velColumns[0]);
                    int j = 1;
                    while (j <= layerCount) {
                        this.elevations[j] = table.getDouble(row, this.elevColumns[j]);
                        // Scales delay times by 0.001; computeCorrections uses the matching factor
                        // 1000 when it turns layer times back.
                        this.delays[j] = 0.001 * table.getDouble(row, this.dtColumns[j]);
                        this.velocities[j] = table.getDouble(row, this.velColumns[j]);
                        // The thickness of layer j-1 is the drop from its elevation to the next
                        // one down, so it is positive only while elevations decrease with depth.
                        this.thicknesses[j - 1] = this.elevations[j - 1] - this.elevations[j];
                        ++j;
                    }
                    // Layers must be solved from the top down, because the delay term of each
                    // layer uses the interval velocities already solved above it.
                    int k = 0;
                    while (k < layerCount) {
                        final double velocity = this.velocities[k + 1];
                        // time already taken by the layers above this one
                        double upperDelay = 0.0;
                        int l = 0;
                        while (l <= k - 1) {
                            // The delay of an upper layer with thickness h and interval velocity
                            // v, for refractor velocity V, is h*sqrt(V²-v²)/(V*v).
                            upperDelay += this.thicknesses[l] * Math.sqrt(velocity * velocity - this.intervalVelocities[l] * this.intervalVelocities[l]) / (velocity * this.intervalVelocities[l]);
                            ++l;
                        }
                        // The floor of 0.001 keeps the remaining delay positive even when the
                        // upper layers already account for the whole measured delay.
                        final double max = Math.max(0.001, this.delays[k + 1] - upperDelay);
                        // Inverts the delay formula to get v = h*V/sqrt(h² + V²t²). Example: h =
                        // 10, V = 2000 and t = 0.004 give V*t = 8 and sqrt(164) ≈ 12.81, so v ≈
                        // 1562.
                        this.intervalVelocities[k] = this.thicknesses[k] * velocity / Math.sqrt(this.thicknesses[k] * this.thicknesses[k] + velocity * velocity * max * max);
                        ++k;
                    }
                    int layer = 0;
                    while (layer < layerCount) {
                        table.putDouble(row, this.outColumns[layer], this.intervalVelocities[layer]);
                        ++layer;
                    }
                }
                ++row;
            }
            // Second pass: for each layer, a flagged row gets the weighted mean of the unflagged
            // rows' values with weight 100/(100 + d²). A source 10 units away counts 0.5, and one
            // at the same spot counts 1. Flagged rows are never used as sources.
            int target = firstRow;
            while (target < table.row_count()) {
                if (table.getBool(target, flagColumn)) {
                    final double x = table.getDouble(target, xColumn);
                    final double y = table.getDouble(target, yColumn);
                    int layer = 0;
                    while (layer < layerCount) {
                        double weightedSum = 0.0;
                        // The tiny starting total prevents division by zero; with no unflagged
                        // rows the result is 0.
                        double weightTotal = 1.0E-20;
                        int source = 0;
                        while (source < table.row_count()) {
                            if (!table.getBool(source, flagColumn)) {
                                final double dx = x - table.getDouble(source, xColumn);
                                final double dy = y - table.getDouble(source, yColumn);
                                final double value = table.getDouble(source, this.outColumns[layer]);
                                final double weight = 100.0 / (100.0 + dx * dx + dy * dy);
                                weightedSum += value * weight;
                                weightTotal += weight;
                            }
                            ++source;
                        }
                        table.putDouble(target, this.outColumns[layer], weightedSum / weightTotal);
                        ++layer;
                    }
                }
                ++target;
            }
            // Tells the registry that the per-layer columns changed, so their new values are
            // picked up.
            int layer = 0;
            while (layer < layerCount) {
                context.columnRegistry().updateColumn(table, Pecos.getConvWave_Vel(layer));
                ++layer;
                if (guard != 0) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Shows a notice, then runs the interval computation on the receiver table and then on the
     * shot table. The second call overwrites the shared arrays set by the first.
     */
    protected void processTables() {
        try {
            JOptionPane.showMessageDialog(null, SeismicVelocityMenu.strings[17], "", 1);
            final AppContext context = AppContext.instance();
            ProjectSession.getProject().getLayerCount();
            this.computeIntervals(context.receiverTable());
            this.computeIntervals(context.shotTable());
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    protected void reset() {
    }
    
    /**
     * For each row, sums the time through each layer at its interval velocity and subtracts that
     * sum from the time the replacement velocity takes from the base of the deepest layer up to
     * the datum.
     */
    protected void computeCorrections(final Table_Abstract table) {
        final int guard = SeismicVelocityMenu.guard;
        try {
            final AppContext context = AppContext.instance();
            final String columnName = this.params.getColumnName();
            final double velocity = this.params.getShotCdp();
            final double datum = this.params.getShotElevation();
            final int layerCount = ProjectSession.getProject().getLayerCount();
            this.velColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
            this.elevColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));
            int i = 1;
            while (true) {
                if (i <= layerCount) {
                    this.velColumns[i] = table.column_indexOfColumn(Pecos.getColNameVel(i));
                    this.elevColumns[i] = table.column_indexOfColumn(Pecos.getColNameElev(i));
                    this.dtColumns[i] = table.column_indexOfColumn(Pecos.getConvWave_DT(i));
                    ++i;
                    if (guard != 0) {
                        break;
                    }
                    continue;
                }
                i = 0;
                break;
            }
        appended:
            {
                while (i < layerCount) {
                    this.outColumns[i] = table.column_append(Pecos.getConvWave_Vel(i), DataType.Double);
                    ++i;
                    if (guard != 0) {
                        break appended;
                    }
                }
                // The correction column is named by the settings and holds one value per row.
                i = table.column_append(columnName, DataType.Double);
            }
            final int correctionColumn = i;
            int row = 0;
            while (row < table.row_count()) {
                double layerTime = 0.0;
                if (guard != 0) {
                    return;
                }
                int layer = 0;
                while (layer < layerCount) {
                    // 1000 times the layer thickness over its velocity gives the layer's traversal
                    // time, on the scale of the 0.001 factor used for delays.
                    layerTime += 1000.0 * (table.getDouble(row, this.elevColumns[layer]) - table.getDouble(row, this.elevColumns[layer + 1])) / table.getDouble(row, this.outColumns[layer]);
                    ++layer;
                }
                // Example: datum 100, base 80 and velocity 2000 give 10. A single layer 20 units
                // thick at 1000 gives a layerTime of 20, so the correction is -10.
                table.putDouble(row, correctionColumn, 1000.0 * (datum - table.getDouble(row, this.elevColumns[layerCount])) / velocity - layerTime);
                ++row;
            }
            // Registered only after every row is written, then updated so the new values are
            // picked up.
            context.columnRegistry().registerColumn(table.name(), columnName, DataType.Double);
            context.columnRegistry().updateColumn(table, columnName);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Builds new settings on each call. Corrections for both tables are computed, and views
     * refreshed, only when the settings report accepted.
     */
    protected void runConversion() {
        try {
            this.params = new ComputeSettings();
            if (!this.params.accepted) {
                return;
            }
            final AppContext context = AppContext.instance();
            this.computeCorrections(context.receiverTable());
            this.computeCorrections(context.shotTable());
            context.refreshViews();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Routes each click by comparing the event source with the item fields in turn; at most one
     * branch runs.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final int guard = SeismicVelocityMenu.guard;
        try {
            final IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            if (guard != 0) {
                if (actionEvent.getSource() == this.viewItem) {
                    this.dialog.showDialog();
                }
                return;
            }
            if (actionEvent.getSource() == this.viewItem) {
                // Opens the component view through the shared component manager, passing the same
                // string for both text arguments.
                componentManager.showComponent(ComponentView.class.getName(), SeismicVelocityMenu.strings[18], SeismicVelocityMenu.strings[18], true);
                return;
            }
            if (actionEvent.getSource() == this.computeItem) {
                this.runConversion();
                return;
            }
            if (actionEvent.getSource() == this.intervalVelocityItem) {
                this.processTables();
                return;
            }
            if (actionEvent.getSource() == this.exportViewItem) {
                this.runSettingsDialog();
                return;
            }
            if (actionEvent.getSource() == this.picksItem) {
                // Nothing of the new PickDialog is kept after construction.
                new PickDialog(PickType.Picks, true);
                return;
            }
            if (actionEvent.getSource() == this.displayItem) {
                // The result dialog is built once and shown again on later clicks.
                if (this.dialog == null) {
                    this.dialog = new ResultDialog(false);
                }
                this.dialog.showDialog();
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] array = new String[encoded.length];
        // XORs each character with a key that cycles through five values by its position, then
        // interns the resulting string.
        for (int index = 0; index < encoded.length; ++index) {
            final char[] charArray = encoded[index].toCharArray();
            for (int pos = 0; pos < charArray.length; ++pos) {
                final int key;
                switch (pos % 5) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 104;
                        break;
                    default:
                        key = 25;
                        break;
                }
                charArray[pos] ^= (char)key;
            }
            array[index] = new String(charArray).intern();
        }
        strings = array;
    }
}
