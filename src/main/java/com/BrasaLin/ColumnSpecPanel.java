package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Components for defining a column specification.
 */
public class ColumnSpecPanel {
    final EditorPanel owner;

    public ComboStringListWrapper valueList;
    public JTextField nameField;
    public JComboBox<String> typeCombo;

    /**
     * Constructs an editable value list, a name field and a combo box for the target data type.
     */
    public ColumnSpecPanel(EditorPanel formContext) {
        boolean guard = ExceptionMonitor.a != 0;
        this.owner = formContext;
        valueList = new ComboStringListWrapper();
        nameField = new JTextField();
        typeCombo = new JComboBox<>();
        typeCombo.addItem(DataType.Int.Description);
        typeCombo.addItem(DataType.Short.Description);
        typeCombo.addItem(DataType.Float.Description);
        typeCombo.setSelectedIndex(0);
        valueList.setEditable(true);
        if (guard) {
            AppContext.toggleFlag = !AppContext.toggleFlag;
        }
    }
}
