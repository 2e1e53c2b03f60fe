/*
 * Panel that shows two JTables built from a LayerModel's layer and summary tables, plus a combo
 * box of DepthMode descriptions that switches a CardLayout between two groups of fields. The
 * constructor builds the layout. refresh copies the combo index and four text fields back into the
 * LayerModel, while reset and writeEntries rebuild the table models from it. applyAndValidate
 * calls refresh before limiting the layer column on the model's survey, so the survey sees the
 * current field values. Failures in these steps go to ExceptionMonitor.add instead of being
 * thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/*
*      Frontends the depth mode settings and the two data tables.
*/
public class TraceSettingsPanel extends LinearLayoutWidget
        implements ItemListener, ActionListener, Refreshable {

    protected LinearLayoutWidget bottomPanel;
    protected LayerModel settings;
    protected JTable primaryTable;
    protected JTable secondaryTable;
    // enables selection of which card to show
    protected JComboBox<String> elevationCombo;
    /**
     * Cards are keyed by DepthMode descriptions, the same strings the combo holds, which lets the
     * selected combo item name the card to show.
     */
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected JTextField depthField;
    protected LinearLayoutWidget topPanel;
    /**
     * The constructor replaces these three field objects with fields created inside topPanel and
     * bottomPanel, so refresh reads the replacements.
     */
    protected JTextField valueField = new JTextField(strings[5]);
    protected JTextField limitField = new JTextField("");
    protected JTextField offsetField = new JTextField(strings[6]);
    private static final String[] strings;

    static {
        // The ten slots are filled in order, and indexes 0 to 9 used across the class depend on
        // this order; the field initializers above can read the table because static
        // initialization finishes before any instance is built.
        String[] temp = new String[10];
        int i = 0;
        temp[i++] = unmask("");
        temp[i++] = unmask("");
        temp[i++] = unmask("");
        temp[i++] = unmask("");
        temp[i++] = unmask("");
        temp[i++] = unmask("");
        temp[i++] = unmask("");
        temp[i++] = unmask("");
        temp[i++] = unmask("");
        temp[i++] = unmask("");
        strings = temp;
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String unmask(String s) {
        // The key depends on position modulo 5, so position 6 gives 6 % 5 = 1 and uses 125.
        char[] cs = s.toCharArray();
        for (int n = 0; n < cs.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 16;
                    break;
            }
            cs[n] = (char) (cs[n] ^ key);
        }
        return new String(cs).intern();
    }

    @Override
    public void reset()
    {
        try
        {
            // Only the layer table gets a new model here; the summary table keeps its model until
            // writeEntries runs.
            primaryTable.setModel(new DataTableModel(settings.layerTable));
        }
        catch (Exception exn) {
            ExceptionMonitor.add(exn);
        }
    }


    @Override public void actionPerformed(ActionEvent ev) {}

    protected void applyAndValidate()
    {
        try
        {
            refresh();
            // refresh runs first so the survey works with the updated settings; the column bounds
            // and PolygonUsage.NotUsed are passed to limitColumn as they are.
            this.settings.getSurvey().limitColumn(this.settings.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
        }
        catch (Exception exn) {
            ExceptionMonitor.add(exn);
        }
    }

    @Override
    public GenericObjectListener getListener() {
        // Returns null, so callers get no listener from this panel.
        return null;
    }

    @Override
    public boolean validateInput() {
        return true;
    }

    @Override
    public void refresh() {
        try
        {
            // The combo index is used directly as a position in DepthMode.values(), which depends
            // on the constructor adding the modes in enum order; an index of -1 with no selection
            // throws here, the exception is logged, and the four numeric settings keep their old
            // values.
            int choice = this.elevationCombo.getSelectedIndex();
            settings.thicknessMode = DepthMode.values()[choice];
            // The mapping follows these lines: depthField feeds velocityScale, valueField feeds
            // thicknessOffset, limitField feeds thicknessLimit and offsetField feeds
            // fixedThickness.
            settings.velocityScale = Tools_Widget.extractDouble(depthField, 200.0, 10.0, 999999.0);
            settings.thicknessOffset = Tools_Widget.extractDouble(valueField, 200.0, -999999.0, 999999.0);
            settings.thicknessLimit = Tools_Widget.extractDouble(limitField, 0.0, 0.0, 999999.0);
            settings.fixedThickness = Tools_Widget.extractDouble(offsetField, 0.0, -999999.0, 999999.0);
        }
        catch (Exception exn) {
            ExceptionMonitor.add(exn);
        }
    }

    @Override
public void writeEntries() {
    try
    {
        // Both tables get new DataTableModel wrappers, so they display the layer and summary
        // tables that settings holds at this moment.
        this.primaryTable.setModel(new DataTableModel(this.settings.layerTable));
        this.secondaryTable.setModel(new DataTableModel(this.settings.summaryTable));
        // Collections.sort reorders the list object returned by namesFor in natural order.
        Collections.sort(AppContext.getInstance().namesFor(strings[0]));
    }
    catch (Exception exn) {
        ExceptionMonitor.add(exn);
    }
}

    /**
     * Presents the user with the two data tables and the depth mode settings.
     */
    public TraceSettingsPanel(LayerModel settings)
    {
        // A vertical layout, so components are stacked in the order they are added below.
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        int state = ExceptionMonitor.a;

        try {
            this.settings = settings;
            addComponent(new JLabel(strings[9]), 0);
            this.primaryTable = new JTable();
            this.primaryTable.setShowGrid(true);
            this.primaryTable.setGridColor(Color.LIGHT_GRAY);
            this.primaryTable.setModel(new DataTableModel(this.settings.layerTable));
            // Each table is wrapped in a JScrollPane before it is added, so rows beyond the
            // visible area can be scrolled to.
            addComponent(new JScrollPane(primaryTable), 11);
            addComponent(new JLabel(strings[1]), 0);
            this.secondaryTable = new JTable();
            this.secondaryTable.setShowGrid(true);
            this.secondaryTable.setGridColor(Color.LIGHT_GRAY);
            this.secondaryTable.setModel(new DataTableModel(this.settings.summaryTable));
            addComponent(new JScrollPane(secondaryTable), 11);
            // The CardLayout has to be set on cardPanel before cards are added and before show is
            // called at the end of the constructor.
            this.cardPanel.setLayout(this.cardLayout);
            this.topPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
            this.bottomPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
            this.valueField = this.topPanel.createSubTextField(strings[4], strings[5], null);
            this.limitField = this.topPanel.createSubTextField(strings[3], "", null);
            this.topPanel.addStretch(10);
            this.offsetField = this.bottomPanel.createSubTextField(strings[2], "", null);
            this.bottomPanel.addStretch(10);
            createGapLabel(14);
            this.elevationCombo = createSubComboBox(strings[8], this);
            // a non-zero state stops after the first mode and skips the remaining layout
            fill:
            {
                for (DepthMode mode : DepthMode.values()) {
                    this.elevationCombo.addItem(mode.Description);
                    if (state != 0) break fill;
                }
                // Index 0 makes the first DepthMode the initial choice, and that choice also
                // decides the first card shown below.
                this.elevationCombo.setSelectedIndex(0);
                // FixedElevation shows bottomPanel with offsetField, and FixedDepth shows topPanel
                // with the value and limit fields; for a description with no card, CardLayout.show
                // does nothing and the current card stays visible.
                this.cardPanel.add(bottomPanel, DepthMode.FixedElevation.Description);
                this.cardPanel.add(topPanel, DepthMode.FixedDepth.Description);
                addComponent(cardPanel, 10);
                this.depthField = createSubTextField(strings[7], strings[6], null);
                createGapLabel(14);
            }
            AppContext2.instance();
            this.cardLayout.show(cardPanel, (String) this.elevationCombo.getSelectedItem());
        }
        catch (Exception exn)
        {
            ExceptionMonitor.add(exn);
        }
    }


/**
 * Called when the selection of the depth mode combo changes.
 *
 * @param ve
 */
@Override
public void itemStateChanged(ItemEvent ve) {
    try {
        // The selected item is read again on each event, so deselect and select events both end
        // with the card for the current selection.
        this.cardLayout.show(this.cardPanel, (String) elevationCombo.getSelectedItem());
    } catch (Exception exn) {
        ExceptionMonitor.add(exn);
    }
}

}
