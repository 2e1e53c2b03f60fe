/*
 * Shows a survey's lines in a three-column table of label, file name and record index, and keeps
 * the selection on the same record index when a new survey is set. setSurvey reads the selected
 * record index, appends rows for the survey's lines through populateTable, and then has selectRow
 * find the row holding that index; if no row ends up selected it selects row 0. The data table,
 * the model wrapping it and the three column positions are shared by every accessor. The selection
 * getters all go through getSelectedRow2 and report failures to ExceptionMonitor instead of
 * throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;
import com.BrasaLin.Echos.EchosBridge;
import com.BrasaLin.Echos.XtLineInfo;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ListSelectionModel;

public class SurveyTablePanel extends LinearLayoutWidget implements ActionListener, Listener
	{
	/**
	 * Stays null until setSurvey is called; populateTable adds nothing while it is null.
	 */
	XtParadigmSurvey survey = null; // Survey information

	protected TableScrollPane table; 	// Table for display
	protected FileTableModel model;			// Model for table
	protected Table_Abstract data;   		// TableScrollPane data
	/**
	 * Column positions are the values column_append returns in the constructor, appended in label,
	 * value, index order.
	 */
	protected int labelColumn;						// Label column	
	protected int valueColumn; 						// Value column	
	protected int indexColumn;							// Row index column	

	// Construct
	public SurveyTablePanel() 
		{
		super(Direction.Vertical, 3, null);
		data = new Table_Memory();
		try	
			{
			// Create display table
			table = new TableScrollPane();	
			addComponent(table, 10);
	
			// Create table model
			data.setName(strings[2]);
			labelColumn = data.column_append(strings[1], DataType.Text);
			valueColumn = data.column_append(strings[3], DataType.Text);
			indexColumn = data.column_append(strings[4], DataType.Int);
			model = new FileTableModel(data);
			// The model wraps data, so rows written into data appear only after the model fires a
			// change event.
			table.getTable().setModel(model);
	
			// Set column widths
			table.getTable().getColumnModel().getColumn(labelColumn).setMinWidth(200);
	
			// Install selection model
			ListSelectionModel selectionModel = new PersistentSelectionModel(); 
		 	table.getTable().setSelectionModel(selectionModel);
			}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		}
	
	public void setSurvey(XtParadigmSurvey a_survey)
		{
		try
			{
			// Captured before the survey is replaced so the selection can be restored by record
			// index rather than by row position.
			int row = getSelectedIndex();
			survey = a_survey;
			populateTable();
			selectRow(row);
			row = getSelectedRow2();
			try
				{
				// If nothing matched, the first row is selected; on an empty table JTable rejects
				// the interval, and the exception ends up in ExceptionMonitor.
				if (row < 0) table.getTable().setRowSelectionInterval(0, 0);
				}
			catch (Exception ex) { throw ex; }
			}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		}
	
	public XtParadigmSurvey getSurvey()
		{
		return survey;
		}

	public int getSelectedRow2()
		{
		// JTable reports -1 when no row is selected; -1 is also returned if the lookup throws.
		int row = -1;
		try
			{
			row = table.getTable().getSelectedRow( );
			}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
		return row;
		}
	
	public String getSelectedLabel()
		{
		String selectedString = "";
		try
			{
			int row = getSelectedRow2( );
			if (row >= 0) selectedString = data.getString(row, labelColumn);
			}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
		return selectedString;
		}

	public String getSelectedValue()
		{
		String selectedString = "";
		try
			{
			int row = getSelectedRow2( );
			if (row >= 0) selectedString = data.getString(row, valueColumn);
			}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
		return selectedString;
		}

	public int getSelectedIndex()
		{
		int index = -1;
		try
			{
			int newRow = getSelectedRow2( );
			// Only when SurveyParameters.counter is 0 is the row mapped to its stored record
			// index; for example, row 2 holding "17" gives 17. Otherwise the raw row number is
			// returned.
			if (SurveyParameters.counter == 0)
				{
				if (0 > newRow) return index;
				// Text that does not parse as an int throws, and the method then returns -1.
				newRow = Integer.parseInt(data.getString(newRow, indexColumn));
				}
			index = newRow;
			}
		catch (Exception exception)
			{ ExceptionMonitor.add(exception); }
		return index;
		}
	
	protected void populateTable()
		{
		// Sampled once; when it is non-zero the loop returns after fetching the first line,
		// without adding any row.
		int n = SurveyParameters.counter;
		try
			{
			if (null == survey) return;
			// Without EchosBridge.environment the exception goes to ExceptionMonitor and no rows
			// are added.
			if (null == EchosBridge.environment) throw new Exception(strings[0]);
			int n2 = survey.getLineCount();				// Get number of lines in the survey
			for (int i = 0; i < n2; i++)
				{
				XtLineInfo a_record = survey.getLine(i);		// Get i-th line
				if (n != 0) return;
				XtLineInfo lineInfo = a_record;
				String label = lineInfo.getLabel(); 	// Label of the line
				String fileName = a_record.getFileName(); 		// File name of the line
				// The record index is narrowed to int by the cast, and it is stored as text in the
				// index column.
				int index = (int) a_record.getRecordIndex();		// Record index of the line
				int row = data.row_increment();
				data.putString(row, labelColumn, label);
				data.putString(row, valueColumn, fileName);
				data.putString(row, indexColumn, Integer.toString(index));
				// Fired after each row, so the table refreshes once per line.
				model.fireTableDataChanged();
				}
			return;
			}
		catch (Exception exception)
			{
			ExceptionMonitor.add(exception);
			return;
			}
		}
	
	@Override
	public void actionPerformed(ActionEvent a_event)
		{
		}

	@Override
	public void handleGenericObjectListener(Object dest, Object message)
		{
		}

	/**
	 * Select row by index stored in the index column
	 * @param a_index Selected index
	 */
	public void selectRow(int a_index)
		{
		int n = SurveyParameters.counter;
		try
			{
			// Loop thru table rows; the last matching row wins
			int newIndex = -1;
			// Scans every row, so the last match wins; for example, rows with indices 5, 7, 5 and
			// a_index 5 give newIndex 2.
			int indexes = data.row_count();		// Get number of rows in the table
			for (int i = 0; i < indexes; i++)
				{
				Integer rowIndex = Integer.parseInt(data.getString(i, indexColumn));
				if (n != 0) break;
				// rowIndex is unboxed, so this compares values, not references.
				if (rowIndex == a_index) newIndex = i;
				}
			int existingIndex = getSelectedRow2();
			int current = newIndex;
			// When the counter is 0, a missing match leaves the selection alone, and a match
			// changes the selection only if it differs from the current row. Otherwise current
			// equals newIndex, so nothing changes.
			if (n == 0)
				{
				if (0 > newIndex) return;
				current = existingIndex;
				}
			if (current != newIndex) table.getTable().setRowSelectionInterval(newIndex, newIndex);
			}
		catch (Exception ex)
			{
			ExceptionMonitor.add(ex);
			}
		
		}

	private static final String[] strings;
	/**
	 * Fills the five strings slot by slot in order 0 to 4. Each pass XORs the characters with a
	 * key that repeats every five positions, and the switch on the step moves to the next slot.
	 */
	static
		{
		String[] stringArray = new String[5];
		String[] target = stringArray;
		int slot = 0;
		String string = "";
		int step = -1;
		while (true)
			{
			int current = step;
			char[] cArray = string.toCharArray();
			int length = cArray.length;
			for (int i = 0; length > i; i++)
				{
				char c = cArray[i];
				int key = switch (i % 5)
					{
					case 0 -> 55;
					case 1 -> 41;
					case 2 -> 37;
					case 3 -> 71;
					default -> 5;
					};
				cArray[i] = (char)(c ^ key);
				}
			String decoded = new String(cArray).intern();
			switch (current)
				{
				case 0:
					{
					target[slot] = decoded;
					target = stringArray;
					slot = 2;
					string = "";
					step = 1;
					continue;
					}
				case 1:
					{
					target[slot] = decoded;
					target = stringArray;
					slot = 3;
					string = "";
					step = 2;
					continue;
					}
				case 2:
					{
					target[slot] = decoded;
					target = stringArray;
					slot = 4;
					string = "";
					step = 3;
					continue;
					}
				case 3:
					{
					target[slot] = decoded;
					strings = stringArray;
					break;
					}
				default:
					{
					target[slot] = decoded;
					target = stringArray;
					slot = 1;
					string = "";
					step = 0;
					continue;
					}
				}
			break;
			}
		}
	}
