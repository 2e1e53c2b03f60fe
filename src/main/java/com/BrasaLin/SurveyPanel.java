/*
 * Shows the line entries of an XtParadigmSurvey in a three-column table of name, description and
 * number, and reports the values of the selected row. setSurvey remembers the number of the
 * current selection, adds one row per line info from the new survey, then selects the last row
 * with that number or falls back to the first row. The getters read the selected row from the
 * in-memory model and return an empty string, or -1, when nothing is selected. Numbers are stored
 * as text and parsed back on every read.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.BrasaLin.Echos.EchosBridge;
import com.BrasaLin.Echos.XtLineInfo;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SurveyPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {
	protected Table_Abstract model=new Table_Memory();
	protected DataTableModel tableModel;
	protected TableScrollPane table;
	/**
	 * Column indexes returned by addColumn; every model read and write goes through them.
	 */
	protected int nameColumn;
	protected int descriptionColumn;
	protected int valueColumn;

	XtParadigmSurvey survey=null;

	private static final String[]labels;

	static{
		String[]encoded={"","","","",""};
		labels=new String[encoded.length];
		for(int n=0;n<encoded.length;n++){
			char[]chars=encoded[n].toCharArray();
			for(int i=0;i<chars.length;i++){
				int key;
				switch(i%5){
					case 0: key=83; break;
					case 1: key=86; break;
					case 2: key=43; break;
					case 3: key=93; break;
					default: key=30; break;
				}
				chars[i]=(char)(chars[i]^key);
			}
			labels[n]=new String(chars).intern();
		}
	}

	public SurveyPanel(){
		super(LinearLayoutWidget.Direction.Vertical,3,null);

		try{
			this.table=new TableScrollPane();
			this.addComponent(this.table,10);

			this.model.setName(SurveyPanel.labels[3]);
			this.nameColumn=this.model.addColumn(SurveyPanel.labels[0],DataType.Text);
			this.descriptionColumn=this.model.addColumn(SurveyPanel.labels[2],DataType.Text);
			this.valueColumn=this.model.addColumn(SurveyPanel.labels[1],DataType.Int);

			this.tableModel=new DataTableModel(this.model);
			this.table.getTable().setModel(this.tableModel);
			this.table.getTable().getColumnModel().getColumn(this.nameColumn).setMinWidth(200);

			this.table.getTable().setSelectionModel(new LockedSelectionModel());
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	public void setSurvey(XtParadigmSurvey survey){
		try{
			// The number is read before the survey changes so the earlier choice can be selected
			// again; it is -1 when no row is selected.
			int num=this.getSelectedNumber();
			this.survey=survey;
			this.refreshRows();
			this.selectRowFor(num);

			if(this.getSelectedRow2()<0){
				// If the table has no rows, this call throws IllegalArgumentException, which the
				// catch records.
				this.table.getTable().setRowSelectionInterval(0,0);
			}
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	public XtParadigmSurvey getSurvey(){
		return this.survey;
	}

	public int getSelectedRow2(){
		int row=-1;

		try{
			// JTable returns -1 here when no row is selected.
			row=this.table.getTable().getSelectedRow();
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
			row=-1;
		}

		return row;
	}

	public String getSelectedName(){
		String name="";

		try{
			int row=this.getSelectedRow2();
			if(row>=0)
				name=this.model.getString(row,this.nameColumn);
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}

		return name;
	}

	public String getSelectedDescription(){
		String value="";

		try{
			int row=this.getSelectedRow2();
			if(row>=0)
				value=this.model.getString(row,this.descriptionColumn);
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}

		return value;
	}

	public int getSelectedNumber(){
		int num=-1;

		try{
			int row=this.getSelectedRow2();
			if(row>=0)
				num=Integer.parseInt(this.model.getString(row,this.valueColumn));
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}

		return num;
	}

	protected void refreshRows(){
		try{
			// A null survey leaves the existing rows unchanged.
			if(this.survey==null)
				return;

			if(EchosBridge.environment==null){
				// The thrown exception is caught below, so no rows are added when the environment
				// is missing.
				throw new Exception(SurveyPanel.labels[4]);
			}

			XtLineInfo info=null;
			String name;
			String desc;
			int num;
			int index;
			int count;
			int row;
			count=survey.getNumLineInfo();

			row=0;
			while(row<count){
				info=survey.getLineInfo(row);

				name=info.getName();
				desc=info.getDescription();
				// The number is cast to int, truncating any fractional part.
				num=(int)info.getNumber();

				// Each line info gets a new row from row_increment, added to whatever rows the
				// model already holds.
				index=this.model.row_increment();
				this.model.putString(index,this.nameColumn,name);
				this.model.putString(index,this.descriptionColumn,desc);
				this.model.putString(index,this.valueColumn,Integer.toString(num));
				// The table is told about the change after each row is filled.
				this.tableModel.fireTableDataChanged();

				row=row+1;
			}
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	public void handleGenericObjectListener(Object src, Object obj){
	}

	@Override
	public void actionPerformed(ActionEvent e){
	}

	public void selectRowFor(int num){

		try{
			int selected;

			int count=this.model.getRowCount();
			// It stays -1 when no row matches, and then the current selection is left alone.
			int sel=-1;
			int n;

			// the last matching row wins
			int row=0;
			while(row<count){
				// Example: stored numbers 4, 7, 4 and num 4 give sel 2. A value that does not
				// parse ends the whole search through the catch.
				n=Integer.parseInt(this.model.getString(row,this.valueColumn));
				if(n==num){
					sel=row;
				}

				row=row+1;
			}

			selected=this.getSelectedRow2();

			if(sel>=0){
				// The selection is set only when it differs, so selecting an already selected row
				// does not reset it.
				if(selected!=sel)
					this.table.getTable().setRowSelectionInterval(sel,sel);
			}
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
}
