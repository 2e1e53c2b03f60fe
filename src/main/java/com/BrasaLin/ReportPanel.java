/*
 * Shows report controls on the left and a stack of chart plots on the right, and draws query
 * results into those plots on demand. Construction lays out the controls, then loads column names
 * into the field choosers. The refresh button repeats that load, and the run button renders every
 * plot up to the count chosen in the combo box. Each rendered plot issues up to two database
 * queries, one per checked box in its row, and adds them as red and blue overlay layers. Changing
 * the count only resizes the plot stack; the plots are redrawn on the next run.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class ReportPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, LabelSource {
    /**
     * One entry per control row, created in buildControls; entry i drives plot i of viewPane.
     */
    protected ArrayList<CheckBoxPair> rows = new ArrayList();
    protected ValueList primaryModel = new ValueList();
    protected ValueList secondaryModel = new ValueList();
    protected JTextField textField = new JTextField("");
    protected JComboBox<String> countBox = new JComboBox();
    /**
     * Sets how many control rows and combo entries are built, and the plot capacity viewPane is
     * created with.
     */
    protected int rowCount = 5;
    protected AxisPanelStack viewPane;
    protected ControlFlags3 targetField = new ControlFlags3();
    protected JButton refreshButton;
    protected JButton runButton;
    private static final String[] strings = decodeStrings();

    /**
     * Passing 1 selects a horizontal split, so the controls sit to the left of the plots. The
     * order matters: viewPane must exist before buildControls, because filling the count box fires
     * itemStateChanged, and the rows must exist before reloadSources fills their choosers. A
     * failure is only logged and leaves the panel partly built.
     */
    public ReportPanel() {
        super(1);

        try {
            this.viewPane = new AxisPanelStack(this.rowCount);
            // Three plots are shown at start, matching the count box's default index 2.
            this.viewPane.setRowCount(3);
            this.viewPane.setInteractive(false);
            this.setLeftComponent(this.buildControls());
            this.setRightComponent(this.viewPane);
            this.reloadSources();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Builds the left panel: two buttons, a settings grid, and a grid with one field chooser and
     * two checkboxes per row. On an exception it logs the error and returns null.
     */
    protected JComponent buildControls() {
        // ExceptionMonitor.a is read once; when it is nonzero, the row loop returns after the
        // first row and skips the default selection and the stretch.
        int flowFlag = ExceptionMonitor.a;

        try {
            LinearLayoutWidget panel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            this.refreshButton = panel.createButton(strings[16], this, 0);
            this.runButton = panel.createButton(strings[15], this, 0);
            GridLayoutWidget layout = panel.createGridLayoutWidget(0, strings[12], 0);
            layout.addSimple(0, new JLabel(strings[9]), this.countBox);
            layout.addSimple(1, new JLabel(strings[8]), this.targetField);
            layout.addSimple(2, new JLabel(strings[13]), this.textField);
            layout.addSimple(3, new JLabel(strings[11]), this.primaryModel);
            layout.addSimple(4, new JLabel(strings[14]), this.secondaryModel);
            this.targetField.setCaption(strings[10]);
            this.targetField.getNotifier().addListener(this);
            // The listener is attached before items are added, so adding the first item, which the
            // combo box selects by itself, already resizes viewPane to one plot.
            this.countBox.addItemListener(this);
            layout = panel.createGridLayoutWidget(0, strings[7], 0);
            int row = 0;

            while(row < this.rowCount) {
                // Entries are labelled 1 to rowCount, so selected index i means i + 1 plots.
                this.countBox.addItem(Integer.toString(row + 1));
                CheckBoxPair pair = new CheckBoxPair(this, this, this);
                layout.addSimple(row, pair.options, pair.firstCheck, pair.secondCheck, 10, 0, 0);
                // Both boxes start checked, so a first run draws both overlays in every row.
                pair.secondCheck.setSelected(true);
                pair.firstCheck.setSelected(true);
                this.rows.add(pair);
                ++row;
                if (flowFlag != 0) {
                    return panel;
                }
            }

            // Index 2 selects the entry "3", and itemStateChanged then sets three plots.
            this.countBox.setSelectedIndex(2);
            panel.addStretch(10);
            ComponentUtils.applyLayout(panel, -2, null, true);
            return panel;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    /**
     * Renders rows 0 through the selected index inclusive, so index 2 renders rows 0, 1 and 2. The
     * view is refreshed once, after all rows are drawn.
     */
    protected void renderAll() {
        int flowFlag = ExceptionMonitor.a;

        try {
            int row = 0;

            while(row <= this.countBox.getSelectedIndex()) {
                this.renderRow(row);
                ++row;
                if (flowFlag != 0) {
                    return;
                }
            }

            this.viewPane.refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Clears the plot with the same index as the control row and rebuilds its layers. The target
     * field is shared by all rows, while the source field comes from this row's chooser.
     */
    protected void renderRow(int row) {
        try {
            AppContext2 context = AppContext2.getInstance();
            CheckBoxPair pair = this.rows.get(row);
            ChartPlot chart = this.viewPane.getPlot(row);
            chart.getSettings().setMode(ChartMode.Normal);
            chart.clear();
            String target = this.targetField.getSelectedField();
            String source = pair.options.getSelectedField();
            Table_Abstract data = null;
            // For the first overlay, a marker layer is added first. The query is formatted from
            // target, source and two string-table entries, and its result table feeds a new red
            // overlay.
            if (pair.firstCheck.isSelected()) {
                Marker overlay = new Marker();
                chart.addLayer(overlay, -9999);
                String firstQuery = String.format(strings[4], target, source, strings[6], strings[1]);
                data = context.getDatabase().query(strings[1], firstQuery, Pecos.MaxQueryRowCount);
                pair.firstModel = new QueryOverlay();
                pair.firstModel.active = true;
                pair.firstModel.setTable(data);
                pair.firstModel.setFilterField(target);
                pair.firstModel.setDataField(source);
                // Both overlays read their marker size from the same text field, called with 3, 3
                // and 21, on every run.
                pair.firstModel.markerSize = Tools_Widget.extractInteger(this.textField, 3, 3, 21);
                // The red layer takes its limit from secondaryModel, while the blue layer below
                // takes it from primaryModel.
                pair.firstModel.limit = this.secondaryModel.getLimit();
                pair.firstModel.color = Color.RED;
                chart.addLayer(pair.firstModel, -9999);
            }

            // The second overlay runs its own query with different table entries, so each layer
            // holds a separate result table; no marker layer is added for it.
            if (pair.secondCheck.isSelected()) {
                String secondQuery = String.format(strings[4], target, source, strings[5], strings[2]);
                data = context.getDatabase().query(strings[2], secondQuery, Pecos.MaxQueryRowCount);
                pair.secondModel = new QueryOverlay();
                pair.secondModel.active = true;
                pair.secondModel.setTable(data);
                pair.secondModel.setFilterField(target);
                pair.secondModel.setDataField(source);
                pair.secondModel.markerSize = Tools_Widget.extractInteger(this.textField, 3, 3, 21);
                pair.secondModel.limit = this.primaryModel.getLimit();
                pair.secondModel.color = Color.BLUE;
                chart.addLayer(pair.secondModel, -9999);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Fetches the column list once and gives that same list to every row chooser and then to the
     * target chooser. With ExceptionMonitor.a nonzero, it stops after the first row and the target
     * chooser keeps its old fields.
     */
    protected void reloadSources() {
        int flowFlag = ExceptionMonitor.a;

        try {
            AppContext2 context = AppContext2.getInstance();
            ArrayList names = context.getColumnNames(strings[2], strings[1]);

            for (CheckBoxPair pair : this.rows) {
                pair.options.setFields(names);
                if (flowFlag != 0) {
                    return;
                }
            }

            this.targetField.setFields(names);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Notifications from targetField arrive here and are ignored, so the plots change only on a
     * run.
     */
    public void handleGenericObjectListener(Object sender, Object value) {
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        try {
            // Only the count box resizes the stack: selected index i shows i + 1 plots, and the
            // existing plots are not redrawn here.
            if (event.getSource() == this.countBox) {
                this.viewPane.setRowCount(this.countBox.getSelectedIndex() + 1);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Refresh reloads the field lists, run redraws the plots, and any other source does nothing.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            AppContext.getInstance();
            if (event.getSource() == this.refreshButton) {
                this.reloadSources();
                return;
            }

            if (event.getSource() != this.runButton) {
                return;
            }

            this.renderAll();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public String getTitle() {
        return strings[0];
    }

    /**
     * getUnit and getDescription return the same table entry.
     */
    @Override
    public String getUnit() {
        return strings[3];
    }

    @Override
    public String getDescription() {
        return strings[3];
    }

    /**
     * Always reports inactive, whatever the panel's state.
     */
    public boolean isActive() {
        return false;
    }

    // Decodes the XOR-masked string table.
    private static String[] decodeStrings() {
        // Fills seventeen slots in order. Each pass XORs every character of the current input with
        // a position-cycled key, interns the result and stores it in the next slot.
        String[] result = new String[17];
        int index = 0;
        String[] target = result;
        int state = -1;
        String encoded = "";

        while(true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;

            while(length > position) {
                char current = chars[position];
                char key;
                // The keys repeat every five characters, so position 6 uses the same key as
                // position 1.
                switch(position % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 93;
                }

                current = (char)(current ^ key);
                chars[position] = current;
                ++position;
            }

            String decoded = (new String(chars)).intern();
            String[] slots = target;
            int slot = index++;
            // State -1 fills slot 0 and each later state fills the next slot, so state 15 fills
            // slot 16, the last, and returns the array.
            switch(state) {
            case 0:
                slots[slot] = decoded;
                target = result;
                index = 2;
                encoded = "";
                state = 1;
                break;
            case 1:
                slots[slot] = decoded;
                target = result;
                index = 3;
                encoded = "";
                state = 2;
                break;
            case 2:
                slots[slot] = decoded;
                target = result;
                index = 4;
                encoded = "";
                state = 3;
                break;
            case 3:
                slots[slot] = decoded;
                target = result;
                index = 5;
                encoded = "";
                state = 4;
                break;
            case 4:
                slots[slot] = decoded;
                target = result;
                index = 6;
                encoded = "";
                state = 5;
                break;
            case 5:
                slots[slot] = decoded;
                target = result;
                index = 7;
                encoded = "";
                state = 6;
                break;
            case 6:
                slots[slot] = decoded;
                target = result;
                index = 8;
                encoded = "";
                state = 7;
                break;
            case 7:
                slots[slot] = decoded;
                target = result;
                index = 9;
                encoded = "";
                state = 8;
                break;
            case 8:
                slots[slot] = decoded;
                target = result;
                index = 10;
                encoded = "";
                state = 9;
                break;
            case 9:
                slots[slot] = decoded;
                target = result;
                index = 11;
                encoded = "";
                state = 10;
                break;
            case 10:
                slots[slot] = decoded;
                target = result;
                index = 12;
                encoded = "";
                state = 11;
                break;
            case 11:
                slots[slot] = decoded;
                target = result;
                index = 13;
                encoded = "";
                state = 12;
                break;
            case 12:
                slots[slot] = decoded;
                target = result;
                index = 14;
                encoded = "";
                state = 13;
                break;
            case 13:
                slots[slot] = decoded;
                target = result;
                index = 15;
                encoded = "";
                state = 14;
                break;
            case 14:
                slots[slot] = decoded;
                target = result;
                index = 16;
                encoded = "";
                state = 15;
                break;
            case 15:
                slots[slot] = decoded;
                return result;
            default:
                slots[slot] = decoded;
                target = result;
                index = 1;
                encoded = "";
                state = 0;
            }
        }
    }
}
