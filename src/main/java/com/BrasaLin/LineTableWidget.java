/*
 * Shows the lines of a survey in a three-column table of name, description and numeric id, and
 * tracks the selected line by id rather than by row. setSurvey is the entry point: it records the
 * id of the current selection, swaps in the new survey, fills the table through reloadLines, and
 * restores the selection with selectRow. The id is stored as text and parsed back whenever it is
 * read, so a cell that does not parse makes the id readers log and give up instead of returning a
 * value.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;
import com.BrasaLin.Echos.EchosLoader;
import com.BrasaLin.Echos.XtLineInfo;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LineTableWidget extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
	/**
	 * Backing data for tableModel; rows written here reach the view only after
	 * fireTableDataChanged.
	 */
	protected Table_Abstract table = new Table_Memory();
	protected DataTableModel tableModel;
	protected TableScrollPane tableView;
	protected int nameColumn, descriptionColumn, indexColumn;

	XtParadigmSurvey survey = null;
	
	public LineTableWidget()
	{
		super(Direction.Vertical, 3, null);

		try
		{
			tableView = new TableScrollPane();
			
			addComponent(tableView, 10);
			
			table.setName(strings[4]);
			
			// column_append returns the position of each new column, which every later getString
			// and putString uses.
			nameColumn = table.column_append(strings[2], DataType.Text);
			descriptionColumn = table.column_append(strings[3], DataType.Text);
			indexColumn = table.column_append(strings[1], DataType.Int);
	
	
			tableModel = new DataTableModel(table);
			
			tableView.getTable().setModel(tableModel);
			
			tableView.getTable().getColumnModel().getColumn(nameColumn).setMinWidth(200);
			
			tableView.getTable().setSelectionModel(new LockedSelectionModel());
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	
	public void setSurvey(XtParadigmSurvey aSurvey)
	{
		try
		{
			// Read before survey is replaced, so this is the id selected in the previous table, or
			// -1 when no row was selected.
			int currentIndex = getSelectedLineIndex();
			
			survey = aSurvey;

			
			reloadLines();

			selectRow(currentIndex);
			
			if(getSelectedRow2()<0)	// If nothing is selected
			{
				// With an empty table this call throws, and the catch below logs it.
				tableView.getTable().setRowSelectionInterval(0, 0);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	
	public XtParadigmSurvey getSurvey()
	{
		return survey;
	}

	public int getSelectedRow2()
	{
		int rval = -1;

		try
		{
			rval = tableView.getTable().getSelectedRow();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
		return rval;

	}
	
	public String getSelectedName()
	{
		String rval = "";
		
		try
		{
			
			int row = getSelectedRow2();

			if(row>=0)
				rval = table.getString(row, nameColumn);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return rval;
	}

	
	public String getSelectedDescription()
	{
		String desc = "";
		
		try
		{
			int row = getSelectedRow2();

			if(row>=0)
				desc = table.getString(row, descriptionColumn);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return desc;
	}
	
	
	/**
	 * Returns -1 when no row is selected or the stored id does not parse.
	 */
	public int getSelectedLineIndex()
	{
		int rval = -1;
		
		try
		{
			
			int row = getSelectedRow2();

			if(row>=0)
				rval = Integer.parseInt(table.getString(row, indexColumn));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
				
		return rval;
	}


	protected void reloadLines()
	{
		try
		{
			// No survey leaves the table unchanged, while a missing loader environment is raised
			// as an exception and logged.
			if(survey==null)
				return;
			
			if(EchosLoader.environment==null)
				throw new Exception(strings[0]);
			

			int lineCount = survey.getLineCount();
			
			for(int x=0; x<lineCount; x++)
			{
				XtLineInfo lineInfo = survey.getLine(x);
				
				String name = lineInfo.getName();
				String description = lineInfo.getDescription();
				int rawIndex = (int) lineInfo.getId();

				// row_increment adds one row and returns its index, so each line lands in a fresh
				// row after any rows already present.
				int row = table.row_increment();

				table.putString(row, nameColumn, name);
				table.putString(row, descriptionColumn, description);
				table.putString(row, indexColumn, Integer.toString(rawIndex));
				
				// Fired once per line, so the view is told of each row as it is added.
				tableModel.fireTableDataChanged();
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

	}
	

	@Override
	public void actionPerformed(ActionEvent e)
	{

	}


	@Override
	public void handleGenericObjectListener(
			Object o, Object propertyChangeSource)
	{
		
	}
	
	
	/**
	 * For example, with rows holding ids 3, 7 and 7, selectRow(7) picks row 2, and selectRow(5)
	 * returns without touching the current selection.
	 */
	public void selectRow(int lineIndex)
	{
		try
		{
			int rowCount = table.row_count();

			int foundRow = -1;
			
			// the last row carrying the index wins
			for(int x=0; x<rowCount; x++)
			{
				// A cell that does not parse stops the search and the exception is logged, so this
				// call selects no row.
				Integer index = Integer.parseInt( table.getString(x, indexColumn) );
				if(index==lineIndex)
				{
					foundRow = x;
				}
			}
			
			int oldRow = getSelectedRow2();
			
			if(foundRow<0)
			{
				return;				
			}
			
			// Setting the selection only when it differs avoids selection events for a row that is
			// already selected.
			if(oldRow!=foundRow)
				tableView.getTable().setRowSelectionInterval(foundRow, foundRow);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] strings;
	static {
		// string constants are stored XOR-masked with a five-value key
		String[] temp = { "", "", "", "", "" };
		for(int n=0; n<temp.length; n++)
		{
			char[] chars = temp[n].toCharArray();
			for(int x=0; x<chars.length; x++)
			{
				int mask;
				switch(x % 5)
				{
					case 0: mask = 93; break;
					case 1: mask = 37; break;
					case 2: mask = 74; break;
					case 3: mask = 78; break;
					default: mask = 37; break;
				}
				chars[x] = (char)(chars[x] ^ mask);
			}
			temp[n] = new String(chars).intern();
		}
		strings = temp;
	}

}
