/*
 * A vertical editor panel with two tables built from a LayerModel's layerTable and summaryTable.
 * It also has a combo of DepthMode descriptions that switches a card panel between two groups of
 * text fields, plus a depth field. start copies the selected mode and the parsed field values into
 * the LayerModel, and refreshAndApply calls start before limiting the survey's layer column. stop
 * rebuilds both table models from the model's current tables, while reset rebuilds only the upper
 * one. Labels and default texts come from the static strings array, which is filled when the class
 * initialises.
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

public class ParameterWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Controllable
{


    protected LayerModel data;
    protected JComboBox<String> typeCombo;
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected JTextField depthField;
    protected LinearLayoutWidget leftPanel;
    /**
     * These declaration initialisers read strings safely, because the static initializer has
     * already filled the array before any instance is built.
     */
    protected JTextField elevationField = new JTextField(strings[6]);
    protected JTextField offsetField = new JTextField("");
    protected LinearLayoutWidget rightPanel;
    protected JTextField fixedValueField = new JTextField(strings[3]);

    protected JTable upperTable = new JTable();
    protected JTable lowerTable = new JTable();


    public ParameterWidget(LayerModel inData)
    {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        try
        {
            data = inData;
            addComponent(new JLabel(strings[5]), 0);
            upperTable.setShowGrid(true);
            upperTable.setGridColor(Color.LIGHT_GRAY);
            upperTable.setModel(new DataTableModel(data.layerTable));
            addComponent(new JScrollPane(upperTable), 11);
            addComponent(new JLabel(strings[1]), 0);
            lowerTable.setShowGrid(true);
            lowerTable.setGridColor(Color.LIGHT_GRAY);
            lowerTable.setModel(new DataTableModel(data.summaryTable));
            addComponent(new JScrollPane(lowerTable), 11);
            cardPanel.setLayout(cardLayout);
            leftPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            rightPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            // Reassigning these fields means start reads the fields returned by createSubTextField
            // on leftPanel and rightPanel, not the ones built at declaration.
            elevationField = leftPanel.createSubTextField(strings[2], strings[6], null);
            offsetField = leftPanel.createSubTextField(strings[0], "", null);
            leftPanel.addStretch(10);


            fixedValueField = rightPanel.createSubTextField(strings[4], "", null);
            rightPanel.addStretch(10);

            createGapLabel(14);
            typeCombo = createSubComboBox(strings[8], this);

            // Items go in DepthMode.values() order, so a combo index equals the position that
            // start uses to look the mode up.
            for (DepthMode mode : DepthMode.values())
            {
                typeCombo.addItem(mode.Description);
            }
            typeCombo.setSelectedIndex(0);
            // Cards are named by mode description, which is what the combo holds. FixedElevation
            // shows the fixed-value group and FixedDepth shows the elevation and offset group.
            // Showing a description that has no card leaves the current card in place.
            cardPanel.add(rightPanel, DepthMode.FixedElevation.Description);
            cardPanel.add(leftPanel, DepthMode.FixedDepth.Description);
            addComponent(cardPanel, 10);

            //Add a text box for depth
            depthField = createSubTextField(strings[7], strings[3], null);
            createGapLabel(14);
            AppContext.instance();
            // Shows the card for the selection at index 0, now that both cards exist.
            cardLayout.show(cardPanel, (String) typeCombo.getSelectedItem());
        } catch (Exception ugh)
        {
            ExceptionMonitor.add(ugh);
        }
    }

    @Override
    public void reset()
    {
        try
        {
            // Only the upper table model is rebuilt here; stop rebuilds both.
            upperTable.setModel(new DataTableModel(data.layerTable));
        } catch (Exception a)
        {
            ExceptionMonitor.add(a);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {

    }

    protected void refreshAndApply()
    {
        try
        {
            // start runs first, so the model holds the current field values before the survey
            // column is limited.
            start();
            data.getSurvey().limitColumn(data.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
        } catch (Exception a)
        {
            ExceptionMonitor.add(a);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            // JComboBox sends item events for both the deselected and the selected entry. Each
            // shows the card for the current selection, so the second event changes nothing.
            cardLayout.show(cardPanel, (String) typeCombo.getSelectedItem());
        } catch (Exception a)
        {
            ExceptionMonitor.add(a);
        }
    }

    @Override
    public GenericObjectListener getListener()
    {
        return null;
    }

    @Override
    public boolean isRunning()
    {
        return true;
    }

    @Override
    public void start()
    {
        try
        {
            // An empty selection gives -1, which fails the array lookup. The exception is recorded
            // and no model value is written.
            int selectedType = typeCombo.getSelectedIndex();
            data.thicknessMode = DepthMode.values()[selectedType];
            // Each field maps to one model value: depthField to velocityScale, elevationField to
            // thicknessOffset, offsetField to thicknessLimit, and fixedValueField to
            // fixedThickness. Each is read by extractDouble with its own three numbers. A failure
            // partway through leaves the earlier values already written.
            data.velocityScale = Tools_Widget.extractDouble(depthField, 200.0, 10.0, 999999.0);
            data.thicknessOffset = Tools_Widget.extractDouble(elevationField, 200.0, -999999.0, 999999.0);
            data.thicknessLimit = Tools_Widget.extractDouble(offsetField, 0.0, 0.0, 999999.0);
            data.fixedThickness = Tools_Widget.extractDouble(fixedValueField, 0.0, -999999.0, 999999.0);
        } catch (Exception a)
        {
            ExceptionMonitor.add(a);
        }

    }

    @Override
    public void stop()
    {
        try
        {
            // Fresh models make the tables show whatever layerTable and summaryTable hold at this
            // point.
            upperTable.setModel(new DataTableModel(data.layerTable));
            lowerTable.setModel(new DataTableModel(data.summaryTable));
            // Collections.sort reorders, in place, the list that namesFor returns for strings[9].
            Collections.sort(AppContext.getInstance().namesFor(strings[9]));
        } catch (Exception a)
        {
            ExceptionMonitor.add(a);
        }
    }

    /**
     * Ten entries, read by index 0 to 9 in field initialisers, the constructor and stop.
     */
    private static final String[] strings;

    static
    {
        // Each pass XORs the characters of s with a key chosen by position modulo 5, interns the
        // result and stores it at the next index. The state counter runs from -1 through 8, so ten
        // stores fill the array before the last case assigns strings and leaves the loop.
        String[] decryptedStrings = new String[10];
        int i = 0;
        String s = "";
        decode:
        for (int state = -1; ; )
        {
            char[] chars = s.toCharArray();
            for (int j = 0, l = chars.length; j < l; j++)
            {
                chars[j] ^= switch (j % 5)
                    {

                        case 0 -> 'o';
                        case 1 -> '<';
                        case 2 -> '/';
                        case 3 -> '0';
                        default -> '\r';
                    };
            }
            String string = new String(chars).intern();
            switch (state)
            {
                default:
                    decryptedStrings[i++] = string;
                    s = "";
                    state = 0;
                    continue;
                case 0:
                    decryptedStrings[i++] = string;
                    s = "";
                    state = 1;
                    continue;
                case 1:
                    decryptedStrings[i++] = string;
                    s = "";
                    state = 2;
                    continue;
                case 2:
                    decryptedStrings[i++] = string;
                    s = "";
                    state = 3;
                    continue;
                case 3:
                    decryptedStrings[i++] = string;
                    s = "";
                    state = 4;
                    continue;
                case 4:
                    decryptedStrings[i++] = string;
                    s = "";
                    state = 5;
                    continue;
                case 5:
                    decryptedStrings[i++] = string;
                    s = "";
                    state = 6;
                    continue;
                case 6:
                    decryptedStrings[i++] = string;
                    s = "";
                    state = 7;
                    continue;
                case 7:
                    decryptedStrings[i++] = string;
                    s = "";
                    state = 8;
                    continue;
                case 8:
                    decryptedStrings[i] = string;
                    strings = decryptedStrings;
                    break decode;
            }
        }
    }

}
