package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.ColumnKeys;
import com.ColumnType;
import com.DataTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.AppRegistry;
import com.ClassLauncher;

public class AnalysisMenu implements ActionListener {
    protected JMenu menu;
    protected JMenuItem setupItem;
    protected JMenuItem pickItem;
    protected JMenuItem graphItem;
    protected JMenuItem helpItem;
    protected JMenuItem calcItem;
    protected JMenuItem runItem;
    protected double[] v;
    protected double[] b;
    protected double[] d;
    protected double[] p;
    protected double[] g;
    protected int[] st;
    protected int[] ct;
    protected int[] dt;
    protected int[] fr;
    protected PageOptions pageOptions;
    protected ReportView reportView;
    private static final String[] strings;
    
    public AnalysisMenu(final JMenuBar mBar) {
        this.menu = new JMenu(AnalysisMenu.strings[6]);
        this.v = new double[20];
        this.b = new double[20];
        this.d = new double[20];
        this.p = new double[20];
        this.g = new double[20];
        this.st = new int[20];
        this.ct = new int[20];
        this.dt = new int[20];
        this.fr = new int[20];
        this.reportView = null;
        try {
            mBar.add(this.menu);
            this.graphItem = this.createItem(this.menu, AnalysisMenu.strings[0]);
            this.pickItem = this.createItem(this.menu, AnalysisMenu.strings[5]);
            this.setupItem = this.createItem(this.menu, AnalysisMenu.strings[2]);
            this.runItem = this.createItem(this.menu, AnalysisMenu.strings[1]);
            this.calcItem = this.createItem(this.menu, AnalysisMenu.strings[4]);
            this.menu.addSeparator();
            this.helpItem = this.createItem(this.menu, AnalysisMenu.strings[3]);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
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
    
    protected void startAnalysis() {
        try {
            JOptionPane.showMessageDialog(null, AnalysisMenu.strings[9], "", 1);
            final AppContext context = AppContext.getInstance();
            AppContext.getSettings().getLayerModel().getLayerCount();
            final Calculator calculator = context.getCalculator();
            calculator.clear();
            final CalcSettings calcSettings = new CalcSettings();
            calcSettings.interactive = true;
            calcSettings.append = false;
            calcSettings.scale = 200.0;
            calcSettings.options.set(AnalysisMenu.strings[10], AnalysisMenu.strings[14]);
            calcSettings.options.set(AnalysisMenu.strings[13], 12);
            calcSettings.options.set(AnalysisMenu.strings[11], false);
            calcSettings.options.set(AnalysisMenu.strings[12], false);
            calcSettings.showLegend = false;
            calcSettings.autoScale = false;
            calcSettings.percent = 100.0;
            calcSettings.visible = true;
            calcSettings.modal = false;
            calcSettings.options.set(AnalysisMenu.strings[8], false);
            calculator.run(calcSettings);
            context.update();
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    protected void fillTable(final DataTable dataTable) {
        try {
            final AppContext context = AppContext.getInstance();
            final int layerCount = AppContext.getSettings().getLayerModel().getLayerCount();
            this.st[0] = dataTable.indexOf(ColumnKeys.stationKey(0));
            this.fr[0] = dataTable.indexOf(ColumnKeys.levelKey(0));
            for (int i = 1; i <= layerCount; ++i) {
                this.st[i] = dataTable.indexOf(ColumnKeys.stationKey(i));
                this.fr[i] = dataTable.indexOf(ColumnKeys.levelKey(i));
                this.dt[i] = dataTable.indexOf(ColumnKeys.delayKey(i));
            }
            for (int j = 0; j < layerCount; ++j) {
                this.ct[j] = dataTable.addColumn(ColumnKeys.resultKey(j), ColumnType.Double);
                context.getColumnRegistry().register(dataTable.getName(), ColumnKeys.resultKey(j), ColumnType.Double);
            }
            int maskColumn = dataTable.indexOf(AnalysisMenu.strings[15]);
            final int xColumn = dataTable.indexOf(AnalysisMenu.strings[17]);
            final int yColumn = dataTable.indexOf(AnalysisMenu.strings[16]);
            for (int row = 0; row < dataTable.getRowCount(); ++row) {
                if (dataTable.isMissing(row, maskColumn)) {
                    continue;
                }
                this.v[0] = dataTable.getValue(row, this.fr[0]);
                this.p[0] = dataTable.getValue(row, this.st[0]);
                for (int layer = 1; layer <= layerCount; ++layer) {
                    this.v[layer] = dataTable.getValue(row, this.fr[layer]);
                    this.b[layer] = 0.001 * dataTable.getValue(row, this.dt[layer]);
                    this.p[layer] = dataTable.getValue(row, this.st[layer]);
                    this.d[layer - 1] = this.v[layer - 1] - this.v[layer];
                }
                for (int layer = 0; layer < layerCount; ++layer) {
                    final double current = this.p[layer + 1];
                    double sum = 0.0;
                    // contribution of the layers above the current one
                    for (int upper = 0; upper <= layer - 1; ++upper) {
                        sum += this.d[upper] * Math.sqrt(current * current - this.g[upper] * this.g[upper]) / (current * this.g[upper]);
                    }
                    final double max = Math.max(0.001, this.b[layer + 1] - sum);
                    this.g[layer] = this.d[layer] * current / Math.sqrt(this.d[layer] * this.d[layer] + current * current * max * max);
                }
                for (int layer = 0; layer < layerCount; ++layer) {
                    dataTable.setValue(row, this.ct[layer], this.g[layer]);
                }
            }
            // rows flagged as missing get distance-weighted averages of the other rows
            for (int row = 0; row < dataTable.getRowCount(); ++row) {
                if (!dataTable.isMissing(row, maskColumn)) {
                    continue;
                }
                final double x = dataTable.getValue(row, xColumn);
                final double y = dataTable.getValue(row, yColumn);
                for (int layer = 0; layer < layerCount; ++layer) {
                    double weightedSum = 0.0;
                    double weightTotal = 1.0E-20;
                    for (int other = 0; other < dataTable.getRowCount(); ++other) {
                        if (dataTable.isMissing(other, maskColumn)) {
                            continue;
                        }
                        final double dx = x - dataTable.getValue(other, xColumn);
                        final double dy = y - dataTable.getValue(other, yColumn);
                        final double value = dataTable.getValue(other, this.ct[layer]);
                        final double weight = 100.0 / (100.0 + dx * dx + dy * dy);
                        weightedSum += value * weight;
                        weightTotal += weight;
                    }
                    dataTable.setValue(row, this.ct[layer], weightedSum / weightTotal);
                }
            }
            for (int layer = 0; layer < layerCount; ++layer) {
                context.getColumnRegistry().refresh(dataTable, ColumnKeys.resultKey(layer));
            }
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    protected void processTables() {
        try {
            JOptionPane.showMessageDialog(null, AnalysisMenu.strings[18], "", 1);
            final AppContext context = AppContext.getInstance();
            AppContext.getSettings().getLayerModel().getLayerCount();
            this.fillTable(context.getPrimaryTable());
            this.fillTable(context.getSecondaryTable());
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    protected void reset() {
    }
    
    protected void computeTable(final DataTable dataTable) {
        try {
            final AppContext context = AppContext.getInstance();
            final String columnName = this.pageOptions.getColumnName();
            final double scale = this.pageOptions.getScale();
            final double reference = this.pageOptions.getReference();
            final int layerCount = AppContext.getSettings().getLayerModel().getLayerCount();
            this.st[0] = dataTable.indexOf(ColumnKeys.stationKey(0));
            this.fr[0] = dataTable.indexOf(ColumnKeys.levelKey(0));
            for (int i = 1; i <= layerCount; ++i) {
                this.st[i] = dataTable.indexOf(ColumnKeys.stationKey(i));
                this.fr[i] = dataTable.indexOf(ColumnKeys.levelKey(i));
                this.dt[i] = dataTable.indexOf(ColumnKeys.delayKey(i));
            }
            for (int j = 0; j < layerCount; ++j) {
                this.ct[j] = dataTable.addColumn(ColumnKeys.resultKey(j), ColumnType.Double);
            }
            final int column = dataTable.addColumn(columnName, ColumnType.Double);
            for (int row = 0; row < dataTable.getRowCount(); ++row) {
                double sum = 0.0;
                for (int layer = 0; layer < layerCount; ++layer) {
                    final double upper = dataTable.getValue(row, this.fr[layer]);
                    final double lower = dataTable.getValue(row, this.fr[layer + 1]);
                    final double value = dataTable.getValue(row, this.ct[layer]);
                    sum += 1000.0 * (upper - lower) / value;
                }
                final double last = dataTable.getValue(row, this.fr[layerCount]);
                dataTable.setValue(row, column, 1000.0 * (reference - last) / scale - sum);
            }
            context.getColumnRegistry().register(dataTable.getName(), columnName, ColumnType.Double);
            context.getColumnRegistry().refresh(dataTable, columnName);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    protected void runCalculation() {
        try {
            this.pageOptions = new PageOptions();
            if (!this.pageOptions.confirmed) {
                return;
            }
            final AppContext context = AppContext.getInstance();
            this.computeTable(context.getPrimaryTable());
            this.computeTable(context.getSecondaryTable());
            context.refresh();
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            final ClassLauncher launcher = AppRegistry.getInstance().getLauncher();
            if (actionEvent.getSource() == this.helpItem) {
                launcher.open(ChartFrame.class.getName(), AnalysisMenu.strings[7], AnalysisMenu.strings[7], true);
            }
            else if (actionEvent.getSource() == this.calcItem) {
                this.runCalculation();
            }
            else if (actionEvent.getSource() == this.runItem) {
                this.processTables();
            }
            else if (actionEvent.getSource() == this.setupItem) {
                this.startAnalysis();
            }
            else if (actionEvent.getSource() == this.pickItem) {
                new SelectionDialog(ChoiceKind.Picks, true);
            }
            else if (actionEvent.getSource() == this.graphItem) {
                if (this.reportView == null) {
                    this.reportView = new ReportView(false);
                }
                this.reportView.display();
            }
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    static {
        final String[] decoded = new String[19];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int state = -1;
        decode:
        while (true) {
            final int step = state;
            final char[] chars;
            final char[] buffer = chars = encoded.toCharArray();
            for (int length = chars.length, i = 0; i < length; ++i) {
                final char[] current = buffer;
                final int position = i;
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
        strings = decoded;
    }
}
