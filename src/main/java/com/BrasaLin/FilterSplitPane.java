/*
 * Builds a side-by-side panel that runs per-row queries and plots them: the left side holds the
 * controls and the right side an AxisPanelStack of up to rowCount plots. The count combo picks how
 * many plots are shown and queried. The group combo and each row's field selector pick the
 * columns, and the size field and the two ValueLists set marker size and limits. Pressing run
 * queries each shown row and draws red and blue QueryOverlay layers on its plot; refresh reloads
 * the column names into the selectors. Labels and query templates come from the static strings
 * table.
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

//##################################################################################################
public class FilterSplitPane extends JSplitPane implements ActionListener, GenericObjectListener.Listener, ItemListener, Describable
{

    /**
     * One entry per plot, indexed the same as resultPane's plots; filled in createControlPanel.
     */
    protected ArrayList<ChartQueryPanel.SeriesRow> rows = new ArrayList<ChartQueryPanel.SeriesRow>();
    protected ValueList leftFilter = new ValueList();
    protected ValueList rightFilter = new ValueList();
    protected JTextField sizeField = new JTextField("");
    protected JComboBox<String> countCombo = new JComboBox<String>();
    protected ComboStringListWrapper groupCombo = new ComboStringListWrapper();
    protected JButton refreshButton;
    protected JButton runButton;
    /**
     * Number of rows and plots built; the combo items, the rows and the stack are all created from
     * it in the constructor.
     */
    protected int rowCount = 5;
    protected AxisPanelStack resultPane;
    
    //----------------------------------------------------------------------------------------------
    @Override
    public String getLabel()	{ return (strings[16]); }	
    /**
     * Units and value text share the same entry of the string table, and isActive always reports
     * false.
     */
    @Override
    public String getUnits()	{ return (strings[0]); }
    @Override
    public String getValueText()	{ return (strings[0]); }
    public boolean isActive()	{ return (false); }
    
    //----------------------------------------------------------------------------------------------
    public FilterSplitPane()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try
        {
            // Built before the control panel, because filling and selecting the count combo fires
            // itemStateChanged, which resizes resultPane.
            resultPane = new AxisPanelStack(rowCount);
            // Shows three of the five plots, matching the combo selection made in
            // createControlPanel.
            resultPane.setRowCount(3);
            resultPane.setInteractive(false);
            setLeftComponent(createControlPanel());
            setRightComponent(resultPane);
            // Runs after createControlPanel, so the rows whose selectors receive the column names
            // already exist.
            reloadOptions();
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    //----------------------------------------------------------------------------------------------
    protected JComponent createControlPanel()
    {
        try
        {
            LinearLayoutWidget layout = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            refreshButton = layout.createButton(strings[14], this, 0);
            runButton = layout.createButton(strings[9], this, 0);
            GridLayoutWidget grid = layout.createGridLayoutWidget(0, strings[12], 0);
            int row = 0;
            grid.addSimple(row++, new JLabel(strings[6]), countCombo);
            grid.addSimple(row++, new JLabel(strings[15]), groupCombo);
            grid.addSimple(row++, new JLabel(strings[8]), sizeField);
            grid.addSimple(row++, new JLabel(strings[13]), leftFilter);
            grid.addSimple(row++, new JLabel(strings[7]), rightFilter);
            groupCombo.setPreferredSelected(strings[10]);
            groupCombo.listener().addListener(this);
            // Registered before any items are added, so the automatic selection of the first added
            // item and the later setSelectedIndex both reach itemStateChanged.
            countCombo.addItemListener(this);
            GridLayoutWidget filterGrid = layout.createGridLayoutWidget(0, strings[11], 0);
            for (int i = 0; i < rowCount; ++i)
            {
                // Items are the texts 1 to rowCount, so selected index i means i + 1 shown rows.
                countCombo.addItem(Integer.toString(i + 1));
                ChartQueryPanel.SeriesRow rowData = new ChartQueryPanel.SeriesRow(this, this, this);
                filterGrid.addSimple(i, rowData.fieldSelector, rowData.redBox, rowData.blueBox, 10, 0, 0);
                // Both boxes start checked, so a fresh row runs both the red and the blue query.
                rowData.blueBox.setSelected(true);
                rowData.redBox.setSelected(true);
                rows.add(rowData);
            }
            // Index 2 selects 3 rows and fires itemStateChanged, which shows three plots.
            countCombo.setSelectedIndex(2);
            layout.addStretch(10);
            // Applied once after every widget is added, so the font change reaches all children of
            // the panel.
            Tools_FontChanger.changeSizeOfFont(layout, -2, null, true);
            return (layout);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        // If building fails, the split pane's left side is set to null.
        return (null);
    }
    
    //----------------------------------------------------------------------------------------------
    protected void runQueries()
    {
        try
        {
            // Inclusive bound: selected index 2 queries rows 0, 1 and 2, matching the plots shown.
            for (int i = 0; i <= countCombo.getSelectedIndex(); ++i)
            {
                queryRow(i);
            }
            // Redraws once after all rows are loaded rather than after each row.
            resultPane.refresh();
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    //----------------------------------------------------------------------------------------------
    protected void queryRow(int rowIndex)
    {
        try
        {
            AppController appController = AppController.getInstance();
            ChartQueryPanel.SeriesRow rowData = rows.get(rowIndex);
            ChartPlot axisPanel = resultPane.getPlot(rowIndex);
            // Each run resets the plot to normal mode and clears it, so layers from an earlier run
            // do not pile up.
            axisPanel.getSettings().setMode(ChartMode.Normal);
            axisPanel.clear();
            String groupColumn = groupCombo.getSelectedString();
            String selectedColumn = rowData.fieldSelector.getSelectedColumn();
            if (rowData.redBox.isSelected())
            {
                // Only the red path adds a Marker layer; it and both overlays are added with the
                // same -9999 argument.
                axisPanel.addLayer(new Marker(), -9999);
                // Both queries format the same template with the group and selected column; only
                // the last two arguments differ between red and blue, and the last one is also the
                // source name passed to query.
                String query = String.format(strings[4], groupColumn, selectedColumn, strings[5], strings[1]);
                // Results are capped at Pecos.MaxQueryRowCount rows.
                Table_Abstract table = appController.getDataSource().query(strings[1], query, Pecos.MaxQueryRowCount);
                // A new overlay replaces the one from the previous run, so the row keeps only the
                // latest table.
                rowData.redOverlay = new QueryOverlay();
                rowData.redOverlay.active = true;
                rowData.redOverlay.setTable(table);
                rowData.redOverlay.setFilterField(groupColumn);
                rowData.redOverlay.setDataField(selectedColumn);
                // Both overlays read the marker size from the same size field with the same
                // arguments, so red and blue markers always match in size.
                rowData.redOverlay.markerSize = Tools_Widget.extractInteger(sizeField, 3, 3, 21);
                // The red overlay takes its limit from rightFilter, while the blue one below takes
                // leftFilter.
                rowData.redOverlay.limit = rightFilter.getLimit();
                rowData.redOverlay.color = Color.RED;
                axisPanel.addLayer(rowData.redOverlay, -9999);
            }
            if (rowData.blueBox.isSelected())
            {
                String query = String.format(strings[4], groupColumn, selectedColumn, strings[3], strings[2]);
                Table_Abstract table = appController.getDataSource().query(strings[2], query, Pecos.MaxQueryRowCount);
                rowData.blueOverlay = new QueryOverlay();
                rowData.blueOverlay.active = true;
                rowData.blueOverlay.setTable(table);
                rowData.blueOverlay.setFilterField(groupColumn);
                rowData.blueOverlay.setDataField(selectedColumn);
                rowData.blueOverlay.markerSize = Tools_Widget.extractInteger(sizeField, 3, 3, 21);
                rowData.blueOverlay.limit = leftFilter.getLimit();
                rowData.blueOverlay.color = Color.BLUE;
                axisPanel.addLayer(rowData.blueOverlay, -9999);
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    //----------------------------------------------------------------------------------------------
    protected void reloadOptions()
    {
        try
        {
            // Column names come from the same two sources the blue and red queries use, in that
            // order.
            ArrayList<String> columns = AppContext2.getInstance().getColumnNames(strings[2], strings[1]);
            for (ChartQueryPanel.SeriesRow row : rows)
            {
                row.fieldSelector.setColumns(columns);
            }
            // The group combo gets the same list, so grouping and data columns are chosen from one
            // set.
            groupCombo.setStringArray(columns);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    //----------------------------------------------------------------------------------------------
    @Override
    public void handleGenericObjectListener(Object sender, Object value)
    {
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void itemStateChanged(ItemEvent evt)
    {
        try
        {
            // A selection change delivers both a deselect and a select event; each sets the plot
            // count from the current index, so the second call leaves the same result.
            if (evt.getSource() == countCombo)
            {
                resultPane.setRowCount(countCombo.getSelectedIndex() + 1);
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    //----------------------------------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            AppController appController = AppController.getInstance();
            // Refresh only reloads the column lists; existing plots stay until the next run.
            if (evt.getSource() == refreshButton)
            {
                reloadOptions();
                return;
            }
            else if (evt.getSource() == runButton)
            {
                runQueries();
                return;
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
 
   /**
    * Static initializers run when the class is initialized, before any constructor, so the table
    * is ready for createControlPanel even though it is declared last.
    */
   static private final String[] strings;
   static
   {
      // Decodes the XOR-masked string table.
      String[] encoded = {
         "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", ""
      };
      // Sized to the 17 entries of the encoded array; the indexes used above must stay below 17.
      String[] decoded = new String[17];
      for (int n = 0; n < encoded.length; ++n)
      {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; ++i)
         {
            int mask;
            // Each character is XORed with a mask chosen by its position modulo five, the same
            // cycle as in ResultTableModel but with different values.
            switch (i % 5)
            {
               case 0:
                  mask = 104;
                  break;
               case 1:
                  mask = 117;
                  break;
               case 2:
                  mask = 92;
                  break;
               case 3:
                  mask = 10;
                  break;
               default:
                  mask = 82;
                  break;
            }
            chars[i] = (char)(chars[i] ^ mask);
         }
         // Interned, so equal entries share one instance.
         decoded[n] = new String(chars).intern();
      }
      strings = decoded;
   }
}
