/*
 * Builds a Swing menu of task commands and turns each selection into a batch of processing tasks
 * for the application context. The constructor adds every item through createItem, which registers
 * this object as the listener, so actionPerformed tells items apart by comparing the event source
 * with the stored item fields. Labels come from a static string table filled once at class
 * initialization, before the menu field's initializer reads it. Most commands require at least one
 * column, queue fill tasks for columns, optionally gather dialog options, and end by calling
 * AppContext.processRequest.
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

public class MenuActions2 implements ActionListener
{
	
	/******************************************************
	* Constructor: builds the menu and its items
	 *****************************************************/
	public MenuActions2(JMenu currMenu)
	{
		// The menu field is already built here, because instance field initializers run before the
		// constructor body; a failure is logged and leaves the items not yet created null.
		try
		{

			currMenu.add(menu);
			
			// Creation order sets the on-screen order: firstItem, then addRowItem, clearItem,
			// fifthItem and columnsItem, then secondItem and thirdItem, then settingsItem and
			// runItem, with separators between groups.
			firstItem = createItem(menu,strings[3]);
			
			menu.addSeparator();

			addRowItem = createItem(menu,strings[8]);
			clearItem = createItem(menu,strings[9]);
			fifthItem = createItem(menu,strings[5]);
			columnsItem = createItem(menu,strings[1]);
			
			menu.addSeparator();
			
			secondItem = createItem(menu,strings[4]);
			thirdItem = createItem(menu,strings[7]);

			menu.addSeparator();
			
			settingsItem = createItem(menu,strings[2]);
			runItem = createItem(menu,strings[0]);
			
			menu.addSeparator();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
		
	}
	
	/******************************************************
	* Method to create a JMenuItem
	 *****************************************************/
	protected JMenuItem createItem(JMenu currMenu,String label)
	{
		JMenuItem currItem = null; 
		
		try 
		{
			// Registering this object routes every item's clicks to actionPerformed; on an
			// exception null is returned, so that field stays null and never matches an event
			// source.
			currItem = new JMenuItem(label);
			currMenu.add(currItem);
			currItem.addActionListener(this);
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			return null;
		}
		
		return currItem;
	}
	
	/******************************************************
	* Listener for menu actions
	 *****************************************************/
	@Override
	public void actionPerformed(ActionEvent event)
	{
		ItemCollection	request;
		boolean			addedTask = false;
		int				flag = ControlFlags.state;
		
		try
		{
			AppContext				appContext = AppContext.getInstance();
			
			// While ControlFlags.state, read once at the start of the call, is nonzero, every menu
			// action is ignored.
			if (flag != 0) {
				
				return;
			}
			
			// Opening is handled before the column check, so it works even when there are no
			// columns.
			if (event.getSource() == firstItem) {
				
				OpenHandler.getInstance().open();
				
				return;
			}
			
			SharedApplicationData.singleton().getComponentManager();
			
			// find number of columns
			int currColumns = AppContext.getInstance().getColumnSource().getColumnCount();
			
			// With zero columns every later command shows an error dialog instead of running.
			if (currColumns < 1) {
				
				JOptionPane.showMessageDialog(null,strings[23],strings[17],JOptionPane.ERROR_MESSAGE);
				
				return;
			}
			
			if (event.getSource() == columnsItem) {
				
				new VelocityInputDialog();
				
				return;
			}
			
			// A request is obtained and reset before any task is added; the run command only
			// refreshes and queues nothing.
			request = appContext.createRequest();
			request.reset();
			
			if (runItem == event.getSource()) {
				
				AppContext.getInstance().refresh();
				
				return;
			}
		
			
			// Adding rows queues one FillColumnTask per column, numbered 1 to currColumns; 3
			// columns give tasks 1, 2 and 3. addedTask stays false, so no TraceMatcher is
			// appended.
			if (addRowItem == event.getSource()) {
				
				// add a task for every column
				for (int iIndex = 1;iIndex <= currColumns; iIndex++) {
					
					FillColumnTask currTask = new FillColumnTask(iIndex);
					
					// assign properties to the task record
					currTask.properties.int_put(strings[26],iIndex);
					currTask.properties.string_put(strings[21], strings[15]);
					
					// add the task to the request
					request.add(currTask);
				}
			}
			else {
				
				// add a task for every column that does not exist yet
				for (int iIndex = 1;iIndex <= currColumns; iIndex++) {
					
					// Every command except adding rows reaches this loop, including settings,
					// reports, fifthItem and clearItem, and queues a fill task only for columns
					// whose name from Pecos.getColNameVel is absent from the shot table; with 3
					// columns where column 2 is missing, only task 2 is queued.
					String currColumn = null;
										
					// get the column reference
					currColumn = Pecos.getColNameVel(iIndex);
					
					if (!appContext.shotTable().column_exists(currColumn)) {
						
						FillColumnTask currTask = new FillColumnTask(iIndex);
						
						// assign properties to the task record
						currTask.properties.int_put(strings[26],iIndex);
						currTask.properties.string_put(strings[21], strings[15]);
						
						// add the task to the request
						request.add(currTask); 
					}
				}// end of for
			}
			
			if (settingsItem == event.getSource()) {
				
				FitDialog currInputDialog = null;
				
				// The FitDialog is created and labelled only on first use and reused by later
				// settings commands.
				if (inputDialog == null) {
					
					inputDialog = new FitDialog(null, strings[16], strings[18], strings[10]);
					inputDialog.setLabel(0, strings[24]);
					inputDialog.setLabel(1, strings[25]);
				}
								
				inputDialog.showDialog(strings[12]);
				
				currInputDialog = inputDialog;
								
				// Cancelling returns before processRequest, so the fill tasks already queued are
				// not processed by this call.
				if (!currInputDialog.accepted) {
					
					return;
				}
				
				double		mz_nVelAddInUs,		mn_nNumRefVel;
		
				// get some values from the dialog
				// get the velocity increment value
				mz_nVelAddInUs = inputDialog.getValue(0, 12.0, 0.0, 100.0);
				// get the reference velocity
				mn_nNumRefVel = inputDialog.getValue(1, 600.0, 100.0, 100000.0);
				
				/**
				* Create the correction tasks
				*/
				for (int iIndex = 1;iIndex <= currColumns; iIndex++) {
					
					// Each column gets one velocity task with the same increment and reference
					// values, also stored in its property record beside the column index; with 3
					// columns and one missing, the request ends with 1 fill task, 3 velocity tasks
					// and a TraceMatcher, 5 entries.
					ColumnVelocityTask currTask = new ColumnVelocityTask(iIndex, mz_nVelAddInUs, mn_nNumRefVel);
					
					// assign properties to the record
					currTask.properties.double_put(strings[19],mz_nVelAddInUs);
					currTask.properties.double_put(strings[13],mn_nNumRefVel);
					currTask.properties.int_put(strings[26],iIndex);
					currTask.properties.string_put(strings[21],strings[15]);
					currTask.properties.int_put(strings[20],12);
					currTask.properties.bool_put(strings[11],false);
					
					// add the task to the request
					request.add(currTask);
				}
				
				addedTask = true;
			}

			if (event.getSource() == secondItem || event.getSource() == thirdItem)
			{

				boolean		fSPFlag,		fProjectFlag,		fCandidateFlag;
				double		threshold;

				// A new options dialog is built on each report command; its constructor flags
				// differ from those used for fifthItem and clearItem.
				optionsDialogA = new TaskOptionsDialog(true,false,false);
				optionsDialogA.showDialog();

				if (!optionsDialogA.accepted)
				{
					return;
				}

				fSPFlag = optionsDialogA.getSpFlag();
					
				// get the project flag
				fProjectFlag = optionsDialogA.getProjectFlag();

				// get the candidate flag
				fCandidateFlag = optionsDialogA.getCandidateFlag();

                // get the threshold value
				threshold = optionsDialogA.getThreshold();
			
				// One LayerReportTask class serves both items; its first constructor argument and
				// the strings[14] property are true only for thirdItem.
				LayerReportTask currTask = new LayerReportTask(event.getSource() == thirdItem, fSPFlag);
				
				currTask.properties.string_put(strings[21],strings[15]);
				currTask.properties.int_put(strings[20],12);
				currTask.properties.bool_put(strings[11],false);
				currTask.properties.bool_put(strings[14],event.getSource() == thirdItem);
				currTask.properties.bool_put(strings[22],fSPFlag);

				// set the project flag
				currTask.firstOption = fProjectFlag;
				// set the candidate flag
				currTask.secondOption = fCandidateFlag;
				// set the threshold value
				currTask.numericValue = threshold;

				request.add(currTask);

				addedTask = true;
			}

            if ((event.getSource() == fifthItem))
			{
				// create the options dialog
				optionsDialogB = new TaskOptionsDialog(false,true,false);
				// fifthItem and clearItem share the optionsDialogB field, each time with a newly
				// built dialog.
				optionsDialogB.showDialog();

				if (!optionsDialogB.accepted)
				{
					return;
				}
				/**
				* get values from the dialog
				*/
				InversionTask currTask = new InversionTask();
				
				currTask.properties.string_put(strings[21],strings[15]);

				// The task is added to the request before its adaptive flag and aperture are
				// assigned.
				request.add(currTask);

				currTask.adaptive = false;
				currTask.aperture = optionsDialogB.getOffset();

				addedTask = true;
			}

            if ((event.getSource() == clearItem))
			{
				// create the options dialog
				optionsDialogB = new TaskOptionsDialog(false, true, false);
				optionsDialogB.showDialog();

				if (!optionsDialogB.accepted)
				{
					return;
				}
				/**
				* get values from the dialog
				*/
				RowFitTask currTask = new RowFitTask();

				currTask.properties.string_put(strings[21], strings[15]);

				// The dialog's step size is narrowed to float for the ratio field.
				currTask.ratio = (float) optionsDialogB.getStepSize();
				currTask.reuseBins = false;
				currTask.offsetLimit = optionsDialogB.getOffset();

				request.add(currTask);

				addedTask = true;
			}

            // process the request	
			if (addedTask) {				
				
				// TraceMatcher goes after all other tasks, only when a settings, report, fifthItem
				// or clearItem task was queued.
				request.add(new TraceMatcher());
			}
								
			// process the request using the Exporter
			if (request.size() >= 1) {
				
				// Processing runs only when the request holds at least one task; an add-rows click
				// with at least one column always gets here with tasks.
				appContext.processRequest();
			}
						
		}
		catch(Exception ex) {
			
			// Any exception in the handler is logged and the action ends without further feedback.
			ExceptionMonitor.add(ex);
		}
		
	}
	
	/** User interface element fields **/

	// The main menu
	protected JMenu 		menu 	= new JMenu(strings[6]);

	// the menu items
	protected JMenuItem firstItem;
	protected JMenuItem secondItem;
	protected JMenuItem thirdItem;
	protected JMenuItem settingsItem;
	protected JMenuItem runItem;
	protected JMenuItem fourthItem;
	protected JMenuItem addRowItem;
	protected JMenuItem clearItem;
	protected JMenuItem fifthItem;
	protected JMenuItem columnsItem;

	/**
	* The input and options dialogs
	*/
	protected TaskOptionsDialog 	optionsDialogA;
	protected TaskOptionsDialog	optionsDialogB;
	/**
	 * Created lazily by the settings command and kept for later calls.
	 */
	protected FitDialog inputDialog;
	/**
	 * Holds 27 entries, indexed 0 to 26, used as menu labels, dialog texts and property keys;
	 * filled once by the static initializer below.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[27];
		String encoded = "";
		// State starts at -1, so the first pass fills index 0 through the default case.
		int state = -1;

		while(true) {
			char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				// Each character is XORed with one of five keys chosen by its position modulo 5,
				// so positions 0 and 5 share a key; applying the same XOR twice restores the
				// input.
				int key = switch (pos % 5) {
					case 0 -> 20;
					case 1 -> 60;
					case 2 -> 112;
					case 3 -> 122;
					default -> 124;
				};
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Results are interned, so equal texts share one String instance.
			String value = new String(chars).intern();
			// State k stores into index k + 1, so states -1 through 25 fill all 27 slots in order.
			switch(state) {
				case 0:
					decoded[1] = value;
					encoded = "";
					break;
				case 1:
					decoded[2] = value;
					encoded = "";
					break;
				case 2:
					decoded[3] = value;
					encoded = "";
					break;
				case 3:
					decoded[4] = value;
					encoded = "";
					break;
				case 4:
					decoded[5] = value;
					encoded = "";
					break;
				case 5:
					decoded[6] = value;
					encoded = "";
					break;
				case 6:
					decoded[7] = value;
					encoded = "";
					break;
				case 7:
					decoded[8] = value;
					encoded = "";
					break;
				case 8:
					decoded[9] = value;
					encoded = "";
					break;
				case 9:
					decoded[10] = value;
					encoded = "";
					break;
				case 10:
					decoded[11] = value;
					encoded = "";
					break;
				case 11:
					decoded[12] = value;
					encoded = "";
					break;
				case 12:
					decoded[13] = value;
					encoded = "";
					break;
				case 13:
					decoded[14] = value;
					encoded = "";
					break;
				case 14:
					decoded[15] = value;
					encoded = "";
					break;
				case 15:
					decoded[16] = value;
					encoded = "";
					break;
				case 16:
					decoded[17] = value;
					encoded = "";
					break;
				case 17:
					decoded[18] = value;
					encoded = "";
					break;
				case 18:
					decoded[19] = value;
					encoded = "";
					break;
				case 19:
					decoded[20] = value;
					encoded = "";
					break;
				case 20:
					decoded[21] = value;
					encoded = "";
					break;
				case 21:
					decoded[22] = value;
					encoded = "";
					break;
				case 22:
					decoded[23] = value;
					encoded = "";
					break;
				case 23:
					decoded[24] = value;
					encoded = "";
					break;
				case 24:
					decoded[25] = value;
					encoded = "";
					break;
				case 25:
					decoded[26] = value;
					break;
				default:
					decoded[0] = value;
					encoded = "";
					break;
			}
			// the last entry has been stored
			if (state == 25) {
				break;
			}
			state++;
		}
		// The array is assigned to the static final field only after every slot is written.
		strings = decoded;
	}
}
