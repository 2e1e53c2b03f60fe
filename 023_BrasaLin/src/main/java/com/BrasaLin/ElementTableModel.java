/*
 * Presents a DebugFlags2 collection of Element2 objects as a seven-column Swing table model, one
 * row per element. Reads go through getValueAt, which derives the two flag columns from each
 * element's ElementState, and edits go through setValueAt, which applies state changes and stores
 * upper and lower flags under rules tied to the element just before it. The constructor registers
 * the model as a change listener on the collection, and each change is forwarded to the registered
 * TableModelListeners as table events.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ElementTableModel
implements TableModel, ChangeListener
{
  ArrayList<TableModelListener> listeners = new ArrayList();
  DebugFlags2 elements;
  /**
   * Header texts built once at class load by decode; getColumnName reads them in the order 2, 4,
   * 0, 3, 5, 1 for columns 0 to 5.
   */
  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };
  
  public ElementTableModel(DebugFlags2 elements)
  {
    this.elements = elements;
    // Registering here is what routes the collection's change notifications into onSourceChanged.
    this.elements.addChangeListener(this);
  }

  @Override
  public int getRowCount()
  {
    return this.elements.getSize();
  }

  @Override
  public int getColumnCount()
  {
    return 7;
  }

  @Override
  public String getColumnName(int column)
  {
	  if (column == 0) return strings[2]; 
	  if (column == 1) return strings[4]; 
	  if (column == 2) return strings[0];

	  if (column == 3) return strings[3]; 
	  if (column == 4) return strings[5]; 
	  if (column == 5) return strings[1]; 
	  // Column 6 takes its header from the public static lastColumnName, so assigning that field
	  // changes the header; an index outside 0 to 6 gets an empty header.
	  if (column == 6) { return lastColumnName; }
	  return "";
  }

  @Override
  public Class<?> getColumnClass(int column)
  {
	  if (column == 0) return String.class; 
	  if (column == 1) return ElementState.class; 
	  if (column == 2) return Boolean.class;
	  if (column == 3) return Boolean.class; 
	  if (column == 4) return Boolean.class; 
	  if (column == 5) return Boolean.class; 
	  if (column == 6) return Element2.class;
	  return null;
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
	  // Columns 1 and 6 are editable on every row, while flag columns 2 and 3 are editable only
	  // for a Refracting element, the one state whose stored flags getValueAt shows.
	  if ((column == 1) ||
		  (column == 6)) { return true; }
	  if ((column == 2) ||
	  (column ==3)) {
		  Element2 element = this.elements.get(row);
		  if (element.getState() == ElementState.Refracting) return true;
	  }
	  return false;
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    Element2 element = this.elements.getElementAt(row);
    if (column == 0) { return element.getName(); 
    }if (column == 1) return element.getState();
    // For states other than Refracting the upper flag is fixed: Base shows false, Free and
    // UpholeSurvey show true; a state matching none of these falls through every later check and
    // yields null.
    if (column == 2) {
    	ElementState status = element.getState();
    	if (status == ElementState.Refracting) return element.getUpperFlag();
    	if (status == ElementState.Base) return false;
    	if (status == ElementState.Free) return true;
    	if (status ==ElementState.UpholeSurvey) return true;
    }
    // Base, Free and UpholeSurvey all show a true lower flag, so only a Refracting element shows
    // its stored value.
    if (column == 3) {
    	ElementState status = element.getState();
    	if (status == ElementState.Refracting) return element.getLowerFlag();
    	if (status == ElementState.Base) return true;
    	if (status == ElementState.Free) return true;
    	if (status == ElementState.UpholeSurvey) return true;
    }
    if (column == 4)
    {
      return element.getState() == ElementState.Refracting;
    }
    if (column == 5) return element.isSelected(); if (column == 6) return element;
    return null;
  }

  @Override
  public void setValueAt(Object value, int row, int column)
  {
    Element2 element = this.elements.getElementAt(row);
    if (column == 0) return;
    
    if (column == 1)
    {
      ElementState state = (ElementState)value;
      // UpholeSurvey is accepted only on row 0; choosing it on any later row is ignored and the
      // old state stays.
      if ((row > 0) && (state == ElementState.UpholeSurvey)) { return; }
      element.setState(state);
      return;
    }
    
    // Upper flag edit: with no previous element, or a previous one that is not Refracting, any
    // value is stored; after a Refracting element only false is stored, so ticking true there
    // leaves the flag as it was. The previous element is found through the element's own index and
    // owner, not the table row.
    if (column == 2)
    {
    	if (element.getState() == ElementState.Refracting) {
            int previousIndex = element.getIndex() - 1;
            boolean previousRefracting = false;
            Boolean newValue = (Boolean)value;
            if (previousIndex >= 0) {
              Element2 previous = element.getOwner().get(previousIndex);
              previousRefracting = previous.getState() == ElementState.Refracting;
              newValue = (Boolean)value;
            }
            if (!previousRefracting) {
              element.setUpperFlag((Boolean)value);
            }
            else if (!newValue) {
              element.setUpperFlag((Boolean)value);
            }
          }
      
      
  }
    
    // Lower flag edit mirrors the upper one with the opposite value: after a Refracting element
    // only true is stored, so unticking is ignored.
    if (column == 3)
    {
      if (element.getState() == ElementState.Refracting) {
        int previousIndex = element.getIndex() - 1;
        boolean previousRefracting = false;
        Boolean newValue = (Boolean)value;
        if (previousIndex >= 0) {
          Element2 previous = element.getOwner().get(previousIndex);
          previousRefracting = previous.getState() == ElementState.Refracting;
          newValue = (Boolean)value;
        }
        if (previousRefracting != true) {
          element.setLowerFlag((Boolean)value);
        }
        else if (newValue) {
          element.setLowerFlag((Boolean)value);
        }
      }
    }
    
    else if (column == 4)
    {
      if (element.getState() == ElementState.Refracting) {
        
      }
   
    }
    else if (column == 5)
    {
      
      Boolean flag = (Boolean)value;
      

    }
    else if (column == 6)
    {
      
    }
  }

  @Override
  public void addTableModelListener(TableModelListener listener)
  {
    // The list keeps duplicates, so a listener added twice is notified twice and remove drops one
    // copy at a time.
    this.listeners.add(listener);
  }

  @Override
  public void removeTableModelListener(TableModelListener listener)
  {
    this.listeners.remove(listener);
  }

  @Override
  public void onSourceChanged(Object source, String property)
  {
    try
    {
      // Only changes whose source is the wrapped collection are forwarded; other sources are
      // ignored.
      if (source == this.elements)
      {
        TableModelEvent event = new TableModelEvent(this);
        for (int i = 0; i < this.listeners.size(); i++)
          ((TableModelListener)this.listeners.get(i)).tableChanged(event);
        // Second event reports an update of the single row at index getSize(); with 4 elements
        // that is row 4.
        event = new TableModelEvent(this, this.elements.getSize());
        for (int i = 0; i < this.listeners.size(); i++)
          ((TableModelListener)this.listeners.get(i)).tableChanged(event);
        // Third event reports an insert, type 1, across all columns, -1, for rows getSize()-1 to
        // getSize(), so rows 3 to 4 with 4 elements.
        event = new TableModelEvent(this, this.elements.getSize() - 1, this.elements.getSize(), -1, 1);
        for (int i = 0; i < this.listeners.size(); i++) {
          ((TableModelListener)this.listeners.get(i)).tableChanged(event);
        }
      }
    }
    catch (Exception exception)
    {
      // An exception thrown by a listener is handed to ExceptionMonitor instead of reaching the
      // caller, and the listeners after it in that pass are not notified.
      ExceptionMonitor.add(exception);
    }
  }

  // Decodes an XOR-obfuscated string
  private static String decode(String encoded)
  {
    // Each character is XORed with a key chosen by its position modulo 5, so the key cycle repeats
    // every five characters; the result is interned, so equal texts share one String instance.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 100;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 72;
          break;
        case 3:
          key = 66;
          break;
        default:
          key = 87;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  /**
   * Initialised through decode after the strings table; being public and mutable, it is read by
   * getColumnName each time column 6's header is requested.
   */
  public static String lastColumnName = decode("");
}
