/*
 * Adapts a ControlFlags2 list of DataModel elements to a seven-column Swing TableModel: a label,
 * the element type, two edge flags, a Refracting marker, a display flag and the element itself.
 * The constructor subscribes to the list, so each list change reaches accept, which fires table
 * events to the registered listeners. Edits to columns 2 and 3 check the element just before the
 * edited one in its owner list, so the flag rules depend on row order.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ElementTableModel implements TableModel, StringListener {
	
	public static String defaultColumnName = decode("");

    /**
     * Registers this model on the list at once, and nothing in this class removes that
     * registration.
     */
    public ElementTableModel(ControlFlags2 eleList2) {
        elements = eleList2;
        elements.addListener(this);
    }

    @Override
    public int getRowCount() {
        return elements.getSize();
    }

    @Override
    public int getColumnCount() {
        return 7;
    }

	@Override
	public String getColumnName(int column) {
		if (column == 0) {
			return decodedStrings[5];
		} else if (column == 1) {
			return decodedStrings[1];
		} else if (column == 2) {
			return decodedStrings[2];
		} else if (column == 3) {
			return decodedStrings[4];
		} else if (column == 4) {
			return decodedStrings[0];
		} else if (column == 5) {
			return decodedStrings[3];
		} else if (column == 6) {
			return defaultColumnName;
		} else {
			return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		if (column == 0) {
			return String.class;
		} else if (column == 1) {
			return ElementType.class;
		} else if (column == 2) {
			return Boolean.class;
		} else if (column == 3) {
			return Boolean.class;
		} else if (column == 4) {
			return Boolean.class;
		} else if (column == 5) {
			return Boolean.class;
		} else if (column == 6) {
			return DataModel.class;
		} else {
			return null;
		}
	}

    @Override
    public boolean isCellEditable(int row, int col) {
        // Starts true, so columns 1 and 6 stay editable for every row. Columns 2 and 3 are
        // editable only for Refracting rows, and columns 0, 4 and 5 never are.
        boolean result = true;
        if (col != 1 && col != 6) {
            if (col == 2 || col == 3) {
                DataModel e = elements.get(row);
                if (e.getType() == ElementType.Refracting) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object result = null;
        DataModel e = elements.getElementAt(row);
        if (col == 0) {
            result = e.getLabel();
        } else if (col == 1) {
            result = e.getType();
        } else if (col == 2) {
            if (e.getType() == ElementType.Refracting) {
                result = e.getUpperFlag();
            } else if (e.getType() == ElementType.Base) {
                result = false;
            } else if (e.getType() == ElementType.Free) {
                result = true;
            }
        } else if (col == 3) {
			if (e.getType() == ElementType.Refracting) {
				result = e.getLowerFlag();
			} else if (e.getType() == ElementType.Base) {
				result = true;
			} else if (e.getType() == ElementType.Free) {
                result = true;
            }
        } else if (col == 4) {
            if (e.getType() == ElementType.Refracting) {
                result = true;
            } else {
                result = false;
            }
        } else if (col == 5) {
            result = e.getDisplayFlag();
        } else if (col == 6) {
            result = e;
        }
        return result;
    }

    @Override
    public void setValueAt(Object o, int row, int col) {
        DataModel e = elements.getElementAt(row);
        // Column 0 edits are dropped, so the label can't be changed through the table.
        if (col == 0) ;
        else if (col == 1) {
            e.setType((ElementType) o);
        } else if (col == 2) {
            if (e.getType() == ElementType.Refracting) {
                DataModel e2 = null;
                boolean top = false;
                // The preceding row in the owner list decides the rule. When it is also
                // Refracting, the upper flag may only be cleared, never set. The first row, or one
                // after a non-Refracting row, accepts either value.
                if (e.getIndex() - 1 >= 0) {
                    e2 = e.getOwnerList().get(e.getIndex() - 1);
                    if (e2.getType() == ElementType.Refracting) top = true;
                }
                Boolean st = (Boolean) o;
                if (!top) e.setUpperFlag(st);
                else if (top) {
                    if (!st) e.setUpperFlag(st);
                }
            }
        } else if (col == 3) {
			if (e.getType() == ElementType.Refracting) {
				DataModel e2 = null;
				boolean top = false;
				if (e.getIndex() - 1 >= 0) {
					e2 = e.getOwnerList().get(e.getIndex() - 1);
					if (e2.getType() == ElementType.Refracting) top = true;
				}
				Boolean st = (Boolean) o;
				// Mirrors the column 2 rule: below another Refracting row, the lower flag may only
				// be set to true, so an attempt to clear it is ignored.
				if (top == true) {
                    if (st == true) {
                        e.setLowerFlag(st);
                    }
				} else {
					e.setLowerFlag( st );
				}
			}
        } else if (col == 4) {
            if (e.getType() == ElementType.Refracting) {
            }
        } else if (col == 5) {
            Boolean b = (Boolean) o;
        }
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    @Override
    public void accept(Object source, String property) {
        try {
			if (source == elements) {
				TableModelEvent event = new TableModelEvent(this);
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).tableChanged(event);
				}
				event = new TableModelEvent(this, elements.getSize());
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).tableChanged(event);
				}
				event = new TableModelEvent(this, elements.getSize() - 1, elements.getSize(), -1, TableModelEvent.INSERT );
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).tableChanged(event);
				}
            }
        } catch (Exception e) {
			// A listener that throws stops the remaining notifications, and its exception goes to
			// ExceptionMonitor instead of back to the list.
			ExceptionMonitor.add(e);
        }
    }

    ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();
    ControlFlags2 elements = null;

    private static final String[] decodedStrings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * XORs each character with one of five fixed keys chosen by its position modulo 5, then
     * interns the result so equal titles share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
