/*
 * Builds a File menu, with nested Edit and Tools submenus, on a supplied menu bar, and routes
 * every click on those items to the single actionPerformed handler. The constructor creates items
 * through createMenuItem, which registers this object as their listener. Two parameter checks
 * decide whether some optional items are added. actionPerformed finds the clicked item by
 * reference comparison and then does one of three things: opens a dialog or component, checks that
 * required table columns exist before starting work, or hands a task to AppContext.runTask.
 * Pickers, selectors and dialogs are kept in fields so their state survives between clicks, and
 * every menu text and column name is looked up by index in the STRINGS table that the static
 * initializer fills at class load.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Acts as its own ActionListener, so the items built here share one handler that tells them apart
 * by comparing the event source with each item field.
 */
public class ToolMenu3 implements ActionListener
{
	/**
	 * Menus and items are assigned in the constructor. An item that is not created stays null, and
	 * a null field never equals an event source in actionPerformed.
	 */
	protected JMenu fileMenu;
	protected JMenuItem openItem;
	protected JMenuItem saveItem;
	protected JMenuItem saveAsItem;
	protected JMenuItem exportItem;
	protected JMenuItem importItem;
	protected JMenuItem tablesViewItem;
	protected JMenuItem projectOverviewItem;
	protected JMenuItem ddbItem;
	protected JMenuItem thresholdItem;
	protected JMenuItem settingsItem;
	protected JMenuItem newTablesItem;
	protected JMenuItem logItem;
	protected JMenuItem closeProjectItem;
	protected JMenuItem traceTableResetItem;
	protected JMenuItem traceCountsItem;
	protected JMenuItem shotExportItem;
	protected JMenuItem columnExportItem;
	protected JMenuItem shotValueImportItem;
	protected JMenu editMenu;
	protected JMenuItem coordsListItem;
	protected JMenuItem coordsEditItem;
	protected JMenuItem ffidListItem;
	protected JMenuItem ffidEditItem;
	protected JMenuItem ffidPointListItem;
	protected JMenu toolsMenu;
	protected JMenuItem addPickColumnItem;
	protected JMenuItem shiftPicksItem;
	protected JMenuItem selectionAreaItem;
	protected JMenuItem pickItem;
	protected JMenuItem offsetWindowItem;
	protected JMenuItem sampleItem;
	protected JMenuItem calibrateItem;
	protected JMenuItem calibrateExtItem;
	/**
	 * Picker and selector instances are built once in the constructor and reused on every click,
	 * so any state they hold carries over between uses.
	 */
	protected ColumnPicker columnPicker;
	protected SelectionPicker selectionPicker;
	/**
	 * The two selectors are the same class and differ only in the boolean passed at construction:
	 * false here, true for offsetWindowSelector.
	 */
	protected PickSelector timeWindowSelector;
	protected PickSelector offsetWindowSelector;
	/**
	 * Created lazily the first time it is needed in actionPerformed and reused after that.
	 */
	protected PointDialog pointDialog;
	/**
	 * Built on the first calibration request and reused afterwards; package-private, unlike the
	 * protected fields around it.
	 */
	FitDialog calibrationDialog;
	FitDialog extendedCalibrationDialog;
	/**
	 * Created on the first close-project request and reused on later ones.
	 */
	protected CloseHandler closeHandler;
	/**
	 * Holds 82 entries, indexed 0 to 81, filled by the static initializer when the class loads;
	 * every label, title, message and column name in this class is read from it by index.
	 */
	private static final String[] STRINGS;

	/**
	 * The menus and picker objects are created before the try block, so they exist even if menu
	 * building fails part-way. Items after a failing step stay null, and the exception is recorded
	 * by ExceptionMonitor instead of leaving the constructor.
	 */
	public ToolMenu3(JMenuBar menuBar)
	{
		super();
		
		fileMenu = new JMenu(STRINGS[60]);
		editMenu = new JMenu(STRINGS[64]);
		toolsMenu = new JMenu(STRINGS[62]);
		columnPicker = new ColumnPicker();
		selectionPicker = new SelectionPicker();
		timeWindowSelector = new PickSelector(false);
		offsetWindowSelector = new PickSelector(true);
		
		try {
			AppContext appContext = AppContext.getInstance();
			// The parameter is read once here to decide whether the two extra items at the end are
			// added; actionPerformed reads the same parameter again on each event.
			String string = appContext.getParameters().string_get(STRINGS[20], STRINGS[26]);
			// equalsIgnoreCase makes the match case-insensitive. A null value would throw here
			// before the menu is attached, and the catch below would record it.
			boolean featureEnabled = string.equalsIgnoreCase(STRINGS[41]);
			// Advanced mode adds the export and import items to the File menu, directly after the
			// save items.
			boolean extendedMode = appContext.isAdvanced();
			
			// Only fileMenu is attached to the bar; editMenu and toolsMenu are added into it
			// further down as submenus.
			menuBar.add(fileMenu);
			openItem = createMenuItem(fileMenu, STRINGS[74]);
			fileMenu.addSeparator();
			saveItem = createMenuItem(fileMenu, STRINGS[75]);
			saveAsItem = createMenuItem(fileMenu, STRINGS[78]);
			
			if (extendedMode)
			{
				exportItem = createMenuItem(fileMenu, STRINGS[53]);
				importItem = createMenuItem(fileMenu, STRINGS[65]);
			}
			
			fileMenu.addSeparator();
			tablesViewItem = createMenuItem(fileMenu, STRINGS[76]);
			projectOverviewItem = createMenuItem(fileMenu, STRINGS[59]);
			
			fileMenu.addSeparator();
			settingsItem = createMenuItem(fileMenu, STRINGS[71]);
			newTablesItem = createMenuItem(fileMenu, STRINGS[67]);
			
			fileMenu.addSeparator();
			thresholdItem = createMenuItem(fileMenu, STRINGS[30]);
			fileMenu.addSeparator();
			// The Edit submenu is placed after the separator added just above it, and its own
			// items are filled right after the submenu is added.
			fileMenu.add(editMenu);
			coordsListItem = createMenuItem(editMenu, STRINGS[57]);
			coordsEditItem = createMenuItem(editMenu, STRINGS[80]);
			editMenu.addSeparator();
			ffidListItem = createMenuItem(editMenu, STRINGS[55]);
			ffidEditItem = createMenuItem(editMenu, STRINGS[77]);
			editMenu.addSeparator();
			ffidPointListItem = createMenuItem(editMenu, STRINGS[54]);
			// The Tools submenu follows the Edit submenu directly, with no separator between them.
			fileMenu.add(toolsMenu);
			addPickColumnItem = createMenuItem(toolsMenu, STRINGS[52]);
			shiftPicksItem = createMenuItem(toolsMenu, STRINGS[72]);
			selectionAreaItem = createMenuItem(toolsMenu, STRINGS[58]);
			pickItem = createMenuItem(toolsMenu, STRINGS[69]);
			offsetWindowItem = createMenuItem(toolsMenu, STRINGS[61]);
			toolsMenu.addSeparator();
			calibrateItem = createMenuItem(toolsMenu, STRINGS[70]);
			calibrateExtItem = createMenuItem(toolsMenu, STRINGS[68]);
			// The remaining File items come after both submenus, so their order in the menu
			// matches this sequence of calls.
			fileMenu.addSeparator();
			traceCountsItem = createMenuItem(fileMenu, STRINGS[51]);
			closeProjectItem = createMenuItem(fileMenu, STRINGS[79]);
			traceTableResetItem = createMenuItem(fileMenu, STRINGS[63]);
			shotExportItem = createMenuItem(fileMenu, STRINGS[73]);
			
			// When the parameter matches, the column export and shot value import items are
			// appended last, behind their own separator.
			if (featureEnabled)
			{
				fileMenu.addSeparator();
				columnExportItem = createMenuItem(fileMenu, STRINGS[66]);
				shotValueImportItem = createMenuItem(fileMenu, STRINGS[56]);
			}
		}
		catch (Exception err) {
			// Any exception is recorded rather than rethrown, so construction still returns an
			// object whose unbuilt items are null.
			com.SoldeBex.Shared.ExceptionMonitor.add(err);
		}
	}

	/**
	 * Adds a labelled item to the given menu and registers this object as its listener; that
	 * registration is what routes the item's clicks to actionPerformed. On an exception it records
	 * the error and returns null, so the caller's field stays null.
	 */
	protected JMenuItem createMenuItem(JMenu menu, String label)
	{
		try {
			JMenuItem menuItem = new JMenuItem(label);
			menu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		}
		catch (Exception err) {
			com.SoldeBex.Shared.ExceptionMonitor.add(err);
		}
		
		return null;
	}

	/**
	 * Doubles, in place, each non-negative value in the STRINGS[24] column of the trace table, row
	 * by row, then saves the section. If the column is missing it returns without touching or
	 * saving the table.
	 */
	protected void doubleSamples()
	{
		try {
			com.SoldeBex.Data.TraceTable.Huge.ITraceTable traces = AppContext.getInstance().getData().traceTable();
			boolean hasHeader = traces.column_exists(STRINGS[24]);
			if (!hasHeader) return;
			int selectedIndex = traces.column_indexOfColumn(STRINGS[24]);
			
			// rowCount() is evaluated again on every iteration, and row is a long, so tables with
			// more rows than the int range can hold are walked fully.
			for (long row = 0; row < traces.rowCount(); row++)
			{
				// The value is read as a float and written back as 2 * value in float arithmetic;
				// for example, 2.5 becomes 5.0 while -1.5 is left unchanged.
				float tracePos = traces.getFloat(row, selectedIndex);
				
				// Only non-negative values are doubled.
				if (tracePos >= 0.0) traces.putFloat(row, selectedIndex, 2 * tracePos);
				
				// Progress is printed for rows 0, 200000, 400000 and so on, so even a one-row
				// table prints one line.
				if (row % 200000 == 0) System.out.println(STRINGS[81] + row);
			}
			
			// Reached only when the loop finishes; an exception during the loop goes to the catch
			// and skips this save.
			traces.saveCurrentSection();
		}
		catch (Exception err) {
			com.SoldeBex.Shared.ExceptionMonitor.add(err);
		}
	}

	/**
	 * Asks for confirmation, reads three numbers from a reused FitDialog and runs a LinearFitTask
	 * on the trace table with the slope and intercept derived from them.
	 */
	protected void runCalibration() {
		
		try {
			// Option type 2 is OK_CANCEL_OPTION and message type 2 is WARNING_MESSAGE. Only a
			// result of 0 (OK_OPTION) continues, so cancelling or closing the dialog does nothing.
			int result = JOptionPane.showConfirmDialog(null, STRINGS[2], STRINGS[5], 2, 2, null);
			
			if (result == 0) {
				
				if (calibrationDialog == null)
				{
					calibrationDialog = new FitDialog(null, STRINGS[3], STRINGS[1], STRINGS[0], STRINGS[4]);
				}

				calibrationDialog.display();
				
				if (calibrationDialog.accepted)
				{
					// Each getValue call passes a field index and three numbers. The first field
					// is read before the third because the third field's numbers are built from
					// it.
					double ms5Offset = calibrationDialog.getValue(0, 3000.0, 500.0, 10000.0);
					double ms5Pause = calibrationDialog.getValue(1, 500.0, 100.0, 2000.0);
					// The slope is (third value minus first value) divided by the second; for
					// example, 3000, 500 and 3100 give (3100 - 3000) / 500 = 0.2. The division is
					// in double, so a zero second value gives an infinite or NaN slope rather than
					// an exception.
					double ms5Settle = (calibrationDialog.getValue(2, ms5Offset + 100.0, ms5Offset + 50.0, 30000.0) - ms5Offset) / ms5Pause;
					LinearFitTask ms5Cal = new LinearFitTask();
					ms5Cal.slope = ms5Settle;
					ms5Cal.intercept = ms5Offset;
					// Called directly rather than through appContext.runTask, so the message below
					// appears once this call returns.
					ms5Cal.runTask(AppContext.getInstance().getData().traceTable(), null);
					// Message type 1 is INFORMATION_MESSAGE; the same string serves as both text
					// and title.
					JOptionPane.showMessageDialog(null, STRINGS[6], STRINGS[6], 1);
				}
			}
		}
		catch (Exception err) {
			com.SoldeBex.Shared.ExceptionMonitor.add(err);
		}
	}

	/**
	 * Same confirmation step as runCalibration, but collects five values and fits a QuadFitTask to
	 * the trace table.
	 */
	protected void runExtendedCalibration() {
		
		try {
			int result = JOptionPane.showConfirmDialog(null, STRINGS[2], STRINGS[5], 2, 2, null);
			
			if (result == 0) {
				
				if (extendedCalibrationDialog == null)
				{
					// Uses the six-text FitDialog constructor, built once and reused on later
					// calls.
					extendedCalibrationDialog = new FitDialog(null, STRINGS[48], STRINGS[1], STRINGS[44], STRINGS[46], STRINGS[49], STRINGS[47]);
				}
				
				// Labels are set on every call, not only when the dialog is created, so the reused
				// dialog receives them again before each display.
				extendedCalibrationDialog.setLabel(0, STRINGS[45]);
				extendedCalibrationDialog.setLabel(1, STRINGS[43]);
				extendedCalibrationDialog.setLabel(2, STRINGS[50]);
				extendedCalibrationDialog.setLabel(3, "");
				extendedCalibrationDialog.setLabel(4, STRINGS[42]);
				extendedCalibrationDialog.display();
				
				if (extendedCalibrationDialog.accepted)
				{
					// Fields are read in index order because the numbers for fields 2, 3 and 4 are
					// derived from the values of fields 0, 1 and 2.
					double ms5Center = extendedCalibrationDialog.getValue(0, 3000.0, 500.0, 10000.0);
					double ms5LowLevel = extendedCalibrationDialog.getValue(1, 100.0, -100.0, 100000.0);
					// Example: a field 0 value of 3000 makes this call's numbers 3100, 3050 and
					// 30000.
					double ms5HighLevel = extendedCalibrationDialog.getValue(2, ms5Center + 100.0, ms5Center + 50.0, 30000.0);
					// Built from field 1: with a field 1 value of 100, the numbers are -300, -4900
					// and 50.
					double ms5LowLevel2 = extendedCalibrationDialog.getValue(3, ms5LowLevel - 400.0, ms5LowLevel - 5000.0, ms5LowLevel - 50.0);
					double ms5HighLevel2 = extendedCalibrationDialog.getValue(4, ms5HighLevel + 100.0, ms5HighLevel + 50.0, 30000.0);
					QuadFitTask ms5RampCal = new QuadFitTask();
					// Fields 0, 2 and 4 supply the three x values; fields 1 and 3 supply the y
					// values at indexes 1 and 2.
					ms5RampCal.xValues[0] = ms5Center;
					ms5RampCal.xValues[1] = ms5HighLevel;
					ms5RampCal.xValues[2] = ms5HighLevel2;
					ms5RampCal.yValues[1] = ms5LowLevel;
					ms5RampCal.yValues[2] = ms5LowLevel2;
					ms5RampCal.runTask(AppContext.getInstance().getData().traceTable(), null);
					JOptionPane.showMessageDialog(null, STRINGS[6], STRINGS[6], 1);
				}
			}

		}
		catch (Exception err) {
			com.SoldeBex.Shared.ExceptionMonitor.add(err);
		}
		
	}
	
	/**
	 * Compares the event source against each item through one else-if chain. The parameter and the
	 * component manager are fetched on every event before the comparison. Any exception in a
	 * branch is recorded by ExceptionMonitor and the event ends without further action.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{

		try {
			AppContext appContext = AppContext.getInstance();
			// Read again on each event, so the selection-area check below follows the current
			// parameter, while the constructor decided the extra items only once.
			String propertyValue = appContext.getParameters().string_get(STRINGS[20], STRINGS[26]);
			boolean featureEnabled = propertyValue.equalsIgnoreCase(STRINGS[41]);
			com.SoldeBex.Windows.Shared.IComponentManager sessionManager = com.SoldeBex.Shared.SharedApplicationData.singleton().getComponentManager();
			
			if (event.getSource() == calibrateExtItem)
			{
				runExtendedCalibration();
			}
			else if (event.getSource() == calibrateItem)
			{
				runCalibration();
			}
			else if (event.getSource() == openItem)
			{
				appContext.open();
			}
			else if (event.getSource() == ffidPointListItem)
			{
				// List items open ComponentDialog with false and edit items open it with true,
				// each with its own CoordinateType.
				new ComponentDialog(false, CoordinateType.FFIDPointNumber).open();
			}
			else if (event.getSource() == ffidListItem)
			{
				new ComponentDialog(false, CoordinateType.FFID).open();
			}
			else if (event.getSource() == coordsListItem)
			{
				new ComponentDialog(false, CoordinateType.Coords).open();
			}
			else if (event.getSource() == shotValueImportItem)
			{
				// Import requires STRINGS[40] in the shot table and STRINGS[37] in the trace
				// table, checked in that order before any file is chosen. Each failed check shows
				// an error dialog (type 0 is ERROR_MESSAGE) and stops.
				if (appContext.shotTable().column_exists(STRINGS[40]))
				{
					boolean isGeophone = appContext.getData().traceTable().column_exists(STRINGS[37]);
					
					if (!isGeophone) {
						JOptionPane.showMessageDialog(null, STRINGS[9], STRINGS[33], 0);
						return;
					}
					
					String binFile = com.SoldeBex.Tools.Tools_Chooser.getFileName();
					
					// A null name means the chooser was cancelled, and the event ends with no
					// import.
					if (binFile == null) return;
			
					FitDialog datumDialog = new FitDialog(null, STRINGS[8], STRINGS[12]);
					datumDialog.setLabel(0, "");
					datumDialog.showDialog(STRINGS[18]);
					
					if (datumDialog.accepted)
					{
						ImportRequest importRequest = new ImportRequest();
						importRequest.fileName = binFile;
						// The offset comes from the dialog's single field, with 0.0, -10000.0 and
						// 10000.0 passed to getValue.
						importRequest.offset = datumDialog.getValue(0, 0.0, -10000.0, 10000.0);
						// The lambda captures importRequest and appContext, both effectively
						// final, and the work is passed to runTask together with the context's
						// monitor.
						appContext.runTask(() -> importRequest.execute(appContext.monitor()));
					}
				}
				else
					JOptionPane.showMessageDialog(null, STRINGS[36], STRINGS[33], 0);
					
			}
			else if (event.getSource() == columnExportItem)
			{
				// Export requires the same shot-table column as the import branch; the exported
				// column STRINGS[24] is the one doubleSamples edits.
				if (appContext.shotTable().column_exists(STRINGS[40]))
				{
					String fileName = com.SoldeBex.Tools.Tools_Chooser.getSaveFileName(STRINGS[19]);
					
					if (fileName == null)return;
					
					SaveAsTask saveTask = new SaveAsTask();
					saveTask.outputPath = fileName;
					saveTask.columnName = STRINGS[24];
					appContext.runTask(() -> saveTask.execute(appContext.monitor()));
				}
				else
				{
					JOptionPane.showMessageDialog(null, STRINGS[36], STRINGS[32], 0);
				}
			}
			else if (event.getSource() == coordsEditItem)
			{
				new ComponentDialog(true, CoordinateType.Coords).open();
			}
			else if (event.getSource() == ffidEditItem)
			{
				// Editing requires STRINGS[23] in the shot table and then STRINGS[37] in the trace
				// table; only when both checks pass does the dialog open, in edit mode.
				if (appContext.shotTable().column_exists(STRINGS[23]))
				{
					boolean hasTraceColumn = appContext.getData().traceTable().column_exists(STRINGS[37]);

					if (!hasTraceColumn)
					{
						JOptionPane.showMessageDialog(null, STRINGS[9], STRINGS[32], 0);
					}
					else
					{
						new ComponentDialog(true, CoordinateType.FFID).open();
					}
				}
				else
				{
					JOptionPane.showMessageDialog(null, STRINGS[14], STRINGS[32], 0);
				}
			}
			else if (event.getSource() == sampleItem) doubleSamples();
			else if (event.getSource() == logItem)
			{
				// The dialog is created on first use; apply() runs only when the dialog reports it
				// was accepted after show() returns.
				if (pointDialog == null) pointDialog = new PointDialog();
				pointDialog.show();
				
				if (pointDialog.accepted)
				{
					pointDialog.apply();
				}
			}
			else if (event.getSource() == newTablesItem)
				new NewTableDialog();
			else if (event.getSource() == settingsItem)
				new SettingsDialog();
			else if (event.getSource() == thresholdItem)
			{
				// showComponent receives the class name, not an instance. This branch passes true
				// as the last argument, where the other showComponent calls pass false.
				String className = ThresholdAdjuster.class.getName();
				sessionManager.showComponent(className, STRINGS[30], STRINGS[30], true);
			}
			else if (event.getSource() == ddbItem)
			{
				String className = LogPanel.class.getName();
				sessionManager.showComponent(className, STRINGS[39], STRINGS[39], false);
			}
			else if (event.getSource() == importItem)
			{
				// The four OptionsPanel branches differ only in the SharedString value and the
				// titles. The shared value is assigned before showComponent, so it is already set
				// when the component is shown.
				com.SoldeBex.Shared.SharedApplicationData.singleton().SharedString = STRINGS[11];
				String className = OptionsPanel.class.getName();
				sessionManager.showComponent(className, STRINGS[28], STRINGS[13], false);
			}
			else if (event.getSource() == exportItem)
			{
				com.SoldeBex.Shared.SharedApplicationData.singleton().SharedString = STRINGS[10];
				String className = OptionsPanel.class.getName();
				sessionManager.showComponent(className, STRINGS[31], STRINGS[21], false);
			}
			else if (event.getSource() == saveAsItem)
			{
				com.SoldeBex.Shared.SharedApplicationData.singleton().SharedString = STRINGS[22];
				String className = OptionsPanel.class.getName();
				sessionManager.showComponent(className, STRINGS[25], STRINGS[25], false);
			}
			else if (event.getSource() == saveItem)
			{
				com.SoldeBex.Shared.SharedApplicationData.singleton().SharedString = STRINGS[15];
				String className = OptionsPanel.class.getName();
				sessionManager.showComponent(className, STRINGS[38], STRINGS[38], false);
			}
			else if (event.getSource() == tablesViewItem)
			{
				String className = ComponentView.class.getName();
				sessionManager.showComponent(className, STRINGS[17], STRINGS[17], false);
			}
			else if (event.getSource() == projectOverviewItem)
			{
				String className = ParentContext.class.getName();
				sessionManager.showComponent(className, STRINGS[34], STRINGS[34], false);
			}
			else if (event.getSource() == addPickColumnItem)
			{
				// Adding a float column is refused with an error when the trace table reports it
				// would need more memory, and in that case the picker is not shown.
				if (appContext.getData().traceTable().needToExpandTableMemory(com.SoldeBex.Data.DataType.Float)) {
					JOptionPane.showMessageDialog(null, STRINGS[29], STRINGS[16], 0);
					return;
				}
				
				columnPicker.show();
				
				// Listeners are notified through Messenger only when the picker reports that a
				// column was added.
				if (columnPicker.columnAdded) com.SoldeBex.Shared.Messenger.broadcast(com.SoldeBex.Shared.Messenger.Message.PickColumnAdded, null, null);
			}
			else if (event.getSource() == offsetWindowItem)
			{
				// Both selectors and the PickManager branch below follow the same steps: apply,
				// then broadcast PicksChanged only when the changed flag is set.
				offsetWindowSelector.apply();
				
				if (offsetWindowSelector.changed) com.SoldeBex.Shared.Messenger.broadcast(com.SoldeBex.Shared.Messenger.Message.PicksChanged, null, null);
			}
			else if (event.getSource() == pickItem)
			{
				timeWindowSelector.apply();
				
				if (timeWindowSelector.changed) com.SoldeBex.Shared.Messenger.broadcast(com.SoldeBex.Shared.Messenger.Message.PicksChanged, null, null);
			}
			else if (event.getSource() == shiftPicksItem)
			{
				PickManager.getInstance().apply(null);
				
				if (PickManager.getInstance().changed) com.SoldeBex.Shared.Messenger.broadcast(com.SoldeBex.Shared.Messenger.Message.PicksChanged, null, null);
			}
			else if (event.getSource() == selectionAreaItem)
			{
				// This item is always present, unlike the column items the constructor adds
				// conditionally; the check happens on click and shows a warning (type 2) when the
				// feature is off.
				if (featureEnabled)
					selectionPicker.show();
				else
					JOptionPane.showMessageDialog(null, STRINGS[35], STRINGS[7], 2);
			}
			else if (event.getSource() == traceCountsItem)
			{
				// Counting and table reset both run through appContext.runTask with the shared
				// monitor and take no input from the user.
				appContext.runTask(() -> new CountingLoader().execute(appContext.monitor()));
			}
			else if (event.getSource() == traceTableResetItem)
			{
				appContext.runTask(() -> new TraceTableResetTask().execute(appContext.monitor()));
			}
			else if (event.getSource() == closeProjectItem)
			{
				// close() runs only when the handler reports it is active after show().
				if (closeHandler == null) closeHandler = new CloseHandler();
				closeHandler.show();
				
				if (closeHandler.active) closeHandler.close();
			}
			
			// Tested after the else-if chain as a separate if; because the source is a single
			// item, no branch of the chain has run when this one matches.
			if (event.getSource() == shotExportItem)
			{
				String fileName = com.SoldeBex.Tools.Tools_Chooser.getSaveFileName(STRINGS[27]);
				
				// A cancelled save chooser returns null and ends the event before any exporter is
				// created.
				if (fileName == null) return;
				
				WeightExporter exporter = new WeightExporter();
				exporter.outputPath = fileName;
				appContext.runTask(() -> exporter.execute(appContext.monitor()));
			}
		}
		catch (Exception err) {
			com.SoldeBex.Shared.ExceptionMonitor.add(err);
		}
	}

	/**
	 * Fills the 82-entry table by decoding one entry per pass of the outer loop. state counts how
	 * many entries are done, and index holds the slot to write next.
	 */
	static
	{
		String[] table = new String[82];
		int index = 0;
		String raw = "";
		String decoded = "";
		// state starts at -1 so that the first pass falls into the default case, which writes slot
		// 0 and moves on to state 0 and index 1.
		int state = -1;
		String[] arr = table;

		// Decodes the string table one entry per pass.
		while (true) {
			// prevState, not state, selects the switch case, because state is reassigned inside
			// the case for the next pass.
			int prevState = state;
			char[] chars = raw.toCharArray();
			int charLen = chars.length;
			char[] ref = chars;
			int charCounter = 0;

			// Each character is XORed with a key chosen by its position modulo 5, so the five keys
			// repeat every five characters; for example, position 7 gives 7 % 5 = 2 and uses key
			// 117.
			while (charLen > charCounter) {
				char[] refb = ref;
				int idx = charCounter;
				char cur = refb[idx];
				int xorData;
				
				switch (charCounter % 5) {
					case 0:
						xorData = 127;
						break;
					case 1:
						xorData = 73;
						break;
					case 2:
						xorData = 117;
						break;
					case 3:
						xorData = 104;
						break;
					default:
						xorData = 14;
				}

				// XOR is its own inverse, so applying the same key cycle twice gives back the
				// input. toCharArray returns a copy, so changing ref leaves raw unchanged.
				refb[idx] = (char) (cur ^ xorData);
				charCounter++;
			}

			// intern() returns the pooled instance, so equal decoded texts share one String
			// object.
			decoded = new String(ref).intern();

			// Each case from 0 to 79 writes the current index, sets the next index to prevState +
			// 2, advances state by one and continues; so prevState k always writes slot k + 1.
			switch (prevState) {
				case 0:
					arr[index] = decoded;
					arr = table;
					index = 2;
					raw = "";
					decoded = "";
					state = 1;
					continue;
				case 1:
					arr[index] = decoded;
					arr = table;
					index = 3;
					raw = "";
					decoded = "";
					state = 2;
					continue;
				case 2:
					arr[index] = decoded;
					arr = table;
					index = 4;
					raw = "";
					decoded = "";
					state = 3;
					continue;
				case 3:
					arr[index] = decoded;
					arr = table;
					index = 5;
					raw = "";
					decoded = "";
					state = 4;
					continue;
				case 4:
					arr[index] = decoded;
					arr = table;
					index = 6;
					raw = "";
					decoded = "";
					state = 5;
					continue;
				case 5:
					arr[index] = decoded;
					arr = table;
					index = 7;
					raw = "";
					decoded = "";
					state = 6;
					continue;
				case 6:
					arr[index] = decoded;
					arr = table;
					index = 8;
					raw = "";
					decoded = "";
					state = 7;
					continue;
				case 7:
					arr[index] = decoded;
					arr = table;
					index = 9;
					raw = "";
					decoded = "";
					state = 8;
					continue;
				case 8:
					arr[index] = decoded;
					arr = table;
					index = 10;
					raw = "";
					decoded = "";
					state = 9;
					continue;
				case 9:
					arr[index] = decoded;
					arr = table;
					index = 11;
					raw = "";
					decoded = "";
					state = 10;
					continue;
				case 10:
					arr[index] = decoded;
					arr = table;
					index = 12;
					raw = "";
					decoded = "";
					state = 11;
					continue;
				case 11:
					arr[index] = decoded;
					arr = table;
					index = 13;
					raw = "";
					decoded = "";
					state = 12;
					continue;
				case 12:
					arr[index] = decoded;
					arr = table;
					index = 14;
					raw = "";
					decoded = "";
					state = 13;
					continue;
				case 13:
					arr[index] = decoded;
					arr = table;
					index = 15;
					raw = "";
					decoded = "";
					state = 14;
					continue;
				case 14:
					arr[index] = decoded;
					arr = table;
					index = 16;
					raw = "";
					decoded = "";
					state = 15;
					continue;
				case 15:
					arr[index] = decoded;
					arr = table;
					index = 17;
					raw = "";
					decoded = "";
					state = 16;
					continue;
				case 16:
					arr[index] = decoded;
					arr = table;
					index = 18;
					raw = "";
					decoded = "";
					state = 17;
					continue;
				case 17:
					arr[index] = decoded;
					arr = table;
					index = 19;
					raw = "";
					decoded = "";
					state = 18;
					continue;
				case 18:
					arr[index] = decoded;
					arr = table;
					index = 20;
					raw = "";
					decoded = "";
					state = 19;
					continue;
				case 19:
					arr[index] = decoded;
					arr = table;
					index = 21;
					raw = "";
					decoded = "";
					state = 20;
					continue;
				case 20:
					arr[index] = decoded;
					arr = table;
					index = 22;
					raw = "";
					decoded = "";
					state = 21;
					continue;
				case 21:
					arr[index] = decoded;
					arr = table;
					index = 23;
					raw = "";
					decoded = "";
					state = 22;
					continue;
				case 22:
					arr[index] = decoded;
					arr = table;
					index = 24;
					raw = "";
					decoded = "";
					state = 23;
					continue;
				case 23:
					arr[index] = decoded;
					arr = table;
					index = 25;
					raw = "";
					decoded = "";
					state = 24;
					continue;
				case 24:
					arr[index] = decoded;
					arr = table;
					index = 26;
					raw = "";
					decoded = "";
					state = 25;
					continue;
				case 25:
					arr[index] = decoded;
					arr = table;
					index = 27;
					raw = "";
					decoded = "";
					state = 26;
					continue;
				case 26:
					arr[index] = decoded;
					arr = table;
					index = 28;
					raw = "";
					decoded = "";
					state = 27;
					continue;
				case 27:
					arr[index] = decoded;
					arr = table;
					index = 29;
					raw = "";
					decoded = "";
					state = 28;
					continue;
				case 28:
					arr[index] = decoded;
					arr = table;
					index = 30;
					raw = "";
					decoded = "";
					state = 29;
					continue;
				case 29:
					arr[index] = decoded;
					arr = table;
					index = 31;
					raw = "";
					decoded = "";
					state = 30;
					continue;
				case 30:
					arr[index] = decoded;
					arr = table;
					index = 32;
					raw = "";
					decoded = "";
					state = 31;
					continue;
				case 31:
					arr[index] = decoded;
					arr = table;
					index = 33;
					raw = "";
					decoded = "";
					state = 32;
					continue;
				case 32:
					arr[index] = decoded;
					arr = table;
					index = 34;
					raw = "";
					decoded = "";
					state = 33;
					continue;
				case 33:
					arr[index] = decoded;
					arr = table;
					index = 35;
					raw = "";
					decoded = "";
					state = 34;
					continue;
				case 34:
					arr[index] = decoded;
					arr = table;
					index = 36;
					raw = "";
					decoded = "";
					state = 35;
					continue;
				case 35:
					arr[index] = decoded;
					arr = table;
					index = 37;
					raw = "";
					decoded = "";
					state = 36;
					continue;
				case 36:
					arr[index] = decoded;
					arr = table;
					index = 38;
					raw = "";
					decoded = "";
					state = 37;
					continue;
				case 37:
					arr[index] = decoded;
					arr = table;
					index = 39;
					raw = "";
					decoded = "";
					state = 38;
					continue;
				case 38:
					arr[index] = decoded;
					arr = table;
					index = 40;
					raw = "";
					decoded = "";
					state = 39;
					continue;
				case 39:
					arr[index] = decoded;
					arr = table;
					index = 41;
					raw = "";
					decoded = "";
					state = 40;
					continue;
				case 40:
					arr[index] = decoded;
					arr = table;
					index = 42;
					raw = "";
					decoded = "";
					state = 41;
					continue;
				case 41:
					arr[index] = decoded;
					arr = table;
					index = 43;
					raw = "";
					decoded = "";
					state = 42;
					continue;
				case 42:
					arr[index] = decoded;
					arr = table;
					index = 44;
					raw = "";
					decoded = "";
					state = 43;
					continue;
				case 43:
					arr[index] = decoded;
					arr = table;
					index = 45;
					raw = "";
					decoded = "";
					state = 44;
					continue;
				case 44:
					arr[index] = decoded;
					arr = table;
					index = 46;
					raw = "";
					decoded = "";
					state = 45;
					continue;
				case 45:
					arr[index] = decoded;
					arr = table;
					index = 47;
					raw = "";
					decoded = "";
					state = 46;
					continue;
				case 46:
					arr[index] = decoded;
					arr = table;
					index = 48;
					raw = "";
					decoded = "";
					state = 47;
					continue;
				case 47:
					arr[index] = decoded;
					arr = table;
					index = 49;
					raw = "";
					decoded = "";
					state = 48;
					continue;
				case 48:
					arr[index] = decoded;
					arr = table;
					index = 50;
					raw = "";
					decoded = "";
					state = 49;
					continue;
				case 49:
					arr[index] = decoded;
					arr = table;
					index = 51;
					raw = "";
					decoded = "";
					state = 50;
					continue;
				case 50:
					arr[index] = decoded;
					arr = table;
					index = 52;
					raw = "";
					decoded = "";
					state = 51;
					continue;
				case 51:
					arr[index] = decoded;
					arr = table;
					index = 53;
					raw = "";
					decoded = "";
					state = 52;
					continue;
				case 52:
					arr[index] = decoded;
					arr = table;
					index = 54;
					raw = "";
					decoded = "";
					state = 53;
					continue;
				case 53:
					arr[index] = decoded;
					arr = table;
					index = 55;
					raw = "";
					decoded = "";
					state = 54;
					continue;
				case 54:
					arr[index] = decoded;
					arr = table;
					index = 56;
					raw = "";
					decoded = "";
					state = 55;
					continue;
				case 55:
					arr[index] = decoded;
					arr = table;
					index = 57;
					raw = "";
					decoded = "";
					state = 56;
					continue;
				case 56:
					arr[index] = decoded;
					arr = table;
					index = 58;
					raw = "";
					decoded = "";
					state = 57;
					continue;
				case 57:
					arr[index] = decoded;
					arr = table;
					index = 59;
					raw = "";
					decoded = "";
					state = 58;
					continue;
				case 58:
					arr[index] = decoded;
					arr = table;
					index = 60;
					raw = "";
					decoded = "";
					state = 59;
					continue;
				case 59:
					arr[index] = decoded;
					arr = table;
					index = 61;
					raw = "";
					decoded = "";
					state = 60;
					continue;
				case 60:
					arr[index] = decoded;
					arr = table;
					index = 62;
					raw = "";
					decoded = "";
					state = 61;
					continue;
				case 61:
					arr[index] = decoded;
					arr = table;
					index = 63;
					raw = "";
					decoded = "";
					state = 62;
					continue;
				case 62:
					arr[index] = decoded;
					arr = table;
					index = 64;
					raw = "";
					decoded = "";
					state = 63;
					continue;
				case 63:
					arr[index] = decoded;
					arr = table;
					index = 65;
					raw = "";
					decoded = "";
					state = 64;
					continue;
				case 64:
					arr[index] = decoded;
					arr = table;
					index = 66;
					raw = "";
					decoded = "";
					state = 65;
					continue;
				case 65:
					arr[index] = decoded;
					arr = table;
					index = 67;
					raw = "";
					decoded = "";
					state = 66;
					continue;
				case 66:
					arr[index] = decoded;
					arr = table;
					index = 68;
					raw = "";
					decoded = "";
					state = 67;
					continue;
				case 67:
					arr[index] = decoded;
					arr = table;
					index = 69;
					raw = "";
					decoded = "";
					state = 68;
					continue;
				case 68:
					arr[index] = decoded;
					arr = table;
					index = 70;
					raw = "";
					decoded = "";
					state = 69;
					continue;
				case 69:
					arr[index] = decoded;
					arr = table;
					index = 71;
					raw = "";
					decoded = "";
					state = 70;
					continue;
				case 70:
					arr[index] = decoded;
					arr = table;
					index = 72;
					raw = "";
					decoded = "";
					state = 71;
					continue;
				case 71:
					arr[index] = decoded;
					arr = table;
					index = 73;
					raw = "";
					decoded = "";
					state = 72;
					continue;
				case 72:
					arr[index] = decoded;
					arr = table;
					index = 74;
					raw = "";
					decoded = "";
					state = 73;
					continue;
				case 73:
					arr[index] = decoded;
					arr = table;
					index = 75;
					raw = "";
					decoded = "";
					state = 74;
					continue;
				case 74:
					arr[index] = decoded;
					arr = table;
					index = 76;
					raw = "";
					decoded = "";
					state = 75;
					continue;
				case 75:
					arr[index] = decoded;
					arr = table;
					index = 77;
					raw = "";
					decoded = "";
					state = 76;
					continue;
				case 76:
					arr[index] = decoded;
					arr = table;
					index = 78;
					raw = "";
					decoded = "";
					state = 77;
					continue;
				case 77:
					arr[index] = decoded;
					arr = table;
					index = 79;
					raw = "";
					decoded = "";
					state = 78;
					continue;
				case 78:
					arr[index] = decoded;
					arr = table;
					index = 80;
					raw = "";
					decoded = "";
					state = 79;
					continue;
				case 79:
					arr[index] = decoded;
					arr = table;
					index = 81;
					raw = "";
					decoded = "";
					state = 80;
					continue;
				// The final case writes slot 81, publishes the table to STRINGS and leaves the
				// switch. The break after the switch then ends the loop, for 82 writes in all.
				case 80:
					arr[index] = decoded;
					STRINGS = table;
					break;
				// Only the first pass reaches the default case, because state is -1 just once.
				default:
					arr[index] = decoded;
					arr = table;
					index = 1;
					raw = "";
					decoded = "";
					state = 0;
					continue;
			}
			break;
		}
	}
}
