/*
 * Adapts a RuntimeFlags source to a Swing TableModel with seven columns, one row per ListItem.
 * Reads derive the flag columns from each item's type, and edits write the type or flags back to
 * the item, with flag edits constrained when the preceding item is also Refracting. The model
 * registers with the source on construction and turns each change of that source into three
 * successive TableModelEvents for its own listeners.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/** Represents the data for the table */
public class ElementTableModel implements TableModel, SourceChangeListener {
	RuntimeFlags source;
	ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();

	/**
	 * View columns 0 to 3 take these names in reverse order (5, 4, 3, 2), columns 4 and 5 take
	 * names 0 and 1, and column 6 takes lastColumnName, which is static and so shared by every
	 * instance.
	 */
	private final static String[] columnNames = { "", "", "", "", "", "" };
	public static String lastColumnName = "";

	/** constructor
	 * @param source The data used in initializing this table. */
	public ElementTableModel(RuntimeFlags source) {
		this.source = source;
		this.source.addChangeListener(this);
	}

	public int getRowCount() {
		return source.getSize();
	}

	public int getColumnCount() {
		// The seventh column has no entry in columnNames, so its name comes from lastColumnName.
		return 7;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return
		columnIndex == 0 ? columnNames[5] :
		columnIndex == 1 ? columnNames[4] :
		columnIndex == 2 ? columnNames[3] :
		columnIndex == 3 ? columnNames[2] :
		columnIndex == 4 ? columnNames[0] :
		columnIndex == 5 ? columnNames[1] :
		columnIndex == 6 ? lastColumnName : "";
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return
			columnIndex == 0 ? String.class :
			columnIndex == 1 ? ItemType.class :
			columnIndex == 2 ? Boolean.class :
			columnIndex == 3 ? Boolean.class :
			columnIndex == 4 ? Boolean.class :
			columnIndex == 5 ? Boolean.class :
			columnIndex == 6 ? ListItem.class : null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Type and item columns are editable on every row; the two flag columns only on Refracting
		// rows; everything else is read-only.
		if (columnIndex == 1 || columnIndex == 6)
			return true;
		if (columnIndex == 2 || columnIndex == 3)
			if (source.getItem(rowIndex).getType() == ItemType.Refracting)
				return true;
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		final ListItem e = source.getElementAt(rowIndex);

		if (columnIndex == 0)
			return e.getName();
		else if (columnIndex == 1)
			return e.getType();
		else if (columnIndex == 2) {
			ItemType t = e.getType();

			// For example, a Base row shows false here and true in column 3, a Free row shows true
			// in both, and any other non-Refracting type yields null.
			if (t == ItemType.Refracting)
				return e.getPrimaryFlag();
			else if (t == ItemType.Base)
				return false;
			else if (t == ItemType.Free)
				return true;
			return null;
		}
		else if (columnIndex == 3) {
			ItemType t = e.getType();

			if (t == ItemType.Refracting)
				return e.getSecondaryFlag();
			else if (t == ItemType.Base)
				return true;
			else if (t == ItemType.Free)
				return true;
			return null;
		}
		else if (columnIndex == 4)
			return e.getType() == ItemType.Refracting;
		else if (columnIndex == 5)
			return e.getSelectedFlag();
		else if (columnIndex == 6)
			return e;

		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		final ListItem e = source.getElementAt(rowIndex);

		if (columnIndex == 0)
			return;
		else if (columnIndex == 1)
			e.setType((ItemType)aValue);
		else if (columnIndex == 2) {
			if (e.getType() == ItemType.Refracting) {
				boolean b = false;
				// The predecessor is looked up in the item's owner by the item's own index; for
				// the first item the index is -1, so b stays false.
				int prevRowIndex = e.getIndex() - 1;
				if (prevRowIndex >= 0 && e.getOwner().getItem(prevRowIndex).getType() == ItemType.Refracting)
					b = true;

				Boolean showBefore = (Boolean) aValue;
				if (!b)
					e.setPrimaryFlag(showBefore);
				else {
					// after a refracting item only clearing is allowed
					if (showBefore != b)
						e.setPrimaryFlag(showBefore);
				}
			}
		}
		else if (columnIndex == 3) {
			if (e.getType() == ItemType.Refracting) {
				boolean b = false;
				int prevRowIndex = e.getIndex() - 1;
				if (prevRowIndex >= 0 && e.getOwner().getItem(prevRowIndex).getType() == ItemType.Refracting)
					b = true;

				Boolean revealBefore = (Boolean) aValue;
				// Mirror of column 2: with a Refracting predecessor only true is written and false
				// is dropped.
				if (b) {
					// after a refracting item only setting is allowed
					if (revealBefore == b)
						e.setSecondaryFlag(revealBefore);
				}
				else
					e.setSecondaryFlag(revealBefore);
			}
		}
		else if (columnIndex == 4) {
			if (e.getType() == ItemType.Refracting) {
			}
		}
		else if (columnIndex == 5) {
			Boolean selectSEM = (Boolean)aValue;
		}
	}

	public void addTableModelListener(TableModelListener l) {
		// ArrayList allows duplicates, and remove drops only the first matching entry.
		listeners.add(l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	@Override
	public void onSourceChanged(Object source, String property) {
		try {
			// Events from any other source are ignored.
			if (source == this.source) {
				TableModelEvent event = new TableModelEvent(this);
				for (int i = 0; i < listeners.size(); i++)
					listeners.get(i).tableChanged(event);

				TableModelEvent rowEvent = new TableModelEvent(this, this.source.getSize());
				for (int i = 0; i < listeners.size(); i++)
					listeners.get(i).tableChanged(rowEvent);

				// Marks rows size-1 through size as inserted across all columns (-1 is
				// TableModelEvent.ALL_COLUMNS); with five items that is rows 4 to 5.
				TableModelEvent insertEvent = new TableModelEvent(this, this.source.getSize() - 1, this.source.getSize(), -1, TableModelEvent.INSERT);
				for (int i = 0; i < listeners.size(); i++)
					listeners.get(i).tableChanged(insertEvent);
			}
		} catch (Exception ex) {
			// An exception thrown by a listener ends the current loop, so later listeners miss
			// that event; it is recorded here instead of reaching the source.
			ExceptionMonitor.add(ex);
		}
	}
}
