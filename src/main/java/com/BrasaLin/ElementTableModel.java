/*
 * Presents an ElementList as a seven-column Swing table. The model registers itself as a change
 * listener on the list in its constructor. Each row's Element supplies the name, type, start and
 * end freedom, a refracting marker and activity, and the last column exposes the element itself.
 * Column headers come from a string table built at class load. Only the type column, the last
 * column and, for refracting elements, the start and end columns are editable. A change on the
 * list is relayed to the registered TableModelListeners as three successive events.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ElementTableModel implements TableModel, ChangeListener2
{
    public ElementTableModel( ElementList elements )
    {
        this.elements = elements;
        // Registering in the constructor links list changes to onChange from the moment the model
        // exists, so elements must not be null.
        this.elements.addListener( (ChangeListener2)( this ) );
    }

    @Override
    public int getRowCount()
    {
        return elements.getSize();
    }

    @Override
    public int getColumnCount()
    {
        // Fixed at 7; this must match the branches in getColumnName, getColumnClass, getValueAt
        // and setValueAt, which handle indices 0 to 6.
        return 7;
    }

    @Override
    public String getColumnName( int columnIndex )
    {
        // Headers map to the string table out of order (column 0 uses entry 1, column 3 uses entry
        // 0), and an out-of-range index gives an empty header.
        if ( columnIndex == 0 )
            return strings[1];
        else if ( columnIndex == 1 )
            return strings[5];
        else if ( columnIndex == 2 )
            return strings[3];
        else if ( columnIndex == 3 )
            return strings[0];
        else if ( columnIndex == 4 )
            return strings[2];
        else if ( columnIndex == 5 )
            return strings[4];
        else if ( columnIndex == 6 )
            return ElementTableModel.lastColumnName;
        return "";
    }

    @Override
    public Class<?> getColumnClass( int columnIndex )
    {
        // A JTable picks renderers and editors from these classes, so the four Boolean columns
        // show as check boxes; any other index returns null.
        if ( columnIndex == 0 )
            return String.class;
        else if ( columnIndex == 1 )
            return ElementType.class;
        else if ( columnIndex == 2 )
            return Boolean.class;
        else if ( columnIndex == 3 )
            return Boolean.class;
        else if ( columnIndex == 4 )
            return Boolean.class;
        else if ( columnIndex == 5 )
            return Boolean.class;
        else if ( columnIndex == 6 )
            return Element.class;
        return null;
    }

    @Override
    public boolean isCellEditable( int rowIndex, int columnIndex )
    {
        // The type and element columns are always editable. The start and end columns are editable
        // only for Refracting elements, because for other types getValueAt computes them from the
        // type.
        if ( columnIndex == 1 | columnIndex == 6 )
            return true;
        else if ( columnIndex == 2 | columnIndex == 3 )
        {
            Element element = elements.get( rowIndex );
            if ( element.getType() == ElementType.Refracting )
                return true;
            return false;
        }
        return false;
    }

    @Override
    public Object getValueAt( int rowIndex, int columnIndex )
    {
        Element element = elements.getElementAt( rowIndex );
        ElementType elementType;
        if ( columnIndex == 0 )
            return element.getName();
        else if ( columnIndex == 1 )
            return element.getType();
        else if ( columnIndex == 2 )
        {
            // For non-refracting types the start column follows from the type: Base reads false,
            // Free reads true, and any other type gives null.
            elementType = element.getType();
            if ( elementType == ElementType.Refracting )
                return element.isStartFree();
            else if ( elementType == ElementType.Base )
                return false;
            else if ( elementType == ElementType.Free )
                return true;
            else
                return null;
        }
        else if ( columnIndex == 3 )
        {
            // The end column reads true for both Base and Free, and null for other non-refracting
            // types.
            elementType = element.getType();
            if ( elementType == ElementType.Refracting )
                return element.isEndFree();
            else if ( elementType == ElementType.Base )
                return true;
            else if ( elementType == ElementType.Free )
                return true;
            else
                return null;
        }
        else if ( columnIndex == 4 )
        {
            // Column 4 is derived and is true only for Refracting elements.
            if ( element.getType() == ElementType.Refracting )
                return true;
            return false;
        }
        else if ( columnIndex == 5 )
            return element.isActive();
        else if ( columnIndex == 6 )
            return element;
        return null;
    }

    @Override
    public void setValueAt( Object value, int rowIndex, int columnIndex )
    {
        // Edits to column 0 are ignored. Column 1 casts the value to ElementType, so a value of
        // another class throws ClassCastException here, and nothing in this method catches it.
        Element element = elements.getElementAt( rowIndex );
        if ( columnIndex == 0 )
            return;
        else if ( columnIndex == 1 )
        {
            element.setType( (ElementType)( value ) );
            return;
        }
        else if ( columnIndex == 2 )
        {
            if ( element.getType() == ElementType.Refracting )
            {
                // after a refracting element only false is accepted
                boolean b = false;
                Object value2;
                // getIndex minus one finds the previous element in the owner list; for the first
                // element the index is -1 and no neighbour rule applies.
                int index = element.getIndex() - 1;
                if ( index >= 0 )
                {
                    ElementType elementType = element.getOwner().get( index ).getType();
                    if ( elementType == ElementType.Refracting )
                        b = true;
                    value2 = value;
                }
                else
                    value2 = value;
                Boolean boolValue2 = (Boolean)value2;
                // If the previous element is not refracting, any Boolean is stored; for example,
                // setting true right after a refracting neighbour leaves startFree unchanged.
                if ( !b )
                    element.setStartFree( boolValue2 );
                else if ( !boolValue2 )
                    element.setStartFree( boolValue2 );
            }
            return;
        }
        else if ( columnIndex == 3 )
        {
            if ( element.getType() == ElementType.Refracting )
            {
                // after a refracting element only true is accepted
                boolean b = false;
                Object value2;
                // Same neighbour lookup as for the start column, through the owner list.
                int index = element.getIndex() - 1;
                if ( index >= 0 )
                {
                    ElementType elementType = element.getOwner().get( index ).getType();
                    if ( elementType == ElementType.Refracting )
                        b = true;
                    value2 = value;
                }
                else
                    value2 = value;
                Boolean boolValue2 = (Boolean)value2;
                // This mirrors the start rule: after a refracting neighbour, true is stored but
                // false is ignored; otherwise either value is stored.
                if ( b != true )
                    element.setEndFree( boolValue2 );
                else if ( boolValue2 == true )
                    element.setEndFree( boolValue2 );
            }
            return;
        }
        else if ( columnIndex == 4 )
        {
            if ( element.getType() == ElementType.Refracting )
            {
            }
            return;
        }
        else if ( columnIndex == 5 )
        {
            Boolean v = (Boolean)value;
            return;
        }
        else if ( columnIndex == 6 )
        {
        }
    }

    @Override
    public void addTableModelListener( TableModelListener l )
    {
        // Listeners are kept in an ArrayList, so a listener added twice is notified twice, and
        // each remove drops one occurrence.
        listeners.add( l );
    }

    @Override
    public void removeTableModelListener( TableModelListener li )
    {
        listeners.remove( li );
    }

    @Override
    public void onChange( Object object, String tag )
    {
        try
        {
            // Only changes from the watched list are relayed; the tag is not used.
            if ( object == elements )
            {
                // The first event marks all data changed, the second marks the single row at index
                // getSize(), and the third reports an insert from getSize() - 1 to getSize()
                // across all columns; for example, with 4 elements the later events name row 4 and
                // rows 3 to 4.
                TableModelEvent tme = new TableModelEvent( ElementTableModel.this );
                for ( int i = 0; i < listeners.size(); ++i )
                {
                    listeners.get( i ).tableChanged( tme );
                }
                tme = new TableModelEvent( ElementTableModel.this, elements.getSize() );
                for ( int i = 0; i < listeners.size(); ++i )
                {
                    listeners.get( i ).tableChanged( tme );
                }
                tme = new TableModelEvent( ElementTableModel.this, elements.getSize() - 1, elements.getSize(), -1, TableModelEvent.INSERT );
                for ( int i = 0; i < listeners.size(); ++i )
                {
                    listeners.get( i ).tableChanged( tme );
                }
            }
        }
        catch ( Exception exception )
        {
            ExceptionMonitor.add( exception );
        }
    }

    ElementList elements;

    ArrayList<TableModelListener> listeners = new ArrayList();
    /**
     * Header for column 6, set once by the static block; because it is public and not final, other
     * code can reassign it.
     */
    public static String lastColumnName;
    private static final String[] strings;
    static
    {
        // XOR-encoded string table
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for ( int n = 0; n < encoded.length; ++n )
        {
            char[] chars = encoded[n].toCharArray();
            for ( int i = 0; i < chars.length; ++i )
            {
                int key;
                switch ( i % 5 )
                {
                    case 0:
                        key = 40;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 91;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[i] = (char)( chars[i] ^ key );
            }
            decoded[n] = new String( chars ).intern();
        }
        strings = decoded;

        // The last column's header is decoded separately with the same five position keys as the
        // table.
        char[] chars = "".toCharArray();
        for ( int i = 0; i < chars.length; ++i )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char)( chars[i] ^ key );
        }
        ElementTableModel.lastColumnName = new String( chars ).intern();
    }

}
