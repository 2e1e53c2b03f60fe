/*
 * Compares red and blue query results in a split pane. The left side holds the controls and one
 * row per chart, and the right side holds an AxisPanelStack whose plots are indexed like those
 * rows. The run button loads the first N rows, where N is the count combo's index plus one. Each
 * loaded row queries the database once per ticked colour and draws the result as a QueryOverlay.
 * The refresh button reloads column names into every row's field selector and into the source
 * combo.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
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

public class ComparisonPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, ChartDataSource {
    /**
     * One SeriesRow per chart, filled in buildControls; list index i pairs with
     * resultPanel.getPlot(i).
     */
    protected ArrayList<ChartQueryPanel.SeriesRow> rows = new ArrayList<>();
    protected ValueList blueSelector = new ValueList();
    protected ValueList redSelector = new ValueList();
    protected JTextField sizeField = new JTextField("");
    protected JComboBox<String> countCombo = new JComboBox<>();
    protected ComboStringListWrapper sourceCombo = new ComboStringListWrapper();
    protected JButton refreshButton;
    protected JButton runButton;
    /**
     * Fixed number of rows built and of plots created in resultPanel; countCombo offers 1 up to
     * this many.
     */
    protected int rowCount = 5;
    protected AxisPanelStack resultPanel;
    private static final String[] strings;

    // strings are stored XOR-encoded and decoded once on class load
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // Each character is XORed with one of five keys picked by its position modulo 5.
                switch (k % 5) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 22;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    @Override
    public String name() { return strings[11]; }
    @Override
    public String description() { return strings[10]; }
    /**
     * description and id return the same entry, and isAvailable always reports false.
     */
    @Override
    public String id() { return strings[10]; }
    @Override
    public boolean isAvailable() { return false; }

    public ComparisonPanel() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {

            // resultPanel must exist before buildControls, because selecting an index there fires
            // itemStateChanged, which calls resultPanel.setRowCount and leaves the count at 3
            // again.
            resultPanel = new AxisPanelStack(rowCount);
            resultPanel.setRowCount(3);
            resultPanel.setInteractive(false);
            this.setLeftComponent(buildControls());
            this.setRightComponent(resultPanel);
            // Runs after buildControls so the rows it fills with column names already exist.
            reloadOptions();

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /**
     * Builds the button, settings and per-row column; if any step throws, it returns null and the
     * left side stays empty.
     */
    protected JComponent buildControls() {
        try {

            LinearLayoutWidget vb = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

            refreshButton = vb.createButton(strings[4], this, 0);
            runButton = vb.createButton(strings[7], this, 0);

            GridLayoutWidget gl = vb.createGridLayoutWidget(0, strings[5], 0);
            int r = 0;
            gl.addSimple(r++, new JLabel(strings[3]), countCombo);
            gl.addSimple(r++, new JLabel(strings[2]), sourceCombo);
            gl.addSimple(r++, new JLabel(strings[1]), sizeField);
            gl.addSimple(r++, new JLabel(strings[6]), blueSelector);
            gl.addSimple(r++, new JLabel(strings[0]), redSelector);

            sourceCombo.setPreferredSelected(strings[9]);
            sourceCombo.listener().addListener(this);
            // The listener is attached before items are added, so filling the combo and the
            // setSelectedIndex(2) call below both reach itemStateChanged.
            countCombo.addItemListener(this);

            gl = vb.createGridLayoutWidget(0, strings[8], 0);

            for(int i=0; i<rowCount; i++) {

                countCombo.addItem(Integer.toString(i+1));
                ChartQueryPanel.SeriesRow row = new ChartQueryPanel.SeriesRow(this, this, this);
                gl.addSimple(i, row.fieldSelector, row.redBox, row.blueBox, 10, 0, 0);
                row.blueBox.setSelected(true);
                row.redBox.setSelected(true);
                rows.add(row);
            }
            // Index 2 means three rows, so by default a run loads rows 0 to 2.
            countCombo.setSelectedIndex(2);
            vb.addStretch(10);
            Tools_FontChanger.changeSizeOfFont(vb, -2, null, true);
            return vb;
        } catch (Exception e) { ExceptionMonitor.add(e); return null; }
    }

    protected void runQuery() {
        try {

            // The bound is inclusive: a selected index of 2 loads rows 0, 1 and 2, and no
            // selection (-1) loads none. Each loadSeries catches its own errors, so one failing
            // row does not stop the rest, and the plots are refreshed once at the end.
            for(int i=0; i<=countCombo.getSelectedIndex(); i++)
                loadSeries(i);
            resultPanel.refresh();

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /**
     * Rebuilds the plot at index range from the row at the same index; clearing first drops the
     * overlays from any earlier run.
     */
    protected void loadSeries(int range) {
        try {

            AppContext dc = AppContext.getInstance();
            ChartQueryPanel.SeriesRow row = rows.get(range);
            ChartPlot panel = resultPanel.getPlot(range);
            panel.getSettings().setMode(ChartMode.Normal);
            panel.clear();
            String source = sourceCombo.getSelectedString();
            String symbol = row.fieldSelector.getSelectedColumn();
        
            if (row.redBox.isSelected()) {
                // Only the red branch adds a Marker layer, placed ahead of its overlay.
                panel.addLayer(new Marker(), -9999);
                // Red and blue queries fill the same template with the selected source and the
                // row's field, and differ only in the last two arguments and in the identifier
                // passed to query.
                String q = String.format(strings[13], source, symbol, strings[15], strings[16]);
                Table_Abstract table = AppContext2.getInstance().getDatabase().query(strings[16], q, Pecos.MaxQueryRowCount);
                row.redOverlay = new QueryOverlay();
                row.redOverlay.active = true;
                row.redOverlay.setTable(table);
                row.redOverlay.setFilterField(source);
                row.redOverlay.setDataField(symbol);
                row.redOverlay.markerSize = Tools_Widget.extractInteger(sizeField, 3, 3, 21);
                // Both overlays read the same size field, but each colour takes its limit from its
                // own selector.
                row.redOverlay.limit = redSelector.getLimit();
                row.redOverlay.color = Color.RED;
                panel.addLayer(row.redOverlay, -9999);
            }

            if (row.blueBox.isSelected()) {
                String q = String.format(strings[13], source, symbol, strings[12], strings[14]);
                Table_Abstract table = AppContext2.getInstance().getDatabase().query(strings[14], q, Pecos.MaxQueryRowCount);
                row.blueOverlay = new QueryOverlay();
                row.blueOverlay.active = true;
                row.blueOverlay.setTable(table);
                row.blueOverlay.setFilterField(source);
                row.blueOverlay.setDataField(symbol);
                row.blueOverlay.markerSize = Tools_Widget.extractInteger(sizeField, 3, 3, 21);
                row.blueOverlay.limit = blueSelector.getLimit();
                row.blueOverlay.color = Color.BLUE;
                panel.addLayer(row.blueOverlay, -9999);
            }

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

    protected void reloadOptions() {
        try {

            // The identifiers strings[14] and strings[16] are the same ones loadSeries passes to
            // query, so the source and field choices come from one column list.
            ArrayList<String> s = AppContext2.getInstance().getColumnNames(strings[14], strings[16]);
            for(ChartQueryPanel.SeriesRow row : rows)
                row.fieldSelector.setColumns(s);
            sourceCombo.setStringArray(s);

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void handleGenericObjectListener(Object topic, Object object) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {

            // Index 0 means one plot, so the stack shows the selected index plus one.
            if (e.getSource() == countCombo)
                resultPanel.setRowCount(countCombo.getSelectedIndex()+1);

        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            AppContext.getInstance();
            // Only the two buttons are acted on; events from any other source are ignored.
            if (e.getSource() == refreshButton) {
                reloadOptions();
                return;
            }
            if (e.getSource() == runButton) {
                runQuery();
                return;
            }
        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

}
