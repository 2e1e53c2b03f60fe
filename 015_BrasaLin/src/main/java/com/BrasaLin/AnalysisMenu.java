/*
 * Builds a menu of layer analysis commands and runs the matching computation when one of its items
 * is chosen. The constructor adds the items to the menu bar, each with this object as its
 * listener, and actionPerformed sends each item to a method. computeLayers fills one weight column
 * per sensor with layer ratios from each table's depth, load and sigma columns. computeSpacing
 * then reads those weight columns, together with the Options stored by startCalculation, to write
 * an offset column. The fixed-size work arrays are shared fields that each pass overwrites, so the
 * methods rely on running one at a time on the Swing event thread.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.AppContext2;
import com.ColumnNames;
import com.ColumnType;
import com.DataTable2;
import com.ErrorLog;
import com.Navigator;

// Menu with the layer analysis commands
public class AnalysisMenu implements ActionListener {

    protected JMenu menu;
    protected JMenuItem openItem;
    protected JMenuItem calculateItem;
    protected JMenuItem resetItem;
    protected JMenuItem exportItem;
    protected JMenuItem computeItem;
    protected JMenuItem helpItem;

    /**
     * Scratch arrays shared by computeLayers and computeSpacing; both index up to nSensors, so
     * their 20 slots cover at most 19 sensors.
     */
    protected double[] depths;
    protected double[] deflections;
    protected double[] widths;
    protected double[] loads;
    protected double[] ratios;
    protected int[] fieldCols;
    protected int[] sigmaCols;
    protected int[] xCols;
    protected int[] weights;

    /**
     * Set by startCalculation before computeSpacing reads its column name and elevations.
     */
    protected Options settings;
    /**
     * Created on the first open command and reused afterwards.
     */
    protected ResultDialog resultDialog;

//----------------------------------------------------------------------------------------------------
//  Constructor
//----------------------------------------------------------------------------------------------------
    public AnalysisMenu(JMenuBar menuBar) {

        depths = new double[20];
        deflections = new double[20];
        widths = new double[20];
        loads = new double[20];
        ratios = new double[20];
        fieldCols = new int[20];
        sigmaCols = new int[20];
        xCols = new int[20];
        weights = new int[20];

        resultDialog = null;
        // Menu and item titles and the dialog messages all come from the strings table by index.
        menu = new JMenu(strings[11]);

        try {
            menuBar.add(menu);
            openItem = addMenuItem(menu, strings[14]);
            calculateItem = addMenuItem(menu, strings[16]);
            resetItem = addMenuItem(menu, strings[17]);
            exportItem = addMenuItem(menu, strings[15]);
            computeItem = addMenuItem(menu, strings[12]);

            menu.addSeparator();
            helpItem = addMenuItem(menu, strings[13]);
        } catch(Exception ex) { ErrorLog.log(ex); }
    } //endconstructor

//----------------------------------------------------------------------------------------------------
//  Add items to the menu
//----------------------------------------------------------------------------------------------------
    protected JMenuItem addMenuItem(JMenu parent, String title) {

        // If creating or attaching the item fails, null is returned and the caller stores null for
        // that item.
        JMenuItem ret = null;

        try {
            ret = new JMenuItem(title);
            parent.add(ret);
            ret.addActionListener(this);
        } catch(Exception ex) { ErrorLog.log(ex); ret = null; }

        return ret;
    } //endmethod

//----------------------------------------------------------------------------------------------------
//  Reset the analysis and start it again with fixed settings
//----------------------------------------------------------------------------------------------------
    protected void runAnalysis() {

        try {
            JOptionPane.showMessageDialog(null, strings[5], "", JOptionPane.INFORMATION_MESSAGE);

            AppContext app = AppContext.getInstance();
            AppContext.getSetup().getProbe().getSensorCount();
            Analysis analysis = app.getAnalysis();
            // The analysis is cleared before the fixed, non-interactive settings below are
            // applied, so nothing from an earlier run carries over.
            analysis.reset();

            AnalysisSettings settings = new AnalysisSettings();
            settings.enabled = true;
            settings.interactive = false;
            settings.limit = 200.0;
            settings.parameters.set(strings[3], strings[2]);
            settings.parameters.set(strings[1], 12);
            settings.parameters.set(strings[4], false);
            settings.parameters.set(strings[0], false);
            settings.append = false;
            settings.verbose = false;
            settings.scale = 100.0;
            settings.autoSave = true;
            settings.waitForUser = false;
            settings.parameters.set(strings[6], false);
            analysis.start(settings);
            app.update();
        }
        catch(Exception ex) { ErrorLog.log(ex); }
    } //endmethod

//----------------------------------------------------------------------------------------------------
//  Compute the layer ratio columns of a table
//----------------------------------------------------------------------------------------------------
    protected void computeLayers(DataTable2 table) {

        try {
            AppContext app = AppContext.getInstance();
            int nSensors = AppContext.getSetup().getProbe().getSensorCount();

        // identify the columns for each sensor
            xCols[0] = table.findColumn(ColumnNames.xColumn(0));
            fieldCols[0] = table.findColumn(ColumnNames.fieldColumn(0));
            for(int j=1; j<=nSensors; j++) {
                xCols[j] = table.findColumn(ColumnNames.xColumn(j));
                fieldCols[j] = table.findColumn(ColumnNames.fieldColumn(j));
                sigmaCols[j] = table.findColumn(ColumnNames.sigmaColumn(j));
            }

        // create new columns or check that they already exist, then gather the id number
            for(int j=0; j<nSensors; j++) {
                weights[j] = table.addColumn(ColumnNames.weightColumn(j), ColumnType.Double);
                app.getColumnManager().register(table.getName(), ColumnNames.weightColumn(j), ColumnType.Double);
            }
            // These three columns are looked up by name: ws selects which rows are computed and
            // which are filled in, and dl and xld give each row's position for the weighting.
            int wsCol = table.findColumn(strings[9]);
            int dlCol = table.findColumn(strings[10]);
            int xldCol = table.findColumn(strings[8]);

        // compute the ratios for every row that is not flagged in the ws column
            int first = 0;
            for(int i=0; i<table.getRowCount(); i++) {
                // Only rows with a value in the ws column get computed ratios; rows with an empty
                // ws cell are filled in by the second pass below.
                if(table.isEmpty(i, wsCol)) continue;

                depths[0] = table.getValue(i, fieldCols[0]);
                loads[0] = table.getValue(i, xCols[0]);

                for(int j=1; j<=nSensors; j++) {
                    depths[j] = table.getValue(i, fieldCols[j]);
                    // Sigma values are scaled by 1e-3, so a sigma of 500 gives a deflection of
                    // 0.5.
                    deflections[j] = 1.0e-3 * table.getValue(i, sigmaCols[j]);
                    loads[j] = table.getValue(i, xCols[j]);
                    // Each layer's width is the depth difference between neighbouring sensors, so
                    // depths run from index 0 to nSensors and widths from 0 to nSensors-1.
                    widths[j-1] = depths[j-1] - depths[j];
                }

                for(int j=0; j<nSensors; j++) {
                    // compute accumulative deflection to the surface
                    double accDefl = 0;
                    // Uses the ratios of the shallower layers found earlier in this row, so the
                    // layers must be solved in order from j = 0 upward.
                    for(int k=0; k<=j-1; k++) {
                        double load = loads[j+1];
                        double radio = ratios[k];
                        accDefl += widths[k] * Math.sqrt(load * load - radio * radio) / (load * radio);
                    }

                    // compute radio
                    double dDefl = Math.max(1e-3, (deflections[j+1] - accDefl));
                    // Ratio = w·L / sqrt(w² + L²·d²). Example: width 2, load 1, d 0.5 gives 2 /
                    // sqrt(4 + 0.25) ≈ 0.970.
                    ratios[j] = widths[j] * loads[j+1] / Math.sqrt(widths[j] * widths[j] + loads[j+1] * loads[j+1] * dDefl * dDefl);
                }

                // store the ratios
                for(int j=0; j<nSensors; j++) {
                    table.setValue(i, weights[j], ratios[j]);
                }
            }

            // fill the flagged rows with values weighted by their distance to the other rows
            for(int i=first; i<table.getRowCount(); i++) {
                if(!table.isEmpty(i, wsCol)) continue;

                double depth = table.getValue(i, dlCol);
                double xld0 = table.getValue(i, xldCol);

                for(int k=0; k<nSensors; k++) {
                    double sumW = 0d;
                    // Starting at 1e-20 avoids division by zero; when no row has a ws value the
                    // filled weight comes out as 0.
                    double sumDivw2 = 1e-20;

                    for(int k2=0; k2<table.getRowCount(); k2++) {
                        if(table.isEmpty(k2, wsCol)) continue;

                        double depth1 = table.getValue(k2, dlCol);
                        double xld1 = table.getValue(k2, xldCol);
                        double weight1 = table.getValue(k2, weights[k]);

                        double del = depth - depth1;
                        double dist = xld0 - xld1;

                        // Each computed row is weighted by 100 / (100 + Δdepth² + Δxld²). A row at
                        // the same place gets 1, and a row 10 units deeper with the same xld gets
                        // 100/200 = 0.5.
                        double newVar = 100.0 /(100.0 + del * del + dist * dist);
                        sumW += (weight1 * newVar);
                        sumDivw2 += newVar;
                    }

                    // The filled value is the weighted mean of the computed rows' ratios for this
                    // sensor.
                    table.setValue(i, weights[k], sumW/sumDivw2);
                }
            }

            // refresh the new columns
            for(int j=0; j<nSensors; j++) {
                // Refreshing after both passes lets the views show the computed and the filled
                // rows together.
                app.getColumnManager().refresh(table, ColumnNames.weightColumn(j));
            }
        } catch(Exception ex) { ErrorLog.log(ex); }
    } //endmethod

//----------------------------------------------------------------------------------------------------
//  Compute the layer ratios for both tables
//----------------------------------------------------------------------------------------------------
    protected void showResults() {

        try {
            JOptionPane.showMessageDialog(null, strings[7], "", JOptionPane.INFORMATION_MESSAGE);

            AppContext app = AppContext.getInstance();
            AppContext.getSetup().getProbe().getSensorCount();

            computeLayers(app.getPrimaryTable());
            computeLayers(app.getSecondaryTable());
        } catch(Exception ex) { ErrorLog.log(ex); }
    } //endmethod

    protected void reset() {

    } //endmethod

//----------------------------------------------------------------------------------------------------
//  Compute the offset column named in the options
//----------------------------------------------------------------------------------------------------
    protected void computeSpacing(DataTable2 table) {

        try {
            AppContext app = AppContext.getInstance();
            // Reads the Options that startCalculation stored, so this method depends on that call
            // having set settings first.
            String name = settings.getColumnName();
            double newElevation = settings.getNewElevation();
            double relElevation = settings.getReferenceElevation();

            int nSensors = AppContext.getSetup().getProbe().getSensorCount();

        // identify the columns for each sensor
            xCols[0] = table.findColumn(ColumnNames.xColumn(0));
            fieldCols[0] = table.findColumn(ColumnNames.fieldColumn(0));
            for(int j=1; j<=nSensors; j++) {
                xCols[j] = table.findColumn(ColumnNames.xColumn(j));
                fieldCols[j] = table.findColumn(ColumnNames.fieldColumn(j));
                sigmaCols[j] = table.findColumn(ColumnNames.sigmaColumn(j));
            }

        // create new column or check it already exists, then gather the id number
            for(int j=0; j<nSensors; j++) {
                // Only the column indices are fetched here; the values come from an earlier
                // computeLayers run on this table (the export item).
                weights[j] = table.addColumn(ColumnNames.weightColumn(j), ColumnType.Double);
            }
            int xCol = table.addColumn(name, ColumnType.Double);

            for(int i=0; i<table.getRowCount(); i++) {
                double offset = 0;

                for(int j=0; j<nSensors; j++) {
                    double d1 = table.getValue(i, fieldCols[j]);
                    double d2 = table.getValue(i, fieldCols[j+1]);
                    double w = table.getValue(i, weights[j]);
                    // Each layer adds 1000 × width / ratio. Example: depths 10 and 8 with ratio
                    // 0.5 add 1000 × 2 / 0.5 = 4000.
                    offset += 1.0e3 * (d1 - d2) / w;
                }

                // With a reference elevation of 12, a last-sensor depth of 8 and a new elevation
                // of 2, this gives 1000 × 4 / 2 = 2000; with the 4000 above the stored value is
                // -2000.
                double newOffset = 1.0e3 * (relElevation - table.getValue(i, fieldCols[nSensors])) / newElevation;
                table.setValue(i, xCol, newOffset - offset);
            } //next

            // register the column and refresh it
            app.getColumnManager().register(table.getName(), name, ColumnType.Double);
            app.getColumnManager().refresh(table, name);
        } catch(Exception ex) { ErrorLog.log(ex); }
    } //endmethod

//----------------------------------------------------------------------------------------------------
//  Read the options and compute the offset columns
//----------------------------------------------------------------------------------------------------
    protected void startCalculation() {

        try {
            // Obtain program settings
            settings = new Options();
            // If the options are not accepted, the method returns without touching either table or
            // refreshing the views.
            if(!settings.accepted) return;

            AppContext app = AppContext.getInstance();
            computeSpacing(app.getPrimaryTable());
            computeSpacing(app.getSecondaryTable());
            app.refreshViews();

        } catch(Exception ex) { ErrorLog.log(ex); }
    } //endmethod

//----------------------------------------------------------------------------------------------------
//  Handle menu actions
//----------------------------------------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            Navigator nav = AppContext2.getInstance().getNavigator();

            // Events are matched by the item object that sent them, so each item field must hold
            // the instance registered in the constructor.
            if(event.getSource() == helpItem) {
                nav.openPage(HelpPage.class.getName(), strings[18], strings[18], true);
            }
            else if(event.getSource() == computeItem) {
                startCalculation();
            }
            else if(event.getSource() == exportItem) {
                showResults();
            }
            else if(event.getSource() == resetItem) {
                runAnalysis();
            }
            else if(event.getSource() == calculateItem) {
                new ImageHost(ValueTable.Picks, true);
            }
            else if(event.getSource() == openItem) {
                // Later open commands show the same dialog again instead of building a new one.
                if(resultDialog == null) resultDialog = new ResultDialog(false);
                resultDialog.display();
            }
        } catch(Exception ex) { ErrorLog.log(ex);
        }
    } //endmethod
        /**
         * Filled once by the static block, in the same order as the encoded table, and read by
         * index throughout the class.
         */
        private static final String[] strings;

        public static int debugFlag;

        static {
            String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
            };
            strings = new String[encoded.length];
            for(int n=0; n<encoded.length; n++) {
                strings[n] = decode(encoded[n]);
            }
        }

        // Undo the XOR mask applied to the stored strings
        private static String decode(String text) {
            char[] chars = text.toCharArray();
            for(int i=0; i<chars.length; i++) {
                int mask;
                // The XOR mask repeats every five characters, so each character's mask depends on
                // its position modulo 5.
                switch(i % 5) {
                    case 0: mask = 79; break;
                    case 1: mask = 17; break;
                    case 2: mask = 50; break;
                    case 3: mask = 66; break;
                    default: mask = 51; break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            // Interning returns the shared JVM instance for equal strings.
            return new String(chars).intern();
        }
}
