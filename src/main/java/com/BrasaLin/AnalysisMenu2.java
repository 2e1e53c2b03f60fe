/*
 * Builds a Swing analysis menu whose items route through one actionPerformed dispatcher to
 * project-wide operations. One item computes per-layer values for the receiver and shot tables:
 * computeLayers fills them for unflagged rows, then fills flagged rows from those results by
 * distance weighting. computeCorrections later reads those columns to write a static correction
 * column per table, using the settings that applyCorrections sets just before. Other items queue a
 * single export request, open pick and result dialogs, or show a component view. The layer arrays
 * are scratch buffers shared by both computations and overwritten for every row.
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

public class AnalysisMenu2 implements ActionListener {
    /**
     * This field initializer runs after the static block below, so stringTable is already filled
     * when the menu title is read.
     */
    protected JMenu menu = new JMenu(stringTable[12]);
    protected JMenuItem resultsItem;
    protected JMenuItem picksItem;
    protected JMenuItem printViewItem;
    protected JMenuItem convWaveVelocityItem;
    protected JMenuItem correctItem;
    protected JMenuItem tableViewItem;

    /**
     * Indexed by layer, from 0 to the project's layer count, so a layer count above 19 throws an
     * index exception, which the catch blocks report.
     */
    protected double[] elevations = new double[20];
    protected double[] times = new double[20];
    protected double[] elevDifferences = new double[20];
    protected double[] velocities = new double[20];
    /**
     * Reused across rows; for each row, layer i reads only entries 0 to i-1, which that same row
     * has already written.
     */
    protected double[] rayParameters = new double[20];

    protected int[] elevColumns = new int[20];
    protected int[] dtColumns = new int[20];
    protected int[] velColumns = new int[20];
    protected int[] outputColumns = new int[20];
    /**
     * Set by applyCorrections before computeCorrections runs; computeCorrections reads it without
     * a null check.
     */
    protected ComputeSettings settings;

    /**
     * Created on first use of the results item and reused after that.
     */
    protected ResultDialog resultsWindow = null;
    /**
     * Adds the menu to the bar and its items in display order, with a separator before the table
     * view item; any failure is reported, not thrown.
     */
    public AnalysisMenu2(JMenuBar menubar) {
        try {

            menubar.add(menu);

            resultsItem = addMenuItem(menu, stringTable[13]);
            picksItem = addMenuItem(menu, stringTable[16]);
            printViewItem = addMenuItem(menu, stringTable[15]);
            convWaveVelocityItem = addMenuItem(menu, stringTable[11]);
            correctItem = addMenuItem(menu, stringTable[10]);

            menu.addSeparator();

            tableViewItem = addMenuItem(menu, stringTable[14]);
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * Registers this object as the listener so actionPerformed can tell items apart by identity;
     * returns null if creation fails.
     */
    protected JMenuItem addMenuItem(JMenu menu, String title) {
        try {
            JMenuItem menu_item = new JMenuItem(title);

            menu.add(menu_item);
            menu_item.addActionListener(this);

            return(menu_item);
        } catch(Exception error) {
            ExceptionMonitor.add(error);

            return(null);
        }
    }

    /**
     * Clears the shared request batch, so only this one export request runs, configured for a
     * fitted portrait page at 200.0 resolution.
     */
    protected void runAnalysis() {
        try {
            JOptionPane.showMessageDialog(null, stringTable[4], "", JOptionPane.INFORMATION_MESSAGE);

            ProjectSession project_session = ProjectSession.getInstance();
            ProjectSession.getLoader().getProject().getLayerCount();
            RequestBatch request_batch = AppContext.getInstance().getRequestBatch();

            request_batch.clear();

            ExportRequest export_request = new ExportRequest();

            export_request.autoStart = true;
            export_request.append = false;
            export_request.resolution = 200.0;

            export_request.options.string_put(stringTable[3], stringTable[2]);
            export_request.options.int_put(stringTable[0], 12);
            export_request.options.bool_put(stringTable[1], false);
            export_request.options.bool_put(stringTable[6], false);
            export_request.showBorder = false;
            export_request.showTitle = false;
            export_request.scalePercent = 100;
            export_request.fitToPage = true;
            export_request.landscape = false;
            export_request.options.bool_put(stringTable[5], false);
            request_batch.add(export_request);

            AppContext.getInstance().runRequests();
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * Layer 0 has only velocity and elevation columns; DT columns exist from layer 1 up to the
     * layer count.
     */
    protected void computeLayers(Table_Abstract table) {
        try {
            ProjectSession project_session = ProjectSession.getInstance();
            int layer_count = ProjectSession.getLoader().getProject().getLayerCount();
            int row_index;

            velColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
            elevColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));

            for (int layer_index = 1; layer_index <= layer_count; layer_index++) {
                velColumns[layer_index] = table.column_indexOfColumn(Pecos.getColNameVel(layer_index));
                elevColumns[layer_index] = table.column_indexOfColumn(Pecos.getColNameElev(layer_index));
                dtColumns[layer_index] = table.column_indexOfColumn(Pecos.getConvWave_DT(layer_index));
            }

            for (int layer_index = 0; layer_index < layer_count; layer_index++) {
                // One output column per layer, 0 to layer_count-1, registered with the column
                // manager as it is appended.
                outputColumns[layer_index] = table.column_append(Pecos.getConvWave_Vel(layer_index), DataType.Double);
                project_session.getColumnManager().registerColumn(table.name(), Pecos.getConvWave_Vel(layer_index), DataType.Double);
            }

            // Rows with the flag set get their values interpolated from the other rows
            int flag_column = table.column_indexOfColumn(stringTable[8]);
            int x_column = table.column_indexOfColumn(stringTable[9]);
            int y_column = table.column_indexOfColumn(stringTable[7]);

            // First pass: a layered computation for each unflagged row.
            for (row_index = 0; row_index < table.row_count(); row_index++) {
                boolean flagged = table.getBool(row_index, flag_column);

                if (flagged) continue;

                elevations[0] = table.getDouble(row_index, elevColumns[0]);
                velocities[0] = table.getDouble(row_index, velColumns[0]);

                for (int layer_index = 1; layer_index <= layer_count; layer_index++) {
                    elevations[layer_index] = table.getDouble(row_index, elevColumns[layer_index]);
                    // The DT value is scaled by .001 before use, so 5 becomes 0.005.
                    times[layer_index] = .001 * table.getDouble(row_index, dtColumns[layer_index]);
                    velocities[layer_index] = table.getDouble(row_index, velColumns[layer_index]);
                    // elevDifferences[k] is the elevation drop from level k to level k+1.
                    elevDifferences[layer_index - 1] = elevations[layer_index - 1] - elevations[layer_index];
                }

                for (int layer_index = 0; layer_index < layer_count; layer_index++) {
                    // Layer i uses the velocity from level i+1.
                    double velocity = velocities[layer_index + 1];
                    double time = 0;

                    // Adds the time already spent in the layers above, using this row's ray
                    // parameters computed for those layers; for layer 0 the loop does not run and
                    // time stays 0.
                    for (int index = 0; index <= (layer_index - 1); index++)
                        time += elevDifferences[index] * Math.sqrt(velocity * velocity - rayParameters[index] * rayParameters[index]) / (velocity * rayParameters[index]);

                    // Floored at .001 so the square root below never sees a zero or negative time
                    // term.
                    double delta_time = Math.max(.001, times[layer_index + 1] - time);

                    // Value = dz*v/sqrt(dz^2 + v^2*dt^2); with dz=10, v=2000, dt=0.005 this gives
                    // 20000/sqrt(200), about 1414.2.
                    rayParameters[layer_index] = elevDifferences[layer_index] * velocity / Math.sqrt(elevDifferences[layer_index] * elevDifferences[layer_index] +
                                                    velocity * velocity * delta_time * delta_time);
                }

                for (int index = 0; index < layer_count; index++)
                    table.putDouble(row_index, outputColumns[index], rayParameters[index]);
            }

            // Second pass: flagged rows, which the first pass skipped, so every source value here
            // comes from an unflagged row.
            for (row_index = 0; row_index < table.row_count(); row_index++) {
                boolean flagged = table.getBool(row_index, flag_column);

                if (! flagged) continue;

                double x = table.getDouble(row_index, x_column);
                double y = table.getDouble(row_index, y_column);

                for (int index = 0; index < layer_count; index++) {
                    double value = 0;
                    // Starting at 1E-20 keeps value/div finite when there are no unflagged rows;
                    // the result is then 0.
                    double div = 1E-20;

                    // Distance-weighted average over the unflagged rows
                    for (int row_index2 = 0; row_index2 < table.row_count(); row_index2++) {
                        flagged = table.getBool(row_index2, flag_column);

                        if (flagged) continue;

                        double dx = x - table.getDouble(row_index2, x_column);
                        double dy = y - table.getDouble(row_index2, y_column);
                        double v = table.getDouble(row_index2, outputColumns[index]);
                        // Weight 100/(100+distance^2): 1 at the same spot, 0.5 at distance 10,
                        // shrinking with distance.
                        double d = (100f) / (100f + dx * dx + dy * dy);

                        value += (v * d);
                        div += d;
                    }

                    table.putDouble(row_index, outputColumns[index], value / div);
                }
            }

            // Updates are pushed only after both passes, so the column manager sees the
            // interpolated values too.
            for (int layer_index = 0; layer_index < layer_count; layer_index++)
                project_session.getColumnManager().updateColumn(table, Pecos.getConvWave_Vel(layer_index));
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * Runs the layer computation on the receiver table and then on the shot table.
     */
    protected void processTables() {
        try {
            JOptionPane.showMessageDialog(null, stringTable[17], "", JOptionPane.INFORMATION_MESSAGE);

            ProjectSession project_session = ProjectSession.getInstance();
            ProjectSession.getLoader().getProject().getLayerCount();

            computeLayers(project_session.receiverTable());
            computeLayers(project_session.shotTable());
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    protected void clear() {
    }
    
    protected void computeCorrections(Table_Abstract table) {
        // Read once on entry; a later change to stopFlag does not affect this call.
        boolean stop_flag = AnalysisMenu2.stopFlag;
        try {
            ProjectSession project_session = ProjectSession.getInstance();

            String static_name = settings.getColumnName();
            double datum_vel = settings.getShotCdp();
            double datum_elev = settings.getShotElevation();
            int layer_count = ProjectSession.getLoader().getProject().getLayerCount();
            int row_index;

            // Same column lookup as computeLayers; the layer values are read from the indexes
            // column_append returns for the ConvWave_Vel names.
            velColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
            elevColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));

            for (int layer_index = 1; layer_index <= layer_count; layer_index++) {
                velColumns[layer_index] = table.column_indexOfColumn(Pecos.getColNameVel(layer_index));
                elevColumns[layer_index] = table.column_indexOfColumn(Pecos.getColNameElev(layer_index));
                dtColumns[layer_index] = table.column_indexOfColumn(Pecos.getConvWave_DT(layer_index));
            }

            for (int layer_index = 0; layer_index < layer_count; layer_index++) {
                outputColumns[layer_index] = table.column_append(Pecos.getConvWave_Vel(layer_index), DataType.Double);
            }
            int static_column = table.column_append(static_name, DataType.Double);

            for (row_index = 0; row_index < table.row_count(); row_index++) {

                double static_corr = 0;

                // Returning here skips the column registration and update at the end of the
                // method.
                if (stop_flag) return;
                
                // Sums each layer's elevation difference divided by its stored layer value, times
                // 1000.
                for (int layer_index = 0; layer_index < layer_count; layer_index++)
                    static_corr += 1000f * (table.getDouble(row_index, elevColumns[layer_index]) - table.getDouble(row_index, elevColumns[layer_index + 1])) / 
                    				table.getDouble(row_index, outputColumns[layer_index]);

                // Datum term minus the layer sum: datum_elev 100, bottom elevation 80, datum_vel
                // 2000 gives 1000*20/2000 = 10, from which the sum is subtracted.
                static_corr = (1000f * (datum_elev - table.getDouble(row_index, elevColumns[layer_count])) / datum_vel) - static_corr;
                table.putDouble(row_index, static_column, static_corr);
            }

            project_session.getColumnManager().registerColumn(table.name(), static_name, DataType.Double);
            project_session.getColumnManager().updateColumn(table, static_name);
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }
    
    /**
     * If the settings dialog is not accepted, nothing is computed; otherwise receivers, then
     * shots, then the session refresh.
     */
    protected void applyCorrections() {
        try {
            settings = new ComputeSettings();
            if (settings.accepted == false)
                return;

            ProjectSession project_session = ProjectSession.getInstance();

            computeCorrections(project_session.receiverTable());
            computeCorrections(project_session.shotTable());

            project_session.updateCorrections();
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }
   
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            IComponentManager component_manager = SharedApplicationData.singleton().getComponentManager();

            if (event.getSource() == tableViewItem) {

                component_manager.showComponent(ComponentView.class.getName(), stringTable[18], stringTable[18], true);

            } else if (event.getSource() == correctItem)
                applyCorrections();
            else if (event.getSource() == convWaveVelocityItem)
                processTables();
            else if (event.getSource() == printViewItem)
                runAnalysis();
            else if (event.getSource() == picksItem)
                new PickDialog(PickType.Picks, true);    // Open a pick verification dialog
            else if (event.getSource() == resultsItem) {
                // Lazily builds one non-modal result dialog and shows the same instance again
                // later.
                if (resultsWindow == null) resultsWindow = new ResultDialog(false);
                resultsWindow.display();
            }
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }
    
    /**
     * Static, so setting it affects every instance; computeCorrections checks it only through the
     * copy it takes on entry.
     */
    public static boolean stopFlag;

    // Encrypted string data
    private static final String[] stringTable = new String[19];

    static {
        // Fills entries 0 to 18 in order, one per loop pass, so all 19 slots are assigned.
        int counter = -1;
        String text = "";

        while (counter < 18) {
            char[] chars = text.toCharArray();

            for (int index = 0, count = chars.length; index < count; index++) {
                char ch2 = chars[index];
                int mask;

                // The mask is chosen by character position, repeating every five characters.
                switch (index % 5) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                // XOR with the same mask is its own inverse, so applying this loop twice returns
                // the input text.
                chars[index] = (char) (ch2 ^ mask);
            }
            String out_str = new String(chars).intern();

            stringTable[counter + 1] = out_str;
            counter++;
            text = "";
        }
    }
}
