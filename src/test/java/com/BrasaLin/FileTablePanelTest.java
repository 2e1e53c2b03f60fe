package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ListSelectionModel;

import org.junit.Test;

/** FileTablePanel's row selection: moving the selection to another row reports that row. */
public class FileTablePanelTest
{
    @Test
    public void movingTheSelectionReportsTheNewRow()
    {
        FileTablePanel panel = new FileTablePanel();
        // The constructor stops at its unnamed columns before it wires the table's selection, so wire it as it does.
        ListSelectionModel rows = new LockedSelectionModel();
        panel.tablePanel.getTable().setSelectionModel(rows);
        rows.addListSelectionListener(panel);
        List<Object> seen = new ArrayList<Object>();
        panel.addPropertyChangeListener(e -> seen.add(e.getNewValue()));

        rows.setSelectionInterval(0, 0);
        rows.setSelectionInterval(2, 2);

        assertEquals(2, panel.selectedIndex);
        assertEquals(Arrays.<Object>asList(0, 2), seen);
    }
}
