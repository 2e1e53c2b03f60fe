/*
 * Builds a vertical widget that shows the records in a scrollable JTable backed by an
 * ElementTableModel. Column 1 is edited with a combo box of ElementType values, and one named
 * column is drawn and edited as a button. The Editable, document, action and item callbacks have
 * empty bodies and canApply always returns true, so the panel holds no editing logic of its own.
 */
package com.BrasaLin;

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

/**
 * Tab showing the records table
 */
@SuppressWarnings("serial")
public class RecordTablePanel extends com.SoldeBex.Windows.Shared.LinearLayoutWidget implements ItemListener,
  ActionListener, Editable, DocumentListener {

  /**
   * @param newRecords
   */
  public RecordTablePanel(ElementList newRecords) {

    super(com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction.Vertical, 3, null);

    // The flag is read once here, so later changes to flowFlag do not alter the table once it is
    // built.
    boolean alternate = RuntimeFlags.flowFlag;

    try {

      this.records = newRecords;
      chunkList = new JList<Element>(records);
      tableModel = new ElementTableModel(records);
      table = new JTable(tableModel);
      // getColumn(1) needs the model to report at least two columns; otherwise the exception is
      // caught below and the panel stays empty.
      TableColumn tableColumn = table.getColumnModel().getColumn(1);

      JComboBox<ElementType> deviceTypeCombo = new JComboBox<ElementType>();

      // the alternate flow stops after the first item and skips the editors
      boolean stopped = false;
      // In the normal flow every ElementType constant is added, in declaration order.
      for (int i = 0; i < ElementType.values().length; i++) {
        deviceTypeCombo.addItem(ElementType.values()[i]);
        if (alternate) {
          stopped = true;
          break;
        }
      }

      if (!stopped) {
        tableColumn.setCellEditor(new DefaultCellEditor(deviceTypeCombo));

        // columnName must match a column identifier of the table, because JTable.getColumn throws
        // IllegalArgumentException for an unknown one, and the catch below would absorb it before
        // the scroll pane is added.
        table.getColumn(columnName).setCellRenderer(new TableButtonRenderer());

        table.getColumn(columnName).setCellEditor(
          new ButtonCellEditor2(new JCheckBox()));
      }

      // The scroll pane shows the table header and lets long tables scroll.
      addComponent(new JScrollPane(table), 10);

    }
    catch (Exception e) {
      // Failures are recorded and swallowed, which leaves the panel without the table.
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }

  }


  // master data set
  ElementList records;

  // list over the records
  private JList<Element> chunkList;

  // table model
  ElementTableModel tableModel;

  // table to display records
  JTable table;

  ArrayList<SelectionBarPanel> rows = new ArrayList<SelectionBarPanel>();

  private static final String columnName = decode("", 80, 61, 68, 108, 9);

  // strings are stored XOR-encoded and decoded when the class loads
  private static String decode(String text, int... key) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }

  /**
   * For this panel, returns null.
   */
  @Override
  public com.SoldeBex.Shared.GenericObjectListener getListener() {
    return null;
  }


  @Override
  public void refresh() {

  }


  /**
   * Something changed
   */
  @Override
  public void insertUpdate(final DocumentEvent e) {
  }


  /**
   * Something changed
   */
  @Override
  public void removeUpdate(final DocumentEvent e) {
  }


  /**
   * Something changed
   */
  @Override
  public void changedUpdate(final DocumentEvent e) {
  }


  /**
   * Something changed
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
  }


  @Override
  public void itemStateChanged(ItemEvent e) {
  }


  @Override
  public void apply() {
  }


  @Override
  public void updateModel() {
  }


  @Override
  public boolean canApply() {

    // Always true; apply has an empty body.
    return true;
  }

}
