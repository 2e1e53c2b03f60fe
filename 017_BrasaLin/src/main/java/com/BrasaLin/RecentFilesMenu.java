package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

    protected ExportSettings firstOptions;
    protected ExportSettings secondOptions;
    protected ParameterDialog parameterDialog;
    
    
    
    //	========================================================================
    //	--- constructor ---
    
    public RecentFilesMenu(JMenu drawMenu)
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
                SelectionHandler.instance().reset();
                return;
            }

            SharedApplicationData sharedApplicationData = SharedApplicationData.singleton();
            sharedApplicationData.getComponentManager();

            int fileCount = AppContext.session().getFiles().count();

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
            
            TableWriter tableWriter = appContext.getTableWriter();
            tableWriter.clear();

            if (e.getSource() == this.runItem)
            {
            	AppContext.session().runAll();
            	return;
            }

            if (e.getSource() == this.fillItem)
            {
                for (int fileIndex = 1; fileIndex <= fileCount; fileIndex++) {
                    
                	traceVelocityTask = new TraceVelocityTask();
                	
                	traceVelocityTask.params.int_put(strings[16], fileIndex);
                	traceVelocityTask.params.string_put(strings[20], strings[26]);
                    tableWriter.add(traceVelocityTask);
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
                tableWriter.add(traceVelocityTask);
            }

            if (e.getSource() == this.parametersItem)
            {
                if (this.parameterDialog == null)
                {
                    this.parameterDialog = new ParameterDialog(null, strings[11], strings[14], strings[22]);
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
	                    SurveyAverageVelocityTask surveyAverageVelocityTask = new SurveyAverageVelocityTask();
                        surveyAverageVelocityTask.params.double_put(strings[25], velocity);
                        surveyAverageVelocityTask.params.double_put(strings[12], averageVelocity);
	                    surveyAverageVelocityTask.params.int_put(strings[16], i);
	                    surveyAverageVelocityTask.params.string_put(strings[20], strings[26]);
	                    surveyAverageVelocityTask.params.int_put(strings[21], 12);
	                    surveyAverageVelocityTask.params.bool_put(strings[18], false);
	                    tableWriter.add(surveyAverageVelocityTask);
                    }
                    modelChanged = true;
                }
                else return;

            }
        
            if ((e.getSource() == this.exportItem) || (e.getSource() == this.compareItem)) {
                this.firstOptions = new ExportSettings(true, false, false);
                this.firstOptions.showDialog();
                if (!this.firstOptions.accepted) {
                	return;
                }
                boolean errorModel = this.firstOptions.isErrorModel();
                boolean jjbool1 = this.firstOptions.isPrimaryOption();
                boolean jjbool2 = this.firstOptions.isSecondaryOption();
                double velocityN = this.firstOptions.getVelocity();

                Settings settingsTask = new Settings();
	            settingsTask.params.string_put(strings[20], strings[26]);
	            settingsTask.params.int_put(strings[21], 12);
	            settingsTask.params.bool_put(strings[18], false);
	            settingsTask.params.bool_put(strings[13], (e.getSource() == this.compareItem));
	            settingsTask.params.bool_put(strings[24], errorModel);
	            settingsTask.primaryOption = jjbool1;
	            settingsTask.secondaryOption = jjbool2;
	            settingsTask.velocity = velocityN;
	            tableWriter.add(settingsTask);
	            modelChanged = true;
            }

            if ((e.getSource() == this.rowsItem) || (e.getSource() == this.sampleItem)) {
                this.secondOptions = new ExportSettings(false, true, false);
                this.secondOptions.showDialog();
                if (!this.secondOptions.accepted) {
                	return;
                }
            }
        
	        if (e.getSource() == this.rowsItem)
	        {
	            InversionTask inversionTask = new InversionTask();
	            inversionTask.params.string_put(strings[20], strings[26]);
	            tableWriter.add(inversionTask);
		        inversionTask.interactive = false;
		        inversionTask.selection = this.secondOptions.getSelection();
		        modelChanged = true;
	        }
	        if (e.getSource() == this.sampleItem) {
	            IterativeFitTask iterFitTask = new IterativeFitTask();
	            iterFitTask.params.string_put(strings[20], strings[26]);
	            iterFitTask.stepSize = ((float)this.secondOptions.getStepSize());
	            iterFitTask.interactive = false;
	            iterFitTask.selection = this.secondOptions.getSelection();
	            tableWriter.add(iterFitTask);
		        modelChanged = true;
	        }
        
            if (modelChanged)
            {
            	tableWriter.add(new ResetRow());
            }

            if (tableWriter.size() >= 1)
            {
                appContext.executeTasks();
            }
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }
    

}
