/*
 * Builds a submenu of data commands and turns each selection into work queued on the shared
 * calculation session. The constructor adds the items in separated groups and routes them all to
 * actionPerformed. That handler deals with reset first, then rejects every other command when the
 * active shot data has no rows, and opens a report window for one item. For the rest it clears the
 * session and queues per-row or single requests, some only after a dialog the user may cancel.
 * Commands that set the refresh flag also append a CompletionTask, and the context refreshes when
 * the session reports pending work.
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

public class ShotMenu implements ActionListener{
	// Menu items
	protected JMenu dataMenu = new JMenu(strings[8]);
	protected JMenuItem resetItem;
	protected JMenuItem compareItem;
	protected JMenuItem flagItem;
	protected JMenuItem settingsItem;
	protected JMenuItem runItem;
	protected JMenuItem exportItem;
	protected JMenuItem addRowItem;
	protected JMenuItem rowItem;
	protected JMenuItem dialogItem;
	protected JMenuItem newWindowItem;
	
	/**
	 * firstDialog and secondDialog are rebuilt on each use, while settingsDialog is created on
	 * first use and reused on later selections.
	 */
	protected ExportOptions firstDialog;
	protected ExportOptions secondDialog;
	protected InputDialog settingsDialog;
	
	/**
	 * The order of the createItem calls fixes the order of items in the menu, and each call
	 * attaches this listener.
	 */
	public ShotMenu(JMenu parentMenu) {
		try {
			
			// Method executes by populating data menu
			
			parentMenu.add(dataMenu);
			resetItem = createItem(dataMenu, strings[9] );
	        dataMenu.addSeparator();
	        addRowItem = createItem(dataMenu, strings[1]);
	        rowItem = createItem(dataMenu, strings[6]);
	        dialogItem = createItem(dataMenu, strings[4]);
	        newWindowItem = createItem(dataMenu, strings[2]);
	        dataMenu.addSeparator();
	        compareItem = createItem(dataMenu, strings[0]);
	        flagItem = createItem(dataMenu, strings[7]);
	        dataMenu.addSeparator();
	        settingsItem = createItem(dataMenu, strings[3]);
	        runItem = createItem(dataMenu, strings[5]);
	        dataMenu.addSeparator();
	       
		}
		catch (Exception e) {	ExceptionMonitor.add(e); }
	}

	// Generic method to create menu items
	protected JMenuItem createItem(JMenu parentMenu, String itemName) {
		try {
			JMenuItem result = new JMenuItem(itemName);
			parentMenu.add(result);
			result.addActionListener(this);
			return result;
		} catch (Exception e) {ExceptionMonitor.add(e); return null;}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AppContext2 ac2 = AppContext2.getInstance();
			// Reset is checked before the row count, so it runs even when no rows are loaded.
			if(e.getSource()==resetItem) {ActionRouter.getInstance().refresh();return;}
			SharedApplicationData.singleton().getComponentManager();
			// Rows are numbered from 1 to numRows in every loop below.
			int numRows = AppContext2.getActive().getShotData().getRowCount();
			if (numRows < 1) {
				JOptionPane.showMessageDialog(null, strings[16], strings[20], JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (e.getSource() == newWindowItem) {
				new ReportWindow();
				return;
			}
			CalcSession cs = ac2.getCalcSession();
			// The session is cleared before anything is queued, so the pending count at the end
			// reflects only this command; the run item also clears it before calling runAll.
			cs.clear();
			boolean refreshNeeded = false;
			
			// Event handler code for menu items
			
			if((e.getSource()==runItem)) {AppContext2.getActive().runAll();return;}
			// Add-row queues one RowRequest per row, so 3 rows give requests for rows 1, 2 and 3.
			// Every other command takes the else branch and queues requests only for rows whose
			// column is absent.
			if (e.getSource() == addRowItem) {
				for (int d = 1; d <= numRows; d++) { 
					RowRequest rr = new RowRequest();
					rr.parameters.int_put(strings[12], d);
					rr.parameters.string_put(strings[23], strings[21]);
					cs.add(rr); 
				
				}
			}
			else {
					// Only rows whose velocity column is missing are queued
					for (int c = 1; c <= numRows; c++) {
						// The column name is derived from the 1-based row index and checked
						// against the shot table.
						String colName = Pecos.getColNameVel(c);
						if (!ac2.shotTable().column_exists(colName)) {
							RowRequest rr_1 = new RowRequest();
							rr_1.parameters.int_put(strings[12], c);
							rr_1.parameters.string_put(strings[23], strings[21]);
							cs.add(rr_1);
						} 
					} 
			}
			// Chart settings
			if ((e.getSource()== settingsItem)&&(settingsDialog==null)) {
				settingsDialog = new InputDialog(null, strings[15], strings[24], 
						strings[26]);
				settingsDialog.setFieldLabel(0,strings[19]);
				settingsDialog.setFieldLabel(1, strings[14]);
			}
			String msg=strings[17];
			if(e.getSource()==settingsItem)settingsDialog.showDialog(msg );
	        
			if (e.getSource() == settingsItem) {
				// Cancelling returns at once, so no refresh is triggered for the row requests
				// already queued.
				if (!settingsDialog.accepted) return;
				
				double a1 = settingsDialog.getFieldValue(0, 12.0, 0.0,100.0);
				double a2 = settingsDialog.getFieldValue(1, 600.0, 100.0, 100000.0);
				// One ChartRequest is queued per row, each carrying the same two dialog values and
				// its own row index.
				for (int d1 = 1; d1 <= numRows; d1++) {
					ChartRequest cr = new ChartRequest();
					cr.parameters.double_put(strings[18], a1);
					cr.parameters.double_put(strings[25], a2);
					cr.parameters.int_put(strings[12], d1);
					cr.parameters.string_put(strings[23], strings[21]);
					cr.parameters.int_put(strings[10], 12);
					cr.parameters.bool_put(strings[13], false);
					cs.add(cr); 
				
				}
				refreshNeeded = true;
			}
			
			// Compare and flag items both queue an export request
			boolean addToScatterChart = e.getSource() == compareItem;
			boolean addMeasurementsCard = e.getSource() == flagItem;
			if(addToScatterChart||addMeasurementsCard) {
				firstDialog = new ExportOptions(true, false, false);
				firstDialog.showDialog();
				if(!firstDialog.accepted)return;
			
				boolean fileOutput = firstDialog.isFileOutput();
				boolean exportCSVFile = firstDialog.isCsvExport();
				boolean oneColumnPerMeasurement = firstDialog.isOneColumnPerMeasurement();
				double refitFurance_numsigma = firstDialog.getNumSigma();
				ExportRequest er = new ExportRequest();
				er.parameters.string_put(strings[23], strings[21]);
				er.parameters.int_put(strings[10], 12);
				er.parameters.bool_put(strings[13], false);
				er.parameters.bool_put(strings[22], addMeasurementsCard);
				er.parameters.bool_put(strings[11], fileOutput);
				er.csvExport = exportCSVFile;
				er.oneColumnPerMeasurement = oneColumnPerMeasurement;
				er.numSigma = refitFurance_numsigma;
		
				cs.add(er);
				refreshNeeded = true;
			}
				// The dialog item and the row item open secondDialog with the same constructor
				// flags but read different values from it.
				if(e.getSource()==dialogItem) 
					{secondDialog = new ExportOptions(false, true, false);
					secondDialog.showDialog();
					if(!secondDialog.accepted)
						return;
					BinFitTask bft = new BinFitTask();
					
					bft.parameters.string_put(strings[23], strings[21]);
					
					cs.add(bft);
					bft.refitEnabled = false;
					bft.targetRange = secondDialog.getTargetRange();
					refreshNeeded = true;
				}
				if(e.getSource()==rowItem) {
					secondDialog = new ExportOptions(false, true, false);
					secondDialog.showDialog();
					if(!secondDialog.accepted)
						return;
					PrintRequest pr = new PrintRequest();
					pr.parameters.string_put(strings[23], strings[21]);
					// The pulse level is narrowed to float for the request.
					pr.pulseLevel = (float) ((secondDialog.getPulseLevel()));
					pr.autoAdjust=false;
					pr.maxLength2 = secondDialog.getTargetRange();
					cs.add(pr);
					refreshNeeded = true;				
				}
						
				// Only the settings, compare, flag, dialog and row commands set refreshNeeded, so
				// add-row alone queues no CompletionTask.
				if (refreshNeeded) {
					cs.add(new CompletionTask());
				}
				int pulledEven = cs.pendingCount();
				
		
				// With 2 rows and add-row, two requests are pending and the context refreshes even
				// without a CompletionTask; with nothing pending, the refresh is skipped.
				if (pulledEven >= 1) {
					ac2.refresh();
				}
		
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			}
		}

/**
 * The static block below fills this table before any instance field reads it for a menu label.
 */
private static final String[] strings = new String[27];
static{
	String[] encoded = {
		"", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", ""
	};
	int which = 0;
	do{
		String inithis = encoded[which];
		int localLen = inithis.length();
		int localIdx = 0;
		char[] localArray = inithis.toCharArray();
		int[] keys = new int[5];
		keys[0] = 67;
		keys[1] = 40;
		keys[2] = 105;
		keys[3] = 101;
		keys[4] = 36;
		// Each character is XORed with a repeating five-value key
		while(localLen > localIdx)
		{
			char[] thisArray = localArray;
			int thisIndex = localIdx;
			char thisChar = thisArray[thisIndex];
			// The same five-entry cycle applies here: index 5 wraps to keys[0] and index 9 uses
			// keys[4].
			char c = (char)(thisChar ^ keys[localIdx % 5]);
			thisArray[thisIndex] = c;
			localIdx++;
		}
		strings[which] = new String (localArray).intern();
		which += 1;
	}
	while(which < strings.length);
}
}
