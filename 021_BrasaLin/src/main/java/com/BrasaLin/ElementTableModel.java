/*
 * Adapts a ColorSettings list to Swing's TableModel, so each ListItem shows as one row of seven
 * columns: the name, the layer type, four Boolean columns and the item itself. The constructor
 * registers the model as a message listener on its source, and onMessage passes each message from
 * that source on to every registered TableModelListener as a series of table events. For
 * non-refracting layer types, getValueAt works out fixed values for the Boolean columns. Only
 * refracting rows let their two flags be edited, and setValueAt limits those edits according to
 * the layer type of the item just before.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ElementTableModel
    implements TableModel, MessageListener {
    /**
     * The list behind every row: a table row index is passed unchanged to its getItem or
     * getElementAt.
     */
    ColorSettings source;

    public ElementTableModel(ColorSettings source) {
        this.source = source;
        // Registering here means that any message the source sends with itself as sender refreshes
        // the table.
        source.addMessageListener(this);
    }

    @Override
    public int getRowCount() {
        return source.getSize();
    }

    @Override
    public int getColumnCount() {
        // Must stay equal to the number of cases handled in getColumnName, getColumnClass and
        // getValueAt (columns 0 to 6).
        return 7;
    }

    @Override
    public String getColumnName(int col) {
        // Titles do not follow table order: column 0 takes entry 3 and column 5 takes entry 0,
        // while the last column reads the public lastColumnTitle on each call.
        switch (col) {
            case 0:
                return strings[3];
            case 1:
                return strings[5];
            case 2:
                return strings[2];
            case 3:
                return strings[1];
            case 4:
                return strings[4];
            case 5:
                return strings[0];
            case 6:
                return lastColumnTitle;
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int col) {
        switch (col) {
            case 0:
                return String.class;
            case 1:
                return LayerType.class;
            case 2:
                return Boolean.class;
            case 3:
                return Boolean.class;
            case 4:
                return Boolean.class;
            case 5:
                return Boolean.class;
            case 6:
                // The last column hands out the ListItem itself, so a renderer or editor for that
                // column can reach the whole item.
                return ListItem.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Columns 1 and 6 are always editable; flag columns 2 and 3 are editable only when the
        // row's layer type is Refracting, so fixed values shown for other types cannot be changed.
        return col==1||(6==col)||((col==2 ||col==3) && source.getItem(row).getLayerType()==LayerType.Refracting);
    }

    @Override
    public Object getValueAt(int row, int col) {
        ListItem item=source.getElementAt(row);
        switch (col) {
            case 0:
                return item.getName();
            case 1:
                return item.getLayerType();
            case 2:
                LayerType type=item.getLayerType();
                // For other types, column 2 is fixed: Base shows false, while Free and
                // UpholeSurvey show true; any other type falls through to break and returns null.
                if (type==LayerType.Refracting) return item.getFirstFlag();
                if (type==LayerType.Base) return false;
                if (type==LayerType.Free) return true;
                if (type==LayerType.UpholeSurvey) return true;
                break;
            case 3:
                type=item.getLayerType();
                // Column 3 is fixed to true for Base, Free and UpholeSurvey; only refracting rows
                // show the stored second flag.
                if (type==LayerType.Refracting) return item.getSecondFlag();
                if (type==LayerType.Base) return true;
                if (type==LayerType.Free) return true;
                if (type==LayerType.UpholeSurvey) return true;
                break;
            case 4:
                // Column 4 is true exactly when the row is Refracting, which is also when columns
                // 2 and 3 become editable.
                if (item.getLayerType()==LayerType.Refracting) return true;
                return false;
            case 5:
                return item.isEnabled();
            case 6:
                return item;
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        ListItem item=source.getElementAt(row);
        switch (col) {
            case 0:
                break;
            case 1:
                LayerType newValue=(LayerType)value;
                // UpholeSurvey is accepted only on row 0; choosing it on row 2, for example,
                // leaves the type as it was, while any other type is applied on any row.
                if (!(row>0 && newValue==LayerType.UpholeSurvey)) item.setLayerType(newValue);
                break;
            case 2: {
                if (item.getLayerType()==LayerType.Refracting) {
                    boolean pred;
                    // pred is true when the item just before this one in its owner's list is also
                    // Refracting; the item at index 0 has no predecessor, so pred is false.
                    if (item.getIndex()-1>=0) {
                        LayerType kind=item.getOwner().getItem(item.getIndex()-1).getLayerType();
                        pred=kind==LayerType.Refracting;
                    } else
                        pred=false;
                    Boolean newValue=(Boolean)value;
                    // With no refracting predecessor the first flag takes any value; after a
                    // refracting predecessor it can only be cleared, so a request to set it true
                    // is ignored.
                    if (!pred)
                        item.setFirstFlag(newValue);
                    else if (!newValue)
                        item.setFirstFlag(newValue);
                }
            } break;
            case 3: {
                if (item.getLayerType()==LayerType.Refracting) {
                    boolean pred;
                    if (item.getIndex()-1>=0) {
                        LayerType kind=item.getOwner().getItem(item.getIndex()-1).getLayerType();
                        pred=kind==LayerType.Refracting;
                    } else
                        pred=false;
                    Boolean newValue=(Boolean)value;
                    // The second flag follows the opposite rule: after a refracting predecessor
                    // only true is stored, so unchecking it on a refracting row that follows
                    // another is ignored.
                    if (pred!=true)
                        item.setSecondFlag(newValue);
                    else if (newValue)
                        item.setSecondFlag(newValue);
                }
            } break;
            case 4:
                if (item.getLayerType()==LayerType.Refracting) {}
                break;
            case 5: {
                Boolean newValue=(Boolean)value;
            } break;
            case 6:
                break;
        }
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }
    /**
     * Plain list without duplicate checks: a listener added twice receives each event twice.
     */
    ArrayList<TableModelListener> listeners=new ArrayList<TableModelListener>();
    @Override
    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    @Override
    public void onMessage(Object obj, String msgs) {
        try {
            // Only messages whose sender is the source itself are handled; the message text is not
            // read.
            if (obj==source) {
                // Three events go out in order: a whole-table change, an update for row getSize(),
                // then an insert of rows getSize()-1 to getSize(); with 5 items the insert covers
                // rows 4 to 5.
                TableModelEvent evt=new TableModelEvent(this);
                for (int i=0; i<listeners.size(); i++) {
                    listeners.get(i).tableChanged(evt);
                }
                evt=new TableModelEvent(this, source.getSize());
                for (int i=0; i<listeners.size(); i++) {
                    listeners.get(i).tableChanged(evt);
                }
                evt=new TableModelEvent(this
                                        , source.getSize()-1
                                        , source.getSize()
                                        , TableModelEvent.ALL_COLUMNS
                                        , TableModelEvent.INSERT);
                for (int i=0; i<listeners.size(); i++) {
                    listeners.get(i).tableChanged(evt);
                }
            }
        } catch (Exception e) {
            // An exception thrown by a listener is recorded here and does not reach the sender;
            // listeners after it in the list miss that event.
            ExceptionMonitor.add(e);
        }
    }
    private static final String[] strings;
    static {
        // Runs once at class load, filling the title table used by getColumnName and setting
        // lastColumnTitle.
        String[] encoded={"", "", "", "", "", ""};
        String[] t=new String[encoded.length];
        for (int n=0; n<encoded.length; n++) {
            t[n]=decode(encoded[n]);
        }
        strings=t;
        lastColumnTitle=decode("");
    }

    // XOR-decodes an embedded string literal
    private static String decode(String e) {
        char[] chars=e.toCharArray();
        for (int n=0; n<chars.length; n++) {
            // The key value depends on the character position modulo 5, so positions 0, 5, 10 use
            // the same value.
            chars[n]=(char)(chars[n]^(n%5 == 0?113:
                            (n%5 == 1?86:
                            (n%5 == 2?107:
                            (n%5 == 3?45:
                            126)))));
        }
        // intern returns the shared canonical instance of the text.
        return new String(chars).intern();
    }
    /**
     * Public and mutable; because getColumnName reads it each time, a new value shows up the next
     * time the header asks for column 6's name.
     */
    public static String lastColumnTitle;

}
