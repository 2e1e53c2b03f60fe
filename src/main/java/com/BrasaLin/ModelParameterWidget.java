/*
 * Vertical panel that shows a layer model's layer and summary tables and edits its depth
 * parameters. The constructor wraps each table in a scroll pane and builds a mode combo from
 * DepthMode descriptions. It also builds a card panel whose cards are named by those same
 * descriptions, so the selected mode picks the visible input card. start copies the combo index
 * and four text fields into the model, and syncModel runs start before limiting the layer column.
 * stop and reset rebuild table models from the model's tables.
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

public class ModelParameterWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Controllable
{
    protected LayerModel model;
    protected JComboBox<String> typeCombo;
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected JTextField extraField;
    protected LinearLayoutWidget depthWidget;
    /**
     * This initial field is replaced in the constructor by the one createSubTextField returns, as
     * are depthOffsetField and elevationField.
     */
    protected JTextField depthField = new JTextField(labels[8]);
    protected JTextField depthOffsetField = new JTextField("");
    protected LinearLayoutWidget elevationWidget;
    protected JTextField elevationField = new JTextField(labels[4]);
    protected JTable topTable = new JTable();
    protected JTable bottomTable = new JTable();
    
    @Override
    public GenericObjectListener getListener() { return null; }
    
    @Override
    public boolean isRunning() { return true; }
    
    public ModelParameterWidget(LayerModel model)
    {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        int flow = ExceptionMonitor.a;
        String[] text = labels;
        DepthMode[] values;
        DepthMode mode;
        
        try
        {
            this.model = model;
            
            JLabel label = new JLabel(text[2]);
            this.addComponent(label, 0);
            this.topTable.setShowGrid(true);
            this.topTable.setGridColor(Color.LIGHT_GRAY);
            this.topTable.setModel(new DataTableModel(this.model.layerTable));
            this.addComponent(new JScrollPane(this.topTable), 11);
            label = new JLabel(text[3]);
            this.addComponent(label, 0);
            this.bottomTable.setShowGrid(true);
            this.bottomTable.setGridColor(Color.LIGHT_GRAY);
            this.bottomTable.setModel(new DataTableModel(this.model.summaryTable));
            this.addComponent(new JScrollPane(this.bottomTable), 11);
            
            this.cardPanel.setLayout(this.cardLayout);
            this.depthWidget = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            this.elevationWidget = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            this.depthField = this.depthWidget.createSubTextField(labels[7], labels[8], null);
            this.depthOffsetField = this.depthWidget.createSubTextField(labels[6], "", null);
            this.depthWidget.addStretch(10);
            this.elevationField = this.elevationWidget.createSubTextField(labels[5], "", null);
            this.elevationWidget.addStretch(10);
            this.createGapLabel(14);
            this.typeCombo = this.createSubComboBox(labels[1], this);

            values = DepthMode.values();
            fill:
            {
                for(int i = 0; i < values.length; i++)
                {
                    mode = values[i];
                    try
                    {
                        this.typeCombo.addItem(mode.Description);
                    }
                    catch(Exception e) { throw e; }
                    // When the value read into flow is nonzero, the loop leaves the whole labeled
                    // block after the first item. The default selection, both cards, the extra
                    // field and the second gap label are then skipped.
                    if(flow != 0) break fill;
                }
                
                // Index 0 is selected before any card is added, so no card can be shown on this
                // change; the explicit show after the block covers the initial selection.
                this.typeCombo.setSelectedIndex(0);
                // Only two cards are registered, and CardLayout.show ignores a name with no card,
                // so a mode whose Description matches neither name leaves the previous card
                // visible.
                this.cardPanel.add(this.elevationWidget, DepthMode.FixedElevation.Description);
                this.cardPanel.add(this.depthWidget, DepthMode.FixedDepth.Description);
                this.addComponent(this.cardPanel, 10);
                this.extraField = this.createSubTextField(labels[9], labels[4], null);
                this.createGapLabel(14);
            }
            
            AppContext.getInstance();
            this.cardLayout.show(this.cardPanel, (String) this.typeCombo.getSelectedItem());
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void reset()
    {
        try
        {
            // Only the layer table is refreshed here; the summary table keeps its current model
            // until stop.
            this.topTable.setModel(new DataTableModel(this.model.layerTable));
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void actionPerformed(ActionEvent e) {}

    protected void syncModel()
    {
        try
        {
            // start runs first so the model holds the current combo and field values before the
            // layer column is limited to the range -888 to 888.
            this.start();
            this.model.getSurvey().limitColumn(this.model.layerColumn, -888.0D, 888.0D, PolygonUsage.NotUsed);
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            // The selected item's text is used directly as the card name, which works because
            // cards were added under the same Description strings the combo holds.
            this.cardLayout.show(this.cardPanel, (String) this.typeCombo.getSelectedItem());
        }
        catch(Exception E) { ExceptionMonitor.add(E); }
    }

    @Override
    public void start()
    {
        try
        {
            int index = this.typeCombo.getSelectedIndex();
            // The combo index maps straight into DepthMode.values(), which holds only because the
            // constructor added descriptions in enum order. With no selection the index is -1, and
            // the resulting exception goes to ExceptionMonitor.
            this.model.thicknessMode = DepthMode.values()[index];
            // The pairing does not follow the names: extraField feeds velocityScale, depthField
            // feeds thicknessOffset, depthOffsetField feeds thicknessLimit and elevationField
            // feeds fixedThickness, each read through extractDouble with its own limits.
            this.model.velocityScale = Tools_Widget.extractDouble(this.extraField, 200.0D, 10.0D, 999999.0D);
            this.model.thicknessOffset = Tools_Widget.extractDouble(this.depthField, 200.0D, -999999.0D, 999999.0D);
            this.model.thicknessLimit = Tools_Widget.extractDouble(this.depthOffsetField, 0.0D, 0.0D, 999999.0D);
            this.model.fixedThickness = Tools_Widget.extractDouble(this.elevationField, 0.0D, -999999.0D, 999999.0D);
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void stop()
    {
        try
        {
            this.topTable.setModel(new DataTableModel(this.model.layerTable));
            this.bottomTable.setModel(new DataTableModel(this.model.summaryTable));
            // Collections.sort reorders the returned list in place, so the new order is seen by
            // every holder of that list.
            Collections.sort(AppContext.getInstance().namesFor(labels[0]));
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }
    
    private static final String[] labels;
    // Decodes the XOR-masked label table.
    static
    {
        String[] encoded = new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
        };
        String[] decoded = new String[encoded.length];
        for(int i = 0; i < decoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for(int j = 0; j < chars.length; j++)
            {
                switch (j % 5)
                {
                    case 0: chars[j] ^= 81; break;
                    case 1: chars[j] ^= 19; break;
                    case 2: chars[j] ^= 23; break;
                    case 3: chars[j] ^= 78; break;
                    default: chars[j] ^= 30; break;
                }
            }
            decoded[i] = new String(chars).intern();
        }
        labels = decoded;
    }
}
