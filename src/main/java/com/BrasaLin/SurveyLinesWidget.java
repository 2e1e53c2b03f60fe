/*
 * Lists the lines of an XtParadigmSurvey in a scroll pane placed in a vertical layout, backed by
 * an in-memory table with name, description and line-number columns. setSurvey remembers the
 * selected line number, loads rows from the survey through fillTable, reselects that number and
 * otherwise selects the first row. The getters read the selected row's cells back from the table.
 * Errors in every method are logged to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosLoader;
import com.BrasaLin.Echos.XtLineInfo;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SurveyLinesWidget
		extends LinearLayoutWidget
		implements ActionListener, GenericObjectListener.Listener
{

	/**
	 * Table of lines.
	 */
	protected Table_Abstract table;

	/**
	 * Adapts table to the JTable, and fillTable fires its change event after each added row.
	 */
	protected DataTableModel tableModel;

	/**
	 * Lines table.
	 */
	protected TableScrollPane tablePanel;

	/**
	 * These hold the column indexes returned by column_append in the constructor. The line-number
	 * column holds decimal text, which the getters parse back to int.
	 */
	protected int lineNameColumn;
	protected int descriptionColumn;
	protected int lineNumberColumn;

	XtParadigmSurvey survey;

	private static final String[] MESSAGES;

	// Decodes the message table.
	static
	{
		// Fills all five MESSAGES slots in order 0 to 4 at class load. Each pass XORs every
		// character with a key repeating every five positions and stores the result at index. The
		// state value picks the next slot, and state 3 ends the loop.
		String[] table = new String[5];
		int index = 0;
		String encoded = "";
		int state = -1;
		while ( true )
		{
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for ( int pos = 0; length > pos; pos++ )
			{
				char ch = chars[pos];
				int key;
				switch ( pos % 5 )
				{
					case 0:
						key = 104;
						break;
					case 1:
						key = 79;
						break;
					case 2:
						key = 47;
						break;
					case 3:
						key = 58;
						break;
					default:
						key = 20;
						break;
				}
				chars[pos] = (char) ( ch ^ key );
			}
			String decoded = new String( chars ).intern();
			switch ( current )
			{
				case 0:
					table[index] = decoded;
					index = 2;
					encoded = "";
					state = 1;
					continue;
				case 1:
					table[index] = decoded;
					index = 3;
					encoded = "";
					state = 2;
					continue;
				case 2:
					table[index] = decoded;
					index = 4;
					encoded = "";
					state = 3;
					continue;
				case 3:
					table[index] = decoded;
					break;
				default:
					table[index] = decoded;
					index = 1;
					encoded = "";
					state = 0;
					continue;
			}
			break;
		}
		MESSAGES = table;
	}

	/**
	 * Constructor.
	 */
	public SurveyLinesWidget()
	{
		super( LinearLayoutWidget.Direction.Vertical, 3, null );
		this.survey = null;
		this.table = new Table_Memory();

		try
		{
			// Create the lines table.
			tablePanel = new TableScrollPane();
			this.addComponent( this.tablePanel, 10 );

			// The table name and the three column headers come from MESSAGES, which class
			// initialisation has filled before any constructor runs.
			this.table.setName( MESSAGES[2] );
			this.lineNameColumn = this.table.column_append( MESSAGES[3], DataType.Text );
			this.descriptionColumn = this.table.column_append( MESSAGES[1], DataType.Text );
			this.lineNumberColumn = this.table.column_append( MESSAGES[0], DataType.Int );
			this.tableModel = new DataTableModel( this.table );
			this.tablePanel.getTable().setModel( tableModel );
			// The index kept in lineNameColumn is reused as the view's column index to give the
			// name column at least 200 pixels.
			this.tablePanel.getTable().getColumnModel().getColumn( lineNameColumn ).setMinWidth( 200 );
	
	        this.tablePanel.getTable().setSelectionModel( new NoDeselectListSelectionModel() );
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	
	}

	public void setSurvey( XtParadigmSurvey survey )
	{
		try
		{
			// The selected line number is captured before the survey changes so the same line can
			// be reselected after the reload. It is -1 when nothing is selected.
			int previousName = this.getSelectedNumber();

			this.survey = survey;

			this.fillTable();
			this.selectLineNumber( previousName );

			// When no row matched the previous number, the first row is selected instead.
			boolean empty = this.getSelectedRow2() < 0;
			if ( empty )
			{
				this.tablePanel.getTable().setRowSelectionInterval( 0, 0 );
			}
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

	/**
	 * Gets the survey.
	 * 
	 * @return the survey.
	 */
	public XtParadigmSurvey getSurvey()
	{
		return this.survey;
	}

	/**
	 * Gets the selected row.
	 * 
	 * @return the selected row.
	 */
	public int getSelectedRow2()
	{
		// Returns the JTable's selected row, or -1 when none is selected or the call fails.
		int result = -1;
		try
		{
			result = tablePanel.getTable().getSelectedRow();
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
		return result;
	}

	/**
	 * Gets the selected Name.
	 * 
	 * @return the selected Name.
	 */
	public String getSelectedName()
	{
		String result = "";

		try
		{
			int row = this.getSelectedRow2();
			if ( row >= 0 )
			{
				result = this.table.getString( row, this.lineNameColumn );
			}
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
		return result;
	}

	/**
	 * Gets the selected description.
	 * 
	 * @return the selected description.
	 */
	public String getSelectedDescription()
	{
		String result = "";

		try
		{
			int row = this.getSelectedRow2();
			if ( row >= 0 )
			{
				result = this.table.getString( row, this.descriptionColumn );
			}
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
		return result;
	}

	/**
	 * Gets the selected line number.
	 * 
	 * @return the selected line number, or -1 if none.
	 */
	public int getSelectedNumber()
	{
		int result = -1;

		try
		{
			int row = this.getSelectedRow2();
			if ( row >= 0 )
			{
				String value = this.table.getString( row, this.lineNumberColumn );
				// The number is stored as text, so it is parsed here. A parse failure is logged
				// and -1 is returned.
				result = Integer.parseInt( value );
			}
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
		return result;
	}

	/**
	 * Fills the table with the lines of the survey.
	 */
	protected void fillTable()
	{
		try
		{
			// A null survey leaves the table as it is.
			if ( this.survey == null )
			{
				return;
			}

			if ( EchosLoader.environment == null )
			{
				// Without EchosLoader.environment the load is abandoned with an exception that is
				// caught and logged below.
				throw( new Exception( MESSAGES[4] ) );
			}

			int badLine = 0;
			int count = this.survey.getLineCount();
			for ( int lineIndex = 0; lineIndex < count; lineIndex++ )
			{
				XtLineInfo line = this.survey.getLine( lineIndex );
				// Null line entries are skipped and counted in badLine, so there can be fewer rows
				// than getLineCount.
				if ( line == null )
				{
					badLine++;
					continue;
				}

				String name = line.getName();
				String description = line.getDescription();
				int number = (int) line.getNumber();

				int row = this.table.row_increment();
				this.table.putString( row, this.lineNameColumn, name );
				this.table.putString( row, this.descriptionColumn, description );
				this.table.putString( row, this.lineNumberColumn, Integer.toString( number ) );
				
				this.tableModel.fireTableDataChanged();
			}
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

	@Override
	public void handleGenericObjectListener( Object eventSource, Object eventData )
	{

	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
	}

	/**
	 * Selects the last line with the specified line number.
	 * 
	 * @param value
	 * 
	 */
	public void selectLineNumber( int value )
	{
		try
		{
			// Scans every row and keeps the last match. For example, numbers 5, 7, 5 with value 5
			// give row 2.
			int row = -1;
			int count = table.row_count();
			for ( int a = 0; a < count; a++ )
			{
				int number = Integer.parseInt( table.getString( a, this.lineNumberColumn ) );
				if ( number == value )
				{
					row = a;
				}
			}
			int selection = getSelectedRow2();
			// The selection changes only when a match exists and differs from the current row, so
			// a missing number leaves the current selection untouched.
			if ( row >= 0 && selection != row )
			{
				tablePanel.getTable().setRowSelectionInterval( row, row );
			}
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

}
