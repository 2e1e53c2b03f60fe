/*
 * Builds an analysis menu with nested view and tools submenus on a Swing menu bar, and sends every
 * item's click back to one listener method. The constructor reads the viewer-type setting and the
 * dataset-viewer flag once to decide which optional items exist, and creates each item through
 * createMenuItem, which registers this object as the item's listener. actionPerformed compares the
 * event source against the item fields by identity and, on a match, opens a dialog or window, runs
 * a calibration or column edit on the dataset's trace table, or builds a task and passes it to
 * AppContext.runTask. All labels, column names and messages come from a static string table that
 * is filled when the class loads. Exceptions go to ExceptionMonitor and do not reach Swing.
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

public class AnalysisMenu implements ActionListener
{
	/**
	 * mainMenu is added to the bar, while viewMenu and toolsMenu are added inside mainMenu, so
	 * they appear as its submenus.
	 */
	protected JMenu mainMenu;
	/**
	 * An item field stays null when its item is not built: exportItem and previewItem need the
	 * dataset viewer, pickItemH and pickItemI need the matching viewer type, and a failed
	 * createMenuItem call also yields null.
	 */
	protected JMenuItem calibrateItem, compareItem, importItem, exportItem, previewItem, saveItemA, saveItemB;
	protected JMenuItem plotItem, openItem, clearItem, closeItem; 
	protected JMenuItem shotItem, pickItemA, pickItemB, pickItemC, pickItemD, pickItemE, pickItemF, pickItemG, pickItemH, pickItemI;
	protected JMenu viewMenu;
	protected JMenuItem zoomInItem, zoomOutItem, resetItem, fitItem, gridItem, axisItem;
	protected JMenu toolsMenu;
	protected JMenuItem sortItem, filterItem, resampleItem, trimItem, expandItem, maskItem, calibrateOneItem, calibrateTwoItem;
	
	//member variables
	protected ColumnPickState columnState;
	protected PickRecorder pickRecorder;
	/**
	 * pickSetA is built with false and pickSetB with true. trimItem opens pickSetA and expandItem
	 * opens pickSetB, and each broadcasts PicksChanged only when its set reports changed.
	 */
	protected PickSet pickSetA, pickSetB;
	/**
	 * calibrationData, shotSelector and spectrumView start null, are created on the first click of
	 * their item in actionPerformed, and are reused by later clicks.
	 */
	protected CalibrationData calibrationData;
	protected ShotSelector shotSelector;
	/**
	 * Unlike the other fields these are package-private. dialogA serves runCalibrationOne and
	 * dialogB serves runCalibrationTwo, and each is created on its first call and reused after
	 * that.
	 */
	ParameterDialog dialogA, dialogB;
	protected SpectrumView spectrumView;
	
	public AnalysisMenu(JMenuBar menuBar)
	{
		// The static strings table is already filled at this point, because the static initializer
		// runs when the class loads, before any constructor.
		this.mainMenu = new JMenu(strings[34]);
		this.viewMenu = new JMenu(strings[22]);
		this.toolsMenu = new JMenu(strings[33]);
		
		this.columnState = new ColumnPickState();
		this.pickRecorder = new PickRecorder();
		this.pickSetA = new PickSet(false);
		this.pickSetB = new PickSet(true);
		
		try
		{
			AppContext appContext = AppContext.getInstance();
			String viewerType = appContext.getSettings().string_get(strings[25], strings[26]);
			// The setting is read with a fallback entry from the table, and the comparison ignores
			// case, so the optional pickItemH and pickItemI appear for any capitalization of the
			// matching value.
			boolean isSeismicReceiverApp = viewerType.equalsIgnoreCase(strings[23]);
			boolean isDatasetViewerApp = appContext.isDatasetViewer();
		
			// mainMenu goes on the bar before its items are built. If an exception stops
			// construction partway, the bar still holds the menu with the items added so far.
			menuBar.add(mainMenu);
			this.calibrateItem = createMenuItem(mainMenu, strings[8]);
			mainMenu.addSeparator();
			this.compareItem = createMenuItem(mainMenu, strings[35]);
			this.importItem = createMenuItem(mainMenu, strings[37]);
			// The export and preview entries exist only in the dataset viewer. Elsewhere their
			// fields stay null, and their branches in actionPerformed match nothing.
			if(isDatasetViewerApp)
			{
				this.exportItem = createMenuItem(mainMenu, strings[12]);
				this.previewItem = createMenuItem(mainMenu, strings[29]);
			}
			mainMenu.addSeparator();
			this.saveItemA = createMenuItem(mainMenu, strings[42]);
			this.saveItemB = createMenuItem(mainMenu, strings[41]);
			mainMenu.addSeparator();
			this.clearItem = createMenuItem(mainMenu, strings[44]);
			this.closeItem = createMenuItem(mainMenu, strings[27]);
			mainMenu.addSeparator();
			this.openItem = createMenuItem(mainMenu, strings[36]);
	
			mainMenu.addSeparator();
			mainMenu.add(viewMenu);
			this.zoomInItem = createMenuItem(viewMenu, strings[19]);
			this.zoomOutItem = createMenuItem(viewMenu, strings[11]);
			viewMenu.addSeparator();
			this.resetItem = createMenuItem(viewMenu, strings[24]);
			this.fitItem = createMenuItem(viewMenu, strings[20]);
			viewMenu.addSeparator();
			this.gridItem = createMenuItem(viewMenu, strings[30]);
			this.axisItem = createMenuItem(viewMenu, strings[14]);
			
			mainMenu.add(toolsMenu);
			this.sortItem = createMenuItem(toolsMenu, strings[32]);
			this.filterItem = createMenuItem(toolsMenu, strings[31]);
			this.resampleItem = createMenuItem(toolsMenu, strings[10]);
			this.trimItem = createMenuItem(toolsMenu, strings[40]);
			this.expandItem = createMenuItem(toolsMenu, strings[18]);
			toolsMenu.addSeparator();
			this.calibrateOneItem = createMenuItem(toolsMenu, strings[28]);
			this.calibrateTwoItem = createMenuItem(toolsMenu, strings[15]);
	
			mainMenu.addSeparator();
			this.pickItemC = createMenuItem(mainMenu, strings[43]);
			this.pickItemA = createMenuItem(mainMenu, strings[17]);
			this.pickItemB = createMenuItem(mainMenu, strings[21]);
			this.pickItemD = createMenuItem(mainMenu, strings[13]);
			this.pickItemE = createMenuItem(mainMenu, strings[16]);
			this.pickItemF = createMenuItem(mainMenu, strings[39]);
			this.pickItemG = createMenuItem(mainMenu, strings[9]);
			if(isSeismicReceiverApp)
			{
				mainMenu.addSeparator();
				this.pickItemH = createMenuItem(mainMenu, strings[38]);
				this.pickItemI = createMenuItem(mainMenu, strings[7]);
			}
		}
		catch(Exception e)
		{
			// The failure is recorded and swallowed, so the constructor still returns an object,
			// possibly with some item fields null.
			ExceptionMonitor.add(e);
		}
	}
	
	
	/**
	 * Adds a new item to parentMenu and registers this object as its listener, so every item built
	 * here reaches actionPerformed. On any failure the error is recorded and null is returned, and
	 * the caller stores that null as is.
	 */
	protected JMenuItem createMenuItem(JMenu parentMenu, String title)
	{
		JMenuItem item = null;
		try
		{
			item = new JMenuItem(title);
			parentMenu.add(item);
			item.addActionListener(this);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
		
		return item;
	}
	
	/**
	 * Doubles each nonnegative float in one named column of the dataset's trace table, in place.
	 * Negative values are left alone, so 3.5 becomes 7.0 while -1.0 stays -1.0. When the column
	 * does not exist, nothing is read or written.
	 */
	protected void doubleColumnValues()
	{
		try
		{
			ITraceTable traceTable = AppContext.getInstance().getDataset().traceTable();
			int colIndex = 0;
		
			if(traceTable.column_exists(strings[46]))
			{
				colIndex = traceTable.column_indexOfColumn(strings[46]);
		
				for(long i = 0; i < traceTable.rowCount(); i++)
				{
					float value = traceTable.getFloat(i, colIndex);
			
					if (value >= 0)
						traceTable.putFloat(i, colIndex, 2 * value);
			
					// Prints progress on rows 0, 200000, 400000 and so on, so a table of 450000
					// rows prints three lines.
					if (i % 200000 == 0)
						System.out.println(strings[45] + i);
				}
		
				// Runs once, after every row has been written, and not once per row.
				traceTable.saveCurrentSection();
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}	
	}
	
	/**
	 * After OK on a warning confirmation, reads three values from dialogA, derives a velocity from
	 * them and applies a CalibrationOne to the trace table. Cancelling either dialog leaves the
	 * table unchanged.
	 */
	protected void runCalibrationOne()
	{
		try
		{
			String infoString = strings[5];

			if (JOptionPane.showConfirmDialog(null, infoString, strings[4], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) == JOptionPane.OK_OPTION)
			{
				// Created once with fixed labels and then reused, so later calls display the same
				// dialog instance.
				if (dialogA == null)
					dialogA = new ParameterDialog(null, strings[1], strings[6], strings[2], strings[0]);

				dialogA.display();

				if (dialogA.confirmed)
				{
					double timeA = dialogA.getValue(0, 3000, 500, 10000);
					double depthA = dialogA.getValue(1, 500, 100, 2000);
					// The numeric arguments for timeB are computed from timeA: with timeA at 3000
					// they are 3100, 3050 and 30000.
					double timeB = dialogA.getValue(2, timeA + 100, timeA + 50, 30000);

					// Worked example: timeA 3000, timeB 3100 and depthA 500 give (3100 - 3000) /
					// 500 = 0.2. The division is on doubles, so a depthA of 0 would yield infinity
					// or NaN instead of throwing.
					double velocity = (timeB - timeA) / depthA;

					CalibrationOne calibration1 = new CalibrationOne();
					calibration1.velocity = velocity;
					calibration1.startTime = timeA;

					ITraceTable traceTable = AppContext.getInstance().getDataset().traceTable();

					// null is passed as the second argument. The completion message appears only
					// if apply returns without throwing.
					calibration1.apply(traceTable, null);

					JOptionPane.showMessageDialog(null, strings[3], strings[3], JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Follows the same confirm-then-dialog flow as runCalibrationOne, but reads five values and
	 * fills a CalibrationTwo with three times and two depths.
	 */
	protected void runCalibrationTwo()
	{
		try
		{
			String infoString = strings[5];

			if (JOptionPane.showConfirmDialog(null, infoString, strings[4], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) == JOptionPane.OK_OPTION)
			{
				if (dialogB == null)
					dialogB = new ParameterDialog(null, strings[52], strings[6], strings[53], strings[47], strings[48], strings[54]);

				// The field texts are reset on every call before display, so text typed in an
				// earlier run does not carry over, and field 3 is blanked.
				dialogB.setText(0, strings[49]);
				dialogB.setText(1, strings[51]);
				dialogB.setText(2, strings[50]);
				dialogB.setText(3, "");
				dialogB.setText(4, strings[55]);
				dialogB.display();

				if (dialogB.confirmed)
				{
					double timeA = dialogB.getValue(0, 3000, 500, 10000);
					double depthA = dialogB.getValue(1, 100, -100, 100000);
					double timeB = dialogB.getValue(2, timeA + 100, timeA + 50, 30000);
					// depthB's arguments derive from depthA: depthA 100 gives -300, -4900 and 50.
					// timeC's arguments derive from timeB in the same way, so timeB 3100 gives
					// 3200, 3150 and 30000.
					double depthB = dialogB.getValue(3, depthA - 400, depthA - 5000, depthA - 50);
					double timeC = dialogB.getValue(4, timeB + 100, timeB + 50, 30000);

					CalibrationTwo calibration2 = new CalibrationTwo();
					// times fills slots 0 to 2, but depths fills only slots 1 and 2, so depths[0]
					// keeps whatever value CalibrationTwo gives it.
					calibration2.times[0] = timeA;
					calibration2.times[1] = timeB;
					calibration2.times[2] = timeC;
					calibration2.depths[1] = depthA;
					calibration2.depths[2] = depthB;

					ITraceTable traceTable = AppContext.getInstance().getDataset().traceTable();

					calibration2.apply(traceTable, null);

					JOptionPane.showMessageDialog(null, strings[3], strings[3], JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
		
	/**
	 * Dispatches by comparing e.getSource() against each item field by reference. The first match
	 * runs and the remaining branches are skipped, and a field left null matches nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{	
		try
		{
			// The viewer type is read again on every click instead of being taken from the
			// constructor, so isSeismicReceiverApp reflects the setting at click time.
			AppContext appContext = AppContext.getInstance();
			String viewerType = appContext.getSettings().string_get(strings[25], strings[26]);
			boolean isSeismicReceiverApp = viewerType.equalsIgnoreCase(strings[23]);
			IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
			
			if(e.getSource() == calibrateTwoItem)
			{
				runCalibrationTwo();
			}
			else if(e.getSource() == calibrateOneItem)
			{
				runCalibrationOne();
			}
			else if(e.getSource() == calibrateItem)
			{
				appContext.showOverview();
			}
			else if(e.getSource() == gridItem)
			{
				// ShotDialog's first argument is false here and for resetItem and zoomInItem, and
				// true for zoomOutItem, axisItem and fitItem. The second argument picks the
				// PointType.
				ShotDialog dialog = new ShotDialog(false, PointType.FFIDPointNumber);
				dialog.open();
			}
			else if(e.getSource() == resetItem)
			{
				ShotDialog dialog = new ShotDialog(false, PointType.FFID);
				dialog.open();
			}
			else if(e.getSource() == zoomInItem)
			{
				ShotDialog dialog = new ShotDialog(false, PointType.Coords);
				dialog.open();
			}
			else if(e.getSource() == pickItemI)
			{
				// A shot-table column and a trace-table column must both exist before any file or
				// value is asked for. Each missing column shows its own error and ends the
				// handler.
				if(!appContext.shotTable().column_exists(strings[82]))
				{
					JOptionPane.showMessageDialog(null, strings[87], strings[73], JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(!appContext.getDataset().traceTable().column_exists(strings[71]))
				{
					JOptionPane.showMessageDialog(null, strings[86], strings[73], JOptionPane.ERROR_MESSAGE);
					return;
				}

				String dialogTitle = strings[78];
				String actionName = strings[68];
			
				// A null path means the chooser was cancelled, so no dialog or task follows.
				String filePath = Tools_Chooser.getFileName();
				if(filePath == null)
				{
					return;
				}
				
				ParameterDialog dialog = new ParameterDialog(null, dialogTitle, actionName);
				dialog.setText(0, "");
				dialog.display(strings[58]);
				if(dialog.confirmed == false)
					return;
				
				ImportRequest task = new ImportRequest();
				task.fileName = filePath;
				// The offset is read only after the dialog is confirmed, and it is stored on the
				// ImportRequest together with the file path before runTask.
				task.offset = dialog.getValue(0, 0, -10000, 10000);
				appContext.runTask(task);
			}
			else if(e.getSource() == pickItemH)
			{
				// Checks only the shot-table column, then exports a fixed trace-table column name
				// to the chosen file.
				if(appContext.shotTable().column_exists(strings[82]))
				{
					String dialogTitle = strings[69];
				
					String filePath = Tools_Chooser.getSaveFileName(dialogTitle);
					if(filePath == null)
					{
						return;
					}
					
					ExportRequest task = new ExportRequest();
					task.fileName = filePath;
					task.columnName = strings[46];
					appContext.runTask(task);
				}
				else
				{
					JOptionPane.showMessageDialog(null, strings[87], strings[85], JOptionPane.ERROR_MESSAGE);
				}
			}
			else if(e.getSource() == zoomOutItem)
			{
				ShotDialog dialog = new ShotDialog(true, PointType.Coords);
				dialog.open();
			}
			else if(e.getSource() == axisItem)
			{
				if(appContext.shotTable().column_exists(strings[84]))
				{
					ShotDialog dialog = new ShotDialog(true, PointType.FFIDPointNumber);
					dialog.open();
				}
				else
				{
					JOptionPane.showMessageDialog(null, strings[66], strings[85], JOptionPane.ERROR_MESSAGE);
				}
			}
			else if(e.getSource() == fitItem)
			{
				// Needs the same pair of column checks as pickItemI, whereas axisItem checks only
				// the shot-table column.
				if(!appContext.shotTable().column_exists(strings[84]))
				{
					JOptionPane.showMessageDialog(null, strings[66], strings[85], JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(!appContext.getDataset().traceTable().column_exists(strings[71]))
				{
					JOptionPane.showMessageDialog(null, strings[86], strings[85], JOptionPane.ERROR_MESSAGE);
					return;
				}
				ShotDialog dialog = new ShotDialog(true, PointType.FFID);
				dialog.open();
			}
			else if(e.getSource() == maskItem)
			{
				doubleColumnValues();
			}
			else if(e.getSource() == shotItem)
			{
				if(shotSelector == null)
				{
					shotSelector = new ShotSelector();
				}
				shotSelector.open();
				if(shotSelector.confirmed)
				{
					shotSelector.apply();
				}
			}
			else if(e.getSource() == closeItem)
			{
				AboutDialog dialog = new AboutDialog();
			}
			else if(e.getSource() == clearItem)
			{
				ColumnWindow columnWindow = new ColumnWindow(false);
			}
			else if(e.getSource() == openItem)
			{
				// This is the only showComponent call that passes true as its last argument, and
				// both title arguments repeat the same table entry.
				componentManager.showComponent(CoordinateSystemWindow.class.getName(), strings[36], strings[36], true);
			}
			else if(e.getSource() == plotItem)
			{
				componentManager.showComponent(PlotWindow.class.getName(), strings[74], strings[74], false);
			}
			else if(e.getSource() == previewItem)
			{
				// The shared string is set before showComponent is called. The four TextWindow
				// items differ only in this string and in the titles they pass.
				SharedApplicationData.singleton().SharedString = strings[59];
				
				componentManager.showComponent(TextWindow.class.getName(), strings[64], strings[65], false);
			}
			else if(e.getSource() == exportItem)
			{
				SharedApplicationData.singleton().SharedString = strings[80];
				
				componentManager.showComponent(TextWindow.class.getName(), strings[63], strings[56], false);
			}
			else if(e.getSource() == importItem)
			{
				SharedApplicationData.singleton().SharedString = strings[81];
				
				componentManager.showComponent(TextWindow.class.getName(), strings[77], strings[77], false);
			}
			else if(e.getSource() == compareItem)
			{
				SharedApplicationData.singleton().SharedString = strings[76];
				
				componentManager.showComponent(TextWindow.class.getName(), strings[72], strings[72], false);
			}
			else if(e.getSource() == saveItemA)
			{
				componentManager.showComponent(ChartWindow.class.getName(), strings[83], strings[83], false);
			}
			else if(e.getSource() == saveItemB)
			{
				componentManager.showComponent(TableWindow.class.getName(), strings[61], strings[61], false);
			}
			else if(e.getSource() == sortItem)
			{
				// Refuses to open the column dialog when the trace table reports that it would
				// have to grow its memory for a Float column. PickColumnAdded is broadcast only if
				// the dialog actually added a column.
				if(appContext.getDataset().traceTable().needToExpandTableMemory(DataType.Float))
				{
					JOptionPane.showMessageDialog(null, strings[60], strings[75], JOptionPane.ERROR_MESSAGE);
					return;
				}
				columnState.open();
				if(columnState.columnAdded)
				{
					Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null); 
				}
			}
			else if(e.getSource() == expandItem)
			{
				pickSetB.open();
				if(pickSetB.changed)
				{
					Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
				}
			}
			else if(e.getSource() == trimItem)
			{
				pickSetA.open();
				if(pickSetA.changed)
				{
					Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
				}
			}
			else if(e.getSource() == filterItem)
			{
				// getInstance is called for open and again for changed, so the flag is read from
				// the instance the handler just opened.
				PickManager.getInstance().open(null);
				if(PickManager.getInstance().changed)
				{
					Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
				}
			}
			else if(e.getSource() == resampleItem)
			{
				// Only the seismic receiver viewer type may open pickRecorder; any other type gets
				// a message and the handler returns.
				if(!isSeismicReceiverApp)
				{
					JOptionPane.showMessageDialog(null, strings[62], strings[79], JOptionPane.CANCEL_OPTION);
					return;
				}
				pickRecorder.open();
			}
			else if(e.getSource() == pickItemC)
			{
				FoldCountTask task = new FoldCountTask();
				appContext.runTask(task);
			}
			else if(e.getSource() == pickItemB)
			{
				AnalysisTask analysisTask = new AnalysisTask();
				appContext.runTask(analysisTask);
			}
			else if(e.getSource() == pickItemA)
			{
				// Created on the first click and reused. apply runs only when the view reports
				// that it was confirmed.
				if(spectrumView == null)
				{
					spectrumView = new SpectrumView();
				}
				spectrumView.open();
				
				if(spectrumView.confirmed)
				{
					spectrumView.apply();
				}
			}
			else if(e.getSource() == pickItemF)
			{
				String directory = Tools_Chooser.getDirectory(strings[57]);
				if(directory == null)
				{
					return;
				}
								
				ShotRecordExporter exportTask = new ShotRecordExporter();
				
				if(appContext.getSelection() != null)
				{
					// The YES answer returns 0, so selectedOnly is true only on yes, while NO or
					// closing the dialog (-1) exports everything. The selection is attached either
					// way, and pickItemE and pickItemD repeat this pattern.
					int ok = JOptionPane.showConfirmDialog(null, strings[70], "", JOptionPane.YES_NO_OPTION);
					exportTask.selectedOnly = (ok == 0);
					exportTask.selection = appContext.getSelection();
				}
				
				exportTask.directory = directory;
				appContext.runTask(exportTask);
			}
			else if(e.getSource() == pickItemG)
			{
				// Built once and reused. Its input and output are copied onto the
				// SyntheticExporter only after the dialog is confirmed.
				if(calibrationData == null)
				{
					calibrationData = new CalibrationData();
				}
				calibrationData.open();
				
				if(!calibrationData.confirmed)
					return;
				
				SyntheticExporter coordinateTask = new SyntheticExporter();
				coordinateTask.input = calibrationData.getInput();
				coordinateTask.output = calibrationData.getOutput();
				
				appContext.runTask(coordinateTask);
			}
			else if(e.getSource() == pickItemE)
			{
				String dialogTitle = strings[69];
				
				String filePath = Tools_Chooser.getSaveFileName(dialogTitle);
				if(filePath == null)
					return;
				
				ShotReceiverExporter shotRecordTask = new ShotReceiverExporter();
				
				if(appContext.getSelection() != null)
				{
					// Same yes-means-0 rule as for pickItemF; the dialog appears only when a
					// selection exists.
					int ok = JOptionPane.showConfirmDialog(null, strings[70], "", JOptionPane.YES_NO_OPTION);
					shotRecordTask.selectedOnly = (ok == 0);
					shotRecordTask.selection = appContext.getSelection();
				}
				shotRecordTask.fileName = filePath;
				appContext.runTask(shotRecordTask);
			}
			else if(e.getSource() == pickItemD)
			{
				String dialogTitle = strings[67];
				
				String filePath = Tools_Chooser.getSaveFileName(dialogTitle);
				if(filePath == null)
				{
					return;
				}
				
				ShotExportTask exportTask = new ShotExportTask();
								
				if(appContext.getSelection() != null)
				{
					int ok = JOptionPane.showConfirmDialog(null, strings[70], "", JOptionPane.YES_NO_OPTION);
					exportTask.selectedOnly = (ok == 0);
					exportTask.selection = appContext.getSelection();
				}
				
				exportTask.fileName = filePath;
				appContext.runTask(exportTask);
			}
		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}
	
	
	/**
	 * Assigned exactly once, in the static initializer, and every index used in this class is
	 * below its 88 entries.
	 */
	private static final String[] strings;
	

	// the strings are stored XOR-encoded and decoded once when the class is loaded
	static
	{
		String[] encoded =
		{
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};

		// Each entry is processed on its own and keeps its length, so an entry of n characters
		// yields a string of n characters.
		strings = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for(int j = 0, k = chars.length; j < k; ++j)
			{
				// The XOR key depends only on the character's position and repeats every five
				// characters, and applying the same XOR twice restores the input character.
				switch(j % 5)
				{
					case 0: chars[j] ^= 'g'; break;
					case 1: chars[j] ^= 'z'; break;
					case 2: chars[j] ^= 27; break;
					case 3: chars[j] ^= 12; break;
					default: chars[j] ^= 'A'; break;
				}
			}
			// intern() returns the canonical instance, so equal strings in the table share one
			// object.
			strings[i] = new String(chars).intern();
		}
	}
}
