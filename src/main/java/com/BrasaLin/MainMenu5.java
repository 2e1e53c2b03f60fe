/*
 * Builds a Swing menu tree on a given menu bar: a main menu with nested tools and analysis
 * submenus, and one listener that handles every item it creates. The constructor creates the menus
 * and pickers, then reads the data-mode setting and the advanced flag from the application context
 * to decide which optional items exist. It registers this object as the listener of each item
 * through createMenuItem. actionPerformed matches the event source by identity against the item
 * fields, runs the matching dialog, task or broadcast, then returns. All labels and messages come
 * from the TEXTS table, which the static initializer fills once through decode, and exceptions are
 * passed to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenu5 implements ActionListener {

	/**
	 * Top-level menu added to the bar; the tools and analysis menus are nested inside it as
	 * submenus.
	 */
	protected JMenu mainMenu;
	
	protected JMenuItem reloadItem;
	
	protected JMenuItem settingsItem;
	
	protected JMenuItem calibrateItem;
	
	/**
	 * Created, like reportItem, only in advanced mode; otherwise both stay null, and a null field
	 * never equals an event source, which can never be null.
	 */
	protected JMenuItem cropItem;
	
	protected JMenuItem reportItem;
	
	protected JMenuItem helpWindowItem;
	
	protected JMenuItem projectInfoItem;
	
	protected JMenuItem viewerItem;
	
	protected JMenuItem traceWeightItem;
	
	protected JMenuItem sessionItem;
	
	protected JMenuItem newTablesItem;
	
	protected JMenuItem moveShotItem;
	
	protected JMenuItem closeProjectItem;
	
	protected JMenuItem zeroColumnItem;
	
	protected JMenuItem traceCountItem;

	protected JMenuItem offsetExportItem;
	
	/**
	 * Created together with columnImportItem only when the data-mode setting matches TEXTS[49];
	 * otherwise both stay null.
	 */
	protected JMenuItem columnExportItem;
	
	protected JMenuItem columnImportItem;
	
	protected JMenu toolsMenu;
	
	protected JMenuItem coordsItem;
	
	protected JMenuItem editCoordsItem;
	
	protected JMenuItem ffidItem;
	
	protected JMenuItem editFfidItem;
	
	protected JMenuItem pointsItem;
	
	protected JMenuItem editPointsItem;
	
	protected JMenu analysisMenu;
	
	protected JMenuItem newPickColumnItem;
	
	protected JMenuItem shiftPicksItem;
	
	protected JMenuItem selectionAreaItem;
	
	protected JMenuItem pickTimeWindowItem;
	
	protected JMenuItem pickOffsetWindowItem;
	
	protected JMenuItem doubleColumnItem;
	
	protected JMenuItem linearFitItem;
	
	protected JMenuItem quadraticFitItem;
	
	/**
	 * Built once in the constructor and shown again on each newPickColumnItem click, so the same
	 * instance is reused.
	 */
	protected ColumnPicker columnPicker;
	
	protected SelectionPicker selectionPicker;
	
	/**
	 * The time selector is built with false and the offset selector with true; each is applied
	 * from its own window item.
	 */
	protected PickSelector pickTimeSelector;
	
	protected PickSelector pickOffsetSelector;
	
	protected PointDialog moveShotDialog;
	
	/**
	 * Created on the first calibration run and reused on later runs; analysisDialog follows the
	 * same pattern for the quadratic fit.
	 */
	FitDialog calibrationDialog;
	
	FitDialog analysisDialog;
	
	/**
	 * Created on the first close request and kept for later ones.
	 */
	protected CloseHandler closeHandler;
	
	/**
	 * Label table read by fixed index throughout the class, so the order of the encoded entries
	 * must not change.
	 */
	private static final String[] TEXTS;
	
	static
	{
		// Each entry is passed through decode, and TEXTS keeps the same length and indices as this
		// array.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", ""
		};
		
		TEXTS = new String[encoded.length];
		
		for (int index = 0; index < encoded.length; index++)
		{
			TEXTS[index] = decode(encoded[index]);
		}
	}
	
	// XOR-decodes a string with a repeating five-value key
	private static String decode(String text)
	{
		// Works on the new array from toCharArray, so the input string itself is left unchanged.
		char[] chars = text.toCharArray();
		
		for (int position = 0; position < chars.length; position++)
		{
			int key;
			
			// The key depends only on position modulo 5, so positions 0, 5 and 10 share one key;
			// for example, position 7 gives 7 % 5 = 2 and therefore key 2.
			switch (position % 5)
			{
				case 0:
					key = 36;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 72;
					break;
			}
			
			// XOR is its own inverse, so applying decode twice to a string returns the original
			// text.
			chars[position] = (char) (chars[position] ^ key);
		}
		
		// Interned so that equal decoded strings share one instance.
		return new String(chars).intern();
	}
	
    /**
     * Items are appended in call order, so the sequence of createMenuItem and addSeparator calls
     * below fixes the visible layout of the menus.
     */
    public MainMenu5(JMenuBar menuBar) {

    	
		// create the menu system 
    	
    	
    	mainMenu = new JMenu(TEXTS[24]);
    	
    	toolsMenu = new JMenu(TEXTS[40]);
    	
    	analysisMenu = new JMenu(TEXTS[20]);
    	
    	// The pickers and selectors are made before the try block, so they exist even if building
    	// the menus fails.
    	columnPicker = new ColumnPicker();
    	
    	selectionPicker = new SelectionPicker();
    	
    	pickTimeSelector = new PickSelector(false);
    	
    	pickOffsetSelector = new PickSelector(true);
    	
    	
    	try
    	{
    		
    		AppContext context = AppContext.getInstance();
    		
            // The settings string, read with TEXTS[19] and TEXTS[22], is compared
            // case-insensitively with TEXTS[49]; actionPerformed repeats this check on every
            // click.
            String dataMode = context.settings().string_get(TEXTS[19], TEXTS[22]);
	            
	        boolean isSkdMode = dataMode.equalsIgnoreCase(TEXTS[49]);
            
            boolean advancedMode = context.isAdvanced();
		    
	        menuBar.add(mainMenu);
	        
	        reloadItem = createMenuItem(mainMenu, TEXTS[50]);
	        
	        mainMenu.addSeparator();
	    
	        settingsItem = createMenuItem(mainMenu, TEXTS[31]);
	        
	        calibrateItem = createMenuItem(mainMenu, TEXTS[45]);
	        
	        // The crop and report items exist only when the context reports advanced mode.
	        if (advancedMode)
	        {
	        
	        	cropItem = createMenuItem(mainMenu, TEXTS[48]);
	
	        	reportItem = createMenuItem(mainMenu, TEXTS[36]);
	        	
	        }
	        
	        mainMenu.addSeparator();
	        
	        helpWindowItem = createMenuItem(mainMenu, TEXTS[21]);
	        
	        projectInfoItem = createMenuItem(mainMenu, TEXTS[32]);
	        
	        mainMenu.addSeparator();
	        
	        sessionItem = createMenuItem(mainMenu, TEXTS[30]);
	        
	        
	        newTablesItem = createMenuItem(mainMenu, TEXTS[38]);
	        
	        mainMenu.addSeparator();
	        
	        traceWeightItem = createMenuItem(mainMenu, TEXTS[46]);
	        
	        
	        mainMenu.addSeparator();
	        
	        // add the Tools-menu
	        
	        
	        mainMenu.add(toolsMenu);
	        
	        
	        coordsItem = createMenuItem(toolsMenu, TEXTS[27]);
	        
	        editCoordsItem = createMenuItem(toolsMenu, TEXTS[41]);
	        
	        
	        
	        toolsMenu.addSeparator();
	        
	        ffidItem = createMenuItem(toolsMenu, TEXTS[23]);
	        
	        editFfidItem = createMenuItem(toolsMenu, TEXTS[43]);
	        
	        toolsMenu.addSeparator();
	        
	        pointsItem = createMenuItem(toolsMenu, TEXTS[26]);
	        
	        editPointsItem = createMenuItem(toolsMenu, TEXTS[34]);
	        
	        
	        
	        
	        
	        // add analysis-items
	        
	        mainMenu.add(analysisMenu);
	        
	        newPickColumnItem = createMenuItem(analysisMenu, TEXTS[44]);
	        
	        shiftPicksItem = createMenuItem(analysisMenu, TEXTS[47]);
	        
	        selectionAreaItem = createMenuItem(analysisMenu, TEXTS[42]);
	        
	        pickTimeWindowItem = createMenuItem(analysisMenu, TEXTS[39]);
	        
	        pickOffsetWindowItem = createMenuItem(analysisMenu, TEXTS[18]);
	        
	        analysisMenu.addSeparator();
	        
	        linearFitItem = createMenuItem(analysisMenu, TEXTS[35]);
	        
	        quadraticFitItem = createMenuItem(analysisMenu, TEXTS[33]);
	        
	        mainMenu.addSeparator();
	        
	        traceCountItem = createMenuItem(mainMenu, TEXTS[25]);
	        
	        closeProjectItem = createMenuItem(mainMenu, TEXTS[17]);
	        
	        zeroColumnItem = createMenuItem(mainMenu, TEXTS[16]);
	        
	        offsetExportItem = createMenuItem(mainMenu, TEXTS[29]);
	        
	        // The column export and import items are added only in the matching data mode.
	        if (isSkdMode)
	        {
	        	mainMenu.addSeparator();
	        	
	        	columnExportItem = createMenuItem(mainMenu, TEXTS[28]);
	        	
	        	columnImportItem = createMenuItem(mainMenu, TEXTS[37]);
	
	        }
    	}
    	catch (Exception ex)
    	{
    		// A failure is logged and not rethrown, so any items after the failing step are not
    		// created and their fields stay null.
    		ExceptionMonitor.add(ex);
    	}
    	
	}
    
    
    /**
     * Adds a new item with the given label to the menu and registers this object as its listener,
     * so each created item routes its clicks to actionPerformed. On failure it logs the exception
     * and returns null.
     */
    protected JMenuItem createMenuItem(JMenu menu, String text)
    {
    	try
    	{
	    	JMenuItem item = new JMenuItem(text);
			
			menu.add(item);
			
			item.addActionListener(this);
    	
    		return item;
    	}
    	catch (Exception ex)
    	{
    		ExceptionMonitor.add(ex);
    		
    		return null;
    	}
    }
    

    /**
     * Doubles in place every non-negative float in the trace-table column named TEXTS[74], then
     * saves the current table section. It returns without any change when that column does not
     * exist.
     */
    protected void doubleColumnValues()
    {
    	
    	try
    	{
    		ITraceTable traceTable = AppContext.getInstance().traceData().traceTable();
    		
    		
    		// check if column is loaded
    		
    		String columnName = TEXTS[74];
    		
    		if (!traceTable.column_exists(columnName))
    		{
    			return; // column is not loaded
    		}
    		
    		int columnNum = traceTable.column_indexOfColumn(columnName);
    		
    		// Rows are indexed by a long, and rowCount is read again on each pass.
    		for (long i = 0; i < traceTable.rowCount(); i++)
    		{
    			
    			float value = traceTable.getFloat(i	, columnNum);
    			
    			// Negative values are left unchanged; for example, 1.5 becomes 3.0 while -1 stays
    			// -1.
    			if (value >= 0)
    			{
    				traceTable.putFloat(i, columnNum, (float)2 * value);
    			}
    			
    			// Prints progress at rows 0, 200000, 400000 and so on.
    			if (i % 200000 == 0)
    			{
    				System.out.println(TEXTS[82] + i); // show progress
    			}
    		}
    		
    		// save table:
    		
    		traceTable.saveCurrentSection();
    		
    	}
    	catch (Exception ex)
    	{
    		ExceptionMonitor.add(ex);
    	}
		
    }
    
    
    /**
     * Asks for confirmation, collects three values in the reused FitDialog, turns them into a line
     * through the zero-offset time and runs a LinearFitTask over the trace table. A cancel at
     * either prompt returns with nothing changed.
     */
    protected void runCalibration()
    {
    	
    	try
    	{
    		int answer = JOptionPane.showConfirmDialog(null, TEXTS[6], TEXTS[1], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
    		
        	if (answer != JOptionPane.OK_OPTION)
        	{
        		return;
        	}
        	
        	if (calibrationDialog == null)
        	{
        		
        		calibrationDialog = new FitDialog(null, TEXTS[4], TEXTS[3], TEXTS[2], TEXTS[5]);
        	}
        	
        	calibrationDialog.showDialog();
        	
        	if (!calibrationDialog.accepted)
        	{
        		return; // cancelled
        	}
        	
        	// Each getValue call passes the field index and three numbers, the first lying between
        	// the other two; here 3000 lies between 500 and 10000.
        	double zeroOffsetTime = calibrationDialog.getValue( 0, (double)3000, (double)500, (double)10000);
        	
        	double firstOffset = calibrationDialog.getValue( 1, (double)500, (double)100, (double)2000);
        	
        	// The numbers for this field are computed from zeroOffsetTime, so this call must
        	// follow the one for index 0.
        	double firstTime = calibrationDialog.getValue( 2, zeroOffsetTime + (double)100, zeroOffsetTime + (double)50, (double)30000);
        	
        	// Time per unit of offset; for example, zeroOffsetTime 3000, firstOffset 500 and
        	// firstTime 3100 give (3100 - 3000) / 500 = 0.2, with 3000 used as the intercept.
        	double timeSlope = (firstTime - zeroOffsetTime) / firstOffset;
        		
        	// run shift-analysis
        		
        	LinearFitTask linearFit = new LinearFitTask();
        	
        	linearFit.slope = timeSlope;
        	
        	linearFit.intercept = zeroOffsetTime;
        	
    		ITraceTable traceTable = AppContext.getInstance().traceData().traceTable();
    		
    		// The task runs on the current thread, with null as the second argument, before the
    		// success message is shown.
    		linearFit.runTask(traceTable, null);
    		
    		// write OK-message to user
    		JOptionPane.showMessageDialog(null, TEXTS[0], TEXTS[0], JOptionPane.INFORMATION_MESSAGE);
    		
    	}
    	catch (Exception ex)
    	{
    		ExceptionMonitor.add(ex);
    	}
    	
    }
    
    
    /**
     * Follows the same flow as runCalibration, but collects five dialog values and feeds them to a
     * QuadFitTask instead of a linear fit.
     */
    protected void runAnalysis()
    {
    	
        
    	try
    	{
    		int answer = JOptionPane.showConfirmDialog(null, TEXTS[6], TEXTS[1], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
    		
        	if (answer != JOptionPane.OK_OPTION)
        	{
        		return;
        	}
        	
        	if (analysisDialog == null)
        	{
        		
        		analysisDialog = new FitDialog(null, TEXTS[14], TEXTS[3], TEXTS[10], TEXTS[9], TEXTS[11], TEXTS[7]);
        	}
        	
        	// Field texts are set on every call, including when the dialog is reused from an
        	// earlier run; field 3 gets an empty text.
        	analysisDialog.setText(0, TEXTS[15]);
        	
        	analysisDialog.setText(1, TEXTS[12]);
        	
        	analysisDialog.setText(2, TEXTS[13]);
        	
        	analysisDialog.setText(3, "");
        	
        	analysisDialog.setText(4, TEXTS[8]);
        	
        	analysisDialog.showDialog();
        	
        	if (!analysisDialog.accepted)
        	{
        		return; // cancelled
        	}
        	
        	double zeroOffsetTime = analysisDialog.getValue( 0, (double)3000, (double)500, (double)10000);
        	
        	double firstOffset = analysisDialog.getValue( 1, 100.0, -100.0, 100000.0);
        	
        	double firstTime = analysisDialog.getValue( 2, zeroOffsetTime + (double)100, zeroOffsetTime + (double)50, (double)30000);
        	
        	// The second offset depends on the first; with firstOffset 100 the numbers passed are
        	// -300, -4900 and 50.
        	double secondOffset = analysisDialog.getValue( 3, firstOffset - 400.0, firstOffset - 5000.0, firstOffset - 50.0);
        	
        	double secondTime = analysisDialog.getValue( 4, firstTime + (double)100, firstTime + (double)50, (double)30000);
        	        	
        	// run multi-analysis
        		
        	QuadFitTask quadraticFit = new QuadFitTask();
        	
        	// The three times fill xValues[0] to xValues[2], and the two offsets fill yValues[1]
        	// and yValues[2].
        	quadraticFit.xValues[0] = zeroOffsetTime;
        	
        	quadraticFit.xValues[1] = firstTime;
    		
        	quadraticFit.xValues[2] = secondTime;
        	
        	quadraticFit.yValues[1] = firstOffset;
        	
        	quadraticFit.yValues[2] = secondOffset;
        	
        	
    		ITraceTable traceTable = AppContext.getInstance().traceData().traceTable();
    		
    		quadraticFit.runTask(traceTable, null);
    		
    		// write OK-message to user
    		JOptionPane.showMessageDialog(null, TEXTS[0], TEXTS[0], JOptionPane.INFORMATION_MESSAGE);
    		
    	}
    	catch (Exception ex)
    	{
    		ExceptionMonitor.add(ex);
    	}
    	
    }
        

    /**
     * The data mode and the component manager are fetched anew on each event. The source is then
     * compared with each item field in turn, and the first match runs its action and returns.
     */
    @Override
    public void actionPerformed(ActionEvent ae) 
    {

    	try
    	{
    		
    		AppContext context = AppContext.getInstance();
    		
            String dataMode = context.settings().string_get(TEXTS[19], TEXTS[22]);
	            
	        boolean isSkdMode = dataMode.equalsIgnoreCase(TEXTS[49]);
	        
	             
	        
	        IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
			
			// Identity comparison, so only the exact item instances created in the constructor can
			// match.
			if (ae.getSource() == quadraticFitItem)
			{
				
				runAnalysis();
				
				return;
			}
			
			if (ae.getSource() == linearFitItem)
			{
				
				runCalibration();
				
				return;
			}
			
			
			if (ae.getSource() == reloadItem)
			{
				
				// Reload delegates entirely to the context refresh.
				context.refresh();
				
				return;
			}
			
			// The three view dialogs, opened with false, have no precondition checks, unlike their
			// editing counterparts further down.
			if (ae.getSource() == pointsItem)
			{
				
				(new ComponentDialog(false, CoordinateType.FFIDPointNumber)).open();

				return;
			}
    		
			
			if (ae.getSource() == ffidItem)
			{
				
				(new ComponentDialog(false, CoordinateType.FFID)).open();

				return;
			}
			
			
			if (ae.getSource() == coordsItem)
			{
				
				(new ComponentDialog(false, CoordinateType.Coords)).open();

				return;
			}
			

			// Import requires shot-table column TEXTS[53] and trace-table column TEXTS[58]; if
			// either is missing, its own error is shown and the method stops before the file
			// chooser opens.
			if (ae.getSource() == columnImportItem)
			{
				
				boolean hasColumn =  context.shotTable().column_exists(TEXTS[53]);
				
				if (!hasColumn)
				{
					JOptionPane.showMessageDialog(null, TEXTS[78], TEXTS[68], JOptionPane.ERROR_MESSAGE);
					
					return;
				}
				
				ITraceTable traceTable = context.traceData().traceTable();
				
				boolean hasExternTraceTable = traceTable.column_exists(TEXTS[58]);
				
				if (!hasExternTraceTable)
				{
					JOptionPane.showMessageDialog(null, TEXTS[60], TEXTS[68], JOptionPane.ERROR_MESSAGE);
					
					return;
				}
				
				
				String fileName = Tools_Chooser.getFileName();
				
				// A null file name is treated as a cancelled chooser.
				if (fileName == null)
				{
					return; // cancelled
				}
		        
		    	// A one-field offset dialog; its value is read with 0.0 lying between -10000 and
		    	// 10000.
		    	FitDialog offsetDialog = new FitDialog(null, TEXTS[70], TEXTS[73]);
		    	
		    	offsetDialog.setText(0, "");
		        
		        offsetDialog.showDialog(TEXTS[71]);
		        
		        if (!offsetDialog.accepted)
		        {
		        	return; // cancelled
		        }
				
		        ImportRequest request = new ImportRequest();
		        
		        request.fileName = fileName;
		        
		        request.offset = offsetDialog.getValue(0, 0.0, -10000.0, 10000.0);
				
				
				
				// The request runs through context.runTask, and the monitor is fetched inside the
				// lambda, so at run time rather than now.
				context.runTask(() -> request.execute(context.monitor()));
				
				return;
			}

			// Export needs only the shot-table column and writes column TEXTS[74] to the chosen
			// path through a SaveAsTask.
			if (ae.getSource() == columnExportItem)
			{
					
				boolean hasColumn =  context.shotTable().column_exists(TEXTS[53]);
				
				if (!hasColumn)
				{
					JOptionPane.showMessageDialog(null, TEXTS[78], TEXTS[67], JOptionPane.ERROR_MESSAGE);
					
					return;
				}
				
				
				String fileName = Tools_Chooser.getSaveFileName(TEXTS[65]);
				
				if (fileName == null)
				{
					return; // cancelled
				}
		        
		        SaveAsTask request = new SaveAsTask();
		        
		        request.outputPath = fileName;
		        
		        request.columnName = TEXTS[74];
				
				
				
				context.runTask(() -> request.execute(context.monitor()));
				
				return;
			}
			
			if (ae.getSource() == editCoordsItem)
			{
				
				(new ComponentDialog(true, CoordinateType.Coords)).open();

				return;
			}
			
			// The edit dialogs, opened with true, first require shot-table column TEXTS[77]; the
			// FFID editor also requires trace-table column TEXTS[58].
			if (ae.getSource() == editPointsItem)
			{
				
				if (!context.shotTable().column_exists(TEXTS[77]))

				{
					JOptionPane.showMessageDialog(null, TEXTS[61], TEXTS[67], JOptionPane.ERROR_MESSAGE);
					
					return;
				}
				
				
				(new ComponentDialog(true, CoordinateType.FFIDPointNumber)).open();
				
				return;
			}
			
			
			if (ae.getSource() == editFfidItem)
			{
				
				if (!context.shotTable().column_exists(TEXTS[77]))				
				{
					JOptionPane.showMessageDialog(null, TEXTS[61], TEXTS[67], JOptionPane.ERROR_MESSAGE);
					
					return;
				}
				
				ITraceTable traceTable = context.traceData().traceTable();
				
				
				if (!traceTable.column_exists(TEXTS[58]))
				{
					JOptionPane.showMessageDialog(null, TEXTS[60], TEXTS[67], JOptionPane.ERROR_MESSAGE);
					
					return;
				}
				
				(new ComponentDialog(true, CoordinateType.FFID)).open();

				return;
			}
    		
			if (ae.getSource() == doubleColumnItem)
			{

				doubleColumnValues();
				
				return;
			}
    		
			if (ae.getSource() == moveShotItem)
			{
				
				if (moveShotDialog == null)
				{
					moveShotDialog = new PointDialog();
				}
				
				moveShotDialog.show();
				
				if (moveShotDialog.accepted)
				{
					moveShotDialog.apply();
				}
				
				
				return;
			}
			
			if (ae.getSource() == newTablesItem)
			{
				new NewTableDialog();
				
				return;
			}
			
			if (ae.getSource() == sessionItem)
			{
				new ParametersDialog();
				
				return;
			}
			
			// Shown by class name through the component manager, with TEXTS[46] for both labels;
			// the last argument is true here and false for the other components.
			if (ae.getSource() == traceWeightItem)
			{
				componentManager.showComponent(TraceWeightUpdater.class.getName(),  
	                    TEXTS[46], 
	                    TEXTS[46], true);
				
				return;
			}
	
			if (ae.getSource() == viewerItem)
			{
				
				componentManager.showComponent(LogPanel.class.getName(),  
	                    TEXTS[52], 
	                    TEXTS[52], false);
				
				return;
			}

			// Report, crop, calibrate and settings all open OptionsPanel; they differ only in the
			// shared string assigned first and the two labels.
			if (ae.getSource() == reportItem)
			{
				
		      	SharedApplicationData.singleton().SharedString = TEXTS[75];

				componentManager.showComponent(OptionsPanel.class.getName(),  
	                    TEXTS[54], 
	                    TEXTS[72], false);
				
				return;
			}

			if (ae.getSource() == cropItem)
			{
				
		      	SharedApplicationData.singleton().SharedString = TEXTS[57];
				
				componentManager.showComponent(OptionsPanel.class.getName(),  
	                    TEXTS[79], 
	                    TEXTS[66], false);
				
				return;
			}

			if (ae.getSource() == calibrateItem)
			{
				
		      	SharedApplicationData.singleton().SharedString = TEXTS[64];
				        
				componentManager.showComponent(OptionsPanel.class.getName(),  
	                    TEXTS[56], 
	                    TEXTS[56], false);
				
				return;
			}

			if (ae.getSource() == settingsItem)
			{
				
		      	SharedApplicationData.singleton().SharedString = TEXTS[59];
				        
				componentManager.showComponent(OptionsPanel.class.getName(), 
	                    TEXTS[62], 
	                    TEXTS[62], false);
				
				return;
			}

			if (ae.getSource() == helpWindowItem)
			{
				
				componentManager.showComponent(HelpTabbedPane.class.getName(), 
						TEXTS[80], 
						TEXTS[80], false);
				
				return;
			}

			if (ae.getSource() == projectInfoItem)
			{
				
				componentManager.showComponent(ParentContext.class.getName(), 
						TEXTS[81], 
						TEXTS[81], false);
				
				return;
			}

			if (ae.getSource() == newPickColumnItem)
			{
				
				// A new float column is refused when the trace table reports that its memory must
				// grow. Otherwise the picker is shown, and listeners are told only if a column was
				// actually added.
				if (context.traceData().traceTable().needToExpandTableMemory(DataType.Float))
				{
					
					JOptionPane.showMessageDialog(null, TEXTS[76], TEXTS[51], JOptionPane.ERROR_MESSAGE);
					
					return;
				}
				
				columnPicker.show();
				
				if (columnPicker.columnAdded)
				{
					Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
				}
				
				return;
			}
			
			
			// Listeners receive PicksChanged only when the selector reports a change after apply.
			if (ae.getSource() == pickOffsetWindowItem)
			{
				
				
				pickOffsetSelector.apply();
				
				if (pickOffsetSelector.changed)
				{
					Messenger.broadcast(Messenger.Message.PicksChanged, null, null);

				}
				
				return;
			}
			
			if (ae.getSource() == pickTimeWindowItem)
			{
				
				pickTimeSelector.apply();
				
				if (pickTimeSelector.changed)
				{
					Messenger.broadcast(Messenger.Message.PicksChanged, null, null);

				}
				
				return;
			}
			
			
			// The PickManager singleton is applied with null, and its changed flag decides the
			// broadcast.
			if (ae.getSource() == shiftPicksItem)
			{
				
				PickManager.getInstance().apply(null);
				
				if (PickManager.getInstance().changed)
				
				{
					Messenger.broadcast(Messenger.Message.PicksChanged, null, null);

				}
				
				return;
			}
			
			if (ae.getSource() == selectionAreaItem)
			{

				// The selection area is available only in the data mode that also enables column
				// export and import; in any other mode a warning is shown instead.
				if (!isSkdMode)
				{
					JOptionPane.showMessageDialog(null, TEXTS[55], TEXTS[63], JOptionPane.WARNING_MESSAGE);
					
					return;
				}
				
				selectionPicker.show();
				
				return;
			}
    		
			if (ae.getSource() == traceCountItem)
			{

				
				// ShotAnalysis here and ZeroColumnTask below are handed directly to runTask
				// without any precondition checks.
				context.runTask(new ShotAnalysis());
				
				return;
			}
    		
			if (ae.getSource() == zeroColumnItem)
			{

				
				context.runTask(new ZeroColumnTask());
				
				return;
			}
    		
			if (ae.getSource() == closeProjectItem)
			{
				
				// The handler is created once and reused, and close runs only if it is still
				// active after show returns.
				if (closeHandler == null)
				{
					closeHandler = new CloseHandler();
					
				}
				closeHandler.show();
				
				if (closeHandler.active)
				{
					closeHandler.close();
				}
				
				return;
			}
    		
			if (ae.getSource() == offsetExportItem)
			{
				
				// Offset export asks for a save path and passes it to a TraceOffsetLimiter, which
				// runs through runTask with the monitor fetched at run time.
				String fileName = Tools_Chooser.getSaveFileName(TEXTS[69]);
				
				if (fileName == null)
				{
					return; // cancelled
				}
				
				TraceOffsetLimiter exporter = new TraceOffsetLimiter();
				
				exporter.outputPath = fileName;
				
				context.runTask(() -> exporter.execute(context.monitor()));
				
				return;
			}
    	}
    	catch (Exception ex)
    	{
    		// Any exception from a branch is logged and not rethrown, so it never leaves the
    		// listener.
    		ExceptionMonitor.add(ex);
    	}


    }
}
