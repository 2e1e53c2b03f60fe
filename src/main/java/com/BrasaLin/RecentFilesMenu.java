/*
 * Builds a data menu with one listener shared by every item and turns item clicks into tasks
 * queued in the application's item collection. Open is handled first; every other item needs at
 * least one column, and the velocity-input and refresh items return before any task is queued.
 * Every other click first queues velocity tasks: for all layers when it is the fill item,
 * otherwise only for layers whose velocity column is missing. The parameter, report and fit tasks
 * follow, then a completion task when the model changed, and processItems runs whenever the
 * collection holds any item.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class RecentFilesMenu
    implements ActionListener
{
    
    protected JMenuItem
        openItem, layerReportItem, layerReportExportItem, parametersItem, refreshItem, toggleItem,
        fillItem, rowFitItem, inversionItem, velocityInputItem;

    /**
     * Set once by the static block, which runs before any instance exists, so the dataMenu
     * initializer can already read index 9.
     */
    private static final String[] strings;

    protected JMenu dataMenu = new JMenu(strings[9]);

    // decode the menu and parameter strings
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[27];
        for (int index = 0; index < encoded.length; index++)
        {
            // Each character is XORed with a key picked by its position modulo 5, so the five keys
            // repeat; position 7 gives 7 % 5 = 2 and key 88.
            char tmpChar[] = encoded[index].toCharArray();
            for(int i1 = 0; i1 < tmpChar.length; i1++)
            {
                int key;
                switch (i1 % 5)
                {
                case 0:
                    key = 72;
                    break;

                case 1:
                    key = 44;
                    break;

                case 2:
                    key = 88;
                    break;

                case 3:
                    key = 23;
                    break;

                default:
                    key = 9;
                    break;
                }
                tmpChar[i1] = (char) (tmpChar[i1] ^ key);
            }

            String tmpString = new String(tmpChar);
            // Interning makes each label share the JVM string pool's copy.
            tmpString = tmpString.intern();
            decoded[index] = tmpString;
        }
        strings = decoded;
    }

    protected TaskOptionsDialog reportOptions;
    protected TaskOptionsDialog fitOptions;
    protected FitDialog parameterDialog;
    
    
    
    //	========================================================================
    //	--- constructor ---
    
    public RecentFilesMenu(JComponent drawMenu)
    {
        // A failure is passed to ExceptionMonitor and stops the build, so the items after it stay
        // null.
        try
        {
            drawMenu.add(dataMenu);
            openItem = createItem(dataMenu, strings[0]);
            dataMenu.addSeparator();

            fillItem = createItem(dataMenu, strings[1]);
            rowFitItem = createItem(dataMenu, strings[5]);
            inversionItem = createItem(dataMenu, strings[8]);
            velocityInputItem = createItem(dataMenu, strings[7]);
            dataMenu.addSeparator();

            layerReportItem = createItem(dataMenu, strings[6]);
            layerReportExportItem = createItem(dataMenu, strings[2]);
            dataMenu.addSeparator();

            parametersItem = createItem(dataMenu, strings[4]);
            refreshItem = createItem(dataMenu, strings[3]);

	        dataMenu.addSeparator();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    
    
    
    //	========================================================================
    //	--- createItem -----------------------------------------------------

    protected JMenuItem createItem(JMenu parent, String label)
    {
        try
        {
            JMenuItem mi = new JMenuItem(label);
            parent.add(mi);
            mi.addActionListener(this);
            return mi;
        }
        catch (Exception e)
        {
            // A null return leaves the field null, and actionPerformed compares event sources with
            // ==, so a null item never matches a click.
            ExceptionMonitor.add(e);
            return null;
        }
    }
    
    
    

        //====================================================================
        //--- action methods --------------------------------------------------
        //====================================================================

    @Override
    public void actionPerformed(ActionEvent e)
    {
        boolean modelChanged = false;

        try
        {
            AppContext appContext = AppContext.instance();

            if (e.getSource() == openItem)
            {
                OpenHandler.getInstance().open();
                return;
            }

            SharedApplicationData sharedApplicationData = SharedApplicationData.singleton();
            sharedApplicationData.getComponentManager();

            // Read after the open check, so opening a file works even when there are no columns.
            int layerCount = appContext.getColumnSource().getColumnCount();

            if (layerCount < 1) {
                JOptionPane.showMessageDialog(null, strings[19], strings[15], JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (e.getSource() == this.velocityInputItem)
            {
            	// Returns before the item collection is cleared, so any tasks left in it stay
            	// queued.
            	VelocityInputDialog velocityInputDialog = new VelocityInputDialog();
                return;
            }

            TraceVelocityTask traceVelocityTask; double increase;
            
            ItemCollection itemCollection = appContext.getItemCollection();
            // Cleared before the refresh check, so refresh also empties any tasks left over from
            // an earlier click.
            itemCollection.clearItems();

            if (e.getSource() == this.refreshItem)
            {
            	appContext.refresh();
            	return;
            }

            if (e.getSource() == this.fillItem)
            {
                // Layers are counted from 1 to layerCount inclusive; with 3 columns, tasks for
                // layers 1, 2 and 3 are queued.
                for (int layer = 1; layer <= layerCount; layer++) {
                    
                	traceVelocityTask = new TraceVelocityTask();
                	
                	traceVelocityTask.params.int_put(strings[16], layer);
                	traceVelocityTask.params.string_put(strings[20], strings[26]);
                    itemCollection.addItem(traceVelocityTask);
                }
            }
            else
            // add a velocity task for every file whose velocity column is missing
            for (int i = 1; i <= layerCount; ++i)
            {
                String velocityColumn = Pecos.getColNameVel(i);
                // The double negation continues when the column exists, so a task is added only
                // for a missing column.
                if (!(!appContext.shotTable().column_exists(velocityColumn))) continue;
                traceVelocityTask = new TraceVelocityTask();
                traceVelocityTask.params.int_put(strings[16], i);
                traceVelocityTask.params.string_put(strings[20], strings[26]);
                itemCollection.addItem(traceVelocityTask);
            }

            if (e.getSource() == this.parametersItem)
            {
                // The dialog is created on first use and then reused, so its labels are set only
                // once.
                if (this.parameterDialog == null)
                {
                    this.parameterDialog = new FitDialog(null, strings[11], strings[14], strings[22]);
                    this.parameterDialog.setLabel(0, strings[23]);
                    this.parameterDialog.setLabel(1, strings[10]);
                }
                this.parameterDialog.showDialog(strings[17]);

                if (this.parameterDialog.accepted)
                {
                    double firstVelocity;
                    increase = this.parameterDialog.getValue(0, 12.0D, 0.0D, 100.0D);
                    firstVelocity = this.parameterDialog.getValue(1, 600.0D, 100.0D, 100000.0D);

                    // One column-velocity task per layer, with the same increase and first
                    // velocity for all of them.
                    for (int i = 1; i <= layerCount; ++i) {
	                    ColumnVelocityTask surveyAverageVelocityTask = new ColumnVelocityTask(i, increase, firstVelocity);
                        surveyAverageVelocityTask.params.double_put(strings[25], increase);
                        surveyAverageVelocityTask.params.double_put(strings[12], firstVelocity);
	                    surveyAverageVelocityTask.params.int_put(strings[16], i);
	                    surveyAverageVelocityTask.params.string_put(strings[20], strings[26]);
	                    surveyAverageVelocityTask.params.int_put(strings[21], 12);
	                    surveyAverageVelocityTask.params.bool_put(strings[18], false);
	                    itemCollection.addItem(surveyAverageVelocityTask);
                    }
                    // Cancelling returns before processItems, so the velocity tasks queued above
                    // stay in the collection until the next clear.
                    modelChanged = true;
                }
                else return;

            }
        
            if ((e.getSource() == this.layerReportItem) || (e.getSource() == this.layerReportExportItem)) {
                // Unlike the parameter dialog, this dialog is rebuilt on every click.
                this.reportOptions = new TaskOptionsDialog(true, false, false);
                this.reportOptions.showDialog();
                if (!this.reportOptions.confirmed) {
                	return;
                }
                boolean nonZeroOnly = this.reportOptions.getFlag();
                boolean reportShots = this.reportOptions.getFirstOption();
                boolean reportReceivers = this.reportOptions.getSecondOption();
                double decimals = this.reportOptions.getNumericValue();

                // The export flag is given both to the constructor and to the task's parameters,
                // so export and plain report share this path.
                LayerReportTask reportTask = new LayerReportTask(e.getSource() == this.layerReportExportItem, nonZeroOnly);
	            reportTask.params.string_put(strings[20], strings[26]);
	            reportTask.params.int_put(strings[21], 12);
	            reportTask.params.bool_put(strings[18], false);
	            reportTask.params.bool_put(strings[13], (e.getSource() == this.layerReportExportItem));
	            reportTask.params.bool_put(strings[24], nonZeroOnly);
	            reportTask.firstOption = reportShots;
	            reportTask.secondOption = reportReceivers;
	            reportTask.numericValue = decimals;
	            itemCollection.addItem(reportTask);
	            modelChanged = true;
            }

            if ((e.getSource() == this.inversionItem) || (e.getSource() == this.rowFitItem)) {
                // Both fit items share one options dialog, and the branches below read fitOptions
                // only after this confirmation step has set it.
                this.fitOptions = new TaskOptionsDialog(false, true, false);
                this.fitOptions.showDialog();
                if (!this.fitOptions.confirmed) {
                	return;
                }
            }
        
	        if (e.getSource() == this.inversionItem)
	        {
	            InversionTask inversionTask = new InversionTask();
	            inversionTask.params.string_put(strings[20], strings[26]);
	            itemCollection.addItem(inversionTask);
		        // These fields are set after addItem, but the collection holds the same object, so
		        // they still apply when processItems runs.
		        inversionTask.adaptive = false;
		        inversionTask.aperture = this.fitOptions.getLimit();
		        modelChanged = true;
	        }
	        if (e.getSource() == this.rowFitItem) {
	            RowFitTask iterFitTask = new RowFitTask();
	            iterFitTask.params.string_put(strings[20], strings[26]);
	            iterFitTask.ratio = ((float)this.fitOptions.getRatio());
	            iterFitTask.reuseBins = false;
	            iterFitTask.offsetLimit = this.fitOptions.getLimit();
	            itemCollection.addItem(iterFitTask);
		        modelChanged = true;
	        }
        
            // Fill alone leaves modelChanged false, so its velocity tasks run without a completion
            // task after them.
            if (modelChanged)
            {
            	itemCollection.addItem(new CompletionTask());
            }

            // A confirmed report on data with every velocity column present queues exactly two
            // items, the report task and a completion task.
            if (itemCollection.getItemCount() >= 1)
            {
                appContext.processItems();
            }
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }
    

}
