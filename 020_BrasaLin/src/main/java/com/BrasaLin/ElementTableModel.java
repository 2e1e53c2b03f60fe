/*
 * Presents a UiFlags list of TraceItem rows as a seven-column Swing table model. The columns are a
 * name, an editable ComboOption, front and back flags, a read-only "is Refracting" column, a mark
 * flag and the item itself. The constructor registers the model as an observer of the list, and
 * onNotify turns each list change into TableModelEvents for the registered listeners. Flag cells
 * hold stored values only for Refracting rows. Edits to a front or back flag are checked against
 * the option of the row before.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ElementTableModel implements TableModel, ChangeObserver
{
	ArrayList<TableModelListener>	listeners = new ArrayList<TableModelListener>();
	UiFlags							elements;

	public ElementTableModel(UiFlags elements)
	{
		this.elements = elements;
		this.elements.addObserver(this);
	}

	public int getRowCount()
	{
		return elements.getSize();
	}

	public int getColumnCount()
	{
		return 7;
	}

	/**
	 * Header slots are not in column order: columns 0 to 5 read slots 0, 4, 3, 5, 2 and 1, column
	 * 6 uses extraColumnName, and any other index gives an empty name.
	 */
	public String getColumnName(int columnIndex)
	{
		if (columnIndex == 0) {
			return strings[0];
		}
		if (columnIndex == 1) {
			return strings[4];
		}
		if (columnIndex == 2) {
			return strings[3];
		}
		if (columnIndex == 3) {
			return strings[5];
		}
		if (columnIndex == 4) {
			return strings[2];
		}
		if (columnIndex == 5) {
			return strings[1];
		}
		if (columnIndex == 6) {
			return extraColumnName;
		}
		return "";
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		if (columnIndex == 0) {
			return String.class;
		}
		if (columnIndex == 1) {
			return ComboOption.class;
		}
		if (columnIndex == 2) {
			return Boolean.class;
		}
		if (columnIndex == 3) {
			return Boolean.class;
		}
		if (columnIndex == 4) {
			return Boolean.class;
		}
		if (columnIndex == 5) {
			return Boolean.class;
		}
		if (columnIndex == 6) {
			return TraceItem.class;
		}

		return null;
	}

	/**
	 * Column 1 and column 6 are always editable. The two flag columns are editable only when the
	 * row's option is Refracting, so Base and Free rows show fixed values that cannot be changed.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (columnIndex == 1 | columnIndex == 6) {
			return true;
		}

		if (columnIndex == 2 | columnIndex == 3) {
			if (elements.getItem(rowIndex).getOption() == ComboOption.Refracting) {
				return true;
			}
			return false;
		}

		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		TraceItem e = elements.getElementAt(rowIndex);

		if (columnIndex == 0) {
			return e.getName();
		}
		if (columnIndex == 1) {
			return e.getOption();
		}
		// Non-Refracting rows show constants rather than stored flags: Base gives front false and
		// back true, Free gives both true, and any other option gives null.
		if (columnIndex == 2) {
			if (e.getOption() == ComboOption.Refracting) {
				return e.getFrontFlag();
			} else if (e.getOption() == ComboOption.Base) {
				return false;
			} else if (e.getOption() == ComboOption.Free) {
				return true;
			} else {
				return null;
			}
		}
		if (columnIndex == 3) {
			if (e.getOption() == ComboOption.Refracting) {
				return e.getBackFlag();
			} else if (e.getOption() == ComboOption.Base) {
				return true;
			} else if (e.getOption() == ComboOption.Free) {
				return true;
			} else {
				return null;
			}
		}
		if (columnIndex == 4) {
			return (e.getOption() == ComboOption.Refracting);
		}
		if (columnIndex == 5) {
			return e.getMarkFlag();
		}
		if (columnIndex == 6) {
			return e;
		}

		return null;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		TraceItem e = elements.getElementAt(rowIndex);

		if (columnIndex == 0) {

		} else if (columnIndex == 1) {

			e.setOption((ComboOption) aValue);

		} else if (columnIndex == 2) {

			if (e.getOption() == ComboOption.Refracting) {
				boolean previousIsRefracting;

				// The row before is found through the item's owner by its own index. Row 0 has
				// none and counts as not refracting, so its front flag accepts any value.
				if (e.getIndex() - 1 >= 0) {
					previousIsRefracting = (e.getOwner().getItem(e.getIndex() - 1).getOption() == ComboOption.Refracting);
				} else {
					previousIsRefracting = false;
				}

				Boolean value = (Boolean) aValue;

				// behind a refracting element the flag may only be cleared
				if (!previousIsRefracting) {
					// Example: if row 2 is Refracting and the user ticks row 3's front box, true
					// is ignored and the flag keeps its old value; unticking stores false.
					e.setFrontFlag(value);
				} else if (!value) {
					e.setFrontFlag(value);
				}
			}

		} else if (columnIndex == 3) {

			if (e.getOption() == ComboOption.Refracting) {
				boolean previousIsRefracting;

				if (e.getIndex() - 1 >= 0) {
					previousIsRefracting = (e.getOwner().getItem(e.getIndex() - 1).getOption() == ComboOption.Refracting);
				} else {
					previousIsRefracting = false;
				}

				Boolean value = (Boolean) aValue;

				// behind a refracting element the flag may only be set
				if (previousIsRefracting != true) {
					// This mirrors the front rule: with a Refracting row before, unticking is
					// ignored and only true is stored.
					e.setBackFlag(value);
				} else if (value == true) {
					e.setBackFlag(value);
				}
			}

		} else if (columnIndex == 4) {

			if (e.getOption() != ComboOption.Refracting) {
				return;
			}

		} else if (columnIndex == 5) {

			Boolean value = (Boolean) aValue;

		}
	}


	public void addTableModelListener(TableModelListener listener)
	{
		listeners.add(listener);
	}

	public void removeTableModelListener(TableModelListener listener)
	{
		listeners.remove(listener);
	}

	public void onNotify(Object caller, String eventName)
	{
		try {
			// Only notifications from the wrapped list are forwarded to listeners.
			if (caller != elements) {
				return;
			}

			// Listeners get three events in turn: every row changed, then the row at index
			// getSize, then an insert spanning the last index and the one after it. With 5 rows
			// that is row 5, then rows 4 to 5.
			TableModelEvent e = new TableModelEvent(this);
			for (int i = 0; i < listeners.size(); i += 1) {
				listeners.get(i).tableChanged(e);
			}

			e = new TableModelEvent(this, elements.getSize());
			for (int i = 0; i < listeners.size(); i += 1) {
				listeners.get(i).tableChanged(e);
			}

			e = new TableModelEvent(this, elements.getSize() - 1, elements.getSize(), -1, TableModelEvent.INSERT);
			for (int i = 0; i < listeners.size(); i += 1) {
				listeners.get(i).tableChanged(e);
			}
		} catch (Exception ex) {
			// A failure in any listener is recorded here, and the remaining notifications are
			// skipped instead of the exception reaching the notifier.
			ExceptionMonitor.add(ex);
		}
	}

	private static final String	strings[]			= (new String[6]);
	public static String		extraColumnName;

	// decodes the column names
	static
	{
		// The state i steps -1, 1, 2, 3, 4, 5 and then 0, which ends the loop. Each pass builds
		// one string into the slot for the current state, and the pass for slot 5 also builds
		// extraColumnName.
		int i = -1;
		while (i != 0) {
			String s1 = "";
			char chars11[] = s1.toCharArray();
			for (int i2 = 0, j2 = chars11.length; j2 > i2; i2++) {
				char c5 = chars11[i2];
				// Each character is XORed with a key chosen by its position modulo 5: 6, 0x49,
				// 0x24 and 0x25 for positions 0 to 3 and 0x3b otherwise. For example, position 7
				// uses 0x24.
				switch (i2 % 5) {
				default:
					c5 ^= 0x3b;
					break;
				case 0:
					c5 ^= 6;
					break;
				case 1:
					c5 ^= 0x49;
					break;
				case 2:
					c5 ^= 0x24;
					break;
				case 3:
					c5 ^= 0x25;
					break;
				}
				chars11[i2] = c5;

			}

			s1 = new String(chars11);
			s1 = s1.intern();
			if (i < 0) {
				strings[0] = s1;
				strings[0] = strings[0].intern();
				i = 1;
			} else if (i == 1) {
				strings[1] = s1;
				strings[1] = strings[1].intern();
				i = 2;
			} else if (i == 2) {
				strings[2] = s1;
				strings[2] = strings[2].intern();
				i = 3;
			} else if (i == 3) {
				strings[3] = s1;
				strings[3] = strings[3].intern();
				i = 4;
			} else if (i == 4) {
				strings[4] = s1;
				strings[4] = strings[4].intern();
				i = 5;
			} else if (i == 5) {
				strings[5] = s1;
				{
					String s3 = "";
					char chars31[] = s3.toCharArray();
					for (int i6 = 0, j6 = chars31.length; j6 > i6; i6++) {
						char c9 = chars31[i6];
						switch (i6 % 5) {
						default:
							c9 ^= 0x3b;
							break;
						case 0:
							c9 ^= 6;
							break;
						case 1:
							c9 ^= 0x49;
							break;
						case 2:
							c9 ^= 0x24;
							break;
						case 3:
							c9 ^= 0x25;
							break;
						}
						chars31[i6] = c9;

					}

					s3 = new String(chars31);
					s3 = s3.intern();
					extraColumnName = s3;
					extraColumnName = extraColumnName.intern();
					i = 0;
				}
			}
		}
	}
}
