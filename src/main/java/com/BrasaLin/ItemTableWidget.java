/*
 * Shows an ElementList as an editable table inside a vertical layout: the same model backs a
 * JList, an ElementTableModel and the JTable built on it, and the table sits in a scroll pane.
 * Column 1 edits through a combo box of ElementType values. The column named by the decoded string
 * draws buttons and edits through a check box. The listener and control methods have empty bodies
 * or fixed returns.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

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

public class ItemTableWidget extends LinearLayoutWidget implements
        ItemListener, ActionListener, Controllable, DocumentListener {

    private JList<Element> itemList;

    ElementTableModel tableModel;

    JTable table;

    ElementList dataModel;

    ArrayList<Element> entries = new ArrayList<Element>();

    public ItemTableWidget(ElementList model) {
        super(Direction.Vertical, 3, null);
        boolean debug = RuntimeFlags.enabled;
        try {
            dataModel = model;
            itemList = new JList<Element>(model);
            tableModel = new ElementTableModel(model);
            table = new JTable(tableModel);
            // Column 1 is taken by model position, so the table model must expose at least two
            // columns.
            TableColumn itemTypeColumn = table.getColumnModel().getColumn(1);
            JComboBox comboBox = new JComboBox();
            ElementType k[] = ElementType.values();
            for (int y = 0; y < k.length; y++) {
                comboBox.addItem(k[y]);
                // When RuntimeFlags.enabled is set, the loop stops after the first value, so the
                // combo offers only one type.
                if (debug)
                    break;
            }
            itemTypeColumn.setCellEditor(new DefaultCellEditor(comboBox));
            // JTable.getColumn looks the column up by identifier and throws
            // IllegalArgumentException if none matches, which the catch below logs.
            table.getColumn(strings).setCellRenderer(new CellRendererButton());
            table.getColumn(strings).setCellEditor(new CheckBoxCellEditor2(
                    new JCheckBox()));
            JScrollPane scrollPane = new JScrollPane(table);
            addComponent(scrollPane, 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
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
    public void actionPerformed(ActionEvent arg0) {
    }

    @Override
    public void itemStateChanged(ItemEvent arg0) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    /**
     * Always reports running, and getListener supplies no listener.
     */
    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public void reset() {
    }

    private static final String strings;

    // decodes the XOR-masked column name
    static
    {
        char[] c1 = "".toCharArray();int int1 = c1.length;for(int int2=0;int1 > int2;int2++){c1[int2]=(char)(c1[int2]^(int2%5!=0?int2%5!=1?int2%5!=2?int2%5!=3?1:113:91:18:70));}String string2 = new String(c1).intern();String str = string2;strings=str;
    }
}
