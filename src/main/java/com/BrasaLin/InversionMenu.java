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

public class InversionMenu implements ActionListener {
    protected JMenu menu;

    protected JMenuItem resultsItem;
    protected JMenuItem picksItem;
    protected JMenuItem exportViewItem;
    protected JMenuItem intervalVelocityItem;
    protected JMenuItem datumCorrectionItem;
    protected JMenuItem componentItem;

    protected double[] elevations;
    protected double[] timeShifts;
    protected double[] elevationDiffs;
    protected double[] velocities;
    protected double[] intervalVelocities;
    protected int[] velColumns;
    protected int[] elevColumns;
    protected int[] resultColumns;
    protected int[] dtColumns;

    protected ComputeSettings settings;

    protected ResultDialog resultDialog;

    public static int guard;
    private static final String[] strings;

    // XOR-decodes the string table used for menu texts and column names.
    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] charArray = encoded[index].toCharArray();
            for (int length = charArray.length, j = 0; j < length; ++j) {
                final char ch = charArray[j];
                char key = '\0';
                switch (j % 5) {
                    case 0: {
                        key = 'N';
                        break;
                    }
                    case 1: {
                        key = '\u000e';
                        break;
                    }
                    case 2: {
                        key = 'y';
                        break;
                    }
                    case 3: {
                        key = '\u0011';
                        break;
                    }
                    default: {
                        key = '\u0001';
                        break;
                    }
                }
                charArray[j] = (char)(ch ^ key);
            }
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }
    
    public InversionMenu(final JMenuBar menuBar) {
        this.menu = new JMenu(InversionMenu.strings[5]);
        this.elevations = new double[20];
        this.timeShifts = new double[20];
        this.elevationDiffs = new double[20];
        this.velocities = new double[20];
        this.intervalVelocities = new double[20];
        this.elevColumns = new int[20];
        this.dtColumns = new int[20];
        this.velColumns = new int[20];
        this.resultColumns = new int[20];
        this.resultDialog = null;
        try {
            menuBar.add(this.menu);
            this.resultsItem = this.addMenuItem(this.menu, InversionMenu.strings[0]);
            this.picksItem = this.addMenuItem(this.menu, InversionMenu.strings[1]);
            this.exportViewItem = this.addMenuItem(this.menu, InversionMenu.strings[2]);
            this.intervalVelocityItem = this.addMenuItem(this.menu, InversionMenu.strings[6]);
            this.datumCorrectionItem = this.addMenuItem(this.menu, InversionMenu.strings[4]);
            this.menu.addSeparator();
            this.componentItem = this.addMenuItem(this.menu, InversionMenu.strings[3]);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    protected JMenuItem addMenuItem(final JMenu jMenu, final String text) {
        try {
            final JMenuItem menuItem = new JMenuItem(text);
            jMenu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
    
    protected void showSetupDialog() {
        try {
            JOptionPane.showMessageDialog(null, InversionMenu.strings[12], "", 1);
            final AppContext context = AppContext.instance();
            ProjectSession.getProject().getLayerCount();
            final RequestBatch batch = context.getRequestBatch();
            batch.clear();
            final ExportRequest request = new ExportRequest();
            request.autoStart = true;
            request.append = false;
            request.resolution = 200.0;
            request.options.string_put(InversionMenu.strings[11], InversionMenu.strings[8]);
            request.options.int_put(InversionMenu.strings[10], 12);
            request.options.bool_put(InversionMenu.strings[7], false);
            request.options.bool_put(InversionMenu.strings[9], false);
            request.showBorder = false;
            request.showTitle = false;
            request.scalePercent = 100;
            request.fitToPage = true;
            request.landscape = false;
            request.options.bool_put(InversionMenu.strings[13], false);
            batch.add(request);
            context.runRequests();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    protected void computeRayParameters(final Table_Abstract table) {
        final boolean guarded = InversionMenu.guard != 0;
        try {
            final AppContext context = AppContext.instance();
            final int layerCount = ProjectSession.getProject().getLayerCount();
            this.velColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
            this.elevColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));
            for (int layer = 1; layer <= layerCount; ++layer) {
                this.velColumns[layer] = table.column_indexOfColumn(Pecos.getColNameVel(layer));
                this.elevColumns[layer] = table.column_indexOfColumn(Pecos.getColNameElev(layer));
                this.dtColumns[layer] = table.column_indexOfColumn(Pecos.getConvWave_DT(layer));
                if (guarded) {
                    break;
                }
            }
            for (int layer = 0; layer < layerCount; ++layer) {
                this.resultColumns[layer] = table.column_append(Pecos.getConvWave_Vel(layer), DataType.Double);
                context.columnRegistry().registerColumn(table.name(), Pecos.getConvWave_Vel(layer), DataType.Double);
                if (guarded) {
                    break;
                }
            }
            final int flagColumn = table.column_indexOfColumn(InversionMenu.strings[17]);
            final int xColumn = table.column_indexOfColumn(InversionMenu.strings[15]);
            final int yColumn = table.column_indexOfColumn(InversionMenu.strings[16]);
            int row = 0;
            while (row < table.row_count()) {
                rowDone: {
                    if (!table.getBool(row, flagColumn)) {
                        this.elevations[0] = table.getDouble(row, this.elevColumns[0]);
                        this.velocities[0] = table.getDouble(row, this.velColumns[0]);
                        for (int layer = 1; layer <= layerCount; ++layer) {
                            this.elevations[layer] = table.getDouble(row, this.elevColumns[layer]);
                            this.timeShifts[layer] = 0.001 * table.getDouble(row, this.dtColumns[layer]);
                            this.velocities[layer] = table.getDouble(row, this.velColumns[layer]);
                            this.elevationDiffs[layer - 1] = this.elevations[layer - 1] - this.elevations[layer];
                            if (guarded) {
                                break rowDone;
                            }
                        }
                        for (int layer = 0; layer < layerCount; ++layer) {
                            double travelTime = 0.0;
                            for (int upper = 0; upper <= layer - 1; ++upper) {
                                travelTime += this.elevationDiffs[upper] * Math.sqrt(this.velocities[layer + 1] * this.velocities[layer + 1] - this.intervalVelocities[upper] * this.intervalVelocities[upper]) / (this.velocities[layer + 1] * this.intervalVelocities[upper]);
                                if (guarded) {
                                    break;
                                }
                            }
                            final double max = Math.max(0.001, this.timeShifts[layer + 1] - travelTime);
                            this.intervalVelocities[layer] = this.elevationDiffs[layer] * this.velocities[layer + 1] / Math.sqrt(this.elevationDiffs[layer] * this.elevationDiffs[layer] + this.velocities[layer + 1] * this.velocities[layer + 1] * max * max);
                            if (guarded) {
                                break;
                            }
                        }
                        for (int layer = 0; layer < layerCount; ++layer) {
                            table.putDouble(row, this.resultColumns[layer], this.intervalVelocities[layer]);
                            if (guarded) {
                                break;
                            }
                        }
                    }
                }
                ++row;
                if (guarded) {
                    break;
                }
            }
            // Flagged rows get a distance-weighted average of the unflagged rows' results.
            for (int row2 = 0; row2 < table.row_count(); ++row2) {
                if (table.getBool(row2, flagColumn)) {
                    final double x = table.getDouble(row2, xColumn);
                    final double y = table.getDouble(row2, yColumn);
                    for (int layer = 0; layer < layerCount; ++layer) {
                        double weightedSum = 0.0;
                        double weightTotal = 1.0E-20;
                        for (int other = 0; other < table.row_count(); ++other) {
                            if (!table.getBool(other, flagColumn)) {
                                final double dx = x - table.getDouble(other, xColumn);
                                final double dy = y - table.getDouble(other, yColumn);
                                final double value = table.getDouble(other, this.resultColumns[layer]);
                                final double weight = 100.0 / (100.0 + dx * dx + dy * dy);
                                weightedSum += value * weight;
                                weightTotal += weight;
                                if (guarded) {
                                    break;
                                }
                            }
                            if (guarded) {
                                break;
                            }
                        }
                        table.putDouble(row2, this.resultColumns[layer], weightedSum / weightTotal);
                        if (guarded) {
                            break;
                        }
                    }
                }
                if (guarded) {
                    break;
                }
            }
            for (int layer = 0; layer < layerCount; ++layer) {
                context.columnRegistry().updateColumn(table, Pecos.getConvWave_Vel(layer));
                if (guarded) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    protected void processTables() {
        try {
            JOptionPane.showMessageDialog(null, InversionMenu.strings[18], "", 1);
            final AppContext context = AppContext.instance();
            ProjectSession.getProject().getLayerCount();
            this.computeRayParameters(context.receiverTable());
            this.computeRayParameters(context.shotTable());
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    protected void clearState() {
    }
    
    protected void computeDatumCorrection(final Table_Abstract table) {
        final boolean guarded = InversionMenu.guard != 0;
        try {
            final AppContext context = AppContext.instance();
            final String columnName = this.settings.getColumnName();
            final double velocity = this.settings.getShotCdp();
            final double datum = this.settings.getShotElevation();
            final int layerCount = ProjectSession.getProject().getLayerCount();
            this.velColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
            this.elevColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));
            for (int layer = 1; layer <= layerCount; ++layer) {
                this.velColumns[layer] = table.column_indexOfColumn(Pecos.getColNameVel(layer));
                this.elevColumns[layer] = table.column_indexOfColumn(Pecos.getColNameElev(layer));
                this.dtColumns[layer] = table.column_indexOfColumn(Pecos.getConvWave_DT(layer));
                if (guarded) {
                    break;
                }
            }
            for (int layer = 0; layer < layerCount; ++layer) {
                this.resultColumns[layer] = table.column_append(Pecos.getConvWave_Vel(layer), DataType.Double);
                if (guarded) {
                    break;
                }
            }
            final int correctionColumn = table.column_append(columnName, DataType.Double);
            for (int row = 0; row < table.row_count(); ++row) {
                double delay = 0.0;
                for (int layer = 0; layer < layerCount; ++layer) {
                    delay += 1000.0 * (table.getDouble(row, this.elevColumns[layer]) - table.getDouble(row, this.elevColumns[layer + 1])) / table.getDouble(row, this.resultColumns[layer]);
                    if (guarded) {
                        break;
                    }
                }
                table.putDouble(row, correctionColumn, 1000.0 * (datum - table.getDouble(row, this.elevColumns[layerCount])) / velocity - delay);
                if (guarded) {
                    break;
                }
            }
            context.columnRegistry().registerColumn(table.name(), columnName, DataType.Double);
            context.columnRegistry().updateColumn(table, columnName);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    protected void runInversion() {
        try {
            this.settings = new ComputeSettings();
            if (!this.settings.accepted) {
                return;
            }
            final AppContext context = AppContext.instance();
            this.computeDatumCorrection(context.receiverTable());
            this.computeDatumCorrection(context.shotTable());
            context.refreshPlots();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final boolean guarded = InversionMenu.guard != 0;
        try {
            final IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            if (guarded || actionEvent.getSource() == this.componentItem) {
                componentManager.showComponent(ComponentView.class.getName(), InversionMenu.strings[14], InversionMenu.strings[14], true);
            }
            if (guarded || actionEvent.getSource() == this.datumCorrectionItem) {
                this.runInversion();
            }
            if (guarded || actionEvent.getSource() == this.intervalVelocityItem) {
                this.processTables();
            }
            if (guarded || actionEvent.getSource() == this.exportViewItem) {
                this.showSetupDialog();
            }
            if (guarded || actionEvent.getSource() == this.picksItem) {
                new PickDialog(PickType.Picks, true);
            }
            if (guarded || actionEvent.getSource() == this.resultsItem) {
                if (guarded || this.resultDialog == null) {
                    this.resultDialog = new ResultDialog(false);
                }
                this.resultDialog.showDialog();
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
