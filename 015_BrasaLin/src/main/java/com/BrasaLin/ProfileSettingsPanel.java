package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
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

import com.Component2;
import com.NumberParser;

public class ProfileSettingsPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Validatable {
    // <editor-fold defaultstate="collapsed" desc="Field Declarations">
    protected ProfileInput inputData;
    protected JComboBox<String> modeCombo;
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected JTextField spacingField;
    protected LinearLayoutWidget depthPanel;
    protected JTextField depthField = new JTextField(ProfileSettingsPanel.strings[3]);
    protected JTextField depthStepField = new JTextField("");
    protected LinearLayoutWidget elevationPanel;
    protected JTextField elevationField = new JTextField(ProfileSettingsPanel.strings[4]);
    protected JTable primaryTable = new JTable();
    protected JTable secondaryTable = new JTable();

    private static final String[] strings
     = new String[] {ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode("")};
    // </editor-fold>

    public ProfileSettingsPanel(ProfileInput data) {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);

        try {
            inputData = data;

            addComponent(new JLabel(strings[8]), 0);
            primaryTable.setShowGrid(true);
            primaryTable.setGridColor(Color.LIGHT_GRAY);
            primaryTable.setModel(new ListTableModel(inputData.primaryRows));
            addComponent(new JScrollPane(primaryTable), 11);

            addComponent(new JLabel(strings[7]), 0);
            secondaryTable.setShowGrid(true);
            secondaryTable.setGridColor(Color.LIGHT_GRAY);
            secondaryTable.setModel(new ListTableModel(inputData.secondaryRows));
            addComponent(new JScrollPane(secondaryTable), 11);

            cardPanel.setLayout(cardLayout);

            depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

            depthField = depthPanel.addTextField(strings[5], strings[3], null);
            depthStepField = depthPanel.addTextField(strings[6], "", null);
            depthPanel.addGlue(10);

            elevationField = elevationPanel.addTextField(strings[9], "", null);
            elevationPanel.addGlue(10);

            addGap(14);
            modeCombo = addComboBox(strings[2], this);
            for (Mode mode : Mode.values()) {
                modeCombo.addItem(mode.Description);
            }

            modeCombo.setSelectedIndex(0);
            cardPanel.add(elevationPanel, Mode.FixedElevation.Description);
            cardPanel.add(depthPanel, Mode.FixedDepth.Description);
            addComponent(cardPanel, 10);

            spacingField = addTextField(strings[1], strings[4], null);

            addGap(14);

            AppContext2.getInstance();

            cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public Component2 getDetailPanel() {
        return null;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void saveInputs() {

        try {
            int modeIndex = modeCombo.getSelectedIndex();
            inputData.mode = Mode.values()[modeIndex];
            inputData.spacing = NumberParser.parse(spacingField, 200.0d, 10.0d, 999999.0d);
            inputData.depth = NumberParser.parse(depthField, 200.0d, -999999.0d, 999999.0d);
            inputData.depthStep = NumberParser.parse(depthStepField, 0.0d, 0.0d, 999999.0d);
            inputData.elevation = NumberParser.parse(elevationField, 0.0d, -999999.0d, 999999.0d);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void updateTableModel() {
        try {
            primaryTable.setModel(new ListTableModel(inputData.primaryRows));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void reloadTables() {
        try {
            primaryTable.setModel(new ListTableModel(inputData.primaryRows));
            secondaryTable.setModel(new ListTableModel(inputData.secondaryRows));
            Collections.sort(FileUtil.getEntries(strings[0]));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected void applySettings() {
        try {
            saveInputs();
            FileUtil.clampValues(inputData.values, -888.0d, 888.0d);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent ev) {
        try {
            cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    @Override
    public void actionPerformed(ActionEvent ev) {
    }

    // Restores a stored text by XOR-ing each character with a five-step mask.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 94;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
