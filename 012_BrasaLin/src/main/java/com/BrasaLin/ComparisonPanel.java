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

public class ComparisonPanel extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, Describable {
    protected ArrayList<ComparisonRow> rows = new ArrayList<>();
    protected StyleSelector blueSelector = new StyleSelector();
    protected StyleSelector redSelector = new StyleSelector();
    protected JTextField sizeField = new JTextField("");
    protected JComboBox<String> countCombo = new JComboBox<>();
    protected ComboStringListWrapper sourceCombo = new ComboStringListWrapper();
    protected JButton refreshButton;
    protected JButton runButton;
    protected int rowCount = 5;
    protected ChartStack resultPanel;
    private static final String[] strings;

    // strings are stored XOR-encoded and decoded once on class load
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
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
    public String getTitle() { return strings[11]; }
    @Override
    public String getSubtitle() { return strings[10]; }
    @Override
    public String getTooltip() { return strings[10]; }
    @Override
    public boolean isCollapsible() { return false; }

    public ComparisonPanel() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {

            resultPanel = new ChartStack(rowCount);
            resultPanel.setVisibleCount(3);
            resultPanel.setLinked(false);
            this.setLeftComponent(buildControls());
            this.setRightComponent(resultPanel);
            reloadOptions();

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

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
            countCombo.addItemListener(this);

            gl = vb.createGridLayoutWidget(0, strings[8], 0);

            for(int i=0; i<rowCount; i++) {

                countCombo.addItem(Integer.toString(i+1));
                ComparisonRow row = new ComparisonRow(this, this, this);
                gl.addSimple(i, row.symbolCombo, row.redCheck, row.blueCheck, 10, 0, 0);
                row.blueCheck.setSelected(true);
                row.redCheck.setSelected(true);
                rows.add(row);
            }
            countCombo.setSelectedIndex(2);
            vb.addStretch(10);
            Tools_FontChanger.changeSizeOfFont(vb, -2, null, true);
            return vb;
        } catch (Exception e) { ExceptionMonitor.add(e); return null; }
    }

    protected void runQuery() {
        try {

            for(int i=0; i<=countCombo.getSelectedIndex(); i++)
                loadSeries(i);
            resultPanel.refresh();

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

    protected void loadSeries(int range) {
        try {

            AppContext dc = AppContext.getInstance();
            ComparisonRow row = rows.get(range);
            ChartView panel = resultPanel.getChart(range);
            panel.getSettings().setMode(DisplayMode.Normal);
            panel.clear();
            String source = sourceCombo.getSelectedString();
            String symbol = row.symbolCombo.getSelectedString();
        
            if (row.redCheck.isSelected()) {
                panel.addLayer(new GridLayer(), -9999);
                String q = String.format(strings[13], source, symbol, strings[15], strings[16]);
                Table_Abstract table = dc.getStore().query(strings[16], q, Pecos.MaxQueryRowCount);
                row.redSeries = new SeriesLayer();
                row.redSeries.active = true;
                row.redSeries.setTable(table);
                row.redSeries.setSource(source);
                row.redSeries.setSymbol(symbol);
                row.redSeries.size = Tools_Widget.extractInteger(sizeField, 3, 3, 21);
                row.redSeries.style = redSelector.getStyle();
                row.redSeries.color = Color.RED;
                panel.addLayer(row.redSeries, -9999);
            }

            if (row.blueCheck.isSelected()) {
                String q = String.format(strings[13], source, symbol, strings[12], strings[14]);
                Table_Abstract table = dc.getStore().query(strings[14], q, Pecos.MaxQueryRowCount);
                row.blueSeries = new SeriesLayer();
                row.blueSeries.active = true;
                row.blueSeries.setTable(table);
                row.blueSeries.setSource(source);
                row.blueSeries.setSymbol(symbol);
                row.blueSeries.size = Tools_Widget.extractInteger(sizeField, 3, 3, 21);
                row.blueSeries.style = blueSelector.getStyle();
                row.blueSeries.color = Color.BLUE;
                panel.addLayer(row.blueSeries, -9999);
            }

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

    protected void reloadOptions() {
        try {

            ArrayList<String> s = AppContext.getInstance().getStore().listValues(strings[14], strings[16]);
            for(ComparisonRow row : rows)
                row.symbolCombo.setStringArray(s);
            sourceCombo.setStringArray(s);

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void handleGenericObjectListener(Object topic, Object object) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {

            if (e.getSource() == countCombo)
                resultPanel.setVisibleCount(countCombo.getSelectedIndex()+1);

        } catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            AppContext.getInstance();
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
