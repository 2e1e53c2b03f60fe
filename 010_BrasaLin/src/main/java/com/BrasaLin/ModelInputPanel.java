package com.BrasaLin;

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

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.NumberParser;
import com.SessionResult;

/**
 * Panel that edits a {@link ValueState}: two tables, a combo box whose choice
 * switches a {@link CardLayout} between the depth and the elevation fields,
 * and a base value field.
 */
public class ModelInputPanel extends LinearLayoutWidget implements ItemListener,
    ActionListener, Session {


    /**
     * Builds the tables, the card panel and the fields for the given model.
     *
     * @param model model object
     */
    public ModelInputPanel(ValueState model) {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        int h = ExceptionMonitor.a;
        try {
            this.model = model;

            JLabel l;
            l = new JLabel(labelKeys[6]);
            addComponent(l, 0);

            depthTable.setShowGrid(true);
            depthTable.setGridColor(Color.LIGHT_GRAY);

            depthTable.setModel(new ListTableModel(this.model.depthValues));
            JScrollPane sp = new JScrollPane(depthTable);
            addComponent(sp, 11);

            l = new JLabel(labelKeys[3]);
            addComponent(l, 0);

            elevationTable.setShowGrid(true);
            elevationTable.setGridColor(Color.LIGHT_GRAY);

            elevationTable.setModel(new ListTableModel(this.model.elevationValues));
            sp = new JScrollPane(elevationTable);
            addComponent(sp, 11);

            cardPanel.setLayout(cardLayout);

            depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

            depthField = depthPanel.addTextField(
                labelKeys[9],
                labelKeys[4],
                null);

            depthStepField = depthPanel.addTextField(
                labelKeys[7],
                "",
                null);

            depthPanel.addPadding(10);

            elevationField = elevationPanel.addTextField(labelKeys[1], "", null);

            elevationPanel.addPadding(10);

            addSpace(14);

            unitCombo = addComboBox(labelKeys[2], this);

            fill: {
                for (DimensionUnit u : DimensionUnit.values()) {
                    unitCombo.addItem(u.Description);

                    if (h != 0)
                        break fill;
                }

                unitCombo.setSelectedIndex(0);

                cardPanel.add(elevationPanel, DimensionUnit.FixedElevation.Description);

                cardPanel.add(depthPanel, DimensionUnit.FixedDepth.Description);
                addComponent(cardPanel, 10);

                baseField = addTextField(labelKeys[5], labelKeys[8], null);

                addSpace(14);
            }

            AppContext.getInstance();
            cardLayout.show(cardPanel, (String) unitCombo.getSelectedItem());
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void refresh() {
        try {
            depthTable.setModel(new ListTableModel(model.depthValues));
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }


    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Stores the field values in the model and applies the range to its values.
     *
     * <p>On exception: Logs error message via ErrorLog</p>
     */
    protected void onApply() {
        try {
            start();
            Config.setRange(model.values, -888.0, 888.0);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            cardLayout.show(cardPanel, (String) unitCombo.getSelectedItem());
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public SessionResult getResult() {
        return null;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Copies the selected mode and the parsed field values into the model.
     *
     */
    @Override
    public void start() {
        try {
            int n = unitCombo.getSelectedIndex();

            model.mode = DimensionUnit.values()[n];
            model.baseValue = NumberParser.parse(baseField, 200.0, 10.0, 999999.0);

            model.depth = NumberParser.parse(depthField, 200.0, -999999.0, 999999.0);
            model.depthStep = NumberParser.parse(depthStepField, 0.0, 0.0, 999999.0);
            model.elevation = NumberParser.parse(elevationField, 0.0, -999999.0, 999999.0);

        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void stop() {
        try {
            depthTable.setModel(new ListTableModel(model.depthValues));
            elevationTable.setModel(new ListTableModel(model.elevationValues));

            Collections.sort(Config.getList(labelKeys[0]));
        }
        catch (Exception ex) {
        ExceptionMonitor.add(ex);
        }
    }

    protected ValueState model;
    protected JComboBox<String> unitCombo;

    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();

    protected JTextField baseField;

    protected LinearLayoutWidget depthPanel;
    protected JTextField depthField = new JTextField(labelKeys[4]);
    protected JTextField depthStepField = new JTextField("");

    protected LinearLayoutWidget elevationPanel;
    protected JTextField elevationField = new JTextField(labelKeys[8]);

    protected JTable depthTable = new JTable();
    protected JTable elevationTable = new JTable();

    private static final String[] labelKeys = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /** Reverses the XOR obfuscation of the string constants. */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
