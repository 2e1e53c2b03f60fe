/*
 * Builds a data menu inside a given parent menu and turns each item's selection into work for a
 * shared event registry. The constructor adds the items in a fixed order with separators, and each
 * one is wired back to actionPerformed. actionPerformed handles refresh at once, then requires at
 * least one column and empties the registry's queue. Depending on the item, it queues column,
 * chart, control-flag, shape or gain/residual requests, some only after a modal options dialog. If
 * anything is queued, the context processes it. All labels and parameter keys come from a static
 * table filled by an XOR decoder.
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

//********************************************************************************************************************************************************************************
//*** CLASS: DataMenu                                                                                                                                                            ***
//********************************************************************************************************************************************************************************
public class DataMenu implements ActionListener
{
	/**
	 * The static initializer runs before any instance field, so strings[0] is ready here even
	 * though the table is declared further down.
	 */
	protected JMenu dataMenu=new JMenu(strings[0]);
	protected JMenuItem refreshItem,exportItem,printItem,sheetItem,clearItem,extraItem,addColumnsItem;
	protected JMenuItem deleteItem,chartItem,newItem;
	/**
	 * Created on the first sheet request and reused on later ones rather than rebuilt.
	 */
	protected InputDialog inputDialog;
	/**
	 * firstOptions serves export and print, and secondOptions serves chart and delete; each is
	 * replaced by a new dialog on every such action.
	 */
	protected ChartOptions firstOptions,secondOptions;

	
	//*** CONSTRUCTOR ***
	public DataMenu(JMenu parent)
	{
		try {
			// If any step throws, the remaining items are not built and their fields stay null, so
			// they never match an event source.
			parent.add(dataMenu);
			refreshItem=addMenuItem(dataMenu,strings[5]);
			dataMenu.addSeparator();
			addColumnsItem=addMenuItem(dataMenu,strings[3]);
			deleteItem=addMenuItem(dataMenu,strings[1]);
			chartItem=addMenuItem(dataMenu,strings[2]);
			newItem=addMenuItem(dataMenu,strings[7]);
			dataMenu.addSeparator();
			exportItem=addMenuItem(dataMenu,strings[4]);
			printItem=addMenuItem(dataMenu,strings[6]);
			dataMenu.addSeparator();
			sheetItem=addMenuItem(dataMenu,strings[9]);
			clearItem=addMenuItem(dataMenu,strings[8]);
			dataMenu.addSeparator();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);}
	}

	
	//*** ADD MENU ITEM ***
	protected JMenuItem addMenuItem(JMenu parent,String text)
	{
		try {
			// All items share this listener, so actionPerformed tells them apart by comparing the
			// event source with the stored fields.
			JMenuItem item=new JMenuItem(text);
			parent.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;}
	}

	//*** EVENT HANDLER ***
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {
		AppContext context=AppContext.getInstance();
		
			
		//*** REFRESH ***
			if (e.getSource()==refreshItem) {
				// Refresh skips the column check and leaves the event queue untouched.
				ApplicationManager.getInstance().refresh();
				return;}
			
		//*** GET COLUMN COUNT ***
			SharedApplicationData.singleton().getComponentManager();
			int columns=AppContext.getDataSet().getColumns().count();
			// With zero columns, every item except refresh shows an error dialog and stops here.
			if (columns<1) {
				JOptionPane.showMessageDialog(null,strings[18],strings[13],JOptionPane.ERROR_MESSAGE);
				return;}

		//*** NEW COLUMN ***
			if (e.getSource()==newItem) {
				// The dialog is built and the handler returns without touching the queue.
				VelocityDialog dialog=new VelocityDialog();
				return;}
			
		//*** CLEAR QUEUE AND CLEAR ALL ITEM ***
			EventRegistry eventProcessor=context.getEventRegistry();
			// Requests left over from an earlier action are dropped first, so each action starts
			// from an empty queue.
			eventProcessor.clear();
			if (this.clearItem==e.getSource()) {
				AppContext.getDataSet().clear();
				return;}

		//*** QUEUE COLUMN REQUESTS (ALL COLUMNS OR ONLY MISSING VELOCITY COLUMNS) ***
			boolean refresh=false;
			// Add-columns queues column 1 through columns. Every other item takes the else branch
			// and queues only the columns whose velocity name is absent from the shot table. With
			// 3 columns where only column 2 exists, that gives requests for 1 and 3.
			if (e.getSource()==this.addColumnsItem)
				for (int i=1; i<=columns; i++) {
					ColumnRequest request=new ColumnRequest();
					request.params.int_put(strings[10],i);
					request.params.string_put(strings[17],strings[22]);
					eventProcessor.add(request);}	
			else for (int i=1; i<=columns; i++) {
				String name=Pecos.getColNameVel(i);
				if (context.shotTable().column_exists(name)==false) {
					ColumnRequest request=new ColumnRequest();
					request.params.int_put(strings[10],i);
					request.params.string_put(strings[17],strings[22]);
					eventProcessor.add(request);}}
			
		//*** PROCESS INPUT DIALOG ITEMS ***
			if (e.getSource()==this.sheetItem) {
				if (this.inputDialog==null) {
					inputDialog=new InputDialog(null,strings[25],strings[26],strings[14]);
					inputDialog.setLabel(0,strings[24]);
					inputDialog.setLabel(1,strings[19]);}
				inputDialog.showDialog(strings[21]);
				// A cancel returns before processing, and the column requests queued above wait
				// until the next action clears them.
				if (inputDialog.accepted==false) return;
				double resamplingInterval=inputDialog.getValue(0,12.0,0.0,100.0);
				double resamplingSpan=inputDialog.getValue(1,600.0,100.0,100000.0);
				refresh=true;
				// One chart request per column, each with the same interval and span.
				for (int i=1; i<=columns; i++) {
					ChartRequest request=new ChartRequest();
					request.params.double_put(strings[11],resamplingInterval);
					request.params.double_put(strings[20],resamplingSpan);
					request.params.int_put(strings[10],i);
					request.params.string_put(strings[17],strings[22]);
					request.params.int_put(strings[16],12);
					request.params.bool_put(strings[15],false);
					eventProcessor.add(request);}}
				
		//*** DISPLAY CHART AND PRINT OPTIONS DIALOG ***
			boolean export=e.getSource()==this.exportItem;
			boolean print=e.getSource()==this.printItem;
			// Export and print share one dialog, shown once, and its values are read in the next
			// block.
			if ((export) || (print)) {
				firstOptions=new ChartOptions(true,false,false);
				firstOptions.showDialog();
				if (firstOptions.accepted==false) return;}
			if ((export) || (print)) {
				boolean trackOffset=firstOptions.isTrackOffset();
				boolean zeroOffset=firstOptions.isZeroOffset();
				boolean invert=firstOptions.isInvert();
				double offsetLimit=firstOptions.getOffsetLimit();	
				ControlFlags request=new ControlFlags();
				request.params.string_put(strings[17],strings[22]);
				request.params.int_put(strings[16],12);
				request.params.bool_put(strings[15],false);
				// True only for print, so one ControlFlags request serves both export and print.
				request.params.bool_put(strings[12],print);
				request.params.bool_put(strings[23],trackOffset);
				request.zeroOffset=zeroOffset;
				request.invert=invert;
				request.offsetLimit=offsetLimit;
				eventProcessor.add(request);
				refresh=true;}
			
		//*** CHART OPTIONS ***
			if ((e.getSource()==this.chartItem) || (e.getSource()==this.deleteItem)) {
				secondOptions=new ChartOptions(false,true,false);
				secondOptions.showDialog();
				// Chart and delete share this dialog; a cancel returns before anything queued is
				// processed.
				if (secondOptions.accepted==false) return;}
			
		//*** FILTER ***
			if (e.getSource()==this.chartItem) {
				ShapeRequest request=new ShapeRequest();
				request.params.string_put(strings[17],strings[22]);
				eventProcessor.add(request);
				// This object is already in the queue, so fields set after add still apply when
				// processEvents runs.
				request.active=false;
				request.mode=secondOptions.getMode();
				refresh=true;}
			
		//*** GAIN/RESIDUAL ***
			if (e.getSource()==this.deleteItem) {
				GainResidualTask request=new GainResidualTask();
				request.params.string_put(strings[17],strings[22]);
				// The factor is narrowed to float for the task.
				request.factor=(float) secondOptions.getFactor();
				request.active=false;
				request.mode=secondOptions.getMode();
				eventProcessor.add(request);
				refresh=true;
			}

		//*** REFRESH ***
			if (refresh) eventProcessor.add(new RefreshRequest());
			// For example, chart options with every velocity column present still queue a shape
			// request, so processing runs.
			if (eventProcessor.size()>0) context.processEvents();
		}
		catch (Exception e2) {
			ExceptionMonitor.add(e2);}
	}

	
	//********************************************************************************************************************************************************************************
	//*** ENCRYPTION VARIABLES                                                                                                                                                       ***
	//********************************************************************************************************************************************************************************	
	private static final String[] strings;
	
	
	static {
		// Each entry is decoded into the same index of strings.
		String[] encoded={"","","","","","","","","","","","","","","","","","","","","","","","","","",""};
		strings=new String[encoded.length];
		for (int i=0; i<encoded.length; i++)
			strings[i]=decode(encoded[i]);
	}
	
	//*** DECODE A STRING BY XOR WITH A FIVE CHARACTER CYCLIC KEY ***
	private static String decode(String text)
	{
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// positions 0, 5 and 10 use the first key and positions 1 and 6 the second. The result is
		// interned so that equal strings share one instance.
		char[] chars=text.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			switch (i%5) {
				case 0: key=73; break;
				case 1: key=108; break;
				case 2: key=99; break;
				case 3: key=58; break;
				default: key=52; break;}
			chars[i]=(char) (chars[i]^key);}
		return new String(chars).intern();
	}
}
