/*
 * Adds a menu of six items to a menu bar and routes their clicks through one listener. The actions
 * open a component view, compute depths, compute per-layer values from delays, run an export
 * request, open a pick dialog, or show a reused result dialog. Both table computations run over
 * the receiver table and then the shot table, and they share the instance's 20-slot scratch arrays
 * for column indexes and per-row values. computeDepths reads settings, which calculate creates
 * just before calling it. The constructor and every non-empty method hand caught exceptions to the
 * exception monitor.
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

public class TomographyMenu implements ActionListener {

    /**
     * The label comes from the static string table, which the static block fills before any
     * instance field initialiser runs.
     */
    protected JMenu menu = new JMenu(strings[0]);
    protected JMenuItem viewerItem;
    protected JMenuItem picksItem;
    protected JMenuItem printViewItem;
    protected JMenuItem convWaveVelocityItem;
    protected JMenuItem residualsItem;
    protected JMenuItem tableViewItem;

    /**
     * Per-layer scratch values indexed 0..mp, where mp is the project's layer count. Index mp is
     * read and written, so the 20 slots hold at most 19 layers.
     */
    protected double[] elevations = new double[20];
    protected double[] delays = new double[20];
    protected double[] layerThicknesses = new double[20];
    protected double[] velocities = new double[20];
    protected double[] rayParams = new double[20];

    /**
     * Column indexes per layer, refilled at the start of each table computation before they are
     * read.
     */
    protected int[] elevColumns = new int[20];
    protected int[] delayColumns = new int[20];
    protected int[] velColumns = new int[20];
    protected int[] outputColumns = new int[20];

    protected ComputeSettings settings;

    /**
     * Created on the first viewer click and kept for reuse.
     */
    protected ResultDialog _viewerDialog = null;

    public static boolean stopRequested;

    /**
     * Adds the menu to the bar, then six items in display order with a separator before the
     * table-view item. Each item registers this object as its listener.
     */
    public TomographyMenu(JMenuBar bar) {

        try {

            bar.add(this.menu);

            this.viewerItem = this.createItem(this.menu, strings[6]);
            this.picksItem = this.createItem(this.menu, strings[3]);
            this.printViewItem = this.createItem(this.menu, strings[2]);
            this.convWaveVelocityItem = this.createItem(this.menu, strings[5]);
            this.residualsItem = this.createItem(this.menu, strings[4]);
            this.menu.addSeparator();
            this.tableViewItem = this.createItem(this.menu, strings[1]);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // adds an item to the menu and listens to it
    protected JMenuItem createItem(JMenu menu, String text) {

        try {

            JMenuItem item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);

            return item;

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // On failure the caller stores null for that item, and that item then matches no event
            // source.
            return null;
        }

    } // end createItem

    /**
     * Shows an information message, then fills the context's request batch with a single export
     * request and runs it. The request auto-starts, does not append, uses resolution 200, scale
     * 100, fit to page and portrait, and has no border or title. It also carries option entries
     * keyed by entries of the string table.
     */
    protected void showIntro() {

        try {

            JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.INFORMATION_MESSAGE);

            AppContext ac = AppContext.getInstance();
            ProjectSession.getProject().getLayerCount();
            RequestBatch requests = ac.getRequestBatch();

            // Clearing before adding keeps earlier requests out of this run.
            requests.clear();
            ExportRequest cc = new ExportRequest();
            cc.autoStart = true;
            cc.append = false;
            cc.resolution = 200.0;
            cc.options.string_put(strings[15], strings[14]);
            cc.options.int_put(strings[16], 12);

            cc.options.bool_put(strings[12], false);
            cc.options.bool_put(strings[13], false);
            cc.showBorder = false;
            cc.showTitle = false;
            cc.scalePercent = 100;
            cc.fitToPage = true;
            cc.landscape = false;
            cc.options.bool_put(strings[17], false);

            requests.add(cc);
            ac.runRequests();

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    } // end showIntro

    /**
     * For each unflagged row, derives one value per layer from the layer elevations, velocities
     * and delays, top layer first. Each deeper layer subtracts the contributions of the layers
     * above it. Flagged rows then receive distance-weighted means of the unflagged rows' results.
     */
    protected void computeRayParams(Table_Abstract wdata) {

        try {

            boolean useMeans = false;

            AppContext ac = AppContext.getInstance();
            int mp = ProjectSession.getProject().getLayerCount();
            int i, j, k;

            // Layer 0 has only velocity and elevation columns, and delays start at layer 1,
            // matching the i+1 indexing used below.
            velColumns[0] = wdata.column_indexOfColumn(Pecos.getColNameVel(0));
            elevColumns[0] = wdata.column_indexOfColumn(Pecos.getColNameElev(0));

            for (i = 1; i <= mp; ++i) {
                velColumns[i] = wdata.column_indexOfColumn(Pecos.getColNameVel(i));
                elevColumns[i] = wdata.column_indexOfColumn(Pecos.getColNameElev(i));
                delayColumns[i] = wdata.column_indexOfColumn(Pecos.getConvWave_DT(i));
            }

            // Appends one output column per layer 0..mp-1 and registers each one with the column
            // manager under the table's name.
            for (i = 0; i < mp; ++i) {
                outputColumns[i] = wdata.column_append(Pecos.getConvWave_Vel(i), DataType.Double);
                ProjectSession.getInstance().getColumnManager().registerColumn(wdata.name(), Pecos.getConvWave_Vel(i), DataType.Double);
            }

            // ----- positions list and positions flag -----------------------------
            int positionsList = wdata.column_indexOfColumn(strings[8]);
            int posx = wdata.column_indexOfColumn(strings[7]);
            int posz = wdata.column_indexOfColumn(strings[9]);

            // ------------ Compute ray params for each unflagged position ---------

            for (j = 0; j < wdata.row_count(); ++j) {

                // Rows whose flag is true are skipped here and filled in the second pass.
                useMeans = wdata.getBool(j, positionsList);
                if (useMeans)
                    continue;

                elevations[0] = wdata.getDouble(j, elevColumns[0]);
                velocities[0] = wdata.getDouble(j, velColumns[0]);

                for (i = 1; i <= mp; ++i) {
                    elevations[i] = wdata.getDouble(j, elevColumns[i]);
                    // Delay values are scaled by 0.001, so 12 becomes 0.012.
                    delays[i] = 0.001 * wdata.getDouble(j, delayColumns[i]);
                    velocities[i] = wdata.getDouble(j, velColumns[i]);
                    // Thickness of layer i-1 is the elevation drop to the next boundary, so
                    // elevations 100 and 80 give 20.
                    layerThicknesses[i - 1] = elevations[i - 1] - elevations[i];
                }

                // ----- compute each ray param ------------------------------------
                for (i = 0; i < mp; ++i) {

                    double p;
                    double q;
                    double r = 0.0;
                    double root = 0.0;
                    double delta = 0.0;
                    double v_i1 = velocities[i + 1];

                    // Sums a term for each layer above i, using values already computed earlier in
                    // this row. For i=0 the loop body never runs and delta stays 0.
                    for (k = 0; k <= (i - 1); ++k) {
                        p = layerThicknesses[k];
                        r = v_i1 * v_i1 - rayParams[k] * rayParams[k];
                        q = Math.sqrt(r);
                        delta += (p * q) / (v_i1 * rayParams[k]);
                    }

                    // The residual delay is clamped to at least 0.001, so it stays positive even
                    // when the upper layers exceed the measured delay.
                    root = Math.max(0.001, delays[i + 1] - delta);
                    r = layerThicknesses[i] * layerThicknesses[i] + v_i1 * v_i1 * root * root;
                    // The result is thickness times velocity over the square root of thickness
                    // squared plus velocity times residual, squared. Thickness 20, velocity 2 and
                    // residual 0.5 give 40/√401 ≈ 1.998. For a positive thickness the result stays
                    // below v_i1.
                    rayParams[i] = layerThicknesses[i] * v_i1 / Math.sqrt(r);
                }

                for (k = 0; k < mp; ++k) {
                    // Writes this row's per-layer results into the columns appended above.
                    wdata.putDouble(j, outputColumns[k], rayParams[k]);
                } // next k

            } // next j

            // ---- flagged positions get distance-weighted averages of the others --

            double x, weight, params;

            // Second pass: each flagged row takes, per layer, a weighted mean over all unflagged
            // rows, weighted by closeness in the x and z position columns.
            for (i = 0; i < wdata.row_count(); ++i) {

                useMeans = wdata.getBool(i, positionsList);
                if (!useMeans)
                    continue;

                x = wdata.getDouble(i, posx);
                double z = wdata.getDouble(i, posz);

                for (j = 0; j < mp; ++j) {

                    params = 0.0;
                    // Starting the weight at 1e-20 keeps the division defined when there are no
                    // unflagged rows, which then yields 0.
                    weight = 1e-20;

                    for (k = 0; k < wdata.row_count(); ++k) {

                        useMeans = wdata.getBool(k, positionsList);

                        if (!useMeans) {

                            double w1 = x - wdata.getDouble(k, posx);
                            double w2 = z - wdata.getDouble(k, posz);
                            double vel = wdata.getDouble(k, outputColumns[j]);
                            // The weight falls with squared distance: distance 0 gives 1, and
                            // distance 10 gives 100/200 = 0.5.
                            double ww = 100.0 / (100.0 + (w1 * w1) + (w2 * w2));

                            params += vel * ww;
                            weight += ww;

                        } // end if

                    } // next k

                    // Stores the weighted mean, so values 2 (weight 1) and 4 (weight 0.5) give
                    // 4/1.5 ≈ 2.667.
                    wdata.putDouble(i, outputColumns[j], params / weight);

                } // next j

            } // next i

            // -------- notify the data sets ---------------------------------------

            for (i = 0; i < mp; ++i) {
                // Notifies the column manager of each filled output column once both passes are
                // done.
                ProjectSession.getInstance().getColumnManager().updateColumn(wdata, Pecos.getConvWave_Vel(i));
            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    } // end computeRayParams

    /**
     * Shows a message, then computes the per-layer values for the receiver table and then the shot
     * table. Each call refills the shared column indexes before reading them.
     */
    protected void processTables() {

        try {

            JOptionPane.showMessageDialog(null, strings[18], "", JOptionPane.INFORMATION_MESSAGE);

            AppContext ac = AppContext.getInstance();
            ProjectSession.getProject().getLayerCount();
            Table_Abstract wdata = ac.receiverTable();
            computeRayParams(wdata);

            wdata = ac.shotTable();
            computeRayParams(wdata);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    } // end processTables

    protected void reset() {

    } // end reset

    /**
     * Appends a depth column named in settings and fills each row with a shot-elevation term minus
     * a sum of per-layer terms. It then registers that column and updates it through the column
     * manager.
     */
    protected void computeDepths(Table_Abstract wdata) {

        try {

            double depthSum;
            AppContext ac = AppContext.getInstance();
            // Reads settings, which calculate assigns before calling this method.
            String depthColumnName_user = settings.getColumnName();
            double shotCdp = settings.getShotCdp();
            double shotElevation = settings.getShotElevation();

            int mp = ProjectSession.getProject().getLayerCount();
            int i, j, dIndex;

            velColumns[0] = wdata.column_indexOfColumn(Pecos.getColNameVel(0));
            elevColumns[0] = wdata.column_indexOfColumn(Pecos.getColNameElev(0));

            for (i = 1; i <= mp; ++i) {
                velColumns[i] = wdata.column_indexOfColumn(Pecos.getColNameVel(i));
                elevColumns[i] = wdata.column_indexOfColumn(Pecos.getColNameElev(i));
                delayColumns[i] = wdata.column_indexOfColumn(Pecos.getConvWave_DT(i));
            }

            for (i = 0; i < mp; ++i) {
                outputColumns[i] = wdata.column_append(Pecos.getConvWave_Vel(i), DataType.Double);
            }

            dIndex = wdata.column_append(depthColumnName_user, DataType.Double);

            for (i = 0; i < wdata.row_count(); ++i) {

                depthSum = 0.0;

                for (j = 0; j < mp; ++j) {
                    // Each layer adds 1000 times its elevation drop divided by that layer's value
                    // in the output column, so a drop of 20 with value 2 adds 10000.
                    depthSum += 1000.0 * (wdata.getDouble(i, elevColumns[j]) - wdata.getDouble(i,
                            elevColumns[j + 1])) / wdata.getDouble(i, outputColumns[j]);
                }

                // The shot term is 1000 times the drop from the shot elevation to the deepest
                // boundary, divided by the shot CDP setting. Elevation 100, bottom 40 and CDP 2
                // give 30000, and a layer sum of 10000 leaves 20000.
                double depth = ((1000.0 * (shotElevation - wdata.getDouble(i, elevColumns[mp])) / shotCdp) - depthSum);

                wdata.putDouble(i, dIndex, depth);
            }

            ProjectSession.getInstance().getColumnManager().registerColumn(wdata.name(), depthColumnName_user, DataType.Double);
            ProjectSession.getInstance().getColumnManager().updateColumn(wdata, depthColumnName_user);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    } // end computeDepths

    /**
     * Builds new settings on every run and stops if they are not accepted. Otherwise it computes
     * depths for the receiver table, then the shot table, then refreshes the context.
     */
    protected void calculate() {

        try {

            settings = new ComputeSettings();

            if (!settings.accepted)
                return;

            AppContext ac = AppContext.getInstance();
            Table_Abstract wdata = ac.receiverTable();
            computeDepths(wdata);

            wdata = ac.shotTable();
            computeDepths(wdata);

            ac.refresh();

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    } // end calculate

    /**
     * Compares the event source by identity with each stored item. The first match runs its action
     * and returns, and an unmatched source does nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        try {

            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

            if ((e.getSource() == this.tableViewItem)) {
                componentManager.showComponent(ComponentView.class.getName(), strings[10], strings[10], true);
                return;
            } // end if
            if ((e.getSource() == this.residualsItem)) {
                this.calculate();
                return;
            } // end if
            if ((e.getSource() == this.convWaveVelocityItem)) {
                this.processTables();
                return;
            } // end if
            if ((e.getSource() == this.printViewItem)) {
                this.showIntro();
                return;
            } // end if
            if ((e.getSource() == this.picksItem)) {
                // Constructing the dialog is the whole action, and the reference is not kept,
                // unlike the viewer dialog.
                PickDialog wd = new PickDialog(PickType.Picks, true);
                return;
            } // end if
            if ((e.getSource() == this.viewerItem)) {
                // The viewer dialog is created only once and reused on later clicks, so its state
                // carries over between openings.
                if (this._viewerDialog == null) {
                    this._viewerDialog = new ResultDialog(false);
                } // end if
                this._viewerDialog.showDialog();
                return;
            } // end if

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    } // end actionPerformed

    /**
     * Filled in the static block at class load, before any instance exists.
     */
    private static final String[] strings;

    // the strings are stored XOR-encoded and decoded once when the class loads
    static {
        strings = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        // The key cycles through five values by position modulo 5, so position 7 uses 93.
        // Interning then lets equal results share one instance.
        for (int index = 0; index < strings.length; index++) {
            char[] chars = strings[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 127;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

} // end class
