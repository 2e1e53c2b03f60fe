/*
 * Swing editor for a LayerModel that writes its inputs straight into the model's fields. Two
 * tables show the model's layerTable and summaryTable. A combo box lists DepthMode descriptions,
 * and itemStateChanged uses the selected text to switch a CardLayout panel between two groups of
 * text fields; a depth field sits below them. start copies the selected mode and four parsed
 * fields into the model. applyInputs calls start and then limits a survey column. stop rebuilds
 * both table models and sorts a name list held by AppContext.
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

/**
 * Provides a user-interface for editing of the Parameter Model
 */
@SuppressWarnings("serial")
public class ParameterEditorWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Listenable {
    
    /**
     * Shared with the caller; start and applyInputs change this object in place.
     */
    protected LayerModel model;
    protected JTable primaryTable;
    protected JTable secondaryTable;
    
    protected JComboBox<String> modeSelector;
    
    protected JTextField offsetField;
    protected JTextField gapField;
    protected JTextField depthField;
    protected JTextField elevationField;
    
    protected JPanel cardPanel;
    protected CardLayout cardLayout;
    
    protected LinearLayoutWidget firstPanel;
    protected LinearLayoutWidget secondPanel;
    
    /**
     * Creates a user-interface for editing of the Parameter Model
     */
    public ParameterEditorWidget(LayerModel m) {
        
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        
        // Initialize
        this.cardPanel = new JPanel();
        this.cardLayout = new CardLayout();
        // These fields exist before the try block, so they are non-null even if a later step
        // throws; the panel-built fields below replace all but primaryTable and secondaryTable.
        this.offsetField = new JTextField(ParameterEditorWidget.strings[7]);
        this.gapField = new JTextField("");
        this.elevationField = new JTextField(ParameterEditorWidget.strings[5]);
        this.primaryTable = new JTable();
        this.secondaryTable = new JTable();
                
        try {
            
            // Recall model
            this.model = m;
            
            // Primary
            // -------
            
            this.addComponent(new JLabel(ParameterEditorWidget.strings[8]), 0);
            
            this.primaryTable.setShowGrid(true);
            this.primaryTable.setGridColor(Color.LIGHT_GRAY);
            // Each table gets a new DataTableModel around the model's table; the scroll pane is
            // added with weight 11 against 0 for the labels.
            this.primaryTable.setModel(new DataTableModel(this.model.layerTable));
            
            this.addComponent(new JScrollPane(this.primaryTable), 11);
            
            // Secondary
            // ---------
            
            this.addComponent(new JLabel(ParameterEditorWidget.strings[6]), 0);
            
            this.secondaryTable.setShowGrid(true);
            this.secondaryTable.setGridColor(Color.LIGHT_GRAY);
            this.secondaryTable.setModel(new DataTableModel(this.model.summaryTable));
            
            this.addComponent(new JScrollPane(this.secondaryTable), 11);
            
            // First Panel
            // -----------
            
            this.cardPanel.setLayout(this.cardLayout);
            
            this.firstPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            this.secondPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            
            // Replaces the placeholder field with one that lives inside firstPanel, so start reads
            // the field the user sees.
            this.offsetField = this.firstPanel.createSubTextField(ParameterEditorWidget.strings[1], ParameterEditorWidget.strings[7], null);
            this.gapField = this.firstPanel.createSubTextField(ParameterEditorWidget.strings[9], "", null);
            this.firstPanel.addStretch(10);
            
            // Second Panel
            // ------------
            
            this.elevationField = this.secondPanel.createSubTextField(ParameterEditorWidget.strings[4], "", null);
            this.secondPanel.addStretch(10);
            
            // Combo box
            // ---------
            
            this.createGapLabel(14);
            
            // Passes this as listener for the combo box.
            this.modeSelector = this.createSubComboBox(ParameterEditorWidget.strings[3], this);
            
            // Items are added in DepthMode.values() order, so start can map the selected index
            // straight back to the enum.
            for (DepthMode mode : DepthMode.values()) { this.modeSelector.addItem(mode.Description); }
            this.modeSelector.setSelectedIndex(0);
            
            // Add
            // ---
            
            this.cardPanel.add(this.secondPanel, DepthMode.FixedElevation.Description);
            this.cardPanel.add(this.firstPanel, DepthMode.FixedDepth.Description);
            
            this.addComponent(this.cardPanel, 10);
            
            // Depth
            // -----
            
            this.depthField = this.createSubTextField(ParameterEditorWidget.strings[2], ParameterEditorWidget.strings[5], null);
            this.createGapLabel(14);
            
            // GUI
            // ---
            
            AppContext.getInstance();
            // Shows the card that matches the initial selection at index 0.
            this.cardLayout.show(this.cardPanel, (String)this.modeSelector.getSelectedItem());
            
        } catch (Exception e) { ExceptionMonitor.add(e); }
        
    }
    
    private static final String [] strings;
    
    // String Bundle
    static {
        
        String [] encryptedStrings = { "", "", "", "", "", "", "", "", "", "" };
        StringBuilder sb = new StringBuilder(0);
        String [] chunks = new String[10];
        int chunk = 0;
        int state = 0;
        while (true) {
            switch(state) {
                case 0:
                    chunk = chunks.length;
                    state = 1;
                    continue;
                case 1:
                    chunk--;
                    if (chunk >= 0) { state = 2; } else { state = 5; }
                    continue;
                case 2:
                    sb = new StringBuilder();
                    state = 3;
                    continue;
                case 3:
                    sb.append(encryptedStrings[chunk]);
                    state = 4;
                    continue;
                case 4:
                    chunks[chunk] = sb.toString();
                    state = 1;
                    continue;
            }
            break;
        }
        
        // Decode
        for (int i=0; i<chunks.length; i++) {
            char[] chars = chunks[i].toCharArray();
            for (int c=0; c<chars.length; c++) {
                char ch = chars[c];
                switch (c % 0x5) {
                    case 0: ch = (char)(ch ^ 0x1f); break;
                    case 1: ch = (char)(ch ^ 0x4); break;
                    case 2: ch = (char)(ch ^ 0x1); break;
                    case 3: ch = (char)(ch ^ 0x8); break;
                    default: ch = (char)(ch ^ 0x3); break;
                }
                chars[c] = ch;
            }
            String newString = new String(chars);
            chunks[i] = newString.intern();
        }
        
        strings = chunks;
        
    }
    
    @Override
    public void refresh() {
        try {
            // Only the primary table is rebuilt here; stop rebuilds both.
            this.primaryTable.setModel(new DataTableModel(this.model.layerTable));
        } catch (Exception e) { ExceptionMonitor.add(e); }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
    }
    
    /**
     * Applies interface inputs to the function parameter model
     */
    protected void applyInputs() {
        
        try {
            
            this.start();
            
            // start runs first so the model holds the current inputs before the survey column is
            // limited to -888 through 888 with PolygonUsage.NotUsed.
            this.model.getSurvey().limitColumn(this.model.layerColumn, -888, 888, PolygonUsage.NotUsed);
            
        } catch (Exception e) { ExceptionMonitor.add(e); }
        
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        
        // Display proper card
        try {this.cardLayout.show(this.cardPanel, (String)this.modeSelector.getSelectedItem());
        } catch (Exception i) { ExceptionMonitor.add(i); }
        
    }

    @Override
    public GenericObjectListener getListener() { return null; }
    @Override
    public boolean isRunning() { return true; }
    
    @Override
    public void start() {
    
        try {
            
            // If nothing is selected the index is -1 and the enum lookup throws; the catch records
            // it and none of the model fields below change.
            int index = this.modeSelector.getSelectedIndex();
            this.model.thicknessMode = DepthMode.values()[index];
            
            // Each field goes through Tools_Widget.extractDouble with the three numbers given
            // after it; depthField sets velocityScale, offsetField thicknessOffset, gapField
            // thicknessLimit and elevationField fixedThickness, so field names do not match the
            // model fields they set.
            this.model.velocityScale = (Tools_Widget.extractDouble(this.depthField, 200, 10, 999999));
            this.model.thicknessOffset = (Tools_Widget.extractDouble(this.offsetField, 200, -999999, 999999));
            this.model.thicknessLimit = (Tools_Widget.extractDouble(this.gapField, 0, 0, 999999));
            this.model.fixedThickness = (Tools_Widget.extractDouble(this.elevationField, 0.0, -999999, 999999));
            
        } catch (Exception e) {ExceptionMonitor.add(e);}
        
    }

    @Override
    public void stop() {
        
        try {
            
            // New table models pick up whatever start and applyInputs left in the model.
            this.primaryTable.setModel(new DataTableModel(this.model.layerTable));
            this.secondaryTable.setModel(new DataTableModel(this.model.summaryTable));
            
            // Sorts in place the list that AppContext returns for strings[0].
            Collections.sort(AppContext.getInstance().namesFor(ParameterEditorWidget.strings[0]));

            
        } catch (Exception e) {ExceptionMonitor.add(e);}
        
    }
    
}
