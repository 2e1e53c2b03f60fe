/*
 * A vertical layout widget that shows an ElementList in a scrollable JTable backed by
 * ColumnTableModel. The constructor gives the table's second column a combo-box editor listing
 * every ElementType. The column named by the single static string gets a button renderer and an
 * action editor. The listener and Refreshable methods have empty bodies, getListener returns null
 * and validateInput accepts any state.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class ListTableWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable, DocumentListener {

    ElementList model;
    private JList<Element> list;
    JTable table;
    ColumnTableModel tableModel;


    ArrayList<PageSelectorPanel> items = new ArrayList<PageSelectorPanel>();


    /**
     * Column identifier, computed once by XORing each character with a key that cycles through
     * five values by position and interning the result.
     */
    private static final String strings;

    static {
        char[] charArray = "".toCharArray();
        int xorKey;
        int len = charArray.length;
        for (int i = 0; len > i; i++) {
            switch (i % 5) {
                case 0:
                    xorKey = 53;
                    break;
                case 1:
                    xorKey = 69;
                    break;
                case 2:
                    xorKey = 40;
                    break;
                case 3:
                    xorKey = 120;
                    break;
                default:
                    xorKey = 57;
            }
            charArray[i] = (char) (charArray[i] ^ xorKey);
        }

        String result = new String(charArray);
        result = result.intern();

        strings = result;
    }


    public ListTableWidget(ElementList m) {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);
        try {

            model = m;

            list = new JList<Element>(m);
            tableModel = new ColumnTableModel(m);
            table = new JTable(tableModel);

            // Index 1 is the second column in the table's column model; its editor lets the user
            // pick an element type from a dropdown instead of typing it.
            TableColumn column = table.getColumnModel().getColumn(1);

            // Combobox
            JComboBox<ElementType> comboBox = new JComboBox<ElementType>();

            // values() lists the ElementType constants in declaration order, so the dropdown
            // follows that order.
            ElementType[] types = ElementType.values();
            for (int i = 0; i < types.length; i++) {
                comboBox.addItem(types[i]);
            }

            column.setCellEditor(new DefaultCellEditor(comboBox));

            // getColumn finds the column by its identifier and throws IllegalArgumentException if
            // none matches; the catch then reports the error, and neither this renderer nor this
            // editor is set.
            table.getColumn(strings).setCellRenderer(new ButtonCellRenderer2());
            table.getColumn(strings).setCellEditor(new ActionCellEditor(new JCheckBox()));

            // The table is placed inside a scroll pane, so rows beyond the visible height can be
            // scrolled.
            addComponent(new JScrollPane(table), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void insertUpdate(DocumentEvent arg0) {
    }

    @Override
    public void removeUpdate(DocumentEvent arg0) {
    }

    @Override
    public void changedUpdate(DocumentEvent arg0) {
    }

    @Override
    public void writeEntries() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public boolean validateInput() {
        return true;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }
}
