/*
 * Adapts an AppFlags collection of Element2 objects to a Swing table with seven columns: name,
 * survey type, two survey-type-dependent flags, a derived flag, a fixed flag, and the element
 * itself. The constructor subscribes the model to the collection, and each change the collection
 * reports is turned into table events sent to the registered listeners. Editability, displayed
 * values and accepted edits all depend on each row's SurveyType, and for two flags also on whether
 * the preceding element is Refracting.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ElementTableModel implements TableModel, ChangeListener
{
	/**
	 * Listeners are kept in registration order and notified in that order; adding the same
	 * listener twice makes it receive each event twice.
	 */
	ArrayList<TableModelListener> listeners=new ArrayList<TableModelListener>();
	AppFlags elements;
   /**
    * Six titles are decoded once at class load; the seventh column takes its title from
    * lastColumnName, which is public and can be reassigned.
    */
   private static final String[] columnNames={decode(""),decode(""),decode(""),decode(""),decode(""),decode("")};
   public static String lastColumnName=decode("");

	/**Reverses the XOR encoding of the stored column titles.*/
	private static String decode(String encoded)
	{char[] chars=encoded.toCharArray();
	 // The XOR key cycles with position, so index 7 uses key 89 (7%5=2); because XOR undoes
	 // itself, the same routine also encodes.
	 for (int i=0; i<chars.length; i++)
	 {int key;
	  switch (i%5) {case 0: key=20; break; case 1: key=13; break; case 2: key=89; break; case 3: key=40; break; default: key=59; break;}
	  chars[i]=(char) (chars[i]^key);}
	 return new String(chars).intern();}

	public ElementTableModel(AppFlags elements2) 
	{this.elements=elements2; elements.addChangeListener(this);}

	public int getRowCount() 
	{return elements.getSize();}

	public int getColumnCount() 
	{return 7;}

	/**
	 * Column indices map to the title array in a permuted order, so column 0 shows entry 4 and
	 * column 1 shows entry 0; unknown indices get an empty title.
	 */
	public String getColumnName(int columnIndex) 
	{if (columnIndex==0) return columnNames[4]; if (columnIndex==1) return columnNames[0]; if (columnIndex==2) return columnNames[3]; if (columnIndex==3) return columnNames[2]; if (columnIndex==4) return columnNames[5]; if (columnIndex==5) return columnNames[1]; 
	if (columnIndex==6) return lastColumnName; return "";}

	public Class<?> getColumnClass(int columnIndex) 
	{if (columnIndex==0) return String.class; if  (columnIndex==1) return SurveyType.class; if (columnIndex==2) return Boolean.class; if (columnIndex==3) return Boolean.class;  if (columnIndex==4) return Boolean.class; if (columnIndex==5) return Boolean.class; if (columnIndex==6) return Element2.class; return null;}

	/**
	 * Survey type and element columns are always editable, while the two flag columns can be
	 * edited only when the row's element is Refracting.
	 */
	public boolean isCellEditable(int row, int columnIndex) 
	{if (columnIndex==1||columnIndex==6) return true;
	 if (columnIndex==2||columnIndex==3) {if (elements.get(row).getSurveyType()==SurveyType.Refracting) return true; else return false;}
		return false;
	}

	public Object getValueAt(int row, int columnIndex) 
	{Element2 element=elements.getElementAt(row); 
	 if (columnIndex==0) return element.getName();
	 if (columnIndex==1) return element.getSurveyType();
	 // Only a Refracting element reports its stored COG value; the other known types give a fixed
	 // answer, and any other type falls through to null.
	 if (columnIndex==2) {SurveyType s=element.getSurveyType(); if (s==SurveyType.Refracting) return element.isCog(); if (s==SurveyType.Base) return false; if (s==SurveyType.Free) return true;  if (s==SurveyType.UpholeSurvey) return true;}
	 if (columnIndex==3) {SurveyType s=element.getSurveyType(); if (s==SurveyType.Refracting) return element.isFlipped(); if (s==SurveyType.Base) return true; if (s==SurveyType.Free) return true;  if (s==SurveyType.UpholeSurvey) return true;}
	 if (columnIndex==4) {if (element.getSurveyType()==SurveyType.Refracting) return true; else return false;}
	 if (columnIndex==5) return element.isFixed();
	 if (columnIndex==6) return element;
	 return null;}

	public void setValueAt(Object value, int row, int columnIndex) 
	{Element2 element=elements.getElementAt(row);
	 if (columnIndex==0) return;//it's the element name - can't be modified
	 if (columnIndex==1) 
	 {SurveyType st=(SurveyType) value;
		//Uphole survey can only be assigned to the first element
		if (row>0&&st==SurveyType.UpholeSurvey) return;
		element.setSurveyType(st); return;
	 }
	 if (columnIndex==2)
	 {//COG
			// If the preceding element is also Refracting, only clearing COG is accepted: at index
			// 3 with a Refracting element 2, true is ignored and false is stored, while index 0
			// accepts either.
			if (element.getSurveyType()==SurveyType.Refracting)
		{boolean prev_station_is_refracting_station=false;
		 if (element.getIndex()-1>=0) prev_station_is_refracting_station=element.getElements().get(element.getIndex()-1).getSurveyType()==SurveyType.Refracting;
		 if (!prev_station_is_refracting_station) {element.setCog((Boolean) value); return;}
		 if (!(Boolean) value) {element.setCog((Boolean) value); return;}}
		return;
	 }
	 if (columnIndex==3)
	 {//XY flipper
		if (element.getSurveyType()==SurveyType.Refracting)//only refracting stations can be flipped
		{boolean prev_station_is_refracting_station=false;
		 if (element.getIndex()-1>=0) prev_station_is_refracting_station=element.getElements().get(element.getIndex()-1).getSurveyType()==SurveyType.Refracting;
		 // This is the reverse of the COG rule: after a Refracting predecessor, only setting the
		 // flag to true is stored.
		 if (!prev_station_is_refracting_station) {element.setFlipped((Boolean) value); return;}
		 if ((Boolean) value) {element.setFlipped((Boolean) value); return;}
		}
		return;
	 }
	 if (columnIndex==4) return;
	 if (columnIndex==5) {Boolean fixed=(Boolean) value; return;}
	}

	public void addTableModelListener(TableModelListener arg0) 
	{listeners.add(arg0);}

	public void removeTableModelListener(TableModelListener arg0) 
	{listeners.remove(arg0);}

	@Override
	public void onElementChanged(Object source, String action) 
	{try
	 {if (source==elements)
	  {//TableModel has received an action event from Element...
			// Three events are sent in turn: a whole-table change, a change at row getSize(), and
			// an insert of rows getSize()-1 to getSize() across all columns; an exception from any
			// listener stops the remaining notifications and goes to ExceptionMonitor.
			TableModelEvent e=new TableModelEvent(this); for (int i=0; i<listeners.size(); i++) listeners.get(i).tableChanged(e);
			e=new TableModelEvent(this, elements.getSize()); for (int i=0; i<listeners.size(); i++) listeners.get(i).tableChanged(e);
			e=new TableModelEvent(this, elements.getSize()-1, elements.getSize(), -1, TableModelEvent.INSERT); for (int i=0; i<listeners.size(); i++) listeners.get(i).tableChanged(e); 
	  return;}
	}catch (Exception e){ExceptionMonitor.add(e);}
	}
}
