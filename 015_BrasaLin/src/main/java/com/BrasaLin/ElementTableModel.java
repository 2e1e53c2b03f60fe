/*
 * Presents an ElementList as a Swing table with seven columns: name, surface type, two side flags,
 * a refracting flag, a mark flag and the element itself. The constructor registers the model as a
 * callback on the list, so list changes arrive in onEvent, which forwards them as TableModelEvents
 * to every listener added through addTableModelListener. Reads come from getValueAt, which derives
 * some flags from the surface type. Edits come through setValueAt, which changes only the type and
 * the two side flags, and the side flags only for refracting elements.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ElementTableModel implements TableModel, EventCallback
{
  /**
   * Listeners are notified by index in the order they were added; ArrayList.remove drops only the
   * first matching entry, so a listener added twice must be removed twice.
   */
  ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();

  ElementList elements;

  /**
   * Static, so assigning it changes the seventh column's header for every instance of this model
   * at once.
   */
  public static String lastColumnName = "";

  public ElementTableModel(ElementList elementsParam)
  {
    elements = elementsParam;
    // Without this registration onEvent is never called and attached tables would not learn about
    // list changes.
    elements.addCallback(this);
  }

  @Override
  public int getRowCount()
  {
    return elements.getSize();
  }

  @Override
  public int getColumnCount()
  {
    return 7;
  }

  @Override
  public String getColumnName(int index)
  {
    // View columns 0 to 5 take COLUMN_NAMES entries 5, 0, 2, 3, 4 and 1 in that order, column 6
    // takes lastColumnName, and any other index gets an empty string.
    if(index == 0)
      return COLUMN_NAMES[5];
    if(index == 1)
      return COLUMN_NAMES[0];
    if(index == 2)
      return COLUMN_NAMES[2];
    if(index == 3)
      return COLUMN_NAMES[3];
    if(index == 4)
      return COLUMN_NAMES[4];
    if(index == 5)
      return COLUMN_NAMES[1];
    if(index == 6)
      return lastColumnName;
    return "";
  }

  @Override
  public Class<?> getColumnClass(int index)
  {
    // JTable picks default renderers and editors by class, so the four Boolean columns appear as
    // check boxes.
    if(index == 0)
      return String.class;
    if(index == 1)
      return SurfaceType.class;
    if(index == 2)
      return Boolean.class;
    if(index == 3)
      return Boolean.class;
    if(index == 4)
      return Boolean.class;
    if(index == 5)
      return Boolean.class;
    if(index == 6)
      return Element.class;
    return null;
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    // Type and element columns are always editable; the two side-flag columns only when the row's
    // element is Refracting; every other column is read-only.
    if(column == 1)
      return true;
    if(column == 6)
      return true;
    else if(column == 2 || column == 3)
    {
      Element element = elements.get(row);

      if(element.getType() == SurfaceType.Refracting)
        return true;
    }

    return false;
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    Element element = this.elements.getElementAt(row);

    if(column == 0)
    {
      return element.getName();
    }
    if(column == 1)
    {
      return element.getType();
    }
    else if(column == 2)
    {
      SurfaceType type = element.getType();
      // For non-refracting rows the first-side flag is fixed by type: Base shows false, Free shows
      // true, any other type shows null.
      if(type == SurfaceType.Refracting)
        return element.isFirstSideEnabled();
      else
      if(type == SurfaceType.Base)
        return false;
      else if(type == SurfaceType.Free)
        return true;
      else
        return null;
    }
    else if(column == 3)
    {
      SurfaceType type = element.getType();
      // The second-side flag is fixed at true for both Base and Free.
      if(type == SurfaceType.Refracting)
        return element.isSecondSideEnabled();
      else
      if(type == SurfaceType.Base)
        return true;
      else if(type == SurfaceType.Free)
        return true;
      else
        return null;
    }
    else if(column == 4)
    {
      return element.getType() == SurfaceType.Refracting;
    }
    else if(column == 5)
    {
      return element.isMarked();
    }
    else if(column == 6)
    {
      return element;
    }
    else
      return null;
  }

  @Override
  public void setValueAt(Object value, int row, int column)
  {
    Element element = this.elements.getElementAt(row);

    boolean enabled;
    boolean canBeNull = false;
    {
      if(column == 0)
      {
        return;
      }
      else if(column == 1)
      {
        element.setType((SurfaceType)value);
      }
      else if(column == 2)
      {
        if(element.getType() == SurfaceType.Refracting)
        {
          // enabled is true only when the previous element in the owning list is Refracting; the
          // first element has no predecessor and falls back to canBeNull, which is false.
          int index = element.getIndex() - 1;
          if(index >= 0)
          {
            Element previous = element.getOwner().get(index);
            enabled = previous.getType() == SurfaceType.Refracting; 
          }
          else
            enabled = canBeNull;

          // after a refracting element the value may only be cleared
          Boolean flag = (Boolean)value;
          // Example: previous element refracting, value true gives enabled true and flag true, so
          // the write is skipped; value false is written.
          if(!enabled || !flag)
            element.setFirstSideEnabled(flag);
        }
      }
      else if(column == 3)
      {
        if(element.getType() == SurfaceType.Refracting)
        {
          int index = element.getIndex() - 1;
          if(index >= 0)
          {
            Element previous = element.getOwner().get(index);
            enabled = previous.getType() == SurfaceType.Refracting; 
          }
          else
            enabled = canBeNull;

          // after a refracting element the value may only be set
          Boolean flag = (Boolean)value;
          // Mirror rule of column 2: with a refracting predecessor, value false is skipped and
          // true is written; without one, any value is written.
          if(!enabled || flag)
            element.setSecondSideEnabled(flag);
        }
      }
      else if(column == 4)
      {
        if(element.getType() == SurfaceType.Refracting)
        {
        }
      }
      else if(column == 5)
      {
        Boolean mark = (Boolean)value;
      }
    }
  } // end of setValueAt()

  @Override
  public void addTableModelListener(TableModelListener listener)
  {
    listeners.add(listener);
  }

  @Override
  public void removeTableModelListener(TableModelListener listener)
  {
    listeners.remove(listener);
  } // end of removeTableModelListener()

  @Override
  public void onEvent(Object dispatcher, String name)
  {
    try
    {
      // Callbacks from any dispatcher other than the wrapped list are ignored, and the event name
      // is not read.
      if(dispatcher == elements)
      {
        // Three events go out in turn: whole-table data changed, an update for row getSize(), and
        // an insert covering rows getSize()-1 to getSize(); with 5 elements that is row 5, then
        // rows 4 to 5.
        TableModelEvent tableEvent = new TableModelEvent(this);

        for(int i = 0; i < this.listeners.size(); i++)
          this.listeners.get(i).tableChanged(tableEvent);

        tableEvent = new TableModelEvent(this, elements.getSize());

        for(int i = 0; i < this.listeners.size(); i++)
          this.listeners.get(i).tableChanged(tableEvent);

        tableEvent = new TableModelEvent(this, elements.getSize() - 1, elements.getSize(), TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);

        for(int i = 0; i < this.listeners.size(); i++)
          this.listeners.get(i).tableChanged(tableEvent);
      }
    } // end of try
    catch(Exception ex)
    {
      // A listener that throws stops the remaining notifications for this event; the exception
      // goes to the log instead of the caller.
      com.ErrorLog.log(ex);
    } // end of catch
  } // end of method onEvent()

  private static final String[] COLUMN_NAMES = {"", "", "", "", "", ""};

} // end of class ElementTableModel
