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
        resetItem, exportItem, compareItem, parametersItem, runItem, toggleItem,
        fillItem, sampleItem, rowsItem, wizardItem;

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
            tmpString = tmpString.intern();
            decoded[index] = tmpString;
        }
        strings = decoded;
    }

    protected TaskOptionsDialog firstOptions;
    protected TaskOptionsDialog secondOptions;
    protected FitDialog parameterDialog;
    
    
    
    //	========================================================================
    //	--- constructor ---
    
    public RecentFilesMenu(JComponent drawMenu)
    {
        try
        {
            drawMenu.add(dataMenu);
            resetItem = createItem(dataMenu, strings[0]);
            dataMenu.addSeparator();

            fillItem = createItem(dataMenu, strings[1]);
            sampleItem = createItem(dataMenu, strings[5]);
            rowsItem = createItem(dataMenu, strings[8]);
            wizardItem = createItem(dataMenu, strings[7]);
            dataMenu.addSeparator();

            exportItem = createItem(dataMenu, strings[6]);
            compareItem = createItem(dataMenu, strings[2]);
            dataMenu.addSeparator();

            parametersItem = createItem(dataMenu, strings[4]);
            runItem = createItem(dataMenu, strings[3]);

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

            if (e.getSource() == resetItem)
            {
                OpenHandler.getInstance().open();
                return;
            }

            SharedApplicationData sharedApplicationData = SharedApplicationData.singleton();
            sharedApplicationData.getComponentManager();

            int fileCount = appContext.getColumnSource().getColumnCount();

            if (fileCount < 1) {
                JOptionPane.showMessageDialog(null, strings[19], strings[15], JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (e.getSource() == this.wizardItem)
            {
            	VelocityInputDialog velocityInputDialog = new VelocityInputDialog();
                return;
            }

            TraceVelocityTask traceVelocityTask; double velocity;
            
            ItemCollection tableWriter = appContext.getItemCollection();
            tableWriter.clearItems();

            if (e.getSource() == this.runItem)
            {
            	appContext.refresh();
            	return;
            }

            if (e.getSource() == this.fillItem)
            {
                for (int fileIndex = 1; fileIndex <= fileCount; fileIndex++) {
                    
                	traceVelocityTask = new TraceVelocityTask();
                	
                	traceVelocityTask.params.int_put(strings[16], fileIndex);
                	traceVelocityTask.params.string_put(strings[20], strings[26]);
                    tableWriter.addItem(traceVelocityTask);
                }
            }
            else
            // add a velocity task for every file whose velocity column is missing
            for (int i = 1; i <= fileCount; ++i)
            {
                String tmp_text = Pecos.getColNameVel(i);
                if (!(!appContext.shotTable().column_exists(tmp_text))) continue;
                traceVelocityTask = new TraceVelocityTask();
                traceVelocityTask.params.int_put(strings[16], i);
                traceVelocityTask.params.string_put(strings[20], strings[26]);
                tableWriter.addItem(traceVelocityTask);
            }

            if (e.getSource() == this.parametersItem)
            {
                if (this.parameterDialog == null)
                {
                    this.parameterDialog = new FitDialog(null, strings[11], strings[14], strings[22]);
                    this.parameterDialog.setLabel(0, strings[23]);
                    this.parameterDialog.setLabel(1, strings[10]);
                }
                this.parameterDialog.showDialog(strings[17]);

                if (this.parameterDialog.accepted)
                {
                    double averageVelocity;
                    velocity = this.parameterDialog.getValue(0, 12.0D, 0.0D, 100.0D);
                    averageVelocity = this.parameterDialog.getValue(1, 600.0D, 100.0D, 100000.0D);

                    for (int i = 1; i <= fileCount; ++i) {
	                    ColumnVelocityTask surveyAverageVelocityTask = new ColumnVelocityTask(i, velocity, averageVelocity);
                        surveyAverageVelocityTask.params.double_put(strings[25], velocity);
                        surveyAverageVelocityTask.params.double_put(strings[12], averageVelocity);
	                    surveyAverageVelocityTask.params.int_put(strings[16], i);
	                    surveyAverageVelocityTask.params.string_put(strings[20], strings[26]);
	                    surveyAverageVelocityTask.params.int_put(strings[21], 12);
	                    surveyAverageVelocityTask.params.bool_put(strings[18], false);
	                    tableWriter.addItem(surveyAverageVelocityTask);
                    }
                    modelChanged = true;
                }
                else return;

            }
        
            if ((e.getSource() == this.exportItem) || (e.getSource() == this.compareItem)) {
                this.firstOptions = new TaskOptionsDialog(true, false, false);
                this.firstOptions.showDialog();
                if (!this.firstOptions.confirmed) {
                	return;
                }
                boolean errorModel = this.firstOptions.getFlag();
                boolean jjbool1 = this.firstOptions.getFirstOption();
                boolean jjbool2 = this.firstOptions.getSecondOption();
                double velocityN = this.firstOptions.getNumericValue();

                LayerReportTask settingsTask = new LayerReportTask(e.getSource() == this.compareItem, errorModel);
	            settingsTask.params.string_put(strings[20], strings[26]);
	            settingsTask.params.int_put(strings[21], 12);
	            settingsTask.params.bool_put(strings[18], false);
	            settingsTask.params.bool_put(strings[13], (e.getSource() == this.compareItem));
	            settingsTask.params.bool_put(strings[24], errorModel);
	            settingsTask.firstOption = jjbool1;
	            settingsTask.secondOption = jjbool2;
	            settingsTask.numericValue = velocityN;
	            tableWriter.addItem(settingsTask);
	            modelChanged = true;
            }

            if ((e.getSource() == this.rowsItem) || (e.getSource() == this.sampleItem)) {
                this.secondOptions = new TaskOptionsDialog(false, true, false);
                this.secondOptions.showDialog();
                if (!this.secondOptions.confirmed) {
                	return;
                }
            }
        
	        if (e.getSource() == this.rowsItem)
	        {
	            InversionTask inversionTask = new InversionTask();
	            inversionTask.params.string_put(strings[20], strings[26]);
	            tableWriter.addItem(inversionTask);
		        inversionTask.adaptive = false;
		        inversionTask.aperture = this.secondOptions.getLimit();
		        modelChanged = true;
	        }
	        if (e.getSource() == this.sampleItem) {
	            RowFitTask iterFitTask = new RowFitTask();
	            iterFitTask.params.string_put(strings[20], strings[26]);
	            iterFitTask.ratio = ((float)this.secondOptions.getRatio());
	            iterFitTask.reuseBins = false;
	            iterFitTask.offsetLimit = this.secondOptions.getLimit();
	            tableWriter.addItem(iterFitTask);
		        modelChanged = true;
	        }
        
            if (modelChanged)
            {
            	tableWriter.addItem(new CompletionTask());
            }

            if (tableWriter.getItemCount() >= 1)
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
