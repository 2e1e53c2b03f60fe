/*
 * Builds a horizontally split Swing panel. The left side holds two buttons, a grid of shared query
 * parameters and one ChannelOptionsPanel row per plot; the right side is a ResultGrid with
 * rowCount records. reloadOptions fills every row's source combo and the field combo from one
 * database name list. runQueries then queries each row in use and loads the results as map layers
 * into the matching grid record. The count combo sets both how many grid panels show and how many
 * rows run. Each method logs exceptions to ExceptionMonitor instead of throwing them.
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

public class QueryPanel extends JSplitPane
    implements ActionListener, GenericObjectListener.Listener, ItemListener, Describable
{
    /**
     * One entry per plot row, in grid order, so rows.get(i) pairs with plotGrid.getRecord(i) in
     * runQuery.
     */
    protected ArrayList<ChannelOptionsPanel> rows = new ArrayList<ChannelOptionsPanel>();
    protected NumericInput thresholdInput = new NumericInput();
    protected NumericInput marginInput = new NumericInput();
    protected JTextField limitField = new JTextField("");
    protected JComboBox<String> countCombo = new JComboBox<String>();
    protected ComboStringListWrapper fieldCombo = new ComboStringListWrapper();
    protected JButton refreshButton, runButton;
    /**
     * Sets both the number of option rows and the number of grid records. Both are read once, when
     * the constructor creates plotGrid and buildPanel runs.
     */
    protected int rowCount = 5;
    protected ResultGrid plotGrid;
    
    // Obfuscated string table, decoded once when the class is loaded
    private static final String[] STRINGS = decodeStrings(new String[] {
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    });
    
    /**
     * Each character is XORed with one of five keys, picked by its position modulo 5, and each
     * resulting string is interned.
     */
    private static String[] decodeStrings(String[] encoded)
    {
        String[] decoded = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for(int k = 0; k < chars.length; k++)
            {
                int key;
                switch(k % 5)
                {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 110;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }
    
    @Override public String getTitle() { return STRINGS[2]; }
    /**
     * Description and help text return the same table entry.
     */
    @Override public String getDescription() { return STRINGS[16]; }
    @Override public String getHelpText() { return STRINGS[16]; }
    @Override public boolean isReadOnly() { return false; }
    
    public QueryPanel()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try
        {
            // The grid must exist before buildPanel runs, because filling and selecting the count
            // combo there fires itemStateChanged, which calls plotGrid.setPanelCount.
            this.plotGrid = new ResultGrid(this.rowCount);
            this.plotGrid.setPanelCount(3);
            this.plotGrid.setOptionEnabled(false);
            
            this.setLeftComponent(this.buildPanel());
            this.setRightComponent(this.plotGrid);
            
            // Runs after the rows exist, since it fills each row's source combo. An exception
            // anywhere in the constructor is only logged, so the panel can come up partly built.
            this.reloadOptions();
            
        } catch(Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }
    
    protected JComponent buildPanel()
    {
        try
        {
            LinearLayoutWidget base = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            
            // Both buttons report to actionPerformed, which tells them apart by object identity.
            this.refreshButton = base.createButton(STRINGS[5], this, 0);
            this.runButton = base.createButton(STRINGS[8], this, 0);
            
            GridLayoutWidget parameterGrid = base.createGridLayoutWidget(0, STRINGS[12], 0);
            // Incremented on each addSimple call, so each label and control pair gets the next
            // index in the parameter grid.
            int column = 0;
            parameterGrid.addSimple(column++, new JLabel(STRINGS[11]), this.countCombo);
            parameterGrid.addSimple(column++, new JLabel(STRINGS[3]), this.fieldCombo);
            parameterGrid.addSimple(column++, new JLabel(STRINGS[10]), this.limitField);
            parameterGrid.addSimple(column++, new JLabel(STRINGS[4]), this.thresholdInput);
            parameterGrid.addSimple(column++, new JLabel(STRINGS[9]), this.marginInput);
            
            this.fieldCombo.setPreferredSelected(STRINGS[6]);
            // This listener only keeps the link; handleGenericObjectListener is empty, so a new
            // field choice takes effect at the next run.
            this.fieldCombo.listener().addListener(this);
            this.countCombo.addItemListener(this);
            
            GridLayoutWidget optionsGrid = base.createGridLayoutWidget(0, STRINGS[7], 0);
            // Each pass adds the next count item ("1" through "5" for rowCount 5) and one option
            // row with both options checked.
            for(int p = 0; p < this.rowCount; p++)
            {
                this.countCombo.addItem(Integer.toString(p+1));
                
                ChannelOptionsPanel cop = new ChannelOptionsPanel(this, this, this);
                optionsGrid.addSimple(p, cop.sourceCombo, cop.firstOption, cop.secondOption, 10, 0, 0);
                cop.secondOption.setSelected(true);
                cop.firstOption.setSelected(true);
                this.rows.add(cop);
                // When halted, the method returns at once, which skips the remaining rows, the
                // default count selection, the stretch and the font change.
                if(LibraryFlags.halted) return base;
            }
            
            // Index 2 selects "3". This fires itemStateChanged and keeps the grid at the three
            // panels set in the constructor, so rowCount must be at least 3.
            this.countCombo.setSelectedIndex(2);
            
            base.addStretch(10);
            
            // Applied last so the size change reaches every child already added to base.
            Tools_FontChanger.changeSizeOfFont(base, -2, null, true);
            return base;
            
        } catch(Exception err)
        {
            ExceptionMonitor.add(err);
            // On failure the constructor receives null as the left component.
            return null;
        }
    }
    
    protected void runQueries()
    {
        try
        {
            // The bound is inclusive: selected index 2 runs rows 0, 1 and 2, matching the three
            // panels set by itemStateChanged.
            for(int p = 0; p <= this.countCombo.getSelectedIndex(); p++)
            {
                this.runQuery(p);
                if(LibraryFlags.halted) return;
            }
            
            // The grid is refreshed once, after all rows are loaded; a halt returns before this
            // point.
            this.plotGrid.refresh();
            
        } catch(Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }
    
    protected void runQuery(int index)
    {
        try
        {
            AppContext cfg = AppContext.getInstance();
            ChannelOptionsPanel cop = this.rows.get(index);
            ItemRecord ir = this.plotGrid.getRecord(index);
            ir.view().setBasemapType(BasemapType.Normal);
            // Clearing first removes the previous run's layers, so repeated runs don't stack them.
            ir.clear();
            
            String field = this.fieldCombo.getSelectedString();
            String sourceObjectName = cop.sourceCombo.getSelectedString();
            
            if(!LibraryFlags.halted && cop.firstOption.isSelected())
            {
                // The GridRenderer is added before the data layer, with the same -9999 argument
                // used for both map layers.
                ir.addLayer(new GridRenderer(), -9999);
                
                // Template STRINGS[15] takes the chosen field, the row's source name and two table
                // entries. STRINGS[1] is also the first argument to query, and the result is
                // capped at Pecos.MaxQueryRowCount rows.
                String sql = String.format(STRINGS[15], field, sourceObjectName, STRINGS[14], STRINGS[1]);
                Table_Abstract result = cfg.database().query(STRINGS[1], sql, Pecos.MaxQueryRowCount);
                // A new layer object replaces the row's previous leftPlot on each run.
                cop.leftPlot = new MapLayer();
                cop.leftPlot.enabled = true;
                cop.leftPlot.setTable(result);
                cop.leftPlot.setField(field);
                cop.leftPlot.setSource(sourceObjectName);
                // Both layers read the same limitField, but with different extra arguments: 1 and
                // 500 here, 3 and 21 for the right layer.
                cop.leftPlot.size = Tools_Widget.extractInteger(this.limitField, 3, 1, 500);
                // The left layer takes its level from marginInput and the right layer from
                // thresholdInput.
                cop.leftPlot.level = this.marginInput.getValue();
                cop.leftPlot.color = Color.RED;
                
                ir.addLayer(cop.leftPlot, -9999);
            }
            
            // While halted, the first option's state also decides the second query
            if(LibraryFlags.halted ? cop.firstOption.isSelected() : cop.secondOption.isSelected())
            {
                // Uses the same template as the left query, with STRINGS[13] in place of
                // STRINGS[14] and STRINGS[0] in place of STRINGS[1], including as the query's
                // first argument.
                String sql = String.format(STRINGS[15], field, sourceObjectName, STRINGS[13], STRINGS[0]);
                Table_Abstract result = cfg.database().query(STRINGS[0], sql, Pecos.MaxQueryRowCount);
                cop.rightPlot = new MapLayer();
                cop.rightPlot.enabled = true;
                cop.rightPlot.setTable(result);
                cop.rightPlot.setField(field);
                cop.rightPlot.setSource(sourceObjectName);
                cop.rightPlot.size = Tools_Widget.extractInteger(this.limitField, 3, 3, 21);
                cop.rightPlot.level = this.thresholdInput.getValue();
                cop.rightPlot.color = Color.BLUE;
                
                ir.addLayer(cop.rightPlot, -9999);
            }
            
        } catch(Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }
    
    protected void reloadOptions()
    {
        try
        {
            final AppContext cfg = AppContext.getInstance();
            // One list, fetched with two table entries, feeds every row's source combo and the
            // field combo.
            ArrayList<String> sourceObjectNames = cfg.database().listNames(STRINGS[0], STRINGS[1]);
            
            for(ChannelOptionsPanel rr : this.rows)
            {
                rr.sourceCombo.setStringArray(sourceObjectNames);
                // A halt returns before the field combo is set, so it keeps its earlier names.
                if(LibraryFlags.halted) return;
            }
            
            this.fieldCombo.setStringArray(sourceObjectNames);
            
        } catch(Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }
    
    /**
     * Field combo changes need no immediate work, because its value is read when the queries run.
     */
    @Override public void handleGenericObjectListener(Object caller, Object arg) {}

    @Override 
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            if(e.getSource() == this.countCombo)
            {
                // Selected index 0 shows one panel and index 4 shows five. The listener runs for
                // both deselection and selection events, so the count can be set twice in a row.
                this.plotGrid.setPanelCount(this.countCombo.getSelectedIndex() + 1);
            }
            
        } catch(Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            AppContext.getInstance();
            
            // The refresh button only reloads the name lists; it returns so that no query runs.
            if(!LibraryFlags.halted && e.getSource() == this.refreshButton)
            {
                this.reloadOptions();
                return;
            }
            
            if(e.getSource() != (LibraryFlags.halted ? this.refreshButton : this.runButton)) return;
            
            this.runQueries();
            
        } catch(Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }
}
