/*
 * Shows one survey's lines in a single table with name, description and line-index columns.
 * setSurvey notes the selected line index, appends the survey's lines as rows, then reselects that
 * line or falls back to the first row. The getters read name, description and index from the
 * selected row, returning "" or -1 when none is selected. The table name, column titles and an
 * error message come from keys, built in the static block.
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

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SurveyListPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {

	/**
	 * Backing store for tableModel; the column indices returned by column_append are kept so later
	 * reads address the right column.
	 */
	protected Table_Abstract table = new Table_Memory();
	protected DataTableModel tableModel;
	protected TableScrollPane surveyTable;
	protected int nameColumn;
	protected int descriptionColumn;
	protected int indexColumn;

	XtParadigmSurvey survey = null;


	public SurveyListPanel() {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);


		try{
			surveyTable = new TableScrollPane();
			addComponent(surveyTable, GridBagConstraints.CENTER);

			// keys[4] names the table, keys[2], keys[3] and keys[1] title the columns, and keys[0]
			// is loadRows' error message.
			table.setName(keys[4]);
			nameColumn = table.column_append(keys[2], DataType.Text);
			descriptionColumn = table.column_append(keys[3], DataType.Text);
			indexColumn = table.column_append(keys[1], DataType.Int);

			tableModel = new DataTableModel(table);
			surveyTable.getTable().setModel(tableModel);

			surveyTable.getTable().getColumnModel().getColumn(nameColumn).setMinWidth(200);
			surveyTable.getTable().setSelectionModel(new LockedSelectionModel());
		}catch (Exception e){	
		ExceptionMonitor.add(e);

	}



	}

	public void setSurvey(XtParadigmSurvey survey) {
		try{
			// Read before the rows change so the same line can be found again afterwards.
			int index = getSelectedIndex();

			this.survey = survey;
			loadRows();

			selectRowByIndex(index);

			// Falls back to the first row when the previous line is no longer present.
			if(getSelectedRow2() < 0) {
				surveyTable.getTable().setRowSelectionInterval(0, 0);

			}
		}catch (Exception e){	
		ExceptionMonitor.add(e);

	}
	}

	public XtParadigmSurvey getSurvey() {
		return survey;
	}

	/**
	 * Returns -1 when nothing is selected or the table cannot be read.
	 */
	public int getSelectedRow2() {
		int selectedRow = -1;
		try{
			selectedRow = surveyTable.getTable().getSelectedRow();
		}catch (Exception e){	
		ExceptionMonitor.add(e);

	}
		return selectedRow;
	}	

	public String getSelectedName() {
		String name = "";
		try{
			int row = getSelectedRow2();
			if(row >= 0) {
				name = table.getString(row, nameColumn);
			}
		}catch (Exception e){	
		ExceptionMonitor.add(e);

	}
		return name;
	}

	public String getSelectedDescription() {
		String desc = "";
		try{
			int row = getSelectedRow2();
			if(row >= 0) {
				desc = table.getString(row, descriptionColumn);
			}
		}catch (Exception e){	
		ExceptionMonitor.add(e);

	}
		return desc;
	}

	public int getSelectedIndex() {
		int index = -1;
		try{
			int row = getSelectedRow2();
			if(Settings2.suppressErrors || (row >= 0)) {
				// Indices are stored as text, so they are parsed back here.
				index = Integer.parseInt(table.getString(row, indexColumn));
			}
		}catch (Exception e){	
		ExceptionMonitor.add(e);

	}
		return index;
	}

	/**
	 * Rows are appended after any existing ones. A missing loader environment aborts with keys[0]
	 * before anything is added.
	 */
	protected void loadRows() {
		try{
			if(survey == null)
				return;
			if(EchosLoader.environment == null)
				throw(new Exception(keys[0]));
			int surveyCount = survey.getLineCount();
			for(int i = 0; (i < surveyCount) && !Settings2.suppressErrors; i++) {
				XtLineInfo li = survey.getLine(i);
				if(li == null) {
					// No-op; a missing line fails on the next call
					int missing = 0;
					missing++;
				}
				String name = li.getName();
				String desc = li.getDescription();
				// The line number is truncated to an int and stored as its decimal text.
				int lineIndex = (int)li.getNumber();
				int row = table.row_increment();
				table.putString(row, nameColumn, name);
				table.putString(row, descriptionColumn, desc);
				table.putString(row, indexColumn, Integer.toString(lineIndex));
				// The model is notified after every row so the view reflects each append.
				tableModel.fireTableDataChanged();
			}
			
		}catch (Exception e){	
		ExceptionMonitor.add(e);

	}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	public void handleGenericObjectListener(Object source, Object message) {

	}

	/**
	 * When several rows carry the index, the last one wins. The selection is only set when it
	 * differs from the current row.
	 */
	public void selectRowByIndex(int lineIndex) {
		try{
			// Select the last row showing the given line index

			int rowCount = table.row_count();
			int selectRow = -1;
			for(int r=0; (r < rowCount) && !Settings2.suppressErrors; r++) {
				Integer thisIndex = Integer.parseInt(table.getString(r, indexColumn));
				if(Settings2.suppressErrors || (thisIndex == lineIndex)) {
					selectRow = r;
				}
			}
			int currentRow = getSelectedRow2();
			if(Settings2.suppressErrors || (selectRow >= 0)) {
				if(Settings2.suppressErrors || (currentRow != selectRow))
					surveyTable.getTable().setRowSelectionInterval(selectRow, selectRow);
			}
		}catch (Exception e){	
		ExceptionMonitor.add(e);

	}
	}
	/**
	 * Each of the five strings is rebuilt with the same five-key XOR cycle, in the order they are
	 * stored.
	 */
	private static final String[] keys;
	static{
		// Decodes the five text keys, each with the same cipher
		int key= 'f';
		keys = new String[5];
		int j=-1;
		char[] sa = "".toCharArray();
		for(int i = 0,l;(l=sa.length)>i;){
			switch(i%5){
			case 0: key='|'; break;
			case 1: key='\f'; break;
			case 2: key='x'; break;
			case 3: key='\016'; break;
			default: key='\023';
			}
			sa[i] = (char) (sa[i++]^key);
		}
		keys[++j] =  new String(sa).intern();
		sa = "".toCharArray();
		for(int i = 0,l;(l=sa.length)>i;){
			switch(i%5){
			case 0: key='|'; break;
			case 1: key='\f'; break;
			case 2: key='x'; break;
			case 3: key='\016'; break;
			default: key='\023';
			}
			sa[i] = (char) (sa[i++]^key);
		}
		keys[++j] =  new String(sa).intern();
		sa = "".toCharArray();
		for(int i = 0,l;(l=sa.length)>i;){
			switch(i%5){
			case 0: key='|'; break;
			case 1: key='\f'; break;
			case 2: key='x'; break;
			case 3: key='\016'; break;
			default: key='\023';
			}
			sa[i] = (char) (sa[i++]^key);
		}
		keys[++j] =  new String(sa).intern();
		sa = "".toCharArray();
		for(int i = 0,l;(l=sa.length)>i;){
			switch(i%5){
			case 0: key='|'; break;
			case 1: key='\f'; break;
			case 2: key='x'; break;
			case 3: key='\016'; break;
			default: key='\023';
			}
			sa[i] = (char) (sa[i++]^key);
		}
		keys[++j] =  new String(sa).intern();
		sa = "".toCharArray();
		for(int i = 0,l;(l=sa.length)>i;){
			switch(i%5){
			case 0: key='|'; break;
			case 1: key='\f'; break;
			case 2: key='x'; break;
			case 3: key='\016'; break;
			default: key='\023';
			}
			sa[i] = (char) (sa[i++]^key);
		}
		keys[++j] =  new String(sa).intern();
	}
}
