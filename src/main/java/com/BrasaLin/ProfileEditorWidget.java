/*
 * Editor for a LayerModel. Two tables show its layerTable and summaryTable, and a combo box picks
 * a DepthMode while a card panel swaps between an elevation card and a depth card to match. Values
 * reach the model only through refresh, which copies the combo index and four text fields into the
 * model's fields. commitValues runs refresh and then limits the layer column in the model's
 * survey. reset and writeEntries rebuild the table models from the model's current tables.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.CardLayout;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ProfileEditorWidget extends LinearLayoutWidget implements java.awt.event.ItemListener, java.awt.event.ActionListener, com.BrasaLin.Refreshable {
    protected LayerModel parameters;
    protected JComboBox<String> modeCombo;
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected JTextField spacingField;
    protected LinearLayoutWidget depthPanel;
    /**
     * The constructor replaces this with the field that depthPanel creates, so this first instance
     * is never added to the layout; elevationField is handled the same way.
     */
    protected JTextField depthField = new JTextField(strings[1]);
    protected JTextField offsetField = new JTextField("");
    protected LinearLayoutWidget elevationPanel;
    protected JTextField elevationField = new JTextField(strings[2]);
    protected JTable upperTable = new JTable();
    protected JTable lowerTable = new JTable();

    public ProfileEditorWidget(LayerModel parameters) {
        super(Direction.Vertical, 0, null);
        // The flag is read once, so changing it later does not alter a widget that already exists.
        boolean debugMode = DebugFlags.debugMode;

        try {
            this.parameters = parameters;

            addComponent(new JLabel(strings[5]), 0);
            upperTable.setShowGrid(true);
            upperTable.setGridColor(java.awt.Color.LIGHT_GRAY);
            // Each table gets a new DataTableModel wrapping the model's table; reset and
            // writeEntries replace these models the same way.
            DataTableModel model = new DataTableModel(this.parameters.layerTable);

            upperTable.setModel(model);
            addComponent(new JScrollPane(upperTable), 11);
            JTable localTable;
            addComponent(new JLabel(strings[4]), 0);
            lowerTable.setShowGrid(true);
            lowerTable.setGridColor(java.awt.Color.LIGHT_GRAY);
            localTable = lowerTable;
            DataTableModel listTableModel = new DataTableModel(this.parameters.summaryTable);

            localTable.setModel(listTableModel);

            addComponent(new JScrollPane(lowerTable), 11);

            cardPanel.setLayout(cardLayout);

            depthPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
            elevationPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);

            // Both depth-card fields live inside depthPanel, so they are visible only while that
            // card is shown.
            depthField = depthPanel.createSubTextField(strings[8], strings[1], null);



            offsetField = depthPanel.createSubTextField(strings[7], "", null);


            depthPanel.addStretch(10);

            elevationField = elevationPanel.createSubTextField(strings[0], "", null);


            elevationPanel.addStretch(10);
            createGapLabel(14);

            modeCombo = createSubComboBox(strings[3], this);
            DepthMode[] arrayOfElevationMode = DepthMode.values();
            boolean stopped = false;
            int i = 0;
            // Descriptions are added in DepthMode.values() order, which is what lets refresh map
            // the selected index straight back to a mode.
            for (int j = arrayOfElevationMode.length; i < j; i++) { DepthMode em = arrayOfElevationMode[i];
                try
                {
                    modeCombo.addItem(em.Description);
                }
                catch (Exception localException1) {
                    throw localException1;
                }

                // with the flag set only the first mode is listed and the cards are not built
                if (debugMode) {
                    stopped = true;
                    break;
                }
            }


            // After a full pass, the cards are registered under the FixedElevation and FixedDepth
            // descriptions. These are the same strings the combo holds, so showing a card by the
            // selected text finds the matching panel.
            if (!stopped) {
                modeCombo.setSelectedIndex(0);
                cardPanel.add(elevationPanel, DepthMode.FixedElevation.Description);
                cardPanel.add(depthPanel, DepthMode.FixedDepth.Description);
                addComponent(cardPanel, 10);

                // spacingField is created only on this path, after the card panel, so it sits
                // below the cards.
                spacingField = createSubTextField(strings[6], strings[2], null);



                createGapLabel(14);
            }

            AppContext.getInstance();
            // Shows the card for whatever the combo now holds, which is index 0 after a full pass.
            cardLayout.show(cardPanel, (String) modeCombo.getSelectedItem());
        }
        catch (Exception localException2) {
            ExceptionMonitor.add(localException2);
        }
    }


    @Override
    public void reset()
    {
        try
        {
            DataTableModel localDataTableModel;

            localDataTableModel = new DataTableModel(parameters.layerTable);
            // Only the upper table is rebuilt; the lower table keeps its current model.
            upperTable.setModel(localDataTableModel);
        }
        catch (Exception localException)
        {
            ExceptionMonitor.add(localException);
        }
    }


    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {}

    protected void commitValues()
    {
        try
        {
            refresh();
            // refresh runs first so the model holds the current field values before the layer
            // column of its survey is limited to -888 to 888 with PolygonUsage.NotUsed.
            parameters.getSurvey().limitColumn(parameters.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
        }
        catch (Exception localException)
        {
            ExceptionMonitor.add(localException);
        }
    }


    @Override
    public void itemStateChanged(java.awt.event.ItemEvent e)
    {
        String selected = "";

        try {
            selected = (String)modeCombo.getSelectedItem();

            // The card name is the selected description, so the card for the chosen mode is
            // brought to the front.
            cardLayout.show(cardPanel, selected);
        }
        catch (Exception localException) {
            ExceptionMonitor.add(localException);
        }
    }

    @Override
    public GenericObjectListener getListener()
    {
        return null;
    }

    @Override
    public boolean validateInput()
    {
        return true;
    }

    @Override
    public void refresh()
    {
        try
        {
            // With nothing selected the index is -1 and the array lookup throws. The exception is
            // caught below, and no model field is assigned on that call.
            int selectedIndex = modeCombo.getSelectedIndex();

            DepthMode[] ma = DepthMode.values();



            parameters.thicknessMode = ma[selectedIndex];

            double max = 999999;
            // Each field has its own default and bounds. Spacing defaults to 200 within 10 to
            // 999999 and goes into velocityScale. Depth defaults to 200 within ±999999 and goes
            // into thicknessOffset. Offset defaults to 0 within 0 to 999999 and goes into
            // thicknessLimit. Elevation defaults to 0 within ±999999 and goes into fixedThickness.
            parameters.velocityScale = Tools_Widget.extractDouble(spacingField, 200.0D, 10.0D, max);

            max = 999999;
            double min = -999999;
            parameters.thicknessOffset = Tools_Widget.extractDouble(depthField, 200.0D, min, max);

            max = 999999;
            min = 0.0D;
            parameters.thicknessLimit = Tools_Widget.extractDouble(offsetField, 0.0D, min, max);

            max = 999999;
            min = -999999;
            parameters.fixedThickness = Tools_Widget.extractDouble(elevationField, 0.0D, min, max);

        }
        catch (Exception localException)
        {
            ExceptionMonitor.add(localException);
        }
    }


    @Override
    public void writeEntries()
    {
        try
        {
            DataTableModel localDataTableModel1;
            JTable localTable;
            DataTableModel localDataTableModel2;

            localDataTableModel1 = new DataTableModel(parameters.layerTable);
            upperTable.setModel(localDataTableModel1);

            localTable = lowerTable;
            localDataTableModel2 = new DataTableModel(parameters.summaryTable);

            localTable.setModel(localDataTableModel2);

            // Sorts, in place, the list that namesFor returns for this key; nothing from it is
            // kept here.
            Collections.sort(AppContext.getInstance().namesFor(strings[9]));

        }
        catch (Exception localException)
        {
            ExceptionMonitor.add(localException);
        }

    }



    private static final String[] strings;

    // string table, XOR-decoded at class load
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // The key depends only on the character's position modulo five, so every string
                // restarts at the first of the five keys.
                switch (k % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 100;
                        break;
                    default:
                        key = 59;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
