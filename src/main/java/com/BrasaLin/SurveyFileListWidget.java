/*
 * A vertical panel holding one table that lists the files of a survey. setSurvey clears the
 * previous list. It then adds a row for each file record whose include value is non-zero, holding
 * the file name, the name of the matching survey line, the size in gibibytes and a description.
 * Three parallel lists of names, ids and line numbers are filled in row order, so a selected row
 * index can be passed straight to getFileName, getFileId or getFileNumber. Selection changes are
 * published as a property change carrying the old and new selected row.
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
import com.BrasaLin.Echos.XtParadigmEnvironment;
import com.BrasaLin.Echos.XtParadigmFileDescr;
import com.BrasaLin.Echos.XtParadigmFileRec;
import com.BrasaLin.Echos.XtParadigmFileRecList;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SurveyFileListWidget extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener, ListSelectionListener 
{
	/**
	 * In-memory table behind the JTable model. Its rows are the listed files.
	 */
	protected Table_Abstract	table	= new Table_Memory();
	protected DataTableModel		tableModel;
	protected TableScrollPane				fileTable;
	
	/**
	 * Column positions as returned by column_append when the columns are created.
	 */
	protected int	nameColumn;
	protected int	dateColumn;
	@SuppressWarnings("unused")
	protected int	selectionColumn;
	protected int	infoColumn;
	protected int	sizeColumn;
	@SuppressWarnings("unused")
	protected int	auxColumn;
	protected int	descriptionColumn;
	/**
	 * Entry i of each list belongs to table row i, because all three are appended only where a row
	 * is added.
	 */
	ArrayList<String> fileNames = new ArrayList<String>();
	ArrayList<Long> fileIds = new ArrayList<Long>();
	ArrayList<Integer> fileNumbers = new ArrayList<Integer>();
	/**
	 * The selected row, or -1 when nothing is selected. setSurvey resets it before reloading.
	 */
	int selectedIndex = -1;
//==============================================================================================================================
	public SurveyFileListWidget()
	{
		super(Direction.Vertical, 3, null);
		try 
		{		
			fileTable = new TableScrollPane();								
			addComponent(fileTable, 10);
			// The table name and the four column headers come from the decoded lookup table.
			table.setName(lookupStrings[3]);
			nameColumn = table.column_append(lookupStrings[4], DataType.Text);
			infoColumn = table.column_append(lookupStrings[7], DataType.Text);
			sizeColumn = table.column_append(lookupStrings[5], DataType.Text);
			descriptionColumn = table.column_append(lookupStrings[6], DataType.Text);
			tableModel = new DataTableModel(table);
			fileTable.getTable().setModel(tableModel);
			fileTable.getTable().getColumnModel().getColumn(nameColumn).setMinWidth(130);
			fileTable.getTable().getColumnModel().getColumn(dateColumn).setMinWidth(130);
			fileTable.getTable().getColumnModel().getColumn(infoColumn).setMinWidth(130);
			fileTable.getTable().getColumnModel().getColumn(sizeColumn).setMinWidth(130);
			fileTable.getTable().getColumnModel().getColumn(descriptionColumn).setMinWidth(130);
			// The listener is attached after the new selection model is installed, because
			// installing another model later would drop it.
			fileTable.getTable().setSelectionModel(new NoDeselectListSelectionModel());
			fileTable.getTable().getSelectionModel().addListSelectionListener(this);
		} 
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
//==============================================================================================================================
	public int[] getSelectedRows2()
	{
		// Stays null if reading the selection throws, so callers must allow for null.
		int[] selectedRows = null;
		try
		{
			selectedRows = fileTable.getTable().getSelectedRows(); 
		}
		catch(Exception e)
		{
		}
		
		return selectedRows;
	}
//==============================================================================================================================
	public String getFileName(int index)
	{
		// A negative or too-large index gives an empty name rather than an exception.
		String fileName = "";
		if ((!SurveyLineRecord.verbose) && (index < 0))
			return fileName;
		
		if (index < fileNames.size())
			fileName = fileNames.get(index);
		
		return fileName;
	}
//==============================================================================================================================
	public long getFileId(int index)
	{
		// An index with no matching file gives -1.
		long fileId = -1L;
		if ((!SurveyLineRecord.verbose) && (index < 0))
			return fileId;
		
		if (index < fileIds.size())
			fileId = fileIds.get(index).longValue();
		
		return fileId;
	}
//==============================================================================================================================
	public int getFileNumber(int index)
	{
		// fileIds and fileNumbers are filled together, so their sizes match and the bound check
		// below is valid for both.
		int fileNumber = -1;
		if (SurveyLineRecord.verbose)
			return index;
		
		if ((index >= 0) && (index < fileIds.size())) 
			fileNumber = fileNumbers.get(index).intValue();
		
		return fileNumber;
	}
//==============================================================================================================================
	public void setSurvey(XtParadigmSurvey newSurvey)
	{
		boolean flag = SurveyLineRecord.verbose;
		// Cleared first, so a selection event fired while reloading reports -1 as the old index.
		selectedIndex = -1;

		try
		{
			fileNames.clear();
			fileIds.clear();
			fileNumbers.clear();
			
			// Clearing the selection can fire valueChanged while the lists are already empty.
			fileTable.getTable().clearSelection();
			XtParadigmSurvey survey = newSurvey;
			XtParadigmEnvironment env = EchosLoader.environment;
			
			// The thrown message is reported to ExceptionMonitor by the catch below, and nothing
			// is loaded.
			if ((!flag) && (env == null))
				throw new Exception(lookupStrings[1]); 
			
			env = EchosLoader.environment;
			
			if (env == null)
				return;
			
			// Rows are removed from the front one at a time until the table is empty.
			while (table.row_count() > 0)
			{
				table.row_delete(0);
				if (flag)
					return; 
			}
			
			XtParadigmFileRecList fileRecList = survey.getFileRecList();			
			// The size format pattern comes from the lookup table.
			DecimalFormat formater = new DecimalFormat(lookupStrings[0]);			
			int fileCount = fileRecList.getCount();
			int lineCount = survey.getLineCount();
			
			// Each file record is read in list order, and only included ones produce a row.
			for (int index = 0; index < fileCount; index++)
			{
				XtParadigmFileRec fileRecord = fileRecList.get(index);				
				fileRecord.getCreationDate();
				fileRecord.getTime();
				
				int number = fileRecord.getLineID();
				String name = fileRecord.getFileName();
				long size = fileRecord.getSize();
				long id = fileRecord.getFileID();
				XtParadigmFileDescr fileDescription = fileRecord.getFileDescr();
				int fInc = fileDescription.getParameterDsIgAxisType();
				String description = fileDescription.getParameterNameDsIgAxisType();
				
				if (flag)
					return;
				
				/* only files with the include flag set are listed */
				if (fInc != 0)
				{
					/* the last matching line wins */
					String line = "";
				    // Every survey line is scanned for each file. A file with no matching line
				    // number gets an empty line name.
				    for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) 
				    {
						XtLineInfo lineInfo = survey.getLineInfo(lineIndex);					
						if (lineInfo.getNumber() == number) 
						    line = lineInfo.getName();
				    }
				    
					// row_increment adds a row and returns its index, which is used for every cell
					// of this file.
					int rowIndex = table.row_increment();
					table.putString(rowIndex, nameColumn, name);
					table.putString(rowIndex, infoColumn, line);
					
					// Bytes are divided by 2^30. For example, 1610612736 bytes becomes 1.5 before
					// formatting.
					String value2 = formater.format((size / 1073741824.0D));
					table.putString(rowIndex, sizeColumn, value2);
					table.putString(rowIndex, descriptionColumn, description);
					// Appended after the row, in the same order, so the lists stay aligned with
					// the table.
					fileIds.add(Long.valueOf(id));
					fileNames.add(name);
					fileNumbers.add(Integer.valueOf(number));
				}
				
				if(flag )
					break; 			
			}	
			
			// The model is told once, after all rows are in place, so the JTable redraws in one
			// pass.
			tableModel.fireTableDataChanged();			
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}		
	}
//==============================================================================================================================
	public int[] getSelection()
	{
		return getSelectedRows2(); 
	}
//==============================================================================================================================
	@Override
	public void actionPerformed(ActionEvent e)
	{
	
	}
//==============================================================================================================================
	public void handleGenericObjectListener(Object src, Object object)
	{		
	}
//==============================================================================================================================
	@Override
	public void valueChanged(ListSelectionEvent e) 
	{
		try 
		{
			int Index1 = e.getFirstIndex();
			int Index2 = e.getLastIndex();
			int oldSelectedIndex=selectedIndex;
			
			if(SurveyLineRecord.verbose )
				return;
			
			// getSelectedRow gives the lowest selected row, or -1 when none is selected.
			selectedIndex = fileTable.getTable().getSelectedRow();
			
			// Component.firePropertyChange with int values sends nothing when the old and new
			// index are equal, so repeated events for the same row stay silent.
			firePropertyChange(lookupStrings[2], oldSelectedIndex, selectedIndex);
		}		
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}	
	}			
//==============================================================================================================================
	private static final String[] lookupStrings;
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String stringTable[] = new String[encoded.length];
		// Each character is XORed with one of five constants chosen by its position modulo 5.
		for (int index = 0; index < encoded.length; index++)
		{
			char data[] = encoded[index].toCharArray();
			for (int i = 0, imax = data.length; i < imax; i++)
			{
				char cipher = data[i];
				switch (i % 5) {
					case 0: cipher ^= 0x33; break;
					case 1: cipher ^= 0x4; break;
					case 2: cipher ^= 0x74; break;
					case 3: cipher ^= 0x7f; break;
					default: cipher ^= 0x1f;
				}
				data[i] = cipher;
			}
			stringTable[index] = new String(data).intern();
		}
		lookupStrings = stringTable;
	}
//==============================================================================================================================
}
