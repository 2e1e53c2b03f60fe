/*
 * Builds a submenu of shot-data commands and turns each click into a batch of tasks in the
 * application's shared ItemCollection, which AppContext.processItems then runs. A click first
 * passes two gates: a set RuntimeFlags.flag drops it, and an empty column source shows an error.
 * The collection is then cleared and fill tasks are queued per column. Item-specific tasks follow
 * once an options dialog is confirmed, and a CompletionTask ends any batch that received one.
 * Cancelling a dialog returns before anything runs.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ShotDataMenu implements ActionListener
{
    protected JMenu menu = new JMenu(STRINGS[18]);
    protected JMenuItem resetItem;
    protected JMenuItem chartItem;
    protected JMenuItem reportItem;
    protected JMenuItem settingsItem;
    protected JMenuItem runItem;
    protected JMenuItem rowsItem;
    protected JMenuItem addRecordsItem;
    protected JMenuItem exportItem;
    protected JMenuItem printItem;
    protected JMenuItem openItem;
    protected TaskOptionsDialog shotOptions;
    protected TaskOptionsDialog reportOptions;
    protected FitDialog graphDialog;
    /**
     * Needs 27 entries: the constructor uses indexes 17 to 26 as labels, and the listener uses 0
     * to 16 as messages, titles and parameter keys.
     */
    private static final String[] STRINGS = decode(new String[] {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", ""
    });

    // The menu texts and parameter keys are stored XOR-masked with a repeating five-character key.
    private static String[] decode(String[] encoded)
    {
        // This is the same per-character XOR as in ComponentMenu2 but with its own key; i % 5
        // cycles the key over entries longer than five characters.
        char[] key = {85, 20, 7, 110, 44};
        String[] rc = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                chars[i] = (char)(chars[i] ^ key[i % key.length]);
            }
            rc[n] = new String(chars).intern();
        }
        return rc;
    }

    /**
     * The order of calls fixes the menu layout: reset, then groups of four, two and two items,
     * each group preceded by a separator, with a trailing separator. A failure part way through
     * leaves the later item fields null, so clicks on those items match nothing.
     */
    public ShotDataMenu(JMenu cMenu)
    {
        try
        {
            cMenu.add(menu);
            
            resetItem = createItem(menu, STRINGS[21]);
            
            menu.addSeparator();
            addRecordsItem = createItem(menu, STRINGS[17]);
            exportItem = createItem(menu, STRINGS[25]);          
            printItem = createItem(menu, STRINGS[23]);
            openItem = createItem(menu, STRINGS[20]);
            menu.addSeparator();
            chartItem = createItem(menu, STRINGS[24]);
            reportItem = createItem(menu, STRINGS[22]);
            menu.addSeparator();
            settingsItem = createItem(menu, STRINGS[26]);
            runItem = createItem(menu, STRINGS[19]);
            menu.addSeparator();
        }
        catch(Exception x)
        {
            ExceptionMonitor.add(x);
        }
    } 

    /**
     * Returns null after logging a failure, so the comparisons in actionPerformed never match that
     * item.
     */
    protected JMenuItem createItem(JMenu menu, String label)
    {
        try
        {
            JMenuItem rc;

            rc = new JMenuItem(label);
            menu.add(rc);
            rc.addActionListener(this);
            return rc;
        }
        catch(Exception x)
        {
            ExceptionMonitor.add(x);
            return(null);
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            ItemCollection calc;
            FillColumnTask intRow;
            ColumnVelocityTask specRow;
            LayerReportTask compRow;
            InversionTask textRow;
            RowFitTask floatRow;
            boolean pushed;
            int columnCount;
            String columnName;
            int n;
            double minValue;
            double maxValue;
            boolean b;
            boolean units;
            boolean showStats;
            boolean addToChart;

            // Read before anything else, so a set flag drops every click, including reset.
            pushed = RuntimeFlags.flag;
            
            AppContext appCtx = AppContext.getInstance();
            if( pushed )
            {
                return;
            }
            
            if( evt.getSource()== resetItem )
            {
              // Reset is handled before the column check, so it still works when the source has no
              // columns.
              OpenHandler.getInstance().open();
              return;
            }
            
            SharedApplicationData.singleton().getComponentManager();
            
            // With zero columns, every item except reset stops at the error dialog, openItem
            // included.
            columnCount = AppContext.getInstance().getColumnSource().getColumnCount();
            if( columnCount < 1 )
            {
                JOptionPane.showMessageDialog( null, STRINGS[1] , STRINGS[16], JOptionPane.ERROR_MESSAGE );
                return;
            }
            if ( evt.getSource() == openItem)
            {
                new VelocityDialog();
                return;
            }
            

            calc = appCtx.getItemCollection();
            // Cleared on every click that gets this far, which drops tasks left over from an
            // earlier cancelled dialog; runItem therefore refreshes with an empty collection.
            calc.clearItems();
            if( runItem == evt.getSource() )
            {
                AppContext.getInstance().refresh();
                return ;
            }
            
            if( evt.getSource() ==addRecordsItem )
            {
                // Queues a FillColumnTask for every column from 1 to columnCount, including
                // columns that already exist. For three columns that is three tasks, and since b
                // stays false, no CompletionTask is added.
                for( n = 1; n <= columnCount; n++ )
                {
                    intRow = new FillColumnTask( n );
                    intRow.params.int_put( STRINGS[8], n );
                    intRow.params.string_put( STRINGS[7], STRINGS[5] );
                    calc.addItem( intRow );
                }
            }
            else
            {
                // only columns that are missing from the shot table get a row
                for( n = 1; n <= columnCount; n++ )
                {
                    // Settings, chart, report, print and export all get these fill tasks too. For
                    // example, with columns 1 to 3 and only column 2 present in the table, tasks
                    // are queued for columns 1 and 3.
                    columnName = Pecos.getColNameVel( n );
                    if( !appCtx.shotTable().column_exists( columnName ) )
                    {
                        intRow = new FillColumnTask( n );
                        intRow.params.int_put( STRINGS[8], n );
                        intRow.params.string_put( STRINGS[7], STRINGS[5] );
                        calc.addItem( intRow );
                    }
                }
            }
            
            // b marks that a task group was queued after the fill tasks, so a CompletionTask must
            // end the batch; only settings, chart, report, print and export set it.
            b = (evt.getSource() == settingsItem );
            if( b )
            {
                // The fit dialog is built on first use, and the same instance is shown on later
                // clicks; the options dialogs below are recreated on each click.
                if( graphDialog == null )
                {
                    graphDialog = new FitDialog(null, STRINGS[15], STRINGS[2], STRINGS[4]);
                    graphDialog.setLabel(0, STRINGS[3]);
                    graphDialog.setLabel(1, STRINGS[14]);
                }
                graphDialog.showDialog(STRINGS[11]);
                if( !graphDialog.accepted )
                {
                    return;
                }
                minValue = graphDialog.getValue(0, 12.0, 0.0, 100.0);
                maxValue = graphDialog.getValue(1, 600.0, 100.0, 100000.0);
                for( n = 1; n <= columnCount; n++ )
                {
                    // Each column gets one task that carries the same two bounds, both as
                    // constructor arguments and as named parameters, together with its own column
                    // index.
                    specRow = new ColumnVelocityTask( n, minValue, maxValue );
                    specRow.params.double_put(STRINGS[0], minValue);
                    specRow.params.double_put(STRINGS[10], maxValue);
                    specRow.params.int_put( STRINGS[8], n );
                    specRow.params.string_put( STRINGS[7], STRINGS[5] );
                    specRow.params.int_put( STRINGS[9], 12 );
                    specRow.params.bool_put(STRINGS[6], false);
                    calc.addItem( specRow );
                }

                b = true;
            }
            
            addToChart = (evt.getSource() == chartItem );
            showStats = (evt.getSource() == reportItem );
            // Chart and report share one task type. showStats is true only for the report item and
            // is passed both to the constructor and as a parameter to tell the two apart.
            if( addToChart || showStats )
            {
                shotOptions = new TaskOptionsDialog(true, false, false);
                shotOptions.showDialog();
                // Cancelling returns before processItems, so the fill tasks queued above are not
                // run now; the next click clears them.
                if( !shotOptions.confirmed )
                {
                    return;
                }
                boolean checked = shotOptions.getFlag();
                
                units = shotOptions.getFirstOption();
                boolean statistics = shotOptions.getSecondOption();
                double d1 = shotOptions.getNumericValue();
                compRow = new LayerReportTask( showStats, checked );
                compRow.params.string_put(STRINGS[7], STRINGS[5]);
                compRow.params.int_put(STRINGS[9], 12);
                compRow.params.bool_put(STRINGS[6], false);   
                compRow.params.bool_put(STRINGS[13], showStats);
                compRow.params.bool_put(STRINGS[12], checked);
                
                compRow.firstOption = units;
                compRow.secondOption = statistics;
                compRow.numericValue = d1;
                calc.addItem( compRow );
                b = true;
            }

            if (evt.getSource() == printItem ) //print menu item clicked
            {
                reportOptions = new TaskOptionsDialog(false, true, false);
                reportOptions.showDialog();
                if( !reportOptions.confirmed )
                {
                    return;
                }

               // The task is added before its fields are set. This works because the collection
               // holds this same object and nothing is processed until processItems at the end.
               textRow = new InversionTask();
               textRow.params.string_put( STRINGS[7], STRINGS[5]);
               calc.addItem(textRow);
               textRow.adaptive = false;
               textRow.aperture = reportOptions.getLimit();

                b = true;
            }

            if (evt.getSource() == exportItem) //export menu item clicked
            {
                // Print and export use dialogs built with the same arguments; export also reads
                // getRatio, narrowed to float.
                reportOptions = new TaskOptionsDialog(false, true, false);
                reportOptions.showDialog();
                if( !reportOptions.confirmed )
                {
                    return;
                }
 
              floatRow = new RowFitTask();          
              floatRow.params.string_put( STRINGS[7], STRINGS[5] );          
              floatRow.ratio = (float)reportOptions.getRatio();            
              floatRow.reuseBins = false;
              floatRow.offsetLimit = reportOptions.getLimit();

              calc.addItem( floatRow );
                b = true;
            }
            // Example: clicking chart with columns 1 and 3 missing queues two fill tasks, one
            // LayerReportTask and this CompletionTask, four items in all.
            if( b )
            {
                calc.addItem( new CompletionTask() );
            }
            // Only a non-empty collection is processed. An addRecords click always yields
            // columnCount items, at least one at this point, while other clicks add their own task
            // after confirmation.
            n = calc.getItemCount();
            if( n >= 1 )
            {
                appCtx.processItems();
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
