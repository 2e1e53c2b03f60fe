/*
 * Shows a LayerModel's layer and summary tables and a mode combo box. The combo switches a card
 * panel between a bottom field and a width/offset pair, and a height field sits below. start()
 * copies the selected mode and the four fields into the model. commitSettings() calls start() and
 * then limits the survey's layer column. stop() and reset() rebuild the table models from the
 * settings' tables. Labels and default field text come from a static ten-entry string table filled
 * at class load.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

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

public class GeometryInputPanel extends LinearLayoutWidget implements ItemListener
    , ActionListener, Controllable
{
    protected LayerModel settings;

    public GeometryInputPanel(LayerModel settings)
    {
        super(Direction.Vertical, 0, null);

        boolean skip = ExceptionMonitor.a != 0;

        try
        {
            // The constructor reads settings' tables straight away. A null settings fails there,
            // and the catch logs it, leaving a partly built panel.
            this.settings = settings;

            addComponent(new JLabel(strings[9]), 0);
            
            seriesTable.setShowGrid(true);
            seriesTable.setGridColor(Color.LIGHT_GRAY);
            // Each table gets a new model wrapping the settings table; reset and stop replace it
            // the same way.
            seriesTable.setModel(new DataTableModel(this.settings.layerTable));
            addComponent(new JScrollPane(seriesTable), 11);
            
            addComponent(new JLabel(strings[7]), 0);
        
            summaryTable.setShowGrid(true);
            summaryTable.setGridColor(Color.LIGHT_GRAY);
            summaryTable.setModel(new DataTableModel(this.settings.summaryTable));
            addComponent(new JScrollPane(summaryTable), 11);

            // Cards are keyed by DepthMode Description strings, and the combo holds those same
            // strings, so cardLayout.show finds a card by the selected item.
            cardPanel.setLayout(cardLayout);

            widthPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
            bottomPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);

            // These calls replace the JTextField objects created by the field initialisers;
            // start() reads only the fields returned here.
            widthField = widthPanel.createSubTextField(strings[4], strings[6], null);
            offsetField = widthPanel.createSubTextField(strings[2], "", null);

            widthPanel.addStretch(10);

            bottomField = bottomPanel.createSubTextField(strings[3], "", null);
            bottomPanel.addStretch(10);
            
            createGapLabel(14);
            modeCombo = createSubComboBox(strings[1], this);

            // with the global skip flag set, filling stops after the first mode and the card setup is left out
            boolean interrupted = false;

            // Combo items follow DepthMode.values() order, and start() relies on that order to
            // turn the selected index back into a mode.
            for (DepthMode m : DepthMode.values())
            {
                modeCombo.addItem(m.Description);

                if (skip)
                {
                    interrupted = true;
                    break;
                }
            }

            if (!interrupted)
            {
                modeCombo.setSelectedIndex(0);

                // Two cards are registered: FixedElevation shows the bottom field and FixedDepth
                // shows the width and offset fields.
                cardPanel.add(bottomPanel, DepthMode.FixedElevation.Description);
                cardPanel.add(widthPanel, DepthMode.FixedDepth.Description);

                addComponent(cardPanel, 10);

                // heightField is assigned only on this path, so it exists only when the mode list
                // was filled completely.
                heightField = createSubTextField(strings[5], strings[8], null);

                createGapLabel(14);
            }

            AppContext.getInstance();

            // Shows the card for the initial selection; itemStateChanged handles later changes.
            cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void reset()
    {
        try
        {
            seriesTable.setModel(new DataTableModel(this.settings.layerTable));
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }

    protected void commitSettings()
    {
        try
        {
            // Runs start() first so the model holds the current field values before the layer
            // column is limited to -888 to 888 with PolygonUsage.NotUsed.
            start(); // make sure settings are committed.
            
            settings.getSurvey().limitColumn(settings.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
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
        // Always reports running; no state is tracked.
        return true;
    }

    @Override
    public void start()
    {
        try
        {
            // The selected index maps to a mode by position. With no selection the index is -1,
            // the array access throws, and the catch logs it; the mode and the four values below
            // then stay unchanged.
            int i = modeCombo.getSelectedIndex();
            settings.thicknessMode = DepthMode.values()[i];
            
            // Field names do not match the settings they feed: heightField sets velocityScale,
            // widthField sets thicknessOffset, offsetField sets thicknessLimit and bottomField
            // sets fixedThickness.
            settings.velocityScale = Tools_Widget.extractDouble(heightField, 200.0, 10.0, 999999.0);
            settings.thicknessOffset = Tools_Widget.extractDouble(widthField, 200.0, -999999.0, 999999.0);
            settings.thicknessLimit = Tools_Widget.extractDouble(offsetField, 0.0, 0.0, 999999.0);
            settings.fixedThickness = Tools_Widget.extractDouble(bottomField, 0.0, -999999.0, 999999.0);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void stop()
    {
        try
        {
            // Both tables get new models so they show the settings tables' current content. Then
            // the list that AppContext returns for strings[0] is sorted.
            seriesTable.setModel(new DataTableModel(this.settings.layerTable));
            summaryTable.setModel(new DataTableModel(this.settings.summaryTable));
            
            Collections.sort(AppContext.getInstance().namesFor(strings[0]));
         }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            // Keeps the visible card in step with the combo whenever its selection changes.
            cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    protected JComboBox<String> modeCombo;
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();

    protected JTextField heightField;

    protected LinearLayoutWidget widthPanel;
    protected JTextField widthField = new JTextField(strings[6]);
    protected JTextField offsetField = new JTextField("");

    protected LinearLayoutWidget bottomPanel;
    protected JTextField bottomField = new JTextField(strings[8]);


    protected JTable seriesTable = new JTable();
    protected JTable summaryTable = new JTable();
    /**
     * Ten labels and default texts, filled by the static block below.
     */
    static private final String[] strings;
    static
    {
        String[] tempArray = new String[10];
        int tempIndex=0;

        int stringIndex = -1;
        String nextString = "";

        decode:
        while (true)
        {
           int charIndex = 0;
           char[] chars = nextString.toCharArray();
           for (int len = chars.length; charIndex < len;charIndex++)
           {
              int rem = charIndex % 5;
              int xorKey = (rem == 0) ? 113 : (rem == 1) ? 3 : (rem == 2) ? 66 : (rem == 3) ? 41 : 70;
              chars[charIndex] = (char)(chars[charIndex]^xorKey);
           }

           nextString = new String(chars).intern();

           // Starting from -1, the default branch fills slot 0. States 0 to 7 each fill the next
           // slot and advance, and state 8 fills slot 9 and exits, so ten slots are written.
           switch (stringIndex)
           {
              case 0:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=1;
                 break;

              case 8:
                 tempArray[tempIndex++] = nextString;
                 break decode;

              case 1:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=2;
                 break;

              case 2:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=3;
                 break;

              case 3:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=4;
                 break;

              case 4:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=5;
                 break;

              case 5:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=6;
                 break;

              case 6:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=7;
                 break;

              case 7:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=8;
                 break;

              default:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=0;
                 break;
           }
        }
        strings=tempArray;
    }
}
