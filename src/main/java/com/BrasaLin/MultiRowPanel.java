/*
 * Presents a horizontal split: on the left a control panel, on the right a stack of plots. The
 * control panel holds reset and apply buttons, a settings grid, and one row of options for each of
 * the five possible plots. The count box decides how many plots are shown. Apply rebuilds each
 * shown plot from two database queries, one per coloured check box in its row. Reset reloads the
 * column names into every row and into the list picker. The constructor must build the controls
 * before it loads items, because the rows that loadItems fills are created while the controls are
 * built.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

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


public class MultiRowPanel extends JSplitPane implements Labeled,
        ActionListener ,
        GenericObjectListener.Listener ,
        ItemListener {

    /**
     * Row i here feeds plot i in rowsPane and matches count box index i; buildControls fills the
     * list.
     */
    protected ArrayList<ChartQueryPanel.SeriesRow> rows = new ArrayList<ChartQueryPanel.SeriesRow>();

    protected ValueList primaryPicker = new ValueList();

    protected ValueList secondaryPicker = new ValueList();

    protected JTextField labelField = new JTextField("");

    protected JComboBox<String> countBox = new JComboBox<String>();

    protected ControlFlags3 listPicker = new ControlFlags3();

    protected JButton resetButton;

    protected JButton applyButton;

    /**
     * Sets how many option rows, count choices and plots are created.
     */
    protected int rowCount = 5;

    protected AxisPanelStack rowsPane;

    private static final String[] strings;

    /*
     * Unmasks the stored strings.
     */
    static {
        // Same reversible XOR scheme as in the other panels, with keys 126, 29, 89, 68 and 104 for
        // positions mod 5 equal to 0 to 4.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            strings[index] = new String(chars).intern();
        }
    }

    /**
     * @see Labeled#getHint()
     */
    @Override
    public String getHint() {
        // The hint and the tooltip return the same string.
        return strings[6];
    }

    /**
     * @see Labeled#getLabel()
     */
    @Override
    public String getLabel() {
        return strings[2];
    }

    /**
     * @see Labeled#getTooltip()
     */
    @Override
    public String getTooltip() {
        return strings[6];
    }

    /**
     * @see Labeled#isActive()
     */
    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Full constructor
     */
    public MultiRowPanel() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {
            // The pane is created with room for five plots but shows three, which matches the
            // count box index 2 selected in buildControls.
            rowsPane = new AxisPanelStack(rowCount);
            rowsPane.setRowCount(3);
            rowsPane.setInteractive(false);
            JComponent controlPanel = buildControls();
            setLeftComponent(controlPanel);
            setRightComponent(rowsPane);
            loadItems();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Builds the control panel with its buttons, settings and one row of options per displayed row.
     *
     * @return the control panel, or null on failure
     */
    protected JComponent buildControls() {
        JComponent result = null;
        LinearLayoutWidget controlPanel = null;
        GridLayoutWidget grid;
        try {
            controlPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            // Both buttons report to this panel; actionPerformed tells them apart by the event
            // source.
            this.resetButton = controlPanel.addButton(strings[14], this, 0);
            this.applyButton = controlPanel.addButton(strings[16], this, 0);
            grid = controlPanel.createGridLayoutWidget(0, strings[12], 0);
            int row = 0;
            grid.addSimple(row++, new JLabel(strings[10]), this.countBox);
            grid.addSimple(row++, new JLabel(strings[8]), listPicker);
            grid.addSimple(row++, new JLabel(strings[15]), labelField);
            grid.addSimple(row++, new JLabel(strings[13]), primaryPicker);
            grid.addSimple(row++, new JLabel(strings[7]), secondaryPicker);
            this.listPicker.setCaption(strings[9]);
            this.listPicker.getNotifier().addListener(this);
            // The listener is registered before any items are added. With Swing's default combo
            // box model, adding the first item selects it and fires itemStateChanged, and
            // setSelectedIndex(2) below fires it again, so the pane ends with three plots.
            this.countBox.addItemListener(this);
            grid = controlPanel.createGridLayoutWidget(0, strings[11], 0);
            // Each pass adds the count choice i + 1 (from "1" to "5") and builds the option row
            // for plot i.
            for (int i = 0; i < this.rowCount; i++) {
                this.countBox.addItem(Integer.toString(i + 1));
                ChartQueryPanel.SeriesRow widgetRow = new ChartQueryPanel.SeriesRow(this, this, this);
                grid.addSimple(i, widgetRow.fieldSelector, widgetRow.redBox, widgetRow.blueBox, 10, 0, 0);
                // Both boxes start ticked, so the first Apply draws both overlays on every row.
                widgetRow.blueBox.setSelected(true);
                widgetRow.redBox.setSelected(true);
                rows.add(widgetRow);
            }
            this.countBox.setSelectedIndex(2);
            controlPanel.addSpacer(10);
            ComponentUtils.applyLayout(controlPanel, -2, null, true);
            result = controlPanel;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        // The result is null if building failed, and the constructor then sets no usable left
        // component.
        return result;
    }

    /**
     * Rebuilds every row up to the selected count and refreshes the rows pane.
     */
    protected void updateRows() {
        try {
            // The bound is inclusive: index 2 updates rows 0, 1 and 2. Plots beyond the selected
            // count keep whatever they last drew.
            for (int i = 0; i <= this.countBox.getSelectedIndex(); i++) {
                updateRow(i);
            }
            this.rowsPane.refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Clears the given row and adds a layer for each selected check box.
     *
     * @param rowIndex
     */
    protected void updateRow(int rowIndex) {
        try {
            AppContext context = AppContext.getInstance();
            ChartQueryPanel.SeriesRow sourceRow = rows.get(rowIndex);
            ChartPlot target = this.rowsPane.getPlot(rowIndex);
            target.getSettings().setMode(ChartMode.Normal);
            // Clearing first means that repeated Apply clicks replace the layers instead of
            // stacking them.
            target.clear();
            // The list picker's field becomes the filter field and this row's column becomes the
            // data field of both overlays.
            String title = listPicker.getSelectedField();
            String option = sourceRow.fieldSelector.getSelectedColumn();
            boolean primaryEnabled =
                    sourceRow.redBox.isSelected();
            if (primaryEnabled) {
                Marker defaultZoom = new Marker();
                // The marker layer is added only in the red branch, so a row with only the blue
                // box ticked gets no marker.
                target.addLayer(defaultZoom, -9999);
                // The query text comes from strings[3] formatted with the filter field, the data
                // column, strings[5] and strings[0]. strings[0] is also the source passed to
                // query. Results are capped at Pecos.MaxQueryRowCount rows.
                String sql = String.format(strings[3], title, option, strings[5], strings[0]);
                Table_Abstract data = AppContext2.getInstance().getDatabase().query(strings[0], sql, Pecos.MaxQueryRowCount);
                sourceRow.redOverlay = new QueryOverlay();
                sourceRow.redOverlay.active = true;
                sourceRow.redOverlay.setTable(data);
                sourceRow.redOverlay.setFilterField(title);
                sourceRow.redOverlay.setDataField(option);
                sourceRow.redOverlay.markerSize = Tools_Widget.extractInteger(labelField, 3, 3, 21);
                // The red overlay takes its limit from the secondary picker, while the blue
                // overlay below takes it from the primary picker.
                sourceRow.redOverlay.limit = secondaryPicker.getLimit();
                sourceRow.redOverlay.color = Color.RED;
                target.addLayer(sourceRow.redOverlay, -9999);
            }
            // The same variable is reused here for the blue box.
            primaryEnabled = sourceRow.blueBox.isSelected();
            if (primaryEnabled) {
                String sql = String.format(strings[3], title, option, strings[4], strings[1]);
                Table_Abstract data = AppContext2.getInstance().getDatabase().query(strings[1], sql, Pecos.MaxQueryRowCount);
                // Each Apply creates a new overlay and stores it on the row, replacing the
                // reference to the previous one.
                sourceRow.blueOverlay = new QueryOverlay();
                sourceRow.blueOverlay.active = true;
                sourceRow.blueOverlay.setTable(data);
                sourceRow.blueOverlay.setFilterField(title);
                sourceRow.blueOverlay.setDataField(option);
                sourceRow.blueOverlay.markerSize = Tools_Widget.extractInteger(labelField, 3, 3, 21);
                sourceRow.blueOverlay.limit = primaryPicker.getLimit();
                sourceRow.blueOverlay.color = Color.BLUE;
                target.addLayer(sourceRow.blueOverlay, -9999);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Loads the available items into every row and into the list picker.
     */
    protected void loadItems() {
        try {
            // One list of columns from the strings[1] and strings[0] pair is shared by every row
            // selector and by the list picker.
            ArrayList columns = AppContext2.getInstance().getColumnNames(strings[1], strings[0]);
            for (ChartQueryPanel.SeriesRow row : rows) {
                row.fieldSelector.setColumns(columns);
            }
            this.listPicker.setFields(columns);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Ignores change notifications.
     */
    public void handleGenericObjectListener(Object e, Object chart) {
    }

    /**
     * @see ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            if (e.getSource() == this.countBox) {
                // The shown plot count is the selected index plus one; for example, index 4 shows
                // five plots. The plots are not redrawn until Apply is clicked.
                this.rowsPane.setRowCount(countBox.getSelectedIndex() + 1);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * @see ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            AppContext.getInstance();
            // Reset reloads only the column lists, while Apply rebuilds the plots; the two actions
            // do not depend on each other.
            if (e.getSource() == resetButton) {
                loadItems();
            } else if (e.getSource() == applyButton) {
                updateRows();
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
