/*
 * Presents an ElementList as a seven-column Swing table model and forwards the list's change
 * notifications to registered table listeners. Each row is one Element. The start and end flag
 * columns are derived from the element type, except for Refracting elements, which carry their own
 * flags. The constructor registers the model with the list, so the list keeps a reference to it.
 * Header names come from a string table unmasked when the class loads, plus the public static
 * elementColumnName.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ColumnTableModel implements TableModel, ChangeListener2 {

	/**
	 * Static and public, so one value is shared by every instance and can be reassigned from
	 * outside after class loading.
	 */
	public static String elementColumnName;
	/**
	 * Listeners are notified in the order they were added. Removal drops the first equal entry.
	 */
	ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();
	ElementList source;
	
	public ColumnTableModel(ElementList _source) {
		super();
		source = _source;
		source.addListener(this);
	}

	@Override
	public int getRowCount() {
		return source.getSize();
	}

	@Override
	public int getColumnCount() {
		return 7;
	}

	@Override
	public String getColumnName(int idx) {
		// Header index 2 reads strings[3] and index 3 reads strings[2], so column order differs
		// from table order.
		if(idx == 0) return strings[0];
		if(idx == 1) return strings[1];
		if(idx == 2) return strings[3];
		if(idx == 3) return strings[2];
		if(idx == 4) return strings[4];
		if(idx == 5) return strings[5];
		if(idx == 6) return elementColumnName;
		return "";
	}

	@Override
	public Class<?> getColumnClass(int idx) {
		// These classes must match what getValueAt returns; Boolean columns let a JTable show
		// checkboxes.
		if(idx == 0) return String.class;
		if(idx == 1) return ElementType.class;
		if(idx == 2) return Boolean.class;
		if(idx == 3) return Boolean.class;
		if(idx == 4) return Boolean.class;
		if(idx == 5) return Boolean.class;
		if(idx == 6) return Element.class;
		return null;
	}

	@Override
	public boolean isCellEditable(int row, int idx) {
		// Type and element columns are always editable; the two flag columns are editable only for
		// Refracting rows.
		if(idx == 1 || idx == 6) return true;
		if(idx == 2 || idx == 3) {
			Element e = source.get(row);
			if(e.getType() == ElementType.Refracting) return true;
		}
		return false;
	}

	@Override
	public Object getValueAt(int row, int idx) {
		Element e = source.getElementAt(row);
		if(idx == 0) return e.getName();
		else if(idx == 1) return e.getType();
		else if(idx == 2) {
			ElementType _t = e.getType();
			if(_t == ElementType.Refracting) return e.isStartFree();
			else if(_t == ElementType.Base) return false;
			else if(_t == ElementType.Free) return true;
		}
		else if(idx == 3) {
			ElementType _t = e.getType();
			if(_t == ElementType.Refracting) return e.isEndFree();
			else if(_t == ElementType.Base) return true;
			else if(_t == ElementType.Free) return true;
		}
		else if(idx == 4) {
			return(e.getType() == ElementType.Refracting);
		}
		else if(idx == 5) return e.isActive();
		else if(idx == 6) return e;
		return null;
	}

	@Override
	public void setValueAt(Object obj, int row, int idx) {
		Element e = source.getElementAt(row);
		if(idx == 0) return;
		else if(idx == 1) {
			// The cast assumes the type editor supplies an ElementType.
			e.setType( (ElementType) obj );
			return;
		}
		else if(idx == 2) {
			if(e.getType() == ElementType.Refracting) {
				// isLast is set when the element just before this one in its owner is also
				// Refracting. In that case the start flag can only be cleared: for an element at
				// index 3 after a Refracting one at index 2, setting true is ignored and false is
				// applied.
				boolean isLast = false;
				int count = e.getIndex();
				if(count > 0) {
					Element child = e.getOwner().get(count - 1);
					if(child.getType() == ElementType.Refracting) isLast = true;
				}
				//------------------------------------------
				Boolean b = (Boolean) obj;
				if(!isLast) e.setStartFree(b);
				else if(!b) e.setStartFree(b);
			}
		}
		else if(idx == 3) {
			if(e.getType() == ElementType.Refracting) {
				boolean isLast = false;
				int count = e.getIndex();
				if(count > 0) {
					Element child = e.getOwner().get(count - 1);
					if(child.getType() == ElementType.Refracting) isLast = true;
				}
				//------------------------------------------
				Boolean b = (Boolean) obj;
				// Here the rule is reversed: with a Refracting predecessor, the end flag can only
				// be set to true.
				if(isLast != true) e.setEndFree(b);
				else if(b == true) e.setEndFree(b);
			}
		}
		else if(idx == 4) {
			if(e.getType() == ElementType.Refracting) {
				
			}
			
		}
		else if(idx == 5) {
			Boolean b = (Boolean) obj;
			
		}
	}

	@Override
	public void addTableModelListener(TableModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeTableModelListener(TableModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onChange(Object src, String property) {
		try {
			if(src == source) {
				// Three events go out in turn: a whole-table change, an update naming row
				// getSize(), and an insert covering rows getSize()-1 to getSize() across all
				// columns (-1).
				TableModelEvent event = new TableModelEvent(this);
				for( int i = 0; i < listeners.size(); ++i) {
					listeners.get(i).tableChanged(event);
				}
				//--------------------------
				event = new TableModelEvent(this, source.getSize());
				for( int i = 0; i < listeners.size(); ++i) {
					listeners.get(i).tableChanged(event);
				}
				//--------------------------
				event = new TableModelEvent(this, source.getSize() - 1, source.getSize(), -1, TableModelEvent.INSERT);
				for( int i = 0; i < listeners.size(); ++i) {
					listeners.get(i).tableChanged(event);
				}
			}
		}
		catch(Exception e) {
			// Failures while notifying are recorded instead of propagating back to the list.
			ExceptionMonitor.add(e);
		}
	}
	//========================================================================================================================
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for( int i = 0; i < encoded.length; ++i) strings[i] = decode(encoded[i]);
		// elementColumnName is masked the same way and is set only after the string table is
		// filled.
		elementColumnName = decode("");
	}

	// Strings are stored XOR-masked and unmasked when the class loads
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; ++i) {
			int key;
			switch(i % 5) {
				case 0: key = 44; break;
				case 1: key = 77; break;
				case 2: key = 88; break;
				case 3: key = 26; break;
				default: key = 62; break;
			}
			// XOR is self-inverse, so masking a string with the same five-key cycle yields the
			// stored form.
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
